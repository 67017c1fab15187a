/*
 * Static wrappers that hand a Bitmap and integer adjustment values to native routines in the
 * bitmaplib-jni library. None of them return a value, so any effect reaches callers only through
 * the bitmap passed in.
 */
package com.pelrora.zhreader.utils;

import android.graphics.Bitmap;

public class BitmapProcess {

    static {
        // Runs when the class is first initialized, so a missing library surfaces as an error on
        // the first use of any method.
        System.loadLibrary("bitmaplib-jni");
    }

    /**
     * dither bitmap to gray color
     * @param bmp bitmap to process
     */
    public static void ditherToGray(Bitmap bmp) {
        native_handle_dither_gray(bmp);
    }

    public static void handle(Bitmap bmp, int brightness, int contrast, int shadow, int highlight, int midtone, int saturation) {
            native_handle(bmp, brightness, contrast, shadow, highlight, midtone, saturation);
    }

    public static native void native_handle(Bitmap bmp, int brightness, int contrast, int shadow, int highlight, int midtone, int saturation);

    public static void handleFast(Bitmap bmp, int brightness, int contrast, int saturation) {
        native_handle_fast(bmp, brightness, contrast, saturation);
    }

    public static native void native_handle_dither_gray(Bitmap bmp);

    public static native void native_handle_fast(Bitmap bmp, int brightness, int contrast, int saturation);

}
