/*
 * Checks how the game's analytics calls reach Firebase and the platform's send_pub_msg endpoint.
 * Firebase events are read back from FirebaseAnalytics.loggedEvents, which setUp clears so that
 * each test sees only its own events. Pub/sub events are read from the send_pub_msg requests the
 * server recorded. Each request's msg is JSON holding a messages array, and each message's data
 * field is a Base64-encoded JSON event, filtered here by event_type.
 */
package com.bravalio.platform.android.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;
import com.bravalio.platform.server.PlatformServer;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Tracking: the game's events to Firebase, and its proto events through send_pub_msg. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private final PlatformServer server = PlatformServer.start();
    /**
     * The controller is kept so that a test can drive the activity lifecycle, as the proto event
     * test does with pause.
     */
    private ActivityController<GameActivity> game;

    @Before
    public void setUp() {
        game = AccountGame.start();
        FirebaseAnalytics.loggedEvents.clear();
    }

    private static Bundle logged(String name) {
        // The first event with the given name wins, and null comes back when none was logged.
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.loggedEvents) {
            if (event.name.equals(name)) {
                return event.params;
            }
        }
        return null;
    }

    /** The events of the given type sent through send_pub_msg, decoded. */
    private JSONArray pubSubEvents(int eventType) {
        JSONArray found = new JSONArray();
        for (JSONObject request : server.getRequests("send_pub_msg")) {
            try {
                // msg is itself a JSON string. When it is absent, optString gives "" and parsing
                // that throws, so the request falls into the catch and is skipped.
                JSONArray messages = new JSONObject(request.optString("msg")).getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    // Each data field is Base64 of UTF-8 JSON, so it is decoded to text before
                    // parsing.
                    JSONObject event = new JSONObject(new String(Base64.getDecoder().decode(
                            messages.getJSONObject(i).getString("data")), StandardCharsets.UTF_8));
                    if (event.optInt("event_type") == eventType) {
                        found.put(event);
                    }
                }
            } catch (Exception other) {
                // another kind of message
            }
        }
        return found;
    }

    @Test
    public void trackingSendsTheTypedParameters() {
        // Four keys with declared types are sent. The number 2.7 comes out as int 2, the string
        // and boolean come out as given, and the date key is not set at all. device_id is added
        // without being passed in.
        Xinyd.tracking("open_shop", "{\"key_name\":[\"n\",\"s\",\"b\",\"d\"],\"key_type\":[\"number\",\"string\",\"boolean\",\"date\"],"
                + "\"key_value\":[2.7,\"gold\",true,\"2024\"]}");
        Bundle params = logged("open_shop");

        assertEquals(2, params.getInt("n"));
        assertEquals("gold", params.getString("s"));
        assertEquals(true, params.getBoolean("b"));
        assertFalse(params.containsKey("d"));
        assertEquals(Constant.deviceID, params.getString("device_id"));
    }

    @Test
    public void firebaseLevelUpEventSendsTheLevel() {
        Xinyd.firebaseLevelUpEvent(12);
        // The level is logged as a long, not an int.
        assertEquals(12L, logged("level_up").getLong("level"));
    }

    @Test
    public void firebaseLogEventFillsInTheDevice() {
        Bundle params = new Bundle();
        params.putString("item", "sword");
        Xinyd.firebaseLogEvent("buy", params);
        assertEquals("sword", logged("buy").getString("item"));
        // device_id is added next to the caller's own bundle entries.
        assertEquals(Constant.deviceID, logged("buy").getString("device_id"));
    }

    @Test
    public void logProtoEventIsSentWhenTheGameGoesToTheBackground() {
        // The nanoTime suffix makes the payload unique, so a request left over from an earlier
        // test cannot satisfy the await.
        String proto = "CgZzaG9wXzEQAQ==" + System.nanoTime();
        Xinyd.unityCallSdk("logProtoEvent", proto);
        // The event goes out only once the game is paused, and the await polls the type-7 events
        // until they contain the payload.
        game.pause();
        TestGame.await("proto event sent", () -> pubSubEvents(7).toString().contains(proto));

        JSONArray events = pubSubEvents(7);
        // The newest matching event carries the device's id.
        JSONObject batch = events.optJSONObject(events.length() - 1);
        assertEquals(Constant.deviceID, batch.optString("device_id"));
    }
}
