/*
 * Vulkan device query, loaded at run time the way volk does it: dlopen the loader, take
 * vkGetInstanceProcAddr, and resolve everything else through it. No Vulkan headers or link-time
 * dependency: only the few types used are declared below (layouts as in vulkan_core.h).
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "antispam.h"

typedef struct VkInstance_T *VkInstance;
typedef struct VkPhysicalDevice_T *VkPhysicalDevice;
typedef void (*PFN_vkVoidFunction)(void);

typedef struct {
    int32_t sType; /* VK_STRUCTURE_TYPE_APPLICATION_INFO = 0 */
    const void *pNext;
    const char *pApplicationName;
    uint32_t applicationVersion;
    const char *pEngineName;
    uint32_t engineVersion;
    uint32_t apiVersion;
} VkApplicationInfo;

typedef struct {
    int32_t sType; /* VK_STRUCTURE_TYPE_INSTANCE_CREATE_INFO = 1 */
    const void *pNext;
    uint32_t flags;
    const VkApplicationInfo *pApplicationInfo;
    uint32_t enabledLayerCount;
    const char *const *ppEnabledLayerNames;
    uint32_t enabledExtensionCount;
    const char *const *ppEnabledExtensionNames;
} VkInstanceCreateInfo;

/* Leading members of VkPhysicalDeviceProperties; the rest (limits, sparse properties, 824 bytes
 * in all) lands in the padding. */
typedef struct {
    uint32_t apiVersion;
    uint32_t driverVersion;
    uint32_t vendorID;
    uint32_t deviceID;
    int32_t deviceType;
    char deviceName[256];
    uint8_t pipelineCacheUUID[16];
    uint64_t rest[256];
} VkPhysicalDevicePropertiesHead;

typedef PFN_vkVoidFunction (*PFN_vkGetInstanceProcAddr)(VkInstance, const char *);
typedef int32_t (*PFN_vkEnumerateInstanceVersion)(uint32_t *);
typedef int32_t (*PFN_vkCreateInstance)(const VkInstanceCreateInfo *, const void *, VkInstance *);
typedef void (*PFN_vkDestroyInstance)(VkInstance, const void *);
typedef int32_t (*PFN_vkEnumeratePhysicalDevices)(VkInstance, uint32_t *, VkPhysicalDevice *);
typedef void (*PFN_vkGetPhysicalDeviceProperties)(VkPhysicalDevice, VkPhysicalDevicePropertiesHead *);

#define VK_MAKE_API_VERSION(major, minor, patch) (((uint32_t) (major) << 22) | ((uint32_t) (minor) << 12) | (uint32_t) (patch))
#define VER_ARGS(v) (unsigned) ((v) >> 22) & 0x7f, (unsigned) ((v) >> 12) & 0x3ff, (unsigned) (v) & 0xfff
#define MAX_DEVICES 8

static const char *device_type(int32_t t)
{
    static const char *const names[] = {"other", "integrated", "discrete", "virtual", "cpu"};
    return t >= 0 && t <= 4 ? names[t] : "unknown";
}

void antispam_vulkan_info(char *buf, size_t len)
{
    /* Android ships libvulkan.so, desktop Linux libvulkan.so.1. Like volk, the loader stays loaded
     * once found (unloading it under some drivers is unsafe). */
    static const char *const loaders[] = {"libvulkan.so", "libvulkan.so.1", NULL};
    static void *lib;
    for (const char *const *l = loaders; lib == NULL && *l != NULL; l++)
        lib = dlopen(*l, RTLD_NOW | RTLD_LOCAL);
    if (lib == NULL) {
        const char *err = dlerror();
        snprintf(buf, len, "vulkan: loader not available (%s)", err ? err : "dlopen failed");
        return;
    }
    PFN_vkGetInstanceProcAddr gipa = (PFN_vkGetInstanceProcAddr) dlsym(lib, "vkGetInstanceProcAddr");
    if (gipa == NULL) {
        snprintf(buf, len, "vulkan: vkGetInstanceProcAddr missing in loader");
        return;
    }
    uint32_t loader_version = VK_MAKE_API_VERSION(1, 0, 0); /* 1.0 loaders lack the query */
    PFN_vkEnumerateInstanceVersion eiv = (PFN_vkEnumerateInstanceVersion) gipa(NULL, "vkEnumerateInstanceVersion");
    if (eiv != NULL) eiv(&loader_version);

    PFN_vkCreateInstance create = (PFN_vkCreateInstance) gipa(NULL, "vkCreateInstance");
    VkApplicationInfo app = {0, NULL, "AntiSpam", 1, "volk", 1, VK_MAKE_API_VERSION(1, 0, 0)};
    VkInstanceCreateInfo info = {1, NULL, 0, &app, 0, NULL, 0, NULL};
    VkInstance instance = NULL;
    int32_t res = create != NULL ? create(&info, NULL, &instance) : -1;
    if (res != 0 || instance == NULL) {
        snprintf(buf, len, "vulkan: loader %u.%u.%u, vkCreateInstance failed (VkResult %d)",
                 VER_ARGS(loader_version), (int) res);
        return;
    }
    PFN_vkDestroyInstance destroy = (PFN_vkDestroyInstance) gipa(instance, "vkDestroyInstance");
    PFN_vkEnumeratePhysicalDevices enumerate = (PFN_vkEnumeratePhysicalDevices) gipa(instance, "vkEnumeratePhysicalDevices");
    PFN_vkGetPhysicalDeviceProperties props = (PFN_vkGetPhysicalDeviceProperties) gipa(instance, "vkGetPhysicalDeviceProperties");

    VkPhysicalDevice devices[MAX_DEVICES];
    uint32_t count = MAX_DEVICES;
    res = enumerate != NULL && props != NULL ? enumerate(instance, &count, devices) : -1;
    if (res < 0) count = 0; /* VK_INCOMPLETE (5) still fills MAX_DEVICES entries */
    int n = snprintf(buf, len, "vulkan: loader %u.%u.%u, %u physical device(s)",
                     VER_ARGS(loader_version), (unsigned) count);
    if (res < 0) n += snprintf(buf + n, (size_t) n < len ? len - n : 0, " (enumerate failed, VkResult %d)", (int) res);
    for (uint32_t i = 0; i < count && (size_t) n < len; i++) {
        VkPhysicalDevicePropertiesHead p;
        memset(&p, 0, sizeof p);
        props(devices[i], &p);
        p.deviceName[sizeof p.deviceName - 1] = '\0';
        n += snprintf(buf + n, len - n, "; [%u] %s (%s) api %u.%u.%u driver 0x%x vendor 0x%x device 0x%x",
                      (unsigned) i, p.deviceName, device_type(p.deviceType), VER_ARGS(p.apiVersion),
                      (unsigned) p.driverVersion, (unsigned) p.vendorID, (unsigned) p.deviceID);
    }
    if (destroy != NULL) destroy(instance, NULL);
}
