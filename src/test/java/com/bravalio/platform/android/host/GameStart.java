package com.bravalio.platform.android.host;

import com.bravalio.platform.android.Xinyd;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): launches the example game under Robolectric with the platform server
 * stand-in running, makes one Unity call and prints what the SDK sent back to Unity.
 * Run it with: mvn -B test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() {
        TestGame.launch();
        // The SDK answers on its own threads, so its reply is not in sentMessages until it has
        // been awaited.
        Xinyd.unityCallSdk("getPrivacyState", "{}");
        // Fails after 20 s if no message with opCode 45 arrives, so the loop below never prints a
        // partial answer.
        TestGame.awaitUnityMessage(45);
        for (String message : UnityPlayer.sentMessages) {
            System.out.println("Unity received " + message);
        }
    }
}
