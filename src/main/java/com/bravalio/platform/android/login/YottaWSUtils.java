/*
 * Opens a WebSocket connection to a given URL and passes each text message, URL-decoded, to a
 * login callback. Build it with the URL, then call open; open, close and error events are only
 * logged.
 */
package com.bravalio.platform.android.login;

import android.net.Uri;

import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class YottaWSUtils {
    WebSocketClient ws = null;

    URI uri = null;

    /**
     * A malformed URL is logged and uri stays null.
     */
    public YottaWSUtils(String wsurl) {
        try {
            uri = new URI(wsurl);

        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public void open(final XinydThirdPartyUtils.Callback loginCallback) {
        // Each call creates a new client and replaces ws; connect returns at once and the listener
        // methods run on the client's own thread, not the UI thread.
        ws = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                XinydUtils.logD("websocket onOpen");
            }

            @Override
            public void onMessage(String message) {
                // Percent-escapes are decoded before the callback, so "a%20b" arrives as "a b".
                String xessage = (Uri.decode(message));
                XinydUtils.logD("websocket onMessage: " + xessage);
                loginCallback.run(xessage);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                XinydUtils.logD("websocket onClose");
            }

            @Override
            public void onError(Exception ex) {
                XinydUtils.logD("websocket onError");
            }
        };

        ws.connect();

    }

}
