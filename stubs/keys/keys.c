/*
 * Stand-in for the app's native `keys` library (libkeys.so), written from the callers of
 * HTApplication's 16 native getters. Each getter returns a setting: the Java system property
 * keys.<getterName>, read through JNI, or a default that points at the replacement server on
 * 127.0.0.1. It decodes nothing and holds nothing of the original library.
 *
 * Defaults (dev getters share the production ones):
 *   HTTP bases (Retrofit baseUrl, trailing '/'): api 8081, quantum 8082, retina 8083,
 *   harmony 8084, ping 8085.
 *   Sync socket: ws://127.0.0.1:8086 (no trailing '/', the app appends /sync/socket).
 *   Ping socket: ws://127.0.0.1:8087/ (trailing '/', the app appends sock?_aq=...).
 *   Stream: http://127.0.0.1:8080/ (the app's own StreamServer port).
 *   Entity key: "local" (a plain placeholder, not a secret).
 */
#include <jni.h>

/* Returns System.getProperty(name, def), or NULL with a Java exception pending. */
static jstring setting(JNIEnv *env, const char *name, const char *def) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system == NULL) {
        return NULL;
    }
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (getProperty == NULL) {
        (*env)->DeleteLocalRef(env, system);
        return NULL;
    }
    jstring key = (*env)->NewStringUTF(env, name);
    jstring fallback = key == NULL ? NULL : (*env)->NewStringUTF(env, def);
    jstring value = NULL;
    if (fallback != NULL) {
        value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, key, fallback);
    }
    if (fallback != NULL) {
        (*env)->DeleteLocalRef(env, fallback);
    }
    if (key != NULL) {
        (*env)->DeleteLocalRef(env, key);
    }
    (*env)->DeleteLocalRef(env, system);
    return value;
}

JNIEXPORT jstring JNICALL Java_com_zalrotra_app_HTApplication_getSocketUrl(JNIEnv *env, jobject thiz) {
    return setting(env, "keys.getSocketUrl", "ws://127.0.0.1:8086");
}

JNIEXPORT jstring JNICALL Java_com_zalrotra_app_HTApplication_getDevSocketUrl(JNIEnv *env, jobject thiz) {
    return setting(env, "keys.getDevSocketUrl", "ws://127.0.0.1:8086");
}

JNIEXPORT jstring JNICALL Java_com_zalrotra_app_HTApplication_getRetinaUrl(JNIEnv *env, jobject thiz) {
    return setting(env, "keys.getRetinaUrl", "http://127.0.0.1:8083/");
}

JNIEXPORT jstring JNICALL Java_com_zalrotra_app_HTApplication_getApiUrl(JNIEnv *env, jobject thiz) {
    return setting(env, "keys.getApiUrl", "http://127.0.0.1:8081/");
}

JNIEXPORT jstring JNICALL Java_com_zalrotra_app_HTApplication_getStreamUrl(JNIEnv *env, jobject thiz) {
    return setting(env, "keys.getStreamUrl", "http://127.0.0.1:8080/");
}

JNIEXPORT jstring JNICALL Java_com_zalrotra_app_HTApplication_getDevApiUrl(JNIEnv *env, jobject thiz) {
    return setting(env, "keys.getDevApiUrl", "http://127.0.0.1:8081/");
}

JNIEXPORT jstring JNICALL Java_com_zalrotra_app_HTApplication_getQuantumUrl(JNIEnv *env, jobject thiz) {
    return setting(env, "keys.getQuantumUrl", "http://127.0.0.1:8082/");
}

JNIEXPORT jstring JNICALL Java_com_zalrotra_app_HTApplication_getDevQuantumUrl(JNIEnv *env, jobject thiz) {
    return setting(env, "keys.getDevQuantumUrl", "http://127.0.0.1:8082/");
}

JNIEXPORT jstring JNICALL Java_com_zalrotra_app_HTApplication_getDevRetinaUrl(JNIEnv *env, jobject thiz) {
    return setting(env, "keys.getDevRetinaUrl", "http://127.0.0.1:8083/");
}

JNIEXPORT jstring JNICALL Java_com_zalrotra_app_HTApplication_getEntityKey(JNIEnv *env, jobject thiz) {
    return setting(env, "keys.getEntityKey", "local");
}

JNIEXPORT jstring JNICALL Java_com_zalrotra_app_HTApplication_getHarmonyUrl(JNIEnv *env, jobject thiz) {
    return setting(env, "keys.getHarmonyUrl", "http://127.0.0.1:8084/");
}

JNIEXPORT jstring JNICALL Java_com_zalrotra_app_HTApplication_getDevHarmonyUrl(JNIEnv *env, jobject thiz) {
    return setting(env, "keys.getDevHarmonyUrl", "http://127.0.0.1:8084/");
}

JNIEXPORT jstring JNICALL Java_com_zalrotra_app_HTApplication_getPingUrl(JNIEnv *env, jobject thiz) {
    return setting(env, "keys.getPingUrl", "http://127.0.0.1:8085/");
}

JNIEXPORT jstring JNICALL Java_com_zalrotra_app_HTApplication_getDevPingUrl(JNIEnv *env, jobject thiz) {
    return setting(env, "keys.getDevPingUrl", "http://127.0.0.1:8085/");
}

JNIEXPORT jstring JNICALL Java_com_zalrotra_app_HTApplication_getPingSocketUrl(JNIEnv *env, jobject thiz) {
    return setting(env, "keys.getPingSocketUrl", "ws://127.0.0.1:8087/");
}

JNIEXPORT jstring JNICALL Java_com_zalrotra_app_HTApplication_getDevPingSocketUrl(JNIEnv *env, jobject thiz) {
    return setting(env, "keys.getDevPingSocketUrl", "ws://127.0.0.1:8087/");
}
