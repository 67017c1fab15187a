package com.pelrora.zhreader.model;

import app.data.book.BookEntityInfo;

import d.b.k.b_2;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Maps Book fields to store columns. The column ids come from BookEntityInfo, so they must match
 * its property list.
 */
public final class BookCursor extends Cursor<Book> {

    public final static BookEntityInfo.BookIdGetter idProperty = BookEntityInfo.idGetter;
    public final static int titleColumn = BookEntityInfo.titleProperty.c;
    public final static int pageIndexColumn = BookEntityInfo.pageIndexProperty.c;
    public final static int pageProgressColumn = BookEntityInfo.pageProgressProperty.c;
    public final static int pageRefreshCountColumn = BookEntityInfo.pageRefreshCountProperty.c;
    public final static int pathColumn = BookEntityInfo.pathProperty.c;
    public final static int virtualParentPathColumn = BookEntityInfo.virtualParentPathProperty.c;
    public final static int createTickColumn = BookEntityInfo.createTickProperty.c;
    public final static int fitPolicyColumn = BookEntityInfo.fitPolicyProperty.c;
    public final static int orientationColumn = BookEntityInfo.orientationProperty.c;
    public final static int coverColumn = BookEntityInfo.coverProperty.c;
    public final static int bookParamsIdColumn = BookEntityInfo.bookParamsIdProperty.c;

    public BookCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BookEntityInfo.instance, boxStore);
    }

    @Override
    public final long e(Book entity) {
        return idProperty.getId(entity);
    }

    public static final class BookCursorFactory implements b_2<Book> {

        @Override
        public Cursor<Book> a(Transaction tx, long cursor, BoxStore boxStore) {
            return new BookCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Writes one Book in two calls. The first passes id 0 and flag 1, and the last passes
     * entity.id and flag 2. The id that call returns is written back, so a new Book gets its id
     * here.
     */
    @Override
    public final long m(Book entity) {

        String title = entity.getTitle();
        // A column id of 0 marks an empty slot, so a null title, path, virtual path or cover is
        // left out of the write.
        int titleColumnValue = title != null ? titleColumn : 0;

        String path = entity.getPath();
        int pathColumnValue = path != null ? pathColumn : 0;

        String virtualPath = entity.getVirtualParentPath();
        int virtualParentPathColumnValue = virtualPath != null ? virtualParentPathColumn : 0;

        byte[] cover = entity.getCover();
        int coverColumnValue = cover != null ? coverColumn : 0;

        collect313311(this.c_4, 0, 1,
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


        entity.id = collect004000(this.c_4, entity.id, 2,
                orientationColumn, entity.getOrientation(),
                0, 0, 0, 0,
                0, 0);
        return entity.id;
    }
}
