/*
 * Lists map groups in the group-item layout, showing each group id as a label and hiding the
 * divider under the last row.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norbetor.android.map.FMGroupInfo;
import com.brivavex.sdkmap.R;

import java.util.List;

public class GroupListAdapter2 extends BaseListAdapter<FMGroupInfo> {


	public GroupListAdapter2(Context context, List<FMGroupInfo> items) {
		super(context, items, R.layout.brivavex_group_item);
	}

	@Override
	public void bindView(ItemViewHolder viewHolder, FMGroupInfo item, int position) {
		TextView floorBtn = (TextView) viewHolder.findViewById(R.id.brivavex_floor_title_group);
		int gid = item.getGroupId();
		// Both branches give the same text: id 2 gives "2楼" and id -1 gives "-1楼".
		String floorLabel = gid > 0 ? String.valueOf(gid) + "楼" : gid + "楼";
		floorBtn.setText(floorLabel);
				
		View lineBtn = viewHolder.findViewById(R.id.brivavex_floor_line_group);
		// Only the last row drops its divider; because rows are recycled, every other row must set
		// it back to visible.
		if(position == getCount() -1){
			
			lineBtn.setVisibility(View.GONE);
		}else{
			
			lineBtn.setVisibility(View.VISIBLE);
		}
	}



}
