/*
 * Builds and caches, in a process-wide singleton, a map from floor number to named points with X
 * and Y read from a bundled JSON asset. getFloorMap calls loadFloorData while the map is null or
 * empty. loadFloorData reads its text through loadJson, which keeps the asset text in jsonCache so
 * that a repeated parse does not read the file again.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.text.TextUtils;

import com.brivavex.sdkmap.helpers.ResourceUtils;
import com.brivavex.sdkmap.model.MyModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloorDataManager {
    private static FloorDataManager instance;
    private HashMap<Integer, List<MyModel>> floorMap;
    private String jsonCache = "";

    private FloorDataManager() {
    }

    public static synchronized FloorDataManager getInstance() {
        if (instance == null) {
            instance = new FloorDataManager();
        }
        return instance;
    }

    /**
     * Rebuilds only when no map exists or the map is empty. A JSONException is printed and leaves
     * in place whatever floors were added before it.
     */
    public void loadFloorData(Context context){
        if (floorMap == null || floorMap.isEmpty()) {
            floorMap = new HashMap<>();
            try {
                JSONObject json = new JSONObject(loadJson(context));
                JSONArray arrays = json.optJSONArray("information");
                //loop array
                int floorSize = arrays == null ? 0 : arrays.length();
                for (int floorIndex = 0; floorIndex < floorSize; floorIndex++) {
                    JSONArray floorArray = arrays.optJSONArray(floorIndex);
                    List<MyModel> models = new ArrayList<>();
                    int arraySize = floorArray.length();
                    for (int i = 0; i < arraySize; i++) {
                        JSONObject modelJson = floorArray.getJSONObject(i);
                        // Through the opt getters, a missing X or Y reads as NaN, a missing name
                        // as an empty string and a missing floor as 0.
                        MyModel model = new MyModel();
                        model.name = modelJson.optString("name");
                        model.x = modelJson.optDouble("X");
                        model.y = modelJson.optDouble("Y");
                        model.groupId = modelJson.optInt("floor");
                        models.add(model);
                    }
                    // Floors are keyed from 1 by outer array position: [[a,b],[c]] gives {1:[a,b],
                    // 2:[c]}.
                    if (!floorMap.containsKey(floorIndex + 1)){
                        floorMap.put(floorIndex + 1, models);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public HashMap<Integer, List<MyModel>> getFloorMap(Context context) {
        if (floorMap == null || floorMap.isEmpty()){
            loadFloorData(context);
        }
        return floorMap;
    }
    public String loadJson(Context context){
        if (TextUtils.isEmpty(jsonCache)){
            jsonCache = ResourceUtils.readAssetText(context, "brivavex_lableData.json");
        }
        return jsonCache;
    }
}
