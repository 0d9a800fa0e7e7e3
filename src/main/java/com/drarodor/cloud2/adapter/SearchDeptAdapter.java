/*
 * Shows department search results as rows of department names, backed by the list given to the
 * constructor. Rows are reused through a holder stored in the view tag. getItem returns the
 * SearchDeptInfo at that position.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.SearchDeptInfo;

import java.util.List;

public class SearchDeptAdapter extends BaseAdapter {

	private List<SearchDeptInfo> deptList;

	private Context context;

	public SearchDeptAdapter(Context context, List<SearchDeptInfo> deptList) {
		this.deptList = deptList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list must not be null here, because its size is read without a check.
		return deptList.size();
	}

	@Override
	public Object getItem(int position) {
		return deptList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SearchDeptViewHolder holder;

		if (null == convertView) {
			
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflated with attachToRoot false; the list attaches the view itself.
			convertView = layoutInflater.inflate(R.layout.search_dept_item,
					parent, false);

			holder = new SearchDeptViewHolder();

			holder.deptNameText = (TextView) convertView.findViewById(R.id.dept_name_text);
			
			holder.deptLayout = convertView.findViewById(R.id.dept_layout);

			// The holder in the tag lets reused views skip the lookups above.
			convertView.setTag(holder);

		} else {

			holder = (SearchDeptViewHolder) convertView.getTag();
		}

		if (null != deptList && deptList.size() > 0) {
			
			SearchDeptInfo searchDeptInfo = deptList.get(position);
			
			// The name is set on every binding, so a reused row always shows the current
			// department.
			holder.deptNameText.setText(searchDeptInfo.getDeptname());
		}

		return convertView;
	}

	static class SearchDeptViewHolder {
		
		TextView deptNameText;
		
		View deptLayout;
	}

}
