/*
 * Parameterized Robolectric tests that run each GM chat job once for game 127 and once for game
 * 133. Each test launches the game, makes a fresh player, opens the chat through ChatScreen, and
 * closes it afterwards. Results are checked in four places: the ChatMainView widgets, the static
 * MsgListViewModel.msgList, the chat and requests stored by the test platform server, and the
 * calls that reach the game through awaitGame. Timing-sensitive tests move the main looper clock,
 * for example by GMChatSystem.POLL_INTERVAL_MS to cause one poll. They also hold and release the
 * server's answers per endpoint to force a chosen order of replies.
 */
package com.bravalio.platform.android.gmchatnew;

import static com.bravalio.platform.android.gmchatnew.ChatScreen.awaitGame;
import static com.bravalio.platform.android.gmchatnew.ChatScreen.awaitMessage;
import static com.bravalio.platform.android.gmchatnew.ChatScreen.awaitRequests;
import static com.bravalio.platform.android.gmchatnew.ChatScreen.command;
import static com.bravalio.platform.android.gmchatnew.ChatScreen.newPlayer;
import static com.bravalio.platform.android.gmchatnew.ChatScreen.open;
import static com.bravalio.platform.android.gmchatnew.ChatScreen.server;
import static com.bravalio.platform.android.gmchatnew.ChatScreen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageContent;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageImage;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageSendStatusView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageSpecialBannerView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageTranslateButton;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.ui.qaassociate.SearchResultItemView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.QARepositoryUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.SmoothImageView;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageSendButton;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.ChatMainView;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.host.TestGame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Each job of the GM chat, started the way the game starts it (GMChatSystem.callNative) and
 * checked on the screen, at the platform server and in what reaches the game; for the default
 * skin (game 127) and Ever Legion (game 133).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * The name pattern labels each run with its game id, so a failure shows which skin it came
     * from.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "game {0}")
    public static Collection<Object[]> games() {
        // 127 first: ChatConst picks its bubbles from the game id the first time it loads.
        return Arrays.asList(new Object[][]{{127}, {133}});
    }

    /**
     * Set from the parameter list: 127 on the first run, 133 on the second.
     */
    private final int gameId;
    /**
     * A new player per test, so earlier tests' stored chat, notices and feedback never show up
     * here.
     */
    private String player;

    public ChatJobsTest(int gameId) {
        this.gameId = gameId;
    }

    @Before
    public void startGame() {
        TestGame.launch(gameId, "abroad_always_show");
        player = newPlayer();
        // Waits out the send cooldown before a test sends anything;
        // sentTextIsListedOnceWhicheverAnswerComesFirst calls this again before its second send.
        ChatScreen.awaitSendCooldown();
    }

    @After
    public void closeChat() throws Exception {
        // GMChatSystem is a singleton, so an open chat would otherwise remain shown into the next
        // test.
        ChatScreen.close();
    }

    @Test
    public void openShowsHistoryInTheGameWindow() throws Exception {
        server().addGmReply(player, "Welcome back");
        // The margin_top of 40 is expected to become the chat window's layout y below.
        JSONObject params = ChatScreen.params(player).put("margin_top", 40);

        ChatMainView chat = open(params);

        assertTrue(GMChatSystem.getInstance().isShown());
        assertEquals(40, ((WindowManager.LayoutParams) chat.getLayoutParams()).y);
        assertNotNull(ChatScreen.row(chat, "Welcome back"));
        // The first pull made on opening must name the player's server and carry is_start_chat
        // "1".
        JSONObject recv = ChatScreen.lastRequest("gm/recv_msg");
        assertEquals(ChatScreen.serverOf(player), recv.optString("server_id"));
        assertEquals("1", recv.optString("is_start_chat"));
        assertEquals("{\"level\":12}", recv.optString("condition"));
    }

    @Test
    public void sendTextReachesTheServer() throws Exception {
        ChatMainView chat = open(player);

        chat.inputEditText.setText("My castle vanished");
        chat.sendButton.performClick();

        ChatMessage sent = awaitMessage("My castle vanished");
        // The message is listed before the server answers; its id only turns positive once the
        // send's answer names it.
        TestGame.await("server id for the sent message", () -> sent.getMsgId() > 0);
        JSONArray stored = server().getChat(player);
        assertEquals("My castle vanished", stored.getJSONObject(stored.length() - 1).getString("message"));
        // The local message must take the id of the last stored message, so both sides refer to
        // the same entry.
        assertEquals(stored.getJSONObject(stored.length() - 1).getLong("msg_id"), sent.getMsgId());
        // The input field is expected to be cleared once the text is sent.
        assertEquals("", chat.inputEditText.getText().toString());

        // Reopened, the player's own message has no feedback row.
        ChatScreen.close();
        chat = open(player);
        // A message the player sent themselves keeps its feedback view GONE even after a fresh
        // history load.
        assertEquals(View.GONE, ChatScreen.find(ChatScreen.row(chat, "My castle vanished"), MessageFeedbackView.class).get(0).getVisibility());
    }

    @Test
    public void sentTextIsListedOnceWhicheverAnswerComesFirst() throws Exception {
        // Polling asks for what follows the last message shown, so the chat has one already.
        server().addGmReply(player, "How can we help?");
        ChatMainView chat = open(player);
        // The finally block releases both endpoints, so a failed assertion cannot leave answers
        // held for later tests.
        try {
            // The pull lists the stored copy before the send's answer names the local one.
            sendWithAnswersHeld(chat, "Pulled first");
            // Releasing the pull first lists the stored copy and the GM note while the local copy
            // still waits for its send answer.
            server().releaseAnswers("gm/recv_msg");
            awaitMessage("Noted: Pulled first");
            server().releaseAnswers("gm/send_msg");
            // After the late send answer arrives, the text must still appear once in msgList and
            // not twice.
            TestGame.await("listed once", () -> listed("Pulled first") == 1);

            // The send's answer comes first.
            ChatScreen.awaitSendCooldown();
            ChatMessage sent = sendWithAnswersHeld(chat, "Sent first");
            server().releaseAnswers("gm/send_msg");
            // This time the local copy receives its id before the pull that carries the stored
            // copy is answered.
            TestGame.await("send answered", () -> sent.getMsgId() > 0);
            server().releaseAnswers("gm/recv_msg");
            TestGame.await("listed once", () -> ChatScreen.message("Noted: Sent first") != null && listed("Sent first") == 1);
        } finally {
            server().releaseAnswers("gm/send_msg");
            server().releaseAnswers("gm/recv_msg");
        }
    }

    @Test
    public void gmReplyArrivesByPolling() throws Exception {
        // Polling asks for what follows the last message shown, so the chat has one already.
        server().addGmReply(player, "How can we help?");
        open(player);

        long replyId = server().addGmReply(player, "We are looking into it");
        // One poll interval on the main looper is enough to fire a single poll that pulls the new
        // reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GMChatSystem.POLL_INTERVAL_MS));

        ChatMessage reply = awaitMessage("We are looking into it");
        assertEquals(replyId, reply.getMsgId());
        assertFalse(reply.isFromUser());
        // The reply is reported read.
        TestGame.await("reply marked read", () -> storedField(replyId, "is_read").equals("1"));
    }

    @Test
    public void pullingDownLoadsOlderHistory() throws Exception {
        // 25 replies, so with the latest 20 loaded first the opening list holds "old 6" to "old
        // 25" and "old 1" to "old 5" are left for the pull.
        for (int i = 1; i <= 25; i++) {
            server().addGmReply(player, "old " + i);
        }
        ChatMainView chat = open(player);
        // The first load holds the latest 20.
        assertNull(ChatScreen.message("old 5"));
        // Scrolled to the top, the list is pulled down past the header's trigger height.
        chat.msgRecyclerView.mRvMsg.scrollToPosition(0);
        settle();
        View list = chat.msgRecyclerView.mRvMsg;
        // All events share one timestamp; only the coordinates matter for the drag.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        // 25 moves in 40-pixel steps, from y 40 to 1000, drag about 980 pixels down from the down
        // point at y 20.
        for (int y = 40; y <= 1000; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1000, 0));
        // Moves the clock 600 ms so the work posted after the finger lifts can run and the older
        // page arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        awaitMessage("old 5");
        // The oldest message sits at index 0, so the list stays ordered oldest first after older
        // history is prepended.
        assertEquals("old 1", MsgListViewModel.msgList.get(0).getMessage());
        assertEquals("prev", ChatScreen.lastRequest("gm/recv_msg").optString("direct"));
    }

    @Test
    public void closeRemovesTheChatAndTellsTheGame() throws Exception {
        open(player);

        command("closeGMChat", null);
        settle();

        assertNotNull(awaitGame("onGMChatClosed"));
        assertFalse(GMChatSystem.getInstance().isShown());
        assertNull(ChatScreen.view());
    }

    @Test
    public void sendImageUploadsAndSendsIt() throws Exception {
        ChatMainView chat = open(player);
        // Constant.activity is the running game activity here; the picker is started from it.
        GameActivity game = (GameActivity) Constant.activity;
        File picked = new File(game.getCacheDir(), "picked_" + player + ".png");
        // Copies the bundled vip.png into the cache so the picker can answer with a real image
        // file.
        try (InputStream in = game.getAssets().open("vip.png"); FileOutputStream out = new FileOutputStream(picked)) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
        }

        chat.sendImageButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        // Answers the picker request with the file's Uri, as a gallery would.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
        // Which path is taken depends on the skin: sendImageView is non-null only where a
        // thumbnail is shown.
        if (chat.sendImageView != null) {
            // Ever Legion shows the picked image as a thumbnail; tapping it sends it.
            assertEquals(View.VISIBLE, chat.sendImageView.getVisibility());
            chat.sendImageView.performClick();
        } else {
            // The others preview it in the image window and send it from there.
            ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
            View window = null;
            // Scans every window the window manager holds and keeps the last one that has a send
            // button.
            for (View v : wm.getViews()) {
                if (!ChatScreen.find(v, GameImageSendButton.class).isEmpty()) {
                    window = v;
                }
            }
            assertNotNull("image window", window);
            ChatScreen.find(window, GameImageSendButton.class).get(0).performClick();
        }

        TestGame.await("image message at the server", () -> lastStored().optString("msg_format").equals("img"));
        JSONObject img = lastStored().getJSONObject("img_message");
        // The stored URL must point under the mhome base's uploads/ path, showing that the upload
        // happened before the message was sent.
        assertTrue(img.getString("img_url").startsWith(server().baseUrl("mhome") + "uploads/"));
        // An image message is listed with the localized "picture" text, not with its URL.
        ChatMessage shown = awaitMessage(ChatSystemUtils.getMessage("picture"));
        assertTrue(shown.isImgMsg());
        assertEquals(img.getString("img_url"), shown.getImageMessage().getImgUrl());
    }

    @Test
    public void imagePreviewOpensAndClosesWithATap() throws Exception {
        server().addGmReply(player, "picture", new JSONObject().put("msg_format", "img").put("img_message", new JSONObject()
                .put("img_url", server().baseUrl("mhome") + "uploads/none/shot.png").put("width", 64).put("height", 48)));
        ChatMainView chat = open(player);

        ChatScreen.find(ChatScreen.row(chat, "picture"), CSMessageImage.class).get(0).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        ChatScreen.find(preview.getWindow().getDecorView(), SmoothImageView.class).get(0).performClick();
        // 500 ms lets the preview's closing run before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertFalse(preview.isShowing());
    }

    @Test
    public void translateShowsTheTranslation() throws Exception {
        server().addGmReply(player, "Bonjour joueur");
        ChatMainView chat = open(player);

        View row = ChatScreen.row(chat, "Bonjour joueur");
        ChatScreen.find(row, CSMessageTranslateButton.class).get(0).performClick();

        ChatMessage msg = ChatScreen.message("Bonjour joueur");
        TestGame.await("translation", () -> msg.getTranslation() != null);
        // "[en] " followed by the original text is the translation the test server returns.
        assertEquals("[en] Bonjour joueur", msg.getTranslation());
        JSONObject req = ChatScreen.lastRequest("translate_chat_msg");
        // The request's index is the message id as a string.
        assertEquals(String.valueOf(msg.getMsgId()), req.optString("index"));
        // Each try settles the UI first, because the translation only shows after the list is
        // redrawn.
        TestGame.await("translation on screen", () -> {
            settle();
            return ChatScreen.shownTexts(ChatScreen.row(chat, "Bonjour joueur")).contains("[en] Bonjour joueur");
        });
    }

    @Test
    public void typingSuggestsQuestionsAndPickingOneAsksIt() throws Exception {
        // Adding the player to the keyword makes it unique, so the search finds just this test's
        // entry and exactly one suggestion.
        String keyword = "zephyr" + player;
        int qaId = server().putQa("Where is the " + keyword + " shrine?", "Behind the castle.");
        ChatMainView chat = open(player);
        // Waits until the QA list has reached the local repository, since the suggestions are
        // searched there.
        TestGame.await("QA list stored", () -> !QARepositoryUtils.searchQaListByKeyword(keyword, 5).isEmpty());

        chat.inputEditText.setText(keyword);
        settle();
        List<SearchResultItemView> items = ChatScreen.find(chat, SearchResultItemView.class);
        assertEquals(1, items.size());
        items.get(0).performClick();

        // Either the question or its answer being last at the server shows the question went out.
        TestGame.await("question at the server", () -> lastStored().optString("msg_format").equals("question_answer_ask")
                || lastStored().optString("message").equals("Behind the castle."));
        awaitMessage("Behind the castle.");
        JSONArray stored = server().getChat(player);
        // The element at length - 2 is the question, because the answer is stored right after it.
        JSONObject asked = stored.getJSONObject(stored.length() - 2);
        assertEquals(qaId, asked.getJSONObject("question_answer_ask_message").getInt("qa_id"));
        assertEquals("", chat.inputEditText.getText().toString());
    }

    @Test
    public void storylineAndQaChoicesAreSent() throws Exception {
        int door = server().putQa("Open the door", "The door opens.");
        int chest = server().putQa("Check the chest", "The chest is empty.");
        server().addGmReply(player, "Pick a path", new JSONObject().put("msg_format", "storyline_new")
                .put("storyline_message", new JSONObject().put("qa_list", new JSONArray()
                        .put(new JSONObject().put("qa_id", door).put("content", "Open the door")))));
        server().addGmReply(player, "Or ask me", new JSONObject().put("msg_format", "question_answer")
                .put("question_answer_message", new JSONObject().put("qa_list", new JSONArray()
                        .put(new JSONObject().put("qa_id", chest).put("content", "Check the chest")))));
        ChatMainView chat = open(player);

        ChatScreen.clickText(ChatScreen.row(chat, "Pick a path"), "Open the door");
        awaitMessage("The door opens.");
        ChatScreen.clickText(ChatScreen.row(chat, "Or ask me"), "Check the chest");
        awaitMessage("The chest is empty.");

        JSONArray stored = server().getChat(player);
        // Stored order: 0 and 1 are the two GM replies, 2 is the storyline choice, 3 its answer, 4
        // the QA question and 5 its answer.
        assertEquals(door, stored.getJSONObject(2).getJSONObject("storyline_reply_message").getInt("qa_id"));
        assertEquals("storyline_new_reply", stored.getJSONObject(2).getString("msg_format"));
        assertEquals(chest, stored.getJSONObject(4).getJSONObject("question_answer_ask_message").getInt("qa_id"));
    }

    @Test
    public void solvedAndStarRatingAreSent() throws Exception {
        long answer = server().addGmReply(player, "Your castle is back");
        long survey = server().addGmReply(player, "Rate our help", new JSONObject().put("msg_format", "feedback_score")
                .put("show_solved", -1).put("judgement_message", new JSONObject().put("score", 0)));
        ChatMainView chat = open(player);
        // The baseline count lets the wait below require exactly the two new feedback requests.
        int before = server().getRequests("gm/send_feedback").size();

        MessageFeedbackView feedback = ChatScreen.find(ChatScreen.row(chat, "Your castle is back"), MessageFeedbackView.class).get(0);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        // The "solved" choice is the first part of the row under the divider.
        ((ViewGroup) feedback.getChildAt(1)).getChildAt(0).performClick();
        MessageStarJudgementView stars = ChatScreen.find(ChatScreen.row(chat, "Rate our help"), MessageStarJudgementView.class).get(0);
        // The fourth star.
        ((ViewGroup) stars.getChildAt(1)).getChildAt(3).performClick();

        List<JSONObject> sent = awaitRequests("gm/send_feedback", before + 2);
        // feedbackOf gives "id:result"; the solved choice sends 1, and the fourth star sends 4.
        assertEquals(answer + ":1", feedbackOf(sent, answer));
        assertEquals(survey + ":4", feedbackOf(sent, survey));
        TestGame.await("rating stored", () -> storedScore(survey) == 4);

        // Reopened, the chat shows the answer given and asks no more.
        ChatScreen.close();
        open(player);
        // After reopening, the answer's stored state of 1 is read back from history instead of
        // asking again.
        assertEquals(1, ChatScreen.message("Your castle is back").getShowSolved());
    }

    @Test
    public void noticesShowAndAreMarkedRead() throws Exception {
        // The notice is tied to the player's server, and its id becomes part of the read flag's
        // key below.
        int id = server().addNotice(ChatScreen.serverOf(player), "Maintenance " + player, "Servers restart at noon.");
        ChatMainView chat = open(player);

        TestGame.await("notice bar", () -> {
            settle();
            return chat.noticeView.getVisibility() == View.VISIBLE
                    && ChatScreen.shownTexts(chat.noticeView).contains("Maintenance " + player);
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(ChatScreen.shownTexts(dialog.getWindow().getDecorView()).contains("Servers restart at noon."));
        ChatScreen.clickText(dialog.getWindow().getDecorView(), XinydUtils.getMessage("confirm"));
        settle();

        assertFalse(dialog.isShowing());
        // Confirming the notice stores a true flag under the player and the notice id joined by
        // "_".
        assertTrue(XinydSharedPreferencesUtils.getBooleanValue(player + "_" + id));
    }

    @Test
    public void shareCardJumpsBackToTheGame() throws Exception {
        // An empty text with a giftbag share of id 3; the row is then found by the text
        // "giftbag_3".
        server().addGmReply(player, "", new JSONObject().put("msg_format", "giftbag").put("share_message", new JSONObject().put("id", 3)));
        ChatMainView chat = open(player);

        View row = ChatScreen.row(chat, "giftbag_3");
        ChatScreen.find(row, CSMessageSpecialBannerView.class).get(0).performClick();

        JSONObject jump = awaitGame("jumpToGame");
        assertEquals("giftbag", jump.getString("type"));
        assertEquals(3, jump.getLong("id"));
        assertEquals("giftbag_3", jump.getString("content"));
        assertFalse(GMChatSystem.getInstance().isShown());
    }

    @Test
    public void gotoLinkJumpsBackToTheGame() throws Exception {
        // The #goto[...]{...} markup is shown as a link; tapping it sends type "goto", id -1 and
        // the bracketed content to the game.
        server().addGmReply(player, "See #goto[activity:12]{the event}");
        ChatMainView chat = open(player);

        CSMessageContent content = ChatScreen.find(ChatScreen.row(chat, "See #goto[activity:12]{the event}"), CSMessageContent.class).get(0);
        tapLink(content, "the event");

        JSONObject jump = awaitGame("jumpToGame");
        assertEquals("goto", jump.getString("type"));
        assertEquals(-1, jump.getLong("id"));
        assertEquals("activity:12", jump.getString("content"));
        assertFalse(GMChatSystem.getInstance().isShown());
    }

    @Test
    public void failedMessageIsResentByTappingIt() throws Exception {
        ChatMainView chat = open(player);
        server().setMuted(player, true);

        chat.inputEditText.setText("Are you there?");
        chat.sendButton.performClick();
        ChatMessage msg = awaitMessage("Are you there?");
        TestGame.await("send failed", () -> msg.getSendStatus() == CSMessageSendStatusView.FAILED);
        assertEquals(0, server().getChat(player).length());

        server().setMuted(player, false);
        TestGame.await("failed icon", () -> {
            settle();
            CSMessageSendStatusView status = ChatScreen.find(ChatScreen.row(chat, "Are you there?"), CSMessageSendStatusView.class).get(0);
            return status.getVisibility() == View.VISIBLE;
        });
        // The tap is made only after unmuting, so the resend is expected to succeed.
        ChatScreen.find(ChatScreen.row(chat, "Are you there?"), CSMessageSendStatusView.class).get(0).performClick();

        // The resent message keeps its local object and gains the stored id, rather than being
        // listed a second time.
        TestGame.await("resent", () -> server().getChat(player).length() == 1 && msg.getMsgId() > 0);
        assertEquals("Are you there?", server().getChat(player).getJSONObject(0).getString("message"));
        assertEquals(server().getChat(player).getJSONObject(0).getLong("msg_id"), msg.getMsgId());
    }

    /**
     * Sends a text while the server holds back its chat answers; then a GM note follows it and
     * the poll pulls both.
     */
    private ChatMessage sendWithAnswersHeld(ChatMainView chat, String text) {
        server().holdAnswers("gm/send_msg");
        server().holdAnswers("gm/recv_msg");
        // The pull count before sending; the wait below needs two more, one started by the send
        // and one by the poll.
        int pulls = server().getRequests("gm/recv_msg").size();
        chat.inputEditText.setText(text);
        chat.sendButton.performClick();
        // The server stores the message even while holding its answer, so the test can wait on
        // storage alone.
        TestGame.await("stored", () -> lastStored().optString("message").equals(text));
        server().addGmReply(player, "Noted: " + text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GMChatSystem.POLL_INTERVAL_MS));
        // The pull that the send starts, and the poll.
        TestGame.await("polled", () -> server().getRequests("gm/recv_msg").size() >= pulls + 2);
        return ChatScreen.message(text);
    }

    /**
     * Counts by exact text across the static msgList, so duplicates of one message are counted
     * separately.
     */
    private static int listed(String text) {
        int count = 0;
        for (ChatMessage m : MsgListViewModel.msgList) {
            count += text.equals(m.getMessage()) ? 1 : 0;
        }
        return count;
    }

    private JSONObject lastStored() {
        JSONArray stored = server().getChat(player);
        // Returns an empty object when nothing is stored, so callers' optString calls yield ""
        // instead of failing.
        return stored.length() == 0 ? new JSONObject() : stored.optJSONObject(stored.length() - 1);
    }

    private String storedField(long msgId, String field) {
        return ChatScreen.stored(player, msgId).optString(field);
    }

    private int storedScore(long msgId) {
        JSONObject judgement = ChatScreen.stored(player, msgId).optJSONObject("judgement_message");
        // Returns -1 when the message has no judgement, which never equals a real score.
        return judgement == null ? -1 : judgement.optInt("score");
    }

    /**
     * Returns the first request naming the message; msg_id is compared as a string, and null means
     * none was sent.
     */
    private static String feedbackOf(List<JSONObject> sent, long msgId) {
        for (JSONObject r : sent) {
            if (r.optString("msg_id").equals(String.valueOf(msgId))) {
                return msgId + ":" + r.optString("feedback_result");
            }
        }
        return null;
    }

    /** A finger down and up on the middle of a link's text. */
    private static void tapLink(CSMessageContent content, String linkText) {
        String text = content.getText().toString();
        // Aims at the link's middle character with integer division: for "See the event", 4 + 9 /
        // 2 gives offset 8.
        int offset = text.indexOf(linkText) + linkText.length() / 2;
        Layout layout = content.getLayout();
        int line = layout.getLineForOffset(offset);
        // Layout positions are measured from the text area, so the padding is added to reach view
        // coordinates.
        float x = layout.getPrimaryHorizontal(offset) + content.getTotalPaddingLeft();
        // The vertical middle of the line that holds the offset, shifted by the top padding.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + content.getTotalPaddingTop();
        long t = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 50 ms after the down event at the same point, which makes the pair
        // a tap.
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
