/*
 * Drives the old help screen end to end under Robolectric. Each test launches the host game and
 * asks Xinyd to open the helper. start() then takes the activity the game started for result and
 * builds GameHelperDocumentActivity from that intent. Tests wait on asynchronous answers from the
 * platform server with TestGame.await, and run posted work with idle() or timed looper idling.
 * deliverResult hands the finished screen's result back to the game so heard can be checked. The
 * server, Constant.targetDocumentObject and GameHelperDocumentActivity.searchMap are shared across
 * tests, which is why counts are taken as deltas and the target is reset before each test.
 */
package com.bravalio.platform.android.helper;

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
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.helper.adapter.SearchResultAdapter;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterNewImageView;
import com.bravalio.platform.android.helper.widget.FragmentDocumentNoButton;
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

import java.time.Duration;
import java.util.List;

/**
 * The old help screen (helper/), opened the way the game opens it (Xinyd.openHelperActivity),
 * against the platform server stand-in's help tree: account (1001 with an image, hot; 1002, new)
 * and payment (1003, not shareable). What the screen returns goes back through
 * Xinyd.xinydOnActivityResult to the game's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class})
public class GameHelperDocumentActivityTest {

    // The same server answers every test; failHelpTree and answerNextHelpSearchAs change how it
    // answers, and the @After method puts the tree back.
    private final PlatformServer server = PlatformServer.start();
    // Fills only after deliverResult, in call order: "finished", "error", or "jump " followed by
    // the JSON the screen returned.
    private final HelpScreens.Heard heard = new HelpScreens.Heard();
    private GameActivity game;
    // Kept so deliverResult can return the result against the same intent the game started.
    private ShadowActivity.IntentForResult started;
    private GameHelperDocumentActivity helper;
    // Kept so a test can rebuild the same activity with recreate().
    private ActivityController<GameHelperDocumentActivity> controller;

    /** A screen an earlier test left open still holds its target; leaving it by back clears it. */
    @Before
    public void forgetEarlierTargets() {
        // The field is static, so without this a test that opens the default menu could land on an
        // article a previous test targeted.
        Constant.targetDocumentObject = null;
    }

    @After
    public void serveTheTreeAgain() {
        // A test that passes a non-zero value makes the tree request fail; passing 0 here keeps
        // that failure from leaking into the next test.
        server.failHelpTree(0);
    }

    @Test
    public void menuTreeOpensSubMenusAndClosingReportsFinished() {
        // Returns only once the main list exists and its adapter has rows.
        openDefault();
        assertEquals(List.of("Account", "Payment"), rowTitles(mainList()));

        // performClick only posts part of the work; idle() runs it so the title, tabs and pager
        // are built before they are read.
        row(mainList(), 0).performClick();
        idle();
        assertEquals("Account", helper.getTitleText().getText().toString());
        // findAll walks in layout order, so index 0 and 1 follow the menu order shown on the main
        // list.
        List<GameHelperTabTextView> tabs = findAll(helper.getWindow().getDecorView(), GameHelperTabTextView.class);
        assertEquals("Account", tabs.get(0).getText().toString());
        assertEquals("Payment", tabs.get(1).getText().toString());
        // Submenu lists live under the pager id, apart from the main list, which sits under
        // FRAGMENT_PARENT_LAYOUT_ID.
        ListView accountList = find(helper.findViewById(GameHelperDocumentActivity.VIEWPAGER_ID), ListView.class);
        assertEquals(List.of("How do I bind my account?", "I forgot my password"), rowTitles(accountList));
        View hotRow = row(accountList, 0);
        // The adapter gives the row's title view id 1; id 2 must be visible on row 0, the hot
        // article.
        assertEquals(View.VISIBLE, hotRow.findViewById(2).getVisibility());

        // Back goes up to the main menu, a second back closes the screen.
        back(helper);
        assertEquals(List.of("Account", "Payment"), rowTitles(mainList()));
        // The first back only climbs from the submenu to the main menu, so the screen must still
        // be open.
        assertFalse(helper.isFinishing());
        back(helper);
        assertTrue(helper.isFinishing());
        // A normal close sets RESULT_OK, which the game turns into onFinished.
        assertEquals(Activity.RESULT_OK, shadowOf(helper).getResultCode());
        deliverResult();
        assertEquals(List.of("finished"), heard.calls);
    }

    @Test
    public void firstTabOfTwoOpensTheFirstMenuFromTheLast() {
        openDefault();
        row(mainList(), 1).performClick();
        idle();
        assertEquals("Payment", helper.getTitleText().getText().toString());

        // Taps the first tab while the last menu is open; the title must follow the tab, not stay
        // on Payment.
        find(helper.getWindow().getDecorView(), TabWidget.class).getChildTabViewAt(0).performClick();
        idle();
        assertEquals("Account", helper.getTitleText().getText().toString());
    }

    @Test
    public void recreatedScreenShowsTheTargetMenuAgain() {
        game = TestGame.launch().get();
        // Passing a menu title makes the screen open straight on that menu.
        Xinyd.openHelperActivity("Account", heard);
        start();
        TestGame.await("account list", () -> pagerList("How do I bind my account?") != null);

        // Rotation: the screen is built anew and loads the tree again.
        helper = controller.recreate().get();
        TestGame.await("account list again", () -> pagerList("How do I bind my account?") != null);
    }

    @Test
    public void newBadgeSitsBesideItsTitleAsTheHotBadgeDoes() {
        // Each pass launches a new game and screen with its own game id, and finishes the screen
        // at the end of the pass.
        for (int gameId : new int[]{128, 169}) {
            openDefault(gameId);
            row(mainList(), 0).performClick();
            idle();
            ListView accountList = find(helper.findViewById(GameHelperDocumentActivity.VIEWPAGER_ID), ListView.class);
            // "I forgot my password" is new but not hot.
            View row = row(accountList, 1);
            // A row taken from getView is never attached or laid out, so getLeft would be 0;
            // measuring at the window width with free height and then laying it out gives real
            // positions.
            int width = helper.getWindow().getDecorView().getWidth();
            row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
            TextView title = row.findViewById(1);
            // End of the drawn text: title left plus left padding plus the first line's width
            // rounded up, e.g. 40 + 8 + ceil(120.3) = 169; the badge's left edge must be at 169 or
            // beyond.
            int textEnd = title.getLeft() + title.getTotalPaddingLeft() + (int) Math.ceil(title.getLayout().getLineWidth(0));
            assertTrue("game " + gameId + ": the new badge covers the title",
                    find(row, MenuAdapterNewImageView.class).getLeft() >= textEnd);
            helper.finish();
        }
    }

    @Test
    public void helpTreeFailureClosesTheScreenWithAnError() {
        // The help tree request fails for this test.
        server.failHelpTree(3000);
        game = TestGame.launch().get();
        Xinyd.openHelperActivity(heard);
        start();
        // On a failed tree the screen closes itself, and its RESULT_CANCELED reaches the game as
        // onError.
        TestGame.await("screen closed", () -> helper.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(helper).getResultCode());
        deliverResult();
        assertEquals(List.of("error"), heard.calls);
    }

    @Test
    public void targetTitleOpensThatArticleAndBackClosesIt() {
        game = TestGame.launch().get();
        // An article title as target opens the article itself; the title bar shows the menu it
        // belongs to.
        Xinyd.openHelperActivity("I forgot my password", heard);
        start();
        TextView content = awaitContent(helper, "Tap Forgot password");
        assertEquals("Account", helper.getTitleText().getText().toString());
        // Article 1002 has no image, so no ImageSpan may appear.
        assertEquals(0, imageSpans(content));

        // Back from an article opened by target closes the screen instead of showing the menu.
        back(helper);
        assertTrue(helper.isFinishing());
        deliverResult();
        assertEquals(List.of("finished"), heard.calls);
    }

    @Test
    public void targetIdOpensThatArticleAndAsksForItById() {
        game = TestGame.launch().get();
        // The server keeps requests from earlier tests, so only the growth from this count is
        // checked.
        int before = server.getRequests("get_content_of_help_system").size();
        Xinyd.openHelperActivity(1003, heard);
        start();
        awaitContent(helper, "Purchases usually arrive");
        assertEquals("Payment", helper.getTitleText().getText().toString());
        List<JSONObject> asked = server.getRequests("get_content_of_help_system");
        assertEquals(before + 1, asked.size());
        // The new request names the article in article_ids as the string "1003".
        assertEquals("1003", asked.get(before).optString("article_ids"));
        // Article 1003 is not shareable.
        assertEquals(View.GONE, find(helper.getWindow().getDecorView(), FragmentDocumentShareButton.class).getVisibility());
    }

    @Test
    public void articleShowsItsImagesAndReportsShowLikeAndDislike() {
        game = TestGame.launch().get();
        Xinyd.openHelperActivity(1001, heard);
        start();
        TextView content = awaitContent(helper, "Open Settings and tap Account");
        // The loading placeholder stands in until the image is downloaded and scaled to 80% of the
        // screen width.
        int screenWidth = helper.getResources().getDisplayMetrics().widthPixels;
        TestGame.await("the article's image", () -> imageSpans(content) == 1
                && Math.abs(imageWidth(content) - screenWidth * 0.8f) <= 1);
        // Text after the image must still be there once the placeholder is replaced.
        assertTrue(content.getText().toString().contains("restored on any device"));
        // Showing the article sends a desc_show event carrying 1001 as value_1.
        awaitEvent("desc_show", "1001");

        FragmentDocumentYesButton yes = find(helper.getWindow().getDecorView(), FragmentDocumentYesButton.class);
        // Answering yes sends desc_like.
        yes.performClick();
        awaitEvent("desc_like", "1001");
        // The question gives way to the thanks once answered.
        TestGame.await("thanks shown", () -> accessResult(helper).getVisibility() == View.VISIBLE);
        // The yes button's parent, the whole question, is hidden once the thanks are visible.
        assertEquals(View.GONE, ((View) yes.getParent()).getVisibility());

        helper.finish();
        // The same game opens a second screen; start() picks up the next intent the game fired.
        Xinyd.openHelperActivity(1002, heard);
        start();
        awaitContent(helper, "Tap Forgot password");
        find(helper.getWindow().getDecorView(), FragmentDocumentNoButton.class).performClick();
        awaitEvent("desc_dislike", "1002");
    }

    @Test
    public void contactGmReturnsTheArticleToTheGame() throws Exception {
        game = TestGame.launch().get();
        Xinyd.openHelperActivity(1001, heard);
        start();
        awaitContent(helper, "Open Settings");
        find(helper.getWindow().getDecorView(), FragmentDocumentYesButton.class).performClick();
        TestGame.await("thanks shown", () -> accessResult(helper).getVisibility() == View.VISIBLE);

        TextView thanks = find(accessResult(helper), TextView.class);
        // The contact link is the first ClickableSpan in the thanks text; onClick is called
        // directly because no touch reaches the span in this test.
        ClickableSpan contact = ((Spanned) thanks.getText()).getSpans(0, thanks.length(), ClickableSpan.class)[0];
        contact.onClick(thanks);
        assertTrue(helper.isFinishing());
        // This action closes with result code 1014 instead of RESULT_OK, and the game reports it
        // through onJumpTo.
        assertEquals(1014, shadowOf(helper).getResultCode());
        awaitEvent("desc_GM", "1001");
        deliverResult();
        // Strips the "jump " prefix Heard adds so the rest parses as JSON.
        JSONObject jump = new JSONObject(heard.calls.get(0).substring("jump ".length()));
        assertEquals("contactGM", jump.getString("type"));
        assertEquals("1001", jump.getString("articleId"));
    }

    @Test
    public void shareReturnsAShareGuideToTheGame() throws Exception {
        game = TestGame.launch().get();
        Xinyd.openHelperActivity(1001, heard);
        start();
        awaitContent(helper, "Open Settings");
        // The all-language titles come with the article's content.
        TestGame.await("article titles", () -> ((Document) GameHelperDocumentActivity.searchMap.get(1001)).getAllLangsTitle() != null);

        // Share closes the screen at once, also with 1014, and no system share sheet is started
        // here.
        find(helper.getWindow().getDecorView(), FragmentDocumentShareButton.class).performClick();
        assertTrue(helper.isFinishing());
        assertEquals(1014, shadowOf(helper).getResultCode());
        awaitEvent("desc_share", "1001");
        deliverResult();
        JSONObject jump = new JSONObject(heard.calls.get(0).substring("jump ".length()));
        assertEquals("shareGuide", jump.getString("type"));
        assertEquals(1001, jump.getInt("articleId"));
        // allLangsTitle maps language codes to the article's title in each language.
        assertEquals("Wie verknüpfe ich mein Konto?", jump.getJSONObject("allLangsTitle").getString("de"));
    }

    @Test
    public void searchShowsMatchesAfterTheDebounceAndAsksOnceAKeyword() {
        openDefault();
        int before = server.getRequests("search_content_by_keyword").size();
        // search() sets the text and taps the search button.
        search(helper, "purchase");
        // Nothing is asked before the typing has settled for 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(before, server.getRequests("search_content_by_keyword").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The answer arrives off the main thread, so the test waits for the adapter instead of
        // idling once.
        TestGame.await("search results", () -> adapter(searchList()).getCount() == 1);
        assertEquals(List.of("My purchase did not arrive"), rowTitles(searchList()));
        assertEquals(before + 1, server.getRequests("search_content_by_keyword").size());

        // The same keyword again comes from the cache.
        search(helper, "purchase");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("My purchase did not arrive"), rowTitles(searchList()));
        assertEquals(before + 1, server.getRequests("search_content_by_keyword").size());

        // Clearing the field empties and hides the results.
        searchEdit(helper).setText("");
        assertEquals(0, adapter(searchList()).getCount());
        assertEquals(View.GONE, searchList().getVisibility());

        // A result opens its article.
        search(helper, "purchase");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Tapping a result row opens its article in the same screen.
        row(searchList(), 0).performClick();
        awaitContent(helper, "Purchases usually arrive");
    }

    @Test
    public void searchAnswerForAnotherKeywordIsIgnoredAndNotCached() {
        openDefault();
        // The server's next search answer claims the keyword "password", unlike the "account" that
        // is asked.
        server.answerNextHelpSearchAs("password");
        int before = server.getRequests("search_content_by_keyword").size();
        search(helper, "account");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Wait until the request has reached the server, then idle so the answer's handling runs
        // before the check.
        TestGame.await("the answer", () -> server.getRequests("search_content_by_keyword").size() == before + 1);
        idle();
        // An answer for another keyword is dropped, so the list stays empty.
        assertEquals(0, adapter(searchList()).getCount());

        // Asking again sends a second request (before + 2), which shows the dropped answer was not
        // cached; this answer matches and is shown.
        search(helper, "account");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestGame.await("search results", () -> adapter(searchList()).getCount() == 1);
        assertEquals(List.of("How do I bind my account?"), rowTitles(searchList()));
        assertEquals(before + 2, server.getRequests("search_content_by_keyword").size());
    }

    @Test
    public void cachedArticleIsUsedWhileItsVersionMatches() throws Exception {
        game = TestGame.launch().get();
        // Article 1002 is at version 1 on the server.
        writeCachedArticle(1002, "1", "Account", "Cached answer about passwords.");
        int before = server.getRequests("get_content_of_help_system").size();
        Xinyd.openHelperActivity(1002, heard);
        start();
        awaitContent(helper, "Cached answer about passwords.");
        // No content request was made, so the text came from the cache.
        assertEquals(before, server.getRequests("get_content_of_help_system").size());
        helper.finish();

        // Version "0" no longer matches, so the screen fetches the article and shows the server's
        // text instead.
        writeCachedArticle(1002, "0", "Account", "An older answer.");
        Xinyd.openHelperActivity(1002, heard);
        start();
        awaitContent(helper, "Tap Forgot password");
        assertEquals(before + 1, server.getRequests("get_content_of_help_system").size());
    }

    @Test
    public void articleWithAnUnclosedImageTagShowsItsText() throws Exception {
        game = TestGame.launch().get();
        // The content opens an image tag with "[image]{" and never closes it; the text after it
        // must still be shown.
        writeCachedArticle(1002, "1", "Account", "Tap Forgot password. [image]{see the picture below");
        Xinyd.openHelperActivity(1002, heard);
        start();
        awaitContent(helper, "see the picture below");
    }

    // ---- steps ----

    private void openDefault() {
        // Game 127 is the default for tests that do not depend on the game id.
        openDefault(127);
    }

    private void openDefault(int gameId) {
        // Opens the helper with no target, so the main menu is shown.
        game = TestGame.launch(gameId, "abroad_always_show").get();
        Xinyd.openHelperActivity(heard);
        start();
        TestGame.await("main menu", () -> mainList() != null && adapter(mainList()).getCount() > 0);
    }

    /** Starts the screen the game asked for, as Android would. */
    private void start() {
        // The game must have asked for the screen with request code 1010; setup() runs create,
        // start and resume with that intent.
        started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1010, started.requestCode);
        controller = Robolectric.buildActivity(GameHelperDocumentActivity.class, started.intent).setup();
        helper = controller.get();
    }

    private void deliverResult() {
        // Delivers the helper's result code and data to the game as Android does on return; until
        // this runs heard stays empty.
        shadowOf(game).receiveResult(started.intent, shadowOf(helper).getResultCode(), shadowOf(helper).getResultIntent());
    }

    private ListView mainList() {
        // find() returns null while the screen has not built its list yet, which openDefault's
        // wait allows for.
        return find(helper.findViewById(GameHelperDocumentActivity.FRAGMENT_PARENT_LAYOUT_ID), ListView.class);
    }

    /** The pager's list that shows this title. */
    private ListView pagerList(String title) {
        // The pager can hold one list per tab; this picks the one whose rows include the title, or
        // null.
        return listShowing(helper.findViewById(GameHelperDocumentActivity.VIEWPAGER_ID), title);
    }

    private ListView searchList() {
        // The search list is picked out by its adapter type; adapter() unwraps a header wrapper
        // first, and null means no search list has been built.
        for (ListView list : findAll(helper.getWindow().getDecorView(), ListView.class)) {
            if (adapter(list) instanceof SearchResultAdapter) {
                return list;
            }
        }
        return null;
    }

}
