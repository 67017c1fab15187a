/*
 * Draws one page bitmap scaled into the view under one of three fit policies, and turns touches
 * into scrolling along an overflowing axis or into a tap callback. updateBitmap and setFitPolicy
 * both recompute the shared matrix, scale, scaled size and offsets through updateMatrix. onDraw
 * and the drag handler then read and change those values. Nothing is drawn or computed until the
 * first onMeasure has set measured. A touch that stays within the touch slop and lasts between 50
 * and 1250 ms is posted back as onTap with the down coordinates.
 */
package com.pelrora.zhreader.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.util.DeviceUtils;

public class PDFView extends View {
    /**
     * Posted from ACTION_UP or ACTION_CANCEL, so the listener runs after the touch event has
     * returned. It reports the down point, not the release point, truncated to ints.
     */
    public final Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            if (PDFView.this.gestureListener != null) {
                PDFView.this.gestureListener.onTap((int) PDFView.this.touchState.downPoint.x, (int) PDFView.this.touchState.downPoint.y);
            }
        }
    };

    public int backgroundColor;
    public Bitmap bitmap;
    /**
     * When true, drags move the matrix without redrawing. The picture catches up at the invalidate
     * on finger release.
     */
    public boolean einkMode = false;
    public int fitPolicy;
    public Paint paint;
    public GestureListener gestureListener;
    public Matrix matrix;
    public ViewDrawListener viewDrawListener;
    /**
     * Absolute pixels moved in the current gesture, summed over the drag axis. Only the eink
     * branch reads it, clearing it once it passes 16 dp.
     */
    public float dragDistance;
    public float scaledWidth;
    public boolean measured = false;
    public float scaledHeight;
    /**
     * Holds the centering margin from updateMatrix. In fit-height mode with an overflowing width,
     * it instead holds the scroll position, clamped to 0 through scaledWidth minus view width.
     */
    public float offsetX;
    public float offsetY;
    public float scale;
    public float touchSlop;
    public static class TouchState {
        public long downTime = 0;
        public PointF downPoint = new PointF();
        public PointF lastPoint = new PointF();
    }
    public TouchState touchState;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
        setLongClickable(false);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
        touchState = new TouchState();
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        /* 0: fit width, 1: fit height, 2: fit both */
        fitPolicy = 2;
        matrix = new Matrix();
        matrix.reset();
        scaledWidth = 0.0f;
        scaledHeight = 0.0f;
        offsetX = 0.0f;
        offsetY = 0.0f;
        backgroundColor = 0xffffffff;
    }

    /**
     * Ignored until the view has been measured, because updateMatrix needs the view size. The
     * listener gets the new bitmap before the matrix is rebuilt.
     */
    public void updateBitmap(Bitmap bmp) {
        if (!measured || bmp == null) {
            return;
        }
        bitmap = Bitmap.createBitmap(bmp);
        if (viewDrawListener != null) {
            viewDrawListener.onBitmapChanged(bitmap);
        }
        updateMatrix();
        invalidate();
    }

    /**
     * Precondition: bitmap is non-null. Rebuilds the matrix from scratch as a scale followed by a
     * translate. Example for fit both, a 1000x1500 bitmap in a 600x800 view: scale = min(0.6,
     * 0.533) = 0.533, scaled size 533x800, offsetX = 33 and offsetY = 0, so the page is centered
     * horizontally. Any other fitPolicy value skips every branch and leaves only a translate by
     * the previous offsets.
     */
    public final void updateMatrix() {
        float bmpWidth = bitmap.getWidth();
        float bmpHeight = bitmap.getHeight();
        float viewWidth = this.getWidth();
        float viewHeight = this.getHeight();
        matrix.reset();
        if (fitPolicy == 2) {
            /* fit both */
            scale = Math.min(viewWidth / bmpWidth, viewHeight / bmpHeight);
            scaledWidth = scale * bmpWidth;
            scaledHeight = scale * bmpHeight;
            offsetX = (viewWidth - scaledWidth) / 2;
            offsetY = (viewHeight - scaledHeight) / 2;
            matrix.preScale(scale, scale);
        } else    if (fitPolicy == 0) {
            /* fit width */
            scale = viewWidth / bmpWidth;
            // The width fills the view. A taller page scrolls from offsetY 0, and a shorter one is
            // centered. Example: a 1000x2000 bitmap in a 600x800 view gives scale 0.6 and height
            // 1200, a scroll range of 400 px.
            scaledWidth = viewWidth;
            scaledHeight = scale * bmpHeight;
            offsetX = 0.0f;
            offsetY = 0.0f;
            if (scaledHeight < viewHeight) {
                offsetY = (viewHeight - scaledHeight) / 2;
            }
            matrix.preScale(scale, scale);
        } else    if (fitPolicy == 1) {
            /* fit height */
            scale = viewHeight / bmpHeight;
            // Mirror of fit width: the height fills the view, and any extra width scrolls
            // horizontally from offsetX 0.
            scaledWidth = scale * bmpWidth;
            scaledHeight = viewHeight;
            offsetX = 0.0f;
            offsetY = 0.0f;
            if (scaledWidth < viewWidth) {
                offsetX = (viewWidth - scaledWidth) / 2;
            }
            matrix.preScale(scale, scale);
        }
        matrix.postTranslate(offsetX, offsetY);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (!measured || bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only ever set, never cleared. From here on, updateBitmap and setFitPolicy may compute
        // the matrix.
        measured = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
    /**
     * ACTION_DOWN
     * user starts dragging the image
     * record the start point and time of the drag
     */
                touchState.downTime = System.currentTimeMillis();
                touchState.downPoint.x = event.getX();
                touchState.downPoint.y = event.getY();
                touchState.lastPoint.x = event.getX();
                touchState.lastPoint.y = event.getY();
                // dragDistance restarts with each gesture.
                dragDistance = 0;
                handled = true;
                break;
            case MotionEvent.ACTION_MOVE:
    /**
     * ACTION move
     * user drags the image
     *
     */
                if (fitPolicy == 1) {
        /** fit by height and drag horizontally */
                    if (scaledWidth > getWidth()) {
                        // Moving the finger left makes dx positive and scrolls further right into
                        // the page. The clamp keeps the visible window inside the scaled page,
                        // with the upper bound truncated to a whole pixel.
                        float dx = touchState.lastPoint.x - event.getX();
                        offsetX += dx;
                        if (offsetX > scaledWidth - getWidth()) {
                            offsetX = (int) (scaledWidth - getWidth());
                        } else if (offsetX < 0.0f) {
                            offsetX = 0.0f;
                        }
                        // Rebuilt with a negative translate, since offsetX is now how far the page
                        // is scrolled, not a margin. offsetY keeps the vertical centering from
                        // updateMatrix.
                        matrix.reset();
                        matrix.preScale(scale, scale);
                        matrix.postTranslate(-offsetX, offsetY);
                        dragDistance += Math.abs(dx);
                        if (einkMode) {
                            if (dragDistance > DeviceUtils.dpToPx(16.0f)) {
                                dragDistance = 0;
                            }
                        } else {
                            invalidate();
                        }
                        touchState.lastPoint.x = event.getX();
                        touchState.lastPoint.y = event.getY();
                    }
                } else
                if (fitPolicy == 0) {
        /** fit by width and drag vertically */
                    if (scaledHeight > getHeight()) {
                        // With a 400 px scroll range, a 50 px upward finger move adds 50 to
                        // offsetY, capped at 400. The page is then translated up by offsetY.
                        float dy = touchState.lastPoint.y - event.getY();
                        offsetY += dy;
                        if (offsetY > scaledHeight - getHeight()) {
                            offsetY = scaledHeight - getHeight();
                        } else if (offsetY < 0.0f) {
                            offsetY = 0.0f;
                        }
                        matrix.reset();
                        matrix.preScale(scale, scale);
                        matrix.postTranslate(offsetX, -offsetY);
                        dragDistance += Math.abs(dy);
                        if (einkMode) {
                            if (dragDistance > DeviceUtils.dpToPx(16.0f)) {
                                dragDistance = 0;
                            }
                        } else {
                            invalidate();
                        }
                        touchState.lastPoint.x = event.getX();
                        touchState.lastPoint.y = event.getY();
                    }
                }
                // Moves are consumed even when nothing can scroll, for example in fit-both mode.
                handled = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
/**
 * ACTION_UP / ACTION_CANCEL
 * user stops dragging the image
 *
 * a short touch that stayed within the touch slop is reported as a tap
 */
                long upTime = System.currentTimeMillis();
                // Elapsed milliseconds between press and release.
                long durationTime = Math.abs(touchState.downTime - upTime);
                float dX = Math.abs(event.getX() - touchState.downPoint.x);
                float dY = Math.abs(event.getY() - touchState.downPoint.y);
                // Both axes are measured from the down point, not along the path, so a drag that
                // returns to its start still counts as a tap.
                if (dX < touchSlop && dY < touchSlop) {
                    if (durationTime > 50 && durationTime < 1250) {
                        this.post(clickRunnable);
                    }
                }
                // Redraws after every release, which is also how eink mode shows the final drag
                // position.
                invalidate();
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Stores the color for onDraw without calling View.setBackgroundColor or invalidating, so
        // it shows on the next redraw.
        backgroundColor = color;
    }

    public void setEinkMode(boolean enable) {
        einkMode = enable;
    }

    public void setFitPolicy(int policy) {
        // Before measure, or without a bitmap, only the policy is stored; the next updateBitmap
        // applies it.
        fitPolicy = policy;
        if (measured && bitmap != null) {
            updateMatrix();
            invalidate();
        }
    }

    public void setGestureListener(GestureListener listener) {
        gestureListener = listener;
    }

    public void setViewDrawListener(ViewDrawListener listener) {
        viewDrawListener = listener;
    }

    public interface GestureListener {
        void onTap(int x, int y);
    }

    public interface ViewDrawListener {
        void onBitmapChanged(Bitmap bmp);
    }
}
