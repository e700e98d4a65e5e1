/*
 * Greets each new WebSocket with pusher:connection_established and answers pusher:ping with
 * pusher:pong. It keeps a socket set per channel through subscribe and unsubscribe, drops a closed
 * socket from every channel, and sends backend events to a channel's subscribers through trigger.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Stand-in for the Pusher realtime service: the part of Pusher protocol 5 that pusher-java-client
 * 0.3.1 speaks (connection_established, subscribe / unsubscribe, ping / pong, channel events).
 */
final class Realtime extends WebSocketServer {
    private final Map<String, Set<WebSocket>> channels = new ConcurrentHashMap<String, Set<WebSocket>>();
    private final AtomicInteger sockets = new AtomicInteger();

    Realtime(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
    }

    @Override
    public void onOpen(WebSocket ws, ClientHandshake handshake) {
        String socketId = sockets.incrementAndGet() + "." + (System.nanoTime() % 1000000);
        send(ws, "pusher:connection_established", null,
                "{\"socket_id\":\"" + socketId + "\",\"activity_timeout\":120}");
    }

    @Override
    public void onMessage(WebSocket ws, String text) {
        JsonObject message = new JsonParser().parse(text).getAsJsonObject();
        String event = message.get("event").getAsString();
        JsonElement data = message.get("data");
        if (data != null && data.isJsonPrimitive()) data = new JsonParser().parse(data.getAsString());
        if ("pusher:ping".equals(event)) {
            send(ws, "pusher:pong", null, "{}");
        } else if ("pusher:subscribe".equals(event)) {
            // Any channel is accepted without an auth signature, whereas Pusher refuses private-
            // and presence- subscriptions that lack one.
            String channel = data.getAsJsonObject().get("channel").getAsString();
            Set<WebSocket> subscribers = channels.get(channel);
            if (subscribers == null) {
                subscribers = Collections.newSetFromMap(new ConcurrentHashMap<WebSocket, Boolean>());
                channels.put(channel, subscribers);
            }
            subscribers.add(ws);
            send(ws, "pusher_internal:subscription_succeeded", channel, "{}");
        } else if ("pusher:unsubscribe".equals(event)) {
            Set<WebSocket> subscribers = channels.get(data.getAsJsonObject().get("channel").getAsString());
            if (subscribers != null) subscribers.remove(ws);
        }
    }

    @Override
    public void onClose(WebSocket ws, int code, String reason, boolean remote) {
        for (Set<WebSocket> subscribers : channels.values()) subscribers.remove(ws);
    }

    @Override
    public void onError(WebSocket ws, Exception e) {
    }

    /** Sends an event with its data string to every subscriber of the channel. */
    void trigger(String channel, String event, String data) {
        Set<WebSocket> subscribers = channels.get(channel);
        if (subscribers == null) return;
        for (WebSocket ws : subscribers) {
            try {
                send(ws, event, channel, data);
            } catch (WebsocketNotConnectedException closing) {
                // onClose removes it
            }
        }
    }

    private static void send(WebSocket ws, String event, String channel, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("event", event);
        if (channel != null) o.addProperty("channel", channel);
        o.addProperty("data", data);
        ws.send(o.toString());
    }
}
