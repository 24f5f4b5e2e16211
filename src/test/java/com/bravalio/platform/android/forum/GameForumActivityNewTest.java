package com.bravalio.platform.android.forum;

import static com.bravalio.platform.android.helper.HelpScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.forum.widget.GameForumBackButton;
import com.bravalio.platform.android.forum.widget.GameForumLoadingView;
import com.bravalio.platform.android.forum.widget.GameForumNextButtonBgLayout;
import com.bravalio.platform.android.forum.widget.GameForumPrevButtonBgLayout;
import com.bravalio.platform.android.forum.widget.GameForumProgressLayout;
import com.bravalio.platform.android.forum.widget.GameForumRefreshButtonBgLayout;
import com.bravalio.platform.android.forum.widget.GameForumTitleTextView;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The forum, opened the way the game opens it (Xinyd.openMafiaForumActivity). The test plays the
 * web engine's part: it reports progress, finished pages and the page's own calls.
 */
@RunWith(RobolectricTestRunner.class)
public class GameForumActivityNewTest {

    private static final String FORUM = "https://mhome.platform.test/forum";

    private final List<String> heard = new ArrayList<>();
    private GameActivity game;
    private ShadowActivity.IntentForResult started;
    private GameForumActivityNew forum;
    private WebView page;

    /**
     * The loading view's animation never ends. Robolectric, while idling, would move the clock on
     * from frame to frame for it without end; frames here come only when a test moves the clock.
     */
    @Before
    public void framesOnlyWhenTheClockMoves() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void framesAsUsual() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void pageLoadsUnderItsTitleAndTheButtonsNavigate() {
        open(127, "Guild forum");
        assertEquals(FORUM, shadowOf(page).getLastLoadedUrl());
        assertEquals("Guild forum", find(root(), GameForumTitleTextView.class).getText().toString());

        // The loading view covers the page until it has finished; the bar shows the progress.
        GameForumLoadingView loading = find(root(), GameForumLoadingView.class);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        GameForumProgressLayout progress = find(root(), GameForumProgressLayout.class);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, find(progress, ProgressBar.class).getProgress());
        shadowOf(page).getWebViewClient().onPageFinished(page, FORUM);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());

        // The engine's history after following a link inside the forum; then previous, next and
        // refresh.
        shadowOf(page).pushEntryToHistory(FORUM);
        shadowOf(page).pushEntryToHistory(FORUM + "/topic/7");
        find(root(), GameForumPrevButtonBgLayout.class).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        find(root(), GameForumNextButtonBgLayout.class).performClick();
        assertEquals(1, shadowOf(page).getGoForwardInvocations());
        find(root(), GameForumRefreshButtonBgLayout.class).performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // With nowhere further to go, next does nothing.
        find(root(), GameForumNextButtonBgLayout.class).performClick();
        assertEquals(1, shadowOf(page).getGoForwardInvocations());

        find(root(), GameForumBackButton.class).performClick();
        assertTrue(forum.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(forum).getResultCode());
        deliverResult();
        assertEquals(List.of("closed"), heard);
    }

    @Test
    public void pageClosesTheForumWithJumpParameters() {
        open(127, "Forum");
        GameForumActivityNew.JavaScriptinterface android =
                (GameForumActivityNew.JavaScriptinterface) ((ShadowWebView) shadowOf(page)).getJavascriptInterface("android");
        // A page of another site that a post links to can't close the forum.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://other.example/", null);
        android.closeAndJumpTo("{\"menu\":\"shop\"}");
        assertFalse(forum.isFinishing());

        shadowOf(page).getWebViewClient().onPageStarted(page, FORUM + "/topic/7", null);
        android.closeAndJumpTo("{\"menu\":\"guild\"}");
        assertTrue(forum.isFinishing());
        assertEquals(1007, shadowOf(forum).getResultCode());
        deliverResult();
        assertEquals(List.of("jump {\"menu\":\"guild\"}"), heard);
    }

    @Test
    public void pageFillsTheRoomUnderTheTitleWhereTheBarIsNotAtTheBottom() {
        // Game 144's button bar is not pinned to the bottom.
        open(144, "Forum");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Robolectric's WebView is never laid out itself: the frame that holds it has the page's room.
        assertTrue(((View) page.getParent()).getHeight() > 0);
    }

    private void open(int gameId, String title) {
        game = TestGame.launch(gameId, "abroad_always_show").get();
        Xinyd.openMafiaForumActivity(title, FORUM, new XinydInterface.onCloseMafiaForumActivityListener() {
            @Override
            public void onClosed() {
                heard.add("closed");
            }

            @Override
            public void onJumpTo(String params) {
                heard.add("jump " + params);
            }
        });
        started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1008, started.requestCode);
        forum = Robolectric.buildActivity(GameForumActivityNew.class, started.intent).setup().get();
        page = find(root(), WebView.class);
    }

    private View root() {
        return forum.getWindow().getDecorView();
    }

    private void deliverResult() {
        shadowOf(game).receiveResult(started.intent, shadowOf(forum).getResultCode(), shadowOf(forum).getResultIntent());
    }
}
