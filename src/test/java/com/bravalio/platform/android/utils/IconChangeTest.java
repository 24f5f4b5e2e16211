/*
 * Checks that changeAppIcon records the chosen entry through record_reg_id at once. On the next
 * pause it enables the alternative launcher component, disables GameActivity and exits with status
 * 0. A temporary SecurityManager turns that exit into an exception, so the test survives to
 * inspect the component states. tearDown clears the static pending flag, so no later pause in the
 * JVM repeats the switch.
 */
package com.bravalio.platform.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.security.Permission;

/** The app icon change: recorded when the game asks, switched when the game goes to the background. */
@RunWith(RobolectricTestRunner.class)
public class IconChangeTest {

    /**
     * PlatformServer.start() runs for each test instance.
     */
    private final PlatformServer server = PlatformServer.start();

    @After
    public void tearDown() throws Exception {
        // No later pause in this JVM may switch the icon again (and end the process).
        Field pending = IconChangeUtils.class.getDeclaredField("shouldChangeIcon");
        pending.setAccessible(true);
        // shouldChangeIcon is static, hence the null target.
        pending.set(null, false);
    }

    @Test
    @SuppressWarnings("removal")
    public void changeAppIconSwitchesTheLauncherEntryAtTheNextPause() {
        ActivityController<GameActivity> game = AccountGame.start();
        int before = server.getRequests("record_reg_id").size();
        Xinyd.unityCallSdk("changeAppIcon", "{\"icon\":\"GameActivityAlt\"}");
        TestGame.await("record_reg_id", () -> server.getRequests("record_reg_id").size() > before);
        // Index before is the first request recorded after the count was taken, which is the one
        // this call produced.
        JSONObject sent = server.getRequests("record_reg_id").get(before);
        assertEquals("GameActivityAlt", sent.optString("app_name"));

        // The switch ends the process (System.exit), as the launcher restarts the game under the new
        // entry: here the exit is refused so the test can look.
        int[] exitStatus = {-1};
        // getSecurityManager and setSecurityManager are deprecated for removal, which the
        // annotation on the method silences. The previous manager is restored in finally whether
        // or not pause throws.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overloads allow everything, so that only exits are intercepted
            // and ordinary operations during pause still work.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // The status is recorded before throwing, and the throw keeps System.exit from
                // ending the JVM.
                exitStatus[0] = status;
                throw new SecurityException("exit refused in the test");
            }
        });
        try {
            game.pause();
        } finally {
            System.setSecurityManager(previous);
        }

        PackageManager pm = Constant.activity.getPackageManager();
        String pkg = Constant.activity.getPackageName();
        // The alternative entry's class name is the package name plus ".GameActivityAlt", taken
        // from the icon name sent above.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(pkg, pkg + ".GameActivityAlt")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(pkg, GameActivity.class.getName())));
        // A status still at -1 would mean no exit was attempted.
        assertTrue(exitStatus[0] == 0);
    }
}
