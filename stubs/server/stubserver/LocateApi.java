package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the servers of the indoor-positioning SDK com.altetor.sdk:
 * - the region-push token server (POST /getAccessToken, /refreshAccessToken): it checks the
 *   licence it is sent and always refuses it, since this stand-in holds no licence;
 * - the region-push websocket (ws on the stubs port + 1, path /websocket/sdkrail): it reads the
 *   subscription, finds no token it issued, answers the error and drops the connection;
 * - the locate-data server (/LocateSDK/BuildJudgeDatas and /LocateSDK/IndoorLocateDatas): type tN
 *   with N odd is the zip of the data (Range requests served), N+1 its md5;
 * - the position upload (/sdk/pushOnlineLocations), kept in memory.
 * The data files come from the "altetor" key of data.json: "buildingjudge" holds the lines of
 * buildingjudge.jsbj, "buildings" the lines of each building's &lt;id&gt;.jslp.
 */
public final class LocateApi {

    public static final String PUSH_PATH = "/websocket/sdkrail";

    /** How many token requests came, for a look by tests. */
    public static volatile int tokenRequests = 0;
    /** Subscriptions received on the websocket. */
    public static final List<JSONObject> subscriptions = Collections.synchronizedList(new ArrayList<>());
    /** Uploaded positions. */
    public static final List<String> uploads = Collections.synchronizedList(new ArrayList<>());
    /** The data downloads that asked for a range: path and Range header. */
    public static final List<String> ranges = Collections.synchronizedList(new ArrayList<>());

    private LocateApi() {
    }

    public static void install(StubServer s) {
        JSONObject data = s.data.getJSONObject("altetor");
        final JSONObject altetor = data == null ? new JSONObject() : data;
        s.route("/getAccessToken", ex -> token(ex, "licence", 1060003, "licence\u9519\u8bef"));
        s.route("/refreshAccessToken", ex -> token(ex, "refreshToken", 1060005, "\u5237\u65b0Token\u53c2\u6570\u9519\u8bef"));
        s.route("/LocateSDK/BuildJudgeDatas", ex -> locateData(ex, altetor, true));
        s.route("/LocateSDK/IndoorLocateDatas", ex -> locateData(ex, altetor, false));
        s.route("/sdk/pushOnlineLocations", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            uploads.add(query == null ? "" : URLDecoder.decode(query, "UTF-8"));
            StubServer.send(ex, 200, "application/json;charset=UTF-8", "{\"errorCode\":0}");
        });
        startPush(s.port() + 1);
    }

    /** The token server: a missing parameter is 1060001, anything else the refusal given. */
    private static void token(HttpExchange ex, String param, int refusal, String message) throws IOException {
        tokenRequests++;
        String value = form(StubServer.body(ex)).get(param);
        JSONObject reply = new JSONObject(true);
        if (value == null || value.isEmpty()) {
            reply.put("errorCode", 1060001);
            reply.put("errorMsg", "\u53c2\u6570\u9519\u8bef");
        } else {
            reply.put("errorCode", refusal);
            reply.put("errorMsg", message);
        }
        StubServer.send(ex, 200, "application/json;charset=UTF-8", reply.toJSONString());
    }

    private static void locateData(HttpExchange ex, JSONObject altetor, boolean judge) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String type = q.get("type");
        String id = q.get("id");
        int n;
        try {
            n = Integer.parseInt(type.substring(1));
        } catch (Exception e) {
            StubServer.send(ex, 400, "text/plain", "bad type");
            return;
        }
        byte[] zip;
        if (judge) {
            zip = zip("buildingjudge.jsbj", altetor.getJSONArray("buildingjudge"));
        } else {
            JSONObject buildings = altetor.getJSONObject("buildings");
            JSONArray lines = buildings == null || id == null ? null : buildings.getJSONArray(id);
            zip = lines == null ? null : zip(id + ".jslp", lines);
        }
        if (zip == null) {
            StubServer.send(ex, 404, "text/plain", "no locate data for " + id);
            return;
        }
        if (n % 2 == 0) {
            JSONObject reply = new JSONObject(true);
            reply.put("md5", md5(zip));
            StubServer.send(ex, 200, "application/json;charset=UTF-8", reply.toJSONString());
            return;
        }
        sendRange(ex, zip);
    }

    /** The whole file, or the part a "Range: bytes=a-b" asks for. */
    private static void sendRange(HttpExchange ex, byte[] file) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        int to = file.length - 1;
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            ranges.add(ex.getRequestURI().getPath() + " " + range);
            String[] ends = range.substring(6).split("-", -1);
            from = Integer.parseInt(ends[0].trim());
            if (ends.length > 1 && !ends[1].trim().isEmpty()) {
                to = Math.min(to, Integer.parseInt(ends[1].trim()));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(file, from, to - from + 1);
            }
        } catch (IOException e) {
            // the client read only the headers (the size check) and went away
        }
    }

    /** A zip of one text file; fixed entry times keep its bytes, so its md5, the same. */
    private static byte[] zip(String name, JSONArray lines) throws IOException {
        if (lines == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            text.append(lines.getString(i)).append('\n');
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry(name);
            entry.setTime(0L);
            zip.putNextEntry(entry);
            zip.write(text.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /**
     * Starts the push websocket on the port given and waits until it listens. One runs a port in the JVM: a stubs
     * server started again (also from another class loader, as each Robolectric sandbox has its own) first stops
     * the one before, found through the system properties, which all class loaders share.
     */
    private static void startPush(int port) {
        String key = "stubserver.LocateApi.push:" + port;
        Object before = System.getProperties().get(key);
        if (before instanceof AutoCloseable) {
            try {
                ((AutoCloseable) before).close();
            } catch (Exception e) {
                // it was stopping anyway
            }
        }
        PushServer push = new PushServer(port);
        push.setReuseAddr(true);
        // run on a daemon thread (its workers inherit that) so that it never holds the JVM open
        Thread thread = new Thread(push, "altetor-push");
        thread.setDaemon(true);
        thread.start();
        System.getProperties().put(key, (AutoCloseable) () -> push.stop(1000));
        try {
            push.started.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The region-push websocket: no token was ever issued, so every subscription is refused. */
    private static final class PushServer extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        PushServer(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            if (!PUSH_PATH.equals(handshake.getResourceDescriptor())) {
                conn.close(1008, "no such path: " + handshake.getResourceDescriptor());
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JSONObject subscription;
            try {
                subscription = JSON.parseObject(message);
            } catch (Exception e) {
                subscription = null;
            }
            if (subscription != null) {
                subscriptions.add(subscription);
            }
            JSONObject reply = new JSONObject(true);
            if (subscription == null || subscription.getString("accessToken") == null
                    || subscription.getString("accessToken").isEmpty()) {
                reply.put("errorCode", 1060001);
                reply.put("errorMsg", "\u53c2\u6570\u9519\u8bef");
            } else {
                reply.put("errorCode", 1060006);
                reply.put("errorMsg", "accessToken\u65e0\u6548");
            }
            conn.send(reply.toJSONString());
            conn.close(1008, reply.getString("errorMsg"));
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
