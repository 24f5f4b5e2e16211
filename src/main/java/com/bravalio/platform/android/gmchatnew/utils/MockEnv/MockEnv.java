/*
 * Opens an OkHttp WebSocket to the given URL on construction and hands each incoming text frame to
 * GMChatSystem.callNative on the UI thread of Constant.activity; callServer sends text the other
 * way. The constructor stores itself as the static instance, so getDefault returns null until one
 * is built and returns the latest one afterwards. The socket is kept only once the connection
 * opens, so calls to callServer made before that are silently dropped.
 */
package com.bravalio.platform.android.gmchatnew.utils.MockEnv;

import android.util.Log;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class MockEnv {
    private WebSocket mWebSocket;
    private static MockEnv mMockEnv;
    private static String wsUrl;
    private OkHttpClient client;

    public MockEnv(String url) {
        // wsUrl must be set before initWebsocket, which reads it to build the request.
        wsUrl = url;
        client = new OkHttpClient.Builder().build();
        initWebsocket();
        mMockEnv = this;
    }

    private void initWebsocket() {
        Request request = new Request.Builder().url(wsUrl).build();
        client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Stored only on open; callServer relies on this staying null until the connection
                // is usable.
                mWebSocket = webSocket;
                Log.e("WS:::: ", "open");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                MockEnv.this.messageHandler(text);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason){
                Log.e("WS:::: ", "closed");
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response){
                Log.e("WS:::: ", "Failed " + response);
            }
        });
    }

    public static MockEnv getDefault() {
        return mMockEnv;
    }

    private void messageHandler(final String msg) {
        // OkHttp delivers callbacks on its own threads, so the message is posted to the UI thread
        // before it reaches GMChatSystem.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GMChatSystem.getInstance().callNative(msg);
            }
        });

    }

    public void callServer(String message){
        if (mWebSocket == null) {
            return;
        }
        mWebSocket.send(message);
    }



}
