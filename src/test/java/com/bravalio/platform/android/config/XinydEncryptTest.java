package com.bravalio.platform.android.config;

import static org.junit.Assert.assertEquals;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/**
 * The request key (rkey beside rtime): the game's client secret signs requests until the init
 * answer gives the origin key, which signs every request after it.
 */
@RunWith(RobolectricTestRunner.class)
public class XinydEncryptTest {

    private final PlatformServer server = PlatformServer.start();

    private JSONObject last(String api) {
        List<JSONObject> requests = server.getRequests(api);
        return requests.get(requests.size() - 1);
    }

    @Test
    public void theClientSecretSignsInitAndTheOriginKeyWhatFollows() {
        TestGame.launch();
        // Clears the origin key, so init is signed with the client secret whatever an earlier test
        // left.
        XinydEncrypt.setOriginKey("");
        AccountGame.fetchPackageInfo();

        JSONObject init = last("init");
        // rkey is the md5 of rtime followed by the client secret.
        assertEquals(XinydUtils.md5(init.optString("rtime") + "example-secret"), init.optString("rkey"));
        // The stand-in's origin key for a device: the first 16 hex digits of md5("origkey:" + the
        // device id it answered).
        String originKey = XinydUtils.md5("origkey:" + Constant.deviceID).substring(0, 16);
        // Any payload built after the init answer carries an rtime and an rkey signed with the
        // origin key.
        JSONObject next = XinydNetwork.addParamToPayload(new HashMap<String, String>());
        assertEquals(XinydUtils.md5(next.optString("rtime") + originKey), next.optString("rkey"));
    }
}
