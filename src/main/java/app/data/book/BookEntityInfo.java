/*
 * Describes the Book entity to the ObjectBox store: the entity class, its name and id, one
 * Property per stored field, the cursor factory that reads and writes rows, and how to read a
 * Book's id. Static fields initialize in textual order, so the shared __INSTANCE exists before
 * each Property that points to it, and __ALL_PROPERTIES is filled only after every property. The
 * instance methods just hand out these static values.
 */
package app.data.book;

import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.model.BookCursor;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BookEntityInfo implements EntityInfo<Book> {
    public final static Class<Book> entityClass = Book.class;
    public final static CursorFactory<Book> __CURSOR_FACTORY = new BookCursor.Factory();
    /**
     * Must stay above the Property fields: each of them is built with __INSTANCE, which would
     * still be null if it were declared later.
     */
    public final static BookEntityInfo __INSTANCE = new BookEntityInfo();
    /**
     * The first number is the property's ordinal, which matches its index in __ALL_PROPERTIES; the
     * second is its id in the store's model. The id property is flagged with true and stored under
     * "id".
     */
    public final static Property<Book> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<Book> title = new Property<>(__INSTANCE, 1, 2, String.class, "title");
    public final static Property<Book> pageIndex = new Property<>(__INSTANCE, 2, 3, int.class, "pageIndex");
    public final static Property<Book> pageProgress = new Property<>(__INSTANCE, 3, 31, int.class, "pageProgress");
    public final static Property<Book> pageRefreshCount = new Property<>(__INSTANCE, 4, 11, int.class, "pageRefreshCount");
    public final static Property<Book> path = new Property<>(__INSTANCE, 5, 12, String.class, "path");
    public final static Property<Book> virtualParentPath = new Property<>(__INSTANCE, 6, 33, String.class, "virtualParentPath");
    public final static Property<Book> createTick = new Property<>(__INSTANCE, 7, 27, long.class, "createTick");
    public final static Property<Book> fitPolicy = new Property<>(__INSTANCE, 8, 14, int.class, "fitPolicy");
    public final static Property<Book> orientation = new Property<>(__INSTANCE, 9, 19, int.class, "orientation");
    public final static Property<Book> cover = new Property<>(__INSTANCE, 10, 21, byte[].class, "cover");
    public final static Property<Book> bookParamsId = new Property<>(__INSTANCE, 11, 30, long.class, "bookParamsId");
    /**
     * Listed in ordinal order, 0 to 11; a property declared after this array would appear here as
     * null.
     */
    public final static Property<Book>[] __ALL_PROPERTIES = new Property[]{
            id,
            title,
            pageIndex,
            pageProgress,
            pageRefreshCount,
            path,
            virtualParentPath,
            createTick,
            fitPolicy,
            orientation,
            cover,
            bookParamsId
    };
    public final static BookIdGetter __ID_GETTER = new BookIdGetter();

    @Override
    public CursorFactory<Book> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Book> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<Book>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<Book> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return getEntityName();
    }

    @Override
    public Property<Book> getIdProperty() {
        return id;
    }

    @Override
    public String getEntityName() {
        return "Book";
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    public static final class BookIdGetter implements IdGetter<Book> {
        @Override
        public long getId(Book object) {
            return object.id;
        }
    }
}
