/*
 * Stand-in for the native Daizong BI log library (libdaizong.so) that com.fennolor.daizong.DaiZong
 * loads; the real library can't be had. Every native method DaiZong declares is here: the setters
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
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetCAID(JNIEnv *env, jclass cls, jstring CAID, jstring extend) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetUserId(JNIEnv *env, jclass cls, jstring userId) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetRoleId(JNIEnv *env, jclass cls, jstring roleId) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetFirebaseId(JNIEnv *env, jclass cls, jstring firebaseId) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetAdAppId(JNIEnv *env, jclass cls, jstring adAppId) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetPCAdId(JNIEnv *env, jclass cls, jstring pcAdId) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetServerId(JNIEnv *env, jclass cls, jint serverId) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetRoleLevel(JNIEnv *env, jclass cls, jint roleLevel) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetTransactionId(JNIEnv *env, jclass cls, jstring transaction) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetCurrencyType(JNIEnv *env, jclass cls, jstring currencyType) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetCurrencyAmount(JNIEnv *env, jclass cls, jstring currencyAmount) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetClientVersion(JNIEnv *env, jclass cls, jstring version) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_setActivity(JNIEnv *env, jclass cls, jobject context) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetChannel(JNIEnv *env, jclass cls, jint channel) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetSubChannel(JNIEnv *env, jclass cls, jint subChannel) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetInstallFrom(JNIEnv *env, jclass cls, jstring from) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetChannelString(JNIEnv *env, jclass cls, jstring channelName) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetSubChannelString(JNIEnv *env, jclass cls, jstring subChannelName) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzSetCTVPlatform(JNIEnv *env, jclass cls, jstring platform) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_reSetDeviceId(JNIEnv *env, jclass cls, jstring value, jstring type) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_reSetAdjustId(JNIEnv *env, jclass cls, jstring value, jstring type) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_reSetOAID(JNIEnv *env, jclass cls, jstring value) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_reSetGoogleAdId(JNIEnv *env, jclass cls, jstring value) {}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_reSetGpuType(JNIEnv *env, jclass cls, jstring gpuType) {}
JNIEXPORT jboolean JNICALL Java_com_fennolor_daizong_DaiZong_dzLogAdDeviceId(JNIEnv *env, jclass cls, jstring key, jstring value) {
    record(env, "dzLogAdDeviceId", 2, (jstring[]){key, value});
    return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL Java_com_fennolor_daizong_DaiZong_dzLogGameUpdate(JNIEnv *env, jclass cls, jstring userId, jstring tag, jstring gameSvrName, jint svrId, jint userlevel, jint level, jint nCard, jstring campId, jstring tel, jstring name, jstring cardNo, jstring headImg, jstring email) {
    return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL Java_com_fennolor_daizong_DaiZong_dzLogMessage(JNIEnv *env, jclass cls, jstring message) {
    record(env, "dzLogMessage", 1, (jstring[]){message});
    return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL Java_com_fennolor_daizong_DaiZong_dzLogEvent(JNIEnv *env, jclass cls, jstring eventName, jstring eventDesc) {
    record(env, "dzLogEvent", 2, (jstring[]){eventName, eventDesc});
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
JNIEXPORT jboolean JNICALL Java_com_fennolor_daizong_DaiZong_dzRegisterKeyOrder(JNIEnv *env, jclass cls, jobjectArray keyOrder, jint size) {
    return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL Java_com_fennolor_daizong_DaiZong_dzLogDeviceActive(JNIEnv *env, jclass cls, jstring userId, jstring tag, jstring appId) {
    record(env, "dzLogDeviceActive", 3, (jstring[]){userId, tag, appId});
    return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_dzLogConnectedIp(JNIEnv *env, jclass cls, jstring url, jint version) {}
JNIEXPORT jint JNICALL Java_com_fennolor_daizong_DaiZong_dzLogPing(JNIEnv *env, jclass cls, jstring ip, jint timeOut) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_fennolor_daizong_DaiZong_dzLogTracert(JNIEnv *env, jclass cls, jstring ip) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_fennolor_daizong_DaiZong_initZLSDK(JNIEnv *env, jclass cls) {}
JNIEXPORT jboolean JNICALL Java_com_fennolor_daizong_DaiZong_dzZLSetSdkParams(JNIEnv *env, jclass cls, jstring key, jstring value, jstring activityId, jstring reportPoint) {
    return JNI_FALSE;
}
