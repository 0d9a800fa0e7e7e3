/*
 * Lists level-one departments by name from OneLevelDeptInfoOf301 objects. The row at
 * selectedPosition is highlighted with a check image and the listview_selector_false background.
 * Rows are tagged with their position and reused only for that same position, and the selection
 * look is reapplied on every getView call.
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
import com.drarodor.cloud2.activity.bean.OneLevelDeptInfoOf301;

import java.util.ArrayList;

public class OneLevelDeptAdapter extends BaseInflaterAdapter {

	/**
	 * Starts at 0, so the first row shows as selected before any setSelectedPosition call. The
	 * setter does not refresh the list.
	 */
	private Integer selectedPosition = 0;

	public void setSelectedPosition(Integer position) {
		selectedPosition = position;
	}
	
	private ArrayList<OneLevelDeptInfoOf301> depts;
	
	public OneLevelDeptAdapter(Context ctx, ArrayList<OneLevelDeptInfoOf301> data) {
		super(ctx);
		depts = data;
	}

	@Override
	public int getCount() {
		return depts.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the boxed position, not the department.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		boolean bind = true;
		if (view != null) {
			// A recycled row built for the same position is kept without rebinding, so it still
			// shows the name set when it was inflated.
			int oldPosition = (int) view.getTag();
			if (oldPosition == position) {
				bind = false;
			}
		}
		if (bind) {
			
			OneLevelDeptInfoOf301 dept = depts.get(position);
			
			// A null entry skips inflation and leaves the incoming view as the result.
			if(dept != null){
				LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
				View root = inflater.inflate(R.layout.text_item,
						viewGroup, false);
				RelativeLayout rl = (RelativeLayout) root.findViewById(R.id.rl_list_bg);
				rl.setBackgroundResource(R.drawable.listview_selector2);
				String name = dept.getDeptName();
				if (!TextUtils.isEmpty(name)) {
					((TextView) root.findViewById(R.id.text_name))
							.setText(name);
				}
				view = root;
				view.setTag(position);
			}
		}
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_list_bg);
		ImageView img = (ImageView) view.findViewById(R.id.img_selected);
		if(selectedPosition != null){
			// The selected row gets a visible check and the listview_selector_false background;
			// every other row gets a hidden check and listview_selector2.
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
