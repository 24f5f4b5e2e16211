/*
 * Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2),
 * which the package registry doesn't serve. Only the members the SDK calls: initialize does
 * nothing but is needed before PlayGames is used, as with the real library.
 */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        PlayGames.initialized = true;
    }
}
