/*
 * Stand-in for the Unity engine's UnityPlayer, which hosts this SDK in a real game and is not
 * served here. It is only the surface the SDK uses: the view the game draws in, the current
 * activity, and UnitySendMessage, which logs each message (tag "Unity") and keeps it for the
 * caller that wants to read what the SDK sent back to the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.ContextWrapper;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /** Every message sent to the game, oldest first, as "gameObject.method: message". */
    public static final List<String> sentMessages = new CopyOnWriteArrayList<>();

    public UnityPlayer(ContextWrapper context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        sentMessages.add(line);
        Log.i("Unity", line);
        System.out.println("UnitySendMessage " + line);
    }
}
