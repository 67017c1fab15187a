/*
 * Records each storage root that books can live on and turns absolute file paths into labelled
 * virtual paths. create() stores a device twice so that its label can carry the id. toVirtualPath
 * and resolveVirtualParentPath walk the stored devices in the order getAll returns and use the
 * first whose root is a folder above the path. Book.create keeps the resolveVirtualParentPath
 * result as its virtualParentPath.
 */
package com.pelrora.zhreader.model;

import app.data.book.BookStorageDeviceEntityInfo;

import com.pelrora.zhreader.application.App;

import io.objectbox.annotation.Entity;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;

@Entity
public class BookStorageDevice {
    public long id;
    /**
     * Copy of id made in create(), used as the number in the external label.
     */
    public long index;

    public static final int INVALID = -1;
    public static final int INTERNAL = 0; // 内置存储
    public static final int EXTERNAL = 1; // 外置存储

    // root path的path
    private String rootPath = "";

    // 该设备中的booksroot path
    private String booksRootPath;
    private String virtualPath = "";
    /**
     * INVALID until create() sets the type passed in.
     */
    private int storageType = INVALID;

    /**
     * Maps an absolute path to "<virtualPath>:<rest>". The first device whose rootPath is a
     * parent folder of the path wins, an exact root gives "/", and no match gives "". For example,
     * root "/sd" and path "/sd/Books/a.pdf" give virtualPath + ":Books/a.pdf".
     */
    public static String toVirtualPath(String path) {
        List<BookStorageDevice> storageDevices = BookStorageDevice.getAll();
        for (BookStorageDevice bookStorageDevice : storageDevices
        ) {
            if (path.equals(bookStorageDevice.rootPath)) {
                return "/";
            }
            // Adding "/" keeps root "/sd" from matching "/sdcard/x".
            if (path.startsWith(bookStorageDevice.rootPath + "/")) {
                String newpath = path.substring(bookStorageDevice.rootPath.length() + 1);
                return bookStorageDevice.virtualPath + ":" + newpath;
            }
        }
        return "";
    }

    /**
     * Like toVirtualPath, but drops the file name. Root "/sd" with "/sd/Books/a.pdf" gives
     * virtualPath + ":Books", while "/sd/a.pdf" has parentStart 4 and parentEnd 3 and gives the
     * bare virtualPath. A path equal to the root matches nothing here, and no match gives "".
     */
    public static String resolveVirtualParentPath(String path) {
        List<BookStorageDevice> storageDevices = BookStorageDevice.getAll();
        for (BookStorageDevice bookStorageDevice : storageDevices
        ) {
            if (path.startsWith(bookStorageDevice.rootPath + "/")) {
                int parentStart = bookStorageDevice.rootPath.length() + 1;
                int parentEnd = path.lastIndexOf('/');
                if (parentStart >= parentEnd)
                    return bookStorageDevice.virtualPath;
                return bookStorageDevice.virtualPath + ":" + path.substring(parentStart, parentEnd);
            }
        }
        return "";
    }

    /**
     * Stores the device right away. booksRootPath starts equal to rootPath, and any type other
     * than INTERNAL gets the external label, numbered by the id that the first put assigns.
     */
    public static BookStorageDevice create(String path, int storageType) {
        BookStorageDevice bookStorageDevice = new BookStorageDevice();
        bookStorageDevice.rootPath = path;
        bookStorageDevice.booksRootPath = path;
        BookStorageDevice.put(bookStorageDevice);
        // index copies the id from the first put and is stored only by the second one.
        bookStorageDevice.index = bookStorageDevice.id;
        switch (storageType) {
            case INTERNAL:
                bookStorageDevice.virtualPath = "内置存储";
                break;
            default:
                bookStorageDevice.virtualPath = "外置存储 " + bookStorageDevice.index;
                break;
        }
        bookStorageDevice.storageType = storageType;
        BookStorageDevice.put(bookStorageDevice);
        return bookStorageDevice;
    }

    public void setBooksRootPath(String booksRootPath) {
        this.booksRootPath = booksRootPath;
    }

    public static BookStorageDevice getById(long id) {
        return App.getBoxStore().boxFor(BookStorageDevice.class).get(id);
    }

    public static BookStorageDevice getByRootPath(String path) {
        QueryBuilder<BookStorageDevice> bookQueryBuilder = App.getBoxStore().boxFor(BookStorageDevice.class).query();
        bookQueryBuilder.equal(BookStorageDeviceEntityInfo.rootPath, path, QueryBuilder.StringOrder.CASE_SENSITIVE);
        Query<BookStorageDevice> bookQuery = bookQueryBuilder.build();
        // Exact, case-sensitive root match; null when no device has that root.
        return bookQuery.findFirst();
    }

    public static List<BookStorageDevice> getAll() {
        return App.getBoxStore().boxFor(BookStorageDevice.class).getAll();
    }

    public static void put(BookStorageDevice storageDevice) {
        App.getBoxStore().boxFor(BookStorageDevice.class).put(storageDevice);
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getBooksRootPath() {
        return booksRootPath;
    }

    public String getVirtualPath() {
        return virtualPath;
    }

    public int getStorageType() {
        return storageType;
    }

    private BookStorageDevice() {

    }
}
