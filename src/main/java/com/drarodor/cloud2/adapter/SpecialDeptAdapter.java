/*
 * Shows department rows from a JSONArray set through setDeptArray. Each row shows the object's
 * "deptName" and "floor", and the address view is hidden when there is no floor. A row's tag is
 * the array's JSON text followed by its position. A recycled view is therefore reused only when
 * both the array content and the position match, and after a different array is set, every row is
 * rebuilt.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialDeptAdapter extends BaseInflaterAdapter {
    /**
     * Replaced wholesale through setDeptArray; null gives zero rows.
     */
    private JSONArray deptArray;

    public void setDeptArray(JSONArray deptArray) {
        this.deptArray = deptArray;
    }

    public SpecialDeptAdapter(Context context) {
            super(context);
    }

    /**
     * Row count follows the array length, or zero when no array is set.
     */
    @Override
    public int getCount() {
        if (deptArray != null) {
            return deptArray.length();
        }else {
            return 0;
        }
    }

    /**
     * No item objects are exposed: null and id 0 for every position.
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
        View rView = convertView;
        boolean newView = true;
        if (rView != null) {
            String tag = (String) rView.getTag();
            // For example, with the array [{"deptName":"A"}], position 0 carries the tag
            // [{"deptName":"A"}]0, so only that exact pairing skips inflation.
            if ((deptArray.toString()+position).equals(tag))
                newView = false;
        }
        // An empty array or a missing object at the position returns convertView unchanged.
        if (newView && deptArray != null && deptArray.length() > 0) {
            JSONObject data = JsonUtils.getJsonObjectAt(deptArray, position);
            if (data != null) {
                final LayoutInflater inflater = LayoutInflater
                        .from(parent.getContext());
                rView = inflater.inflate(R.layout.special_doctor_dep_item, parent, false);
                final String deptName = JsonUtils.getStringOrNull(data, "deptName");
                final String floor = JsonUtils.getStringOrNull(data, "floor");
                if (!TextUtils.isEmpty(deptName)) {
                    final TextView textView = (TextView) rView
                            .findViewById(R.id.text_name);
                   textView.setText(deptName);
                }
                // The address view is hidden only on a freshly inflated row, so no earlier state
                // needs restoring.
                if (!TextUtils.isEmpty(floor)){
                    final TextView addressTxt=(TextView)rView.findViewById(R.id.text_address);
                    addressTxt.setText(floor);
                }
                else {
                    final TextView addressTxt =(TextView)rView.findViewById(R.id.text_address);
                    addressTxt.setVisibility(View.GONE);
                }
                // The tag is written last, once the row is fully bound, for the reuse check above.
                rView.setTag(deptArray.toString()+position);
            }
        }
        return rView;
    }

}
