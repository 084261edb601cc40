/*
 * Part of the stand-in API server (see ApiServer): the socket.io rooms of in-store trading, served by netty-socketio
 * (its 1.7 line speaks the protocol of the app's socket.io-client 1.0.0) on their own port. The app and the pharmacy
 * till join a room on the namespace /screen with ?roomId=ID; every "onMessage" one side sends is relayed to the
 * others in that room. The server keeps what each room carried (carried), so a test or a person can see it, and hands
 * each message to TradingApi (heard) before relaying it.
 */
package standin.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public class TradingRooms {
    /** The port the app's socket_host setting names. */
    public static final int DEFAULT_PORT = 18081;
    static final String EVENT = "onMessage";

    private final int port;
    private final SocketIOServer io;
    private final SocketIONamespace screen;
    /** room id -> every message relayed in it, oldest first. */
    private final Map<String, List<JSONObject>> carried = new ConcurrentHashMap<>();

    TradingRooms(int port, BiConsumer<String, JSONObject> heard) {
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // the next test's server binds the port while the last one's closed connections are still in TIME_WAIT
        config.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(config);
        screen = io.addNamespace("/screen");
        screen.addConnectListener(client -> {
            String roomId = client.getHandshakeData().getSingleUrlParam("roomId");
            if (roomId == null || roomId.isEmpty()) {
                client.disconnect();
            } else {
                client.joinRoom(roomId);
            }
        });
        screen.addEventListener(EVENT, Map.class, (client, data, ack) -> {
            String roomId = client.getHandshakeData().getSingleUrlParam("roomId");
            List<JSONObject> list = carried.computeIfAbsent(roomId, r -> new ArrayList<>());
            JSONObject message = new JSONObject(data);
            synchronized (list) {
                list.add(message);
            }
            heard.accept(roomId, message);
            screen.getRoomOperations(roomId).sendEvent(EVENT, client, data);
        });
    }

    int port() {
        return port;
    }

    void start() {
        io.start();
    }

    void stop() {
        io.stop();
    }

    /** How many sockets are in the room now. */
    public int members(String roomId) {
        return screen.getRoomOperations(roomId).getClients().size();
    }

    /** Every message the room carried, oldest first. */
    public List<JSONObject> carried(String roomId) {
        List<JSONObject> list = carried.get(roomId);
        if (list == null) {
            return Collections.emptyList();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }
}
