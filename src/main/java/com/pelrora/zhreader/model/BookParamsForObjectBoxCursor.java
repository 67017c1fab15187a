/*
 * Writes and identifies BookParamsForObjectBox records for ObjectBox, using column numbers from
 * BookParamsEntityInfo. The Factory builds a cursor for a transaction. put() first stores a Book
 * target that still needs writing, then sends every field in three native calls. attachBoxStore
 * hands the store to the entity afterwards.
 */
package com.pelrora.zhreader.model;

import app.data.book.BookParamsEntityInfo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class BookParamsForObjectBoxCursor extends Cursor<BookParamsForObjectBox> {

    public final static BookParamsEntityInfo.BookParamsIdGetter idProperty = BookParamsEntityInfo.__ID_GETTER;
    public final static int pageIndexColumn = BookParamsEntityInfo.pageIndex.id;
    public final static int leftPersentColumn = BookParamsEntityInfo.leftPersent.id;
    public final static int rightPersentColumn = BookParamsEntityInfo.rightPersent.id;
    public final static int topPersentColumn = BookParamsEntityInfo.topPersent.id;
    public final static int bottomPersentColumn = BookParamsEntityInfo.bottomPersent.id;
    public final static int oddAndEvenPageSwitchColumn = BookParamsEntityInfo.oddAndEvenPageSwitch.id;
    public final static int hideFromBookSelfColumn = BookParamsEntityInfo.hideFromBookShelf.id;
    public final static int lastReadTickColumn = BookParamsEntityInfo.lastReadTick.id;

    public final static int alphaColumn = BookParamsEntityInfo.alpha.id;
    public final static int redColumn = BookParamsEntityInfo.red.id;
    public final static int greenColumn = BookParamsEntityInfo.green.id;
    public final static int blueColumn = BookParamsEntityInfo.blue.id;
    public final static int backgroundColorColumn = BookParamsEntityInfo.backgroundColor.id;

    public final static int colorBrightnessColumn = BookParamsEntityInfo.colorBrightness.id;
    public final static int colorSharpeColumn = BookParamsEntityInfo.colorSharpe.id;
    public final static int colorBoldColumn = BookParamsEntityInfo.colorBold.id;
    public final static int colorDitherColumn = BookParamsEntityInfo.colorDither.id;

    /**
     * Column for the ToOne's target id, the link to the Book.
     */
    public final static int bookIdColumn = BookParamsEntityInfo.bookToOneId.id;

    public BookParamsForObjectBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BookParamsEntityInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BookParamsForObjectBox entity) {
        return idProperty.getId(entity);
    }

    public static final class Factory implements CursorFactory<BookParamsForObjectBox> {

        @Override
        public Cursor<BookParamsForObjectBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BookParamsForObjectBoxCursor(tx, cursor, boxStore);
        }
    }

    public final void attachBoxStore(BookParamsForObjectBox entity) {
        // boxStoreForEntities comes from the base Cursor; it fills the entity's transient
        // __boxStore field.
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Writes one record in three calls flagged PUT_FLAG_FIRST, 0 and PUT_FLAG_COMPLETE. Only the
     * last one passes entity.id and returns the id, which is stored back before __boxStore is
     * attached.
     */
    @Override
    public final long put(BookParamsForObjectBox entity) {
        ToOne<Book> bookToOne = entity.bookToOne;
        // The target Book has to be written before the fields, because the first call below reads
        // bookToOne.getTargetId(), and for a new Book that id exists only after this put.
        if (bookToOne != null && bookToOne.internalRequiresPutTarget()) {
            Cursor<Book> targetCursor = getRelationTargetCursor(Book.class);
            try {
                bookToOne.internalPutTarget(targetCursor);
            } finally {
                // The relation cursor is closed even if writing the Book throws.
                targetCursor.close();
            }
        }



        // Takes the read tick, the book link, pageIndex, three colors and leftPersent; the string
        // and byte-array slots are empty since this entity has no such fields.
        collect313311(this.cursor, 0, PUT_FLAG_FIRST,
                0, null,
                0, null,
                0, null,
                0, null,
                lastReadTickColumn, entity.getLastReadTick(),
                bookIdColumn, entity.bookToOne.getTargetId(),
                pageIndexColumn, entity.getPageIndex(),
                alphaColumn, entity.getAlpha(),
                redColumn, entity.getRed(),
                greenColumn, entity.getGreen(),
                leftPersentColumn, entity.getLeftPersent(),
                0, 0);


        // The middle call, with flags 0, adds the remaining colors, the odd/even switch as 1 or 0,
        // and rightPersent.
        collect313311(this.cursor, 0, 0,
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

        // Booleans go in as 1 or 0; this call also writes topPersent and bottomPersent and returns
        // the record's id.
        long id = entity.id = collect002033(this.cursor, entity.id, PUT_FLAG_COMPLETE,
                hideFromBookSelfColumn, entity.isHideFromBookSelf() ? 1l : 0l,
                colorDitherColumn, entity.isColorDither() ? 1l : 0l,
                topPersentColumn, entity.getTopPersent(),
                bottomPersentColumn, entity.getBottomPersent(),
                0, 0,
                0, 0,
                0, 0,
                0, 0);



        // Attached after the id is set, so the entity holds both once put returns.
        attachBoxStore(entity);
        return id;
    }
}
