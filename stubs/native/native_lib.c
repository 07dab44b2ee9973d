/*
 * Stand-in for the app's native library "native_lib", which hides the server URLs that
 * utils/GetURL.java asks for by position (utils/ApiUrls.java). It names no real URL and decodes
 * nothing: each position answers the stand-in server's endpoint for it
 * (stubs/java/.../stubserver/StubServer.java) under the base URL read from the Java system
 * property "bibledailyprayer.server" (e.g. "http://127.0.0.1:PORT/"; StubServer.start() sets it),
 * or "http://127.0.0.1:8080/" (StubServer.main's default port) when it is not set.
 * YOUTUBE_KEY answers a placeholder key.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

/* Paths by ApiUrls position: 1 CATEGORIES, 2 APP_SETTINGS, 3 MORE_APPS, 4 REPORT_MEDIA,
 * 5 CATEGORY_LIST, 6 CATEGORY_PAGE, 7 CATEGORY_QUOTES, 8 IMAGE_LIST_URL, 9 videoList. */
static const char *const paths[] = {
    NULL, "categories", "settings", "moreapps", "report",
    "categorylist", "categorypage", "categoryquotes", "imagelist", "videolist"
};

#define YOUTUBE_KEY 10

JNIEXPORT jstring JNICALL
Java_com_melrivan_bibledailyprayer_utils_GetURL_stringFromJNI(JNIEnv *env, jobject thiz, jint position)
{
    char url[1024];
    const char *base = "http://127.0.0.1:8080/";
    jstring property = NULL;
    jclass systemClass;
    jmethodID getProperty;

    (void) thiz;
    if (position == YOUTUBE_KEY) {
        return (*env)->NewStringUTF(env, "stub-youtube-api-key");
    }
    if (position < 1 || position >= (jint) (sizeof(paths) / sizeof(paths[0]))) {
        return (*env)->NewStringUTF(env, "");
    }

    systemClass = (*env)->FindClass(env, "java/lang/System");
    if (systemClass == NULL) {
        return NULL;
    }
    getProperty = (*env)->GetStaticMethodID(env, systemClass, "getProperty",
                                            "(Ljava/lang/String;)Ljava/lang/String;");
    if (getProperty == NULL) {
        return NULL;
    }
    property = (jstring) (*env)->CallStaticObjectMethod(env, systemClass, getProperty,
                                                        (*env)->NewStringUTF(env, "bibledailyprayer.server"));
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }

    if (property != NULL) {
        const char *value = (*env)->GetStringUTFChars(env, property, NULL);
        if (value == NULL) {
            return NULL;
        }
        /* The base URL ends with '/'; add one if the setting lacks it. */
        snprintf(url, sizeof(url), "%s%s%s", value,
                 (value[0] != '\0' && value[strlen(value) - 1] == '/') ? "" : "/", paths[position]);
        (*env)->ReleaseStringUTFChars(env, property, value);
    } else {
        snprintf(url, sizeof(url), "%s%s", base, paths[position]);
    }
    return (*env)->NewStringUTF(env, url);
}
