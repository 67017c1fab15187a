package app.data.book;

import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.model.BookCursor;

/**
 * Describes the Book entity. BookParamsEntityInfo.bookToOne refers to it through __INSTANCE.
 */
public final class BookEntityInfo implements d.b.d_2<Book> {
    public final static Class<Book> entityClass = Book.class;
    public final static d.b.k.b_2<Book> __CURSOR_FACTORY = new BookCursor.Factory();
    /**
     * Must precede the property fields that pass it in, because static fields initialize in
     * textual order.
     */
    public final static BookEntityInfo __INSTANCE = new BookEntityInfo();
    /**
     * The second argument follows array order (0 to 11). The third is scattered, for example
     * pageProgress 31, bookParamsId 30, virtualParentPath 33.
     */
    public final static d.b.i<Book> id = new d.b.i<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static d.b.i<Book> title = new d.b.i<>(__INSTANCE, 1, 2, String.class, "title");
    public final static d.b.i<Book> pageIndex = new d.b.i<>(__INSTANCE, 2, 3, int.class, "pageIndex");
    public final static d.b.i<Book> pageProgress = new d.b.i<>(__INSTANCE, 3, 31, int.class, "pageProgress");
    public final static d.b.i<Book> pageRefreshCount = new d.b.i<>(__INSTANCE, 4, 11, int.class, "pageRefreshCount");
    public final static d.b.i<Book> path = new d.b.i<>(__INSTANCE, 5, 12, String.class, "path");
    public final static d.b.i<Book> virtualParentPath = new d.b.i<>(__INSTANCE, 6, 33, String.class, "virtualParentPath");
    public final static d.b.i<Book> createTick = new d.b.i<>(__INSTANCE, 7, 27, long.class, "createTick");
    public final static d.b.i<Book> fitPolicy = new d.b.i<>(__INSTANCE, 8, 14, int.class, "fitPolicy");
    public final static d.b.i<Book> orientation = new d.b.i<>(__INSTANCE, 9, 19, int.class, "orientation");
    /**
     * Typed byte[], matching the JPEG bytes that BookScanner passes to setCover.
     */
    public final static d.b.i<Book> cover = new d.b.i<>(__INSTANCE, 10, 21, byte[].class, "cover");
    public final static d.b.i<Book> bookParamsId = new d.b.i<>(__INSTANCE, 11, 30, long.class, "bookParamsId");
    public final static d.b.i<Book>[] __ALL_PROPERTIES = new d.b.i[]{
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
    public d.b.k.b_2<Book> d() {
        return __CURSOR_FACTORY;
    }

    @Override
    public d.b.k.c_2<Book> f() {
        return __ID_GETTER;
    }

    @Override
    public d.b.i<Book>[] g() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<Book> i() {
        return entityClass;
    }

    @Override
    public String c() {
        return "Book";
    }

    @Override
    public int e() {
        // Differs from the 5 and 6 returned by the other entity info classes.
        return 1;
    }

    public static final class BookIdGetter implements d.b.k.c_2<Book> {
        @Override
        public long a(Book object) {
            return object.id;
        }
    }
}
