/*
 * Stand-in for the LINE SDK (com.linecorp.linesdk:linesdk), which the package registry doesn't
 * serve. Only the members the SDK calls, plus setSignedInAccount for a test's own call: until a
 * test signs an account in, nobody is logged in to LINE on the device and the login screen's
 * answer is a cancel (no profile, no credential).
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {

    /** The action of the (absent) LINE login screen the login intent asks for. */
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";

    private static volatile LineLoginResult signedIn;

    private LineLoginApi() {
    }

    /** Signs a LINE account in (a test's own call); a null userId signs it out. */
    public static void setSignedInAccount(String userId, String displayName, String accessToken) {
        signedIn = userId == null ? null
                : new LineLoginResult(new LineProfile(userId, displayName), new LineCredential(new LineAccessToken(accessToken)));
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(ACTION_LOGIN).putExtra("channel_id", channelId);
    }

    /** The login screen's answer: the signed-in account, else a cancel. */
    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        // The intent is ignored; the real SDK reads the result from it.
        LineLoginResult result = signedIn;
        return result != null ? result : new LineLoginResult(null, null);
    }
}
