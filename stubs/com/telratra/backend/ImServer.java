/*
 * Stand-in for the app's backend, which can't be had: the chat server that
 * websocket/WebSocketManager and IMService talk to. It speaks socket.io 0.9 as the app does:
 * GET /socket.io/1/ answers "<session>:60:60:websocket", the WebSocket at
 * /socket.io/1/websocket/<session> carries frames "5:::{"args":[{..}],"name":"ybmp"}" (events),
 * "2::" (heartbeat) and "1::" (connect). Orders: REG (sign in with the session token), OFL
 * (offline messages), SYS feedback (receipts), DIS (leave), and chat messages (touser / togroup),
 * which are echoed to the sender with status 200 and pushed to the receivers' open connections,
 * or kept until they connect. Served over TLS with nanohttpd-websocket, HTTP and WebSocket on the
 * same port as socket.io needs.
 */
package com.telratra.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

class ImServer extends NanoWSD {
    private final Store store;
    private final Set<String> handshakes = ConcurrentHashMap.newKeySet();
    private final Map<Integer, Set<Conn>> online = new ConcurrentHashMap<>();
    private final ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "im-heartbeat");
        t.setDaemon(true);
        return t;
    });

    ImServer(Store store, String host, int port, SSLContext ssl) {
        super(host, port);
        this.store = store;
        makeSecure(ssl.getServerSocketFactory(), null);
    }

    @Override
    public void start() throws IOException {
        // 0: no read time-out, a chat socket stays open while idle (heartbeats keep it alive).
        start(0, true);
        heartbeat.scheduleAtFixedRate(this::beat, 25, 25, TimeUnit.SECONDS);
    }

    @Override
    public void stop() {
        heartbeat.shutdownNow();
        super.stop();
    }

    private void beat() {
        for (Set<Conn> conns : online.values()) {
            for (Conn c : conns) c.sendText("2::");
        }
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        String uri = session.getUri();
        if (uri.equals("/socket.io/1/") || uri.equals("/socket.io/1")) {
            String sid = Long.toHexString(store.random.nextLong() & Long.MAX_VALUE);
            handshakes.add(sid);
            return newFixedLengthResponse(Response.Status.OK, "text/plain", sid + ":60:60:websocket");
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession session) {
        return new Conn(session);
    }

    /** One open chat socket. */
    class Conn extends WebSocket {
        volatile int userId;

        Conn(IHTTPSession session) {
            super(session);
        }

        @Override
        protected void onOpen() {
            String uri = getHandshakeRequest().getUri();
            String sid = uri.substring(uri.lastIndexOf('/') + 1);
            if (!handshakes.remove(sid)) {
                try {
                    close(WebSocketFrame.CloseCode.PolicyViolation, "unknown session", false);
                } catch (IOException ignored) {
                }
                return;
            }
            sendText("1::");
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            leave(this);
        }

        @Override
        protected void onMessage(WebSocketFrame frame) {
            String text = frame.getTextPayload();
            if (text == null) return;
            // Heartbeat answers are dropped without noting when they came, so a socket that stops
            // answering stays in online until its WebSocket closes. A socket.io 0.9 server instead
            // drops a client that misses heartbeats for the heartbeat timeout, the first 60 in the
            // handshake answer.
            if (text.startsWith("2::")) return; // heartbeat answer
            // Only event frames (type 5) are read, so a disconnect frame "0::" is ignored here,
            // whereas socket.io 0.9 ends the session on it. A client leaves online only by the DIS
            // order or by the socket closing.
            if (!text.startsWith("5:")) return;
            String[] t = text.split(":", 4);
            if (t.length < 4) return;
            try {
                JsonObject event = JsonParser.parseString(t[3]).getAsJsonObject();
                JsonArray args = event.getAsJsonArray("args");
                if (args == null) return;
                for (JsonElement a : args) {
                    if (a.isJsonObject()) handle(this, a.getAsJsonObject());
                }
            } catch (RuntimeException e) {
                System.out.println("backend im: bad frame " + text);
            }
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
        }

        void sendText(String s) {
            try {
                if (isOpen()) send(s);
            } catch (IOException e) {
                leave(this);
            }
        }

        void sendEvent(JsonObject args) {
            JsonObject ev = new JsonObject();
            JsonArray a = new JsonArray();
            a.add(args);
            ev.add("args", a);
            ev.addProperty("name", "ybmp");
            sendText("5:::" + Res.GSON.toJson(ev));
        }
    }

    private void leave(Conn c) {
        if (c.userId != 0) {
            Set<Conn> set = online.get(c.userId);
            if (set != null) set.remove(c);
        }
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int i(JsonObject o, String k) {
        try {
            return (int) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void handle(Conn c, JsonObject a) {
        String order = s(a, "order");
        switch (order) {
            case "REG": {
                Store.User u = store.userByToken(s(a, "access_token"));
                JsonObject r = new JsonObject();
                r.addProperty("order", "REG");
                if (u != null && String.valueOf(u.id).equals(s(a, "userid"))) {
                    c.userId = u.id;
                    online.computeIfAbsent(u.id, k -> new CopyOnWriteArraySet<>()).add(c);
                    r.addProperty("status", 200);
                } else {
                    r.addProperty("status", 106);
                    r.addProperty("message", "登录已失效");
                }
                c.sendEvent(r);
                return;
            }
            case "OFL": {
                if (c.userId == 0) return;
                int from = i(a, "poster");
                JsonArray list = new JsonArray();
                for (Store.ChatMsg m : store.pending(c.userId)) {
                    if (from > 0 && m.poster != from) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("from", m.poster);
                    o.addProperty("to", m.touser > 0 ? m.touser : m.togroup);
                    o.addProperty("time", m.time);
                    o.addProperty("messageId", m.messageId);
                    o.addProperty("content", Res.GSON.toJson(m.event));
                    list.add(o);
                }
                JsonObject r = new JsonObject();
                r.addProperty("order", "OFL");
                r.add("messages", list);
                c.sendEvent(r);
                return;
            }
            case "SYS": {
                if (c.userId == 0) return;
                if ("feedback".equals(s(a, "action"))) {
                    List<String> ids = new ArrayList<>();
                    JsonArray arr = a.getAsJsonArray("messageIds");
                    if (arr != null) {
                        for (JsonElement e : arr) {
                            String v = e.getAsString();
                            ids.add(v.substring(v.indexOf(':') + 1));
                        }
                    }
                    store.ack(c.userId, ids);
                    JsonArray notes = a.getAsJsonArray("noticeIds");
                    if (notes != null) {
                        synchronized (store) {
                            for (JsonElement e : notes) {
                                try {
                                    Store.Notice n = store.notices.get(Integer.parseInt(e.getAsString()));
                                    if (n != null && n.userId == c.userId) n.read = true;
                                } catch (NumberFormatException ignored) {
                                }
                            }
                        }
                    }
                }
                return;
            }
            case "DIS":
                leave(c);
                c.userId = 0;
                return;
            default:
                if (a.has("touser") || a.has("togroup")) chatMessage(c, a);
        }
    }

    private void chatMessage(Conn c, JsonObject a) {
        Store.User poster = store.userByToken(s(a, "access_token"));
        if (poster == null || c.userId != poster.id || !String.valueOf(poster.id).equals(s(a, "poster"))) {
            JsonObject r = a.deepCopy();
            r.remove("access_token");
            r.addProperty("order", "MSG");
            r.addProperty("status", 100);
            c.sendEvent(r);
            return;
        }
        JsonObject ev = a.deepCopy();
        ev.remove("access_token");
        ev.addProperty("order", "MSG");
        Store.ChatMsg m = new Store.ChatMsg();
        m.messageId = Integer.toString(store.id());
        m.poster = poster.id;
        m.time = System.currentTimeMillis();
        ev.addProperty("messageId", m.messageId);
        ev.addProperty("time", m.time);
        List<Integer> to = new ArrayList<>();
        boolean refused = false;
        synchronized (store) {
            if (a.has("touser") && i(a, "touser") > 0) {
                m.touser = i(a, "touser");
                Store.User r = store.user(m.touser);
                if (r == null || r.blocks.contains(poster.id)) refused = true;
                else to.add(r.id);
            } else {
                m.togroup = i(a, "togroup");
                int kind = i(a, "userkind");
                Collection<Integer> members = null;
                if (kind == 3) {
                    Store.TalkGroup tg = store.talkGroups.get(m.togroup);
                    if (tg != null) members = tg.members;
                } else {
                    Store.Group g = store.groupByTalkId(m.togroup);
                    if (g == null) g = store.groups.get(m.togroup);
                    if (g != null) members = g.members;
                }
                if (members == null || !members.contains(poster.id)) refused = true;
                else for (int id : members) if (id != poster.id) to.add(id);
            }
            if (!refused) {
                ev.addProperty("status", 200);
                m.event = ev;
                store.chat.put(m.messageId, m);
                for (int id : to) store.queue(id, m.messageId);
            }
        }
        if (refused) {
            JsonObject r = ev.deepCopy();
            r.addProperty("status", 100);
            c.sendEvent(r);
            return;
        }
        // echo to the sender's sockets (marks the message sent), then push to the receivers
        for (Conn own : online.getOrDefault(poster.id, Set.of())) own.sendEvent(ev);
        for (int id : to) {
            for (Conn rc : online.getOrDefault(id, Set.of())) rc.sendEvent(ev);
        }
    }

    boolean isOnline(int userId) {
        return !online.getOrDefault(userId, Set.of()).isEmpty();
    }
}
