package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the servers the app calls (the hospital's funcode service and the IM, map,
 * locate and push servers), on loopback. State lives in memory, seeded from
 * data.json beside this file. Start: {@code StubServer.start(port)} or {@code main [port]}.
 */
public class StubServer {

    /** The port of the manifest's server_address setting. */
    public static final int DEFAULT_PORT = 18766;
    /** Where the hospital's funcodes are posted: server_address + this + funcode. */
    public static final String FUNCODE_PATH = "/hosws/services/f/";

    /** Answers one funcode: the args of the request, the whole request; returns the reply. */
    public interface Api {
        JSONObject call(JSONObject args, JSONObject request) throws Exception;
    }

    public final JSONObject data;
    private final HttpServer http;
    private final Map<String, Api> funcodes = new HashMap<>();

    private StubServer(int port, JSONObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(FUNCODE_PATH, this::funcode);
        http.createContext("/", ex -> send(ex, 404, "text/plain", "no such path: " + ex.getRequestURI()));
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port, JSON.parseObject(new String(
                Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)));
        // the answers of each server or group of funcodes
        NaviApi.install(s);
        HospitalApi.install(s);
        LocateApi.install(s);
        MapApi.install(s);
        ImApi.install(s);
        SearchApi.install(s);
        AccountApi.install(s);
        RegistrationApi.install(s);
        ReportApi.install(s);
        BillApi.install(s);
        ServiceApi.install(s);
        AreaApi.install(s);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Registers the answer of one funcode. */
    public void funcode(String code, Api api) {
        funcodes.put(code, api);
    }

    /** Registers a handler for a path of another server that this one stands in for. */
    public void route(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** The reply shape of the hospital server. */
    public static JSONObject reply(String code, Object data, String messageOut) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("data", data);
        r.put("messageOut", messageOut);
        return r;
    }

    public static JSONObject ok(Object data) {
        return reply("0", data, "成功");
    }

    public static JSONObject fail(String messageOut) {
        return reply("1", null, messageOut);
    }

    private void funcode(HttpExchange ex) throws IOException {
        String code = ex.getRequestURI().getPath().substring(FUNCODE_PATH.length());
        JSONObject reply;
        try {
            JSONObject request = JSON.parseObject(body(ex));
            if (request == null) request = new JSONObject();
            JSONObject args = request.getJSONObject("args");
            Api api = funcodes.get(code);
            HospitalApi hospital = Store.api(this, HospitalApi.class);
            if (api == null) {
                reply = reply("404", null, "unknown funcode " + code);
            } else {
                synchronized (this) { // a funcode other than the token's own answers 501 to a token not handed out
                    reply = !"100102".equals(code) && hospital != null && !hospital.knows(request.getString("captcha"))
                            ? reply("501", null, "token无效，请重新获取") : api.call(args == null ? new JSONObject() : args, request);
                }
            }
        } catch (Exception e) {
            reply = reply("500", null, String.valueOf(e));
        }
        send(ex, 200, "application/json;charset=UTF-8", reply.toJSONString());
    }

    public static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static void sendBytes(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stubs server on 127.0.0.1:" + s.port());
    }
}
