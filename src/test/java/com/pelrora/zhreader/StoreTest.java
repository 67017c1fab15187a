/*
 * Tests the ObjectBox-backed model through its static queries: book writes a PDF under the
 * device's books root and stores it with addBook, and each test reads back Book,
 * BookParamsForObjectBox and BookStorageDevice records. Every book is linked to one params record,
 * so adding, hiding, reading and removing are checked on both sides.
 */
package com.pelrora.zhreader;

import app.pdf.CropParams;

import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.model.BookParamsForObjectBox;
import com.pelrora.zhreader.model.BookStorageDevice;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The ObjectBox store that App.onCreate builds, through the model classes. */
public class StoreTest extends AppTest {

    File root() {
        return new File(device().getBooksRootPath());
    }

    Book book(String path) throws IOException {
        return addBook(makePdf(new File(root(), path), 1, false));
    }

    @Test
    public void aBookIsStoredWithItsLinkedParams() throws IOException {
        Book book = book("dir/novel.tar.pdf");
        Book stored = Book.get(book.id);
        // Only the last extension is cut from the file name: novel.tar.pdf gives the title
        // novel.tar.
        assertEquals("novel.tar", stored.getTitle());
        assertEquals(2, stored.getFitPolicy());
        assertEquals(Integer.MAX_VALUE, stored.getPageRefreshCount());
        BookParamsForObjectBox params = BookParamsForObjectBox.get(stored.getBookParamsId());
        assertEquals(book.id, params.bookToOne.getTargetId());
        assertEquals(book.getPath(), params.bookToOne.getTarget().getPath());
        assertEquals(255, params.getRed());
        assertEquals(Long.MIN_VALUE, stored.getLastReadTick());

        assertEquals(book.id, Book.get(book.getPath()).id);
        // Path lookup is exact: the upper-cased path finds nothing.
        assertNull(Book.get(book.getPath().toUpperCase()));
        // The virtual parent is the device's virtual path, a colon, then the folder part: dir for
        // dir/novel.tar.pdf.
        assertEquals(device().getVirtualPath() + ":dir", stored.getVirtualParentPath());
    }

    @Test
    public void directoryQueriesMatchThePathPrefix() throws IOException {
        book("a/1.pdf");
        book("a/b/2.pdf");
        book("c/3.pdf");
        // A folder query includes subfolders: a holds a/1.pdf and a/b/2.pdf, the root holds all
        // three, the missing folder d none.
        assertEquals(2, Book.getAllInDirectory(new File(root(), "a").getPath()).size());
        assertEquals(3, Book.getAllInDirectory(root().getPath()).size());
        assertEquals(0, Book.getAllInDirectory(new File(root(), "d").getPath()).size());
    }

    @Test
    public void hiddenAndRecentQueries() throws IOException {
        Book shown = book("1.pdf");
        Book hidden = book("2.pdf");
        // compareTo gives 0 for two unread books at different paths, so it does not tell them
        // apart by path.
        assertEquals(0, shown.compareTo(hidden));
        assertFalse(BookParamsForObjectBox.hasHiddenBooks());
        assertTrue(BookParamsForObjectBox.getNeverReadBooks().isEmpty());

        hidden.setHideFromBookSelf(true);
        shown.setLastReadTick(42);
        assertTrue(BookParamsForObjectBox.hasHiddenBooks());
        assertEquals(hidden.id, BookParamsForObjectBox.getHiddenBooks().get(0).id);
        // getNeverReadBooks returns the books whose read tick was set: none for fresh books, the
        // one given tick 42 here, and none again after clearLastReadTick.
        List<Book> recent = BookParamsForObjectBox.getNeverReadBooks();
        assertEquals(1, recent.size());
        assertEquals(shown.id, recent.get(0).id);

        shown.clearLastReadTick();
        assertTrue(BookParamsForObjectBox.getNeverReadBooks().isEmpty());
    }

    @Test
    public void removingABookRemovesItsParamsAndMissingFilesAreCleared() throws IOException {
        Book removed = book("1.pdf");
        Book gone = book("2.pdf");
        Book kept = book("3.pdf");
        assertTrue(Book.remove(removed));
        assertNull(Book.get(removed.id));
        assertNull(BookParamsForObjectBox.get(removed.getBookParamsId()));

        assertTrue(new File(gone.getPath()).delete());
        // With gone's file deleted from disk, clearInvaildBooks drops its book and params and
        // keeps kept, whose file still exists.
        Book.clearInvaildBooks();
        assertNull(Book.get(gone.id));
        assertNull(BookParamsForObjectBox.get(gone.getBookParamsId()));
        assertEquals(kept.id, Book.getBox().getAll().get(0).id);
        assertEquals(1, BookParamsForObjectBox.getBox().count());
    }

    @Test
    public void cropParamsSwapLeftAndRightOnPagesOfTheOtherParity() throws IOException {
        Book book = book("1.pdf");
        BookParamsForObjectBox params = book.getCropParamsForObjectBox();
        params.setLeftPersent(0.1f);
        params.setRightPersent(0.2f);
        params.setTopPersent(0.3f);
        // Page index 4 is even, so page 7 has the other parity and page 6 the same; with the
        // switch off both use left 0.1 and right 0.2 as set.
        params.setPageIndex(4);
        BookParamsForObjectBox.put(params);
        CropParams odd = book.getCropParams(7);
        assertEquals(0.1f, odd.left, 0);
        assertEquals(0.2f, odd.right, 0);

        params.setOddAndEvenPageSwitch(true);
        BookParamsForObjectBox.put(params);
        // With the switch on, page 7 gets left and right swapped, 0.2 and 0.1, while top keeps
        // 0.3; page 6 keeps them as set.
        odd = book.getCropParams(7);
        assertEquals(0.2f, odd.left, 0);
        assertEquals(0.1f, odd.right, 0);
        assertEquals(0.3f, odd.top, 0);
        CropParams even = book.getCropParams(6);
        assertEquals(0.1f, even.left, 0);
        assertEquals(0.2f, even.right, 0);
    }

    @Test
    public void storageDevicesMapPathsToVirtualPaths() {
        BookStorageDevice internal = BookStorageDevice.create("/sd", 0);
        BookStorageDevice external = BookStorageDevice.create("/ext", 1);
        // Type 0 gives the fixed internal name; each type 1 device gets its own 外置存储 name, so /ext
        // and /ext2 differ.
        assertEquals("内置存储", internal.getVirtualPath());
        assertTrue(external.getVirtualPath().startsWith("外置存储 "));
        assertNotEquals(external.getVirtualPath(), BookStorageDevice.create("/ext2", 1).getVirtualPath());
        assertEquals(external.id, BookStorageDevice.getByRootPath("/ext").id);
        assertNull(BookStorageDevice.getByRootPath("/other"));
        assertEquals(3, BookStorageDevice.getAll().size());

        // A path is made relative to the device whose root it starts with: the root itself gives
        // /, a file below it the virtual path, a colon and the rest, and a path under no device an
        // empty string.
        assertEquals("/", BookStorageDevice.toVirtualPath("/sd"));
        assertEquals("内置存储:Books/a.pdf", BookStorageDevice.toVirtualPath("/sd/Books/a.pdf"));
        assertEquals("", BookStorageDevice.toVirtualPath("/other/a.pdf"));
        // The virtual parent drops the file name; a file straight in a device root gives the
        // device's virtual path with no colon.
        assertEquals("内置存储:Books/x", BookStorageDevice.resolveVirtualParentPath("/sd/Books/x/a.pdf"));
        assertEquals("内置存储", BookStorageDevice.resolveVirtualParentPath("/sd/a.pdf"));
        assertEquals(external.getVirtualPath(), BookStorageDevice.resolveVirtualParentPath("/ext/a.pdf"));
    }
}
