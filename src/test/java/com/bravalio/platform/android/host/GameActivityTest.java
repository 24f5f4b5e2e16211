/*
 * Drives the host the way Unity and Android would: bridge calls by method name through Xinyd, and
 * activity results fed back to GameActivity. Each test checks which listener method each result
 * code turns into, in order.
 */
package com.bravalio.platform.android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: Unity's calls through the reflection bridge, and the activity results the
 * game forwards to Xinyd.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * JUnit builds a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void unityCallsThatFailStayInsideTheBridge() {
        TestGame.launch();
        // The bridge finds methods by name; testReturn is expected to answer the string testtest.
        assertEquals("testtest", Xinyd.getSdkResult("testReturn", "{}"));

        // An unknown name must not throw out of unityCallSdk, and getSdkResult then gives null.
        Xinyd.unityCallSdk("noSuchMethod", "{}");
        assertNull(Xinyd.getSdkResult("noSuchMethod", "{}"));

        // A call before the SDK has an activity throws inside the invoked method.
        Constant.activity = null;
        // The call must fail inside the bridge, so getSdkResult gives null instead of an exception
        // reaching the test.
        Xinyd.unityCallSdk("isGooglePlayGamesOnPC", "{}");
        assertNull(Xinyd.getSdkResult("isGooglePlayGamesOnPC", "{}"));
    }

    @Test
    public void forumResultsReachTheForumListener() {
        // get() returns the launched activity, whose shadow records what it starts and can feed
        // results back.
        GameActivity game = TestGame.launch().get();
        Xinyd.openMafiaForumActivity("Forum", "https://mhome.platform.test/forum", new XinydInterface.onCloseMafiaForumActivityListener() {
            @Override
            public void onClosed() {
                heard.add("closed");
            }

            @Override
            public void onJumpTo(String url) {
                heard.add("jump " + url);
            }
        });
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The forum screen is started for result under request code 1008, and the results below
        // are delivered against that same intent.
        assertEquals(1008, started.requestCode);

        // Code 0 gives onClosed, 1007 with a params extra gives onJumpTo with that string, and
        // 1007 without the extra also gives onClosed: the three entries asserted below.
        shadowOf(game).receiveResult(started.intent, 0, null);
        shadowOf(game).receiveResult(started.intent, 1007, new Intent().putExtra("params", "{\"menu\":3}"));
        shadowOf(game).receiveResult(started.intent, 1007, new Intent());
        assertEquals(List.of("closed", "jump {\"menu\":3}", "closed"), heard);
    }

    @Test
    public void helpResultsReachTheHelpListener() {
        GameActivity game = TestGame.launch().get();
        Xinyd.openHelperActivity(new XinydInterface.onCloseHelperActivityListener() {
            @Override
            public void onFinished() {
                heard.add("finished");
            }

            @Override
            public void onError() {
                heard.add("error");
            }

            @Override
            public void onJumpTo(String url) {
                heard.add("jump " + url);
            }
        });
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The help screen uses request code 1010.
        assertEquals(1010, started.requestCode);

        // Code 0 gives onError here, 1014 with jump_params gives onJumpTo, and -1,
        // Activity.RESULT_OK, gives onFinished.
        shadowOf(game).receiveResult(started.intent, 0, null);
        shadowOf(game).receiveResult(started.intent, 1014, new Intent().putExtra("jump_params", "{\"type\":\"contactGM\"}"));
        shadowOf(game).receiveResult(started.intent, -1, null);
        assertEquals(List.of("error", "jump {\"type\":\"contactGM\"}", "finished"), heard);
    }

    @Test
    public void webPayResultsReachTheWebPayListener() {
        GameActivity game = TestGame.launch().get();
        // The web pay listener is registered up front; no activity is started, so results go
        // straight to onActivityResult under request code 1019.
        Xinyd.setOnCloseWebPayActivityListener(new XinydInterface.onCloseWebPayActivityListener() {
            @Override
            public void onClosed() {
                heard.add("closed");
            }

            @Override
            public void onJumpTo(String url) {
                heard.add("jump " + url);
            }
        });
        game.onActivityResult(1019, 0, null);
        // As with the forum, 1018 with params is a jump and 1018 without it counts as closed, like
        // 0.
        game.onActivityResult(1019, 1018, new Intent().putExtra("params", "shop"));
        game.onActivityResult(1019, 1018, new Intent());
        assertEquals(List.of("closed", "jump shop", "closed"), heard);
    }
}
