package com.bravalio.platform.android.emulator.checker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric does not start bound services itself: a bindService for EmulatorCheckService gets a
 * null binder unless the test hands it the real service's. Every test that reaches the init call
 * (EmulatorChecker) needs this after TestGame.launch.
 */
public final class CheckServiceBinding {

    private CheckServiceBinding() {
    }

    public static void bind() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, EmulatorCheckService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, EmulatorCheckService.class),
                Robolectric.setupService(EmulatorCheckService.class).onBind(intent));
    }
}
