/*
 * Checks the device facts the SDK gives the game, reached in three ways. getSdkResult returns
 * strings, unityCallSdk answers with game messages, and some facts are direct Xinyd calls.
 * Robolectric shadows set memory, storage, a system feature and build fields beforehand. Each test
 * starts a logged-in game and clears the sent messages. tearDown restores the default time zone,
 * which the daylight saving test changes for the whole JVM.
 */
package com.bravalio.platform.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

import java.util.TimeZone;

/** Device facts the game reads: memory, disk, CPU, emulator, PC, daylight saving time, safe area, navigation. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {

    /**
     * The zone is captured when the instance is built, before any test changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        AccountGame.start();
        UnityPlayer.sentMessages.clear();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void getSystemTotalMemoryIsInMegabytes() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 3 GiB is 3 * 1024^3 bytes, and dividing by 1024 * 1024 gives the expected "3072"
        // megabytes.
        info.totalMem = 3L * 1024 * 1024 * 1024;
        shadowOf((ActivityManager) Constant.activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals("3072", Xinyd.getSdkResult("getSystemTotalMemory", "{}"));
    }

    @Test
    public void getCpuTypeListsItsThreeSources() throws Exception {
        // The result is a JSON array of exactly three sources, and the third is Build.HARDWARE.
        JSONArray sources = new JSONArray(Xinyd.getSdkResult("getCpuType", "{}"));
        assertEquals(3, sources.length());
        assertEquals(android.os.Build.HARDWARE, sources.getString(2));
    }

    @Test
    public void checkCpuTypeAndIsEmulatorAgree() {
        Xinyd.unityCallSdk("checkCpuType", "{}");
        String cpuType = TestGame.awaitUnityMessage(63).optString("cpuType");
        // Only ARM or X86 is accepted, and isEmulator must answer "1" exactly when the type is
        // X86.
        assertTrue(cpuType, cpuType.equals("ARM") || cpuType.equals("X86"));
        assertEquals(cpuType.equals("X86") ? "1" : "0", Xinyd.getSdkResult("isEmulator", "{}"));
    }

    @Test
    public void isGooglePlayGamesOnPCFollowsTheSystemFeature() {
        assertEquals("0", Xinyd.getSdkResult("isGooglePlayGamesOnPC", "{}"));
        // Declaring this system feature changes the answer from "0" to "1".
        shadowOf(Constant.activity.getPackageManager()).setSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE", true);
        assertEquals("1", Xinyd.getSdkResult("isGooglePlayGamesOnPC", "{}"));
    }

    @Test
    public void isDaylightSavingTimeFollowsTheDevicesZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // UTC never keeps summer time, so the answer is "0".
        assertEquals("0", Xinyd.getSdkResult("isDaylightSavingTime", "{}"));
        // Between them, one of these two zones keeps summer time on any day of the year.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        String london = Xinyd.getSdkResult("isDaylightSavingTime", "{}");
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
        String sydney = Xinyd.getSdkResult("isDaylightSavingTime", "{}");
        // The failure message shows both answers side by side.
        assertTrue(london + sydney, london.equals("1") || sydney.equals("1"));
    }

    @Test
    public void getOrientationIsTheActivitysOrientation() {
        // The answer expected for the activity as AccountGame.start() launched it is "1".
        assertEquals("1", Xinyd.getSdkResult("getOrientation", "{}"));
    }

    @Test
    public void getSafeAreaPaddingWithoutACutoutIsZero() {
        Xinyd.unityCallSdk("getSafeAreaPadding", "{}");
        // The default Robolectric screen has no cutout, so left, top and bottom all come back as
        // 0.
        JSONObject message = TestGame.awaitUnityMessage(59);
        assertEquals(0, message.optInt("left"));
        assertEquals(0, message.optInt("top"));
        assertEquals(0, message.optInt("bottom"));
    }

    @Test
    public void getDeviceTypeIsBrandAndModel() {
        ShadowBuild.setBrand("google");
        ShadowBuild.setModel("Pixel 8");
        // Brand and model are joined with a colon.
        assertEquals("google:Pixel 8", Xinyd.getDeviceType());
    }

    @Test
    public void diskFreeSizeIsInMegabytesAndAvailableMemoryInBytes() {
        // 4096-byte blocks: 1000 available blocks are 3.9 MB, reported as 3.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 1000, 1000);
        assertEquals(3, Xinyd.getDiskFreeSize());
        // The available memory is expected in bytes: 3 * 1024 * 1024 = 3145728.
        assertEquals(3L * 1024 * 1024, Xinyd.getAvailableMemory());
    }

    @Test
    public void hideNavigationHidesTheBarsStickily() {
        Xinyd.hideNavigation();
        View decor = Constant.activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Both the hide-navigation flag and the immersive-sticky flag must be set on the decor
        // view, and the navigation bar color must be transparent.
        assertTrue((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertTrue((flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        assertEquals(Color.TRANSPARENT, Constant.activity.getWindow().getNavigationBarColor());
    }
}
