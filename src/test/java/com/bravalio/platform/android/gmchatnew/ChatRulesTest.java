/*
 * Checks the GM chat's rules end to end: each test opens the chat as the game does through
 * ChatScreen, types into its input or taps its views, then checks what the chat shows, what the
 * platform server recorded and what the chat answered. openChat gives every test a new launch, a
 * player id of its own and a free send slot, and closeChat closes the chat only if it is still
 * shown. settle runs 100 ms of main looper time after each UI step, while TestGame.await polls on
 * the real clock for server and network results.
 */
package com.bravalio.platform.android.gmchatnew;

import static com.bravalio.platform.android.gmchatnew.ChatScreen.awaitMessage;
import static com.bravalio.platform.android.gmchatnew.ChatScreen.newPlayer;
import static com.bravalio.platform.android.gmchatnew.ChatScreen.open;
import static com.bravalio.platform.android.gmchatnew.ChatScreen.server;
import static com.bravalio.platform.android.gmchatnew.ChatScreen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.ChatMainView;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.ui.qaassociate.SearchResultItemView;
import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.SSGMChatWarnningView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.QARepositoryUtils;
import com.bravalio.platform.android.host.TestGame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the chat's jobs rest on: what the send button refuses, when questions are suggested,
 * and that a rating goes out once. Default skin (game 127).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    /**
     * A fresh id from newPlayer, so the server's chat for this player starts with no messages and
     * earlier tests' messages cannot be counted.
     */
    private String player;
    /**
     * Set by each test's open call; send and assertToast read it, so neither works before the chat
     * is open.
     */
    private ChatMainView chat;

    @Before
    public void openChat() throws Exception {
        TestGame.launch();
        player = newPlayer();
        // A message sent at the end of the previous test would otherwise make this test's first
        // send hit the 3 s limit.
        ChatScreen.awaitSendCooldown();
    }

    @After
    public void closeChat() throws Exception {
        // Sends closeGMChat only while the chat is shown, so a test that closed it already, or
        // never opened it, does not fail here.
        ChatScreen.close();
    }

    private void send(String text) {
        // Typing then tapping is the only way a message is sent here; settle lets the chat's toast
        // and list updates run before the caller asserts.
        chat.inputEditText.setText(text);
        chat.sendButton.performClick();
        settle();
    }

    /** Asserts the chat's toast shows this message now. */
    private void assertToast(String key) {
        // Looks up the shown text by its message key and needs an exact match among the visible
        // TextViews under toastView.
        assertTrue(ChatScreen.shownTexts(chat.toastView).contains(ChatSystemUtils.getMessage(key)));
    }

    @Test
    public void aSecondMessageWithinThreeSecondsIsRefused() throws Exception {
        chat = open(player);
        send("first");
        // Sent right after "first", so it falls inside the cooldown and must be refused.
        send("second");
        assertToast("send_time_limit");
        // The refused text stays in the input so the player can send it again.
        assertEquals("second", chat.inputEditText.getText().toString());
        awaitMessage("first");

        // The 3 seconds pass on the real clock.
        ChatScreen.awaitSendCooldown();
        send("second");
        awaitMessage("second");
        // Exactly two messages at the server shows the refused attempt never reached it.
        TestGame.await("both at the server", () -> server().getChat(player).length() == 2);
    }

    @Test
    public void emptyAndTooLongMessagesAreRefused() throws Exception {
        chat = open(player);
        // Builds a text of exactly MAX_MESSAGE_LENGTH characters; one more character is the first
        // length that is refused.
        StringBuilder longest = new StringBuilder();
        for (int i = 0; i < GMChatSystem.MAX_MESSAGE_LENGTH; i++) {
            longest.append('a');
        }

        // Only spaces counts as empty.
        send("   ");
        assertToast("send_empty_limit");
        send(longest + "a");
        assertToast("send_length_limit");
        // Neither refused send may produce a gm/send_msg call for this player.
        assertEquals(0, ChatScreen.server().getRequests("gm/send_msg").stream()
                .filter(r -> r.optString("player_id").equals(player)).count());

        send(longest.toString());
        ChatMessage sent = awaitMessage(longest.toString());
        // A message id above 0 appears once the server has stored the message.
        TestGame.await("stored", () -> sent.getMsgId() > 0);
    }

    @Test
    public void questionsAreSuggestedOnlyBeforeAGmTakesTheChat() throws Exception {
        // The player id makes the keyword unique, so QA entries put by other tests cannot match
        // it.
        String keyword = "quasar" + player;
        server().putQa("Why is the " + keyword + " locked?", "It opens at level 20.");
        // Queued before the chat opens, so the loaded history already shows a GM handling the chat
        // with status process.
        server().addGmReply(player, "GM Alice here", new JSONObject().put("status", "process"));
        chat = open(player);
        // Suggestions are searched locally, so the QA list must be stored before the keyword is
        // typed.
        TestGame.await("QA list stored", () -> !QARepositoryUtils.searchQaListByKeyword(keyword, 5).isEmpty());

        chat.inputEditText.setText(keyword);
        settle();

        assertEquals(ChatMessage.STATUS_PROCESS, GMChatSystem.status);
        // Even with a matching question stored, no suggestion row is shown while the status is
        // process.
        assertEquals(0, ChatScreen.find(chat, SearchResultItemView.class).size());
    }

    @Test
    public void aRatingIsSentOnce() throws Exception {
        // A survey message with score 0, i.e. not yet rated.
        long survey = server().addGmReply(player, "Rate our help", new JSONObject().put("msg_format", "feedback_score")
                .put("show_solved", -1).put("judgement_message", new JSONObject().put("score", 0)));
        chat = open(player);
        // Counted before tapping, since opening the chat may already have sent earlier feedback
        // calls.
        int before = server().getRequests("gm/send_feedback").size();

        MessageStarJudgementView stars = ChatScreen.find(ChatScreen.row(chat, "Rate our help"), MessageStarJudgementView.class).get(0);
        // The second child of the rating view holds the stars.
        ViewGroup starRow = (ViewGroup) stars.getChildAt(1);
        starRow.getChildAt(1).performClick();
        // The tap on the second star (index 1) rates 2; the later tap on the fifth star must
        // change nothing, which the checks below prove by the score staying 2.
        starRow.getChildAt(4).performClick();

        TestGame.await("rating stored", () -> {
            JSONObject judgement = ChatScreen.stored(player, survey).optJSONObject("judgement_message");
            return judgement != null && judgement.optInt("score") == 2;
        });
        // Lets any work queued by the second tap run before the calls are counted.
        settle();
        // One feedback call in all: the rating went out once.
        assertEquals(before + 1, server().getRequests("gm/send_feedback").size());
        assertEquals(2, ChatScreen.message("Rate our help").getJudgementMessage().getScore());
    }

    @Test
    public void aLoginFailureOpensATicket() throws Exception {
        // A player's chat was open before.
        open(player);
        // The player's chat is opened and closed first, so the final check shows the ticket did
        // not go to the last open player's chat.
        ChatScreen.close();
        // From the login screen there is no player yet: the chat is the device's.
        JSONObject params = ChatScreen.params("").put("msg_source", "0")
                .put("error_msg", "Login failed (1003) " + player).put("failed_type", "google");
        // Without essential there is no player, so the message is sent as the device's.
        params.remove("essential");
        chat = open(params);

        ChatMessage ticket = awaitMessage("Login failed (1003) " + player);
        TestGame.await("ticket stored", () -> ticket.getMsgId() > 0);
        // The device chat's server key is "device:" plus the device id the chat sent with its last
        // gm/send_msg call.
        JSONObject stored = ChatScreen.stored("device:" + ChatScreen.lastRequest("gm/send_msg").optString("device_id"), ticket.getMsgId());
        assertEquals("form_answer", stored.getString("msg_format"));
        // The ticket is stored as an answer to form 50063, with the failure type in extra and the
        // message source as given.
        assertEquals(50063, stored.getJSONObject("form_answer_message").getLong("form_id"));
        assertEquals("google", stored.getJSONObject("extra").getString("type"));
        assertEquals("0", stored.getString("message_source"));
        // The player's chat has no messages, because the first open sent none and the ticket went
        // to the device.
        assertEquals(0, server().getChat(player).length());
    }

    @Test
    public void theGameShowsAndHidesTheWarningOverlay() throws Exception {
        // Launched again as game 141, whose chat has the warning overlay.
        TestGame.launch(141, "abroad_always_show");
        chat = open(player);
        // The overlay is in the layout from the start, but hidden.
        SSGMChatWarnningView warning = ChatScreen.find(chat, SSGMChatWarnningView.class).get(0);
        assertEquals(View.GONE, warning.getVisibility());

        ChatScreen.command("showWarningView", null);
        settle();
        assertEquals(View.VISIBLE, warning.getVisibility());

        ChatScreen.command("hideWarningView", null);
        settle();
        assertEquals(View.GONE, warning.getVisibility());
    }
}
