/*
 * Opens an OkHttp WebSocket in its constructor and forwards each socket event to a WSListener,
 * while close and send pass straight through to the socket.
 */
package com.elmetro.appnetmodule.websocket;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketClient {
    WebSocket webSocket;
    WSListener wsListener;
    OkHttpClient client;


    /**
     * Forwards events to wsListener, dropping the close code and reason and the failure response.
     */
    private WebSocketListener webSocketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // 建立
            wsListener.connected();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            wsListener.messageReceived(text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            wsListener.messageReceived(bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // 返回 Close 表示可以关闭了
            wsListener.closing();
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            wsListener.closed();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            wsListener.onFailure(t);
        }
    };

    public WebSocketClient(String url, WSListener wsListener) {
        // Assigned before newWebSocket starts connecting, since the forwarding listener reads it
        // on every event.
        this.wsListener = wsListener;

        // Ten-second connect, read and write limits; retryOnConnectionFailure lets OkHttp retry a
        // failed connection attempt.
        this.client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder().url(url).build();
        webSocket = client.newWebSocket(request, webSocketListener);
    }


    public void close() {
        // Code 1000 is the WebSocket normal-closure status; closed() fires only after the peer
        // answers the close.
        webSocket.close(1000, "正常关闭");
    }

    public void send(String msg) {
        // OkHttp's send returns false when the message is not queued, and that result is discarded
        // here.
        webSocket.send(msg);
    }

    public void send(ByteString bytes) {
        webSocket.send(bytes);
    }
}
