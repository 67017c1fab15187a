/*
 * Base class and helpers for the Robolectric tests. Before each test an external directory is
 * added to the shadow environment. After each test the scanner's executor is stopped, the scanner,
 * shelf and bus singletons are cleared, and the box store is closed, so the next test builds them
 * afresh. The static helpers create input, such as PDFs, stored books and the storage device. They
 * also drive the UI: idling the main looper, touching views, laying out lists and searching the
 * view tree for text.
 */
package com.pelrora.zhreader;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.scan.BookScanner;
import app.scan.BookShelf;
import app.scan.BookShelfManager;
import app.util.DeviceUtils;

import com.pelrora.zhreader.application.App;
import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.model.BookStorageDevice;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Runs every test on the app that the manifest starts, with its real store, and resets the
 * process-wide singletons afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The external storage that a device has, for the all-files access check. */
    @Before
    public void addExternalStorage() {
        ShadowEnvironment.addExternalDir("storage");
    }

    @After
    public void resetApp() {
        // The executor is shut down before the instance is dropped, so queued scan tasks don't
        // start after the test.
        BookScanner scanner = BookScanner.instance;
        if (scanner != null) {
            scanner.executor.shutdownNow();
        }
        BookScanner.instance = null;
        BookShelfManager.instance = null;
        BookShelf.instance = null;
        // Clearing EventBus's static default makes getDefault build a new bus, dropping
        // subscribers registered during this test.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The store is closed only after the scanner has been told to stop.
        App.getBoxStore().close();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void setAllFilesAccess(boolean granted) {
        AppOpsManager appOps = app().getSystemService(AppOpsManager.class);
        // The mode is set for the app's own uid and package. MODE_ERRORED makes the check read as
        // not granted.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app().getApplicationInfo().uid,
                app().getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** The storage device that the launch screen stores for the first storage root. */
    public static BookStorageDevice device() {
        String root = DeviceUtils.getExternalStorageRoots()[0];
        BookStorageDevice device = BookStorageDevice.getByRootPath(root);
        // A device already stored for the first root is reused, so repeated calls don't create
        // another.
        return device != null ? device : BookStorageDevice.create(root, 0);
    }

    /**
     * Writes a PDF: page i is 200 + 100 * i points wide and 300 points high, with a black bar
     * across its middle. With outline, "Chapter 1" (page 0) holds "Section 1.1" (page 1), and
     * "Chapter 2" points at the last page.
     */
    public static File makePdf(File file, int pages, boolean outline) throws IOException {
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                // With 3 pages the widths are 200, 300 and 400 points, so each page has its own
                // size.
                PDPage page = new PDPage(new PDRectangle(200 + 100 * i, 300));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    // The bar runs the full width from y 140 to 160, the middle 20 of the 300
                    // points.
                    content.addRect(0, 140, 200 + 100 * i, 20);
                    content.fill();
                }
            }
            if (outline) {
                PDDocumentOutline root = new PDDocumentOutline();
                PDOutlineItem chapter1 = item(document, "Chapter 1", 0);
                // Section 1.1 points at page 1, so an outline needs at least two pages.
                chapter1.addLast(item(document, "Section 1.1", 1));
                root.addLast(chapter1);
                root.addLast(item(document, "Chapter 2", pages - 1));
                document.getDocumentCatalog().setDocumentOutline(root);
            }
            document.save(file);
        }
        return file;
    }

    private static PDOutlineItem item(PDDocument document, String title, int page) {
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        item.setDestination(document.getPage(page));
        return item;
    }

    /** Stores a book for the file as a scan does, with a one-pixel cover. */
    public static Book addBook(File file) {
        Book book = Book.create(file);
        // A cover is set because the list adapter reads cover.length for every book row.
        book.setCover(new byte[]{1});
        Book.put(book);
        return book;
    }

    public static void idle() {
        // Runs the main looper's tasks that are due now, without moving its clock.
        shadowOf(getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        // Moves the main looper's clock ahead by ms, running tasks that fall due on the way.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A short touch, as PDFView and the seek bars read it: PDFView times it by the wall clock. */
    public static void tap(View view, float x, float y) throws InterruptedException {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The real sleep makes the wall-clock gap match the 100 ms between the two events' times.
        Thread.sleep(100);
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets what the tap posted run before the caller checks the result.
        idle();
    }

    /** A tap in the reader's middle opens the page panel; a first tap closes open panels. */
    public static View showPagePanel(Activity reader) throws InterruptedException {
        View pdfView = reader.findViewById(R.id.pdf_view);
        // The extra tap is needed only while the action bar is visible.
        if (reader.findViewById(R.id.actionBar).getVisibility() == View.VISIBLE) {
            tap(pdfView, pdfView.getWidth() / 2f, pdfView.getHeight() / 2f);
        }
        tap(pdfView, pdfView.getWidth() / 2f, pdfView.getHeight() / 2f);
        return reader.findViewById(R.id.options_container);
    }

    public static PopupWindow latestPopup() {
        // Null until a popup has been shown, which the delete check relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list's rows after layout; the list must be laid out first. */
    public static View row(RecyclerView list, int position) {
        // Measuring at 320 by 2000 pixels and laying out creates and binds holders for the rows
        // that fit. A row beyond that height has no holder and gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public static boolean shows(View root, String text) {
        // isShown also needs every ancestor to be visible, so text in a hidden parent doesn't
        // count.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)
                && root.isShown()) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
