/*
 * Lists department names from the "dataList" array of a JSON object held in JsonCache under
 * getCacheKey(). The array is fetched lazily when first needed and kept for later calls. getView
 * rebuilds a row only when the recycled one was bound to another position. It then applies the
 * selection look, a check image and a distinct background for the row at selectedPosition, to
 * every row it returns.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.helper.JsonCache;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonDeptAdapter extends BaseInflaterAdapter {

	/**
	 * Null means no row gets selection styling. setSelectedPosition does not refresh the list on
	 * its own.
	 */
	private Integer selectedPosition;

	public void setSelectedPosition(Integer position) {
		selectedPosition = position;
	}
	
	public JsonDeptAdapter(Context ctx) {
		super(ctx);
	}
	private JSONArray dataList;

	private JSONArray loadData() {
		// Kept once found. A null result is looked up again on the next call, so data that reaches
		// JsonCache later is picked up, but a changed cache entry is not re-read once an array is
		// held.
		if (dataList == null) {
			dataList = JsonUtils.getJsonArray(JsonCache.getInstance().get(getCacheKey()), "dataList");
		}
		return dataList;
	}
	
	@Override
	public int getCount() {
		JSONArray dataArr = loadData();
		if (dataArr != null) {
			return dataArr.length();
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
			// The tag is the row's position, boxed; a matching position skips inflation.
			int oldPosition = (int) view.getTag();
			if (oldPosition == position) {
				bind = false;
			}
		}
		if (bind) {
			JSONArray dataArr = loadData();
			if (dataArr != null && dataArr.length() > 0) {
				JSONObject jo = JsonUtils.getJsonObjectAt(dataArr, position);
				if (jo != null) {
					LayoutInflater inflater = LayoutInflater.from(viewGroup
							.getContext());
					View root = inflater.inflate(R.layout.text_item,
							viewGroup, false);
					RelativeLayout rl = (RelativeLayout) root.findViewById(R.id.rl_list_bg);
					rl.setBackgroundResource(R.drawable.listview_selector2);
					String name = JsonUtils.getStringOrNull(jo, "deptName");
					if (!TextUtils.isEmpty(name)) {
						((TextView) root.findViewById(R.id.text_name))
								.setText(name);
					}
					view = root;
					view.setTag(position);
				}
			}
		}
		// Runs for reused and new rows alike, so selection changes show after a refresh without
		// reinflating rows.
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_list_bg);
		ImageView img = (ImageView) view.findViewById(R.id.img_selected);
		// While selectedPosition is null, rows keep whatever background they already had.
		if(selectedPosition != null){
			if (selectedPosition == position) {
				rl.setBackgroundResource(R.drawable.listview_selector_false);
				img.setVisibility(View.VISIBLE);
			}else{
				rl.setBackgroundResource(R.drawable.listview_selector2);
				img.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}

}
