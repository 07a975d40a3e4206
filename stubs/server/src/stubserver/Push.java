// Stand-in for the push server the app's PushProxy talks to: SMSP frames over TCP. The client opens
// with the ASCII "smsp0001", then each frame is cmd u16 | header length u16 | header JSON |
// body length u32 | body, big-endian. Subscriptions are keyed by the app key and the login token;
// notices and chat messages go to every live subscription of their user and wait in the user's
// outbox until a DELIVER_ACK takes them off, so a client that subscribes later still gets them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class Push {
    static final int INIT = 0x0001, INIT_ACK = 0x0002, HEARTBEAT = 0x0011, EXIT = 0x00F1;
    static final int SUBSCRIBE = 0x0401, SUBSCRIBE_ACK = 0x0402, UNSUBSCRIBE = 0x0411, UNSUBSCRIBE_ACK = 0x0412;
    static final int SUBMIT = 0x3001, SUBMIT_ACK = 0x3002, DELIVER = 0x30F1, DELIVER_ACK = 0x30F2;
    private static final String HEAD = "smsp0001";

    private final StubServer server;
    private final ServerSocket socket;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    /** sub_id -> subscription. */
    private final Map<String, Sub> subs = new ConcurrentHashMap<>();
    /** user id -> frames delivered and not yet acknowledged. */
    private final Map<Long, List<Pending>> outbox = new ConcurrentHashMap<>();
    private int downSeq;
    private volatile boolean running = true;

    private static final class Sub {
        final String id;
        final String appkey;
        final String token;
        final long uid;
        final Conn conn;

        Sub(String id, String appkey, String token, long uid, Conn conn) {
            this.id = id;
            this.appkey = appkey;
            this.token = token;
            this.uid = uid;
            this.conn = conn;
        }
    }

    private static final class Pending {
        final int downSeq;
        final JsonObject header;
        final byte[] body;

        Pending(int downSeq, JsonObject header, byte[] body) {
            this.downSeq = downSeq;
            this.header = header;
            this.body = body;
        }
    }

    Push(StubServer server, int port) throws IOException {
        this.server = server;
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    int port() {
        return socket.getLocalPort();
    }

    void start() {
        Thread t = new Thread(() -> {
            while (running) {
                try {
                    Conn c = new Conn(socket.accept());
                    conns.add(c);
                    Thread reader = new Thread(c, "stubserver-push-conn");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    if (running) {
                        StubServer.log("push accept failed: " + e);
                    }
                }
            }
        }, "stubserver-push");
        t.setDaemon(true);
        t.start();
    }

    void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) {
            c.close();
        }
    }

    /** Sends a notice {"kind","data"} to the user; returns how many live subscriptions got it. */
    int notify(long uid, String kind, JsonElement data) {
        JsonObject body = Db.o("kind", kind, "data", data);
        return deliver(uid, body, 0);
    }

    /** Puts a body in the user's outbox and sends it to each live subscription of the user. */
    synchronized int deliver(long uid, JsonObject body, long fromUid) {
        JsonObject header = Db.o("down_seq", ++downSeq, "timestamp", System.currentTimeMillis(),
                "contentType", "text/plain");
        if (fromUid > 0) {
            header.addProperty("uid", fromUid);
        }
        Pending p = new Pending(downSeq, header, body.toString().getBytes(StandardCharsets.UTF_8));
        outbox.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(p);
        StubServer.log("push to user " + uid + ": " + body);
        int sent = 0;
        for (Sub s : subs.values()) {
            if (s.uid == uid && s.conn.send(DELIVER, withSub(p.header, s), p.body)) {
                sent++;
            }
        }
        return sent;
    }

    private static JsonObject withSub(JsonObject header, Sub s) {
        JsonObject h = header.deepCopy();
        h.addProperty("sub_id", s.id);
        return h;
    }

    /** One client connection; its thread reads frames and answers them. */
    private final class Conn implements Runnable {
        private final Socket s;
        private DataOutputStream out;
        private int heartbeat = 60;

        Conn(Socket s) {
            this.s = s;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                out = new DataOutputStream(s.getOutputStream());
                byte[] head = new byte[HEAD.length()];
                in.readFully(head);
                if (!HEAD.equals(new String(head, StandardCharsets.US_ASCII))) {
                    StubServer.log("push: bad protocol head, closing");
                    return;
                }
                boolean probed = false;
                while (running) {
                    s.setSoTimeout(heartbeat * 1500);
                    int cmd;
                    try {
                        cmd = in.readUnsignedShort();
                    } catch (SocketTimeoutException e) {
                        // Quiet past 1.5 heartbeats: ask once for a heartbeat, then give up.
                        if (probed) {
                            return;
                        }
                        probed = true;
                        send(HEARTBEAT, null, new byte[0]);
                        continue;
                    }
                    probed = false;
                    byte[] header = new byte[in.readUnsignedShort()];
                    in.readFully(header);
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    frame(cmd, header.length == 0 ? new JsonObject() : parse(header).getAsJsonObject(), body);
                }
            } catch (EOFException e) {
                // client closed
            } catch (IOException | RuntimeException e) {
                if (running) {
                    StubServer.log("push connection ended: " + e);
                }
            } finally {
                close();
            }
        }

        private void frame(int cmd, JsonObject header, byte[] body) {
            switch (cmd) {
                case INIT:
                    JsonObject auth = parse(body).getAsJsonObject();
                    heartbeat = auth.has("heartbeat") ? Math.max(5, auth.get("heartbeat").getAsInt()) : 60;
                    send(INIT_ACK, null, Db.o("result", 200, "heartbeat", heartbeat).toString().getBytes(StandardCharsets.UTF_8));
                    break;
                case HEARTBEAT:
                    break;
                case SUBSCRIBE:
                    for (JsonElement e : parse(body).getAsJsonArray()) {
                        subscribe(e.getAsJsonObject());
                    }
                    break;
                case UNSUBSCRIBE:
                    JsonArray gone = new JsonArray();
                    for (JsonElement e : parse(body).getAsJsonObject().getAsJsonArray("sub_ids")) {
                        Sub sub = subs.get(e.getAsString());
                        if (sub != null && sub.conn == this) {
                            subs.remove(sub.id);
                            gone.add(sub.id);
                        }
                    }
                    send(UNSUBSCRIBE_ACK, null, Db.o("result", 200, "sub_ids", gone).toString().getBytes(StandardCharsets.UTF_8));
                    break;
                case SUBMIT:
                    submit(header, body);
                    break;
                case DELIVER_ACK:
                    int seq = header.has("down_seq") ? header.get("down_seq").getAsInt() : -1;
                    for (Sub sub : subs.values()) {
                        if (sub.conn == this) {
                            List<Pending> box = outbox.get(sub.uid);
                            if (box != null) {
                                box.removeIf(p -> p.downSeq == seq);
                            }
                        }
                    }
                    break;
                case EXIT:
                    close();
                    break;
                default:
                    StubServer.log("push: unknown command 0x" + Integer.toHexString(cmd));
            }
        }

        /** A subscription needs the app key the server knows and a live login token. */
        private void subscribe(JsonObject req) {
            String appkey = Db.s(req, "appkey");
            String token = Db.s(req, "token");
            JsonObject ack = Db.o("appkey", appkey, "token", token, "business_group", req.get("business_group"));
            JsonObject session;
            synchronized (server.db) {
                session = server.api.session(token);
            }
            String known = Db.s(server.db.config, "push_appkey");
            if (session == null || appkey == null || !appkey.equals(known)) {
                ack.addProperty("result", 401);
                ack.addProperty("error_info", session == null ? "invalid token" : "unknown appkey");
                send(SUBSCRIBE_ACK, null, ack.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            long uid = Db.l(session, "user_id");
            for (Iterator<Sub> it = subs.values().iterator(); it.hasNext(); ) {
                Sub old = it.next();
                if (old.conn == this && appkey.equals(old.appkey) && token.equals(old.token)) {
                    it.remove();
                }
            }
            Sub sub = new Sub(Long.toHexString(System.nanoTime()) + Integer.toHexString(StubServer.RANDOM.nextInt(0xffff)),
                    appkey, token, uid, this);
            subs.put(sub.id, sub);
            ack.addProperty("result", 200);
            ack.addProperty("sub_id", sub.id);
            send(SUBSCRIBE_ACK, null, ack.toString().getBytes(StandardCharsets.UTF_8));
            StubServer.log("push: user " + uid + " subscribed as " + sub.id);
            List<Pending> box = outbox.get(uid);
            if (box != null) {
                for (Pending p : box) {
                    send(DELIVER, withSub(p.header, sub), p.body);
                }
            }
        }

        /** A chat message: body is u16 length | {"id":[receivers]} | u32 length | message. */
        private void submit(JsonObject header, byte[] body) {
            Sub sub = header.has("sub_id") ? subs.get(header.get("sub_id").getAsString()) : null;
            JsonObject ack = Db.o("up_seq", header.get("up_seq"), "timestamp", System.currentTimeMillis());
            int result = 200;
            if (sub == null || sub.conn != this) {
                result = 401;
            } else {
                ack.addProperty("sub_id", sub.id);
                try {
                    int rlen = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
                    JsonObject receivers = parse(copy(body, 2, rlen)).getAsJsonObject();
                    int pos = 2 + rlen;
                    int mlen = ((body[pos] & 0xff) << 24) | ((body[pos + 1] & 0xff) << 16)
                            | ((body[pos + 2] & 0xff) << 8) | (body[pos + 3] & 0xff);
                    JsonObject message = parse(copy(body, pos + 4, mlen)).getAsJsonObject();
                    List<Long> to = new ArrayList<>();
                    for (JsonElement id : receivers.getAsJsonArray("id")) {
                        to.add(id.getAsLong());
                    }
                    synchronized (server.db) {
                        server.api.chatStore(sub.uid, message, to);
                    }
                } catch (RuntimeException e) {
                    result = 400;
                }
            }
            send(SUBMIT_ACK, ack, Db.o("result", result).toString().getBytes(StandardCharsets.UTF_8));
        }

        synchronized boolean send(int cmd, JsonObject header, byte[] body) {
            if (out == null || s.isClosed()) {
                return false;
            }
            try {
                byte[] h = header == null ? new byte[0] : header.toString().getBytes(StandardCharsets.UTF_8);
                out.writeShort(cmd);
                out.writeShort(h.length);
                out.write(h);
                out.writeInt(body.length);
                out.write(body);
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            conns.remove(this);
            subs.values().removeIf(sub -> sub.conn == this);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static JsonElement parse(byte[] b) {
        return JsonParser.parseString(new String(b, StandardCharsets.UTF_8));
    }

    private static byte[] copy(byte[] b, int from, int len) {
        byte[] c = new byte[len];
        System.arraycopy(b, from, c, 0, len);
        return c;
    }
}
