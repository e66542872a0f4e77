// Replacement server (stubs/server): the two WebSockets on one loopback port, told apart by path —
// /sync/socket (JSON text frames: authenticate, sync, downsync, progress, ack; pushes inbox and
// leaderboard) and /ping/sock (binary buffers.Socket.SocketMessage posts for topics).
package com.zalrotra.stubserver;

import static com.zalrotra.stubserver.J.*;

import buffers.PostsOuterClass;
import buffers.Socket;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

final class Sockets extends WebSocketServer {
    private final StubServer srv;
    private final CountDownLatch started = new CountDownLatch(1);

    /** What a connection is: which socket and whose. */
    static final class Conn { final boolean ping; final String user; Conn(boolean p, String u) { ping = p; user = u; } }

    Sockets(StubServer srv) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.srv = srv;
        setReuseAddr(true);
        setConnectionLostTimeout(60);
    }

    void begin() {
        start();
        try { if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("websocket server did not start"); }
        catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    @Override public void onStart() { started.countDown(); }

    static Map<String, String> query(String resource) {
        Map<String, String> q = new HashMap<>();
        String raw = URI.create("ws://h" + resource).getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) { int i = kv.indexOf('='); if (i > 0) q.put(kv.substring(0, i), StubServer.dec(kv.substring(i + 1))); }
        return q;
    }

    @Override
    public void onOpen(WebSocket c, ClientHandshake hs) {
        String res = c.getResourceDescriptor();
        Map<String, String> q = query(res);
        synchronized (srv.store) {
            if (res.startsWith("/sync/socket")) {
                JsonObject u = srv.store.userForToken(q.get("access_token"));
                boolean okUser = u != null && s(u, "refid").equals(q.get("userid"));
                if (!okUser) { send(c, o("event", "authenticate", "data", o("code", 403, "room", ""))); c.close(1008, "unauthenticated"); return; }
                if (srv.store.duplicate(s(u, "refid"), q.get("client_id"))) { send(c, o("event", "authenticate", "data", o("code", 409, "room", ""))); c.close(1008, "duplicate session"); return; }
                c.setAttachment(new Conn(false, s(u, "refid")));
                send(c, o("event", "authenticate", "data", o("code", 200, "room", "room-" + s(u, "refid"))));
                int unread = srv.store.unreadTotal(u);
                if (unread > 0) send(c, o("event", "inbox", "data", o("count", unread)));
            } else if (res.startsWith("/ping/sock")) {
                JsonObject aq = obj(parse(q.getOrDefault("_aq", "")));
                JsonObject u = srv.store.userForToken(s(aq, "acc"));
                if (u == null || (s(aq, "u") != null && !s(aq, "u").equals(s(u, "refid")))) { c.close(1008, "unauthenticated"); return; }
                c.setAttachment(new Conn(true, s(u, "refid")));
            } else c.close(1008, "unknown path");
        }
    }

    @Override
    public void onMessage(WebSocket c, String text) {
        Conn cn = c.getAttachment();
        if (cn == null || cn.ping) return;
        JsonObject m;
        try { m = obj(parse(text)); } catch (Exception e) { return; }
        boolean pushBoard = false;
        synchronized (srv.store) {
            JsonObject u = srv.store.user(cn.user);
            if (u == null) return;
            String ev = s(m, "event", "");
            switch (ev) {
                case "sync": {
                    JsonObject d = obj(m, "data");
                    srv.store.sync(u, d);
                    send(c, o("event", "sync", "data", o("status", "success", "packet_id", s(d, "packet_id"))));
                    pushBoard = true;
                    break;
                }
                case "downsync": send(c, o("event", "downsync", "data", srv.store.downsync(u, l(m, "data")))); break;
                case "progress": send(c, o("event", "progress", "data", srv.store.progress(u))); break;
                case "ack": {
                    JsonElement d = m.get("data");
                    srv.store.ack(u, d == null ? null : d.isJsonObject() ? s(d.getAsJsonObject(), "ack_id") : d.getAsString());
                    break;
                }
                case "program": send(c, o("event", "program", "data", srv.store.programsSince(u, 0))); break;
                default: break;
            }
        }
        if (pushBoard) { pushLeaderboard(); pushProgress(); }
    }

    @Override
    public void onMessage(WebSocket c, ByteBuffer bytes) {
        Conn cn = c.getAttachment();
        if (cn == null || !cn.ping) return;
        Socket.SocketMessage msg;
        try { msg = Socket.SocketMessage.parseFrom(bytes.array().length == bytes.remaining() ? bytes.array() : copy(bytes)); } catch (Exception e) { return; }
        if (msg.getEvt() != Socket.SocketMessage.Event.POST || msg.getSocketDataCase() != Socket.SocketMessage.SocketDataCase.POST) return;
        PostsOuterClass.Post p = msg.getPost();
        JsonObject stored;
        synchronized (srv.store) {
            JsonObject u = srv.store.user(cn.user);
            stored = u == null ? null : srv.store.addPost(u, msg.getTopic(), p.getId(), p.getBody(), p.getKind(), p.getLink(), p.getParent());
        }
        if (stored == null) {
            c.send(Socket.SocketMessage.newBuilder().setAck(p.getId()).setEvt(Socket.SocketMessage.Event.ERROR).setTopic(msg.getTopic())
                    .setErr(Socket.Error.newBuilder().setCode(403).setMsg("not a member of this topic")).build().toByteArray());
            return;
        }
        broadcastPost(msg.getTopic(), stored);
    }

    private static byte[] copy(ByteBuffer b) { byte[] a = new byte[b.remaining()]; b.get(a); return a; }

    /** Sends a new or deleted post to every connected member of its topic, the sender included. */
    void broadcastPost(String tid, JsonObject post) {
        byte[] out;
        synchronized (srv.store) {
            out = Socket.SocketMessage.newBuilder().setAck(s(post, "id")).setEvt(Socket.SocketMessage.Event.POST).setTopic(tid)
                    .setPost(srv.postMsg(post)).build().toByteArray();
            JsonObject t = srv.store.topic(tid);
            for (WebSocket c : getConnections()) {
                Conn cn = c.getAttachment();
                if (cn != null && cn.ping && t != null && J.contains(arr(t, "members"), cn.user) && c.isOpen()) c.send(out);
            }
        }
    }

    void pushLeaderboard() {
        synchronized (srv.store) {
            JsonObject msg = o("event", "leaderboard", "data", o("board", srv.store.leaderboard()));
            for (WebSocket c : getConnections()) { Conn cn = c.getAttachment(); if (cn != null && !cn.ping && c.isOpen()) send(c, msg); }
        }
    }

    /** After a sync the programs' participant counts change: each connected user gets those of their programs. */
    void pushProgress() {
        synchronized (srv.store) {
            for (WebSocket c : getConnections()) {
                Conn cn = c.getAttachment();
                JsonObject u = cn == null || cn.ping ? null : srv.store.user(cn.user);
                if (u != null && c.isOpen()) send(c, o("event", "progress", "data", srv.store.progress(u)));
            }
        }
    }

    void pushInbox(String userRefid) {
        synchronized (srv.store) {
            JsonObject u = srv.store.user(userRefid);
            if (u == null) return;
            JsonObject msg = o("event", "inbox", "data", o("count", srv.store.unreadTotal(u)));
            for (WebSocket c : getConnections()) { Conn cn = c.getAttachment(); if (cn != null && !cn.ping && userRefid.equals(cn.user) && c.isOpen()) send(c, msg); }
        }
    }

    private static void send(WebSocket c, JsonObject o) { if (c.isOpen()) c.send(o.toString()); }

    @Override public void onClose(WebSocket c, int code, String reason, boolean remote) { }

    @Override public void onError(WebSocket c, Exception ex) { if (c == null) started.countDown(); }
}
