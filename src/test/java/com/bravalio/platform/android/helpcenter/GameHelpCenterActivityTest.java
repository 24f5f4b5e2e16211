/*
 * Robolectric tests that launch a test game, open the help center through the Xinyd.openHelpCenter
 * overloads (plain, by menu title, by article id), start the screen from the intent the game
 * recorded, and check what it shows and what result reaches the listener. Each test gets its own
 * PlatformServer that serves the help tree, articles and searches and records every request, so
 * tests count requests to tell a server fetch from a cached article. Loading is asynchronous, so
 * views are waited for with TestGame.await and the HelpScreens helpers. start must follow an open
 * call, and deliverResult must follow the screen setting its result.
 */
package com.bravalio.platform.android.helpcenter;

import static com.bravalio.platform.android.helper.HelpScreens.accessResult;
import static com.bravalio.platform.android.helper.HelpScreens.adapter;
import static com.bravalio.platform.android.helper.HelpScreens.awaitContent;
import static com.bravalio.platform.android.helper.HelpScreens.awaitEvent;
import static com.bravalio.platform.android.helper.HelpScreens.back;
import static com.bravalio.platform.android.helper.HelpScreens.find;
import static com.bravalio.platform.android.helper.HelpScreens.findAll;
import static com.bravalio.platform.android.helper.HelpScreens.idle;
import static com.bravalio.platform.android.helper.HelpScreens.listShowing;
import static com.bravalio.platform.android.helper.HelpScreens.imageWidth;
import static com.bravalio.platform.android.helper.HelpScreens.imageSpans;
import static com.bravalio.platform.android.helper.HelpScreens.row;
import static com.bravalio.platform.android.helper.HelpScreens.rowTitles;
import static com.bravalio.platform.android.helper.HelpScreens.search;
import static com.bravalio.platform.android.helper.HelpScreens.searchEdit;
import static com.bravalio.platform.android.helper.HelpScreens.writeCachedArticle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.helpcenter.adapter.HelpCenterSearchResultAdapter;
import com.bravalio.platform.android.helper.HelpScreens;
import com.bravalio.platform.android.helper.RealTabHostShadow;
import com.bravalio.platform.android.helper.widget.FragmentDocumentShareButton;
import com.bravalio.platform.android.helper.widget.FragmentDocumentYesButton;
import com.bravalio.platform.android.helper.widget.GameHelperTabTextView;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The new help center (helpcenter/), opened the way the game opens it (Xinyd.openHelpCenter),
 * against the platform server stand-in's help tree (see GameHelperDocumentActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class})
public class GameHelpCenterActivityTest {

    // Created per test instance; requests are still counted from a "before" value, so each check
    // covers only the test's own calls.
    private final PlatformServer server = PlatformServer.start();
    // Collects the listener's calls as strings such as "finished", "error" or "jump " followed by
    // JSON.
    private final HelpScreens.Heard heard = new HelpScreens.Heard();
    private GameActivity game;
    private ShadowActivity.IntentForResult started;
    private GameHelpCenterActivity center;
    // Kept so the recreation test can rebuild the same activity the way a rotation would.
    private ActivityController<GameHelpCenterActivity> controller;

    /** A screen an earlier test left open still holds its state; closing it clears it. */
    @Before
    public void forgetEarlierScreens() {
        GameHelpCenter.clear();
    }

    @After
    public void serveTheTreeAgain() {
        // Undoes the failure that helpTreeFailureClosesTheScreenWithAnError sets with 3000, so the
        // server serves the tree again.
        server.failHelpTree(0);
    }

    @Test
    public void menuTreeOpensSubMenusAndClosingReportsFinished() {
        // Game 127's tree has two top-level menus, Account and Payment.
        openDefault(127);
        assertEquals(List.of("Account", "Payment"), rowTitles(mainList()));

        // Row 1 is Payment; opening it swaps the main list for tabs named after the top-level
        // menus.
        row(mainList(), 1).performClick();
        idle();
        assertEquals("Payment", center.getTitleText().getText().toString());
        List<GameHelperTabTextView> tabs = findAll(center.getWindow().getDecorView(), GameHelperTabTextView.class);
        assertEquals("Account", tabs.get(0).getText().toString());
        assertEquals("Payment", tabs.get(1).getText().toString());
        // With only two top-level menus, the third tab view is hidden.
        assertEquals(View.GONE, tabs.get(2).getVisibility());
        // The pager's list loads asynchronously, so it is awaited rather than checked at once.
        TestGame.await("payment list", () -> pagerList("My purchase did not arrive") != null);

        // The first back returns to the main list; only the second closes the screen, with
        // RESULT_OK, which the listener hears as "finished".
        back(center);
        assertEquals(List.of("Account", "Payment"), rowTitles(mainList()));
        assertFalse(center.isFinishing());
        back(center);
        assertTrue(center.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
        deliverResult();
        assertEquals(List.of("finished"), heard.calls);
    }

    @Test
    public void menuOpenedAfterTheScreenIsRecreatedShowsItsList() {
        openDefault(127);
        row(mainList(), 1).performClick();
        TestGame.await("payment list", () -> pagerList("My purchase did not arrive") != null);

        // Rotation: the screen is built anew and loads the tree again, from the main menu.
        center = controller.recreate().get();
        // The rebuilt screen loads the tree again, so the main menu must be awaited before a row
        // can be clicked.
        TestGame.await("main menu", () -> mainList() != null && adapter(mainList()).getCount() > 0);
        row(mainList(), 1).performClick();
        // Checks that the new screen instance, not the destroyed one, receives and shows the
        // sub-menu's list.
        TestGame.await("payment list again", () -> pagerList("My purchase did not arrive") != null);
    }

    @Test
    public void helpTreeFailureClosesTheScreenWithAnError() {
        // Makes the help tree request fail, so the screen has no menu to show.
        server.failHelpTree(3000);
        game = TestGame.launch().get();
        Xinyd.openHelpCenter(heard);
        start();
        // The screen closes itself once the tree request fails, with RESULT_CANCELED, heard as
        // "error" rather than "finished".
        TestGame.await("screen closed", () -> center.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(center).getResultCode());
        deliverResult();
        assertEquals(List.of("error"), heard.calls);
    }

    @Test
    public void targetTitleOpensThatMenuAndBackClosesIt() {
        game = TestGame.launch().get();
        // Opening by menu title goes straight to the Payment list, so a single back closes the
        // screen instead of returning to a main menu.
        Xinyd.openHelpCenter("Payment", heard);
        start();
        TestGame.await("payment list", () -> pagerList("My purchase did not arrive") != null);
        assertEquals("Payment", center.getTitleText().getText().toString());

        back(center);
        assertTrue(center.isFinishing());
        deliverResult();
        assertEquals(List.of("finished"), heard.calls);
    }

    @Test
    public void targetIdOpensThatArticleWithItsImageAndContactGmReturnsIt() throws Exception {
        game = TestGame.launch().get();
        // Counting first makes index "before" point at this test's first article request, whatever
        // earlier tests asked.
        int before = server.getRequests("get_content_of_help_system").size();
        Xinyd.openHelpCenter(1001, heard);
        start();
        TextView content = awaitContent(center, "Open Settings and tap Account");
        // The article asks for itself by id, and its type becomes the title.
        assertEquals("1001", server.getRequests("get_content_of_help_system").get(before).optString("article_ids"));
        TestGame.await("type as title", () -> center.getTitleText().getText().toString().equals("Account"));
        int screenWidth = center.getResources().getDisplayMetrics().widthPixels;
        // The image is scaled to 80% of the screen width, within 1 px; on a 1000 px wide screen it
        // would be 800 ± 1.
        TestGame.await("the article's image", () -> imageSpans(content) == 1
                && Math.abs(imageWidth(content) - screenWidth * 0.8f) <= 1);
        // The article's display is reported as event desc_show with its id.
        awaitEvent("desc_show", "1001");

        // The Yes button reports desc_like and then shows the thanks text.
        find(center.getWindow().getDecorView(), FragmentDocumentYesButton.class).performClick();
        awaitEvent("desc_like", "1001");
        TestGame.await("thanks shown", () -> accessResult(center).getVisibility() == View.VISIBLE);
        TextView thanks = find(accessResult(center), TextView.class);
        ((Spanned) thanks.getText()).getSpans(0, thanks.length(), ClickableSpan.class)[0].onClick(thanks);
        assertEquals(1014, shadowOf(center).getResultCode());
        deliverResult();
        JSONObject jump = new JSONObject(heard.calls.get(0).substring("jump ".length()));
        assertEquals("contactGM", jump.getString("type"));
        assertEquals("1001", jump.getString("articleId"));
    }

    @Test
    public void shareReturnsAShareGuideToTheGame() throws Exception {
        game = TestGame.launch().get();
        Xinyd.openHelpCenter(1002, heard);
        start();
        awaitContent(center, "Tap Forgot password");
        // The share result carries the titles in every language, so the test waits until they are
        // loaded before tapping share.
        TestGame.await("article titles", () -> GameHelpCenterActivity.searchMap.get(1002).getArticle().getAllLangsTitle() != null);

        FragmentDocumentShareButton share = find(center.getWindow().getDecorView(), FragmentDocumentShareButton.class);
        assertEquals(View.VISIBLE, share.getVisibility());
        // Share closes the screen at once with 1014; its desc_share event may arrive later, so it
        // is awaited after the finish.
        share.performClick();
        assertTrue(center.isFinishing());
        assertEquals(1014, shadowOf(center).getResultCode());
        awaitEvent("desc_share", "1002");
        deliverResult();
        JSONObject jump = new JSONObject(heard.calls.get(0).substring("jump ".length()));
        assertEquals("shareGuide", jump.getString("type"));
        assertEquals(1002, jump.getInt("articleId"));
        // The German title shows the result carries every language's title, not only the one on
        // screen.
        assertEquals("Ich habe mein Passwort vergessen", jump.getJSONObject("allLangsTitle").getString("de"));
    }

    @Test
    public void searchShowsMatchesIgnoresAnswersForAnotherKeywordAndOpensAResult() {
        openDefault(127);
        // The next search answer is made for "password", so the answer to the search for
        // "purchase" belongs to another keyword.
        server.answerNextHelpSearchAs("password");
        int before = server.getRequests("search_content_by_keyword").size();
        search(center, "purchase");
        TestGame.await("the answer", () -> server.getRequests("search_content_by_keyword").size() == before + 1);
        // Runs pending work so a late update would show before the list is checked to be empty.
        idle();
        assertEquals(0, adapter(searchList()).getCount());

        // The same keyword a second time gets its real answer, one matching article.
        search(center, "purchase");
        TestGame.await("search results", () -> adapter(searchList()).getCount() == 1);
        assertEquals(List.of("My purchase did not arrive"), rowTitles(searchList()));

        // Opening a search result shows that article's content.
        row(searchList(), 0).performClick();
        awaitContent(center, "Purchases usually arrive");
    }

    @Test
    public void typingSearchesAsYouTypeForGamesWithLiveSearch() {
        // Game 128 searches while typing, so setting the text starts a search without submitting
        // it.
        openDefault(128);
        searchEdit(center).setText("password");
        TestGame.await("search results", () -> adapter(searchList()).getCount() == 1);
        assertEquals(List.of("I forgot my password"), rowTitles(searchList()));
        assertEquals(View.VISIBLE, searchList().getVisibility());

        // Clearing the text empties and hides the result list at once, with no wait.
        searchEdit(center).setText("");
        assertEquals(0, adapter(searchList()).getCount());
        assertEquals(View.GONE, searchList().getVisibility());
    }

    @Test
    public void cachedArticleIsUsedWhileItsVersionMatches() throws Exception {
        game = TestGame.launch().get();
        // Article 1003 is at version 2 on the server.
        writeCachedArticle(1003, "2", "Payment", "Cached answer about purchases.");
        // Counting first lets the test prove the cached article needed no content request.
        int before = server.getRequests("get_content_of_help_system").size();
        Xinyd.openHelpCenter(1003, heard);
        start();
        awaitContent(center, "Cached answer about purchases.");
        // The cached version "2" matches the server's, so no content request was made.
        assertEquals(before, server.getRequests("get_content_of_help_system").size());
        center.finish();

        // Cleared so the second opening does not reuse the first screen's state.
        GameHelpCenter.clear();
        // Version "1" differs from the server's "2", so the article is fetched once more and the
        // server's text is shown instead of the cache.
        writeCachedArticle(1003, "1", "Payment", "An older answer.");
        Xinyd.openHelpCenter(1003, heard);
        start();
        awaitContent(center, "Purchases usually arrive");
        assertEquals(before + 1, server.getRequests("get_content_of_help_system").size());
    }

    @Test
    public void articleWithAnUnclosedImageTagShowsItsText() throws Exception {
        game = TestGame.launch().get();
        // "[image]{" is never closed; the text after it must still be shown.
        writeCachedArticle(1003, "2", "Payment", "Purchases arrive soon. [image]{see the picture below");
        Xinyd.openHelpCenter(1003, heard);
        start();
        awaitContent(center, "see the picture below");
    }

    // ---- steps ----

    private void openDefault(int gameId) {
        // Every test that shows the main menu opens it this way with a chosen game id.
        game = TestGame.launch(gameId, "abroad_always_show").get();
        Xinyd.openHelpCenter(heard);
        start();
        TestGame.await("main menu", () -> mainList() != null && adapter(mainList()).getCount() > 0);
    }

    /** Starts the screen the game asked for, as Android would. */
    private void start() {
        started = shadowOf(game).getNextStartedActivityForResult();
        // 1010 is the request code the game uses to start the help center.
        assertEquals(1010, started.requestCode);
        // setup takes the screen through create, start and resume, as Android would when it starts
        // it.
        controller = Robolectric.buildActivity(GameHelpCenterActivity.class, started.intent).setup();
        center = controller.get();
    }

    private void deliverResult() {
        // Hands the screen's result to the game as Android would, which is what makes the listener
        // record a call.
        shadowOf(game).receiveResult(started.intent, shadowOf(center).getResultCode(), shadowOf(center).getResultIntent());
    }

    private ListView mainList() {
        // The main menu list is searched only inside the fragment container, so the pager's or
        // search's lists are not found.
        return find(center.findViewById(GameHelpCenterActivity.FRAGMENT_PARENT_LAYOUT_ID), ListView.class);
    }

    private ListView searchList() {
        // Several ListViews exist at once, so the search list is told apart by its adapter type;
        // before a search it may be missing and null is returned.
        for (ListView list : findAll(center.getWindow().getDecorView(), ListView.class)) {
            if (adapter(list) instanceof HelpCenterSearchResultAdapter) {
                return list;
            }
        }
        return null;
    }

    /** The pager's list that shows this title. */
    private ListView pagerList(String title) {
        // Null until a list showing this title exists, which lets the tests use it as an await
        // condition.
        return listShowing(center.findViewById(GameHelpCenterActivity.VIEWPAGER_ID), title);
    }

}
