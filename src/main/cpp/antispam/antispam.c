/*
 * libAntiSpam: native checks behind com.bravalio.platform.android.antispam.XinydAntiSpam.
 * Every check reads the real state of the process / machine it runs in (Android or desktop Linux).
 */
#define _GNU_SOURCE
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#include "antispam.h"

static jobject g_instance; /* global ref set by PassAntiSpamInstance */

/* ---------- small helpers ---------- */

/* Reads up to len-1 bytes of a file into buf (NUL-terminated). Returns bytes read, or -1. */
static ssize_t read_small_file(const char *path, char *buf, size_t len)
{
    FILE *f = fopen(path, "re");
    if (f == NULL) return -1;
    size_t n = fread(buf, 1, len - 1, f);
    fclose(f);
    buf[n] = '\0';
    return (ssize_t) n;
}

static void trim(char *s)
{
    size_t n = strlen(s);
    while (n > 0 && (s[n - 1] == '\n' || s[n - 1] == ' ' || s[n - 1] == '\t')) s[--n] = '\0';
    size_t i = strspn(s, " \t");
    memmove(s, s + i, strlen(s + i) + 1);
}

/* Value of the first "key : value" line in /proc/cpuinfo whose key equals `key` (case-sensitive,
 * so "Processor" does not match the per-core "processor" index). Empty values are skipped. */
static int cpuinfo_field(const char *key, char *out, size_t len)
{
    FILE *f = fopen("/proc/cpuinfo", "re");
    if (f == NULL) return 0;
    char *line = NULL;
    size_t cap = 0;
    int found = 0;
    while (!found && getline(&line, &cap, f) != -1) {
        char *colon = strchr(line, ':');
        if (colon == NULL) continue;
        *colon = '\0';
        trim(line);
        if (strcmp(line, key) != 0) continue;
        snprintf(out, len, "%s", colon + 1);
        trim(out);
        found = out[0] != '\0';
    }
    free(line);
    fclose(f);
    return found;
}

/* 1 if any line of /proc/self/maps contains one of the markers (case-insensitive). */
static int maps_contain_any(const char *const *markers)
{
    FILE *f = fopen("/proc/self/maps", "re");
    if (f == NULL) return 0;
    char *line = NULL;
    size_t cap = 0;
    int hit = 0;
    while (!hit && getline(&line, &cap, f) != -1)
        for (const char *const *m = markers; *m != NULL && !hit; m++)
            hit = strcasestr(line, *m) != NULL;
    free(line);
    fclose(f);
    return hit;
}

/* NewStringUTF needs valid (modified) UTF-8: keep printable ASCII only. */
static jstring ascii_string(JNIEnv *env, char *s)
{
    for (char *p = s; *p; p++)
        if ((unsigned char) *p < 0x20 || (unsigned char) *p > 0x7e) *p = '?';
    return (*env)->NewStringUTF(env, s);
}

void antispam_report(JNIEnv *env, jobject thiz, const char *method, const char *msg)
{
    jobject target = g_instance != NULL ? g_instance : thiz;
    jclass cls = (*env)->GetObjectClass(env, target);
    jmethodID mid = (*env)->GetMethodID(env, cls, method, "(Ljava/lang/String;)V");
    (*env)->DeleteLocalRef(env, cls);
    if (mid == NULL) return; /* NoSuchMethodError stays pending for the caller */
    jstring jmsg = (*env)->NewStringUTF(env, msg);
    if (jmsg == NULL) return;
    (*env)->CallVoidMethod(env, target, mid, jmsg);
    (*env)->DeleteLocalRef(env, jmsg);
}

/* ---------- checks ---------- */

/* CPU model name: x86 "model name"; ARM kernels use "Hardware" (Android SoC name) or
 * "Processor" (older arm64); current arm64 kernels only give implementer/part codes. */
static void cpu_model_name(char *out, size_t len)
{
    if (cpuinfo_field("model name", out, len) || cpuinfo_field("Hardware", out, len) ||
        cpuinfo_field("Processor", out, len) || cpuinfo_field("cpu model", out, len))
        return;
    char impl[32], part[32];
    if (!cpuinfo_field("CPU implementer", impl, sizeof impl) ||
        !cpuinfo_field("CPU part", part, sizeof part)) {
        out[0] = '\0'; /* nothing identifiable: Java maps "" to "vm" */
        return;
    }
    static const struct { long code; const char *name; } vendors[] = {
        {0x41, "ARM"}, {0x42, "Broadcom"}, {0x43, "Cavium"}, {0x46, "Fujitsu"},
        {0x48, "HiSilicon"}, {0x4e, "NVIDIA"}, {0x51, "Qualcomm"}, {0x53, "Samsung"},
        {0x61, "Apple"}, {0xc0, "Ampere"},
    };
    long code = strtol(impl, NULL, 0);
    const char *vendor = "Unknown";
    for (size_t i = 0; i < sizeof vendors / sizeof vendors[0]; i++)
        if (vendors[i].code == code) vendor = vendors[i].name;
    snprintf(out, len, "%s CPU part %s (implementer %s)", vendor, part, impl);
}

/* A debugger (ptrace) attached to any thread of this process shows as a non-zero TracerPid. */
static int traced_thread(void)
{
    DIR *dir = opendir("/proc/self/task");
    if (dir == NULL) return 0;
    struct dirent *e;
    int traced = 0;
    while (!traced && (e = readdir(dir)) != NULL) {
        if (e->d_name[0] == '.') continue;
        char path[300], status[4096];
        snprintf(path, sizeof path, "/proc/self/task/%s/status", e->d_name);
        if (read_small_file(path, status, sizeof status) <= 0) continue;
        const char *t = strstr(status, "TracerPid:");
        traced = t != NULL && atoi(t + strlen("TracerPid:")) != 0;
    }
    closedir(dir);
    return traced;
}

static int magisk_paths(void)
{
    static const char *const paths[] = {
        "/sbin/.magisk", "/sbin/magisk", "/system/bin/magisk", "/system/xbin/magisk",
        "/debug_ramdisk/magisk", "/data/adb/magisk", "/data/adb/magisk.db", "/data/adb/modules",
        "/cache/.disable_magisk", "/dev/.magisk.unblock", NULL,
    };
    for (const char *const *p = paths; *p != NULL; p++)
        if (access(*p, F_OK) == 0) return 1;
    return 0;
}

/* Code injected into the process by root / hooking frameworks. */
static int injection_in_maps(void)
{
    static const char *const markers[] = {
        "zygisk", "magisk", "riru", "lsposed", "xposed", "/data/adb/", "frida",
        "libgadget", "substrate", NULL,
    };
    return maps_contain_any(markers);
}

/* Multi-instance / virtual-app containers (the same apps VapUtils looks for) mapped in. */
static int virtual_app_in_maps(void)
{
    static const char *const markers[] = {
        "io.virtualapp", "com.lody.virtual", "libva++", "com.lbe.parallel",
        "com.excelliance.dualaid", "com.vmos.app", "libvmscore", "com.parallel.space", NULL,
    };
    return maps_contain_any(markers);
}

/* An Android app process runs in an app domain (u:r:untrusted_app:s0:c..). Any other domain
 * (magisk, su, shell, init, zygote...) is abnormal. A context that is not an Android SELinux one
 * (no SELinux, or another LSM such as AppArmor on desktop Linux) gives no evidence: false. */
static int selinux_context_abnormal(void)
{
    char ctx[256];
    if (read_small_file("/proc/self/attr/current", ctx, sizeof ctx) <= 0) return 0;
    if (strncmp(ctx, "u:r:", 4) != 0) return 0;
    static const char *const app_domains[] = {
        "untrusted_app", "isolated_app", "isolated_compute_app", "platform_app", "priv_app",
        "system_app", "ephemeral_app", "sdk_sandbox", NULL,
    };
    const char *domain = ctx + 4;
    for (const char *const *d = app_domains; *d != NULL; d++)
        if (strncmp(domain, *d, strlen(*d)) == 0) return 0;
    return 1;
}

/* SELinux present but permissive ("0" in the enforce node). Enforcing, unreadable (recent
 * Android denies apps) or absent (no SELinux, e.g. desktop Linux) are not flagged. */
static int selinux_permissive(void)
{
    char v[8];
    if (read_small_file("/sys/fs/selinux/enforce", v, sizeof v) <= 0 &&
        read_small_file("/selinux/enforce", v, sizeof v) <= 0)
        return 0;
    return v[0] == '0';
}

/* Running on ARM inside a virtual machine: Xen sysfs node, hypervisor node or a virtual board
 * (QEMU/Firecracker "linux,dummy-virt", Android emulator "ranchu") in the device tree, or a
 * QEMU/KVM firmware vendor. Not applicable off ARM: x86 is what isEmulator reports. */
static int arm_virtualization(void)
{
#if defined(__arm__) || defined(__aarch64__)
    char buf[1024];
    ssize_t n;
    if (read_small_file("/sys/hypervisor/type", buf, sizeof buf) > 0 && buf[0] != '\n') return 1;
    if (access("/proc/device-tree/hypervisor", F_OK) == 0) return 1;
    if ((n = read_small_file("/proc/device-tree/compatible", buf, sizeof buf)) > 0)
        for (char *s = buf; s < buf + n; s += strlen(s) + 1) /* NUL-separated list */
            if (strstr(s, "dummy-virt") || strstr(s, "ranchu") || strstr(s, "qemu")) return 1;
    static const char *const dmi[] = {"/sys/class/dmi/id/sys_vendor", "/sys/class/dmi/id/product_name", NULL};
    for (const char *const *p = dmi; *p != NULL; p++)
        if (read_small_file(*p, buf, sizeof buf) > 0 && (strstr(buf, "QEMU") || strstr(buf, "KVM")))
            return 1;
    return 0;
#else
    return 0;
#endif
}

/* ---------- JNI entry points ---------- */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void) vm; (void) reserved;
    return JNI_VERSION_1_6;
}

/* Registers the Java instance that receives native reports (antiSpamLog / vulkanLogEvent). */
JNIEXPORT void JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_PassAntiSpamInstance(JNIEnv *env, jobject thiz)
{
    jobject ref = (*env)->NewGlobalRef(env, thiz);
    if (ref == NULL) return;
    if (g_instance != NULL) (*env)->DeleteGlobalRef(env, g_instance);
    g_instance = ref;
}

/* Runs every native check once and logs the results through antiSpamLog. */
JNIEXPORT void JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_AntiSpamTest(JNIEnv *env, jobject thiz)
{
    char cpu[256], msg[512];
    cpu_model_name(cpu, sizeof cpu);
    snprintf(msg, sizeof msg,
             "AntiSpamTest cpu=\"%s\" debug_thread=%d magisk_paths=%d zygisk_maps=%d "
             "selinux_context_abnormal=%d virtual_app_maps=%d selinux_permissive=%d arm_virtualization=%d",
             cpu, traced_thread(), magisk_paths(), injection_in_maps(), selinux_context_abnormal(),
             virtual_app_in_maps(), selinux_permissive(), arm_virtualization());
    antispam_report(env, thiz, "antiSpamLog", msg);
}

/* Queries the Vulkan loader (volk-style: dlopen + vkGetInstanceProcAddr) and reports the result
 * through vulkanLogEvent, which forwards it to the OnGetVulkanInfoListener. */
JNIEXPORT void JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_GetVulkanInfoByVolk(JNIEnv *env, jobject thiz)
{
    char msg[2048];
    antispam_vulkan_info(msg, sizeof msg);
    antispam_report(env, thiz, "vulkanLogEvent", msg);
}

JNIEXPORT jstring JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_GetCpuModelName(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    char cpu[256];
    cpu_model_name(cpu, sizeof cpu);
    return ascii_string(env, cpu);
}

JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckDebugThread(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    return traced_thread() ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckMagiskPaths(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    return magisk_paths() ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckZygiskInMaps(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    return injection_in_maps() ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckSELinuxContext(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    return selinux_context_abnormal() ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_DetectFromMaps(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    return virtual_app_in_maps() ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckSELinux(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    return selinux_permissive() ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckArmVirtualization(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    return arm_virtualization() ? JNI_TRUE : JNI_FALSE;
}
