/*
 * Stand-in for the native media library (libbasemedia) that jniBaseMedia loads: the renderer and
 * the camera/stream device engine. It renders, sends and finds nothing; every call reports success
 * (0), a play command reports its stream connected, an audio mix copies the video to its output
 * and reports the merge done, and GetVersion answers a version XML naming this stand-in.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define JNI_FN(name) Java_com_fenriza_jingchang_basemedia_jniBaseMedia_##name

JNIEXPORT jlong JNICALL JNI_FN(Initialize)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(Uninitialize)(JNIEnv *env, jclass clazz)
{
    return 0;
}

JNIEXPORT jstring JNICALL JNI_FN(GetVersion)(JNIEnv *env, jclass clazz)
{
    return (*env)->NewStringUTF(env,
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            "<version><id>0.0.0</id><date>2017-01-01</date><time>00:00:00</time>"
            "<context>stand-in media library</context><owner>stub</owner></version>");
}

JNIEXPORT jlong JNICALL JNI_FN(Login)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(Logout)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(SetSurface)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType, jobject surface)
{
    return 0;
}

/* A play command "connects" at once: the engine's event callback hears connect-succeeded (3). */
JNIEXPORT jlong JNICALL JNI_FN(Play)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType)
{
    jmethodID callback = (*env)->GetStaticMethodID(env, clazz, "EventCallback",
            "(Ljava/lang/String;ILjava/lang/String;III)Z");
    if (callback != NULL) {
        jstring event = (*env)->NewStringUTF(env, "<callback><event>3</event></callback>");
        (*env)->CallStaticBooleanMethod(env, clazz, callback, event, eHeaderType, szHeader, 0, 0, 0);
    }
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(Snapshot)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType, jbyteArray pBuffer, jint nBufferLength)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(SetSnapshotCallback)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType, jint eDataType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(VideoControl)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType)
{
    return 0;
}

/* The text of the first <name> element of xml, into out; 0 when there is none (or it is too long). */
static int element(const char *xml, const char *name, char *out, size_t size)
{
    char open[64], close[64];
    const char *a, *b;
    snprintf(open, sizeof open, "<%s>", name);
    snprintf(close, sizeof close, "</%s>", name);
    a = strstr(xml, open);
    if (a == NULL) {
        return 0;
    }
    a += strlen(open);
    b = strstr(a, close);
    if (b == NULL || (size_t) (b - a) >= size) {
        return 0;
    }
    memcpy(out, a, b - a);
    out[b - a] = 0;
    return 1;
}

static int copy_file(const char *from, const char *to)
{
    char buf[8192];
    size_t n;
    int ok = 1;
    FILE *in = fopen(from, "rb");
    FILE *out = in == NULL ? NULL : fopen(to, "wb");
    if (out == NULL) {
        if (in != NULL) {
            fclose(in);
        }
        return 0;
    }
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) {
        ok = ok && fwrite(buf, 1, n, out) == n;
    }
    fclose(in);
    return fclose(out) == 0 && ok;
}

/*
 * Mixing <in_aac> into the video <in_file> (when <on> is 1) "merges" by copying the video to
 * <out_file>; the event callback then hears merge-succeeded (4105), or merge-failed (4104) when
 * the copy fails.
 */
JNIEXPORT jlong JNICALL JNI_FN(AudioMixing)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType)
{
    char on[8], in[1024], out[1024], text[64];
    jmethodID callback;
    const char *xml = (*env)->GetStringUTFChars(env, szHeader, NULL);
    int mix = element(xml, "on", on, sizeof on) && strcmp(on, "1") == 0
            && element(xml, "in_file", in, sizeof in) && element(xml, "out_file", out, sizeof out);
    (*env)->ReleaseStringUTFChars(env, szHeader, xml);
    if (!mix) {
        return 0;
    }
    snprintf(text, sizeof text, "<callback><event>%d</event></callback>", copy_file(in, out) ? 4105 : 4104);
    callback = (*env)->GetStaticMethodID(env, clazz, "EventCallback",
            "(Ljava/lang/String;ILjava/lang/String;III)Z");
    if (callback != NULL) {
        (*env)->CallStaticBooleanMethod(env, clazz, callback, (*env)->NewStringUTF(env, text), eHeaderType,
                szHeader, 0, 0, 0);
    }
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(InputAudioData)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType, jbyteArray pBuffer, jint nBufferLength)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(InputVideoData)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType, jbyteArray pBuffer, jint nBufferLength)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(SetAudioCallback)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType, jint eDataType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(DeviceSearch)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(DeviceSearchClose)(JNIEnv *env, jclass clazz)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(SetDeviceSearchCallback)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType, jint eDataType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(SetAlarmCallback)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType, jint eDataType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(SetEventCallback)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType, jint eDataType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(PublishControl)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(RequireVideo)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(PlayControl)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(SetPlayCallback)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType, jint eDataType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(SetRecordCallback)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType, jint eDataType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(SetBitRateAndFpsCallback)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType, jint eDataType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(SetAVCEncoderMatchParam)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(SetAVCDecoderMatchParam)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(InitPAASProtocol)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType)
{
    return 0;
}

JNIEXPORT jlong JNICALL JNI_FN(SetLiveVideoStartCallback)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType, jint eDataType)
{
    return 0;
}
