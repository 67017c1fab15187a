package com.pelrora.zhreader.model;

import app.data.book.BookParamsEntityInfo;

import d.b.k.b_2;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

/**
 * Maps BookParamsForObjectBox fields to store columns, including the id of the linked Book.
 */
public final class BookParamsForObjectBoxCursor extends Cursor<BookParamsForObjectBox> {

    public final static BookParamsEntityInfo.BookParamsIdGetter idProperty = BookParamsEntityInfo.idGetter;
    public final static int pageIndexColumn = BookParamsEntityInfo.pageIndexProperty.c;
    public final static int leftPersentColumn = BookParamsEntityInfo.leftPersentProperty.c;
    public final static int rightPersentColumn = BookParamsEntityInfo.rightPersentProperty.c;
    public final static int topPersentColumn = BookParamsEntityInfo.topPersentProperty.c;
    public final static int bottomPersentColumn = BookParamsEntityInfo.bottomPersentProperty.c;
    public final static int oddAndEvenPageSwitchColumn = BookParamsEntityInfo.oddAndEvenPageSwitchProperty.c;
    public final static int hideFromBookSelfColumn = BookParamsEntityInfo.hideFromBookShelfProperty.c;
    public final static int lastReadTickColumn = BookParamsEntityInfo.lastReadTickProperty.c;

    public final static int alphaColumn = BookParamsEntityInfo.alphaProperty.c;
    public final static int redColumn = BookParamsEntityInfo.redProperty.c;
    public final static int greenColumn = BookParamsEntityInfo.greenProperty.c;
    public final static int blueColumn = BookParamsEntityInfo.blueProperty.c;
    public final static int backgroundColorColumn = BookParamsEntityInfo.backgroundColorProperty.c;

    public final static int colorBrightnessColumn = BookParamsEntityInfo.colorBrightnessProperty.c;
    public final static int colorSharpeColumn = BookParamsEntityInfo.colorSharpeProperty.c;
    public final static int colorBoldColumn = BookParamsEntityInfo.colorBoldProperty.c;
    public final static int colorDitherColumn = BookParamsEntityInfo.colorDitherProperty.c;

    public final static int bookIdColumn = BookParamsEntityInfo.bookToOneIdProperty.c;

    public BookParamsForObjectBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BookParamsEntityInfo.instance, boxStore);
    }

    @Override
    public final long e(BookParamsForObjectBox entity) {
        return idProperty.getId(entity);
    }

    public static final class BookParamsForObjectBoxCursorFactory implements b_2<BookParamsForObjectBox> {

        @Override
        public Cursor<BookParamsForObjectBox> a(Transaction tx, long cursor, BoxStore boxStore) {
            return new BookParamsForObjectBoxCursor(tx, cursor, boxStore);
        }
    }

    public final void attachBoxStore(BookParamsForObjectBox entity) {
        entity.__boxStore = e;
    }

    /**
     * Writes one record in three calls flagged 1, 0 and 2. Only the last one passes entity.id and
     * returns the id, which is stored back before __boxStore is attached.
     */
    @Override
    public final long m(BookParamsForObjectBox entity) {
        ToOne<Book> bookToOne = entity.bookToOne;
        // The linked Book goes through its own cursor, and the finally block closes that cursor
        // even if the call throws.
        if (bookToOne != null && bookToOne.q()) {
            Cursor<Book> targetCursor = h(Book.class);
            try {
                bookToOne.p(targetCursor);
            } finally {
                targetCursor.close();
            }
        }



        // This entity has no string or byte-array columns, so those slots carry column id 0 in
        // every call.
        collect313311(this.c_4, 0, 1,
                0, null,
                0, null,
                0, null,
                0, null,
                lastReadTickColumn, entity.getLastReadTick(),
                bookIdColumn, entity.bookToOne.n(),
                pageIndexColumn, entity.getPageIndex(),
                alphaColumn, entity.getAlpha(),
                redColumn, entity.getRed(),
                greenColumn, entity.getGreen(),
                leftPersentColumn, entity.getLeftPersent(),
                0, 0);


        collect313311(this.c_4, 0, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                blueColumn, entity.getBlue(),
                backgroundColorColumn, entity.getBackgroundColor(),
                colorBrightnessColumn, entity.getColorBrightness(),
                colorSharpeColumn, entity.getColorSharpe(),
                colorBoldColumn, entity.getColorBold(),
                oddAndEvenPageSwitchColumn, entity.isOddAndEvenPageSwitch() ? 1 : 0,
                rightPersentColumn, entity.getRightPersent(),
                0, 0);

        // Booleans are stored as 1 or 0. The hidden flag goes into the hideFromBookShelfProperty
        // column that the hidden-book queries filter on.
        long id = entity.id = collect002033(this.c_4, entity.id, 2,
                hideFromBookSelfColumn, entity.isHideFromBookSelf() ? 1l : 0l,
                colorDitherColumn, entity.isColorDither() ? 1l : 0l,
                topPersentColumn, entity.getTopPersent(),
                bottomPersentColumn, entity.getBottomPersent(),
                0, 0,
                0, 0,
                0, 0,
                0, 0);



        // Attached only after the write, so a record whose write throws never gets a store
        // reference.
        attachBoxStore(entity);
        return id;
    }
}
