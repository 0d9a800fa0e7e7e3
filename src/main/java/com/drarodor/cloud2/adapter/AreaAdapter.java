/*
 * Shows area names from a cached JSON document whose "list" array is reloaded through
 * AppDataStore.loadTmpJson with the inherited cache key on every getCount and getView call. Each
 * row shows the "divisionName" of the object at its position. One row can be marked through
 * setSelectedIndex: it gets the alternate background, white text and a visible check image, while
 * every other row gets gray text, the normal background and a hidden image. A new selection
 * reaches a row the next time getView runs for it.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.prefs.AppDataStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaAdapter extends BaseInflaterAdapter {

    /**
     * Position of the highlighted row, or null for no selection; while null, getView leaves the
     * check image and text color as the layout or the earlier binding left them.
     */
    private Integer selectedIndex;

    public void setSelectedIndex(final Integer selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public AreaAdapter(Context context) {
        super(context);
    }

    /**
     * Counts the entries of the cached "list" array; a missing cache entry or array gives zero
     * rows.
     */
    @Override
    public int getCount() {
        JSONArray areaJsonArray = JsonUtils.getJsonArray(
                AppDataStore.loadTmpJson(getCacheKey()),
                "list");
        if (areaJsonArray != null) {
            return areaJsonArray.length();
        }
        return 0;
    }

    /**
     * Rows have no backing objects, so every position yields null here and id 0 below.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is kept only when its tag holds the position it was built for; for
        // example a view tagged 3 is reused for position 3 but rebuilt for position 5.
        View rView = convertView;
        boolean newView = true;
        if (rView != null) {
            if ((Integer) rView.getTag() == position)
                newView = false;
        }
        if (newView) {
            // The array is read from the cache again for each new row, so rows always reflect the
            // current cache content.
            JSONArray areaJsonArray = JsonUtils.getJsonArray(
                    AppDataStore.loadTmpJson(getCacheKey()),
                    "list");
            LogUtils.logError(areaJsonArray.toString());
            if (areaJsonArray != null && areaJsonArray.length() > 0) {
                JSONObject areaJsonObject = JsonUtils.getJsonObjectAt(areaJsonArray, position);
                if (areaJsonObject != null) {
                    LayoutInflater inflater = LayoutInflater
                            .from(parent.getContext());
                    rView = inflater.inflate(R.layout.area_text_item, parent, false);
                    RelativeLayout rl = (RelativeLayout) rView.findViewById(R.id.rl_list_bg);
                    // Starts every new row with the unselected background; the selection block
                    // below may replace it.
                    rl.setBackgroundResource(R.drawable.area_listview_selector);
                    //区域名称
                    String areaName = JsonUtils.getStringOrNull(areaJsonObject, "divisionName");
                    if (!TextUtils.isEmpty(areaName)) {
                        final TextView textView = (TextView) rView
                                .findViewById(R.id.text_name);
                        textView.setText(areaName);
                    }
                    // Stores the position so the reuse check at the top can recognize this view
                    // later.
                    rView.setTag(position);
                }
            }
        }
        // Selection styling runs for new and reused views alike, so a reused row picks up a
        // changed selection. With selectedIndex 2, row 2 gets the alternate background, white text
        // and the image, and row 0 gets gray text with the image gone.
        if (rView != null) {
            RelativeLayout rl = (RelativeLayout) rView.findViewById(R.id.rl_list_bg);
            ImageView doctorImg = (ImageView) rView.findViewById(R.id.img_selected);
            TextView textView = (TextView) rView
                    .findViewById(R.id.text_name);
            if (selectedIndex != null) {
                // selectedIndex is unboxed here, so the comparison is by value against the int
                // position.
                if (selectedIndex == position) {
                    rl.setBackgroundResource(R.drawable.area_listview_false_selector);
                    textView.setTextColor(Color.WHITE);
                    doctorImg.setVisibility(View.VISIBLE);
                } else {
                    textView.setTextColor(Color.GRAY);
                    rl.setBackgroundResource(R.drawable.area_listview_selector);

                    doctorImg.setVisibility(View.GONE);
                }
            }
        }
        return rView;
    }
}
