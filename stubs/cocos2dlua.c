/*
 * Stand-in for the engine's native library libcocos2dlua.so (Cocos2d-x with Lua is not part of
 * this project). It implements only the natives that the Java side declares: ChannelManager's
 * message calls collect key=value pairs and, at nativeMessageEnd, print the whole message as one
 * line to stderr; MessageBox.nativeExitApp prints that the game exits. Each line also goes to the
 * file that the environment variable ENGINE_LOG names, when it is set, so that tests can read it.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char message[8192];
static size_t used;

static void print(const char *line) {
    const char *path = getenv("ENGINE_LOG");
    fprintf(stderr, "[engine] %s\n", line);
    fflush(stderr);
    if (path) {
        FILE *log = fopen(path, "a");
        if (log) {
            fprintf(log, "%s\n", line);
            fclose(log);
        }
    }
}

static void add(JNIEnv *env, jstring key, const char *value) {
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    int n = snprintf(message + used, sizeof(message) - used, "%s%s=%s", used ? " " : "", k, value);
    if (n > 0 && used + (size_t) n < sizeof(message)) {
        used += (size_t) n;
    }
    (*env)->ReleaseStringUTFChars(env, key, k);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeMessageBegin(JNIEnv *env, jclass cls) {
    used = 0;
    message[0] = '\0';
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeAddBoolean(JNIEnv *env, jclass cls, jstring key, jboolean value) {
    add(env, key, value ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeAddInt(JNIEnv *env, jclass cls, jstring key, jint value) {
    char text[16];
    snprintf(text, sizeof(text), "%d", (int) value);
    add(env, key, text);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeAddFloat(JNIEnv *env, jclass cls, jstring key, jfloat value) {
    char text[32];
    snprintf(text, sizeof(text), "%g", (double) value);
    add(env, key, text);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeAddString(JNIEnv *env, jclass cls, jstring key, jstring value) {
    const char *v = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    add(env, key, v ? v : "null");
    if (v) {
        (*env)->ReleaseStringUTFChars(env, value, v);
    }
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeMessageEnd(JNIEnv *env, jclass cls) {
    print(message);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_helper_MessageBox_nativeExitApp(JNIEnv *env, jclass cls) {
    print("exit app");
}
