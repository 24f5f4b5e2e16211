/*
 * Stand-in for Google Play Games Services v2 (not served by the registry): the answer of
 * isAuthenticated and signIn, only the member the SDK calls.
 */
package com.google.android.gms.games;

public class AuthenticationResult {

    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
