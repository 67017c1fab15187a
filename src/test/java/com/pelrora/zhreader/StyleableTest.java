/*
 * Builds attribute sets with a distinct value for every attribute, constructs each custom view
 * from them and compares the fields the view filled. Because no two values are equal, a view that
 * reads an attribute at the wrong styleable index ends up with another attribute's value and the
 * matching assertion fails.
 */
package com.pelrora.zhreader;

import android.util.AttributeSet;

import app.util.DeviceUtils;

import com.pelrora.zhreader.view.CheckBoxEx;
import com.pelrora.zhreader.view.ImageButtonEx;
import com.pelrora.zhreader.view.ImageViewEx;
import com.pelrora.zhreader.view.RadioImageView;
import com.pelrora.zhreader.view.SeekBarWithButton;
import com.pelrora.zhreader.view.SimpleIndicator;
import com.pelrora.zhreader.view.ZSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each custom view reads, at the literal index its code uses, the attribute it means. */
public class StyleableTest extends AppTest {

    /**
     * The colours differ only in their last digit, and colour(i) rebuilds COLOURS[i] as an int:
     * colour(2) is 0xff000003, the parse of #ff000003.
     */
    static final String[] COLOURS = {"#ff000001", "#ff000002", "#ff000003", "#ff000004", "#ff000005"};

    static int colour(int i) {
        return 0xff000000 | (i + 1);
    }

    @Test
    public void customViewsReadTheirAttributes() {
        AttributeSet bar = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.barHeight, "5px").addAttribute(R.attr.barProgressColor, COLOURS[0])
                .addAttribute(R.attr.barSecondaryColor, COLOURS[1]).addAttribute(R.attr.progress, "3")
                .addAttribute(R.attr.max, "9").addAttribute(R.attr.min, "1")
                .addAttribute(R.attr.thumbInSideColor, COLOURS[2]).addAttribute(R.attr.thumbOutSideColor, COLOURS[3])
                .addAttribute(R.attr.thumbRadius, "7px").addAttribute(R.attr.thumbStrokeWidth, "4px")
                .addAttribute(R.attr.step, "2").addAttribute(R.attr.iconSize, "11px")
                .addAttribute(R.attr.leftIcon, "@drawable/btn_minus").addAttribute(R.attr.rightIcon, "@drawable/btn_plus")
                .build();
        // Both views take the same set; SeekBarWithButton's inner seekBar ends up with the same
        // values and the loop checks it like the plain ZSeekBar.
        ZSeekBar seekBar = new ZSeekBar(app(), bar);
        SeekBarWithButton withButton = new SeekBarWithButton(app(), bar);
        for (ZSeekBar s : new ZSeekBar[]{seekBar, withButton.seekBar}) {
            // Dimensions are given in px so the value read equals the number in the string,
            // whatever the display density.
            assertEquals(5f, s.barHeight, 0);
            assertEquals(colour(0), s.barProgressColor);
            assertEquals(colour(1), s.barSecondaryColor);
            assertEquals(3, s.progress);
            assertEquals(9, s.max);
            assertEquals(1, s.min);
            assertEquals(colour(2), s.thumbInSideColor);
            assertEquals(colour(3), s.thumbOutSideColor);
            assertEquals(7f, s.thumbRadius, 0);
            assertEquals(4f, s.thumbStrokeWidth, 0);
        }
        // step, iconSize and the two icons belong to SeekBarWithButton; the icon references come
        // back as resource ids.
        assertEquals(2, withButton.step);
        assertEquals(11, withButton.iconSize);
        assertEquals(R.drawable.btn_minus, withButton.leftIconResId);
        assertEquals(R.drawable.btn_plus, withButton.rightIconResId);
        // the minus button stops at min: 3 - 2 is 1, and 1 - 2 stays 1
        withButton.getChildAt(0).performClick();
        withButton.getChildAt(0).performClick();
        assertEquals(1, withButton.seekBar.getProgress());

        // Sizes here are again distinct px values, 6, 10 and 12, so no two size fields can be
        // swapped unnoticed.
        SimpleIndicator indicator = new SimpleIndicator(app(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.indicatorColor, COLOURS[0]).addAttribute(R.attr.dividerHeight, "6px")
                .addAttribute(R.attr.unselectedTextColor, COLOURS[1]).addAttribute(R.attr.unselectedTextSize, "10px")
                .addAttribute(R.attr.selectedTextColor, COLOURS[2]).addAttribute(R.attr.selectedTextSize, "12px")
                .build());
        assertEquals(colour(0), indicator.indicatorColor);
        assertEquals(6, indicator.dividerHeight);
        assertEquals(colour(1), indicator.unselectedTextColor);
        assertEquals(10, indicator.unselectedTextSize);
        assertEquals(colour(2), indicator.selectedTextColor);
        assertEquals(12, indicator.selectedTextSize);

        // One set serves all four image views, each checked only for the attributes it declares;
        // the tint uses COLOURS[4] so it differs from the press and background colours.
        AttributeSet image = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pressColor, COLOURS[0]).addAttribute(R.attr.backgroundColor, COLOURS[1])
                .addAttribute(R.attr.scaleRatio, "0.5").addAttribute(R.attr.image, "@drawable/ic_folder")
                .addAttribute(R.attr.tintColor, COLOURS[4]).addAttribute(R.attr.checked, "true")
                .addAttribute(R.attr.iconScale, "0.25").build();
        ImageButtonEx button = new ImageButtonEx(app(), image);
        assertEquals(colour(0), button.pressColor);
        assertEquals(colour(1), button.backgroundColor);
        assertEquals(0.5f, button.scaleRatio, 0);
        assertEquals(R.drawable.ic_folder, button.imageResId);
        assertEquals(colour(4), button.tintColor);
        ImageViewEx view = new ImageViewEx(app(), image);
        assertEquals(0.5f, view.scaleRatio, 0);
        assertEquals(R.drawable.ic_folder, view.imageResId);
        assertEquals(colour(4), view.tintColor);
        RadioImageView radio = new RadioImageView(app(), image);
        assertTrue(radio.checked);
        assertEquals(0.5f, radio.scaleRatio, 0);
        assertEquals(R.drawable.ic_folder, radio.imageResId);
        assertEquals(colour(4), radio.tintColor);
        CheckBoxEx checkBox = new CheckBoxEx(app(), image);
        assertTrue(checkBox.checked);
        // A checked CheckBoxEx holds the ic_checked_24dp bitmap, compared pixel by pixel with
        // sameAs since a fresh load is a different Bitmap object.
        assertTrue(checkBox.bitmap.sameAs(DeviceUtils.loadBitmap(app(), R.drawable.ic_checked_24dp)));
        assertEquals(0.25f, checkBox.iconScale, 0);
        assertEquals(colour(4), checkBox.tintColor);
    }
}
