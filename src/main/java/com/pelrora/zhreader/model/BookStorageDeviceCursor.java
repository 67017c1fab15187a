package com.pelrora.zhreader.model;

import app.data.book.BookStorageDeviceEntityInfo;

import d.b.k.b_2;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Maps BookStorageDevice fields to store columns, with ids taken from BookStorageDeviceEntityInfo.
 */
public final class BookStorageDeviceCursor extends Cursor<BookStorageDevice> {

    public final static BookStorageDeviceEntityInfo.StorageDeviceIdGetter idProperty = BookStorageDeviceEntityInfo.idGetter;
    public final static int indexColumn = BookStorageDeviceEntityInfo.indexProperty.c;
    public final static int storageTypeColumn = BookStorageDeviceEntityInfo.storageTypeProperty.c;
    public final static int rootPathColumn = BookStorageDeviceEntityInfo.rootPathProperty.c;
    public final static int booksRootPathColumn = BookStorageDeviceEntityInfo.booksRootPathProperty.c;
    public final static int virtualPathColumn = BookStorageDeviceEntityInfo.virtualPathProperty.c;

    public BookStorageDeviceCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BookStorageDeviceEntityInfo.instance, boxStore);
    }

    @Override
    public final long e(BookStorageDevice entity) {
        return idProperty.getId(entity);
    }

    public static final class BookStorageDeviceCursorFactory implements b_2<BookStorageDevice> {

        @Override
        public Cursor<BookStorageDevice> a(Transaction tx, long cursor, BoxStore boxStore) {
            return new BookStorageDeviceCursor(tx, cursor, boxStore);
        }
    }

    @Override
    public final long m(BookStorageDevice entity) {

        String rootPath = entity.getRootPath();
        int rootPathValue = rootPath != null ? rootPathColumn : 0;

        String booksRootPath = entity.getBooksRootPath();
        int booksRootPathValue = booksRootPath != null ? booksRootPathColumn : 0;

        String virtualPath = entity.getVirtualPath();
        int virtualPathValue = virtualPath != null ? virtualPathColumn : 0;

        // A single call does the whole write, so it passes entity.id with flag 3, which is the
        // first-call flag 1 and final-call flag 2 of the other cursors combined. Null paths use
        // column id 0 and are skipped.
        long id = collect313311(this.c_4, entity.id, 3,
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
        // The returned id is written back, so a new device carries its id after put.
        return entity.id = id;

    }
}
