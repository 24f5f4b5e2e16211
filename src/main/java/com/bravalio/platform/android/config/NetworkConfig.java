/*
 * Immutable holder for one flag, onlyLoadBalance, fixed at construction and read through its
 * getter.
 */
package com.bravalio.platform.android.config;

public class NetworkConfig {
    private boolean onlyLoadBalance;

    public boolean isOnlyLoadBalance() {
        return onlyLoadBalance;
    }

    public NetworkConfig(boolean onlyLoadBalance) {
        this.onlyLoadBalance = onlyLoadBalance;
    }
}
