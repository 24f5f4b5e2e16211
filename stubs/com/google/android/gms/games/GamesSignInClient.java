/*
 * Stand-in for Google Play Games Services v2 (not served by the registry): the sign-in client,
 * only the members the SDK calls. PlayGames makes the instances.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public interface GamesSignInClient {

    Task<AuthenticationResult> isAuthenticated();

    Task<AuthenticationResult> signIn();

    Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken);
}
