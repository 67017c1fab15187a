/*
 * Drives the reader's layout and colour panels against a one-page PDF and reads pixels back from
 * PDFView's bitmap. This shows that each setting is both stored in the book's
 * BookParamsForObjectBox and applied to the drawn page. The page is white at its corner and black
 * at its centre, so white() and bar() give two fixed probes whose colours shift with brightness,
 * channel and background settings. The last test calls BitmapProcess directly on one-row bitmaps,
 * where each argument's effect on a known pixel can be traced.
 */
package com.pelrora.zhreader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import app.util.UserSettings;

import com.pelrora.zhreader.activity.PdfViewActivity;
import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.model.BookParamsForObjectBox;
import com.pelrora.zhreader.pdf.PDFView;
import com.pelrora.zhreader.utils.BitmapProcess;
import com.pelrora.zhreader.view.ImageButtonEx;
import com.pelrora.zhreader.view.SeekBarWithButton;
import com.pelrora.zhreader.view.ZSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The layout and colour panels change the drawn page through bitmaplib-jni. */
public class PictureTest extends AppTest {

    /**
     * Set by open() and used by every helper below, so open() must run first in each test that
     * uses them.
     */
    Book book;
    PdfViewActivity activity;
    PDFView pdfView;

    /**
     * Builds a one-page PDF in the device's books root, stores it as a book and opens the reader
     * on its id, then reports window focus gained before any pixels are read.
     */
    void open() throws Exception {
        book = addBook(makePdf(new File(device().getBooksRootPath(), "p.pdf"), 1, false));
        Intent intent = new Intent(app(), PdfViewActivity.class).putExtra("BookId", book.id);
        ActivityController<PdfViewActivity> controller = Robolectric.buildActivity(PdfViewActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        activity = controller.get();
        pdfView = activity.findViewById(R.id.pdf_view);
    }

    /**
     * Reads the stored parameters afresh on each call, so every assertion sees what the panels
     * saved rather than an earlier copy.
     */
    BookParamsForObjectBox params() {
        return BookParamsForObjectBox.get(book.getBookParamsId());
    }

    /** Opens a panel from the page panel's button. */
    View panel(int buttonId) throws Exception {
        // idle() runs the work posted by the click before the options container is read; the
        // opened panel is that container's first child.
        showPagePanel(activity).findViewById(buttonId).performClick();
        idle();
        return ((ViewGroup) activity.findViewById(R.id.options_container)).getChildAt(0);
    }

    /** The increase button of a SeekBarWithButton: its third child. */
    static void increase(View panel, int seekBarId) {
        ((ViewGroup) panel.findViewById(seekBarId)).getChildAt(2).performClick();
    }

    /**
     * A point in the page's margin, white before any setting is changed.
     */
    int white() {
        return pdfView.bitmap.getPixel(2, 2);
    }

    /**
     * The centre pixel lies on the page's black bar, so brightness changes show here.
     */
    int bar() {
        return pdfView.bitmap.getPixel(pdfView.bitmap.getWidth() / 2, pdfView.bitmap.getHeight() / 2);
    }

    @Test
    public void theColourPathChangesThePage() throws Exception {
        open();
        assertEquals(Color.WHITE, white());
        assertEquals(Color.BLACK, bar());

        View layout = panel(R.id.page_seekbar_layout_button);
        assertEquals(View.GONE, layout.findViewById(R.id.dither_checkbox_layout).getVisibility());
        // One press of the increase button sets brightness to 5, and the black bar becomes rgb(5,
        // 5, 5), the value added to each channel.
        increase(layout, R.id.brightness_seekbar);
        assertEquals(5, params().getColorBrightness());
        assertEquals(Color.rgb(5, 5, 5), bar());
        increase(layout, R.id.sharpe_seekbar);
        assertEquals(1, params().getColorSharpe());
        layout.findViewById(R.id.bold_checkbox).performClick();
        assertEquals(1, params().getColorBold());

        View colour = panel(R.id.page_seekbar_color_button);
        // The colour row's second child is its ZSeekBar. A tap at x = 0 sets red to 0, which turns
        // the white corner into rgb(0, 255, 255): red removed, green and blue still full.
        ZSeekBar red = (ZSeekBar) ((ViewGroup) colour.findViewById(R.id.red_color_seekbar)).getChildAt(1);
        tap(red, 0, red.getHeight() / 2f);
        assertEquals(0, params().getRed());
        assertEquals(Color.rgb(0, 255, 255), white());

        SeekBarWithButton background = colour.findViewById(R.id.background_color_seekbar);
        // The first child is the minus button. One press takes the background to 250, and
        // PDFView's background colour becomes the grey rgb(250, 250, 250).
        background.getChildAt(0).performClick();
        assertEquals(250, params().getBackgroundColor());
        assertEquals(Color.rgb(250, 250, 250), pdfView.backgroundColor);
        // the tinted minus and plus icons still differ
        assertFalse(drawn(background.getChildAt(0)).sameAs(drawn(background.getChildAt(2))));
        ImageButtonEx minus = (ImageButtonEx) background.getChildAt(0);
        minus.setBackgroundColor(Color.RED);
        // A background colour set on the button is drawn at its top-left corner.
        assertEquals(Color.RED, drawn(minus).getPixel(0, 0));
    }

    /**
     * Renders a view at its laid-out size onto a new ARGB bitmap so its pixels can be compared;
     * createBitmap rejects a zero width or height, so the view must already be laid out.
     */
    static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void einkModeHidesTheColourRowsAndDithers() throws Exception {
        // Set before open(), so the panels are built in e-ink mode from the start.
        UserSettings.setEinkMode(true);
        open();
        View colour = panel(R.id.page_seekbar_color_button);
        // In e-ink mode the red and blue rows are hidden and, unlike the default case, the dither
        // row is shown.
        assertEquals(View.GONE, colour.findViewById(R.id.red_color_seekbar_layout).getVisibility());
        assertEquals(View.GONE, colour.findViewById(R.id.blue_color_seekbar_layout).getVisibility());

        View layout = panel(R.id.page_seekbar_layout_button);
        assertEquals(View.VISIBLE, layout.findViewById(R.id.dither_checkbox_layout).getVisibility());
        layout.findViewById(R.id.dither_checkbox).performClick();
        assertTrue(params().isColorDither());
        // With dithering on, every page pixel must be pure black or pure white; a single grey
        // fails the loop.
        Bitmap page = pdfView.bitmap;
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        for (int pixel : pixels) {
            assertTrue(pixel == Color.BLACK || pixel == Color.WHITE);
        }
    }

    /**
     * A one-row bitmap holding the given pixels left to right, so array indexes in the tests are x
     * positions.
     */
    static Bitmap bitmap(int... pixels) {
        Bitmap bitmap = Bitmap.createBitmap(pixels.length, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, pixels.length, 0, 0, pixels.length, 1);
        return bitmap;
    }

    static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), 1);
        return pixels;
    }

    @Test
    public void theNativeFunctionsAdjustPixels() {
        int grey = Color.rgb(100, 100, 100);
        int[] row = {Color.WHITE, Color.WHITE, grey, Color.BLACK, Color.WHITE, Color.rgb(200, 100, 50)};

        Bitmap b = bitmap(row);
        // Zero sharpen and brightness, full 255 channel scales and no bold leave every pixel
        // unchanged; handleFast with all zeros does the same.
        BitmapProcess.handle(b, 0, 0, 255, 255, 255, 0);
        assertArrayEquals(row, pixels(b));
        BitmapProcess.handleFast(b, 0, 0, 0);
        assertArrayEquals(row, pixels(b));

        b = bitmap(row);
        // Brightness 20 is added to each channel: grey 100 becomes 120 and black 0 becomes 20.
        BitmapProcess.handle(b, 0, 20, 255, 255, 255, 0);
        assertEquals(Color.rgb(120, 120, 120), pixels(b)[2]);
        assertEquals(Color.rgb(20, 20, 20), pixels(b)[3]);

        b = bitmap(row);
        // The channel values scale each colour by value/255. For (200, 100, 50), red stays 200,
        // green gives 100 × 128 / 255 ≈ 50 and blue gives 50 × 0 / 255 = 0.
        BitmapProcess.handle(b, 0, 0, 255, 128, 0, 0);
        assertEquals(Color.rgb(200, 50, 0), pixels(b)[5]);

        b = bitmap(row);
        // Sharpen 2 pushes the grey between white and black further from its neighbours, so its
        // red falls below 100, while black stays black.
        BitmapProcess.handle(b, 2, 0, 255, 255, 255, 0);
        int[] sharp = pixels(b);
        assertTrue(Color.red(sharp[2]) < 100);
        assertEquals(Color.BLACK, sharp[3]);

        b = bitmap(row);
        // Bold 1 spreads dark pixels by one place. Index 1 takes the grey of index 2, indexes 2
        // and 4 take the black of index 3, and index 0, with only white beside it, stays white.
        BitmapProcess.handleFast(b, 0, 0, 1);
        int[] bold = pixels(b);
        assertEquals(grey, bold[1]);
        assertEquals(Color.BLACK, bold[2]);
        assertEquals(Color.BLACK, bold[4]);
        assertEquals(Color.WHITE, bold[0]);

        // Dark 30 must become black and light 220 white; the two greys may go either way, but only
        // pure black or white may remain.
        b = bitmap(Color.rgb(30, 30, 30), Color.rgb(220, 220, 220), grey, grey);
        BitmapProcess.ditherToGray(b);
        int[] dithered = pixels(b);
        assertEquals(Color.BLACK, dithered[0]);
        assertEquals(Color.WHITE, dithered[1]);
        for (int pixel : dithered) {
            assertTrue(pixel == Color.BLACK || pixel == Color.WHITE);
        }
    }
}
