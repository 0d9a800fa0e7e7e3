/*
 * Adapts a list of GroupBean items into list rows that show each group's team name. getView tags
 * every row it inflates with its position, and getCount and getView both index the list passed to
 * the constructor.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.BaseInflaterAdapter;
import com.drarodor.cloud2.activity.familydoctor.bean.GroupBean;

import java.util.ArrayList;

public class GroupAdapter extends BaseInflaterAdapter {

	private ArrayList<GroupBean> groups;

	public GroupAdapter(Context context, ArrayList<GroupBean> groups) {
		super(context);
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean isInflate = false;
		// A supplied view is reused only when its tag equals this position. A null view is
		// replaced by a freshly inflated layout, and so is a view tagged with another row, such as
		// a view tagged 3 when row 5 is asked for.
		if (convertView == null || ((int) convertView.getTag()) != position) {
			isInflate = true;
		}
		if (isInflate) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fam_doc_group_item, parent, false);
			convertView.setTag(position);
		}
		GroupBean groupBean = groups.get(position);
		if (groupBean != null) {
			String teamName = groupBean.getTeamName();

			if (!TextUtils.isEmpty(teamName)) {
				((TextView) convertView.findViewById(R.id.text_name)).setText(teamName);
			}
		}
		return convertView;
	}

}
