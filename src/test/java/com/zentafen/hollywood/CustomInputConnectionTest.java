package com.zentafen.hollywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.inputmethod.EditorInfo;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.login.AccountGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hollywood's player view: the keyboard's connection and the game's flush of a word still being typed. */
@RunWith(RobolectricTestRunner.class)
public class CustomInputConnectionTest {

    @Test
    public void forceFinishComposingHandsTheComposedWordToThePlayerView() {
        AccountGame.start(138, "anonymous_only");
        UnityPlayerWrapper player = findPlayer();
        player.showKeyboard();
        CustomInputConnection connection = (CustomInputConnection) player.onCreateInputConnection(new EditorInfo());
        // Instance holds the live connection statically until closeConnection clears it.
        assertSame(connection, CustomInputConnection.Instance);

        // Cursor position 1 puts the cursor after the composed text.
        connection.setComposingText("hello", 1);
        assertEquals("hello", connection.getEditable().toString());
        player.forceFinishComposing();
        // A non-full editor keeps no text: the finished word went to the view as key events.
        assertEquals("", connection.getEditable().toString());

        connection.closeConnection();
        assertNull(CustomInputConnection.Instance);
    }

    private static UnityPlayerWrapper findPlayer() {
        // Relies on the player view being content's first child, as GameActivity's setContentView
        // places it.
        android.view.ViewGroup content = Constant.activity.findViewById(android.R.id.content);
        return (UnityPlayerWrapper) content.getChildAt(0);
    }
}
