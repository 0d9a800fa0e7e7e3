/*
 * Shows PACS reports as an expandable list built from JSON that AppDataStore keeps under the key
 * "pacsList". Groups are the objects in that JSON's "list" array and the children of a group are
 * the objects in its "sublist" array. Every count, item and view lookup goes back through
 * AppDataStore.loadTmpJson instead of holding a copy, so the list follows whatever JSON is stored
 * when it redraws. Group rows show a labelled report date and child rows show a report name.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppDataStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class PacsReportAdapter extends BaseExpandableListAdapter {
	private final Context context;

	public PacsReportAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the "list" array of the stored JSON, or null when JsonUtils finds none; every caller
	 * checks for null before using it.
	 */
	private JSONArray getPacsGroups() {
		return JsonUtils.getJsonArray(AppDataStore.loadTmpJson("pacsList"), "list");
	}
	
	/**
	 * Picks the group object at groupPosition and returns its "sublist" array; with no groups at
	 * all it returns null, which counts as zero children.
	 */
	private JSONArray getPacsChildren(int groupPosition) {
		if (getPacsGroups()!= null)
			return JsonUtils.getJsonArray(JsonUtils.getJsonObjectAt(getPacsGroups(), groupPosition),"sublist");
			
		return null;
	}

	@Override
	public int getGroupCount() {
		// No stored group array means an empty list rather than an error.
		if (getPacsGroups()!= null)
			return getPacsGroups().length();
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (getPacsChildren(groupPosition)!= null)
			return getPacsChildren(groupPosition).length();
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (getPacsGroups()!= null)
			return JsonUtils.getJsonObjectAt(getPacsGroups(),groupPosition);
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (getPacsGroups()!= null)
			return JsonUtils.getJsonObjectAt(getPacsChildren(groupPosition),childPosition);
		return null;
	}

	/**
	 * Ids are the positions themselves, so they change whenever groups are added or removed in the
	 * stored JSON.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child position is used, so every group's children get ids 0, 1, 2 and so on,
		// and the ids repeat across groups.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		GroupHolder groupHolder;
		// Inflates the group layout only when there is no view to recycle, and keeps the date
		// TextView in a holder on the tag so recycled rows skip the findViewById call.
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = inflater.inflate(R.layout.group, null);
			groupHolder.dateText = (TextView) convertView.findViewById(R.id.repDate);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		JSONObject tmp = (JSONObject) getGroup(groupPosition);
		if (tmp != null) {
			String temp = JsonUtils.getStringOrNull(tmp, "repDate");
			if (!TextUtils.isEmpty(temp)) {
				// With area navigation the date gets the examination-time label, otherwise the
				// start-time label; in both cases repDate is reformatted by
				// DateUtil.formatDashDate.
				if(AppConfig.isAreaNavigation()){
					groupHolder.dateText.setText("检查时间:" + DateUtil.formatDashDate(temp));
				}else{
					groupHolder.dateText.setText("开始时间:" + DateUtil.formatDashDate(temp));
				}
			} else {
				// A missing or empty repDate shows the unknown label instead of a date.
				groupHolder.dateText.setText("未知");
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ChildHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = inflater.inflate(R.layout.child_inspect, null);
			childHolder.title = (TextView) convertView.findViewById(R.id.tv_check_title);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		JSONObject tmp = (JSONObject) getChild(groupPosition, childPosition);
		if (tmp != null) {
			// The child row shows only the report's repName; other fields of the child object are
			// not used here.
			childHolder.title.setText(JsonUtils.getStringOrNull(tmp, "repName"));
		}
		return convertView;
	}
	
	private class GroupHolder {
		private TextView dateText;
	}
	
	private class ChildHolder {
		private TextView title;
	}
}
