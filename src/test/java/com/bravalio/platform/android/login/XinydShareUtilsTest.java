/*
 * Tests the SDK's share calls. Each test starts the game, calls a share method on Xinyd (directly
 * or through unityCallSdk), and reads the intent the game started from Robolectric's shadow
 * activity. The shared listener stores the last outcome in heard. awaitShareRecord waits for the
 * server's record_share_data request with a given event name, and get fetches a page to check what
 * a share link points at. Record counts are read before a share, so only new records are awaited.
 */
package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shares to other apps and sites (short links, the site share pages, text and image choosers) and
 * the tracking of shares and of the deep links they bring back.
 */
@RunWith(RobolectricTestRunner.class)
public class XinydShareUtilsTest {

    private final PlatformServer server = PlatformServer.start();
    /**
     * Holds the last outcome the listener heard; each callback overwrites it.
     */
    private final AtomicReference<String> heard = new AtomicReference<>();

    private final XinydInterface.onThirdPartyShareListener listener = new XinydInterface.onThirdPartyShareListener() {
        @Override
        public void onSuccessed() {
            heard.set("success");
        }

        @Override
        public void onCanceled() {
            heard.set("canceled");
        }

        @Override
        public void onFailed() {
            heard.set("failed");
        }
    };

    /**
     * Waits until there are more records than before and the newest one has this event name, then
     * returns that newest record. For example, with before at 3, a fourth record named share:send
     * is returned. If a record for another event arrives last, the wait goes on until a matching
     * one is newest.
     */
    private JSONObject awaitShareRecord(String eventName, int before) {
        TestGame.await("record_share_data " + eventName, () -> {
            List<JSONObject> records = server.getRequests("record_share_data");
            return records.size() > before && eventName.equals(records.get(records.size() - 1).optString("event_name"));
        });
        List<JSONObject> records = server.getRequests("record_share_data");
        return records.get(records.size() - 1);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The delimiter matches only at the start of the input, so next returns the whole body
            // as one string. An empty body would make next throw.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void shareLinkFromUnitySharesAShortLinkToOtherApps() throws Exception {
        GameActivity game = AccountGame.start().get();
        int records = server.getRequests("record_share_data").size();
        // deeplinkValue and linkParams are JSON strings nested inside the JSON argument, which is
        // why their quotes are escaped twice.
        Xinyd.unityCallSdk("shareLink", "{\"tpCode\":\"mobile\",\"type\":\"invite\",\"subType\":\"spring\","
                + "\"deeplinkValue\":\"{\\\"player_id\\\":\\\"p77\\\",\\\"sub_type\\\":\\\"spring\\\"}\","
                + "\"imgSrc\":\"https://cdn.example/invite.png\",\"title\":\"Join me\",\"desc\":\"A gift\",\"linkParams\":\"{\\\"ref\\\":\\\"p77\\\"}\"}");

        // The result reaches Unity as message 61, with status 1 and the tpCode that was shared.
        JSONObject message = TestGame.awaitUnityMessage(61);
        assertEquals(1, message.optInt("status"));
        assertEquals("mobile", message.optString("tpCode"));
        // The started activity is a chooser, and the send intent it offers is stored in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shortLink = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is a short link under the platform URL's s/ path. Fetching it returns a
        // page containing the title.
        assertTrue(shortLink, shortLink.startsWith(Constant.platformURL + "s/"));
        assertTrue(get(shortLink).contains("Join me"));
        JSONObject record = awaitShareRecord("share:send", records);
        // The record keeps the share type in value_1, tpCode in value_3 and subType in value_4.
        assertEquals("invite", record.optString("value_1"));
        assertEquals("mobile", record.optString("value_3"));
        assertEquals("spring", record.optString("value_4"));
    }

    @Test
    public void aSharedLinkThatOpensTheGameIsTracked() {
        AccountGame.start();
        int records = server.getRequests("record_share_data").size();
        // A link back into the game: the package name is the scheme, deep_link_value holds
        // URL-encoded JSON, and t and campaign are extra query parameters.
        String deepLink = Constant.packageName + "://share?deep_link_value="
                + Uri.encode("{\"player_id\":\"p77\",\"sub_type\":\"spring\"}") + "&t=invite&campaign=spring";

        AccountGame.returnToGame(deepLink);
        JSONObject record = awaitShareRecord("deep_link:open", records);
        // value_1 comes from t, value_3 from campaign, value_4 from sub_type and value_5 from
        // player_id inside the deep-link value. value_7 is expected to read 2.
        assertEquals("invite", record.optString("value_1"));
        assertEquals("spring", record.optString("value_3"));
        assertEquals("spring", record.optString("value_4"));
        assertEquals("p77", record.optString("value_5"));
        assertEquals("2", record.optString("value_7"));
    }

    @Test
    public void aSiteShareOpensTheSiteAndSucceedsWhenThePlayerComesBack() throws Exception {
        GameActivity game = AccountGame.start().get();
        int records = server.getRequests("record_share_data").size();
        Xinyd.twitterShare("event", "Big win", "https://game.example/", "Won", "https://cdn.example/win.png", "", listener);

        // Site shares are started for a result with request code 1015, and the listener answers
        // only when that result comes back.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1015, started.requestCode);
        Uri tweet = started.intent.getData();
        assertEquals("twitter.com", tweet.getHost());
        // The site page's url parameter points at the platform's share page, whose og:title meta
        // tag carries the shared title.
        String sharePage = tweet.getQueryParameter("url");
        assertTrue(sharePage, sharePage.startsWith(Constant.platformURL + "home/twitter_share"));
        assertTrue(get(sharePage).contains("<meta property=\"og:title\" content=\"Big win\">"));
        assertEquals("twitter", awaitShareRecord("share:send", records).optString("value_3"));

        // Even RESULT_CANCELED on this request code makes the listener hear success, so the player
        // coming back counts as a finished share.
        Xinyd.xinydOnActivityResult(1015, Activity.RESULT_CANCELED, null);
        assertEquals("success", heard.get());
    }

    @Test
    public void aTextShareOpensTheSitesShareUrl() {
        GameActivity game = AccountGame.start().get();
        Xinyd.lineShare("Come and play", "https://cdn.example/a.png", listener);

        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1015, started.requestCode);
        // The shared text is URL-encoded into the share URL, with each space written as %20.
        assertEquals("https://social-plugins.line.me/lineit/share?url=Come%20and%20play", started.intent.getDataString());
        Xinyd.xinydOnActivityResult(1015, Activity.RESULT_OK, null);
        assertEquals("success", heard.get());
    }

    @Test
    public void anInstagramShareOffersTheImage() throws Exception {
        GameActivity game = AccountGame.start().get();
        // Writes a few bytes to a file in the app's external Pictures directory, so the share has
        // a real path to point at.
        File image = new File(game.getExternalFilesDir("Pictures"), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        Xinyd.instagramShare("photo", image.getAbsolutePath(), listener);

        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1015, started.requestCode);
        // The image is offered through a chooser. Its stream is a content URI from the app's
        // fileprovider authority, not the raw file path.
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Constant.packageName + ".fileprovider", stream.getAuthority());
        Xinyd.xinydOnActivityResult(1015, Activity.RESULT_OK, null);
        assertEquals("success", heard.get());
    }

    @Test
    public void imagesAndTextGoToOtherAppsThroughTheChooser() throws Exception {
        GameActivity game = AccountGame.start().get();
        File image = new File(game.getExternalFilesDir("Pictures"), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        Xinyd.shareImageToOtherApp(image.getAbsolutePath());
        // The image chooser is started for a result and grants read access on its content URI. The
        // text chooser below is started with startActivity instead.
        Intent send = shadowOf(game).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(Constant.packageName + ".fileprovider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        Xinyd.shareTextToOtherApp("Come and play", "Invite");
        Intent text = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());
    }
}
