/*
 * Stand-in for the native media library (libbasemedia) that jniBaseMedia loads: the renderer and
 * the camera/stream device engine. It renders, sends and finds nothing; every call reports success
 * (0), a play command reports its stream connected, and GetVersion answers a version XML naming
 * this stand-in.
 */
#include <jni.h>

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

JNIEXPORT jlong JNICALL JNI_FN(AudioMixing)(JNIEnv *env, jclass clazz, jstring szHeader, jint eHeaderType)
{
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
