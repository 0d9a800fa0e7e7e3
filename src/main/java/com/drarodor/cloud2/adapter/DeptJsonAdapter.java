/*
 * Lists department names read from the "deptName" field of each object in a JSONArray supplied
 * through setData, one text_item row per object. A row is keyed by the whole array's JSON text
 * plus its position. A recycled row is kept only if it was built for the same position of an array
 * with identical content.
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

public class DeptJsonAdapter extends BaseInflaterAdapter {

	private JSONArray depts;

	/**
	 * Only swaps the array and does not refresh the list. getCount reports 0 while the array is
	 * null.
	 */
	public void setData(JSONArray data) {
		depts = data;
	}

	public DeptJsonAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public int getCount() {
		if (depts != null) {
			return depts.length();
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
			// For example, an array that prints as [{...}] at position 3 gives the key "[{...}]3".
			String newKey = depts.toString() + position;
			
			if (newKey.equals(key)) {
				bind = false;
			}
		}
		if (bind) {
			if (depts != null && depts.length() > 0) {
				JSONObject dept = JsonUtils.getJsonObjectAt(depts, position);
				// A position whose entry is not a JSON object produces no new row, and the
				// incoming view is returned instead.
				if (dept != null) {
					LayoutInflater inflater = LayoutInflater.from(viewGroup
							.getContext());
					View root = inflater.inflate(R.layout.text_item,
							viewGroup, false);
					root.setBackgroundResource(R.color.white);
					String name = JsonUtils.getStringOrNull(dept, "deptName");
					if (!TextUtils.isEmpty(name)) {
						((TextView) root.findViewById(R.id.text_name))
								.setText(name);
					}
					view = root;
					view.setTag(depts.toString() + position);
				}
			}
		}
		return view;
	}

}
