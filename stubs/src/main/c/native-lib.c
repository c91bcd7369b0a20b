/*
 * Stand-in for the app's "native-lib" library, whose source is not part of the app. The library
 * holds the key material of com.ralsavia.reader.util.obf.ObfUtility; this stand-in holds none:
 * it loads, so plain (unprotected) files open, and every request for key material is refused.
 * The build compiles it with gcc into target/native (see pom.xml).
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL
Java_com_ralsavia_reader_util_obf_ObfUtility_getStorageBuffer(JNIEnv *env, jobject self, jint index) {
    jclass error = (*env)->FindClass(env, "java/lang/UnsupportedOperationException");
    (*env)->ThrowNew(env, error, "no key material: native-lib is a stand-in");
    return NULL;
}

JNIEXPORT jint JNICALL
Java_com_ralsavia_reader_util_obf_ObfUtility_getStorageBufferIndex(JNIEnv *env, jobject self) {
    return 0;
}
