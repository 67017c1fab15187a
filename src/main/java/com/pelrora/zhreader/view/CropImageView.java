/*
 * Shows a bitmap fitted and centered in the view, never enlarged, with a crop rectangle over it
 * whose four edges are dragged by handles at their midpoints. layoutCrop derives imageRect, the
 * crop rectangle from the stored inset fractions, the handles and the drag slops. It runs from
 * setBitmapWithInsets and onSizeChanged, so insets given before layout take effect once the view
 * has a size. Each gesture moves one edge and refreshes the handles, and on release the listener
 * learns whether the crop differs from the whole image. getCropRect converts the on-screen crop
 * back to bitmap pixels.
 */
package com.pelrora.zhreader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.util.DeviceUtils;

public class CropImageView extends View {

    /**
     * Per-gesture touch state, set on ACTION_DOWN and read on ACTION_MOVE; activeHandle returns to
     * -1 on release or cancel.
     */
    public class DragState {
        /** which handle is dragging (1 left, 2 right, 3 top, 4 bottom, -1 none) */
        public int activeHandle;
        /** down point when start dragging */
        public PointF downPoint = new PointF();

        public DragState() {
            /* result unused */
            new PointF();
        }
    }
    /** handle on left side */
    public RectF leftHandle;
    /** handle on right side */
    public RectF rightHandle;
    /** handle on top side */
    public RectF topHandle;
    /** handle on bottom side */
    public RectF bottomHandle;
    /** region to be cropped */
    public RectF cropRect;
    /** rect of the displayed bitmap */
    public RectF imageRect;
    /** bitmap to be cropped */
    public Bitmap bitmap;
    /**
     * Handle size in px. Each handle reaches cornerLength inward from its edge and cornerLength to
     * either side of that edge's midpoint, and the touch areas add another cornerLength.
     */
    public int cornerLength;
    /**
     * Clamped to 2..4 in initView; the crop border is drawn 4 times this wide, so 8 to 16 px.
     */
    public int strokeScale;
    public DragState dragState;
    public CropRectListener cropRectListener;

    public Paint paint;
    public Matrix matrix;
    /**
     * Displayed size divided by bitmap size, at most 1.0; getCropRect divides by it.
     */
    public float imageScale; /** scale value for bitmap */
    public boolean einkMode = false;
    /**
     * Fractions of the displayed image size for each side. Example: insetLeft 0.1 on a 1000 px
     * wide image starts the crop edge 100 px in from imageRect.left.
     */
    public float insetLeft = 0.0f; /* inset ratio for cropped bitmap */
    public float insetTop = 0.0f;
    public float insetRight = 0.0f;
    public float insetBottom = 0.0f;
    /**
     * The minimum gap, 75% of displayed width or height, that a dragged edge must keep from the
     * opposite handle.
     */
    public int horizontalSlop;
    public int verticalSlop;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Must follow any change to cropRect, since drawing and hit testing read only the handle
     * rects.
     */
    public final void updateHandles() {
        updateHandle(1);
        updateHandle(2);
        updateHandle(3);
        updateHandle(4);
    }

    public final void updateHandle(int handle) {
        switch (handle) {
            case 1: /* left */
                leftHandle.left = cropRect.left;
                leftHandle.right = cropRect.left + cornerLength;
                leftHandle.top = cropRect.centerY() - cornerLength;
                leftHandle.bottom = cropRect.centerY() + cornerLength;
                break;
            case 2: /* right */
                rightHandle.left = cropRect.right - cornerLength;
                rightHandle.right = cropRect.right;
                rightHandle.top = cropRect.centerY() - cornerLength;
                rightHandle.bottom = cropRect.centerY() + cornerLength;
                break;
            case 3: /* top */
                topHandle.left = cropRect.centerX() - cornerLength;
                topHandle.right = cropRect.centerX() + cornerLength;
                topHandle.top = cropRect.top;
                topHandle.bottom = cropRect.top + cornerLength;
                break;
            case 4: /* bottom */
                bottomHandle.left = cropRect.centerX() - cornerLength;
                bottomHandle.right = cropRect.centerX() + cornerLength;
                bottomHandle.top = cropRect.bottom - cornerLength;
                bottomHandle.bottom = cropRect.bottom;
                break;
        }
    }

    /**
     * The bitmap is kept even while the size is still zero, so a later onSizeChanged can finish
     * the layout. Example: a 2000x1000 bitmap in a 1000x800 view gives imageScale min(0.8, 0.5) =
     * 0.5, a 1000x500 image at left 0 and top 150. A bitmap smaller than the view stays at scale
     * 1.0.
     */
    public final void layoutCrop(Bitmap bmp, int width, int height) {
        if (bmp == null) {
            return;
        }
        bitmap = bmp;
        if (width <= 0 || height <= 0) {
            return;
        }
        float bmpWidth = bmp.getWidth();
        float bmpHeight = bmp.getHeight();
        imageScale = 1.0f;
        if (width < bmpWidth || height < bmpHeight) {
            imageScale = Math.min(height / bmpHeight, width / bmpWidth);
        }
        float scaledWidth = imageScale * bmpWidth;
        float scaledHeight = imageScale * bmpHeight;
        // Centering uses the view's current size rather than the width and height arguments.
        float left = (getWidth() - scaledWidth) / 2;
        float right = left + scaledWidth;
        float top = (getHeight() - scaledHeight) / 2;
        float bottom = top + scaledHeight;

        imageRect.left = left;
        imageRect.right = right;
        imageRect.top = top;
        imageRect.bottom = bottom;

        // Insets are reapplied from the fractions on every layout, so an edge the user dragged is
        // reset to them after a size change.
        cropRect.left = left + insetLeft * scaledWidth;
        cropRect.right = right - insetRight * scaledWidth;
        cropRect.top = top + insetTop * scaledHeight;
        cropRect.bottom = bottom - insetBottom * scaledHeight;
        updateHandles();
        // Example: a 1000 px wide image gives horizontalSlop 750, which limits how narrow a drag
        // can make the crop.
        horizontalSlop = Math.round(imageRect.width() * 0.75f);
        verticalSlop = Math.round(imageRect.height() * 0.75f);
    }

    public final int scaleByStroke(int val) {
        return val * strokeScale;
    }

    public final void initView() {
        leftHandle = new RectF();
        rightHandle = new RectF();
        topHandle = new RectF();
        bottomHandle = new RectF();
        cropRect = new RectF();
        imageRect = new RectF();
        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        strokeScale = DeviceUtils.dpToPx(1.0f);
        if (strokeScale > 4) {
            strokeScale = 4;
        } else if (strokeScale < 2) {
            strokeScale = 2;
        }
        matrix = new Matrix();
        dragState = new DragState();

        float w = DeviceUtils.getScreenWidthDp();
        float h = DeviceUtils.getScreenHeightDp();
        // Based on the screen's shorter side in dp divided by 50. The clamp to 16..32 applies to
        // the px value from the first dpToPx, and the result then passes through dpToPx once more.
        if (w > h) {
            cornerLength = DeviceUtils.dpToPx(Math.round(h / 50.0f));
        } else {
            cornerLength = DeviceUtils.dpToPx(Math.round(w / 50.0f));
        }
        if (cornerLength < 16) {
            cornerLength = 16;
        } else if (cornerLength > 32) {
            cornerLength = 32;
        }
        cornerLength = DeviceUtils.dpToPx(cornerLength);

        // Devices matched by this DeviceUtils check start in eink mode, which skips the
        // translucent mask.
        if (DeviceUtils.isLikebook()) {
            einkMode = true;
        }
        ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setClickable(true);
    }


    /**
     * Layout uses relative size and each side (left, right, top, bottom)
     * to define cropped region on the image
     * @param bmp image to be cropped
     * @param insetLeft region on left side to be skipped (not included in crop rect)
     * @param insetTop region on top side to be skipped
     * @param insetRight region on right side to be skipped
     * @param insetBottom region on bottom side to be skipped
     */
    public void setBitmapWithInsets(Bitmap bmp, float insetLeft, float insetTop, float insetRight, float insetBottom) {
        // A recycled bitmap is ignored, and the previous bitmap and insets stay.
        if (bmp.isRecycled()) {
            return;
        }
        bitmap = bmp;
        // The insets must be stored before layoutCrop, which reads them.
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;
        this.insetTop = insetTop;
        this.insetBottom = insetBottom;
        layoutCrop(bmp, getWidth(), getHeight());
        invalidate();
    }

    /**
     * Undoes the screen layout by shifting by the image's top-left and then dividing by
     * imageScale. Example: imageRect left 0, top 150, scale 0.5 and crop (100, 200, 900, 600) give
     * (200, 100, 1800, 900) in bitmap pixels. Uses the shared matrix field and returns a new RectF
     * on each call.
     */
    public RectF getCropRect() {
        RectF result = new RectF();
        matrix.reset();
        matrix.preTranslate(-imageRect.left, -imageRect.top);
        matrix.postScale(1.0f / imageScale, 1.0f / imageScale);
        matrix.mapRect(result, cropRect);
        return result;
    }

    public Bitmap getCurrentBitmap() {
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // The style is reset to FILL and the alpha to opaque below because the handle and border
        // passes leave them as STROKE and 224.
        canvas.drawColor(0xffffffff);

        /* draw bitmap */
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
        // With a null source rect, the whole bitmap is scaled into imageRect, matching imageScale.
        canvas.drawBitmap(bitmap, null, imageRect, paint);

        if (einkMode) {
            /* in eink mode, no translucent mask is drawn */
            paint.setAlpha(255);
        } else {
            /* mask crop rect */
            paint.setColor(0xff000000);
            paint.setAlpha(64);
            // Four bands at alpha 64 darken the image outside the crop: full-width bands above and
            // below, and the left and right strips between them.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, paint);
            canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, paint);
            canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, paint);
            canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, paint);
        }

        /* draw side handles */
        paint.setColor(0xff000000);
        paint.setAlpha(224);
        // Only the half of each handle nearest its edge is painted (cornerLength / 2 in integer
        // division), so the touch area is larger than the drawn mark.
        canvas.drawRect(leftHandle.left, leftHandle.top, leftHandle.right - cornerLength / 2, leftHandle.bottom, paint);
        canvas.drawRect(topHandle.left, topHandle.top, topHandle.right, topHandle.bottom - cornerLength / 2, paint);
        canvas.drawRect(rightHandle.left + cornerLength / 2, rightHandle.top, rightHandle.right, rightHandle.bottom, paint);
        canvas.drawRect(bottomHandle.left, bottomHandle.top + cornerLength / 2, bottomHandle.right, bottomHandle.bottom, paint);

        /* draw border */
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(scaleByStroke(4));
        // A STROKE is drawn centered on the crop edges, so half the border width lies outside
        // cropRect.
        canvas.drawRect(cropRect, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the layout for the new size; with no bitmap yet, layoutCrop returns at once.
        layoutCrop(bitmap, w, h);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super call keeps the standard click handling. result is forced true on DOWN so the
        // view receives the rest of the gesture.
        boolean result = super.onTouchEvent(event);
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dragState.downPoint.x = x;
                dragState.downPoint.y = y;
                // Hit areas grow by cornerLength inward and along the edge, but not outward past
                // the crop edge. Checks run left, right, top, bottom, and the first match wins
                // where areas overlap.
                RectF dragLeft = new RectF(leftHandle.left, leftHandle.top - cornerLength, leftHandle.right + cornerLength, leftHandle.bottom + cornerLength);
                RectF dragRight = new RectF(rightHandle.left - cornerLength, rightHandle.top - cornerLength, rightHandle.right, rightHandle.bottom + cornerLength);
                RectF dragTop = new RectF(topHandle.left - cornerLength, topHandle.top, topHandle.right + cornerLength, topHandle.bottom + cornerLength);
                RectF dragBottom = new RectF(bottomHandle.left - cornerLength, bottomHandle.top - cornerLength, bottomHandle.right + cornerLength, bottomHandle.bottom);
                if (dragLeft.contains(x, y)) {
                    dragState.activeHandle = 1;
                } else if (dragRight.contains(x, y)) {
                    dragState.activeHandle = 2;
                } else if (dragTop.contains(x, y)) {
                    dragState.activeHandle = 3;
                } else if (dragBottom.contains(x, y)) {
                    dragState.activeHandle = 4;
                } else {
                    dragState.activeHandle = -1;
                }
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                switch (dragState.activeHandle) {
                    case 1: /* left */
                        // A move that would bring the edge within horizontalSlop of the opposite
                        // handle, or past it, is ignored and the edge stays put. Only the outer
                        // side is clamped to the image.
                        if (rightHandle.left - x > horizontalSlop) {
                            // Example: a 1000 px wide image, slop 750, cornerLength 32 and the
                            // right edge at 1000 put rightHandle.left at 968, so the left edge
                            // follows only while x < 218.
                            cropRect.left = x;
                            if (x < imageRect.left) {
                                cropRect.left = imageRect.left;
                            }
                        }
                        break;
                    case 2: /* right */
                        if (x - leftHandle.right > horizontalSlop) {
                            cropRect.right = x;
                            if (x > imageRect.right) {
                                cropRect.right = imageRect.right;
                            }
                        }
                        break;
                    case 3: /* top */
                        if (bottomHandle.top - y > verticalSlop) {
                            cropRect.top = y;
                            if (y < imageRect.top) {
                                cropRect.top = imageRect.top;
                            }
                        }
                        break;
                    case 4: /* bottom */
                        if (y - topHandle.bottom > verticalSlop) {
                            cropRect.bottom = y;
                            if (y > imageRect.bottom) {
                                cropRect.bottom = imageRect.bottom;
                            }
                        }
                        break;
                }
                // Handles refresh and the view redraws on every move, including in eink mode and
                // when no handle is active.
                updateHandles();

                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragState.activeHandle = -1;
                if (cropRectListener != null) {
                    // RectF.equals compares the four floats exactly. An edge clamped back to the
                    // image takes imageRect's exact value, so returning every edge that way
                    // reports false again.
                    cropRectListener.onCropRectChanged(!imageRect.equals(cropRect));
                }
                break;
            default:
                break;
        }
        return result;
    }

    public void setEinkMode(boolean enabled) {
        einkMode = enabled;
    }

    public void setOnCropRectChangedListener(CropRectListener listener) {
        cropRectListener = listener;
    }

    public interface CropRectListener {
        /**
         * called when dragging ends
         * @param cropped true if crop rect differs from the image rect; false otherwise
         */
        void onCropRectChanged(boolean cropped);
    }
}
