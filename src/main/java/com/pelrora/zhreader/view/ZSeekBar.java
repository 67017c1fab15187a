/*
 * Draws a horizontal seek bar, with a rounded track, a filled part up to the current value and a
 * circular thumb, and turns touches into an integer progress between min and max. The public
 * fields are shared state: readAttributes fills them from XML in the two-argument constructor, the
 * setters change them, onDraw paints from them and onTouchEvent writes progress. onDraw and
 * onTouchEvent work out the same track ends from thumbRadius and the view width, so a touch at a
 * given x moves the value to the spot drawn there. Each touch notifies the listener, if one is
 * set.
 */
package com.pelrora.zhreader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.DeviceUtils;

import com.pelrora.zhreader.R;

public class ZSeekBar extends View {

    //最小数值
    public int min = 0;
    //最大数值
    public int max = 100;

    //进度
    public int progress = 0;

    //进度条宽度
    public float barHeight = DEFAULT_BAR_HEIGHT;
    //滑块外圆半径
    public float thumbRadius = DEFAULT_THUMB_RADIUS;
    //滑块外圈宽度
    public float thumbStrokeWidth = DEFAULT_THUMB_STROKE_WIDTH;

    //滑块颜色
    public int thumbOutSideColor = Color.BLACK;
    public int thumbInSideColor = Color.BLACK;


    /**
     * One Paint is used for every shape, so onDraw sets color and style again before each shape;
     * the stroke width set for the outer ring stays on it, but the filled shapes do not use it.
     */
    public Paint paint = new Paint();

    /**
     * Null until setSeekBarListener is called; onTouchEvent checks for null before each call.
     */
    public OnProgressChangeListener listener;

    /**
     * Worked out once when the class loads, as whole pixels, and used as the defaults both for the
     * fields and in readAttributes.
     */
    public static final int DEFAULT_THUMB_RADIUS = DeviceUtils.dpToPx(16.0F);
    public static final int DEFAULT_BAR_HEIGHT = DeviceUtils.dpToPx(2.0F);

    public static final int DEFAULT_THUMB_STROKE_WIDTH = DeviceUtils.dpToPx(2.0F);

    public int barProgressColor = Color.BLACK;
    public int barSecondaryColor = Color.BLACK;

    /**
     * Passed to the listener as the view that changed.
     */
    public ZSeekBar seekBar = this;

    /**
     * No attributes are read here, so every field keeps its default.
     */
    public ZSeekBar(Context context) {
        super(context);
        setId(generateViewId());
        initPaint(context);
    }

    public ZSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2130968617: default style attribute for this view
        readAttributes(context, attrs, 2130968617);
        initPaint(context);
    }

    public final void initPaint(Context context) {
        paint.setAntiAlias(true);
    }

    public void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            // The numbers passed to the getters below are positions in this styleable array; each
            // call fills the field on its left and falls back to the default shown when the
            // attribute is missing.
            TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.ZSeekBar, defStyleAttr, 0);

            barHeight = attr.getDimensionPixelSize(0, DEFAULT_BAR_HEIGHT);
            barProgressColor = attr.getColor(1, Color.BLACK);
            barSecondaryColor = attr.getColor(2, Color.BLACK);

            thumbRadius = attr.getDimensionPixelSize(8, DEFAULT_THUMB_RADIUS);
            thumbOutSideColor = attr.getColor(7, Color.BLACK);
            thumbInSideColor = attr.getColor(6, Color.BLACK);
            thumbStrokeWidth = attr.getDimensionPixelSize(9, DEFAULT_THUMB_STROKE_WIDTH);

            min = attr.getInt(5, 0);
            max = attr.getInt(4, 100);
            progress = attr.getInt(3, 0);

            attr.recycle();
        }

        initPaint(context);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The track is inset by half the thumb radius on each side. For example, with width 400
        // and thumbRadius 40 the track runs from 20 to 380.
        float barLeft = thumbRadius / 2.0f;
        float barRight = getWidth() - thumbRadius / 2.0f;

        float barTop = (getHeight() - barHeight) / 2.0f;
        float barBottom = barTop + barHeight;

        // Pixels per unit of value: with that 360-pixel track and min 0, max 100, this is 3.6.
        float progressX = (barRight - barLeft) / (max - min);

        paint.setColor(barSecondaryColor);
        paint.setStyle(Paint.Style.FILL);
        // Drawn first, so the progress part painted next covers its left end.
        canvas.drawRoundRect(barLeft, barTop, barRight, barBottom, 2, 2, paint);

        paint.setColor(barProgressColor);
        paint.setStyle(Paint.Style.FILL);
        // The filled length is progress above min times px per unit, measured from barLeft.
        canvas.drawRoundRect(barLeft, barTop, barLeft + (progress - min) * progressX, barBottom, 2, 2, paint);

        paint.setColor(thumbInSideColor);
        paint.setStyle(Paint.Style.FILL);
        // Filled inner dot, at the same x as the end of the filled part and centred on the track.
        canvas.drawCircle(barLeft + progressX * (progress - min), (barBottom + barTop) / 2.0f, thumbRadius / 3, paint);

        paint.setColor(thumbOutSideColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thumbStrokeWidth);
        // Same centre and radius as the dot above, drawn as a ring around it in the outer color.
        canvas.drawCircle(barLeft + progressX * (progress - min), (barBottom + barTop) / 2.0f, thumbRadius/3, paint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // In AT_MOST and UNSPECIFIED modes the size is only the padding, so the track has room
        // only when the layout gives an exact size.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = getPaddingLeft() + getPaddingRight();
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        // Returning true for these keeps the rest of the gesture coming to this view; any other
        // action returns false.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_CANCEL) {

            float x = event.getX();
            float barLeft = thumbRadius / 2.0f;
            float barRight = getWidth() - thumbRadius / 2.0f;

            if (x < barLeft) {
                x = barLeft;
            } else if (x > barRight) {
                x = barRight;
            }

            float progressX = (barRight - barLeft) / (max - min);

            // The offset is first rounded to a whole pixel, then divided. With x = 200: 180 / 3.6
            // = 50, plus min. Because x is clamped, the result lies between min and max.
            progress = min + Math.round(Math.round((x - barLeft)) / progressX);
            // Redraws with the new value, and the listener is called on every handled event, even
            // when the value has not changed.
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(seekBar, progress);
            }
            return true;
        }

        return false;
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(ZSeekBar seekBar, int mProgress);
    }

    /**
     * This setter and those below, except setProgress, do not call invalidate, so their change
     * shows at the next redraw.
     */
    public void setBarHeight(float barHeight) {
        this.barHeight = barHeight;
    }

    public void setBarProgressColor(int barProgressColor) {
        this.barProgressColor = barProgressColor;
    }

    public void setBarSecondaryColor(int barSecondaryColor) {
        this.barSecondaryColor = barSecondaryColor;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    /**
     * The value is stored as given; only onTouchEvent clamps its result to the track.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setSeekBarListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setThumbInSideColor(int thumbInSideColor) {
        this.thumbInSideColor = thumbInSideColor;
    }

    public void setThumbOutSideColor(int thumbOutSideColor) {
        this.thumbOutSideColor = thumbOutSideColor;
    }

    public void setThumbRadius(float thumbRadius) {
        this.thumbRadius = thumbRadius;
    }

    public void setThumbStrokeWidth(float thumbStrokeWidth) {
        this.thumbStrokeWidth = thumbStrokeWidth;
    }
}
