/* Shared helpers of libAntiSpam (JNI side of com.bravalio.platform.android.antispam.XinydAntiSpam). */
#ifndef ANTISPAM_H
#define ANTISPAM_H

#include <jni.h>
#include <stddef.h>

/* Internal to the library: only the JNI entry points are exported. */
#define ANTISPAM_INTERNAL __attribute__((visibility("hidden")))

/* Calls the void (String) Java method `method` on the instance registered by PassAntiSpamInstance,
 * or on `thiz` when none is registered yet. */
ANTISPAM_INTERNAL void antispam_report(JNIEnv *env, jobject thiz, const char *method, const char *msg);

/* Writes one line describing the Vulkan loader / physical devices (or why there are none) to buf. */
ANTISPAM_INTERNAL void antispam_vulkan_info(char *buf, size_t len);

#endif
