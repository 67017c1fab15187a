/*
 * bitmaplib-jni: the picture adjustments behind com.pelrora.zhreader.utils.BitmapProcess.
 * Pixels are read and written through the Bitmap's own getPixels / setPixels, so the same code
 * runs on a device and on the JVM. Every function edits the bitmap in place and keeps alpha.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    jint width;
    jint height;
    jintArray array;
    jint *pixels;
} Pixels;

static jint call_int(JNIEnv *env, jobject bmp, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, bmp);
    return (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, cls, name, "()I"));
}

static void call_pixels(JNIEnv *env, jobject bmp, const char *name, Pixels *p) {
    jclass cls = (*env)->GetObjectClass(env, bmp);
    jmethodID method = (*env)->GetMethodID(env, cls, name, "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bmp, method, p->array, 0, p->width, 0, 0, p->width, p->height);
}

/* Returns 0 when there is nothing to do or the pixels can't be read. */
static int lock_pixels(JNIEnv *env, jobject bmp, Pixels *p) {
    if (bmp == NULL) {
        return 0;
    }
    p->width = call_int(env, bmp, "getWidth");
    p->height = call_int(env, bmp, "getHeight");
    if ((*env)->ExceptionCheck(env) || p->width <= 0 || p->height <= 0) {
        return 0;
    }
    p->array = (*env)->NewIntArray(env, p->width * p->height);
    if (p->array == NULL) {
        return 0;
    }
    call_pixels(env, bmp, "getPixels", p);
    if ((*env)->ExceptionCheck(env)) {
        return 0;
    }
    p->pixels = (*env)->GetIntArrayElements(env, p->array, NULL);
    return p->pixels != NULL;
}

static void unlock_pixels(JNIEnv *env, jobject bmp, Pixels *p) {
    (*env)->ReleaseIntArrayElements(env, p->array, p->pixels, 0);
    call_pixels(env, bmp, "setPixels", p);
}

static int clamp(int v) {
    return v < 0 ? 0 : (v > 255 ? 255 : v);
}

static int channel(jint pixel, int c) {
    return (pixel >> (16 - 8 * c)) & 0xff;
}

static jint with_channels(jint pixel, const int rgb[3]) {
    return (pixel & 0xff000000) | (clamp(rgb[0]) << 16) | (clamp(rgb[1]) << 8) | clamp(rgb[2]);
}

/*
 * sharpness > 0 adds sharpness / 8 of the difference to the four neighbours' mean (a Laplacian
 * sharpen); bold > 0 takes the darkest of each pixel and its four neighbours, so dark strokes grow
 * by a pixel; brightness is added to every channel; scale[c] / 255 then scales each channel.
 */
static void adjust(Pixels *p, int sharpness, int brightness, const int scale[3], int bold) {
    int w = p->width, h = p->height;
    jint *src = malloc(sizeof(jint) * w * h);
    if (src == NULL) {
        return;
    }
    memcpy(src, p->pixels, sizeof(jint) * w * h);
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            jint pixel = src[y * w + x];
            jint around[4] = {
                src[y * w + (x > 0 ? x - 1 : x)], src[y * w + (x < w - 1 ? x + 1 : x)],
                src[(y > 0 ? y - 1 : y) * w + x], src[(y < h - 1 ? y + 1 : y) * w + x]
            };
            int rgb[3];
            for (int c = 0; c < 3; c++) {
                int v = channel(pixel, c);
                int sum = 0, darkest = v;
                for (int n = 0; n < 4; n++) {
                    int u = channel(around[n], c);
                    sum += u;
                    if (u < darkest) {
                        darkest = u;
                    }
                }
                if (sharpness > 0) {
                    v = clamp(v + sharpness * (4 * v - sum) / 8);
                }
                if (bold > 0) {
                    v = darkest < v ? darkest : v;
                }
                v = clamp(v + brightness);
                rgb[c] = v * scale[c] / 255;
            }
            p->pixels[y * w + x] = with_channels(pixel, rgb);
        }
    }
    free(src);
}

JNIEXPORT void JNICALL
Java_com_pelrora_zhreader_utils_BitmapProcess_native_1handle(JNIEnv *env, jclass cls, jobject bmp,
        jint sharpness, jint brightness, jint red, jint green, jint blue, jint bold) {
    Pixels p;
    if (lock_pixels(env, bmp, &p)) {
        int scale[3] = {red, green, blue};
        adjust(&p, sharpness, brightness, scale, bold);
        unlock_pixels(env, bmp, &p);
    }
}

JNIEXPORT void JNICALL
Java_com_pelrora_zhreader_utils_BitmapProcess_native_1handle_1fast(JNIEnv *env, jclass cls, jobject bmp,
        jint sharpness, jint brightness, jint bold) {
    Pixels p;
    if (lock_pixels(env, bmp, &p)) {
        int scale[3] = {255, 255, 255};
        adjust(&p, sharpness, brightness, scale, bold);
        unlock_pixels(env, bmp, &p);
    }
}

/* Grey levels, Floyd-Steinberg dithered to black and white. */
JNIEXPORT void JNICALL
Java_com_pelrora_zhreader_utils_BitmapProcess_native_1handle_1dither_1gray(JNIEnv *env, jclass cls, jobject bmp) {
    Pixels p;
    if (!lock_pixels(env, bmp, &p)) {
        return;
    }
    int w = p.width, h = p.height;
    int *grey = malloc(sizeof(int) * w * h);
    if (grey != NULL) {
        for (int i = 0; i < w * h; i++) {
            jint px = p.pixels[i];
            grey[i] = (channel(px, 0) * 299 + channel(px, 1) * 587 + channel(px, 2) * 114) / 1000;
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int out = grey[i] < 128 ? 0 : 255;
                int err = grey[i] - out;
                if (x + 1 < w) grey[i + 1] += err * 7 / 16;
                if (y + 1 < h) {
                    if (x > 0) grey[i + w - 1] += err * 3 / 16;
                    grey[i + w] += err * 5 / 16;
                    if (x + 1 < w) grey[i + w + 1] += err / 16;
                }
                int rgb[3] = {out, out, out};
                p.pixels[i] = with_channels(p.pixels[i], rgb);
            }
        }
        free(grey);
    }
    unlock_pixels(env, bmp, &p);
}
