/*
 * Writes and identifies BookStorageDevice records for ObjectBox, with column numbers taken from
 * BookStorageDeviceEntityInfo. The Factory builds a cursor for a transaction, and put() sends all
 * fields in one native call whose result becomes the entity's id.
 */
package com.pelrora.zhreader.model;

import app.data.book.BookStorageDeviceEntityInfo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class BookStorageDeviceCursor extends Cursor<BookStorageDevice> {

    public final static BookStorageDeviceEntityInfo.StorageDeviceIdGetter idProperty = BookStorageDeviceEntityInfo.__ID_GETTER;
    public final static int indexColumn = BookStorageDeviceEntityInfo.index.id;
    public final static int storageTypeColumn = BookStorageDeviceEntityInfo.storageType.id;
    public final static int rootPathColumn = BookStorageDeviceEntityInfo.rootPath.id;
    public final static int booksRootPathColumn = BookStorageDeviceEntityInfo.booksRootPath.id;
    public final static int virtualPathColumn = BookStorageDeviceEntityInfo.virtualPath.id;

    public BookStorageDeviceCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BookStorageDeviceEntityInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BookStorageDevice entity) {
        return idProperty.getId(entity);
    }

    /**
     * Builds a BookStorageDeviceCursor for the given transaction and native cursor handle.
     */
    public static final class Factory implements CursorFactory<BookStorageDevice> {

        @Override
        public Cursor<BookStorageDevice> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BookStorageDeviceCursor(tx, cursor, boxStore);
        }
    }

    @Override
    public final long put(BookStorageDevice entity) {

        String rootPath = entity.getRootPath();
        // A null rootPath maps to column 0 so its slot is skipped; booksRootPath and virtualPath
        // follow the same rule.
        int rootPathValue = rootPath != null ? rootPathColumn : 0;

        String booksRootPath = entity.getBooksRootPath();
        int booksRootPathValue = booksRootPath != null ? booksRootPathColumn : 0;

        String virtualPath = entity.getVirtualPath();
        int virtualPathValue = virtualPath != null ? virtualPathColumn : 0;

        // A single call does the whole write, so it passes entity.id with both the first-call and
        // the final-call flag. Null paths use column id 0 and are skipped.
        long id = collect313311(this.cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                rootPathValue, rootPath,
                booksRootPathValue, booksRootPath,
                virtualPathValue, virtualPath,
                0, null,
                indexColumn, entity.index,
                storageTypeColumn, entity.getStorageType(),
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0);
        // Storing the id back means a later put of the same object updates this record; create()
        // relies on that for its second put.
        return entity.id = id;

    }
}
