package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the map SDK's data servers (com.norbetor.android.data): the map cloud
 * (FMCloud/sdk/check, FMCloud/sdk/recentVersion/{mapId}, FMCloud/sdk/auth/downMaps) and the theme
 * host (theme/{themeId}.zip, ranged). Maps and themes are the plain files named under "norbetor"
 * in data.json, relative to stubs/server/; a map's version is its dataVersion there. The check is
 * the SDK's licence server: this stand-in holds no licence, so it refuses every check (403 with
 * error_code 2069 when no keyValue is sent, 2062 for any key) and logs the refusal.
 */
public class MapApi {

    private static final Path DIR = Paths.get("stubs/server");

    public static void install(StubServer s) {
        JSONObject seed = s.data.getJSONObject("norbetor");
        JSONObject maps = seed.getJSONObject("maps");
        JSONObject themes = seed.getJSONObject("themes");
        s.route("/FMCloud/sdk/check", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            int code = query != null && query.matches("(.*&)?keyValue=[^&]+.*") ? 2062 : 2069;
            System.out.println("map licence check refused: " + code + " (" + query + ")");
            send(ex, 403, error(code));
        });
        s.route("/FMCloud/sdk/recentVersion/", ex -> {
            String mapId = ex.getRequestURI().getPath().substring("/FMCloud/sdk/recentVersion/".length());
            JSONObject map = maps.getJSONObject(mapId);
            if (map == null) {
                send(ex, 404, error(2063));
                return;
            }
            JSONObject r = ok();
            r.put("dataVersion", map.getIntValue("dataVersion"));
            send(ex, 200, r);
        });
        s.route("/FMCloud/sdk/auth/downMaps", ex -> {
            JSONObject req = JSON.parseObject(StubServer.body(ex));
            JSONObject map = req == null ? null : maps.getJSONObject(req.getString("mapId"));
            if (map == null) {
                send(ex, 404, error(2063));
                return;
            }
            sendBytes(ex, 200, "application/octet-stream", Files.readAllBytes(DIR.resolve(map.getString("file"))), null);
        });
        s.route("/theme/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/theme/".length());
            String themeId = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
            String file = themes.getString(themeId);
            if (file == null) {
                send(ex, 404, error(21));
                return;
            }
            byte[] zip = zip(themeId + ".theme", Files.readAllBytes(DIR.resolve(file)));
            sendBytes(ex, 200, "application/zip", zip, ex.getRequestHeaders().getFirst("Range"));
        });
    }

    private static JSONObject ok() {
        JSONObject r = new JSONObject(true);
        r.put("success", true);
        return r;
    }

    private static JSONObject error(int code) {
        JSONObject r = new JSONObject(true);
        r.put("success", false);
        r.put("error_code", code);
        return r;
    }

    private static byte[] zip(String entry, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            z.putNextEntry(new ZipEntry(entry));
            z.write(content);
            z.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange ex, int status, JSONObject body) throws IOException {
        StubServer.send(ex, status, "application/json;charset=UTF-8", body.toJSONString());
    }

    /** Sends bytes; a "bytes=N-" range gets the rest from N as 206, or 416 past the end. */
    private static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes, String range) throws IOException {
        int from = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= bytes.length) {
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            status = 206;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, from, bytes.length - from);
        }
    }
}
