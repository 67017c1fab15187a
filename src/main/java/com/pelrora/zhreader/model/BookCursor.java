/*
 * Tells ObjectBox how to read a Book's id and write its fields. The static column numbers come
 * from BookEntityInfo, the Factory builds a cursor for a given transaction, and put() sends the
 * fields in two native collect calls. A column number of 0 marks a slot as unused, which is how
 * null strings or a null cover are left out of the record.
 */
package com.pelrora.zhreader.model;

import app.data.book.BookEntityInfo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class BookCursor extends Cursor<Book> {

    /**
     * Reads Book.id for getId; a value of 0 means the book is not yet stored.
     */
    public final static BookEntityInfo.BookIdGetter idProperty = BookEntityInfo.__ID_GETTER;
    public final static int titleColumn = BookEntityInfo.title.id;
    public final static int pageIndexColumn = BookEntityInfo.pageIndex.id;
    public final static int pageProgressColumn = BookEntityInfo.pageProgress.id;
    public final static int pageRefreshCountColumn = BookEntityInfo.pageRefreshCount.id;
    public final static int pathColumn = BookEntityInfo.path.id;
    public final static int virtualParentPathColumn = BookEntityInfo.virtualParentPath.id;
    public final static int createTickColumn = BookEntityInfo.createTick.id;
    public final static int fitPolicyColumn = BookEntityInfo.fitPolicy.id;
    public final static int orientationColumn = BookEntityInfo.orientation.id;
    public final static int coverColumn = BookEntityInfo.cover.id;
    public final static int bookParamsIdColumn = BookEntityInfo.bookParamsId.id;

    public BookCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BookEntityInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Book entity) {
        return idProperty.getId(entity);
    }

    /**
     * Builds a BookCursor for the given transaction and native cursor handle.
     */
    public static final class Factory implements CursorFactory<Book> {

        @Override
        public Cursor<Book> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BookCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Writes one Book in two calls. The first passes id 0 and PUT_FLAG_FIRST, and the last
     * passes entity.id and PUT_FLAG_COMPLETE. The id that call returns is written back, so a new
     * Book gets its id here.
     */
    @Override
    public final long put(Book entity) {

        String title = entity.getTitle();
        // When title is null, zero replaces the column id so that the slot is skipped; path,
        // virtualPath and cover follow the same pattern.
        int titleColumnValue = title != null ? titleColumn : 0;

        String path = entity.getPath();
        int pathColumnValue = path != null ? pathColumn : 0;

        String virtualPath = entity.getVirtualParentPath();
        int virtualParentPathColumnValue = virtualPath != null ? virtualParentPathColumn : 0;

        byte[] cover = entity.getCover();
        int coverColumnValue = cover != null ? coverColumn : 0;

        // Carries the three strings, the cover and six numeric fields; its last two slots are
        // unused, and orientation is left to the final call.
        collect313311(this.cursor, 0, PUT_FLAG_FIRST,
                titleColumnValue, title,
                pathColumnValue, path,
                virtualParentPathColumnValue, virtualPath,
                coverColumnValue, cover,
                createTickColumn, entity.getCreateTick(),
                bookParamsIdColumn, entity.getBookParamsId(),
                pageIndexColumn, entity.getPageIndex(),
                pageProgressColumn, entity.getPageProgress(),
                pageRefreshCountColumn, entity.getPageRefreshCount(),
                fitPolicyColumn, entity.getFitPolicy(),
                0, 0l,
                0, 0l);


        entity.id = collect004000(this.cursor, entity.id, PUT_FLAG_COMPLETE,
                orientationColumn, entity.getOrientation(),
                0, 0, 0, 0,
                0, 0);
        return entity.id;
    }
}
