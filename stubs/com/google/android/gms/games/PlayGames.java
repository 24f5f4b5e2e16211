/*
 * Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2),
 * which the package registry doesn't serve. Only the members the SDK calls, plus
 * setSignedInPlayer for a test's own call: until a test sets a player, nobody is signed in to
 * Play Games on the device, so isAuthenticated and signIn answer "not authenticated" and the
 * player and server-side-access tasks fail.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayGames {

    static volatile boolean initialized;
    private static volatile Player signedInPlayer;

    private PlayGames() {
    }

    /** Signs a Play Games account in on the "device" (a test's own call); null signs it out. */
    public static void setSignedInPlayer(final String playerId, final String displayName) {
        signedInPlayer = playerId == null ? null : new Player() {
            @Override
            public String getPlayerId() {
                return playerId;
            }

            @Override
            public String getDisplayName() {
                return displayName;
            }
        };
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        checkInitialized();
        return new GamesSignInClient() {
            @Override
            public Task<AuthenticationResult> isAuthenticated() {
                return Tasks.forResult(new AuthenticationResult(signedInPlayer != null));
            }

            @Override
            public Task<AuthenticationResult> signIn() {
                return Tasks.forResult(new AuthenticationResult(signedInPlayer != null));
            }

            @Override
            public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
                Player p = signedInPlayer;
                if (p == null) {
                    return Tasks.forException(new IllegalStateException("not signed in to Play Games"));
                }
                // The code is made on the device from the player id and server client id, and
                // forceRefreshToken is ignored; the real library gets it from Google.
                return Tasks.forResult("4/auth-code-" + p.getPlayerId() + "-" + serverClientId);
            }
        };
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        checkInitialized();
        return new PlayersClient() {
            @Override
            public Task<Player> getCurrentPlayer() {
                Player p = signedInPlayer;
                if (p == null) {
                    return Tasks.forException(new IllegalStateException("not signed in to Play Games"));
                }
                return Tasks.forResult(p);
            }
        };
    }

    private static void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("PlayGamesSdk.initialize was not called");
        }
    }
}
