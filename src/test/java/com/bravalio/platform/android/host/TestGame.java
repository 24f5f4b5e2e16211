package com.bravalio.platform.android.host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.bravalio.platform.android.emulator.checker.EmulatorCheckService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Starts the example game the way Android does, and waits for what the SDK does in the
 * background: its requests run on their own threads and post back to the main looper.
 */
public final class TestGame {

    private static final long TIMEOUT_MS = 20000;

    private TestGame() {
    }

    /** Game 127 (the default skin) in mode abroad_always_show. */
    public static ActivityController<GameActivity> launch() {
        return launch(127, "abroad_always_show");
    }

    public static ActivityController<GameActivity> launch(int gameId, String mode) {
        UnityPlayer.sentMessages.clear();
        bindEmulatorCheckService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("game_id", gameId)
                .putExtra("mode", mode);
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    /**
     * Robolectric starts no bound service itself: without the real service's binder, the SDK's
     * bindService for EmulatorCheckService would get null.
     */
    private static void bindEmulatorCheckService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, EmulatorCheckService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, EmulatorCheckService.class),
                Robolectric.setupService(EmulatorCheckService.class).onBind(intent));
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted waiting for " + what);
            }
        }
    }

    /** Waits for the SDK's BeCallFunc message with this opCode and returns its JSON. */
    public static JSONObject awaitUnityMessage(int opCode) {
        JSONObject[] found = new JSONObject[1];
        await("Unity message with opCode " + opCode, () -> {
            for (String line : UnityPlayer.sentMessages) {
                String json = line.substring(line.indexOf(": ") + 2);
                try {
                    JSONObject message = new JSONObject(json);
                    if (message.optInt("opCode", -1) == opCode) {
                        found[0] = message;
                        return true;
                    }
                } catch (Exception ignored) {
                    // not a JSON message
                }
            }
            return false;
        });
        return found[0];
    }
}
