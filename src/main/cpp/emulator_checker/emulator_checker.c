/*
 * libemulator_checker: native side of com.bravalio.platform.android.emulator.checker.EmulatorChecker.
 *
 * isEmulator() answers "is this an x86 machine?". Its callers turn the answer into a CPU type
 * (true -> EmulatorChecker.X86 = 1 "X86", which sets Constant.isEmulator; false ->
 * EmulatorChecker.ARM = 0 "ARM"); EmulatorChecker.CRASH = -1 is not a return value but what the
 * client records when the checking service dies or does not answer within 3 s.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/utsname.h>

#if !defined(__i386__) && !defined(__x86_64__)
/* An ARM build can still be running on an x86 CPU through binary translation (Houdini /
 * native bridge on x86 Android emulators): the kernel and the CPU then identify as x86. */
static int host_is_x86(void)
{
    struct utsname u;
    if (uname(&u) == 0 && (strstr(u.machine, "x86") != NULL ||
                           (u.machine[0] == 'i' && strstr(u.machine, "86") != NULL)))
        return 1;
    FILE *f = fopen("/proc/cpuinfo", "re");
    if (f == NULL) return 0;
    char line[512];
    int x86 = 0;
    while (!x86 && fgets(line, sizeof line, f) != NULL)
        x86 = strncmp(line, "vendor_id", 9) == 0 &&
              (strstr(line, "GenuineIntel") != NULL || strstr(line, "AuthenticAMD") != NULL);
    fclose(f);
    return x86;
}
#endif

JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_emulator_checker_EmulatorChecker_isEmulator(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
#if defined(__i386__) || defined(__x86_64__)
    return JNI_TRUE; /* this code is executing natively on an x86 CPU */
#else
    return host_is_x86() ? JNI_TRUE : JNI_FALSE;
#endif
}
