/*
 * Stand-in for the Adjust SDK v5 (com.adjust.sdk:adjust-android), as the project builds without
 * it. Only the members the SDK calls. A listener the SDK implements.
 */
package com.adjust.sdk;

public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}
