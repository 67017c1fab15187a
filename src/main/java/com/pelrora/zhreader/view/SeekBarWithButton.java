/*
 * Builds in code a row of a decrement button, a ZSeekBar and an increment button, placed by a
 * ConstraintSet. The constructor reads attributes into the fields first and initViews then creates
 * the children from them, so every field initViews reads must be set before it runs. A button
 * click moves the bar by step, clamps it to the range and reports the clamped value to
 * ValueChangedListener, and the bar's own progress callback forwards to the same listener.
 */
package com.pelrora.zhreader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.pelrora.zhreader.R;

public class SeekBarWithButton extends ConstraintLayout {

    public Context context;

    /**
     * Integer.MIN_VALUE, the attribute default, means no icon is loaded for that button.
     */
    public int leftIconResId;
    public int rightIconResId;
    public int iconSize;

    // Below for seekbar.
    public int step;

    public int progress;
    public int maxValue;
    public int minValue;

    public float barHeight = ZSeekBar.DEFAULT_BAR_HEIGHT;
    public int barProgressColor = Color.BLACK;
    public int barSecondaryColor = Color.BLACK;

    public float thumbRadius = ZSeekBar.DEFAULT_THUMB_RADIUS;
    public int thumbOutSideColor = Color.BLACK;
    public int thumbInSideColor = Color.BLACK;
    public float thumbStrokeWidth = ZSeekBar.DEFAULT_THUMB_STROKE_WIDTH;

    public ZSeekBar seekBar;

    public interface ValueChangedListener {
        void onValueChanged(int newPercent);
    }

    /**
     * May be null; every notification site checks for it.
     */
    public ValueChangedListener valueChangedListener;

    public SeekBarWithButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        readAttributes(context, attributeSet, 2130968599);
    }

    public void setOnValueChangedListener(ValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    /**
     * Moves the bar without calling valueChangedListener from here; seekBar exists once the
     * constructor has finished.
     */
    public void setSeekBarProgress(int progress) {
        this.progress = progress;
        seekBar.setProgress(this.progress);
    }

    public final void initViews(Context context) {
        this.context = context;

        // The one-argument ImageButtonEx constructor assigns a generated id, which the constraint
        // connections below use.
        ImageButtonEx decButton = new ImageButtonEx(context);
        ImageButtonEx incButton = new ImageButtonEx(context);
        seekBar = new ZSeekBar(context);

        ConstraintSet constraintSet = new ConstraintSet();

        // Buttons at both ends, seek bar stretched between them.
        constraintSet.connect(decButton.getId(), 6,
                0, 6);
        constraintSet.connect(decButton.getId(), 7,
                seekBar.getId(), 6);
        constraintSet.constrainWidth(decButton.getId(), iconSize);
        constraintSet.constrainHeight(decButton.getId(), -1);

        constraintSet.connect(incButton.getId(), 7,
                0, 7);
        constraintSet.connect(incButton.getId(), 6,
                seekBar.getId(), 7);
        constraintSet.constrainWidth(incButton.getId(), iconSize);
        constraintSet.constrainHeight(incButton.getId(), -1);

        constraintSet.connect(seekBar.getId(), 6,
                decButton.getId(), 7);
        constraintSet.connect(seekBar.getId(), 7,
                incButton.getId(), 6);
        constraintSet.constrainWidth(seekBar.getId(), 0);
        constraintSet.constrainHeight(seekBar.getId(), -1);

        // Ratio 0.5 draws each icon within half the button's width and height, centred.
        decButton.setScaleRatio(0.5f);
        decButton.setTintColor(this.context.getColor(2131099701));
        decButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped to minValue. Example: progress 3 with step 5 and minValue 0 gives 0.
                int progress = seekBar.getProgress();
                progress = progress - step;
                if (progress < minValue) {
                    progress = minValue;
                }
                seekBar.setProgress(progress);
                if (valueChangedListener != null) {
                    valueChangedListener.onValueChanged(progress);
                }
            }
        });
        if (leftIconResId != Integer.MIN_VALUE) {
            decButton.setImageResource(leftIconResId);
        }

        incButton.setScaleRatio(0.5f);
        incButton.setTintColor(this.context.getColor(2131099701));
        incButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped to the bar's own maximum, not the maxValue field. Example: progress 98
                // with step 5 and max 100 gives 100.
                int progress = seekBar.getProgress();
                int maxProgress = seekBar.getMax();
                progress = progress + step;
                if (progress > maxProgress) {
                    progress = maxProgress;
                }
                seekBar.setProgress(progress);
                if (valueChangedListener != null) {
                    valueChangedListener.onValueChanged(progress);
                }
            }
        });
        if (rightIconResId != Integer.MIN_VALUE) {
            incButton.setImageResource(rightIconResId);
        }

        // Bar and thumb styling is copied once from the fields; changing the fields later does not
        // restyle the built bar.
        seekBar.setBarHeight(barHeight);
        seekBar.setBarProgressColor(barProgressColor);
        seekBar.setBarSecondaryColor(barSecondaryColor);

        seekBar.setThumbRadius(thumbRadius);
        seekBar.setThumbOutSideColor(thumbOutSideColor);
        seekBar.setThumbInSideColor(thumbInSideColor);
        seekBar.setThumbStrokeWidth(thumbStrokeWidth);

        seekBar.setProgress(progress);
        seekBar.setMin(minValue);
        seekBar.setMax(maxValue);
        // Dragging reports through this callback, while button clicks call valueChangedListener
        // directly, so both paths reach the same listener.
        seekBar.setSeekBarListener(new ZSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(ZSeekBar seekBar, int newPercent) {
                if (valueChangedListener != null) {
                    valueChangedListener.onValueChanged(newPercent);
                }
            }
        });

        this.addView(decButton);
        this.addView(seekBar);
        this.addView(incButton);

        // Runs after the three addView calls, since ConstraintSet.applyTo updates only children
        // already in the layout.
        constraintSet.applyTo(this);
    }

    /**
     * Absent attributes default to step 1, progress 0, range 0 to 100, black colours and
     * ZSeekBar's default sizes. With a null attribute set the int fields keep Java's zero,
     * including step and maxValue, and initViews still runs.
     */
    public void readAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.SeekBarWithButton, defStyle, 0);

            this.leftIconResId = a.getResourceId(5, Integer.MIN_VALUE);
            this.rightIconResId = a.getResourceId(6, Integer.MIN_VALUE);

            this.iconSize = a.getDimensionPixelSize(4,
                    0);
            this.step = a.getInt(3, 1);
            this.progress = a.getInt(7, 0);
            this.minValue = a.getInt(9, 0);
            this.maxValue = a.getInt(8, 100);
            this.barHeight = a.getDimensionPixelSize(0, ZSeekBar.DEFAULT_BAR_HEIGHT);
            this.barProgressColor = a.getColor(1, Color.BLACK);
            this.barSecondaryColor = a.getColor(2, Color.BLACK);
            this.thumbRadius = a.getDimensionPixelSize(12, ZSeekBar.DEFAULT_THUMB_RADIUS);
            this.thumbOutSideColor = a.getColor(11, Color.BLACK);
            this.thumbInSideColor = a.getColor(10, Color.BLACK);
            this.thumbStrokeWidth = a.getDimensionPixelSize(13, ZSeekBar.DEFAULT_THUMB_STROKE_WIDTH);

            a.recycle();
        }

        initViews(context);
    }
}
