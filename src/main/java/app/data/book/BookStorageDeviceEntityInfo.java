package app.data.book;

import com.pelrora.zhreader.model.BookStorageDevice;
import com.pelrora.zhreader.model.BookStorageDeviceCursor;

/**
 * Describes the BookStorageDevice entity: its class, cursor factory, ID getter and six properties,
 * with no links.
 */
public final class BookStorageDeviceEntityInfo implements d.b.d_2<BookStorageDevice> {
    public final static Class<BookStorageDevice> entityClass = BookStorageDevice.class;
    public final static d.b.k.b_2<BookStorageDevice> __CURSOR_FACTORY = new BookStorageDeviceCursor.Factory();
    /**
     * Must stay above the property fields, because static fields initialize in textual order and
     * they pass it in.
     */
    public final static BookStorageDeviceEntityInfo __INSTANCE = new BookStorageDeviceEntityInfo();
    /**
     * The second argument is the position in __ALL_PROPERTIES (0 to 5). The third is not in
     * sequence: rootPath 2, storageType 3, index 6, virtualPath 7, booksRootPath 8.
     */
    public final static d.b.i<BookStorageDevice> id = new d.b.i<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static d.b.i<BookStorageDevice> index = new d.b.i<>(__INSTANCE, 1, 6, long.class, "index");
    public final static d.b.i<BookStorageDevice> storageType = new d.b.i<>(__INSTANCE, 2, 3, int.class, "storageType");
    public final static d.b.i<BookStorageDevice> rootPath = new d.b.i<>(__INSTANCE, 3, 2, String.class, "rootPath");
    public final static d.b.i<BookStorageDevice> booksRootPath = new d.b.i<>(__INSTANCE, 4, 8, String.class, "booksRootPath");
    public final static d.b.i<BookStorageDevice> virtualPath = new d.b.i<>(__INSTANCE, 5, 7, String.class, "virtualPath");
    public final static d.b.i<BookStorageDevice>[] __ALL_PROPERTIES = new d.b.i[]{
            id,
            index,
            storageType,
            rootPath,
            booksRootPath,
            virtualPath
    };
    public final static StorageDeviceIdGetter __ID_GETTER = new StorageDeviceIdGetter();

    @Override
    public d.b.k.b_2<BookStorageDevice> d() {
        return __CURSOR_FACTORY;
    }

    @Override
    public d.b.k.c_2<BookStorageDevice> f() {
        return __ID_GETTER;
    }

    @Override
    public d.b.i<BookStorageDevice>[] g() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<BookStorageDevice> i() {
        return entityClass;
    }

    @Override
    public String c() {
        // Matches the entity class's simple name.
        return "BookStorageDevice";
    }

    @Override
    public int e() {
        // Differs from the 5 and 1 returned by the other entity info classes.
        return 6;
    }

    public static final class StorageDeviceIdGetter implements d.b.k.c_2<BookStorageDevice> {
        @Override
        public long a(BookStorageDevice object) {
            return object.id;
        }
    }
}
