/*
 * Draws a tinted bitmap that flips a checked flag on click and reports each change to one
 * CheckedChangeListener, with the tint colour showing the state. init installs the click listener,
 * and a click, toggle or direct call all end in setChecked, which swaps the tint, repaints through
 * setTintColor and then notifies the listener. The bitmap is fitted and centred in the view minus
 * a 2dp strip at the bottom.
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

public class RadioImageView extends View implements Checkable {
    public Context context;
    public boolean checked = false;
    public int imageResId = Integer.MIN_VALUE;
    public int tintColor = 0;
    public float scaleRatio = 1;
    public Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public final Paint paint = new Paint();

    public interface CheckedChangeListener {
        public void onCheckedChanged(RadioImageView radioImageView, boolean isChecked);
    }

    /**
     * Single listener slot; RadioImageViewGroup puts itself here when the view is added to it,
     * replacing any earlier listener.
     */
    public RadioImageView.CheckedChangeListener checkedChangeListener;

    public RadioImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet, 2130968595);
    }

    public final float computeScale(int oriWidth, int oriHeight, int dstWidth, int dstHeight) {
        float heightScale = 1.0f * dstHeight / oriHeight;
        float widthScale = 1.0f * dstWidth / oriWidth;
        return heightScale < widthScale ? heightScale : widthScale;
    }

    public void init(Context context) {
        this.context = context;

        if (imageResId != Integer.MIN_VALUE) {
            bitmap = DeviceUtils.loadBitmap(context, imageResId);
        }

        if (tintColor == 0) {
            paint.setColorFilter(null);
        } else {
            paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
        }

        // A click always inverts the flag through setChecked, so clicking a checked view unchecks
        // it and the listener still runs.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
    }

    /**
     * The checked attribute only sets the flag and setChecked is not called, so the first tint
     * comes from the tint attribute and no listener hears anything until the first change.
     */
    public void readAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.RadioImageView, defStyle, 0);
            checked = a.getBoolean(0, false);
            imageResId = a.getResourceId(2, Integer.MIN_VALUE);
            tintColor = a.getColor(3, 0);
            scaleRatio = a.getFloat(1, 1);
            a.recycle();
        }

        init(context);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {
            int canvasWidth = getWidth();
            // The height loses 2dp before fitting, so the image is centred above the bottom strip.
            // Example: a 48x50 px view where 2dp is 4 px and a 24x24 bitmap at ratio 1 gives scale
            // 46/24, about 1.92, so the image is 46 px tall from the top.
            int canvasHeight = getHeight() - DeviceUtils.dpToPx(2);

            int scaledCanvasWidth = Math.round(canvasWidth * scaleRatio);
            int scaledCanvasHeight = Math.round(canvasHeight * scaleRatio);

            int oriWidth = bitmap.getWidth();
            int oriHeight = bitmap.getHeight();
            float scale = computeScale(oriWidth, oriHeight, scaledCanvasWidth, scaledCanvasHeight);

            float dx = 0.5f * (canvasWidth - scale * oriWidth);
            float dy = 0.5f * (canvasHeight - scale * oriHeight);

            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate(dx, dy);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;

        // 根据选择状态改变颜色.
        if (this.checked) {
            setTintColor(context.getColor(2131099701));
        } else {
            setTintColor(context.getColor(2131099702));
        }

        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, this.checked);
        }
    }

    /**
     * Same path as a click: inverts the flag, recolours and notifies.
     */
    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setCheckedChangeListener(RadioImageView.CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setImageResource(int resId) {
        bitmap = DeviceUtils.loadBitmap(context, resId);
        invalidate();
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
        invalidate();
    }

    /**
     * Zero clears the filter so the bitmap's own colours show; other values recolour it through
     * SRC_ATOP.
     */
    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;

        if (tintColor == 0) {
            paint.setColorFilter(null);
        } else {
            paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
        }
        invalidate();
    }
}
