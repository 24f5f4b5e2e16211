package com.bravalio.platform.android.host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.XinydDBManager;
import com.bravalio.platform.android.emulator.checker.EmulatorCheckService;
import com.bravalio.platform.android.login.model.XinydUser;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the example game the way Android does, on a device of its own, and waits for what the
 * SDK does in the background: its requests run on their own threads and post back to the main
 * looper.
 */
public final class TestGame {

    /**
     * 20 s in nanoseconds, compared with System.nanoTime differences in await.
     */
    private static final long TIMEOUT_NANOS = 20_000_000_000L;

    private TestGame() {
    }

    /** Game 127 (the default skin) in mode abroad_always_show. */
    public static ActivityController<GameActivity> launch() {
        return launch(127, "abroad_always_show");
    }

    public static ActivityController<GameActivity> launch(int gameId, String mode) {
        // sentMessages is static and survives between tests. Clearing it first keeps
        // awaitUnityMessage from matching the previous test's reply.
        UnityPlayer.sentMessages.clear();
        // The device is reset and the service bound before the activity is built, so setup already
        // sees both.
        newDevice();
        bindEmulatorCheckService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("game_id", gameId)
                .putExtra("mode", mode);
        // setup() drives the activity through create, start and resume before returning.
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    /**
     * Robolectric gives each test a new application but keeps the SDK's statics: give the test a
     * device id, a fresh database and nobody logged in, as a new install has.
     */
    private static void newDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // A new hex id on each launch, for example nanoTime 1234567890 gives "499602d2".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(System.nanoTime()));
        // A normal permission, granted at install; the Facebook SDK checks it.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // No Play services or Play Store here: their services can't be bound, as on a phone
        // without them (Robolectric would otherwise accept the binding and never connect it).
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        // An empty user is what this code uses for nobody logged in.
        Constant.currentUser = new XinydUser();
        try {
            Field instance = XinydDBManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Clears the static singleton so the previous application's database is not kept.
            instance.set(null, null);
            // FileProvider keeps the folders of the first application it served.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // The fields are looked up by name; if one is missing, every launch fails here instead
            // of silently keeping old state.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric starts no bound service itself: without the real service's binder, the SDK's
     * bindService for EmulatorCheckService would get null.
     */
    private static void bindEmulatorCheckService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, EmulatorCheckService.class);
        // Maps the intent to the binder from a service set up by Robolectric, so the SDK's
        // bindService connects.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, EmulatorCheckService.class),
                Robolectric.setupService(EmulatorCheckService.class).onBind(intent));
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void await(String what, BooleanSupplier condition) {
        long start = System.nanoTime();
        while (true) {
            // Runs everything queued on the main looper, including callbacks the SDK's threads
            // posted since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after idling, so a condition that already holds returns on the first pass.
            if (condition.getAsBoolean()) {
                return;
            }
            // The timeout is checked only between passes; a long idle can run past 20 s.
            if (System.nanoTime() - start > TIMEOUT_NANOS) {
                fail("timed out waiting for " + what);
            }
            try {
                // Gives the background threads 10 ms to progress instead of spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so the runner still sees it.
                Thread.currentThread().interrupt();
                fail("interrupted waiting for " + what);
            }
        }
    }

    /** Waits for the SDK's BeCallFunc message with this opCode and returns its JSON. */
    public static JSONObject awaitUnityMessage(int opCode) {
        // One-element array: the lambda can only capture effectively final locals.
        JSONObject[] found = new JSONObject[1];
        await("Unity message with opCode " + opCode, () -> {
            for (String line : UnityPlayer.sentMessages) {
                // Drops the prefix up to ": ". Without ": ", indexOf gives -1 and the substring
                // starts at index 1.
                String json = line.substring(line.indexOf(": ") + 2);
                try {
                    JSONObject message = new JSONObject(json);
                    // Messages without an opCode read as -1 and are passed over.
                    if (message.optInt("opCode", -1) == opCode) {
                        // The first match in send order wins; a later message with the same opCode
                        // is never returned.
                        found[0] = message;
                        return true;
                    }
                } catch (Exception ignored) {
                    // not a JSON message
                }
            }
            return false;
        });
        // Never null here: await fails unless the lambda set it.
        return found[0];
    }
}
