package app.data.book;

import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.model.BookParamsForObjectBox;
import com.pelrora.zhreader.model.BookParamsForObjectBoxCursor;

import io.objectbox.relation.ToOne;

/**
 * Describes the BookParamsForObjectBox entity: its class, cursor factory, ID getter, property list
 * and a to-one link to Book.
 */
public final class BookParamsEntityInfo implements d.b.d_2<BookParamsForObjectBox> {
    public final static Class<BookParamsForObjectBox> entityClass = BookParamsForObjectBox.class;
    public final static d.b.k.b_2<BookParamsForObjectBox> __CURSOR_FACTORY = new BookParamsForObjectBoxCursor.Factory();
    /**
     * Must stay above the fields that pass it in. Static fields initialize in textual order, so
     * moving this line down would hand them null.
     */
    public final static BookParamsEntityInfo __INSTANCE = new BookParamsEntityInfo();
    /**
     * The second argument equals the property's index in __ALL_PROPERTIES (0 to 18). The third is
     * not in sequence: alpha jumps from 9 to 16, and bookToOneId uses 10.
     */
    public final static d.b.i<BookParamsForObjectBox> id = new d.b.i<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static d.b.i<BookParamsForObjectBox> pageIndex = new d.b.i<>(__INSTANCE, 1, 2, int.class, "pageIndex");
    public final static d.b.i<BookParamsForObjectBox> leftPersent = new d.b.i<>(__INSTANCE, 2, 3, float.class, "leftPersent");
    public final static d.b.i<BookParamsForObjectBox> rightPersent = new d.b.i<>(__INSTANCE, 3, 4, float.class, "rightPersent");
    public final static d.b.i<BookParamsForObjectBox> topPersent = new d.b.i<>(__INSTANCE, 4, 5, float.class, "topPersent");
    public final static d.b.i<BookParamsForObjectBox> bottomPersent = new d.b.i<>(__INSTANCE, 5, 6, float.class, "bottomPersent");
    public final static d.b.i<BookParamsForObjectBox> oddAndEvenPageSwitch = new d.b.i<>(__INSTANCE, 6, 7, boolean.class, "oddAndEvenPageSwitch");
    /**
     * The name string "hideFromBookSlef" differs from the field name hideFromBookShelf. Lookups by
     * name see the string.
     */
    public final static d.b.i<BookParamsForObjectBox> hideFromBookShelf = new d.b.i<>(__INSTANCE, 7, 8, boolean.class, "hideFromBookSlef");
    public final static d.b.i<BookParamsForObjectBox> lastReadTick = new d.b.i<>(__INSTANCE, 8, 9, long.class, "lastReadTick");
    public final static d.b.i<BookParamsForObjectBox> alpha = new d.b.i<>(__INSTANCE, 9, 16, int.class, "alpha");
    public final static d.b.i<BookParamsForObjectBox> red = new d.b.i<>(__INSTANCE, 10, 17, int.class, "red");
    public final static d.b.i<BookParamsForObjectBox> green = new d.b.i<>(__INSTANCE, 11, 18, int.class, "green");
    public final static d.b.i<BookParamsForObjectBox> blue = new d.b.i<>(__INSTANCE, 12, 19, int.class, "blue");
    public final static d.b.i<BookParamsForObjectBox> backgroundColor = new d.b.i<>(__INSTANCE, 13, 20, int.class, "backgroundColor");
    public final static d.b.i<BookParamsForObjectBox> colorBrightness = new d.b.i<>(__INSTANCE, 14, 21, int.class, "colorBrightness");
    public final static d.b.i<BookParamsForObjectBox> colorSharpe = new d.b.i<>(__INSTANCE, 15, 22, int.class, "colorSharpe");
    public final static d.b.i<BookParamsForObjectBox> colorBold = new d.b.i<>(__INSTANCE, 16, 23, int.class, "colorBold");
    public final static d.b.i<BookParamsForObjectBox> colorDither = new d.b.i<>(__INSTANCE, 17, 24, boolean.class, "colorDither");
    /**
     * This is the ID column that bookToOne below links through. Like id, it passes true.
     */
    public final static d.b.i<BookParamsForObjectBox> bookToOneId = new d.b.i<>(__INSTANCE, 18, 10, long.class, "bookToOneId", true);
    public final static d.b.i<BookParamsForObjectBox>[] __ALL_PROPERTIES = new d.b.i[]{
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
     * A link to Book through bookToOneId. The accessor returns the entity's own bookToOne field.
     */
    public final static d.b.o.b_2<BookParamsForObjectBox, Book> bookToOne = new d.b.o.b_2<>(__INSTANCE, BookEntityInfo.__INSTANCE,
            bookToOneId, new d.b.k.h<BookParamsForObjectBox>() {
        @Override
        public ToOne<Book> a(BookParamsForObjectBox entity) {
            return entity.bookToOne;
        }
    });
    public final static BookParamsIdGetter __ID_GETTER = new BookParamsIdGetter();

    @Override
    public d.b.k.b_2<BookParamsForObjectBox> d() {
        return __CURSOR_FACTORY;
    }

    @Override
    public d.b.k.c_2<BookParamsForObjectBox> f() {
        return __ID_GETTER;
    }

    @Override
    public d.b.i<BookParamsForObjectBox>[] g() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<BookParamsForObjectBox> i() {
        return entityClass;
    }

    @Override
    public String c() {
        // Matches the entity class's simple name.
        return "BookParamsForObjectBox";
    }

    @Override
    public int e() {
        // Each entity info class returns its own value here: 5 for this one, 6 for
        // BookStorageDevice and 1 for Book.
        return 5;
    }

    public static final class BookParamsIdGetter implements d.b.k.c_2<BookParamsForObjectBox> {
        @Override
        public long a(BookParamsForObjectBox object) {
            return object.id;
        }
    }
}
