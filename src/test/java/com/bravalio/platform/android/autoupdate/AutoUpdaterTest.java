/*
 * Tests the SDK's in-game update against the test platform server, which can publish a full
 * package under a version. With one published and install rights granted, the package is
 * downloaded to the update folder of external files and handed to the installer through the app's
 * file provider. Without install rights, the player is first sent to the unknown-sources setting,
 * and a second call installs. With no package, the store page opens. Started intents are read from
 * the activity's shadow.
 */
package com.bravalio.platform.android.autoupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;
import com.bravalio.platform.server.PlatformServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

/** The in-game update: the full package init names is downloaded and installed; without one, the store page opens. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdaterTest {

    /**
     * The bytes the server serves as the package; the downloaded file must hold them byte for
     * byte.
     */
    private static final byte[] PACKAGE = "PK full game package 7".getBytes(StandardCharsets.UTF_8);
    private final PlatformServer server = PlatformServer.start();

    @After
    public void tearDown() {
        // Unpublishes the package, so the store-page test never sees one left behind by another
        // test.
        server.publishFullPackage(null, null);
    }

    private static Intent awaitStarted() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call waits for the next
        // started activity; the array lets the lambda keep that intent.
        TestGame.await("an activity started", () -> (started[0] = shadowOf(Constant.activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void updateAppBySDKDownloadsThePackageAndInstallsIt() throws Exception {
        server.publishFullPackage("7", PACKAGE);
        AccountGame.start();
        // Install rights are granted before the call, so the SDK goes straight from download to
        // install.
        shadowOf(Constant.activity.getPackageManager()).setCanRequestPackageInstalls(true);

        Xinyd.unityCallSdk("updateAppBySDK", "{}");
        Intent install = awaitStarted();

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals(Constant.packageName + ".fileprovider", uri.getAuthority());
        // The file name is the package name, an underscore and the published version: version 7
        // gives the package name followed by _7.apk.
        String name = Constant.packageName + "_7.apk";
        assertEquals(name, uri.getLastPathSegment());
        File apk = new File(Constant.activity.getExternalFilesDir("update"), name);
        assertArrayEquals(PACKAGE, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void withoutInstallRightsThePlayerIsSentToThatSettingFirst() {
        server.publishFullPackage("8", PACKAGE);
        AccountGame.start();

        Xinyd.updateApp();
        Intent settings = awaitStarted();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The setting is opened for this app only, through a package: URI naming its own package.
        assertEquals("package:" + Constant.activity.getPackageName(), settings.getDataString());

        // Back from the setting: the package already downloaded is installed.
        shadowOf(Constant.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        Xinyd.updateApp();
        assertEquals("application/vnd.android.package-archive", awaitStarted().getType());
    }

    @Test
    public void withoutAPackageUpdateAppOpensTheStorePage() {
        AccountGame.start();
        Xinyd.updateApp();
        // No wait here: with no package published, the store intent is expected to be started
        // within updateApp itself.
        Intent store = shadowOf(Constant.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + Constant.packageName, store.getDataString());
    }
}
