/*
 * Stores one book file as an ObjectBox entity, with a separate params record that holds its crop,
 * color, hidden flag and last-read time. create() builds a Book from a File and makes its params
 * record at once. The params record points at the book through a ToOne, and the book keeps the
 * record's id in bookParamsId. The plain setters here only change memory until put() is called,
 * while the last-read and hidden accessors read or write the params record directly each time.
 * remove() and clearInvaildBooks() delete the params record along with the book, and compareTo
 * sorts by last-read time.
 */
package com.pelrora.zhreader.model;

import app.data.book.BookEntityInfo;
import app.pdf.CropParams;

import com.pelrora.zhreader.application.App;

import io.objectbox.Box;
import io.objectbox.annotation.Entity;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Entity
public class Book implements Comparable<Book> {
    /**
     * ObjectBox id; 0 until the book is first stored, then set by BookCursor.put.
     */
    public long id;

    private int pageIndex;
    private int pageProgress;

    // 刷新计数
    private int pageRefreshCount;

    // 书本路径
    private String path;
    private String virtualParentPath; // 相对路径，/分割每个文件。:分割每个root存储设备

    private int fitPolicy; // 显示策略

    private int orientation; // 方向

    private String title;

    private byte[] cover;

    private long createTick;

    public long getBookParamsId() {
        return bookParamsId;
    }

    /**
     * Id of the BookParamsForObjectBox record made in create(); every params accessor below looks
     * the record up by it.
     */
    private long bookParamsId;

    public Book() {

    }

    public void setPageProgress(int pageProgress) {
        this.pageProgress = pageProgress;
    }

    public int getPageProgress() {
        return pageProgress;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public long getCreateTick() {
        return createTick;
    }

    public static Book create(File file) {
        Book book = new Book();

        // 设置标题
        String title = file.getName();
        // The title is the name before its last '.', so "a.b.pdf" gives "a.b"; a name with no '.'
        // makes lastIndexOf return -1 and substring throw.
        title = title.substring(0, title.lastIndexOf('.'));
        book.setTitle(title);

        // 设置路径
        String path = file.getAbsolutePath();
        book.setPath(path);

        // Empty when no stored BookStorageDevice root contains the path.
        String virtualPath = BookStorageDevice.resolveVirtualParentPath(path);
        book.virtualParentPath = virtualPath;

        book.setPageProgress(0);
        book.setFitPolicy(2);
        book.setOrientation(1);
        book.setPageRefreshCount(Integer.MAX_VALUE);
        book.createTick = System.currentTimeMillis();
        // Creating the params stores it at once, and when its ToOne reports that this Book must be
        // written, the params cursor puts the Book first so the link gets a real id. bookParamsId,
        // set next, stays only in memory until this Book is put again.
        BookParamsForObjectBox bookParamsForObjectBox = BookParamsForObjectBox.create(book);
        book.bookParamsId = bookParamsForObjectBox.id;

        return book;
    }

    public static void put(Book book) {
        // Inserts when id is 0; otherwise it overwrites the stored record with the same id.
        App.getBoxStore().boxFor(Book.class).put(book);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setFitPolicy(int fitPolicy) {
        this.fitPolicy = fitPolicy;
    }

    public int getFitPolicy() {
        return fitPolicy;
    }

    public static Book get(long id) {
        return App.getBoxStore().boxFor(Book.class).get(id);
    }

    public static List<Book> getAllInDirectory(String directoryPath) {
        QueryBuilder<Book> bookQueryBuilder = App.getBoxStore().boxFor(Book.class).query();
        // A plain case-sensitive prefix match on the stored path, so books in nested folders match
        // too, and "/sd/Books" also matches "/sd/Books2/x.pdf".
        bookQueryBuilder.startsWith(BookEntityInfo.path, directoryPath, QueryBuilder.StringOrder.CASE_SENSITIVE);
        Query<Book> bookQuery = bookQueryBuilder.build();
        return bookQuery.find();
    }

    public void setPageRefreshCount(int pageRefreshCount) {
        this.pageRefreshCount = pageRefreshCount;
    }

    public static Box<Book> getBox() {
        return App.getBoxStore().boxFor(Book.class);
    }

    public void setCover(byte[] cover) {
        this.cover = cover;
    }

    public byte[] getCover() {
        return cover;
    }

    public int getPageRefreshCount() {
        return pageRefreshCount;
    }

    public static Book get(String path) {
        QueryBuilder<Book> bookQueryBuilder = App.getBoxStore().boxFor(Book.class).query();
        bookQueryBuilder.equal(BookEntityInfo.path, path, QueryBuilder.StringOrder.CASE_SENSITIVE);
        Query<Book> bookQuery = bookQueryBuilder.build();
        // Exact, case-sensitive path match; null when no book has that path.
        return bookQuery.findFirst();
    }

    public static boolean remove(Book book) {
        // Deletes the linked params record by id before the book; the returned flag comes from the
        // Book box alone.
        BookParamsForObjectBox.removeById(book.bookParamsId);
        return App.getBoxStore().boxFor(Book.class).remove(book);
    }

    public static void clearInvaildBooks() {
        List<Book> removeBook = new ArrayList<Book>();

        // Books are gathered first and removed in a second loop. Each goes through remove(), so
        // its params record is deleted too.
        List<Book> books = App.getBoxStore().boxFor(Book.class).getAll();
        for (Book book : books) {
            File file = new File(book.getPath());
            if (!file.exists()) {
                removeBook.add(book);
            }
        }

        for (Book removeBookData : removeBook) {
            remove(removeBookData);
        }
    }
    /**
     * Read-modify-write of the params record; the value is stored at once, with no Book.put
     * needed.
     */
    public void setLastReadTick(long tick) {
        BookParamsForObjectBox bookParamsForObjectBox = BookParamsForObjectBox.get(bookParamsId);
        bookParamsForObjectBox.setLastReadTick(tick);
        BookParamsForObjectBox.put(bookParamsForObjectBox);
    }

    public long getLastReadTick() {
        BookParamsForObjectBox bookParamsForObjectBox = BookParamsForObjectBox.get(bookParamsId);
        long lastReadTick = bookParamsForObjectBox.getLastReadTick();
        // Long.MIN_VALUE is the default in a new params record and marks a book never read; it is
        // returned unchanged either way.
        if (lastReadTick != Long.MIN_VALUE)
            return bookParamsForObjectBox.getLastReadTick();
        return Long.MIN_VALUE;
    }

    // 清除最后阅读的时间
    public void clearLastReadTick() {
        BookParamsForObjectBox bookParamsForObjectBox = BookParamsForObjectBox.get(bookParamsId);
        // Restoring Long.MIN_VALUE puts the book back at the end of compareTo's order.
        bookParamsForObjectBox.setLastReadTick(Long.MIN_VALUE);
        BookParamsForObjectBox.put(bookParamsForObjectBox);
    }

    /**
     * Top and bottom are copied as stored. With the odd/even switch on, parity is taken relative
     * to the params' saved pageIndex: with saved 4, requested 6 keeps left and right, and
     * requested 7 swaps them.
     */
    public CropParams getCropParams(int pageIndex) {
        BookParamsForObjectBox bookParamsForObjectBox = BookParamsForObjectBox.getBox().get(bookParamsId);
        CropParams cropParams = new CropParams();
        cropParams.top = bookParamsForObjectBox.getTopPersent();
        cropParams.bottom = bookParamsForObjectBox.getBottomPersent();
        if (bookParamsForObjectBox.isOddAndEvenPageSwitch()) {
            int currentPageIndex = bookParamsForObjectBox.getPageIndex();
            // 奇数和偶数倒转
            if (currentPageIndex % 2 == pageIndex % 2) {
                cropParams.left = bookParamsForObjectBox.getLeftPersent();
                cropParams.right = bookParamsForObjectBox.getRightPersent();
            } else {
                cropParams.left = bookParamsForObjectBox.getRightPersent();
                cropParams.right = bookParamsForObjectBox.getLeftPersent();
            }
        } else {
            cropParams.left = bookParamsForObjectBox.getLeftPersent();
            cropParams.right = bookParamsForObjectBox.getRightPersent();
        }
        return cropParams;
    }

    /**
     * Writes the flag straight to the params record; hasHiddenBooks and getHiddenBooks query that
     * column.
     */
    public void setHideFromBookSelf(boolean hide) {
        BookParamsForObjectBox bookParamsForObjectBox = BookParamsForObjectBox.get(bookParamsId);
        bookParamsForObjectBox.setHideFromBookSelf(hide);
        BookParamsForObjectBox.put(bookParamsForObjectBox);
    }

    public boolean isHideFromBookSelf() {
        BookParamsForObjectBox bookParamsForObjectBox = BookParamsForObjectBox.get(bookParamsId);
        return bookParamsForObjectBox.isHideFromBookSelf();
    }

    // 获取虚拟路径
    public String getVirtualParentPath() {
        return virtualParentPath;
    }

    /**
     * Returns the whole params record, or null if no record has bookParamsId.
     */
    public BookParamsForObjectBox getCropParamsForObjectBox() {
        return BookParamsForObjectBox.getBox().get(bookParamsId);
    }

    /**
     * Orders by last read tick, newest first. Ticks 200 and 100 give -1 for the 200 book, so it
     * sorts ahead, and never-read books (Long.MIN_VALUE) end up last. Equal ticks give 0.
     */
    @Override
    public int compareTo(Book o) {
        long lastReadTick = getLastReadTick();
        long oLastReadTick = o.getLastReadTick();
        if (lastReadTick == oLastReadTick)
        {
            return 0;
        }
        if (lastReadTick < oLastReadTick)
        {
            return 1;
        }
        return -1;
    }
}
