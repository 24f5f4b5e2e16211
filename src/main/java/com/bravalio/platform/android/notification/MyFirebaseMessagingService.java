package com.bravalio.platform.android.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydMid;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app's FCM service. A new registration token is kept in a file of the app's files folder,
 * because FCM may hand it over while the SDK is not initialised; reportTokenInFile sends the kept
 * token to the platform (record_reg_id) once it is. A push is shown as a notification that opens
 * the game with its ids as extras (read back by Xinyd's notificationPub), and its arrival is kept
 * in notification_feedback for the batch sent after the next login.
 *
 * Push data keys: title, body, notice_id, push_id, home_url, log_data, frontend_params.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TOKEN_FILE = "fcm_token";
    private static final String CHANNEL_ID = "xinyd_push";
    private static final String[] EXTRA_KEYS = {"notice_id", "push_id", "home_url", "log_data", "frontend_params"};

    @Override
    public void onNewToken(String token) {
        XinydUtils.logD("fcm new token: " + token);
        // Saved before reporting because reportTokenInFile reads the token back from the file.
        // Before init the report returns early and the file keeps the token for later.
        saveToken(this, token);
        reportTokenInFile();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        XinydUtils.logD("fcm message: " + data);
        // Recorded before showing, so an arrival is counted even when the push is not displayed.
        recordArrival(this, data);
        showNotification(this, data);
    }

    /**
     * Sends the kept token on a new thread. Does nothing before init (no platform URL yet) or
     * when no token was kept. The uid goes along once a player has logged in.
     */
    public static void reportTokenInFile() {
        if (Constant.activity == null || TextUtils.isEmpty(Constant.platformURL)) {
            return;
        }
        final String token = readToken(Constant.activity);
        if (TextUtils.isEmpty(token)) {
            XinydUtils.logD("no fcm token in file");
            return;
        }
        // Network work stays off the main thread, where Android would throw
        // NetworkOnMainThreadException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("reg_id", token);
                params.put("subtype", "fcm");
                params.put("os_type", "android");
                params.put("package_name", Constant.packageName);
                // Read when the thread runs, so a login that finishes first still adds the uid.
                String uid = Constant.currentUser.getUserID();
                if (!TextUtils.isEmpty(uid)) {
                    params.put("uid", uid);
                }
                String result = XinydNetwork.makeRequest(Constant.platformURL, params, XinydMid.RECORD_REG_ID);
                XinydUtils.logD("record_reg_id result: " + result);
            }
        }).start();
    }

    static void saveToken(Context context, String token) {
        // An empty token is ignored so it cannot overwrite a kept one.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The stream does not append, so the file holds only the latest token.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), TOKEN_FILE))) {
            out.write(token.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            XinydUtils.logE("save fcm token failed: " + e.getMessage());
        }
    }

    static String readToken(Context context) {
        File file = new File(context.getFilesDir(), TOKEN_FILE);
        if (!file.isFile()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked for, so the loop continues until the file is
            // read. A negative count ends it early if the file shrank.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // trim drops stray whitespace. An empty file yields "", which callers treat as no
            // token.
            return new String(bytes, 0, read, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            XinydUtils.logE("read fcm token failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * The feedback body is {"payload": {the push's data, device_id, game_id}}. device_id and
     * game_id are the SDK's current ones, "" and "-1" when the push arrives before init in this
     * process; the upload after login fills those in.
     */
    private static void recordArrival(Context context, Map<String, String> data) {
        try {
            JSONObject payload = new JSONObject();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                payload.put(entry.getKey(), entry.getValue());
            }
            payload.put("device_id", Constant.deviceID);
            payload.put("game_id", String.valueOf(Constant.gameID));
            String body = new JSONObject().put("payload", payload).toString();
            // Epoch seconds, for example 1700000000123 ms gives "1700000000".
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            NotificationFeedbackDBManager.insertFeedback(context, new NotificationFeedback("receive", body, time));
        } catch (Exception e) {
            XinydUtils.logE("record push arrival failed: " + e.getMessage());
        }
    }

    /**
     * A push without a title or body is not shown (it only carries data). Tapping the
     * notification starts the app's launcher activity with the push's ids as extras.
     */
    private static void showNotification(Context context, Map<String, String> data) {
        String title = data.get("title");
        String body = data.get("body");
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(body)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            XinydUtils.logE("no launcher activity for the push");
            return;
        }
        // With SINGLE_TOP a launcher activity already on top gets the intent through onNewIntent
        // instead of a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        for (String key : EXTRA_KEYS) {
            // Only keys present in the push become extras. The reader sees null for the rest.
            if (data.get(key) != null) {
                intent.putExtra(key, data.get(key));
            }
        }
        String noticeId = data.get("notice_id");
        // The same notice_id gives the same id, so a repeat replaces the earlier notification and
        // FLAG_UPDATE_CURRENT refreshes its extras. Without a notice_id the low 32 bits of the
        // time give each push its own id.
        int id = TextUtils.isEmpty(noticeId) ? (int) System.currentTimeMillis() : noticeId.hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // From Android 8 a notification is posted only to an existing channel. It is created once,
        // named after the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        // 0 means the app has no icon, and a notification needs a valid small icon.
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.sym_def_app_icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(TextUtils.isEmpty(title) ? appName : title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (!manager.areNotificationsEnabled()) {
            XinydUtils.logD("notifications are off, push not shown");
            return;
        }
        // notify can throw SecurityException where posting is not allowed. It is caught so a push
        // cannot crash the service.
        try {
            manager.notify(id, builder.build());
        } catch (SecurityException e) {
            XinydUtils.logE("post notification refused: " + e.getMessage());
        }
    }
}
