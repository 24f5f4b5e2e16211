/*
 * Checks the diagnostic calls against the local platform server. These are reports and pings aimed
 * at a host under the server's domain, the game's log upload, URL speed tests, the CDN choice, and
 * the login IP, restart and version checks answered to Unity. Before each test, setUp clears
 * Constant.hasRestart and the Unity message list, so restart state and earlier answers do not
 * carry over. Unity answers are read back with awaitUnityMessage by opCode. Server requests are
 * read by counting them before and after a call.
 */
package com.bravalio.platform.android.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Environment;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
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

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Diagnostics: reports to the backup API, pings, the game's log upload, CDN, IP, restart and version checks. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

    private final PlatformServer server = PlatformServer.start();

    @Before
    public void setUp() {
        // Cleared because aFailedLoginMarksTheNextStartAsARestart leaves restart state that would
        // change checkRestart answers in other tests.
        Constant.hasRestart = false;
        AccountGame.start();
        // Drops messages sent during start-up, so awaitUnityMessage only sees answers to this
        // test's calls.
        UnityPlayer.sentMessages.clear();
    }

    private String host() {
        // split(":")[0] drops any port, so a domain of "example.test:8080" gives
        // "mhome.example.test". The tests expect this name to resolve to 127.0.0.1.
        return "mhome." + server.getDomain().split(":")[0];
    }

    @Test
    public void reportMessageToBackupPlatformSendsTheMessageAndTheTarget() throws Exception {
        // The device's DNS server, which Robolectric's network has none of.
        ConnectivityManager cm = (ConnectivityManager) Constant.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = new LinkProperties();
        link.addDnsServer(InetAddress.getByName("127.0.0.53"));
        for (Network network : cm.getAllNetworks()) {
            shadowOf(cm).setLinkProperties(network, link);
        }
        int before = server.getRequests("receive_sdk_error_info_new").size();
        Xinyd.reportMessageToBackupPlatform("lag in battle", host());
        TestGame.await("backup report", () -> server.getRequests("receive_sdk_error_info_new").size() > before);

        // get(before) reads the first request made after the call, not the last one, so a later
        // request cannot be mistaken for it.
        JSONObject sent = server.getRequests("receive_sdk_error_info_new").get(before);
        assertEquals("game_connect", sent.optString("type"));
        // data is a JSON string holding an array, so it is parsed before the first entry is read.
        JSONObject entry = new JSONArray(sent.optString("data")).optJSONObject(0);
        assertEquals("lag in battle", entry.optString("message"));
        assertEquals("127.0.0.1", entry.optString("target_ip"));
        assertEquals("127.0.0.53", entry.optString("dns_ip"));
    }

    @Test
    public void pingAddressAndReportMessageGivesOneResultPerAddress() throws Exception {
        AtomicReference<JSONArray> result = new AtomicReference<>();
        // nowhere.invalid uses the reserved .invalid name, which never resolves, so only host()
        // can yield an entry.
        Xinyd.pingAddressAndReportMessage("slow", new String[]{host(), "nowhere.invalid"}, false, result::set);
        TestGame.await("ping results", () -> result.get() != null);

        // The unresolved host gives no entry.
        assertEquals(1, result.get().length());
        // Each array element is a string of JSON, not a nested object, so it is parsed again.
        JSONObject entry = new JSONObject(result.get().getString(0));
        assertEquals(host(), entry.optString("target_domain"));
        assertEquals("127.0.0.1", entry.optString("target_ip"));
    }

    @Test
    public void uploadGameLogFileMergesTheFolderOldestFirstAndUploadsIt() throws Exception {
        File folder = new File(Constant.activity.getFilesDir(), "game_logs");
        folder.mkdirs();
        // The names run against the ages: b.log is older and a.log newer. Merging by name would
        // put "second line" first, so the expected text shows the files are ordered by
        // modification time.
        File older = new File(folder, "b.log");
        File newer = new File(folder, "a.log");
        Files.write(older.toPath(), "first line\n".getBytes(StandardCharsets.UTF_8));
        Files.write(newer.toPath(), "second line\n".getBytes(StandardCharsets.UTF_8));
        // Times are in milliseconds: 1000 and 2000 seconds after the epoch, a clear gap for the
        // ordering.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
        int before = server.getRequests("upload_sdk_logs_new").size();

        AtomicReference<String> outcome = new AtomicReference<>();
        Xinyd.uploadGameLogFile(folder.getAbsolutePath(), "manual", new XinydInterface.onUploadGameLogFileListener() {
            @Override
            public void onFailed(String error) {
                outcome.set("failed: " + error);
            }

            @Override
            public void onSuccess() {
                outcome.set("success");
            }
        });
        TestGame.await("log upload", () -> outcome.get() != null);

        assertEquals("success", outcome.get());
        // subList(before, size) limits the search to requests made after the call. At least one of
        // them must have type "game".
        assertTrue(server.getRequests("upload_sdk_logs_new").subList(before, server.getRequests("upload_sdk_logs_new").size())
                .stream().anyMatch(r -> r.optString("type").equals("game")));
        // The merged file goes to the app's external Downloads folder and is named from the game
        // and device ids. For example, game 7 on device d1 gives log_7_d1.log.
        File merged = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "log_" + Constant.gameID + "_" + Constant.deviceID + ".log");
        assertEquals("first line\nsecond line\n", new String(Files.readAllBytes(merged.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void uploadGameLogFileFailsForAMissingFolder() {
        AtomicReference<String> error = new AtomicReference<>();
        Xinyd.uploadGameLogFile("/no/such/folder", "manual", new XinydInterface.onUploadGameLogFileListener() {
            @Override
            public void onFailed(String message) {
                error.set(message);
            }

            @Override
            public void onSuccess() {
                error.set("");
            }
        });
        TestGame.await("log upload answer", () -> error.get() != null);
        assertEquals("File path not exists!", error.get());
    }

    @Test
    public void testSpeedFromUrlsMeasuresEachUrl() throws Exception {
        // The URL is on the local server, so the speed test has something to fetch. The result is
        // matched back by its url field.
        String url = server.baseUrl("mhome") + "home/policy?doc=terms";
        Xinyd.unityCallSdk("testSpeedFromUrls", new JSONObject().put("urls", new JSONArray().put(url)).toString());
        JSONObject message = TestGame.awaitUnityMessage(58);

        assertEquals(1, message.optInt("status"));
        assertEquals(url, message.getJSONArray("result").getJSONObject(0).optString("url"));
    }

    @Test
    public void testSpeedFromUrlsWithoutUrlsFails() {
        // With no urls array, the call must answer status 0 with the error text instead of
        // measuring.
        Xinyd.unityCallSdk("testSpeedFromUrls", "{}");
        JSONObject message = TestGame.awaitUnityMessage(58);
        assertEquals(0, message.optInt("status"));
        assertEquals("array is null or empty", message.optString("errorMsg"));
    }

    @Test
    public void recommendedCDNIsTheServersChoice() {
        Xinyd.unityCallSdk("recommendedCDN", "{}");
        JSONObject message = TestGame.awaitUnityMessage(60);
        assertEquals(1, message.optInt("status"));
        // The recommended CDN must be the server's mhomeorig base URL.
        assertEquals(server.baseUrl("mhomeorig"), message.optString("cdnUrl"));
    }

    @Test
    public void checkLoginIpComparesWithTheIpOfTheFailedLogin() {
        Xinyd.unityCallSdk("checkLoginIp", "{}");
        // Before any failed login is marked, hasChanged must be 1.
        assertEquals(1, TestGame.awaitUnityMessage(48).optInt("hasChanged"));

        Xinyd.unityCallSdk("markLoginFailed", "{}");
        // Cleared so the second await returns the answer to the second checkLoginIp, not the first
        // one's opCode 48 message.
        UnityPlayer.sentMessages.clear();
        Xinyd.unityCallSdk("checkLoginIp", "{}");
        JSONObject message = TestGame.awaitUnityMessage(48);
        assertEquals(1, message.optInt("status"));
        // After markLoginFailed, a check from the same machine must give hasChanged 0.
        assertEquals(0, message.optInt("hasChanged"));
    }

    @Test
    public void aFailedLoginMarksTheNextStartAsARestart() {
        Xinyd.unityCallSdk("checkRestart", "{}");
        assertEquals(0, TestGame.awaitUnityMessage(47).optInt("hasRestarted"));

        Xinyd.unityCallSdk("markLoginFailed", "{}");
        // Starting the game again is the next start that the failed login marks as a restart.
        TestGame.launch();
        Xinyd.unityCallSdk("checkRestart", "{}");
        JSONObject message = TestGame.awaitUnityMessage(47);
        assertEquals(1, message.optInt("status"));
        assertEquals(1, message.optInt("hasRestarted"));
    }

    @Test
    public void checkVersionGivesTheNewestVersionTheServerKnows() {
        List<JSONObject> inits = server.getRequests("init");
        // The app_version of the newest init request is what the device reported. checkVersion
        // must give that same value back as latestVersion.
        String version = inits.get(inits.size() - 1).optString("app_version");
        Xinyd.unityCallSdk("checkVersion", "{}");
        JSONObject message = TestGame.awaitUnityMessage(49);
        // The whole message is the assertion text, so a failing status shows what Unity actually
        // received.
        assertEquals(message.toString(), 1, message.optInt("status"));
        assertEquals(version, message.optString("latestVersion"));
    }
}
