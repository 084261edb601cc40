/*
 * Part of the stand-in API server (see ApiServer): the pharmacy till, which is another program. It joins a trading
 * room over socket.io as the app does and sends the till's events there ({errno, error, dataType, data:{type, ...}});
 * what the app sends into the room arrives in received(). A test or a person drives it through TradingApi.
 */
package standin.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;

public class Till {
    public final String roomId;
    private final Socket socket;
    private final List<JSONObject> received = new ArrayList<>();

    Till(int port, String roomId) throws URISyntaxException, InterruptedException {
        this.roomId = roomId;
        IO.Options options = new IO.Options();
        options.forceNew = true;
        // straight to WebSocket: polling's upgrade to it can hold the room's connect for seconds on a loaded machine
        options.transports = new String[]{WebSocket.NAME};
        socket = IO.socket("http://127.0.0.1:" + port + "/screen?roomId=" + roomId, options);
        CountDownLatch connected = new CountDownLatch(1);
        socket.on(Socket.EVENT_CONNECT, args -> connected.countDown());
        socket.on(TradingRooms.EVENT, args -> {
            synchronized (received) {
                received.add((JSONObject) args[0]);
            }
        });
        socket.connect();
        if (!connected.await(60, TimeUnit.SECONDS)) {
            socket.close();
            throw new IllegalStateException("the till could not join room " + roomId);
        }
    }

    /** Sends one till event: its type, then keys and values, e.g. send("startPay", "orderNo", no). */
    public Till send(String type, Object... keyValues) throws JSONException {
        JSONObject data = new JSONObject().put("type", type);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
        }
        socket.emit(TradingRooms.EVENT, new JSONObject().put("errno", "0").put("error", "")
                .put("dataType", "OBJECT").put("data", data));
        return this;
    }

    /** The data objects the app has sent into the room, oldest first. */
    public List<JSONObject> received() throws JSONException {
        List<JSONObject> data = new ArrayList<>();
        synchronized (received) {
            for (JSONObject message : received) {
                data.add(message.getJSONObject("data"));
            }
        }
        return data;
    }

    /** The type of the last message the app sent, or null. */
    public String lastReceivedType() throws JSONException {
        List<JSONObject> data = received();
        return data.isEmpty() ? null : data.get(data.size() - 1).optString("type", null);
    }

    public void leave() {
        socket.disconnect();
        socket.close();
    }
}
