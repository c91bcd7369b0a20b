package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stands in for the Firebase Realtime Database that holds each previewed app's live configuration
 * (the app's FirebaseService listens to the URL the app list gives it, with the legacy Firebase
 * client). JDK only: a WebSocket server on 127.0.0.1 that speaks the part of the database's wire
 * protocol a read-only listener uses: the handshake, stats, listen ("q") and unlisten ("n"). A
 * listen is answered with the value at its path in the tree read from realtime.json, or, for a
 * device's billing node (billing/BUNDLE/DEVICE), with the node the backend computes from the
 * device owner's transactions, sent again after each backend request; writes are refused
 * (permission_denied).
 */
final class StubRealtimeDatabase {

    private final ServerSocket socket;
    private final Map<String, Object> tree;
    /** The billing node of a device id, computed by the backend from its transactions. */
    private final Function<String, Object> billing;
    /** The open listens on billing nodes (path to the connection), sent again by refresh. */
    private final Map<String, OutputStream> billingListens = new ConcurrentHashMap<>();

    StubRealtimeDatabase(int port, Map<String, Object> tree, Function<String, Object> billing) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.tree = tree;
        this.billing = billing;
        Thread accept = new Thread(this::acceptLoop, "stub-rtdb");
        accept.setDaemon(true);
        accept.start();
    }

    String url() { return "http://127.0.0.1:" + socket.getLocalPort(); }

    void stop() {
        try { socket.close(); } catch (IOException ignored) { }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "stub-rtdb-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket c = s) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String key = null;
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept(key) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            send(out, Json.obj("t", "c", "d", Json.obj("t", "h", "d",
                    Json.obj("ts", System.currentTimeMillis(), "v", "5", "h", "127.0.0.1:" + socket.getLocalPort(), "s", "stub"))));
            for (String text; (text = readText(in, out)) != null; ) {
                if (text.startsWith("{")) answer(out, Json.object(text));
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Answers one data message: {"t":"d","d":{"r":N,"a":ACTION,"b":BODY}}. */
    private void answer(OutputStream out, Map<String, Object> msg) throws IOException {
        Map<String, Object> d = Json.object(Json.write(msg.get("d")));
        Object r = d.get("r");
        String action = String.valueOf(d.get("a"));
        Map<String, Object> body = Json.object(Json.write(d.get("b")));
        String status = "ok";
        if (action.equals("q")) {
            String path = String.valueOf(body.get("p"));
            if (path.matches("/?billing/[^/]+/[^/]+")) billingListens.put(path, out);
            send(out, Json.obj("t", "d", "d", Json.obj("a", "d", "b", Json.obj("p", path, "d", valueAt(path)))));
        } else if (action.equals("n")) {
            billingListens.remove(String.valueOf(body.get("p")));
        } else if (!action.equals("s")) {
            status = "permission_denied";
        }
        if (r != null) {
            send(out, Json.obj("t", "d", "d", Json.obj("r", r, "b", Json.obj("s", status, "d", new LinkedHashMap<>()))));
        }
    }

    /** Sends each billing listen its node again, as the backend's transactions may have changed. */
    void refresh() {
        for (Map.Entry<String, OutputStream> listen : billingListens.entrySet()) {
            try {
                send(listen.getValue(), Json.obj("t", "d", "d", Json.obj("a", "d", "b", Json.obj("p", listen.getKey(), "d", valueAt(listen.getKey())))));
            } catch (IOException e) {
                billingListens.remove(listen.getKey());
            }
        }
    }

    private Object valueAt(String path) {
        if (path.matches("/?billing/[^/]+/[^/]+")) return billing.apply(path.substring(path.lastIndexOf('/') + 1));
        Object node = tree;
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    private static String accept(String key) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] digest = sha1.digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int ch; (ch = in.read()) != '\n'; ) {
            if (ch < 0) throw new IOException("closed");
            if (ch != '\r') b.append((char) ch);
        }
        return b.toString();
    }

    /** Reads the next text message (joining continuation frames); answers pings; null on close. */
    private static String readText(DataInputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.read();
            if (b0 < 0) return null;
            int b1 = in.readUnsignedByte();
            long len = b1 & 0x7f;
            if (len == 126) len = in.readUnsignedShort();
            else if (len == 127) len = in.readLong();
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) in.readFully(mask);
            byte[] payload = new byte[(int) len];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
            int opcode = b0 & 0x0f;
            if (opcode == 8) return null;
            if (opcode == 9) {
                frame(out, 0x8a, payload);
                continue;
            }
            message.write(payload);
            if ((b0 & 0x80) != 0) return message.toString(StandardCharsets.UTF_8);
        }
    }

    private static void send(OutputStream out, Object message) throws IOException {
        frame(out, 0x81, Json.write(message).getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized void frame(OutputStream out, int head, byte[] payload) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(head);
        if (payload.length < 126) {
            f.write(payload.length);
        } else if (payload.length < 65536) {
            f.write(126);
            f.write(payload.length >> 8);
            f.write(payload.length);
        } else {
            f.write(127);
            for (int i = 7; i >= 0; i--) f.write((int) ((long) payload.length >> (8 * i)));
        }
        f.write(payload);
        out.write(f.toByteArray());
        out.flush();
    }
}
