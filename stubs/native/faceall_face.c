/*
 * Stand-in for the native face library libfaceall_face that com.renlarel.android.jni.FaceSDK
 * loads (the real library and its models can't be had). GlobalInit checks that the model
 * directory exists (0, else -1). Detect finds a face where the bitmap has content: the box is the
 * bounding box of the pixels whose luminance differs from the background (the mean of the edge
 * pixels) by more than 16. Found: code 0,
 * bboxData {x, y, width, height}, landmarkData five points {x, y} (eyes, nose, mouth corners)
 * placed in the box; a uniform bitmap gives code 1; before GlobalInit the code stays -1.
 * Extract gives the box's 8x8 mean luminances, centred and scaled to unit length; Compare gives
 * the cosine of two such features.
 */
#include <math.h>
#include <stdlib.h>
#include <sys/stat.h>
#include "com_renlarel_android_jni_FaceSDK.h"

#define DIFF 16
#define GRID 8

static int inited;

/* the bitmap's luminance (to be freed), read through Bitmap.getWidth/getHeight/getPixels */
static int *luminance(JNIEnv *env, jobject bitmap, int *w, int *h) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jintArray arr;
    jint *px;
    int *lum, i;
    *w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    *h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    arr = (*env)->NewIntArray(env, *w * *h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
            arr, 0, *w, 0, 0, *w, *h);
    lum = malloc(sizeof(int) * *w * *h);
    px = (*env)->GetIntArrayElements(env, arr, NULL);
    for (i = 0; i < *w * *h; i++) {
        lum[i] = (((px[i] >> 16) & 255) * 299 + ((px[i] >> 8) & 255) * 587 + (px[i] & 255) * 114) / 1000;
    }
    (*env)->ReleaseIntArrayElements(env, arr, px, JNI_ABORT);
    (*env)->DeleteLocalRef(env, arr);
    return lum;
}

/* box of the pixels far from the background; 1 when there are any */
static int find_box(const int *lum, int w, int h, jint box[4]) {
    double edge = 0;
    int x, y, edges = 0, x0 = w, y0 = h, x1 = -1, y1 = -1;
    for (y = 0; y < h; y++) {
        for (x = 0; x < w; x++) {
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                edge += lum[y * w + x];
                edges++;
            }
        }
    }
    edge /= edges;
    for (y = 0; y < h; y++) {
        for (x = 0; x < w; x++) {
            if (fabs(lum[y * w + x] - edge) > DIFF) {
                if (x < x0) x0 = x;
                if (x > x1) x1 = x;
                if (y < y0) y0 = y;
                if (y > y1) y1 = y;
            }
        }
    }
    box[0] = x0;
    box[1] = y0;
    box[2] = x1 - x0 + 1;
    box[3] = y1 - y0 + 1;
    return x1 >= 0;
}

JNIEXPORT jint JNICALL Java_com_renlarel_android_jni_FaceSDK_GlobalInit(JNIEnv *env, jclass cls, jstring path) {
    struct stat st;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    inited = stat(p, &st) == 0 && S_ISDIR(st.st_mode);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return inited ? 0 : -1;
}

JNIEXPORT void JNICALL Java_com_renlarel_android_jni_FaceSDK_GlobalRelease(JNIEnv *env, jclass cls) {
    inited = 0;
}

JNIEXPORT jobject JNICALL Java_com_renlarel_android_jni_FaceSDK_Detect(JNIEnv *env, jclass cls, jobject bitmap) {
    static const float marks[10] = { .3f, .4f, .7f, .4f, .5f, .6f, .35f, .8f, .65f, .8f };
    jclass rc = (*env)->FindClass(env, "com/renlarel/android/jni/FaceResult");
    jobject result = (*env)->NewObject(env, rc, (*env)->GetMethodID(env, rc, "<init>", "()V"));
    jint box[4], landmark[10];
    jintArray arr;
    int w, h, *lum, found, i;
    if (!inited) return result;
    lum = luminance(env, bitmap, &w, &h);
    found = find_box(lum, w, h, box);
    free(lum);
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, rc, "code", "I"), found ? 0 : 1);
    if (found) {
        arr = (*env)->NewIntArray(env, 4);
        (*env)->SetIntArrayRegion(env, arr, 0, 4, box);
        (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, rc, "bboxData", "[I"), arr);
        for (i = 0; i < 10; i++) landmark[i] = box[i % 2] + (jint) (marks[i] * box[2 + i % 2]);
        arr = (*env)->NewIntArray(env, 10);
        (*env)->SetIntArrayRegion(env, arr, 0, 10, landmark);
        (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, rc, "landmarkData", "[I"), arr);
    }
    return result;
}

JNIEXPORT jfloatArray JNICALL Java_com_renlarel_android_jni_FaceSDK_Extract(JNIEnv *env, jclass cls,
        jobject bitmap, jintArray bbox, jintArray landmark) {
    jfloat f[GRID * GRID];
    jfloatArray out;
    jint b[4];
    double mean = 0, norm = 0, sum;
    int w, h, *lum, gx, gy, x, y, n, i;
    (*env)->GetIntArrayRegion(env, bbox, 0, 4, b);
    lum = luminance(env, bitmap, &w, &h);
    for (gy = 0; gy < GRID; gy++) {
        for (gx = 0; gx < GRID; gx++) {
            sum = 0;
            n = 0;
            for (y = b[1] + gy * b[3] / GRID; y < b[1] + (gy + 1) * b[3] / GRID; y++) {
                for (x = b[0] + gx * b[2] / GRID; x < b[0] + (gx + 1) * b[2] / GRID; x++) {
                    if (x >= 0 && y >= 0 && x < w && y < h) {
                        sum += lum[y * w + x];
                        n++;
                    }
                }
            }
            f[gy * GRID + gx] = n ? (jfloat) (sum / n) : 0;
            mean += f[gy * GRID + gx];
        }
    }
    free(lum);
    mean /= GRID * GRID;
    for (i = 0; i < GRID * GRID; i++) {
        f[i] -= (jfloat) mean;
        norm += (double) f[i] * f[i];
    }
    for (i = 0; i < GRID * GRID && norm > 0; i++) f[i] /= (jfloat) sqrt(norm);
    out = (*env)->NewFloatArray(env, GRID * GRID);
    (*env)->SetFloatArrayRegion(env, out, 0, GRID * GRID, f);
    return out;
}

JNIEXPORT jfloat JNICALL Java_com_renlarel_android_jni_FaceSDK_Compare(JNIEnv *env, jclass cls,
        jfloatArray x, jfloatArray y) {
    jsize n = (*env)->GetArrayLength(env, x), m = (*env)->GetArrayLength(env, y), i;
    jfloat *a = (*env)->GetFloatArrayElements(env, x, NULL), *b = (*env)->GetFloatArrayElements(env, y, NULL);
    double dot = 0, na = 0, nb = 0;
    for (i = 0; i < n && i < m; i++) {
        dot += (double) a[i] * b[i];
        na += (double) a[i] * a[i];
        nb += (double) b[i] * b[i];
    }
    (*env)->ReleaseFloatArrayElements(env, x, a, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, y, b, JNI_ABORT);
    return na > 0 && nb > 0 ? (jfloat) (dot / sqrt(na * nb)) : 0;
}
