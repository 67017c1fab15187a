/*
 * Describes the BookParamsForObjectBox entity to the ObjectBox store, in the same way as the Book
 * description: static Property fields in ordinal order, a cursor factory, an id getter and the
 * entity's name and id. It adds a to-one relation from each params row to a Book: the bookToOneId
 * property holds the target Book's id, and bookToOne ties that property, the Book entity
 * description and the entity's ToOne field together. bookToOne is declared after bookToOneId so
 * the property is already set when the relation is built.
 */
package app.data.book;

import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.model.BookParamsForObjectBox;
import com.pelrora.zhreader.model.BookParamsForObjectBoxCursor;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;

import io.objectbox.relation.ToOne;

public final class BookParamsEntityInfo implements EntityInfo<BookParamsForObjectBox> {
    public final static Class<BookParamsForObjectBox> entityClass = BookParamsForObjectBox.class;
    public final static CursorFactory<BookParamsForObjectBox> __CURSOR_FACTORY = new BookParamsForObjectBoxCursor.Factory();
    /**
     * Declared before every Property, since each is constructed with it and would otherwise
     * receive null.
     */
    public final static BookParamsEntityInfo __INSTANCE = new BookParamsEntityInfo();
    /**
     * Ordinals run 0 to 18 in declaration order, matching positions in __ALL_PROPERTIES; the
     * second number is the model id, so ordinal and id need not agree, as with bookToOneId at
     * ordinal 18 and id 10.
     */
    public final static Property<BookParamsForObjectBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<BookParamsForObjectBox> pageIndex = new Property<>(__INSTANCE, 1, 2, int.class, "pageIndex");
    public final static Property<BookParamsForObjectBox> leftPersent = new Property<>(__INSTANCE, 2, 3, float.class, "leftPersent");
    public final static Property<BookParamsForObjectBox> rightPersent = new Property<>(__INSTANCE, 3, 4, float.class, "rightPersent");
    public final static Property<BookParamsForObjectBox> topPersent = new Property<>(__INSTANCE, 4, 5, float.class, "topPersent");
    public final static Property<BookParamsForObjectBox> bottomPersent = new Property<>(__INSTANCE, 5, 6, float.class, "bottomPersent");
    public final static Property<BookParamsForObjectBox> oddAndEvenPageSwitch = new Property<>(__INSTANCE, 6, 7, boolean.class, "oddAndEvenPageSwitch");
    public final static Property<BookParamsForObjectBox> hideFromBookShelf = new Property<>(__INSTANCE, 7, 8, boolean.class, "hideFromBookSlef");
    public final static Property<BookParamsForObjectBox> lastReadTick = new Property<>(__INSTANCE, 8, 9, long.class, "lastReadTick");
    public final static Property<BookParamsForObjectBox> alpha = new Property<>(__INSTANCE, 9, 16, int.class, "alpha");
    public final static Property<BookParamsForObjectBox> red = new Property<>(__INSTANCE, 10, 17, int.class, "red");
    public final static Property<BookParamsForObjectBox> green = new Property<>(__INSTANCE, 11, 18, int.class, "green");
    public final static Property<BookParamsForObjectBox> blue = new Property<>(__INSTANCE, 12, 19, int.class, "blue");
    public final static Property<BookParamsForObjectBox> backgroundColor = new Property<>(__INSTANCE, 13, 20, int.class, "backgroundColor");
    public final static Property<BookParamsForObjectBox> colorBrightness = new Property<>(__INSTANCE, 14, 21, int.class, "colorBrightness");
    public final static Property<BookParamsForObjectBox> colorSharpe = new Property<>(__INSTANCE, 15, 22, int.class, "colorSharpe");
    public final static Property<BookParamsForObjectBox> colorBold = new Property<>(__INSTANCE, 16, 23, int.class, "colorBold");
    public final static Property<BookParamsForObjectBox> colorDither = new Property<>(__INSTANCE, 17, 24, boolean.class, "colorDither");
    /**
     * Holds the id of the Book this row points to; the bookToOne relation below reads and writes
     * the link through it.
     */
    public final static Property<BookParamsForObjectBox> bookToOneId = new Property<>(__INSTANCE, 18, 10, long.class, "bookToOneId", true);
    /**
     * Must come after all nineteen properties, because each slot is read when the array is
     * created.
     */
    public final static Property<BookParamsForObjectBox>[] __ALL_PROPERTIES = new Property[]{
            id,
            pageIndex,
            leftPersent,
            rightPersent,
            topPersent,
            bottomPersent,
            oddAndEvenPageSwitch,
            hideFromBookShelf,
            lastReadTick,
            alpha,
            red,
            green,
            blue,
            backgroundColor,
            colorBrightness,
            colorSharpe,
            colorBold,
            colorDither,
            bookToOneId
    };
    /**
     * Ties this entity to Book: the target id lives in bookToOneId, and the getter returns the
     * entity's bookToOne field so the store can resolve or set the linked Book.
     */
    public final static RelationInfo<BookParamsForObjectBox, Book> bookToOne = new RelationInfo<>(__INSTANCE, BookEntityInfo.__INSTANCE,
            bookToOneId, new ToOneGetter<BookParamsForObjectBox, Book>() {
        @Override
        public ToOne<Book> getToOne(BookParamsForObjectBox entity) {
            return entity.bookToOne;
        }
    });
    public final static BookParamsIdGetter __ID_GETTER = new BookParamsIdGetter();

    @Override
    public CursorFactory<BookParamsForObjectBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<BookParamsForObjectBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<BookParamsForObjectBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<BookParamsForObjectBox> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return getEntityName();
    }

    @Override
    public Property<BookParamsForObjectBox> getIdProperty() {
        return id;
    }

    @Override
    public String getEntityName() {
        return "BookParamsForObjectBox";
    }

    @Override
    public int getEntityId() {
        // Entity id in the store's model; Book uses 1 and the storage device entity 6, so each of
        // the three has a distinct value.
        return 5;
    }

    public static final class BookParamsIdGetter implements IdGetter<BookParamsForObjectBox> {
        @Override
        public long getId(BookParamsForObjectBox object) {
            return object.id;
        }
    }
}
