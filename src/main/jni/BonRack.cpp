// libBonRack: the JNI methods of CreateItemGrabCutFragment (grab-cut over OpenCV) and
// ClothInfoViewFragment (colour palette). Pixels are Android ARGB ints, row-major.
#include <jni.h>
#include <opencv2/imgproc.hpp>
#include <algorithm>
#include <mutex>
#include <vector>

#define JNI_CUT(name) Java_com_zalratix_BonRack_Closet_Edit_CreateItemGrabCutFragment_##name
#define JNI_INFO(name) Java_com_zalratix_BonRack_Closet_Edit_ClothInfoViewFragment_##name

// Palette order is fixed by OutfitRecomFragment.ColorStrintoColorIndex; 0 is the default (beige).
static const unsigned char PALETTE[][3] = {
    {222, 200, 160}, {255, 255, 255}, {255, 230, 0}, {212, 175, 55}, {255, 170, 190},
    {255, 140, 0}, {192, 192, 192}, {30, 80, 200}, {130, 80, 40}, {210, 30, 30},
    {128, 40, 150}, {30, 150, 60}, {0, 0, 0}, {128, 128, 128}};
static const int PALETTE_NUM = sizeof(PALETTE) / sizeof(PALETTE[0]);
static const int STROKE_RADIUS = 3;

// Grab-cut state, shared by the UI thread and the stroke threads.
static std::mutex sLock;
static int sW = 0, sH = 0;
static std::vector<jint> sPixels;   // original picture
static cv::Mat sImg, sMask, sBgd, sFgd;
static cv::Rect sRoi;               // bounding box of the opaque pixels
static bool sCut = false, sStroked = false;
// One level of undo: the state before the last stroke.
static cv::Mat uMask, uBgd, uFgd;
static bool uCut = false, uValid = false;

static cv::Mat ToBgr(const jint *px, int w, int h) {
    cv::Mat m(h, w, CV_8UC3);
    for (int i = 0; i < w * h; i++) {
        cv::Vec3b &c = m.at<cv::Vec3b>(i / w, i % w);
        c[0] = px[i] & 0xff; c[1] = (px[i] >> 8) & 0xff; c[2] = (px[i] >> 16) & 0xff;
    }
    return m;
}

static void Mark(int x, int y, int value) {
    if (sMask.empty()) return;
    if (!sStroked) {   // first mark of a stroke: save the undo state
        uMask = sMask.clone(); uBgd = sBgd.clone(); uFgd = sFgd.clone();
        uCut = sCut; uValid = true; sStroked = true;
    }
    cv::circle(sMask, cv::Point(x, y), STROKE_RADIUS, cv::Scalar(value), -1);
}

extern "C" {

JNIEXPORT jboolean JNICALL JNI_CUT(InitialGrabCut)(JNIEnv *env, jobject, jint w, jint h, jintArray pixels) {
    if (w <= 0 || h <= 0 || env->GetArrayLength(pixels) < w * h) return JNI_FALSE;
    std::lock_guard<std::mutex> lock(sLock);
    sW = w; sH = h;
    sPixels.resize(w * h);
    env->GetIntArrayRegion(pixels, 0, w * h, sPixels.data());
    sImg = ToBgr(sPixels.data(), w, h);
    // Transparent pixels are sure background; inside the opaque box an outer band is
    // probable background and the rest probable foreground.
    sMask = cv::Mat(h, w, CV_8UC1, cv::Scalar(cv::GC_BGD));
    cv::Mat opaque(h, w, CV_8UC1);
    for (int i = 0; i < w * h; i++) opaque.at<uchar>(i / w, i % w) = (sPixels[i] >> 24) & 0xff ? 1 : 0;
    sRoi = cv::boundingRect(opaque);
    sMask.setTo(cv::Scalar(cv::GC_PR_BGD), opaque);
    int band = std::max(1, std::min(sRoi.width, sRoi.height) / 16);
    cv::Rect inner(sRoi.x + band, sRoi.y + band, sRoi.width - 2 * band, sRoi.height - 2 * band);
    if (inner.width > 0 && inner.height > 0) {
        cv::Mat in = sMask(inner);
        in.setTo(cv::Scalar(cv::GC_PR_FGD), in == cv::GC_PR_BGD);
    }
    sBgd.release(); sFgd.release();
    sCut = sStroked = uValid = false;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL JNI_CUT(SetBackground)(JNIEnv *, jobject, jint x, jint y) {
    std::lock_guard<std::mutex> lock(sLock);
    Mark(x, y, cv::GC_BGD);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL JNI_CUT(SetForeground)(JNIEnv *, jobject, jint x, jint y) {
    std::lock_guard<std::mutex> lock(sLock);
    Mark(x, y, cv::GC_FGD);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL JNI_CUT(DoGrabCut)(JNIEnv *env, jobject, jintArray pixels) {
    std::lock_guard<std::mutex> lock(sLock);
    if (sMask.empty() || env->GetArrayLength(pixels) < sW * sH) return JNI_FALSE;
    bool ok = true;
    if (sRoi.area() > 0) {
        try {
            cv::Mat roiMask = sMask(sRoi);
            cv::grabCut(sImg(sRoi), roiMask, cv::Rect(), sBgd, sFgd, sCut ? 2 : 3,
                        sCut ? cv::GC_EVAL : cv::GC_INIT_WITH_MASK);
            sCut = true;
        } catch (const cv::Exception &) {
            ok = false;   // e.g. no background or no foreground left: keep the mask as it is
        }
    }
    sStroked = false;
    // Foreground keeps the original pixel, background becomes transparent.
    std::vector<jint> out(sW * sH);
    for (int i = 0; i < sW * sH; i++)
        out[i] = (sMask.at<uchar>(i / sW, i % sW) & 1) ? sPixels[i] : 0;
    env->SetIntArrayRegion(pixels, 0, sW * sH, out.data());
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL JNI_CUT(UndoGrabCut)(JNIEnv *, jobject) {
    std::lock_guard<std::mutex> lock(sLock);
    if (!uValid) return JNI_FALSE;
    sMask = uMask.clone(); sBgd = uBgd.clone(); sFgd = uFgd.clone();
    sCut = uCut; sStroked = false;
    return JNI_TRUE;
}

// Fills indexes with the palette indexes of the commonest colours among the opaque pixels,
// best first; a colour counts when it covers at least threshold percent of them. -1 marks
// the unused slots.
JNIEXPORT jboolean JNICALL JNI_CUT(ColorClassifier)(JNIEnv *env, jobject, jintArray pixels, jint w, jint h,
        jint colorNum, jint threshold, jintArray indexes) {
    if (w <= 0 || h <= 0 || colorNum <= 0 || env->GetArrayLength(pixels) < w * h
            || env->GetArrayLength(indexes) < colorNum) return JNI_FALSE;
    std::vector<jint> px(w * h);
    env->GetIntArrayRegion(pixels, 0, w * h, px.data());
    // Nearest palette colour in Lab.
    cv::Mat pal(1, PALETTE_NUM, CV_8UC3), palLab, lab;
    for (int k = 0; k < PALETTE_NUM; k++)
        pal.at<cv::Vec3b>(0, k) = cv::Vec3b(PALETTE[k][2], PALETTE[k][1], PALETTE[k][0]);
    pal.convertTo(pal, CV_32F, 1.0 / 255);
    cv::cvtColor(pal, palLab, cv::COLOR_BGR2Lab);
    cv::Mat img;
    ToBgr(px.data(), w, h).convertTo(img, CV_32F, 1.0 / 255);
    cv::cvtColor(img, lab, cv::COLOR_BGR2Lab);
    std::vector<int> count(PALETTE_NUM, 0);
    int total = 0;
    for (int i = 0; i < w * h; i++) {
        if (!((px[i] >> 24) & 0xff)) continue;
        const cv::Vec3f &c = lab.at<cv::Vec3f>(i / w, i % w);
        int best = 0;
        double bestDist = 1e30;
        for (int k = 0; k < PALETTE_NUM; k++) {
            double d = cv::norm(c - palLab.at<cv::Vec3f>(0, k));
            if (d < bestDist) { bestDist = d; best = k; }
        }
        count[best]++; total++;
    }
    std::vector<int> order(PALETTE_NUM);
    for (int k = 0; k < PALETTE_NUM; k++) order[k] = k;
    std::stable_sort(order.begin(), order.end(), [&](int a, int b) { return count[a] > count[b]; });
    std::vector<jint> out(colorNum, -1);
    for (int i = 0, n = 0; i < PALETTE_NUM && n < colorNum; i++) {
        int k = order[i];
        if (count[k] > 0 && count[k] * 100LL >= (long long)threshold * total) out[n++] = k;
    }
    env->SetIntArrayRegion(indexes, 0, colorNum, out.data());
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL JNI_INFO(getClassifierColor)(JNIEnv *env, jclass, jint index, jintArray rgb) {
    if (index < 0 || index >= PALETTE_NUM || env->GetArrayLength(rgb) < 3) return JNI_FALSE;
    jint c[3] = {PALETTE[index][0], PALETTE[index][1], PALETTE[index][2]};
    env->SetIntArrayRegion(rgb, 0, 3, c);
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL JNI_INFO(getClassifierColorNumber)(JNIEnv *, jclass) {
    return PALETTE_NUM;
}

}
