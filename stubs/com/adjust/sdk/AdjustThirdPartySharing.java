/*
 * Stand-in for the Adjust SDK v5 (com.adjust.sdk:adjust-android), as the project builds without
 * it. Only the members the SDK calls. Third-party sharing settings: on/off (null keeps the current one) and
 * per-partner options.
 */
package com.adjust.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdjustThirdPartySharing {

    final Boolean isEnabled;
    final Map<String, Map<String, String>> granularOptions = new HashMap<>();

    public AdjustThirdPartySharing(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void addGranularOption(String partnerName, String key, String value) {
        granularOptions.computeIfAbsent(partnerName, k -> new HashMap<>()).put(key, value);
    }
}
