/*
 * Stand-in for the Adjust SDK v5 (com.adjust.sdk:adjust-android), as the project builds without
 * it. Only the members the SDK calls. The real SDK sends sessions, events and sharing settings to Adjust's
 * servers, which answer with the device's adid and attribution; this stand-in reaches no server,
 * so the install is never attributed: what is tracked is dropped, and the adid and attribution
 * listeners are never called, as with the real SDK before Adjust has answered.
 */
package com.adjust.sdk;

public final class Adjust {

    private static volatile AdjustConfig config;

    private Adjust() {
    }

    public static void initSdk(AdjustConfig adjustConfig) {
        if (adjustConfig == null || adjustConfig.appToken == null || adjustConfig.appToken.isEmpty()) {
            throw new IllegalArgumentException("Adjust config needs an app token");
        }
        config = adjustConfig;
    }

    public static void getAdid(OnAdidReadListener listener) {
    }

    public static void getAttribution(OnAttributionReadListener listener) {
    }

    /**
     * Keeps nothing here; Adjust adds the pair to every later event.
     */
    public static void addGlobalCallbackParameter(String key, String value) {
    }

    public static void trackEvent(AdjustEvent event) {
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
