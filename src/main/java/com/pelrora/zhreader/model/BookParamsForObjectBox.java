/*
 * Holds the per-book settings that Book keeps apart from itself: crop amounts with an odd/even
 * switch, color values, a hidden flag and the last-read time. These are linked back to the Book
 * through a ToOne. Outside this class, records come only from create() or the box, since the
 * constructor is private, and each Book accessor reads, changes and puts one record. The static
 * queries search this box by the hidden flag or the read time and map each hit to its Book through
 * the ToOne.
 */
package com.pelrora.zhreader.model;

import app.data.book.BookParamsEntityInfo;

import com.pelrora.zhreader.application.App;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToOne;

import java.util.ArrayList;
import java.util.List;

@Entity
public class BookParamsForObjectBox {
    public long id;
    /**
     * Store handle set by the params cursor after each put; transient, so it is not written as a
     * column.
     */
    public transient BoxStore __boxStore;
    private BookParamsForObjectBox() {}

    /**
     * Link to the owning Book; the cursor writes its target id to the book id column.
     */
    public ToOne<Book> bookToOne = new ToOne<>(this, BookParamsEntityInfo.bookToOne);

    public int colorBrightness = 0;    // 亮度
    public int colorSharpe = 0; // 锐度
    public int colorBold = 0;   // 加粗
    public boolean colorDither = false; // 抖动

    /**
     * True when at least one record has the hidden flag set; it counts matches instead of loading
     * them.
     */
    public static boolean hasHiddenBooks() {
        QueryBuilder<BookParamsForObjectBox> builder =
                BookParamsForObjectBox.getBox().query();
        builder.equal(BookParamsEntityInfo.hideFromBookShelf, true);
        Query<BookParamsForObjectBox> query = builder.build();
        return query.count() > 0;
    }

    public static BookParamsForObjectBox create(Book book) {
        BookParamsForObjectBox bookParamsForObjectBox = new BookParamsForObjectBox();
        // The Book may not be stored yet; the put below lets the cursor write it first, so the
        // link gets a real id.
        bookParamsForObjectBox.bookToOne.setTarget(book);
        BookParamsForObjectBox.put(bookParamsForObjectBox);
        return bookParamsForObjectBox;
    }

    public static BookParamsForObjectBox get(long id) {
        return App.getBoxStore().boxFor(BookParamsForObjectBox.class).get(id);
    }

    /**
     * Keeps records whose lastReadTick is not Long.MIN_VALUE, that is, books with a recorded read
     * time, and returns one Book per matching record.
     */
    public static List<Book> getNeverReadBooks() {
        QueryBuilder<BookParamsForObjectBox> builder =
                BookParamsForObjectBox.getBox().query();
        builder.notEqual(BookParamsEntityInfo.lastReadTick, Long.MIN_VALUE);
        Query<BookParamsForObjectBox> query = builder.build();
        List<BookParamsForObjectBox> paramsList = query.find();
        List<Book> books= new ArrayList<Book>();
        for (BookParamsForObjectBox params : paramsList) {
            books.add(params.bookToOne.getTarget());
        }
        return books;
    }

    /**
     * One Book per params record whose hidden flag is true; getTarget resolves each link.
     */
    public static List<Book> getHiddenBooks() {
        QueryBuilder<BookParamsForObjectBox> builder =
                BookParamsForObjectBox.getBox().query();
        builder.equal(BookParamsEntityInfo.hideFromBookShelf, true);
        Query<BookParamsForObjectBox> query = builder.build();
        List<BookParamsForObjectBox> paramsList = query.find();
        List<Book> books= new ArrayList<Book>();
        for (BookParamsForObjectBox params : paramsList) {
            books.add(params.bookToOne.getTarget());
        }
        return books;
    }

    public static Box<BookParamsForObjectBox> getBox() {
        return App.getBoxStore().boxFor(BookParamsForObjectBox.class);
    }

    public static void put(BookParamsForObjectBox bookParamsForObjectBox) {
        App.getBoxStore().boxFor(BookParamsForObjectBox.class).put(bookParamsForObjectBox);
    }

    public static void removeById(long id) {
        BookParamsForObjectBox.getBox().remove(id);
    }

    /**
     * Reference page for the odd/even switch: Book.getCropParams compares a page's parity with
     * this one.
     */
    private int pageIndex = 0;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Crop amounts read by Book.getCropParams. When oddAndEvenPageSwitch is set, left and right
     * trade places there on pages of the other parity.
     */
    private float leftPersent = 0f;
    private float rightPersent = 0f;
    private float topPersent = 0f;
    private float bottomPersent = 0f;
    private boolean oddAndEvenPageSwitch = false;
    private boolean hideFromBookSlef = false;
    /**
     * Long.MIN_VALUE means no read recorded; Book.getLastReadTick and compareTo rely on it, and
     * getNeverReadBooks filters on it.
     */
    private long lastReadTick = Long.MIN_VALUE;

    public int getPageIndex() {
        return pageIndex;
    }

    public float getLeftPersent() {
        return leftPersent;
    }

    public void setLeftPersent(float presetLeftPersent) {
        this.leftPersent = presetLeftPersent;
    }
    
    public float getRightPersent() {
        return rightPersent;
    }

    public float getTopPersent() {
        return topPersent;
    }

    public float getBottomPersent() {
        return bottomPersent;
    }

    public boolean isOddAndEvenPageSwitch() {
        return oddAndEvenPageSwitch;
    }

    public boolean isHideFromBookSelf() {
        return hideFromBookSlef;
    }

    /**
     * The color channel values and backgroundColor start at 255; this class only stores and
     * returns them.
     */
    private int alpha = 255;
    private int red = 255;
    private int green = 255;
    private int blue = 255;
    private int backgroundColor = 255;

    public int getAlpha() {
        return alpha;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public int getColorBrightness() {
        return colorBrightness;
    }

    public int getColorSharpe() {
        return colorSharpe;
    }

    public boolean isColorDither() {
        return colorDither;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public void setColorSharpe(int colorSharpe) {
        this.colorSharpe = colorSharpe;
    }

    public void setColorBrightness(int colorBrightness) {
        this.colorBrightness = colorBrightness;
    }

    public void setColorDither(boolean colorDither) {
        this.colorDither = colorDither;
    }

    public void setBottomPersent(float bottomPersent) {
        this.bottomPersent = bottomPersent;
    }

    public void setTopPersent(float topPersent) {
        this.topPersent = topPersent;
    }

    public void setRightPersent(float rightPersent) {
        this.rightPersent = rightPersent;
    }

    public void setLastReadTick(long lastReadTick) {
        this.lastReadTick = lastReadTick;
    }

    public long getLastReadTick() {
        return lastReadTick;
    }

    public void setOddAndEvenPageSwitch(boolean oddAndEvenPageSwitch) {
        this.oddAndEvenPageSwitch = oddAndEvenPageSwitch;
    }
    public void setHideFromBookSelf(boolean hide) {
        this.hideFromBookSlef = hide;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
    public void setColorBold(int colorBold) {
        this.colorBold = colorBold;
    }
    public int getColorBold() {
        return colorBold;
    }

}
