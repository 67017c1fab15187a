/*
 * Opens PdfViewActivity on PDFs built for each test and checks page turns, stored progress, volume
 * keys, failure cases, and the outline, crop, fit and orientation panels. Each test first calls
 * one of the open methods, which fill the shared book, activity, pdfView and controller fields the
 * helpers rely on. The three-page document has a square second page and a 4:3 third page, so the
 * rendered bitmap's aspect ratio tells the pages apart. Stored results are read back through
 * Book.get or BookParamsForObjectBox.get to see what the reader saved.
 */
package com.pelrora.zhreader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.pdf.PdfDocumentHolder;
import app.util.DeviceUtils;
import app.util.UserSettings;

import com.pelrora.zhreader.activity.PdfViewActivity;
import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.model.BookParamsForObjectBox;
import com.pelrora.zhreader.pdf.PDFView;
import com.pelrora.zhreader.view.CropImageView;
import com.pelrora.zhreader.view.RadioImageViewGroup;
import com.pelrora.zhreader.view.ZSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader, its outline, crop, fit and orientation panels, on PDFs made for the run. */
public class ReaderTest extends AppTest {

    /**
     * Filled by the open methods; controller is kept so a test can send later lifecycle events
     * such as another focus change.
     */
    Book book;
    PdfViewActivity activity;
    PDFView pdfView;
    ActivityController<PdfViewActivity> controller;

    /** Opens a three-page book at page index pageIndex, as a tap on the shelf does. */
    PdfViewActivity open(boolean outline, int pageIndex) throws Exception {
        // The page index is stored before the reader opens, so the reader starts on that page.
        book = addBook(makePdf(new File(device().getBooksRootPath(), "reader.pdf"), 3, outline));
        book.setPageIndex(pageIndex);
        Book.put(book);
        return open(new Intent(app(), PdfViewActivity.class).putExtra("BookId", book.id));
    }

    PdfViewActivity open(Intent intent) {
        controller = Robolectric.buildActivity(PdfViewActivity.class, intent).setup();
        activity = controller.get();
        // A missing or unknown book finishes during setup; focus and the view lookup are then
        // skipped, leaving pdfView unset.
        if (!activity.isFinishing()) {
            controller.windowFocusChanged(true);
            pdfView = activity.findViewById(R.id.pdf_view);
        }
        return activity;
    }

    /**
     * Reads the book back from storage each time, so progress written by the reader is seen.
     */
    Book stored() {
        return Book.get(book.id);
    }

    /**
     * Taps at a fraction of the view's width on its vertical middle; in these tests 0.9 turns
     * forward and 0.1 turns back.
     */
    void tapAt(float fraction) throws InterruptedException {
        tap(pdfView, pdfView.getWidth() * fraction, pdfView.getHeight() / 2f);
    }

    @Test
    public void tapsTurnPagesAndStoreTheProgress() throws Exception {
        open(false, 1);
        Bitmap page1 = pdfView.bitmap;
        // Page index 1 is the square page, so the bitmap's width-to-height ratio is 1 within 0.02.
        assertEquals(1f, page1.getWidth() / (float) page1.getHeight(), 0.02f);
        // the square page fits the portrait screen's width
        assertEquals(DeviceUtils.getScreenWidthPx(), page1.getWidth());
        // Long.MIN_VALUE marks a book with no read time; opening must replace it.
        assertTrue(stored().getLastReadTick() != Long.MIN_VALUE);

        // focus gained again reopens the document and closes the one opened before
        PdfDocumentHolder first = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "pages"), "pdfFile");
        controller.windowFocusChanged(true);
        // After the second focus event the first holder's descriptor is no longer valid and the
        // page index is unchanged.
        assertFalse(first.descriptor.getFileDescriptor().valid());
        assertEquals(1, stored().getPageIndex());

        tapAt(0.9f);
        assertEquals(2, stored().getPageIndex());
        // The stored progress fits (index + 1) × 100 / 3 in whole numbers: index 2 gives 100, and
        // index 0 below gives 33.
        assertEquals(100, stored().getPageProgress());
        // Page index 2 is the 4:3 page.
        assertEquals(4 / 3f, pdfView.bitmap.getWidth() / (float) pdfView.bitmap.getHeight(), 0.02f);
        tapAt(0.9f);
        // A forward tap on the last page leaves the index as it is and only toasts.
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());

        tapAt(0.1f);
        tapAt(0.1f);
        assertEquals(0, stored().getPageIndex());
        assertEquals(33, stored().getPageProgress());
        tapAt(0.1f);
        assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());

        View panel = showPagePanel(activity);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        ZSeekBar seekBar = panel.findViewById(R.id.page_seekbar);
        // A tap at the seek bar's right end jumps to the last page, and the title shows it 1-based
        // as 3/3.
        tap(seekBar, seekBar.getWidth(), seekBar.getHeight() / 2f);
        assertEquals(2, stored().getPageIndex());
        assertEquals("3/3", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());

        // The first back press only hides the page panel; the second finishes the activity with
        // RESULT_CANCELED.
        activity.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void volumeKeysTurnPagesOnlyWhenTheSettingIsOn() throws Exception {
        open(false, 0);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        // The volume setting is off at this point, so volume down leaves the page alone.
        activity.dispatchKeyEvent(down);
        assertEquals(0, stored().getPageIndex());

        UserSettings.setVolumeTurnPage(true);
        activity.dispatchKeyEvent(down);
        // With the setting on, volume down turns forward and volume up turns back.
        assertEquals(1, stored().getPageIndex());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, stored().getPageIndex());
    }

    @Test
    public void aMissingOrUnknownBookFinishes() {
        // No BookId extra at all, then an id with no stored book: both make the activity finish
        // during setup.
        assertTrue(open(new Intent(app(), PdfViewActivity.class)).isFinishing());
        assertTrue(open(new Intent(app(), PdfViewActivity.class).putExtra("BookId", 99L)).isFinishing());
    }

    @Test
    public void aMissingFileShowsNoPageAndIsNotCreated() throws Exception {
        File file = makePdf(new File(device().getBooksRootPath(), "my book.pdf"), 1, false);
        book = addBook(file);
        // Deleted after the book is stored, so the record points to a file that is gone.
        assertTrue(file.delete());
        open(new Intent(app(), PdfViewActivity.class).putExtra("BookId", book.id));
        assertNull(pdfView.bitmap);
        // Opening the reader does not create the file again.
        assertFalse(file.exists());
    }

    @Test
    public void theOutlineExpandsAndJumpsToPages() throws Exception {
        open(true, 0);
        showPagePanel(activity).findViewById(R.id.page_seekbar_bookmark_button).performClick();
        idle();
        View dialog = latestPopup().getContentView();
        RecyclerView list = dialog.findViewById(R.id.book_catalog_list);
        // Only the two top-level entries are listed until one is expanded.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Chapter 1", text(row(list, 0), R.id.textview_title));

        // The icon toggles expansion; the child row is inserted right after its parent, which
        // shifts later rows down by one.
        row(list, 0).findViewById(R.id.imageview_icon).performClick();
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Section 1.1", text(row(list, 1), R.id.textview_title));
        assertEquals("2", text(row(list, 1), R.id.textview_count));

        // Tapping an entry's title jumps to its page, index 2 here, and dismisses the popup.
        row(list, 2).findViewById(R.id.textview_title).performClick();
        idle();
        assertEquals(2, stored().getPageIndex());
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void aBookWithoutOutlineShowsTheHint() throws Exception {
        open(false, 0);
        showPagePanel(activity).findViewById(R.id.page_seekbar_bookmark_button).performClick();
        View dialog = latestPopup().getContentView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.book_catalog_empty_textview).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.book_catalog_list).getVisibility());
    }

    @Test
    public void cropStoresTheFractionsAndRendersTheCroppedPage() throws Exception {
        open(false, 0);
        // The left fraction is stored after the reader has opened, so the shown page is still
        // uncropped and uncropped is the full page's ratio. The crop panel, opened later, reads
        // the stored 0.1.
        BookParamsForObjectBox params = BookParamsForObjectBox.get(book.getBookParamsId());
        params.setLeftPersent(0.1f);
        BookParamsForObjectBox.put(params);
        float uncropped = pdfView.bitmap.getWidth() / (float) pdfView.bitmap.getHeight();

        showPagePanel(activity).findViewById(R.id.page_seekbar_crop_button).performClick();
        idle();
        View panel = activity.findViewById(R.id.crop_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        CropImageView crop = activity.findViewById(R.id.crop_panel_image_view);
        // The crop rectangle's left edge sits 10% into the image width, and its right edge lies on
        // the image's right edge within half a pixel.
        assertEquals(0.1f, (crop.cropRect.left - crop.imageRect.left) / crop.imageRect.width(), 0.01f);
        assertEquals(crop.imageRect.right, crop.cropRect.right, 0.5f);

        // drags the right edge in by a twentieth of the page
        float y = crop.cropRect.centerY();
        // One pixel inside the right edge, so the touch grabs that edge.
        float x = crop.imageRect.right - 1;
        float to = crop.imageRect.right - crop.imageRect.width() * 0.05f;
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, y, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, y, 0));
        // the right edge dragged past the left one stays where it was
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, to - 1, y, 0));
        // A full image width left of the crop's left edge, so this move would put the right edge
        // before the left one.
        float past = crop.cropRect.left - crop.imageRect.width();
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, past, y, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, past, y, 0));
        assertEquals(to, crop.cropRect.right, 0.5f);
        // the page's bar is drawn opaque on every frame
        PictureTest.drawn(crop);
        // The second drawing is read, so the bar must still be opaque black after a first frame
        // has been drawn.
        assertEquals(Color.BLACK, PictureTest.drawn(crop).getPixel((int) crop.cropRect.centerX(), (int) crop.imageRect.centerY()));
        ((CheckBox) activity.findViewById(R.id.crop_panel_range_flag)).setChecked(true);
        // Saving with the range flag checked stores it as the odd-and-even page switch and hides
        // the panel.
        activity.findViewById(R.id.crop_panel_save_button).performClick();

        params = BookParamsForObjectBox.get(book.getBookParamsId());
        assertEquals(0.1f, params.getLeftPersent(), 0.01f);
        assertEquals(0.05f, params.getRightPersent(), 0.01f);
        assertTrue(params.isOddAndEvenPageSwitch());
        assertEquals(View.GONE, panel.getVisibility());
        // The kept width is 1 − 0.1 − 0.05 = 0.85, so the new ratio is about 0.85 times the
        // uncropped one.
        float cropped = 1 - params.getLeftPersent() - params.getRightPersent();
        assertEquals(uncropped * cropped, pdfView.bitmap.getWidth() / (float) pdfView.bitmap.getHeight(), 0.02f);

        showPagePanel(activity).findViewById(R.id.page_seekbar_crop_button).performClick();
        // Reset puts the crop rectangle back onto the whole image.
        activity.findViewById(R.id.crop_panel_reset_button).performClick();
        assertEquals(crop.imageRect, crop.cropRect);
    }

    @Test
    public void fitAndOrientationAreStoredAndApplied() throws Exception {
        open(false, 2);
        // On the 4:3 page, the scale under the initial fit is kept for comparison with fit to
        // height.
        float bothScale = pdfView.scale;
        showPagePanel(activity).findViewById(R.id.page_seekbar_fit_button).performClick();
        RadioImageViewGroup fit = activity.findViewById(R.id.fit_panel_radio_group);
        fit.findViewById(R.id.fit_panel_height_radio).performClick();
        // The height radio stores fit policy 1 on the book and on the view, and the page is scaled
        // again.
        assertEquals(1, stored().getFitPolicy());
        assertEquals(1, pdfView.fitPolicy);
        assertNotEquals(bothScale, pdfView.scale, 0.001f);

        showPagePanel(activity).findViewById(R.id.page_seekbar_orientation_button).performClick();
        RadioImageViewGroup orientation = activity.findViewById(R.id.orientation_panel_radio_group);
        orientation.findViewById(R.id.orientation_panel_landscape).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, stored().getOrientation());
        // Landscape is stored on the book and requested from the activity right away.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
