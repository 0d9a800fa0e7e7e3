/*
 * Keeps one shared instance that filters places by a name keyword, either in a server JSON reply
 * or in the per-floor place lists FloorDataManager holds. init must run before searchLocal can use
 * the loaded data. Both paths use the same matches test, so a null or empty keyword always gives
 * an empty list.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;

import com.brivavex.sdkmap.model.MyModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the places whose name holds a keyword: in the list the search server returns, or in the
 * app's own place data (FloorDataManager, asset brivavex_lableData.json). Both lists carry places
 * as {name, X, Y, floor}.
 */
public class PlaceFinder {
    private static PlaceFinder instance;

    private PlaceFinder() {
    }

    /**
     * Synchronized so that two threads calling at once still get the same single instance.
     */
    public static synchronized PlaceFinder getInstance() {
        if (instance == null) {
            instance = new PlaceFinder();
        }
        return instance;
    }

    /**
     * Loads the app's place data once.
     */
    public void init(Context context) {
        FloorDataManager.getInstance().loadFloorData(context.getApplicationContext());
    }

    /**
     * The places of the server's answer ({data: [{name, X, Y, floor}]}) whose name holds keyword.
     */
    public List<MyModel> parseResponse(JSONObject response, String keyword) {
        List<MyModel> models = new ArrayList<>();
        JSONArray data = response.optJSONArray("data");
        // A missing or non-array "data" counts as zero places, so the result is an empty list
        // rather than an error.
        int size = data == null ? 0 : data.length();
        for (int i = 0; i < size; i++) {
            JSONObject place = data.optJSONObject(i);
            if (place == null) {
                continue;
            }
            MyModel model = new MyModel();
            model.name = place.optString("name");
            // optDouble gives NaN and optInt gives 0 when a key is absent, so a place without
            // coordinates or floor is still built and kept if its name matches.
            model.x = place.optDouble("X");
            model.y = place.optDouble("Y");
            model.groupId = place.optInt("floor");
            if (matches(model, keyword)) {
                models.add(model);
            }
        }
        return models;
    }

    /**
     * The app's own places whose name holds keyword, floor by floor.
     */
    public List<MyModel> searchLocal(Context context, String keyword) {
        List<MyModel> models = new ArrayList<>();
        // Results follow the map's values() order, then the order of each floor's list.
        for (List<MyModel> floor : FloorDataManager.getInstance().getFloorMap(context).values()) {
            for (MyModel model : floor) {
                if (matches(model, keyword)) {
                    models.add(model);
                }
            }
        }
        return models;
    }

    /**
     * Case-sensitive substring test: keyword "Gate" matches "Gate 3" but not "gate 3".
     */
    private static boolean matches(MyModel model, String keyword) {
        return keyword != null && !keyword.isEmpty() && model.name != null && model.name.contains(keyword);
    }
}
