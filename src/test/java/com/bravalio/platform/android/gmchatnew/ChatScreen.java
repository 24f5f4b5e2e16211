package com.bravalio.platform.android.gmchatnew;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.ChatMainView;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.helper.HelpScreens;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Drives the GM chat the way the game does (JSON commands through GMChatSystem.callNative) and
 * reads what the chat shows, sends to the platform server stand-in and answers the game.
 */
final class ChatScreen {

    /**
     * Counts players made in this run, so their ids never repeat within it.
     */
    private static final AtomicInteger players = new AtomicInteger();

    private ChatScreen() {
    }

    static PlatformServer server() {
        return PlatformServer.start();
    }

    /** A player id no earlier test used, so each test has a chat of its own on the server. */
    static String newPlayer() {
        // Example: the third player, with nanoTime ending in 7, gets 700000 + 30 + 7 = 700037.
        // Different counts never collide, since the nanoTime digit is 0–9.
        return String.valueOf(700000 + players.incrementAndGet() * 10 + (System.nanoTime() % 10));
    }

    /** The game server a test's player plays on: one per player, so announcements stay apart. */
    static String serverOf(String playerId) {
        // Example: player 700037 plays on "s700037".
        return "s" + playerId;
    }

    /** The open command's params for a player, with the chat resources and a share config. */
    static JSONObject params(String playerId) throws Exception {
        JSONObject giftbags = new JSONObject().put("type", "giftbag").put("content", "giftbag_default")
                .put("title", "Gift bag").put("desc", "A gift for you").put("icon", "gift.png")
                .put("res_list", new JSONArray().put(new JSONObject().put("id", 3).put("content", "giftbag_3")
                        .put("title", "Starter pack").put("desc", "Three chests")));
        return new JSONObject()
                .put("essential", new JSONObject().put("player_id", playerId).put("server_id", serverOf(playerId))
                        .put("channel", "common").put("price_info", new JSONObject().put("currency", "USD")))
                .put("optional", new JSONObject().put("level", 12))
                .put("chat_resources", new JSONObject().put("res_url", server().baseUrl("mhome") + "uploads/")
                        .put("avatar_res_url", server().baseUrl("mhome") + "uploads/")
                        .put("share_msg_groups", new JSONArray().put(giftbags)));
    }

    static void command(String method, JSONObject params) throws Exception {
        JSONObject command = new JSONObject().put("method", method);
        if (params != null) {
            command.put("params", params);
        }
        // The command goes in as one JSON string, the same way the game sends it.
        GMChatSystem.getInstance().callNative(command.toString());
    }

    /** Opens the chat for the player and waits until its history is shown. */
    static ChatMainView open(String playerId) throws Exception {
        return open(params(playerId));
    }

    static ChatMainView open(JSONObject params) throws Exception {
        // Cleared first, so awaitGame finds this opening's answer and not one left from an earlier
        // opening.
        UnityPlayer.sentMessages.clear();
        command("openGMChat", params);
        JSONObject opened = awaitGame("onGMChatOpened");
        // Any status but 1 means the history did not load, and the test fails here.
        if (opened.optInt("status") != 1) {
            throw new AssertionError("chat history failed to load: " + opened);
        }
        settle();
        ChatMainView view = view();
        assertNotNull("chat view in the game's window", view);
        return view;
    }

    static void close() throws Exception {
        // @After calls this even when a test closed the chat itself or never opened it.
        if (GMChatSystem.getInstance().isShown()) {
            command("closeGMChat", null);
            settle();
        }
    }

    /** The chat view among the windows added over the game, or null. */
    static ChatMainView view() {
        // The chat is added as a window over the game activity, not into the activity's layout.
        ShadowWindowManagerImpl wm = Shadow.extract(Constant.activity.getWindowManager());
        for (View v : wm.getViews()) {
            if (v instanceof ChatMainView) {
                return (ChatMainView) v;
            }
        }
        return null;
    }

    /**
     * Waits (on the real clock, at most 3 s) until a message sent by an earlier step or test no
     * longer holds back the next one.
     */
    static void awaitSendCooldown() {
        TestGame.await("send cooldown", () -> !ChatMessageUtils.isMsgCd());
    }

    /** Lets queued UI work, layout passes and short animations run (100 ms of looper time). */
    static void settle() {
        // Advances the main looper's clock 100 ms and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for the chat's answer to the game with that method. */
    static JSONObject awaitGame(String method) {
        // A one-element array lets the lambda hand the found message back.
        JSONObject[] found = new JSONObject[1];
        TestGame.await("chat answer " + method, () -> {
            found[0] = gameMessage(method);
            return found[0] != null;
        });
        return found[0];
    }

    static JSONObject gameMessage(String method) {
        // Reads a copy, so messages added during the scan don't break the loop.
        for (String line : new ArrayList<>(UnityPlayer.sentMessages)) {
            try {
                // Each line is "prefix: json". A line without ": " gives indexOf -1, so parsing
                // starts at index 1, fails and the line is skipped.
                JSONObject m = new JSONObject(line.substring(line.indexOf(": ") + 2));
                // The earliest message with that method wins.
                if (method.equals(m.optString("method"))) {
                    return m;
                }
            } catch (Exception ignored) {
                // not a JSON message
            }
        }
        return null;
    }

    /** The parameters of the server's latest call of an api. */
    static JSONObject lastRequest(String api) {
        List<JSONObject> calls = server().getRequests(api);
        // An empty object when there are no calls, so optString returns "" rather than failing.
        return calls.isEmpty() ? new JSONObject() : calls.get(calls.size() - 1);
    }

    /** Waits until the server has had that many calls of an api in all. */
    static List<JSONObject> awaitRequests(String api, int count) {
        TestGame.await(count + " x " + api, () -> server().getRequests(api).size() >= count);
        return server().getRequests(api);
    }

    /** Waits until the shown message list holds a message with this text. */
    static ChatMessage awaitMessage(String text) {
        ChatMessage[] found = new ChatMessage[1];
        TestGame.await("message " + text, () -> {
            // Settling between polls applies list updates posted to the main looper.
            settle();
            found[0] = message(text);
            return found[0] != null;
        });
        return found[0];
    }

    static ChatMessage message(String text) {
        for (ChatMessage m : new ArrayList<>(MsgListViewModel.msgList)) {
            if (text.equals(m.getMessage())) {
                return m;
            }
        }
        return null;
    }

    /** Every view of that class under root, in layout order. */
    static <T extends View> List<T> find(View root, Class<T> type) {
        return HelpScreens.findAll(root, type);
    }

    /** The shown row of a message (its NormalMessageView), found by the message text. */
    static View row(ChatMainView chat, String text) {
        TestGame.await("row of " + text, () -> {
            settle();
            return rowOrNull(chat, text) != null;
        });
        return rowOrNull(chat, text);
    }

    private static View rowOrNull(ChatMainView chat, String text) {
        androidx.recyclerview.widget.RecyclerView rv = chat.msgRecyclerView.mRvMsg;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            int pos = rv.getChildAdapterPosition(child);
            // Adapter position 0 is not a message, so position p shows msgList[p - 1]. Rows past
            // the list are skipped.
            if (pos > 0 && pos - 1 < MsgListViewModel.msgList.size()
                    && text.equals(MsgListViewModel.msgList.get(pos - 1).getMessage())) {
                return child;
            }
        }
        return null;
    }

    /** The server's copy of a message of the player's chat, or an empty object. */
    static JSONObject stored(String playerId, long msgId) {
        JSONArray chat = server().getChat(playerId);
        for (int i = 0; i < chat.length(); i++) {
            JSONObject m = chat.optJSONObject(i);
            // A message without msg_id reads as 0 here.
            if (m.optLong("msg_id") == msgId) {
                return m;
            }
        }
        return new JSONObject();
    }

    /** The texts of every shown TextView under root. */
    static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView t : ChatScreen.find(root, TextView.class)) {
            // Hidden views are left out, so old or hidden texts don't count as shown.
            if (t.isShown()) {
                texts.add(t.getText().toString());
            }
        }
        return texts;
    }

    /** Taps the view showing exactly this text, or the nearest clickable parent of it. */
    static void clickText(View root, String text) {
        for (TextView t : ChatScreen.find(root, TextView.class)) {
            if (text.equals(t.getText().toString())) {
                View v = t;
                // Climbs to the first clickable ancestor. If none is found, the topmost parent
                // reached gets the click.
                while (!v.isClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }
}
