package com.elmetro.appnetmodule.socketio;

import android.util.Log;

import org.json.JSONObject;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * A Socket.IO connection to one URL: listeners are subscribed by event name before connect().
 * A URL that cannot be parsed leaves the client without a socket, and every call does nothing.
 */
public class SocketIOClient {

    private static final String TAG = "SocketIOClient";

    private Socket socket;

    public SocketIOClient(String url) {
        try {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            socket = IO.socket(url, options);
        } catch (URISyntaxException e) {
            Log.e(TAG, "bad socket url: " + url, e);
        }
    }

    public void subscribe(String event, Emitter.Listener listener) {
        if (socket != null) {
            socket.on(event, listener);
        }
    }

    public void connect() {
        if (socket != null) {
            socket.connect();
        }
    }

    public void disconnect() {
        if (socket != null) {
            socket.disconnect();
        }
    }

    public void sendMsg(String event, JSONObject msg) {
        if (socket != null) {
            socket.emit(event, msg);
        }
    }
}
