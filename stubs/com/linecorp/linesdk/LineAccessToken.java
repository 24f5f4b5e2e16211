/*
 * Stand-in for the LINE SDK (not served by the registry): an access token, only the member the
 * SDK calls.
 */
package com.linecorp.linesdk;

public class LineAccessToken {

    private final String accessToken;

    public LineAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
