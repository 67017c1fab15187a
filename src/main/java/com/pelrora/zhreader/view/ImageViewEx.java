/*
 * Displays a bitmap fitted, centred and optionally tinted inside the view, with the same fit-box
 * and centring arithmetic as ImageButtonEx but no touch handling or background fill. Attributes
 * are read into fields, init turns them into the bitmap and colour filter, and the setters update
 * those and call invalidate so onDraw repaints.
 */
package com.pelrora.zhreader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import app.util.DeviceUtils;

import com.pelrora.zhreader.R;

public class ImageViewEx extends View {
    /**
     * Integer.MIN_VALUE is the no-image sentinel; any other value is loaded as a bitmap in init.
     */
    public int imageResId = Integer.MIN_VALUE;
    public int tintColor = Color.TRANSPARENT;
    public float scaleRatio = 1;
    public Context context;
    public Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public final Paint bitmapPaint = new Paint();
    public final Paint backgroundPaint = new Paint();

    /**
     * The only constructor takes an AttributeSet, so the view is built by layout inflation or with
     * an explicit set.
     */
    public ImageViewEx(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet, 2130968587);
    }

    /**
     * The smaller ratio lets both sides fit. Example: a 40x80 bitmap into 60x60 gives 0.75 for
     * height and 1.5 for width, so 0.75 and a 30x60 image.
     */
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

        backgroundPaint.setStyle(Paint.Style.FILL);

        if (tintColor == 0) {
            bitmapPaint.setColorFilter(null);
        } else {
            bitmapPaint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * Absent attributes fall back to no image, no tint and ratio 1; init runs afterwards in every
     * case, including a null attribute set.
     */
    public void readAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.ImageViewEx, defStyle, 0);
            imageResId = a.getResourceId(1, Integer.MIN_VALUE);
            tintColor = a.getColor(2, 0);
            scaleRatio = a.getFloat(0, 1);
            a.recycle();
        }

        init(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {
            canvas.save();
            int canvasWidth = getWidth();
            int canvasHeight = getHeight();

            // Example: a 120x60 view at ratio 1 with a 30x30 bitmap gives scale 2, a 60x60 image,
            // dx 30 and dy 0.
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
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
    }

    /**
     * Replaces any resource-loaded bitmap; the next draw fits and tints this one the same way.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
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
     * Zero removes the colour filter; any other colour becomes a SRC_ATOP filter that recolours
     * opaque pixels and keeps transparency.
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
