/*
 * Stand-in for the native Daizong BI log library (libdaizong.so) that com.fennolor.daizong.DaiZong
 * loads; the real library can't be had. The native methods the program calls are here: the setters
 * are ignored, the report calls (dzLog*) are recorded, and each returns its type's plain value.
 * Recording: when the Java system property "daizong.record" names a file, each report call appends
 * one line "name|arg|arg..." to it; otherwise the calls are ignored.
 */
#include <jni.h>
#include <stdio.h>

static void record(JNIEnv *env, const char *name, int count, jstring *args) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring path = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, "daizong.record"));
    if (path == NULL) {
        return;
    }
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *out = fopen(file, "a");
    (*env)->ReleaseStringUTFChars(env, path, file);
    if (out == NULL) {
        return;
    }
    fputs(name, out);
    for (int i = 0; i < count; i++) {
        fputc('|', out);
        if (args[i] != NULL) {
            const char *text = (*env)->GetStringUTFChars(env, args[i], NULL);
            fputs(text, out);
            (*env)->ReleaseStringUTFChars(env, args[i], text);
        }
    }
    fputc('\n', out);
    fclose(out);
}

JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzInit(JNIEnv *env, jclass cls, jstring appId, jstring adAppId) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetFirebaseId(JNIEnv *env, jclass cls, jstring firebaseId) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_setActivity(JNIEnv *env, jclass cls, jobject context) {}
JNIEXPORT jboolean JNICALL Java_com_fennolor_daizong_DaiZong_dzLogAdDeviceId(JNIEnv *env, jclass cls, jstring key, jstring value) {
    record(env, "dzLogAdDeviceId", 2, (jstring[]){key, value});
    return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL Java_com_fennolor_daizong_DaiZong_dzLogStepLogReport(JNIEnv *env, jclass cls, jstring stepCodeKey, jstring stepName, jstring desc) {
    record(env, "dzLogStepLogReport", 3, (jstring[]){stepCodeKey, stepName, desc});
    return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL Java_com_fennolor_daizong_DaiZong_dzLogZLSDKStepLogReport(JNIEnv *env, jclass cls, jstring stepCodeKey, jstring stepName, jstring desc, jstring result) {
    record(env, "dzLogZLSDKStepLogReport", 4, (jstring[]){stepCodeKey, stepName, desc, result});
    return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL Java_com_fennolor_daizong_DaiZong_dzLogDeviceActive(JNIEnv *env, jclass cls, jstring userId, jstring tag, jstring appId) {
    record(env, "dzLogDeviceActive", 3, (jstring[]){userId, tag, appId});
    return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_initZLSDK(JNIEnv *env, jclass cls) {}
