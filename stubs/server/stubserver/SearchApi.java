package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stands in for the hospital's place-search server of the map screens (com.brivavex.sdkmap
 * SearchManager: GET hospital/index.php/api/search/get_search_list). It answers {data: [{name, X, Y,
 * floor}]}: the named places ("model" lines) of every map the map server serves (the "norbetor" maps
 * of data.json); the app picks the ones whose name holds its keyword.
 */
public final class SearchApi {

    public static final String PATH = "/hospital/index.php/api/search/get_search_list";

    /** How many searches came, for a look by tests. */
    public static volatile int requests = 0;

    private SearchApi() {
    }

    public static void install(StubServer s) {
        JSONObject maps = s.data.getJSONObject("norbetor").getJSONObject("maps");
        s.route(PATH, ex -> {
            requests++;
            JSONArray places = new JSONArray();
            for (String mapId : maps.keySet()) {
                places.addAll(places(Paths.get("stubs/server").resolve(maps.getJSONObject(mapId).getString("file"))));
            }
            JSONObject reply = new JSONObject(true);
            reply.put("code", 0);
            reply.put("data", places);
            StubServer.send(ex, 200, "application/json;charset=UTF-8", reply.toJSONString());
        });
    }

    /** model <fid> <groupId> <type> <x> <y> <name> <ename> */
    private static JSONArray places(Path map) throws IOException {
        JSONArray places = new JSONArray();
        for (String line : Files.readAllLines(map, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f.length >= 7 && f[0].equals("model")) {
                JSONObject place = new JSONObject(true);
                place.put("name", f[6]);
                place.put("X", Double.parseDouble(f[4]));
                place.put("Y", Double.parseDouble(f[5]));
                place.put("floor", Integer.parseInt(f[2]));
                places.add(place);
            }
        }
        return places;
    }
}
