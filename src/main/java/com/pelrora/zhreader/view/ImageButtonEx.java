/*
 * Draws a bitmap as a button: the image is fitted into a box scaleRatio times the view size,
 * centred in the view and optionally tinted, over a filled rectangle whose colour switches between
 * backgroundColor and pressColor as touches go down and up. readAttributes fills the fields from
 * XML, or the one-argument constructor keeps the defaults, and init then turns them into the
 * bitmap and paint state that onDraw reads. onTouchEvent and the setters change that shared paint
 * state and call invalidate so the view repaints.
 */
package com.pelrora.zhreader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.DeviceUtils;

import com.pelrora.zhreader.R;

public class ImageButtonEx extends View {
    /**
     * Integer.MIN_VALUE marks no image; init only loads a bitmap when the value differs from it.
     */
    public int imageResId = Integer.MIN_VALUE;
    /**
     * Fraction of the view's width and height the image may fill; 1 fits it to the whole view, 0.5
     * to a box half as wide and half as tall.
     */
    public float scaleRatio = 1;

    /**
     * Zero means no tint; any other ARGB value becomes a SRC_ATOP colour filter, which recolours
     * the image's painted pixels and keeps their alpha.
     */
    public int tintColor = 0;
    public int pressColor = 0;
    public int backgroundColor = 0;

    public Context context;
    public Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public final Paint bitmapPaint = new Paint();
    public final Paint backgroundPaint = new Paint();

    public TouchState state;

    public enum TouchState {
        RELEASE,
        PRESS
    }

    /**
     * No attributes are read here, so init runs on the field defaults, and a generated id lets
     * constraint sets refer to the view.
     */
    public ImageButtonEx(Context context) {
        super(context);
        init(context);
        setId(View.generateViewId());
    }

    public ImageButtonEx(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet, 2130968586);
    }

    /**
     * Returns the smaller axis ratio so the whole image fits and keeps its aspect ratio. Example:
     * a 100x50 bitmap into 80x80 gives 1.6 and 0.8, so 0.8 and an 80x40 image. A zero source side
     * gives an infinite or NaN float, not an exception.
     */
    public final float computeScale(int oriWidth, int oriHeight, int dstWidth, int dstHeight) {
        float heightScale = 1.0f * dstHeight / oriHeight;
        float widthScale = 1.0f * dstWidth / oriWidth;
        return heightScale < widthScale ? heightScale : widthScale;
    }

    /**
     * Reads the fields rather than attributes, so it must run after readAttributes has set them;
     * touch state always starts released.
     */
    public void init(Context context) {
        this.context = context;

        if (imageResId != Integer.MIN_VALUE) {
            bitmap = DeviceUtils.loadBitmap(context, imageResId);
        }

        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        if (tintColor == 0) {
            bitmapPaint.setColorFilter(null);
        } else {
            bitmapPaint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
        }

        state = TouchState.RELEASE;
    }

    /**
     * Absent attributes keep the same defaults as the field initialisers, and the TypedArray is
     * recycled before init runs; with a null attribute set only init runs.
     */
    public void readAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.ImageButtonEx, defStyle, 0);
            imageResId = a.getResourceId(3, Integer.MIN_VALUE);
            tintColor = a.getColor(4, 0);
            pressColor = a.getColor(0, 0);
            backgroundColor = a.getColor(1, 0);
            scaleRatio = a.getFloat(2, 1);
            a.recycle();
        }

        init(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing, not even the background rectangle, is drawn until a bitmap is loaded.
        if (bitmap != null) {
            canvas.save();
            int canvasWidth = getWidth();
            int canvasHeight = getHeight();

            // The fit box is scaled, but the offsets below centre the image in the full view.
            // Example: a 100x100 view, ratio 0.5 and a 200x100 bitmap give scale 0.25, a 50x25
            // image, dx 25 and dy 37.5.
            int scaledCanvasWidth = Math.round(canvasWidth * scaleRatio);
            int scaledCanvasHeight = Math.round(canvasHeight * scaleRatio);

            int oriWidth = bitmap.getWidth();
            int oriHeight = bitmap.getHeight();
            float scale = computeScale(oriWidth, oriHeight, scaledCanvasWidth, scaledCanvasHeight);

            float dx = 0.5f * (canvasWidth - scale * oriWidth);
            float dy = 0.5f * (canvasHeight - scale * oriHeight);

            if (state == TouchState.PRESS) {
                canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
            } else {
                canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
            }

            // Scale comes before translation; in the other order the offsets would be scaled too
            // and the image would leave the centre.
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate(dx, dy);
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, up and cancel change the colour. Up and cancel arrive after a down only if
        // the down returned true, which super.onTouchEvent does for clickable views.
        int touchType = event.getAction();
        switch (touchType) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                state = TouchState.RELEASE;
                backgroundPaint.setColor(backgroundColor);
                invalidate();
                break;

            case MotionEvent.ACTION_DOWN:
                state = TouchState.PRESS;
                backgroundPaint.setColor(pressColor);
                invalidate();
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * The colour goes only into backgroundPaint, not the view's background drawable, and onDraw
     * paints it; set during a press, it shows until the next down.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    public void setImageResource(int resId) {
        bitmap = DeviceUtils.loadBitmap(context, resId);
        invalidate();
    }

    /**
     * Stored without touching the paint, so it takes effect at the next ACTION_DOWN.
     */
    public void setPressColor(int pressColor) {
        this.pressColor = pressColor;
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
        invalidate();
    }

    /**
     * Same rule as init: a tint of exactly 0 clears the filter and so cannot itself be applied.
     */
    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;

        if (tintColor == 0) {
            bitmapPaint.setColorFilter(null);
        } else {
            bitmapPaint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
        }
        invalidate();
    }
}
