/*
 * Drives the SDK's APM through the Unity bridge and direct calls while the test moves the main
 * looper's clock by hand. What was sent is read back by decoding the send_pub_msg requests the
 * test platform server records. Each test opens a scene load with a mark and checks how the scene
 * ended: finished, timed out, paused, or replaced by a newer scene. The frame, state and settings
 * values given before the mark come back inside the scene block.
 */
package com.bravalio.platform.android.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** APM: scene loads measured between the game's marks and sent as event type 9 through send_pub_msg. */
@RunWith(RobolectricTestRunner.class)
public class ApmTest {

    private final PlatformServer server = PlatformServer.start();
    private ActivityController<GameActivity> game;

    @Before
    public void setUp() {
        // The controller is kept so a test can pause the activity.
        game = AccountGame.start();
        // Frames at a 60 Hz display's pace, and only as the test moves the clock: by default each
        // frame moves it, so a scene's frame loop would keep the looper busy for ever.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** The APM messages sent for this scene, oldest first. */
    private List<JSONObject> sent(String sceneId) {
        List<JSONObject> found = new ArrayList<>();
        // Each request's msg is JSON with a messages array, and each message's data is Base64 of a
        // JSON event; only events of type 9 with this scene_id are kept. A message that does not
        // parse this way throws and is skipped by the catch.
        for (JSONObject request : server.getRequests("send_pub_msg")) {
            try {
                JSONArray messages = new JSONObject(request.optString("msg")).optJSONArray("messages");
                // A msg without a messages array adds nothing.
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    String data = messages.getJSONObject(i).optString("data");
                    JSONObject event = new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
                    if (event.optInt("event_type") == 9 && sceneId.equals(event.getJSONObject("scene").optString("scene_id"))) {
                        found.add(event);
                    }
                }
            } catch (Exception notApm) {
                // another kind of message
            }
        }
        return found;
    }

    private JSONObject awaitScene(String sceneId) {
        // Waits until at least one event for the scene has been sent, then returns the oldest.
        TestGame.await("APM message for " + sceneId, () -> !sent(sceneId).isEmpty());
        return sent(sceneId).get(0);
    }

    @Test
    public void initContextTellsUnityItIsReady() {
        Xinyd.unityCallSdk("initContext", "{}");
        // Readiness reaches Unity asynchronously, so the test waits for message 57 rather than
        // reading it at once.
        JSONObject message = TestGame.awaitUnityMessage(57);
        assertEquals(1, message.optInt("status"));
    }

    @Test
    public void aSceneLoadIsSentWithFramesStatesAndTheGamesSettings() throws Exception {
        Xinyd.setTargetFrameRate(30);
        Xinyd.setAPMPlayerInfo("{\"player_id\":\"p-9\",\"level\":12}");
        Xinyd.setQualityLAndResolution(2, 1);
        Xinyd.unityCallSdk("markSceneLoadWithMaxTime", "{\"sceneId\":\"city\",\"maxTime\":60}");
        // 94 idles of 16 ms move the clock 1504 ms, just over the 1500 ms load_ms minimum asserted
        // below, and give the paused Choreographer frames to count.
        for (int frame = 0; frame < 94; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Two states are added, one through the bridge with a scene name and one by the direct
        // call without one; the assertions expect the second to carry city as well, and
        // playerStateLength 2 at fin matches both.
        Xinyd.unityCallSdk("addPlayerState", "{\"sceneName\":\"city\",\"timestamp\":1700000000123,\"state\":\"download\"}");
        Xinyd.addPlayerState(1700000000456L, "unpack");
        Xinyd.unityCallSdk("markSceneFin", "{\"playerStateLength\":2}");

        JSONObject event = awaitScene("city");
        assertEquals(Constant.deviceID, event.optString("device_id"));
        assertEquals("p-9", event.getJSONObject("player_info").optString("player_id"));
        assertEquals(Xinyd.getDeviceType(), event.getJSONObject("device").optString("device_type"));
        JSONObject scene = event.getJSONObject("scene");
        assertEquals("fin", scene.optString("end_reason"));
        assertEquals(60, scene.optInt("max_time"));
        assertTrue(scene.optLong("load_ms") >= 1500);
        assertTrue(scene.optInt("frames") > 0);
        assertTrue(scene.optDouble("avg_fps") > 0);
        assertEquals(30, scene.optInt("target_frame_rate"));
        assertEquals(2, scene.optInt("quality_level"));
        assertEquals(1, scene.optInt("resolution_level"));
        assertEquals(2, scene.optInt("player_state_length"));
        JSONArray states = scene.getJSONArray("player_states");
        assertEquals(2, states.length());
        assertEquals("download", states.getJSONObject(0).optString("state"));
        assertEquals(1700000000456L, states.getJSONObject(1).optLong("timestamp"));
        assertEquals("city", states.getJSONObject(1).optString("scene_name"));
    }

    @Test
    public void aSceneStillLoadingAfterItsMaxTimeIsSentAsTimedOut() {
        // maxTime is in seconds here: after 4 s nothing is sent, and after 2 more s the scene has
        // been sent as timed out.
        Xinyd.unityCallSdk("markSceneLoadWithMaxTime", "{\"sceneId\":\"port\",\"maxTime\":5}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(sent("port").isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("timeout", awaitScene("port").optJSONObject("scene").optString("end_reason"));
        // The late mark finds no open scene: nothing more is sent.
        Xinyd.markSceneFin();
        // Runs any work the late mark posted, so a second send would show in the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent("port").size());
    }

    @Test
    public void leavingTheGameEndsTheSceneLoad() {
        Xinyd.markSceneLoad("castle");
        // Pausing the activity ends the open scene with reason pause.
        game.pause();
        assertEquals("pause", awaitScene("castle").optJSONObject("scene").optString("end_reason"));
    }

    @Test
    public void aNewSceneReplacesTheOneStillLoading() {
        Xinyd.markSceneLoad("gate");
        // Marking hall while gate is still open ends gate as replaced; hall stays open until
        // markSceneFin ends it as fin.
        Xinyd.markSceneLoad("hall");
        assertEquals("replaced", awaitScene("gate").optJSONObject("scene").optString("end_reason"));
        Xinyd.markSceneFin();
        assertEquals("fin", awaitScene("hall").optJSONObject("scene").optString("end_reason"));
    }
}
