/* The native server_config library that AudioVideoApplication loads: it hands the app the address of
 * its server. Both values are build settings (pom.xml: server.service and server.path), pointing at
 * this machine, where the stand-in server of stubs/ listens. */
#include <jni.h>

#ifndef SERVICE_NAME
#define SERVICE_NAME "http://127.0.0.1:18480"
#endif
#ifndef BASE_URL
#define BASE_URL "/api/"
#endif

JNIEXPORT jstring JNICALL Java_com_ui_AudioVideoApplication_getServiceName(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, SERVICE_NAME);
}

JNIEXPORT jstring JNICALL Java_com_ui_AudioVideoApplication_getBaseUrl(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, BASE_URL);
}
