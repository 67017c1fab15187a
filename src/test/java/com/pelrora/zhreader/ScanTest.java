/*
 * Fills the first device's books root with PDFs and other files, presses the shelf's add button
 * and waits for the scan. It then checks which files were stored as books, with what title and
 * cover. The scan finishes asynchronously, so awaitScan polls the activity's show mode while
 * idling the main looper to handle the work posted back. The second test adds a second device so
 * the scan covers two roots, and counts the process's open descriptors to see that unreadable
 * files are released.
 */
package com.pelrora.zhreader;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.scan.BookScanner;
import app.scan.BookShelf;
import app.scan.BookShelfManager;

import com.pelrora.zhreader.activity.BookSelfActivity;
import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.model.BookStorageDevice;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The shelf's add button scans every device's books root. */
public class ScanTest extends AppTest {

    /** Idles the main looper until the scan has finished and the shelf is back in show mode. */
    public static void awaitScan(BookSelfActivity activity) throws InterruptedException {
        // At most 600 rounds of 20 ms, about 12 seconds; the final assertion fails the test if
        // show mode never returns.
        for (int i = 0; i < 600 && !activity.isShowMode(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(activity.isShowMode());
    }

    @Test
    public void theAddButtonStoresEachNewPdfWithACover() throws Exception {
        setAllFilesAccess(true);
        File root = new File(device().getBooksRootPath());
        makePdf(new File(root, "a.pdf"), 2, false);
        // An upper-case extension inside a sub folder must still be found.
        makePdf(new File(root, "sub/B.PDF"), 1, false);
        // A hidden folder, a hidden file name and, below, a non-PDF file must all be skipped.
        makePdf(new File(root, ".hidden/c.pdf"), 1, false);
        makePdf(new File(root, ".d.pdf"), 1, false);
        Files.write(new File(root, "notes.txt").toPath(), new byte[]{1, 2});
        // Stored before the scan with cover {1}; the scan must leave a known book's record as it
        // is.
        Book known = addBook(makePdf(new File(root, "known.pdf"), 1, false));

        BookSelfActivity activity = Robolectric.buildActivity(BookSelfActivity.class).setup().get();
        RecyclerView shelf = activity.bookFragment.getView().findViewById(R.id.recyclerView);
        assertEquals(1, shelf.getAdapter().getItemCount());
        activity.findViewById(R.id.btn_add_book).performClick();
        assertTrue(activity.isScanning());
        awaitScan(activity);

        assertNotNull(activity.scanDialog);
        assertFalse(activity.scanDialog.isShowing());
        Book a = Book.get(new File(root, "a.pdf").getAbsolutePath());
        // The title is the file name without its extension.
        assertEquals("a", a.getTitle());
        assertEquals((byte) 0xFF, a.getCover()[0]);
        assertEquals((byte) 0xD8, a.getCover()[1]);
        // The stored cover decodes as an image whose pixel (1, 1) has red above 240.
        assertTrue(Color.red(BitmapFactory.decodeByteArray(a.getCover(), 0, a.getCover().length).getPixel(1, 1)) > 240);
        assertEquals("B", Book.get(new File(root, "sub/B.PDF").getAbsolutePath()).getTitle());
        assertNull(Book.get(new File(root, ".hidden/c.pdf").getAbsolutePath()));
        assertNull(Book.get(new File(root, ".d.pdf").getAbsolutePath()));
        assertNull(Book.get(new File(root, "notes.txt").getAbsolutePath()));
        assertArrayEquals(new byte[]{1}, Book.get(known.id).getCover());
        // known, a and B: three books in all.
        assertEquals(3, Book.getBox().count());

        // the shelf reloaded: the device folder now holds the root's books and the sub folder
        shelf = activity.bookFragment.getView().findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, shelf.getVisibility());
        // Entering folder 0 lists the root's two books plus the sub folder, three entries.
        BookShelfManager.getInstance().enterFolder(0);
        assertEquals(3, BookShelfManager.getInstance().getCount());
        assertEquals(0, BookShelf.getInstance().size());

        // a scan cancelled by back leaves the next one working
        activity.findViewById(R.id.btn_add_book).performClick();
        // Back right after the start cancels the scan; show mode must still come back for the next
        // scan to run.
        activity.onBackPressed();
        awaitScan(activity);
        makePdf(new File(root, "later.pdf"), 1, false);
        activity.findViewById(R.id.btn_add_book).performClick();
        awaitScan(activity);
        assertNotNull(Book.get(new File(root, "later.pdf").getAbsolutePath()));
    }

    @Test
    public void filesThatCannotBeReadAreClosedAndSkipped() throws Exception {
        setAllFilesAccess(true);
        File root = new File(device().getBooksRootPath());
        for (int i = 0; i < 5; i++) {
            // Zero-page PDFs and two-byte files both fail to open, ten failures in all.
            makePdf(new File(root, "bad" + i + ".pdf"), 0, false);
            Files.write(new File(root, "broken" + i + ".pdf").toPath(), new byte[]{1, 2});
        }
        File card = new File(root.getParentFile(), "card");
        // A second device root beside the first, type 1, so the scan walks two roots.
        BookStorageDevice.create(card.getPath(), 1);
        makePdf(new File(card, "good.pdf"), 1, false);

        BookSelfActivity activity = Robolectric.buildActivity(BookSelfActivity.class).setup().get();
        // Counts the process's open file descriptors through /proc/self/fd before the scan.
        int open = new File("/proc/self/fd").list().length;
        activity.findViewById(R.id.btn_add_book).performClick();
        awaitScan(activity);
        // Fewer than five new descriptors after ten failed files, so the failed files do not each
        // stay open.
        assertTrue(new File("/proc/self/fd").list().length < open + 5);
        assertNotNull(Book.get(new File(card, "good.pdf").getAbsolutePath()));
        assertEquals(1, Book.getBox().count());

        BookScanner stopped = BookScanner.getInstance();
        stopped.stopScan();
        // After stopScan on the shared scanner, scanPaths with an empty list returns false.
        assertFalse(stopped.scanPaths(new ArrayList<>()));
    }
}
