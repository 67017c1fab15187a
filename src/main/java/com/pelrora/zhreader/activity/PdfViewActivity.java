/*
 * Shows a PDF book one page at a time: PdfPages renders the current page through a PageCache over
 * a PdfDocumentHolder, and PDFView draws it after processBitmap applies the book's stored image
 * settings. Taps on the left or right edge of the screen, or hardware keys, turn pages. A middle
 * tap or Enter shows the action bar and a seek-bar panel, whose buttons swap in the color, layout,
 * fit and orientation panels or open the crop panel and bookmark dialog. Every setting change is
 * written at once through BookParamsForObjectBox or Book.put, and every page move saves the page
 * index and progress. The document is opened in onWindowFocusChanged, not in onCreate, so pages
 * stays null until the window first gains focus.
 */
package com.pelrora.zhreader.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookshelf.adapter.CatalogAdapter;
import app.data.book.BookmarkNode;
import app.data.book.PlaceholderStub;
import app.data.book.ValueHolder;
import app.pdf.CropParams;
import app.pdf.PdfDocumentHolder;
import app.scan.PageCache;
import app.util.DeviceUtils;
import app.util.UserSettings;
import app.ui.lib.widget.popup.dialog.ConfirmDialog;

import com.pelrora.zhreader.R;
import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.model.BookParamsForObjectBox;
import com.pelrora.zhreader.pdf.PDFView;
import com.pelrora.zhreader.utils.BitmapProcess;
import com.pelrora.zhreader.view.ActionBarView;
import com.pelrora.zhreader.view.CheckBoxEx;
import com.pelrora.zhreader.view.CropImageView;
import com.pelrora.zhreader.view.ImageButtonEx;
import com.pelrora.zhreader.view.RadioImageView;
import com.pelrora.zhreader.view.RadioImageViewGroup;
import com.pelrora.zhreader.view.SeekBarWithButton;
import com.pelrora.zhreader.view.ZSeekBar;
import com.shockwave.pdfium.PdfDocument;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PdfViewActivity extends BaseActivity {
    public static final String TAG = PdfViewActivity.class.getSimpleName();
    /**
     * Held as a field so the anonymous listeners and runnables below can build toasts and adapters
     * without qualifying the outer instance.
     */
    private Context context = this;
    private Book book;
    /**
     * Null until the window first gains focus, and replaced by a freshly opened instance on every
     * later focus gain.
     */
    private PdfPages pages;
    private PDFView pdfView;
    private ActionBarView actionBar;
    private FrameLayout optionsContainer;
    private ConfirmDialog bookmarkDialog;
    private RecyclerView bookmarkList;
    private ConstraintLayout cropPanel;
    /**
     * A single toast is reused, with its text replaced, so a quick run of page-turn messages
     * updates one toast instead of queuing several.
     */
    private Toast toast;

    /**
     * Splits the view width into a left 30% (previous page), a right 30% (next page) and a middle
     * band (chrome). Each branch first calls hideChrome and stops if anything was hidden, so the
     * first tap closes menus and only the next one acts.
     */
    private final PDFView.GestureListener gestureListener = new PDFView.GestureListener() {
        @Override
        public void onTap(int x, int y) {
            // A tap at or below the top of the visible options container, or at or above the
            // action bar's bottom edge, falls on a toolbar; it is ignored so panel controls do not
            // also turn pages.
            if (optionsContainer.getVisibility() == View.VISIBLE &&
                    (y >= optionsContainer.getTop() || y <= actionBar.getBottom()) /*手势在工具栏区域时不处理点击*/) {
                return;
            }
            int width = pdfView.getWidth();
            // Float thresholds: for a width of 1080, x up to 324.0 goes back and x from 756.0 goes
            // forward; 325 to 755 is the middle band.
            if (x <= width * 3 / 10f) {
                if (hideChrome() > 0) {
                    return;
                }
                //left side, previous page
                if (pages.pageIndex > 0) {
                    // The boundary is checked here because previousPage only clamps and
                    // re-renders; at index 0 the user gets a toast instead of a redundant render.
                    Bitmap page = pages.previousPage();
                    if (page != null) {
                        pdfView.updateBitmap(page);
                    }

                } else {
                    showFirstPageToast();
                }
            } else if (x >= width * 7 / 10f) {
                if (hideChrome() > 0) {
                    return;
                }
                //right side, next page
                if (pages.pageIndex < pages.pageCount - 1) {
                    // The last valid index is pageCount - 1, so a 120-page book stops at index 119
                    // and shows the last-page toast.
                    Bitmap page = pages.nextPage();
                    if (page != null) {
                        pdfView.updateBitmap(page);
                    }
                } else {
                    showLastPageToast();
                }
            } else {
                //middle, hide or show action bar
                if (hideChrome() > 0) {
                    return;
                }
                // Reached only when nothing was open, so a middle tap toggles: one tap shows the
                // seek bar, the next hides it.
                showPageSeekBar();
            }
        }
    };
    /**
     * Handles ValueHolder events on the main thread. Code 1 carries a page index to jump to. Code
     * 0 rebuilds the catalog adapter from the flattened bookmark tree, which relies on
     * bookmarkList having been created by showBookmarkDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnBookMarkClickMessage(ValueHolder objectValueHolder)
    {
        if (objectValueHolder.getCode() == 1)//点击跳转
        {
            // The value is narrowed to an int and passed unchanged to gotoPage, which takes a
            // zero-based index and does no range check.
            int p = (int)(objectValueHolder.getValue());
            Bitmap page = pages.gotoPage(p);
            if (page != null) {
                pdfView.updateBitmap(page);
            } else {
                showOpenFailedToast();
            }
            // Closes the bookmark dialog and any toolbars after the jump, so the reader sees the
            // target page directly.
            hideChrome();
        }
        else if (objectValueHolder.getCode() == 0) {
            CatalogAdapter catalogAdapter = new CatalogAdapter(context, CatalogAdapter.flatten(pages.bookmarks), "无书签");
            bookmarkList.setAdapter(catalogAdapter);
        }
    }

    //  设置
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnBookSettingClickMessage(PlaceholderStub placeholderStub)
    {
        BookParamsForObjectBox.get(book.getBookParamsId());
        placeholderStub.compute();
        throw null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key paging applies only when the user setting is on; otherwise every key goes straight
        // to the default dispatch.
        if(UserSettings.isVolumeTurnPage()) {
            // Only ACTION_DOWN is handled, so each press turns one page; other actions and
            // unlisted keys fall through to super.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                final int keyCode = event.getKeyCode();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP://音量+
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    case KeyEvent.KEYCODE_PAGE_UP:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // As with taps, the first press closes any open chrome and only a press
                        // with nothing open turns the page. pages is checked because it stays null
                        // until the window has gained focus.
                        if (hideChrome() == 0) {
                            if (pages != null) {
                                if (pages.pageIndex > 0) {
                                    Bitmap page = pages.previousPage();
                                    if (page != null) {
                                        pdfView.updateBitmap(page);
                                    }
                                } else {
                                    showFirstPageToast();
                                }
                            }
                        }

                        // The key is consumed even when only chrome was closed or pages is null,
                        // so super never sees these key-down events.
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_DOWN://音量-
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                    case KeyEvent.KEYCODE_PAGE_DOWN:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (hideChrome() == 0) {
                            if (pages != null) {
                                if (pages.pageIndex < pages.pageCount - 1) {
                                    Bitmap page = pages.nextPage();
                                    if (page != null) {
                                        pdfView.updateBitmap(page);
                                    }
                                } else {
                                    showLastPageToast();
                                }
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_ENTER:
                        if (hideChrome() == 0) {
                            showPageSeekBar();
                        }
                        return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Called from PDFView's draw listener with the page bitmap and changes it in place. E-ink mode
     * uses the fast path with sharpness, brightness and bold, plus optional gray dithering; other
     * modes also apply the red, green and blue levels. The settings are read from the store on
     * every call, so a change saved by any panel shows on the next render.
     */
    private void processBitmap(Bitmap bitmap) {
        BookParamsForObjectBox params = BookParamsForObjectBox.get(book.getBookParamsId());
        if(UserSettings.isEinkMode()) {
            BitmapProcess.handleFast(bitmap, params.getColorSharpe(), params.getColorBrightness(), params.getColorBold());

            if (params.isColorDither()) {
                BitmapProcess.ditherToGray(bitmap);
            }
        }
        else
        {
            BitmapProcess.handle(bitmap,
                    params.getColorSharpe(),
                    params.getColorBrightness(),
                    params.getRed(),
                    params.getGreen(),
                    params.getBlue(),
                    params.getColorBold());
        }
    }


    private void initOptionsContainer() {
        optionsContainer = findViewById(R.id.options_container);
    }



    /**
     * Built fresh each time the chrome opens, so it reflects the current page, fit policy and
     * orientation. The seek bar spans 0 to pageCount - 1; for a 120-page book the maximum is 119,
     * and progress 9 shows the title "10/120".
     */
    private View createPageSeekBarPanel() {
        View panel = LayoutInflater.from(this).inflate(R.layout.pdf_page_seekbar_panel, optionsContainer, false);
        ZSeekBar seekBar = panel.findViewById(R.id.page_seekbar);
        seekBar.setMax(pages.pageCount - 1);
        seekBar.setTag(pages.pageIndex);  //记下上一次的index，避免不必要的重复操作
        seekBar.setProgress(pages.pageIndex);
        seekBar.setSeekBarListener(new ZSeekBar.OnProgressChangeListener() {

            @Override
            public void onProgressChanged(ZSeekBar seekBar, int progress) {
                // The tag holds the last index applied, stored as a boxed Integer at creation and
                // after each jump, so repeated callbacks with the same progress do not re-render
                // the page or re-save the book.
                if ((int) seekBar.getTag() != progress) {
                    seekBar.setTag(progress);
                    Bitmap page = pages.gotoPage(progress);
                    if (page != null) {
                        String s = (progress + 1) + "/" + pages.pageCount;
                        actionBar.setTitleTextView(s);
                        pdfView.updateBitmap(page);
                    } else {
                        showOpenFailedToast();
                    }
                }
            }

        });

        ImageButtonEx button = panel.findViewById(R.id.page_seekbar_bookmark_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bookmark and crop buttons hide the chrome first because they open their own
                // overlays. The layout, color, fit and orientation buttons instead swap content
                // inside optionsContainer, which stays visible.
                hideChrome();
                showBookmarkDialog();
            }

        });

        button = panel.findViewById(R.id.page_seekbar_crop_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideChrome();
                showCropPanel();
            }

        });

        button = panel.findViewById(R.id.page_seekbar_layout_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLayoutPanel();
            }

        });

        button = panel.findViewById(R.id.page_seekbar_color_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showColorPanel();
            }

        });

        button = panel.findViewById(R.id.page_seekbar_fit_button);
        // The icon follows the same fit codes as createFitPanel: 0 is width, 1 is height, and any
        // other value is shown as fit both.
        if (book.getFitPolicy() == 0) {
            button.setImageResource(R.drawable.ic_fit_width);
        } else if (book.getFitPolicy() == 1) {
            button.setImageResource(R.drawable.ic_fit_height);
        } else {
            button.setImageResource(R.drawable.ic_fit_both);
        }

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showFitPanel();
            }

        });

        button = panel.findViewById(R.id.page_seekbar_orientation_button);
            // Only the four fixed orientations get an icon; any other stored value keeps the icon
            // from the layout.
            if (book.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                button.setImageResource(R.drawable.ic_orientation_portrait);
            } else if (book.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                button.setImageResource(R.drawable.ic_orientation_landscape);
            } else if (book.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                button.setImageResource(R.drawable.ic_orientation_reverse_portrait);
            } else if (book.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                button.setImageResource(R.drawable.ic_orientation_reverse_landscape);
            }

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showOrientationPanel();
            }

        });

        return panel;
    }

    /**
     * The background seek bar sets one gray level used for red, green and blue alike, so 240
     * becomes argb(255, 240, 240, 240). That change only repaints the view. The color channel
     * changes re-render the page, because processBitmap applies them to the page bitmap itself.
     */
    private View createColorPanel() {
        View panel = LayoutInflater.from(this).inflate(R.layout.color_panel, optionsContainer, false);
        BookParamsForObjectBox settings = BookParamsForObjectBox.get(book.getBookParamsId());

        SeekBarWithButton seekBar = panel.findViewById(R.id.background_color_seekbar);
        seekBar.setSeekBarProgress(settings.getBackgroundColor());
        seekBar.setOnValueChangedListener(new SeekBarWithButton.ValueChangedListener() {

            @Override
            public void onValueChanged(int value) {
                // The record is read fresh inside the listener rather than reusing the panel's
                // snapshot, so values saved by other panels since this one was built are not
                // overwritten.
                BookParamsForObjectBox settings = BookParamsForObjectBox.get(book.getBookParamsId());
                // An unchanged value skips both the database write and the redraw.
                if (settings.getBackgroundColor() != value) {
                    settings.setBackgroundColor(value);
                    BookParamsForObjectBox.put(settings);
                    pdfView.setBackgroundColor(Color.argb(255, value, value, value));
                    pdfView.invalidate();
                }
            }

        });

        // The color channel rows are hidden in e-ink mode because the e-ink branch of
        // processBitmap never reads red, green or blue.
        if (UserSettings.isEinkMode()) {
            panel.findViewById(R.id.red_color_seekbar_layout).setVisibility(View.GONE);
            panel.findViewById(R.id.green_color_seekbar_layout).setVisibility(View.GONE);
            panel.findViewById(R.id.blue_color_seekbar_layout).setVisibility(View.GONE);
        } else {
            seekBar = panel.findViewById(R.id.red_color_seekbar);
            seekBar.setSeekBarProgress(settings.getRed());
            seekBar.setOnValueChangedListener(new SeekBarWithButton.ValueChangedListener() {

                @Override
                public void onValueChanged(int value) {
                    BookParamsForObjectBox settings = BookParamsForObjectBox.get(book.getBookParamsId());
                    if (settings.getRed() != value) {
                        settings.setRed(value);
                        BookParamsForObjectBox.put(settings);
                        // Re-renders the current page so the new channel value is applied to a new
                        // render rather than stacked onto the already processed bitmap.
                        pdfView.updateBitmap(pages.renderCurrentPage());
                    }
                }

            });

            seekBar = panel.findViewById(R.id.green_color_seekbar);
            seekBar.setSeekBarProgress(settings.getGreen());
            seekBar.setOnValueChangedListener(new SeekBarWithButton.ValueChangedListener() {

                @Override
                public void onValueChanged(int value) {
                    BookParamsForObjectBox settings = BookParamsForObjectBox.get(book.getBookParamsId());
                    if (settings.getGreen() != value) {
                        settings.setGreen(value);
                        BookParamsForObjectBox.put(settings);
                        pdfView.updateBitmap(pages.renderCurrentPage());
                    }
                }

            });

            seekBar = panel.findViewById(R.id.blue_color_seekbar);
            seekBar.setSeekBarProgress(settings.getBlue());
            seekBar.setOnValueChangedListener(new SeekBarWithButton.ValueChangedListener() {

                @Override
                public void onValueChanged(int value) {
                    BookParamsForObjectBox settings = BookParamsForObjectBox.get(book.getBookParamsId());
                    if (settings.getBlue() != value) {
                        settings.setBlue(value);
                        BookParamsForObjectBox.put(settings);
                        pdfView.updateBitmap(pages.renderCurrentPage());
                    }
                }

            });
        }

        return panel;
    }

    /**
     * Holds sharpness, brightness and bold, plus dithering in e-ink mode. Each change is saved and
     * then the current page is re-rendered. Bold is stored as 1 or 0 and read back as checked
     * whenever it is above zero.
     */
    private View createLayoutPanel() {
        View panel = LayoutInflater.from(this).inflate(R.layout.layout_panel, optionsContainer, false);

        SeekBarWithButton seekBar = panel.findViewById(R.id.sharpe_seekbar);
        BookParamsForObjectBox settings = BookParamsForObjectBox.get(book.getBookParamsId());
        seekBar.setSeekBarProgress(settings.getColorSharpe());
        seekBar.setOnValueChangedListener(new SeekBarWithButton.ValueChangedListener() {

            @Override
            public void onValueChanged(int value) {
                BookParamsForObjectBox settings = BookParamsForObjectBox.get(book.getBookParamsId());
                if (settings.getColorSharpe() != value) {
                    settings.setColorSharpe(value);
                    BookParamsForObjectBox.put(settings);
                    pdfView.updateBitmap(pages.renderCurrentPage());
                }
            }

        });

        seekBar = panel.findViewById(R.id.brightness_seekbar);
        seekBar.setSeekBarProgress(settings.getColorBrightness());
        seekBar.setOnValueChangedListener(new SeekBarWithButton.ValueChangedListener() {

            @Override
            public void onValueChanged(int value) {
                BookParamsForObjectBox settings = BookParamsForObjectBox.get(book.getBookParamsId());
                if (settings.getColorBrightness() != value) {
                    settings.setColorBrightness(value);
                    BookParamsForObjectBox.put(settings);
                    pdfView.updateBitmap(pages.renderCurrentPage());
                }
            }

        });

        CheckBoxEx checkBox = panel.findViewById(R.id.bold_checkbox);
        checkBox.setChecked(settings.getColorBold() > 0);
        checkBox.setCheckedChangeListener(new CheckBoxEx.CheckedChangeListener() {

            @Override
            public void onCheckedChanged(CheckBoxEx checkbox, boolean checked) {
                BookParamsForObjectBox settings = BookParamsForObjectBox.get(book.getBookParamsId());
                if (checked) {
                    settings.setColorBold(1);
                } else {
                    settings.setColorBold(0);
                }
                BookParamsForObjectBox.put(settings);
                pdfView.updateBitmap(pages.renderCurrentPage());
            }

        });

        // The dither row is shown only in e-ink mode, the only mode in which processBitmap
        // dithers.
        if (UserSettings.isEinkMode()) {
            panel.findViewById(R.id.dither_checkbox_layout).setVisibility(View.VISIBLE);
            checkBox = panel.findViewById(R.id.dither_checkbox);
            checkBox.setChecked(settings.isColorDither());
            checkBox.setCheckedChangeListener(new CheckBoxEx.CheckedChangeListener() {

                @Override
                public void onCheckedChanged(CheckBoxEx checkbox, boolean checked) {
                    BookParamsForObjectBox settings = BookParamsForObjectBox.get(book.getBookParamsId());
                    settings.setColorDither(checked);
                    BookParamsForObjectBox.put(settings);
                    pdfView.updateBitmap(pages.renderCurrentPage());
                }

            });
        }

        return panel;
    }

    /**
     * Maps each radio id to a fit code and checks the radio that matches the book's current
     * policy; if the stored policy matches none, no radio starts checked. A selection is saved on
     * the Book and passed to PDFView without re-rendering the page.
     */
    private View createFitPanel() {
        View panel = LayoutInflater.from(this).inflate(R.layout.fit_panel, optionsContainer, false);

        final Map<Integer, Integer> idToPolicy = new HashMap<>();
        idToPolicy.put(R.id.fit_panel_both_radio, 2);
        idToPolicy.put(R.id.fit_panel_width_radio, 0);
        idToPolicy.put(R.id.fit_panel_height_radio, 1);

        RadioImageViewGroup radioGroup = panel.findViewById(R.id.fit_panel_radio_group);
        // HashMap iteration order is unspecified, but at most one radio can match the stored
        // policy, so the order does not matter here.
        for (int id : idToPolicy.keySet()) {
            RadioImageView radioButton = radioGroup.getRadioImageView(id);
            if (radioButton != null) {
                int fitPolicy = idToPolicy.get(id);
                if (book.getFitPolicy() == fitPolicy) {
                    radioButton.setChecked(true);
                }
            }
        }

        radioGroup.setOnCheckedListener(new RadioImageViewGroup.OnRadioSelectedListener() {

            @Override
            public void onRadioSelected(RadioImageView radioButton) {
                int fitPolicy = idToPolicy.get(radioButton.getId());
                book.setFitPolicy(fitPolicy);
                Book.put(book);
                pdfView.setFitPolicy(fitPolicy);
            }

        });

        return panel;
    }

    /**
     * Works like the fit panel, but a selection saves the orientation and asks the system to
     * rotate. The document is then reopened through the focus callback, with dimensions for the
     * new orientation.
     */
    private View createOrientationPanel() {
        final Map<Integer, Integer> idToOrientation = new HashMap<>();
        idToOrientation.put(R.id.orientation_panel_portrait, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        idToOrientation.put(R.id.orientation_panel_landscape, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        idToOrientation.put(R.id.orientation_panel_reverse_portrait, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);

        idToOrientation.put(R.id.orientation_panel_reverse_landscape, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        View panel = LayoutInflater.from(this).inflate(R.layout.orientation_panel, optionsContainer, false);
        RadioImageViewGroup radioGroup = panel.findViewById(R.id.orientation_panel_radio_group);
        for (int id : idToOrientation.keySet()) {
            RadioImageView radioButton = radioGroup.getRadioImageView(id);
            if (radioButton != null) {
                int orientation = idToOrientation.get(id);
                if (book.getOrientation() == orientation) {
                    radioButton.setChecked(true);
                }
            }
        }

        radioGroup.setOnCheckedListener(new RadioImageViewGroup.OnRadioSelectedListener() {

            @Override
            public void onRadioSelected(RadioImageView radioButton) {
                int orientation = idToOrientation.get(radioButton.getId());
                book.setOrientation(orientation);
                Book.put(book);
                // The cache was sized for the old screen shape. PdfPages.open swaps width and
                // height for the landscape modes when the document is reopened.
                pages.renderer.release();   //旋转后自动回调onWindowFocusChanged()
                PdfViewActivity.this.setRequestedOrientation(orientation);
            }

        });

        return panel;
    }

    /**
     * Chains the views through tags, with the CropImageView on cropPanel and the range checkbox on
     * the image view, so showCropPanel can reach both. Reset shows the uncropped page with zero
     * insets. Save turns the crop rectangle into per-edge fractions and stores them.
     */
    private void initCropPanel() {
        cropPanel = (ConstraintLayout) findViewById(R.id.crop_panel);
        CropImageView cropImageView = findViewById(R.id.crop_panel_image_view);
        cropImageView.setEinkMode(UserSettings.isEinkMode());
        cropPanel.setTag(cropImageView);
        CheckBox rangFlagCheckBox = findViewById(R.id.crop_panel_range_flag);
        cropImageView.setTag(rangFlagCheckBox);
        ImageButtonEx button;

        button = findViewById(R.id.crop_panel_close_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cropPanel.setVisibility(View.GONE);
            }

        });

        button = findViewById(R.id.crop_panel_reset_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Loads a fresh copy of the uncropped page, so edits in the crop view never touch
                // the cached bitmap.
                cropImageView.setBitmapWithInsets(pages.renderPageCopy(), 0, 0, 0, 0);
            }

        });

        button = findViewById(R.id.crop_panel_save_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RectF rect = cropImageView.getCropRect();
                Bitmap originBitmap = pages.renderPageCopy();
                // The rect is divided by the uncropped page size, so it is taken to be in that
                // bitmap's pixels. For width 1000, left 50 and right 900 the fractions are 0.05
                // and 0.1; for height 1400, top 70 and bottom 1330 both are 0.05.
                float leftPercent = rect.left / originBitmap.getWidth();

                float rightPercent = (originBitmap.getWidth() - rect.right) / originBitmap.getWidth();
                float topPercent = rect.top / originBitmap.getHeight();
                float bottomPercent = (originBitmap.getHeight() - rect.bottom) / originBitmap.getHeight();

                BookParamsForObjectBox book_cur_page_settings = BookParamsForObjectBox.get(book.getBookParamsId());

                // The crop is saved together with the page it was drawn on and the odd/even-page
                // flag from the checkbox.
                book_cur_page_settings.setPageIndex(pages.pageIndex);
                book_cur_page_settings.setLeftPersent(leftPercent);
                book_cur_page_settings.setRightPersent(rightPercent);
                book_cur_page_settings.setTopPersent(topPercent);
                book_cur_page_settings.setBottomPersent(bottomPercent);
                book_cur_page_settings.setOddAndEvenPageSwitch(rangFlagCheckBox.isChecked());
                BookParamsForObjectBox.put(book_cur_page_settings);

                Book.put(book);
                cropPanel.setVisibility(View.GONE);
                // Clears the renderer before drawing again, so the current page is rendered with
                // the new crop fractions.
                pages.renderer.clear();
                pdfView.updateBitmap(pages.renderCurrentPage());
            }

        });
    }

    /**
     * The left icon closes the reader with RESULT_CANCELED, the same result as Back when no chrome
     * is open.
     */
    private void initActionBar() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.setVisibilityOfTitleTextView(View.VISIBLE);
        actionBar.setTitleTextView("");
        actionBar.setVisibilityOfLeftImageView(View.VISIBLE);
        actionBar.setIconLeftImageView(R.drawable.ic_close_window);
        actionBar.setOnClickLeftImageView(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PdfViewActivity.this.setResult(RESULT_CANCELED);
                PdfViewActivity.this.finish();
            }

        });
    }

    private void initViews() {
        initActionBar();
        initOptionsContainer();
    }

    @Override
    public void onBackPressed() {
        // Back closes layers one at a time: first the crop panel, then any other chrome, and only
        // with nothing open does it finish the activity.
        if (cropPanel.getVisibility() == View.VISIBLE) {
            cropPanel.setVisibility(View.GONE);
        } else  {
            if (hideChrome() > 0) {
                return;
            }
            PdfViewActivity.this.setResult(RESULT_CANCELED);
            PdfViewActivity.this.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reads the book id from the saved state or from the "BookId" intent extra, where -1 means
     * none. EventBus is registered before any early finish, which keeps the unconditional
     * unregister in onDestroy balanced. The views are set up only when the book exists. Only the
     * stored orientation is applied here; the document itself opens on window focus.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long bookId = -1;
        if (savedInstanceState != null) {
            bookId = savedInstanceState.getLong("BookId");
        } else {
            bookId = getIntent().getLongExtra("BookId", -1);
        }
        EventBus.getDefault().register(this);

        if (bookId != -1) {
            book = Book.getBox().get(bookId);
            if (book != null) {
                setContentView(R.layout.activity_pdf_view);
                pdfView = findViewById(R.id.pdf_view);
                initViews();
                initCropPanel();
                // Requesting the stored orientation may rotate and recreate the activity;
                // onSaveInstanceState keeps the book id for that case.
                setRequestedOrientation(book.getOrientation());
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Closes the document and its cache, dismisses any bookmark dialog, and stamps the book's
     * last-read time before unregistering from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pages != null) {
            pages.close();
        }
        if (bookmarkDialog != null) {
            bookmarkDialog.dismiss();
        }
        if (book != null) {
            book.setLastReadTick(System.currentTimeMillis());
            Book.put(book);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate reopen the same book after recreation, for example after a rotation.
        outState.putLong("BookId", book.id);
    }

    /**
     * Each focus gain closes the open document and reopens it from scratch, sized for the current
     * orientation, then restores the view settings and the saved page. This also runs when focus
     * returns from another window. If opening fails, pages stays null and the view keeps what it
     * last showed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            //在layout后或旋转后都会回调此处
            // The document opened at the last focus is closed before it is opened again.
            if (pages != null) {
                pages.close();
            }
            pages = PdfPages.open(context, book);
            if (pages == null) {
                return;
            }
            pdfView.setEinkMode(UserSettings.isEinkMode());
            pdfView.setGestureListener(gestureListener);
            pdfView.setViewDrawListener(new PDFView.ViewDrawListener() {

                @Override
                public void onBitmapChanged(Bitmap bitmap) {
                    processBitmap(bitmap);
                }

            });
            pdfView.setFitPolicy(book.getFitPolicy());
            BookParamsForObjectBox settings = BookParamsForObjectBox.get(book.getBookParamsId());
            pdfView.setBackgroundColor(Color.argb(255, settings.getBackgroundColor(), settings.getBackgroundColor(), settings.getBackgroundColor()));
            // The page index comes from the Book record, which gotoPage, nextPage and previousPage
            // update on every move, so reopening resumes where reading stopped.
            pages.pageIndex = book.getPageIndex();
            book.setLastReadTick(System.currentTimeMillis());
            Book.put(book);
            Bitmap page = pages.gotoPage(pages.pageIndex);
            pdfView.updateBitmap(page);
        }
    }

    /**
     * Posted through runOnUiThread so these toasts can be requested from any thread; each reuses
     * the single shared toast.
     */
    private void showOpenFailedToast() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(context, "页面打开失败！", Toast.LENGTH_SHORT);
                } else {
                    toast.setText("页面打开失败！");
                }
                toast.show();
            }

        });
    }

    private void showFirstPageToast() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(context, "已经是第一页", Toast.LENGTH_SHORT);
                } else {
                    toast.setText("已经是第一页");
                }
                toast.show();
            }

        });
    }

    private void showLastPageToast() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(context, "已经是最后一页", Toast.LENGTH_SHORT);
                } else {
                    toast.setText("已经是最后一页");
                }
                toast.show();
            }

        });
    }

    /**
     * Returns a bitmask of what it hid: 2 for the action bar or options container, 1 for the crop
     * panel or bookmark dialog. With the action bar and crop panel both visible the result is 3.
     * Callers test only for zero, meaning nothing was open.
     */
    private int hideChrome() {
        int result = 0;
        if (actionBar.getVisibility() == View.VISIBLE) {
            actionBar.setVisibility(View.GONE);
            result |= 1 << 1;
        }
        if (optionsContainer.getVisibility() == View.VISIBLE) {
            optionsContainer.setVisibility(View.GONE);
            result |= 1 << 1;
        }
        if (cropPanel.getVisibility() == View.VISIBLE) {
            cropPanel.setVisibility(View.GONE);
            result |= 1;
        }
        if (bookmarkDialog != null) {
            bookmarkDialog.dismiss();
            // Nulling the field keeps a later call from counting the already dismissed dialog
            // again.
            bookmarkDialog = null;
            result |= 1;
        }

        return result;
    }

    /**
     * Shows the outline in a popup 75% of the window width and the full height; a 1080-pixel-wide
     * root gives 810. With no bookmarks it shows the empty hint instead of the list. The dialog is
     * kept in bookmarkDialog so hideChrome can dismiss it.
     */
    private void showBookmarkDialog() {
        View rootView = getWindow().getDecorView().getRootView();
        int width = (int) (rootView.getWidth() * 0.75f);
        int height = rootView.getHeight();

        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentLayout(R.layout.book_catalog_dialog);
        dialog.setFocusAndOutsideEnable(true);
        dialog.setWidth(width);
        dialog.setHeight(height);
        dialog.setAnimationStyle(0);
        dialog.apply();
        bookmarkDialog = dialog;

        TextView emptyHint = (TextView) dialog.findView(R.id.book_catalog_empty_textview);
        bookmarkList = (RecyclerView) dialog.findView(R.id.book_catalog_list);

        if (pages.bookmarks.size() == 0) {
            emptyHint.setVisibility(View.VISIBLE);
            bookmarkList.setVisibility(View.GONE);
        } else {
            emptyHint.setVisibility(View.GONE);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            bookmarkList.setLayoutManager(manager);
            CatalogAdapter catalogAdapter = new CatalogAdapter(this, CatalogAdapter.flatten(pages.bookmarks), "无书签");
            bookmarkList.setAdapter(catalogAdapter);
        }

        // Gravity 0 at offset (0, 0) places the popup at the top-left of the root view.
        dialog.showAtLocation(rootView, 0, 0, 0);
    }

    /**
     * Replaces the container's content; the container is already visible because these buttons
     * live in the seek-bar panel it holds.
     */
    private void showColorPanel() {
        optionsContainer.removeAllViews();
        optionsContainer.addView(createColorPanel());
    }

    private void showLayoutPanel() {
        optionsContainer.removeAllViews();
        optionsContainer.addView(createLayoutPanel());
    }

    /**
     * Gets the crop view and checkbox through the tags set in initCropPanel. It shows an uncropped
     * copy of the current page with that page's saved insets applied, and sets the checkbox from
     * the book's stored odd/even switch.
     */
    private void showCropPanel() {
        CropImageView cropImageView = (CropImageView)cropPanel.getTag();
        cropPanel.setVisibility(View.VISIBLE);
        CheckBox rangFlagCheckBox = (CheckBox)cropImageView.getTag();
        BookParamsForObjectBox.get(book.getBookParamsId());
        BookParamsForObjectBox book_configure = pages.book.getCropParamsForObjectBox();
        CropParams cropParams = pages.book.getCropParams(pages.pageIndex);
        cropImageView.setBitmapWithInsets(pages.renderPageCopy(), cropParams.left, cropParams.top, cropParams.right, cropParams.bottom);
        rangFlagCheckBox.setChecked(book_configure.isOddAndEvenPageSwitch());
    }

    private void showFitPanel() {
        optionsContainer.removeAllViews();
        optionsContainer.addView(createFitPanel());
    }

    private void showOrientationPanel() {
        optionsContainer.removeAllViews();
        optionsContainer.addView(createOrientationPanel());
    }

    /**
     * The title is one-based, so index 0 of a 120-page book reads "1/120"; the seek-bar panel is
     * then rebuilt to match.
     */
    private void showPageSeekBar() {
        String s = (pages.pageIndex + 1) + "/" + pages.pageCount;
        actionBar.setTitleTextView(s);
        actionBar.setVisibility(View.VISIBLE);
        optionsContainer.removeAllViews();
        optionsContainer.addView(createPageSeekBarPanel());
        optionsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Pairs the opened document with a page cache sized to the screen and tracks the current page.
     * Every move writes the page index and a percentage progress to the Book. pageCount is fixed
     * when the object is built.
     */
    private static class PdfPages {
        private final PdfDocumentHolder pdfFile;
        private final Book book;
        final PageCache renderer;

        int pageIndex;
        final int pageCount;
        List<BookmarkNode> bookmarks;

        /**
         * pageCount is read even when the document failed to open; bookmarks are loaded only on
         * success and otherwise stay null.
         */
        private PdfPages(Context context, Book book, int width, int height) {
            this.pdfFile = new PdfDocumentHolder(context, book.getPath());
            this.book = book;
            this.pageIndex = 0;
            this.pageCount = this.pdfFile.getPageCount();

            this.renderer = new PageCache(pdfFile, width, height);
            // A document that did not open has no bookmarks.
            if (this.pdfFile.isOpened()) {
                this.loadBookmarks();
            }
        }

        /**
         * Width and height are swapped for the two landscape orientations. The stored orientation
         * may not yet be the one on screen. A 1080x2340 portrait screen gives 2340x1080. Returns
         * null, after closing what was opened, if the document did not open.
         */
        static PdfPages open(Context context, Book book) {
            int screenWidth = DeviceUtils.getScreenWidthPx();
            int screenHeight = DeviceUtils.getFullScreenHeight();
            if (book.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || book.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                screenWidth = DeviceUtils.getFullScreenHeight();
                screenHeight = DeviceUtils.getScreenWidthPx();
            }
            PdfPages result = new PdfPages(context, book, screenWidth, screenHeight);
            if (result.pdfFile.isOpened()) {
                return result;
            } else {
                result.close();
                return null;
            }
        }

        /**
         * Wraps each top-level bookmark in a BookmarkNode; CatalogAdapter.flatten later turns the
         * tree into list rows.
         */
        private void loadBookmarks() {
            bookmarks = new ArrayList<>();
            bookmarks.clear();
            for (PdfDocument.Bookmark bookmark : pdfFile.getBookmarks()) {
                bookmarks.add(new BookmarkNode(bookmark, null));
            }
        }

        /**
         * Renders the current index through the cache, passing the book along with the index.
         */
        Bitmap renderCurrentPage() {
            return Bitmap.createBitmap(renderer.getPageBitmap(pageIndex, book));
        }

        /**
         * Returns a copy of the cached page that cannot be modified, for the crop editor, so the
         * cached bitmap is not altered.
         */
        Bitmap renderPageCopy() {
            Bitmap page = renderer.getPage(pageIndex);
            return page.copy(page.getConfig(), false);
        }

        /**
         * Progress is (index + 1) * 100 / pageCount in integer math, raised to at least 1. Index 0
         * of 250 gives 100 / 250 = 0, which becomes 1, and index 124 gives 50. There is no range
         * check, so callers must pass 0 to pageCount - 1. The Book is saved on every call.
         */
        Bitmap gotoPage(int pageIndex) {
            this.pageIndex = pageIndex;
            book.setPageIndex(pageIndex);
            int pageProgress = (this.pageIndex + 1) * 100 / this.pageCount;
            if (pageProgress < 1) {
                pageProgress = 1;
            }
            this.book.setPageProgress(pageProgress);
            Book.put(this.book);
            return renderCurrentPage();
        }

        /**
         * Clamps at the last page, so a call on the final page re-renders that same page and saves
         * the same progress again.
         */
        Bitmap nextPage() {
            if (pageIndex < pdfFile.getPageCount() - 1) {
                pageIndex++;
            }
            book.setPageIndex(pageIndex);
            int pageProgress = (this.pageIndex + 1) * 100 / pageCount;
            if (pageProgress < 1) {
                pageProgress = 1;
            }
            this.book.setPageProgress(pageProgress);
            Book.put(this.book);
            return renderCurrentPage();
        }

        /**
         * Clamps at index 0; progress is recomputed the same way as in gotoPage.
         */
        Bitmap previousPage() {
            if (pageIndex > 0) {
                pageIndex--;
            }
            book.setPageIndex(pageIndex);
            int pageProgress = (this.pageIndex + 1) * 100 / pageCount;
            if (pageProgress < 1) {
                pageProgress = 1;
            }
            this.book.setPageProgress(pageProgress);
            Book.put(this.book);

            return renderCurrentPage();
        }

        /**
         * Closes the document first and then releases the cache's bitmaps; it is also called from
         * open when the document failed to open.
         */
        void close() {
            pdfFile.close();
            this.renderer.release();
        }

    }

}
