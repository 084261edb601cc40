/*
 * No-op callbacks that WebSocketClient forwards socket events to; subclasses override only the
 * events they need.
 */
package com.elmetro.appnetmodule.websocket;

import okio.ByteString;

public abstract class WSListener {

    public  void connected() {}

    public  void closed() {}

    public void closing() {}

    public  void onFailure(Throwable throwable) {}

    public  void messageReceived(String message) {}

    public  void messageReceived(ByteString bytes) {}
}
