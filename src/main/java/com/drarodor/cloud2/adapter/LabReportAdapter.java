/*
 * Backs an expandable list of lab test reports read straight from JSON that AppDataStore stores
 * under "healthReportList". Each group is one element of the stored object's "data" array, showing
 * its "labTestDate" and "hosPlatName". Each child is one element of that group's "labTests" array,
 * showing its "labTestName". Nothing is cached: every count and lookup goes back through
 * getReportList, so rows follow the stored value at the moment the list asks. A null array gives
 * zero groups or children.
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
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.prefs.AppDataStore;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
* @description 检验报告列表
*/
public class LabReportAdapter  extends BaseExpandableListAdapter{
	/**
	 * Used only to build a LayoutInflater on each view request.
	 */
	private final Context context;
	
	public LabReportAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Loads the stored object and returns its "data" array. Every group and child lookup in this
	 * adapter starts here.
	 */
	private JSONArray getReportList(){
		JSONObject reportList = AppDataStore.loadTmpJson("healthReportList");
		return JsonUtils.getJsonArray(reportList, "data");
	}
	
	/**
	 * Returns null if the report list is null. Otherwise returns the "labTests" array of the group
	 * at groupPosition.
	 */
	private JSONArray getLabTests(int groupPosition){
		if(getReportList() != null){
			return JsonUtils.getJsonArray(JsonUtils.getJsonObjectAt(getReportList(), groupPosition), "labTests");
		}
		return null;
	}

	/**
	 * An empty store gives zero groups, so the list renders empty rather than failing.
	 */
	@Override
	public int getGroupCount() {
		if(getReportList() != null){
			return getReportList().length();
		}
		
		return 0;
	}

	/**
	 * A group whose "labTests" array is null reports no children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if(getLabTests(groupPosition) != null){
			return getLabTests(groupPosition).length();
		}
		
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if(getReportList() != null){
			return JsonUtils.getJsonObjectAt(getReportList(), groupPosition);
		}
		
		return null;
	}

	/**
	 * Only the outer report list is checked; the labTests array passed on comes from getLabTests.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if(getReportList() != null){
			return JsonUtils.getJsonObjectAt(getLabTests(groupPosition), childPosition);
		}
		
		return null;
	}

	/**
	 * Positions serve as ids, so a child id only distinguishes children inside one group.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	/**
	 * Caches the date and hospital text views of a group row through its tag.
	 */
	private class GroupHolder{
		private TextView dateText;
		private TextView hospitalText;
	}
	
	/**
	 * Caches the title text view of a child row through its tag.
	 */
	private class ChildHolder{
		private TextView titleText;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		
		GroupHolder holder = null;
		
		if(convertView == null){
			holder = new GroupHolder();
			convertView = layoutInflater.inflate(R.layout.check_inspect_item, parent, false);
			holder.dateText = (TextView)convertView.findViewById(R.id.repDate);
			holder.hospitalText = (TextView)convertView.findViewById(R.id.tv_hosname);
			convertView.setTag(holder);
		}else{
			holder = (GroupHolder) convertView.getTag();
		}
		
		JSONObject groupObj = (JSONObject) getGroup(groupPosition);
		
		// A null group object leaves the row's date and hospital text untouched, so a recycled row
		// keeps its old values.
		if(groupObj != null){
			String repDate = JsonUtils.getStringOrNull(groupObj, "labTestDate");
			
			// An empty or missing test date falls back to the placeholder 未知, and so does an empty
			// hospital name below.
			if(!TextUtils.isEmpty(repDate)){
				holder.dateText.setText(repDate);
			}else{
				holder.dateText.setText("未知");
			}
			
			String hospital = JsonUtils.getStringOrNull(groupObj, "hosPlatName");
			if(!TextUtils.isEmpty(hospital)){
				holder.hospitalText.setText(hospital);
			}else{
				holder.hospitalText.setText("未知");
			}
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		
		ChildHolder holder = null;
		
		if(convertView == null){
			holder = new ChildHolder();
			convertView = layoutInflater.inflate(R.layout.child_check, parent, false);
			holder.titleText = (TextView)convertView.findViewById(R.id.tv_check_title);
			convertView.setTag(holder);
		}else{
			holder = (ChildHolder) convertView.getTag();
		}
		// The title is set on every bind, so a recycled child row never shows a stale test name.
		JSONObject childObj = (JSONObject) getChild(groupPosition, childPosition);
		holder.titleText.setText(JsonUtils.getStringOrNull(childObj, "labTestName"));	
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
