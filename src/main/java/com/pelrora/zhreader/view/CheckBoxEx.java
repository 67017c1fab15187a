/*
 * Custom checkbox drawn as one of two icon bitmaps, scaled to fit a fraction of the view and
 * centered. The constructor reads the styled attributes, then setupView installs a click listener
 * that toggles the state and loads the icon for the initial state. setChecked, reached from
 * clicks, toggle and callers, swaps the icon, notifies the listener and redraws. A non-zero tint
 * color recolors the icon through the paint's color filter.
 */
package com.pelrora.zhreader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import app.util.DeviceUtils;

import com.pelrora.zhreader.R;

public class CheckBoxEx extends View implements Checkable {
    public Context context;

    public CheckedChangeListener checkedChangeListener;

    public Bitmap bitmap;

    public boolean checked;

    /**
     * Fraction of each view side that the icon box takes; 1.0 fills the view.
     */
    public float iconScale;

    public int tintColor;

    public final Matrix matrix;

    public final Paint paint;

    public CheckBoxEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconScale = 1.0f;
        tintColor = 0;
        matrix = new Matrix();
        paint = new Paint();
        checked = false;
        readAttributes(context, attrs, R.attr.checkboxStyle);
    }

    /**
     * Returns the target's larger side (h on a tie) divided by the bitmap's larger side, so the
     * bitmap's long side matches the box's long side. Example: a 48x48 icon in a 50x50 box gives
     * 50/48 = 1.04.
     */
    public final float computeFitScale(int width, int height, int w, int h) {
        float scale;
        if (w > h) {
            scale = Math.min(((float) w) / ((float) height), ((float) w) / ((float) width));
        } else {
            scale = Math.min(((float) h) / ((float) height), ((float) h) / ((float) width));
        }
        return scale;
    }

    public final void setupView(Context context) {
        this.context = context;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
        // The initial icon follows the checked value read from the attributes. No listener is
        // notified here.
        bitmap = DeviceUtils.loadBitmap(this.context, checked ? R.drawable.ic_checked_24dp : R.drawable.ic_cancel_24dp);
        if (tintColor == 0) {
            paint.setColorFilter(null);
        } else {
            // SRC_ATOP keeps the icon's alpha and paints the tint over its opaque pixels. A color
            // of 0 is treated as no tint.
            paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
        }
    }

    public void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxEx, defStyleAttr, 0);
            // Indices into R.styleable.CheckBoxEx are 3 for tint, 0 for checked and 1 for icon
            // scale. With null attrs, the constructor defaults stay, and the TypedArray is
            // recycled once read.
            tintColor = arr.getColor(3, 0);
            checked = arr.getBoolean(0, false);
            iconScale = arr.getFloat(1, 1.0f);
            arr.recycle();
        }
        setupView(context);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            int w = getWidth();
            int h = getHeight();
            // Example: a 100x100 view with iconScale 0.5 gives a 50x50 box translated by 25 on
            // each axis, which centers the icon.
            int scaledW = Math.round(((float) w) * iconScale);
            int scaledH = Math.round(((float) h) * iconScale);
            int selfW = bitmap.getWidth();
            int selfH = bitmap.getHeight();
            float selfScale = computeFitScale(selfW, selfH, scaledW, scaledH);
            matrix.reset();
            matrix.postScale(selfScale, selfScale);
            matrix.postTranslate((((float) w) - ((float) scaledW)) / 2.0f, (((float) h) - ((float) scaledH)) / 2.0f);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Reloads the icon and calls the listener on every call, even when the state does not
        // change.
        this.checked = checked;
        if (checked) {
            bitmap = DeviceUtils.loadBitmap(context, R.drawable.ic_checked_24dp);
        } else {
            bitmap = DeviceUtils.loadBitmap(context, R.drawable.ic_cancel_24dp);
        }
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, this.checked);
        }
        invalidate();
    }

    public void setCheckedChangeListener(CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setTintColor(int color) {
        tintColor = color;
        if (tintColor == 0) {
            paint.setColorFilter(null);
        } else {
            paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
        }
        invalidate();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(CheckBoxEx self, boolean checked);
    }
}
