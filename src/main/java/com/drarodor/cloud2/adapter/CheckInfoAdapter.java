/*
 * Lists check report titles taken from the temporary JSON stored under "checklistinfo" in
 * AppDataStore, using its "list" array. getCount and getView both reload that stored JSON on every
 * call, so the row count and the row text follow whatever was saved there last. The checkInfos
 * list is used only by getItem. Each bound row keeps its JSON element in the view tag.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.CheckInfo;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.prefs.AppDataStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInfoAdapter extends BaseInflaterAdapter {

	private ArrayList<CheckInfo> checkInfos = new ArrayList<>();
	public CheckInfoAdapter(Context baseContext) {
		super(baseContext);
	}

	public void setCheckInfos(ArrayList<CheckInfo> checkInfos) {
		this.checkInfos = checkInfos;
	}

	@Override
	public int getCount() {
		// The JSON is reloaded on every call; a missing object or a missing "list" array gives 0
		// rows.
		JSONObject tmpCheckInfo = AppDataStore.loadTmpJson("checklistinfo");
		JSONArray jsonArray = JsonUtils.getJsonArray(tmpCheckInfo, "list");
		if (jsonArray != null) {
			return jsonArray.length();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return checkInfos.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean needRebind = true;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.check_list_item2, parent, false);
		} else {
			// a recycled view without a bound item is left as it is
			JSONObject tag = (JSONObject)convertView.getTag();
			if (tag == null) {
				needRebind = false;
			}
		}

		if (needRebind) {
			JSONObject json = AppDataStore.loadTmpJson("checklistinfo");
			JSONArray jsonArray = JsonUtils.getJsonArray(json, "list");

			// Binding happens only when the array has elements, and position is used directly as
			// the array index.
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject jsonObj = JsonUtils.getJsonObjectAt(jsonArray,
						position);



				TextView textView = (TextView) convertView.findViewById(R.id.tv_check_title);
				String text = JsonUtils.getStringOrNull(jsonObj, "repName");
				textView.setText(text);
				// Storing the bound element gives the row a non-null tag, so a later recycle of
				// this view takes the rebind path.
				convertView.setTag(jsonObj);
			}

		}

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
