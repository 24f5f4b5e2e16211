/*
 * Stand-in for Google Play Games Services v2 (not served by the registry): the players client,
 * only the member the SDK calls. PlayGames makes the instances.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public interface PlayersClient {

    Task<Player> getCurrentPlayer();
}
