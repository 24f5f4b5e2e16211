/*
 * Stand-in for Google Play Games Services v2 (not served by the registry): a signed-in player,
 * only the members the SDK calls.
 */
package com.google.android.gms.games;

public interface Player {

    String getPlayerId();

    String getDisplayName();
}
