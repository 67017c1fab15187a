/*
 * Describes the BookStorageDevice entity to the ObjectBox store: six stored properties, the cursor
 * factory, the id getter and the entity name and id. It follows the Book description's pattern,
 * with __INSTANCE declared before the properties that reference it and __ALL_PROPERTIES after
 * them.
 */
package app.data.book;

import com.pelrora.zhreader.model.BookStorageDevice;
import com.pelrora.zhreader.model.BookStorageDeviceCursor;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BookStorageDeviceEntityInfo implements EntityInfo<BookStorageDevice> {
    public final static Class<BookStorageDevice> entityClass = BookStorageDevice.class;
    public final static CursorFactory<BookStorageDevice> __CURSOR_FACTORY = new BookStorageDeviceCursor.Factory();
    public final static BookStorageDeviceEntityInfo __INSTANCE = new BookStorageDeviceEntityInfo();
    public final static Property<BookStorageDevice> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * The field named index is an ordinary stored long at ordinal 1; it is not the entity's id,
     * which is the property flagged true above.
     */
    public final static Property<BookStorageDevice> index = new Property<>(__INSTANCE, 1, 6, long.class, "index");
    public final static Property<BookStorageDevice> storageType = new Property<>(__INSTANCE, 2, 3, int.class, "storageType");
    /**
     * Ordinals follow array position, 0 to 5, while model ids here are 1, 6, 3, 2, 8, 7, so the
     * two must not be mixed up when adding a property.
     */
    public final static Property<BookStorageDevice> rootPath = new Property<>(__INSTANCE, 3, 2, String.class, "rootPath");
    public final static Property<BookStorageDevice> booksRootPath = new Property<>(__INSTANCE, 4, 8, String.class, "booksRootPath");
    public final static Property<BookStorageDevice> virtualPath = new Property<>(__INSTANCE, 5, 7, String.class, "virtualPath");
    public final static Property<BookStorageDevice>[] __ALL_PROPERTIES = new Property[]{
            id,
            index,
            storageType,
            rootPath,
            booksRootPath,
            virtualPath
    };
    public final static StorageDeviceIdGetter __ID_GETTER = new StorageDeviceIdGetter();

    @Override
    public CursorFactory<BookStorageDevice> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<BookStorageDevice> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<BookStorageDevice>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<BookStorageDevice> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return getEntityName();
    }

    @Override
    public Property<BookStorageDevice> getIdProperty() {
        return id;
    }

    @Override
    public String getEntityName() {
        return "BookStorageDevice";
    }

    @Override
    public int getEntityId() {
        // The model id 6 sets this entity apart from Book (1) and the params entity (5).
        return 6;
    }

    public static final class StorageDeviceIdGetter implements IdGetter<BookStorageDevice> {
        @Override
        public long getId(BookStorageDevice object) {
            // Returns the id field; a null device throws NullPointerException.
            return object.id;
        }
    }
}
