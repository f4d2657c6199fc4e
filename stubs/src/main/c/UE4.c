/*
 * Stand-in for the game engine's native library, libUE4.so of the Unreal Engine 4 game, which the
 * game's GameActivity loads. The engine's side of the SDK's native callbacks (ZLUtility,
 * ZLPermission, DownloadService) is only this: each callback prints what it receives on
 * System.out, one line "UE4 Class.method(arguments)", and does nothing else.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
    char line[1024];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof line, fmt, args);
    va_end(args);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* Copies a Java string into buf, or "null". */
static const char *text(JNIEnv *env, jstring s, char *buf, size_t size)
{
    if (s == NULL) {
        snprintf(buf, size, "null");
    } else {
        const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
    return buf;
}

#define T(s, b) text(env, s, b, sizeof b)

/* com.fennolor.ZLUtility.ZLUtility */

JNIEXPORT void JNICALL Java_com_fennolor_ZLUtility_ZLUtility_onAsyncActionEnd(JNIEnv *env, jclass c, jstring actionName)
{
    char a[256];
    say(env, "UE4 ZLUtility.onAsyncActionEnd(%s)", T(actionName, a));
}

JNIEXPORT void JNICALL Java_com_fennolor_ZLUtility_ZLUtility_onBattery(JNIEnv *env, jobject o, jint left, jint temp, jint chargingStatus)
{
    say(env, "UE4 ZLUtility.onBattery(%d, %d, %d)", left, temp, chargingStatus);
}

JNIEXPORT void JNICALL Java_com_fennolor_ZLUtility_ZLUtility_onGetHostByNameAsync(JNIEnv *env, jclass c, jint type, jstring domainOrIp, jstring taskId)
{
    char d[256], t[64];
    say(env, "UE4 ZLUtility.onGetHostByNameAsync(%d, %s, %s)", type, T(domainOrIp, d), T(taskId, t));
}

JNIEXPORT void JNICALL Java_com_fennolor_ZLUtility_ZLUtility_onGetImage(JNIEnv *env, jclass c, jint type, jstring uri)
{
    char u[512];
    say(env, "UE4 ZLUtility.onGetImage(%d, %s)", type, T(uri, u));
}

JNIEXPORT void JNICALL Java_com_fennolor_ZLUtility_ZLUtility_onGetPictureData(JNIEnv *env, jclass c, jint type, jstring path, jobject picture)
{
    char p[512], size[64] = "null";
    if (picture != NULL) {
        jclass bitmap = (*env)->GetObjectClass(env, picture);
        jint width = (*env)->CallIntMethod(env, picture, (*env)->GetMethodID(env, bitmap, "getWidth", "()I"));
        jint height = (*env)->CallIntMethod(env, picture, (*env)->GetMethodID(env, bitmap, "getHeight", "()I"));
        snprintf(size, sizeof size, "%dx%d", width, height);
    }
    say(env, "UE4 ZLUtility.onGetPictureData(%d, %s, %s)", type, T(path, p), size);
}

JNIEXPORT void JNICALL Java_com_fennolor_ZLUtility_ZLUtility_onMessageBoxClick(JNIEnv *env, jclass c, jint buttonType, jint request)
{
    say(env, "UE4 ZLUtility.onMessageBoxClick(%d, %d)", buttonType, request);
}

JNIEXPORT void JNICALL Java_com_fennolor_ZLUtility_ZLUtility_onPermissionResult(JNIEnv *env, jclass c, jint requestCode, jstring permission, jint result)
{
    char p[256];
    say(env, "UE4 ZLUtility.onPermissionResult(%d, %s, %d)", requestCode, T(permission, p), result);
}

JNIEXPORT void JNICALL Java_com_fennolor_ZLUtility_ZLUtility_onSaveImageToAlbum(JNIEnv *env, jclass c, jint code, jstring path, jstring nameInAlbum)
{
    char p[512], n[256];
    say(env, "UE4 ZLUtility.onSaveImageToAlbum(%d, %s, %s)", code, T(path, p), T(nameInAlbum, n));
}

/* com.fennolor.sdk.ZLPermission */

JNIEXPORT void JNICALL Java_com_fennolor_sdk_ZLPermission_OnRequestPermissionsResult(JNIEnv *env, jclass c, jboolean isGranted, jstring permissionStr)
{
    char p[256];
    say(env, "UE4 ZLPermission.OnRequestPermissionsResult(%s, %s)", isGranted ? "true" : "false", T(permissionStr, p));
}

/* com.fennolor.offline.download.DownloadService */

JNIEXPORT void JNICALL Java_com_fennolor_offline_download_DownloadService_nativeOnDownloadCallBack(JNIEnv *env, jobject o, jstring url, jstring dir, jint status)
{
    char u[512], d[512];
    say(env, "UE4 DownloadService.nativeOnDownloadCallBack(%s, %s, %d)", T(url, u), T(dir, d), status);
}

JNIEXPORT void JNICALL Java_com_fennolor_offline_download_DownloadService_nativeOnDownloadProgressBack(JNIEnv *env, jobject o, jstring url, jstring dir, jfloat currentProgress, jfloat totalProgress)
{
    char u[512], d[512];
    say(env, "UE4 DownloadService.nativeOnDownloadProgressBack(%s, %s, %.3f, %.3f)", T(url, u), T(dir, d), currentProgress, totalProgress);
}

JNIEXPORT void JNICALL Java_com_fennolor_offline_download_DownloadService_nativeOnAllDownloadCallBack(JNIEnv *env, jobject o, jint status)
{
    say(env, "UE4 DownloadService.nativeOnAllDownloadCallBack(%d)", status);
}
