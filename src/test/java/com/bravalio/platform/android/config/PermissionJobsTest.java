/*
 * Drives the SDK's permission calls on a Robolectric activity and records each listener callback
 * as a short word in the heard list, so every test compares the exact order of answers. Requests
 * are answered by feeding a result straight into xinydOnRequestPermissionsResult, using the
 * request code the shadow activity captured. Grants come only from the shadow application. The
 * picture-access and settings calls go through unityCallSdk and are checked by the Unity message
 * they answer with or by the intent they start.
 */
package com.bravalio.platform.android.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Permissions: the checks and requests the game makes, the picture access Unity asks about, the settings jump. */
@RunWith(RobolectricTestRunner.class)
public class PermissionJobsTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    /**
     * An instance field, so each test starts with an empty list, because JUnit builds a new test
     * object for each test method.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        AccountGame.start();
        // Clearing the recorded Unity messages keeps a message sent during an earlier test from
        // satisfying awaitUnityMessage here.
        UnityPlayer.sentMessages.clear();
    }

    private final XinydInterface.onCheckPermissionListener check = new XinydInterface.onCheckPermissionListener() {
        @Override
        public void onNoTips() {
            heard.add("no tips");
        }

        @Override
        public void onHasPermission() {
            heard.add("granted");
        }

        @Override
        public void onRefusedOnce() {
            heard.add("refused once");
        }

        @Override
        public void onNotRequest() {
            heard.add("not requested");
        }
    };

    private final XinydInterface.onRequestPermissionListener request = new XinydInterface.onRequestPermissionListener() {
        @Override
        public void onFailed(int count) {
            heard.add("failed " + count);
        }

        @Override
        public void onSuccessed() {
            heard.add("success");
        }
    };

    @Test
    public void checkPermissionsTellsNeverAskedFromGranted() {
        // A permission no other test asks for: what was asked is remembered for the whole process.
        String[] contacts = {Manifest.permission.READ_CONTACTS};
        // Nothing is granted yet and READ_CONTACTS was never requested, so the first check reports
        // "not requested". After the shadow grant, the second check reports "granted".
        Xinyd.checkPermissions(contacts, check);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Xinyd.checkPermissions(contacts, check);
        assertEquals(List.of("not requested", "granted"), heard);
    }

    @Test
    public void reqeustPermissionsAsksTheSystemAndPassesItsAnswerOn() {
        Xinyd.reqeustPermissions(CAMERA, request);
        assertArrayEquals(CAMERA, shadowOf(Constant.activity).getLastRequestedPermission().requestedPermissions);
        // The code is read from the first request and reused for the second answer, so the test
        // relies on the SDK using the same code for both requests of CAMERA.
        int requestCode = shadowOf(Constant.activity).getLastRequestedPermission().requestCode;

        // A denial reaches onFailed with -1, as the expected "failed -1" shows.
        Xinyd.xinydOnRequestPermissionsResult(requestCode, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        Xinyd.reqeustPermissions(CAMERA, request);
        Xinyd.xinydOnRequestPermissionsResult(requestCode, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("failed -1", "success"), heard);

        // Asked and refused without the rationale showing: the system won't ask again.
        heard.clear();
        // Only the result callback was fed, so the shadow application still lacks CAMERA and the
        // check sees a permission that was already asked and refused.
        Xinyd.checkPermissions(CAMERA, check);
        assertEquals(List.of("no tips"), heard);
    }

    @Test
    public void checkPicAccessNeedsNoPermissionOnThisAndroid() {
        Xinyd.unityCallSdk("checkPicAccess", "{}");
        assertEquals(1, TestGame.awaitUnityMessage(55).optInt("status"));
    }

    @Test
    public void requestPicAccessIsGrantedWithoutAsking() {
        Xinyd.unityCallSdk("requestPicAccess", "{}");
        assertEquals(1, TestGame.awaitUnityMessage(56).optInt("status"));
        // No permission request reached the activity at all, so the granted status came without a
        // system prompt.
        assertEquals(null, shadowOf(Constant.activity).getLastRequestedPermission());
    }

    @Test
    public void jumpToAppSettingOpensTheGamesNotificationSettings() {
        Xinyd.unityCallSdk("jumpToAppSetting", "{}");
        Intent intent = shadowOf(Constant.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(Constant.activity.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
