/*
 * Drives MyFirebaseMessagingService directly under Robolectric and checks what reaches the local
 * platform server. Each test launches the game first and then builds the service, so
 * Constant.activity exists when notifications are posted and read. push() builds a data-only
 * RemoteMessage. Tests count an API's recorded requests before acting, wait until the count grows,
 * and read the newest request with last(). The third test blanks the device and game ids around
 * onMessageReceived so the arrival is stored locally. It then checks that afterLogin sends the
 * arrival in a batch with the real ids filled in, and that the local store is emptied.
 */
package com.bravalio.platform.android.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pushes: a new FCM token reaches the platform, a push is shown and its arrival is sent with the
 * batch after login, and opening it reports the open.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final PlatformServer server = PlatformServer.start();
    private MyFirebaseMessagingService service;

    @Before
    public void launch() {
        // Must run before the service is set up, because the notification check reaches the
        // notification manager through Constant.activity.
        TestGame.launch();
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /**
     * Returns the newest recorded request. With none recorded, get(-1) throws, so callers first
     * wait for the count to grow.
     */
    private JSONObject last(String api) {
        List<JSONObject> requests = server.getRequests(api);
        return requests.get(requests.size() - 1);
    }

    /**
     * Title and body ride in the data map, not a notification block. push_id is "p" plus noticeId,
     * so 501 gives "p501". log_data is a JSON string that the open report must pass through
     * unchanged.
     */
    private static RemoteMessage push(String noticeId) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Daily reward");
        data.put("body", "Your reward is waiting");
        data.put("notice_id", noticeId);
        data.put("push_id", "p" + noticeId);
        data.put("log_data", "{\"campaign\":\"daily\"}");
        return new RemoteMessage.Builder("sender@fcm").setData(data).build();
    }

    @Test
    public void aNewTokenIsRecordedOnThePlatform() {
        int before = server.getRequests("record_reg_id").size();

        service.onNewToken("fcm-token-1");

        // The count taken before the call makes the wait ignore any record_reg_id request sent
        // during launch.
        TestGame.await("record_reg_id", () -> server.getRequests("record_reg_id").size() > before);
        JSONObject sent = last("record_reg_id");
        assertEquals("fcm-token-1", sent.optString("reg_id"));
        assertEquals("fcm", sent.optString("subtype"));
    }

    @Test
    public void aPushIsShownAndOpeningItReportsTheOpen() {
        service.onMessageReceived(push("501"));

        NotificationManager manager = (NotificationManager) Constant.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Daily reward", shadowOf(notification).getContentTitle().toString());
        // The intent saved in the notification's PendingIntent is passed to xinydOnNewIntent, the
        // same path a tap on the notification would take into the game.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        int before = server.getRequests("record_push_data").size();

        Xinyd.xinydOnNewIntent(opened);

        TestGame.await("record_push_data", () -> server.getRequests("record_push_data").size() > before);
        JSONObject sent = last("record_push_data");
        assertEquals("501", sent.optString("notice_id"));
        assertEquals("p501", sent.optString("push_id"));
        assertEquals("2", sent.optString("source"));
        assertEquals("{\"campaign\":\"daily\"}", sent.optString("log_data"));
    }

    @Test
    public void aPushBeforeInitIsSentAfterLoginWithTheDeviceFilledIn() throws Exception {
        // The game starts: init gives the device its id.
        AccountGame.fetchPackageInfo();
        // Emptying the store and waiting for it to read empty makes the later size() == 1 wait
        // count only this test's push.
        NotificationFeedbackDBManager.deleteFeedback(Constant.activity);
        TestGame.await("no stored feedback", () -> NotificationFeedbackDBManager.selectAllFeedback(Constant.activity).isEmpty());
        // The push arrives while the SDK is not initialised in its process.
        String deviceId = Constant.deviceID;
        int gameId = Constant.gameID;
        // With the ids blanked, the test expects the arrival to be kept in the feedback database
        // instead of being sent right away.
        Constant.deviceID = "";
        Constant.gameID = -1;
        try {
            service.onMessageReceived(push("502"));
        } finally {
            Constant.deviceID = deviceId;
            Constant.gameID = gameId;
        }
        TestGame.await("stored feedback", () -> NotificationFeedbackDBManager.selectAllFeedback(Constant.activity).size() == 1);
        int before = server.getRequests("batch_request").size();

        Xinyd.afterLogin("");

        TestGame.await("batch_request", () -> server.getRequests("batch_request").size() > before);
        // The batch field is a JSON string holding an array, and each entry's body is again a JSON
        // string that wraps payload, so each level is parsed separately.
        JSONArray batch = new JSONArray(last("batch_request").getString("batch"));
        assertEquals(1, batch.length());
        assertEquals("receive", batch.getJSONObject(0).getString("type"));
        JSONObject payload = new JSONObject(batch.getJSONObject(0).getString("body")).getJSONObject("payload");
        // The arrival was stored while the ids were blank; the payload must carry the restored
        // ids.
        assertEquals(Constant.deviceID, payload.getString("device_id"));
        assertEquals(String.valueOf(Constant.gameID), payload.getString("game_id"));
        assertEquals("p502", payload.getString("push_id"));
        // Sending the batch is expected to empty the local feedback store.
        TestGame.await("feedback cleared", () -> NotificationFeedbackDBManager.selectAllFeedback(Constant.activity).isEmpty());
    }
}
