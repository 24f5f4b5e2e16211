package com.zentafen.hollywood;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * The input connection UnityPlayerWrapper hands to the soft keyboard. Created as a non-full editor,
 * it keeps no text of its own: committed text is turned into key events for the player view, and
 * composing text waits in the connection's buffer until the keyboard or the game finishes it.
 */
public class CustomInputConnection extends BaseInputConnection {
    private static final String TAG = "CustomInputConnection";

    /**
     * The connection most recently handed to the keyboard, so the game can flush a pending
     * composition through UnityPlayerWrapper.forceFinishComposing; null once it is closed.
     */
    public static CustomInputConnection Instance;

    private final View targetView;

    public CustomInputConnection(View targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        this.targetView = targetView;
        // Each new connection replaces Instance, so the last one created is the one the game
        // reaches.
        Instance = this;
    }

    /**
     * Sends the word still being composed to the player view as if the keyboard had finished it,
     * then restarts input so the keyboard drops its own copy of the composition.
     */
    public void forceFinishComposingText() {
        Log.w(TAG, "forceFinishComposingText");
        finishComposingText();
        InputMethodManager inputMethodManager = (InputMethodManager) targetView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.restartInput(targetView);
        }
    }

    @Override
    public void closeConnection() {
        super.closeConnection();
        // Instance is cleared only if it still points at this connection. Closing an older
        // connection must not drop a newer one.
        if (Instance == this) {
            Instance = null;
        }
    }
}
