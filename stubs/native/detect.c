/*
 * Stand-in for the native face library libdetect that com.example.face_lib.FaceHandler loads
 * (the real library and its models can't be had). Frames come as BMP files, 24 or 32 bit, rows
 * bottom-up or top-down. A frame has a face when it has content: the face box is the bounding
 * box of the pixels whose luminance differs from the background (the mean of the frame's edge
 * pixels) by more than 16, and a uniform frame has none. Quality and every judgement pass when a face box is found.
 * FACE_detect returns the number of faces (0 or 1) and writes the box {x, y, width, height};
 * -1 before FACE_detect_init or for data that is no such BMP. EXFACE_quality writes the contrast
 * score (0..1) to y[0]. The EXFACE_* functions return 1 for passed, 0 for not.
 */
#include <math.h>
#include "com_example_face_lib_FaceHandler.h"

#define DIFF 16

static int loaded;   /* models loaded */
static int inited;   /* detection initialised */
static int passed;   /* judgements passed since EXFACE_ready_to_judge */

typedef struct {
    const unsigned char *data;
    long stride;
    int w, h, px, topdown;
} img_t;

typedef struct {
    int faces;       /* 0 or 1; -1 when the data is no BMP */
    jint box[4];     /* x, y, width, height */
    double contrast; /* standard deviation of the luminance */
} scan_t;

static long rd32(const unsigned char *p) {
    return (int) (p[0] | p[1] << 8 | p[2] << 16 | (unsigned) p[3] << 24);
}

static int lum(const img_t *im, int x, int y) {
    const unsigned char *p = im->data + (im->topdown ? y : im->h - 1 - y) * im->stride + x * im->px;
    return (p[2] * 299 + p[1] * 587 + p[0] * 114) / 1000;
}

static scan_t scan(JNIEnv *env, jbyteArray res) {
    scan_t r = { -1, { 0, 0, 0, 0 }, 0 };
    jsize n = (*env)->GetArrayLength(env, res);
    jbyte *bytes = (*env)->GetByteArrayElements(env, res, NULL);
    const unsigned char *b = (const unsigned char *) bytes;
    if (n >= 54 && b[0] == 'B' && b[1] == 'M') {
        long off = rd32(b + 10), w = rd32(b + 18), h = rd32(b + 22);
        img_t im = { b + off, 0, (int) w, (int) (h < 0 ? -h : h), (b[28] | b[29] << 8) / 8, h < 0 };
        im.stride = (w * im.px + 3) & ~3L;
        if ((im.px == 3 || im.px == 4) && im.w > 0 && im.h > 0 && off + im.stride * im.h <= n) {
            double sum = 0, sq = 0, edge = 0, mean;
            int x, y, l, edges = 0, x0 = im.w, y0 = im.h, x1 = -1, y1 = -1;
            for (y = 0; y < im.h; y++) {
                for (x = 0; x < im.w; x++) {
                    l = lum(&im, x, y);
                    sum += l;
                    sq += (double) l * l;
                    if (x == 0 || y == 0 || x == im.w - 1 || y == im.h - 1) {
                        edge += l;
                        edges++;
                    }
                }
            }
            mean = sum / ((double) im.w * im.h);
            r.contrast = sqrt(fmax(0, sq / ((double) im.w * im.h) - mean * mean));
            edge /= edges;
            for (y = 0; y < im.h; y++) {
                for (x = 0; x < im.w; x++) {
                    if (fabs(lum(&im, x, y) - edge) > DIFF) {
                        if (x < x0) x0 = x;
                        if (x > x1) x1 = x;
                        if (y < y0) y0 = y;
                        if (y > y1) y1 = y;
                    }
                }
            }
            r.faces = x1 >= 0;
            if (r.faces) {
                r.box[0] = x0;
                r.box[1] = y0;
                r.box[2] = x1 - x0 + 1;
                r.box[3] = y1 - y0 + 1;
            }
        }
    }
    (*env)->ReleaseByteArrayElements(env, res, bytes, JNI_ABORT);
    return r;
}

static int has_face(JNIEnv *env, jbyteArray res) {
    return loaded && scan(env, res).faces > 0;
}

/* the placeholder models hold nothing to parse: loading checks that all seven came */
JNIEXPORT jint JNICALL Java_com_example_face_1lib_FaceHandler_FACE_1load_1model(JNIEnv *env, jclass cls,
        jobject context, jbyteArray landmark, jbyteArray left, jbyteArray right, jbyteArray pose,
        jbyteArray mobileLiveness, jbyteArray edgeLiveness, jbyteArray quality) {
    loaded = landmark && left && right && pose && mobileLiveness && edgeLiveness && quality;
    return loaded;
}

JNIEXPORT void JNICALL Java_com_example_face_1lib_FaceHandler_FACE_1destroy_1model(JNIEnv *env, jclass cls) {
    loaded = 0;
    inited = 0;
}

JNIEXPORT void JNICALL Java_com_example_face_1lib_FaceHandler_FACE_1detect_1init(JNIEnv *env, jclass cls) {
    inited = loaded;
}

JNIEXPORT void JNICALL Java_com_example_face_1lib_FaceHandler_FACE_1detect_1release(JNIEnv *env, jclass cls) {
    inited = 0;
}

JNIEXPORT jint JNICALL Java_com_example_face_1lib_FaceHandler_FACE_1detect(JNIEnv *env, jclass cls,
        jbyteArray resource, jintArray bbox) {
    scan_t r;
    if (!inited) return -1;
    r = scan(env, resource);
    if (r.faces > 0) (*env)->SetIntArrayRegion(env, bbox, 0, 4, r.box);
    return r.faces;
}

JNIEXPORT jint JNICALL Java_com_example_face_1lib_FaceHandler_EXFACE_1quality(JNIEnv *env, jclass cls,
        jbyteArray resource, jfloatArray y) {
    scan_t r = scan(env, resource);
    jfloat score = r.faces > 0 ? (jfloat) fmin(1.0, r.contrast / 64.0) : 0;
    (*env)->SetFloatArrayRegion(env, y, 0, 1, &score);
    return loaded && r.faces > 0;
}

JNIEXPORT jint JNICALL Java_com_example_face_1lib_FaceHandler_EXFACE_1ready_1to_1judge(JNIEnv *env, jclass cls,
        jbyteArray resource, jint type) {
    passed = 0;
    return has_face(env, resource);
}

JNIEXPORT jint JNICALL Java_com_example_face_1lib_FaceHandler_EXFACE_1judge_1front(JNIEnv *env, jclass cls,
        jbyteArray resource, jdoubleArray y, jint type) {
    int ok = has_face(env, resource);
    passed += ok;
    return ok;
}

JNIEXPORT jint JNICALL Java_com_example_face_1lib_FaceHandler_EXFACE_1judge_1action(JNIEnv *env, jclass cls,
        jbyteArray resource, jint faceId) {
    int ok = has_face(env, resource);
    passed += ok;
    return ok;
}

JNIEXPORT jint JNICALL Java_com_example_face_1lib_FaceHandler_EXFACE_1finish_1judge(JNIEnv *env, jclass cls) {
    int ok = passed > 0;
    passed = 0;
    return ok;
}
