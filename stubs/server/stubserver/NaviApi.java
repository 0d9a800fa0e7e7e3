package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the map-data and location servers of the web navigation part (com.velsanix):
 * the version of a building's map data, the map data as a zip (its beacons.txt: one beacon a line,
 * "major minor x y floor", which the LocationSdk stand-in reads), and the device location header.
 * Buildings come from the "velsanix" key of data.json.
 */
public class NaviApi {
    private static final AtomicInteger headers = new AtomicInteger();

    public static void install(StubServer s) {
        s.route("/navi/mapdata/version/", ex -> {
            JSONObject building = building(s, last(ex));
            if (building == null) StubServer.send(ex, 404, "text/plain", "");
            else StubServer.send(ex, 200, "text/plain", building.getString("version"));
        });
        s.route("/navi/mapdata/zip/", ex -> {
            JSONObject building = building(s, last(ex));
            if (building == null) {
                StubServer.send(ex, 404, "text/plain", "");
                return;
            }
            byte[] zip = zip(building);
            ex.getResponseHeaders().set("Content-Type", "application/zip");
            ex.sendResponseHeaders(200, zip.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(zip);
            }
        });
        s.route("/navi/location/header", ex ->
                StubServer.send(ex, 200, "text/plain", "loc-" + headers.incrementAndGet()));
    }

    private static String last(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    static JSONObject building(StubServer s, String bdid) {
        JSONObject part = s.data.getJSONObject("velsanix");
        JSONArray buildings = part == null ? null : part.getJSONArray("buildings");
        for (int i = 0; buildings != null && i < buildings.size(); i++) {
            if (buildings.getJSONObject(i).getString("bdid").equals(bdid)) return buildings.getJSONObject(i);
        }
        return null;
    }

    static byte[] zip(JSONObject building) throws IOException {
        StringBuilder beacons = new StringBuilder();
        JSONArray list = building.getJSONArray("beacons");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject b = list.getJSONObject(i);
            beacons.append(b.getIntValue("major")).append(' ').append(b.getIntValue("minor")).append(' ')
                    .append(b.getDoubleValue("x")).append(' ').append(b.getDoubleValue("y")).append(' ')
                    .append(b.getIntValue("floor")).append('\n');
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("beacons.txt"));
            zip.write(beacons.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
