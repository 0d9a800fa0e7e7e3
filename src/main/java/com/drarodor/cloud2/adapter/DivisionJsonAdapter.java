/*
 * Lists division names read from the "divisionName" field of each object in a JSONArray, one white
 * area_text_item row per object. A row's tag is the array's JSON text followed by the position. A
 * recycled row is returned as is only when that key matches.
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

public class DivisionJsonAdapter extends BaseInflaterAdapter {

	private JSONArray divisions;

	/**
	 * Replaces the array without notifying the list. getCount reads the array's length, or returns
	 * 0 while it is null.
	 */
	public void setData(JSONArray data) {
		divisions = data;
	}

	public DivisionJsonAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public int getCount() {
		if (divisions != null) {
			return divisions.length();
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		boolean bind = true;
		if (view != null) {
			String key = (String) view.getTag();
			// The whole array is serialized on each call that gets a recycled view. For example,
			// "[...]" at position 0 gives "[...]0", so any change in content breaks the match and
			// the row is rebuilt.
			String newKey = divisions.toString() + position;
			
			if (newKey.equals(key)) {
				bind = false;
			}
		}
		if (bind) {
			if (divisions != null && divisions.length() > 0) {
				JSONObject div = JsonUtils.getJsonObjectAt(divisions, position);
				// Entries that are not objects leave the incoming view as the result.
				if (div != null) {
					LayoutInflater inflater = LayoutInflater.from(viewGroup
							.getContext());
					View root = inflater.inflate(R.layout.area_text_item,
							viewGroup, false);
					root.setBackgroundResource(R.color.white);
					String name = JsonUtils.getStringOrNull(div, "divisionName");
					if (!TextUtils.isEmpty(name)) {
						((TextView) root.findViewById(R.id.text_name))
								.setText(name);
					}
					view = root;
					view.setTag(divisions.toString() + position);
				}
			}
		}
		return view;
	}

}
