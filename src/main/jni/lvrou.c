/* The app's native part: getA() hands the app key (AES key and IV of every answer) to PeiNiangApplication.
   The key is kept in no file: it comes from the environment's PEINIANG_APP_KEY. */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_com_branevel_peiniang_PeiNiangApplication_getA(JNIEnv *env, jobject thiz)
{
    const char *key = getenv("PEINIANG_APP_KEY");
    return (*env)->NewStringUTF(env, key != NULL ? key : "");
}
