/*
 * Loads two lists of labelled items from a bundled JSON array, caches them in a process-wide
 * singleton, and maps names and keywords to drawable ids. The first iconIds.length entries become
 * label items with fixed icons. The rest become extra items, each with a fixed icon chosen by
 * offset and a list of sub-strings. getLabelItems and getExtraItems call loadData only while their
 * list is null or empty, and loadData reads through loadJson, which keeps the asset text in
 * jsonCache.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.text.TextUtils;

import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.helpers.ResourceUtils;
import com.brivavex.sdkmap.model.ListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelDataManager {
    private static LabelDataManager instance;
    private List<ListItem> labelItems;
    private List<ListItem> extraItems;
    /**
     * Icons for label items, matched to JSON entries by index; the length of this array decides
     * how many entries become label items.
     */
    private  int[] iconIds = {R.drawable.icon_registered, R.drawable.icon_report, R.drawable.icon_reservationcenter,
            R.drawable.icon_comprehensivereception, R.drawable.icon_medical, R.drawable.icon_takethemedicine,
            R.drawable.icon_bathroom, R.drawable.icon_outpatientserviceoffice};
    /**
     * Parallel to mapNames: the icon at index i belongs to the name at index i, so both arrays
     * must keep the same order and length.
     */
    private int[] mapIconIds = {R.drawable.comprehensive_reception, R.drawable.reservation_centre, R.drawable.one_north_door,
            R.drawable.two_north_door, R.drawable.three_north_door, R.drawable.four_north_door, R.drawable.examination_process};
    private String[] mapNames = {"comprehensive_reception", "reservation_centre", "one_north_door", "two_north_door",
            "three_north_door", "four_north_door", "examination_process"};
    private String jsonCache = "";

    private LabelDataManager() {
    }

    public static synchronized LabelDataManager getInstance() {
        if (instance == null) {
            instance = new LabelDataManager();
        }
        return instance;
    }

    /**
     * Linear scan by exact name. An unknown name returns 0, which is never a valid resource id.
     */
    public int getMapIconId(String name) {
        int length = mapNames.length;
        for (int i = 0; i < length; i++) {
            if (mapNames[i].equals(name)) {
                return mapIconIds[i];
            }
        }
        return 0;
    }

    /**
     * Branches are tried in order and the first substring found wins, so a keyword that matches
     * two branches gets the earlier icon. No match returns -1.
     */
    public int getIconForKeyword(String keyword) {
        if (keyword.contains("儿科")) {
            return R.drawable.ic_erke;
        } else if (keyword.contains("耳鼻")) {
            return R.drawable.ic_erbihou;
        } else if (keyword.contains("妇产")) {
            return R.drawable.ic_fuchan;
        } else if (keyword.contains("肝肠")) {
            return R.drawable.ic_gangchan;
        } else if (keyword.contains("口腔")) {
            return R.drawable.ic_kouqiang;
        } else if (keyword.contains("内科")) {
            return R.drawable.ic_neike;
        } else if (keyword.contains("皮肤")) {
            return R.drawable.ic_pifu;
        } else if (keyword.contains("生殖内分泌")) {
            return R.drawable.ic_shengznfm;
        } else if (keyword.contains("体检中心")) {
            return R.drawable.ic_tijianzx;
        } else if (keyword.contains("4楼北面") || keyword.contains("四楼北面") || keyword.contains("眼科")) {
            return R.drawable.ic_yanke;
        } else if (keyword.contains("针灸推拿")) {
            return R.drawable.ic_zhenjiutn;
        } else if (keyword.contains("整形美容")) {
            return R.drawable.ic_zhenxingmer;
        }
        return -1;
    }

    public void loadData(Context context) {
        // Both lists are created before parsing. A JSONException therefore leaves whatever was
        // already added, and later calls do not parse again because neither list is null.
        if (labelItems == null || extraItems == null) {
            labelItems = new ArrayList<>();
            extraItems = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(loadJson(context));

                if (jsonArray != null) {
                    int length = jsonArray.length();
                    int iconLength = iconIds.length;

                    // The array must hold at least iconIds.length entries, 8 here; with fewer,
                    // getJSONObject throws.
                    for (int i = 0; i < iconLength; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ListItem item = new ListItem();
                        item.name = jsonObject.optString("name");
                        item.img = iconIds[i];
                        labelItems.add(item);
                    }
                    for (int i = iconLength; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ListItem item = new ListItem();
                        item.name = jsonObject.optString("name");
                        // Extra icons go by offset after the label items: entry 8 gets offset 0
                        // and entry 13 gets offset 5. Later entries get no icon assigned here.
                        switch (i - iconLength) {
                            case 0:
                                item.img = R.drawable.icon_gotodoor;
                                break;
                            case 1:
                                item.img = R.drawable.icon_emergencydepartment;
                                break;
                            case 2:
                                item.img = R.drawable.icon_diagnosisandtreatmentarea;
                                break;
                            case 3:
                                item.img = R.drawable.icon_vipexperts;
                                break;
                            case 4:
                                item.img = R.drawable.icon_lecturehall;
                                break;
                            case 5:
                                item.img = R.drawable.icon_publicfacilities;
                                break;
                        }
                        item.arrays = new ArrayList<>();
                        // Each extra entry is read as carrying an "arrays" list of strings, which
                        // is copied in order into item.arrays.
                        JSONArray array = jsonObject.optJSONArray("arrays");
                        int arrayLength = array.length();
                        for (int j = 0; j < arrayLength; j++) {
                            item.arrays.add(array.getString(j));
                        }
                        extraItems.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public List<ListItem> getLabelItems(Context context) {
        if (labelItems == null || labelItems.isEmpty()) {
            loadData(context);
        }
        return labelItems;
    }

    public List<ListItem> getExtraItems(Context context) {
        if (extraItems == null || extraItems.isEmpty()) {
            loadData(context);
        }
        return extraItems;
    }

    public String loadJson(Context context){
        // An empty cache is read again, so a read that yields empty text is retried on the next
        // call.
        if (TextUtils.isEmpty(jsonCache)){
            jsonCache = ResourceUtils.readAssetText(context, "brivavex_retrieveFiles.json");
        }
        return jsonCache;
    }
}
