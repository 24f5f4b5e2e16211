/*
 * Drives the experiment calls that Unity makes through unityCallSdk and reads each answer from the
 * Unity message it sends back, comparing it with the requests the PlatformServer recorded. Group
 * lookups by device, user and player each return a groupInfo list whose first entry names the
 * dimension and the target. devideGroups is the local bucketing, read at once through
 * getSdkResult. Its answer must equal the server's group_key for the same groups and experiment
 * id.
 */
package com.bravalio.platform.android.experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;
import com.bravalio.platform.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Experiments: the group lookups by device, user and player, the target log and local bucketing. */
@RunWith(RobolectricTestRunner.class)
public class XinydExperimentTest {

    private final PlatformServer server = PlatformServer.start();

    @Before
    public void setUp() {
        AccountGame.start(127, "anonymous_only");
        // Cleared so each await sees only answers sent during this test.
        UnityPlayer.sentMessages.clear();
    }

    private static JSONObject group(JSONObject message) {
        // Takes the first groupInfo entry, and throws NullPointerException if the message has no
        // groupInfo array.
        return message.optJSONArray("groupInfo").optJSONObject(0);
    }

    @Test
    public void groupsByDeviceIdMatchTheLocalBucketing() throws Exception {
        Xinyd.unityCallSdk("getExperimentalGroupsByDeviceId", "{\"scene\":\"shop\"}");
        JSONObject message = TestGame.awaitUnityMessage(50);

        assertEquals(1, message.optInt("status"));
        JSONObject group = group(message);
        assertEquals("shop", group.optString("scene"));
        assertEquals(Constant.deviceID, group.optString("target_id"));
        // The server buckets as devideGroups does: the same experiment id gives the same group.
        String local = Xinyd.getSdkResult("devideGroups", new JSONObject()
                .put("groups", group.optJSONArray("groups").toString())
                .put("uniqueKey", group.optString("exp_id")).toString());
        assertEquals(group.optString("group_key"), local);
    }

    @Test
    public void groupsByUserIdNeedALoggedInUser() throws Exception {
        Xinyd.unityCallSdk("getExperimentalGroupsByUserId", "{\"scene\":\"shop\"}");
        JSONObject refused = TestGame.awaitUnityMessage(51);
        assertEquals(0, refused.optInt("status"));
        assertEquals(5102, refused.optInt("errorCode"));

        AccountGame.Login login = new AccountGame.Login();
        Xinyd.login(login);
        TestGame.await("guest login", () -> login.user != null);
        // The refusal is still among the sent messages, so clearing them makes the next await wait
        // for the answer to the second call.
        UnityPlayer.sentMessages.clear();
        Xinyd.unityCallSdk("getExperimentalGroupsByUserId", "{\"scene\":\"shop\"}");
        JSONObject message = TestGame.awaitUnityMessage(51);
        assertEquals(1, message.optInt("status"));
        assertEquals("uid", group(message).optString("dimension"));
        assertEquals(login.user.getUserID(), group(message).optString("target_id"));
    }

    @Test
    public void groupsByPlayerIdAreThePlayersOwn() throws Exception {
        Xinyd.unityCallSdk("getExperimentalGroupsByPlayerId", new JSONObject().put("scene", "battle")
                .put("playerID", "p-77").put("serverID", "3").put("createTime", "1700000000").toString());
        JSONObject message = TestGame.awaitUnityMessage(52);

        assertEquals(1, message.optInt("status"));
        assertEquals("player_id", group(message).optString("dimension"));
        assertEquals("p-77", group(message).optString("target_id"));
        List<JSONObject> asked = server.getRequests("experimental/get_groups");
        // The serverID passed from Unity is forwarded to experimental/get_groups as server_id.
        assertEquals("3", asked.get(asked.size() - 1).optString("server_id"));
    }

    @Test
    public void uploadTargetExperimentalLogReachesTheServer() throws Exception {
        int before = server.getRequests("experimental/upload_target_log").size();
        Xinyd.unityCallSdk("uploadTargetExperimentalLog", new JSONObject().put("expID", "3dkn2").put("playerID", "p-1")
                .put("eventName", "open_shop").put("eventValue", "{\"n\":1}").put("trackingGroup", "B").toString());
        TestGame.await("upload_target_log", () -> server.getRequests("experimental/upload_target_log").size() > before);

        // Index before is the first request recorded after the call, which is the one this test
        // caused.
        JSONObject sent = server.getRequests("experimental/upload_target_log").get(before);
        assertEquals("3dkn2", sent.optString("exp_id"));
        assertEquals("p-1", sent.optString("player_id"));
        assertEquals("open_shop", sent.optString("event_name"));
        assertEquals("B", sent.optString("tracking_group"));
        // deviceId prefix - install s - start s - event type 0 - n-n
        assertTrue(sent.optString("event_id"), sent.optString("event_id").matches("[^-]+-\\d+-\\d+-0-(\\d+)-\\1"));
    }

    @Test
    public void devideGroupsWalksTheRatiosOverTheHashBucket() throws Exception {
        String deviceId = Constant.deviceID;
        // A fixed device id keeps the hash, and so each bucket, the same on every run.
        Constant.deviceID = "device-0001";
        try {
            // Ratios 10 and 30 split the buckets from 0 to 99. With the buckets given below, 5
            // falls in A's range 0 to 9, and 37 falls in B's range 10 to 39. Bucket 75 lies past
            // 40, so it matches no group.
            String tenThirty = new JSONArray().put(new JSONObject().put("group_key", "A").put("ratio", 10))
                    .put(new JSONObject().put("group_key", "B").put("ratio", 30)).toString();
            // md5(uniqueKey + device id), first 8 hex digits mod 100: exp18 -> 5, exp371 -> 37, exp135 -> 75.
            assertEquals("A", devide(tenThirty, "exp18"));
            assertEquals("B", devide(tenThirty, "exp371"));
            assertEquals("", devide(tenThirty, "exp135"));
            // Ratios 60 and 50 add up to 110, above 100, and the answer is empty even for bucket
            // 5, which A's 60 would cover.
            assertEquals("", devide(new JSONArray().put(new JSONObject().put("group_key", "A").put("ratio", 60))
                    .put(new JSONObject().put("group_key", "B").put("ratio", 50)).toString(), "exp18"));
            // A group without a group_key makes the whole list answer empty.
            assertEquals("", devide(new JSONArray().put(new JSONObject().put("group_key", "A").put("ratio", 50))
                    .put(new JSONObject().put("ratio", 50)).toString(), "exp18"));
            // Groups that are not valid JSON give an empty answer.
            assertEquals("", devide("not json", "exp18"));
            Constant.deviceID = "";
            // With no device id there is nothing to hash, and the answer is empty.
            assertEquals("", devide(tenThirty, "exp18"));
        } finally {
            // Restores the launch device id so later tests see it unchanged.
            Constant.deviceID = deviceId;
        }
    }

    private static String devide(String groups, String key) throws Exception {
        return Xinyd.getSdkResult("devideGroups", new JSONObject().put("groups", groups).put("uniqueKey", key).toString());
    }
}
