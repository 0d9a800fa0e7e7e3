/*
 * Backs an expandable list of examination reports read straight from JSON that AppDataStore stores
 * under "healthPacsList". Each group is one element of that object's "data" array and shows its
 * exam date and hospital name. Each child is one element of that group's "exams" array and shows
 * its exam name. The adapter keeps no copy: every count or item lookup calls
 * AppDataStore.loadTmpJson again, so rows reflect the stored value at the moment the view asks. A
 * null array yields zero groups or children.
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
 * @description 检查报告列表
 */
public class ExamReportAdapter extends BaseExpandableListAdapter{
	/**
	 * Held for the whole adapter lifetime; each getGroupView and getChildView builds its inflater
	 * from it.
	 */
	private final Context context;
	
	public ExamReportAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Reads the stored object and takes its "data" array. Groups, counts and children are all
	 * derived from this one call.
	 */
	private JSONArray getPacsList(){
		JSONObject pacsList = AppDataStore.loadTmpJson("healthPacsList");
		return JsonUtils.getJsonArray(pacsList, "data");
	}
	
	/**
	 * Returns null when the report list is null. Otherwise returns the "exams" array of the group
	 * at groupPosition, fetched through JsonUtils.
	 */
	private JSONArray getExams(int groupPosition){
		if(getPacsList() != null){
			return JsonUtils.getJsonArray(JsonUtils.getJsonObjectAt(getPacsList(), groupPosition), "exams");
		}
		return null;
	}

	/**
	 * Zero groups when nothing is stored, so an empty store shows an empty list without throwing
	 * here.
	 */
	@Override
	public int getGroupCount() {
		if(getPacsList() != null){
			return getPacsList().length();
		}
		
		return 0;
	}

	/**
	 * A group whose "exams" array is null reports zero children and cannot show any child rows.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if(getExams(groupPosition) != null){
			return getExams(groupPosition).length();
		}
		
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if(getPacsList() != null){
			return JsonUtils.getJsonObjectAt(getPacsList(), groupPosition);
		}
		
		return null;
	}

	/**
	 * Only the outer list is checked here; the exams array handed to getJsonObjectAt comes from
	 * getExams.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if(getPacsList() != null){
			return JsonUtils.getJsonObjectAt(getExams(groupPosition), childPosition);
		}
		
		return null;
	}

	/**
	 * Ids are the positions themselves, so a child id is unique only within its group.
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
	 * Caches a group row's date and hospital views, set as the row's tag.
	 */
	private class GroupHolder{
		private TextView dateText;
		private TextView hospitalText;
	}
	
	/**
	 * Caches a child row's title view, set as the row's tag.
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
		
		// With a null group object the row's texts are not touched, so a recycled row keeps its
		// previous date and hospital.
		if(groupObj != null){
			String repDate = JsonUtils.getStringOrNull(groupObj, "examDate");
			
			// A missing or empty "examDate" shows the placeholder 未知 instead of blank. The
			// hospital name below follows the same rule.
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
		// The title is set on every bind, so a recycled child row never keeps an earlier exam
		// name.
		JSONObject childObj = (JSONObject) getChild(groupPosition, childPosition);
		holder.titleText.setText(JsonUtils.getStringOrNull(childObj, "examName"));	
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
