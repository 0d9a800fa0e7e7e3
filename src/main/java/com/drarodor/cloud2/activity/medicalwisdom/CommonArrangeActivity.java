/*
 * Loads one week of doctor schedules from a cached JSON file and shows them as an expandable list
 * with one group per department. For tab index 5 it shows the first week in the file. onCreate
 * fills two parallel lists: department names, and each department's doctors. DeptExpandableAdapter
 * reads these lists directly and gives each group a single child, a grid backed by
 * DoctorGridAdapter, so both lists must be filled before the adapter is set. Tapping a doctor cell
 * writes that doctor's fields to AppSettings and opens SpecialDoctorInfoActivity.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.DoctorBean;
import com.drarodor.cloud2.common.ImageLoader;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonArrangeActivity extends BaseActivity {
	private ExpandableListView expandableList;
	private final ArrayList<String> deptNames = new ArrayList<String>(); //科室名
	/**
	 * One inner list per department; each element is a one-entry map from the doctor's stripped
	 * department name to that doctor.
	 */
	private final ArrayList<ArrayList<HashMap<String, DoctorBean>>> doctorGroups = new ArrayList<ArrayList<HashMap<String, DoctorBean>>>();
	/**
	 * Compared with each week's "weekNum" when tabIndex is 0 to 4.
	 */
	private String weekNum;
	/**
	 * Values 0 to 4 select a week by weekNum; 5 accepts the first week entry regardless of its
	 * weekNum.
	 */
	private int tabIndex = 0;
	private String cacheFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doc_sche_info);
		ImageLoader.attachActivity(this);
		String currentHosId = AppSettings.getString(
				"hosId", null);
		// The cache is per hospital: hosId "7" gives "specialarrange7.dat", and a missing hosId
		// concatenates as "specialarrangenull.dat".
		cacheFileName = "specialarrange" + currentHosId + ".dat";
		expandableList = (ExpandableListView) findViewById(R.id.expandableList);
		
		// Keeps only one department open: when group i expands it already reports as expanded, so
		// the inner check passes and every other index is collapsed.
		expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int i) {
				for (int index = 0; index < doctorGroups.size(); index++) {
					if (i != index) {
						if (expandableList.isGroupExpanded(i)) {
							expandableList.collapseGroup(index);
						}
					}
				}
			}
		});
		
		weekNum = getIntent().getStringExtra("weeknum");
		tabIndex = getIntent().getIntExtra("index", 0);

		// Without a cache file no adapter is ever set and the list stays empty.
		JSONObject json = AppDataStore.loadTmpJson(cacheFileName);
		if (json == null) {
			return;
		}
		JSONArray jsonArray;
		JSONObject weekObj;
		JSONObject allkeshiObj; // 每一周的全部科室
		JSONArray allkeshiArr; // 每一周的全部科室数组
		JSONArray aoneArr; // 每一个科室的数组
		JSONObject aoneDoctor; // 每一个医生
		ArrayList<HashMap<String, DoctorBean>> everysection = null;
		HashMap<String, DoctorBean> oneDeptmap = null;
		doctorGroups.clear();
		jsonArray = JsonUtils.getJsonArray(json, "list");
		if (jsonArray != null && jsonArray.length() > 0) {			
			for (int i = 0; i < jsonArray.length(); i++) {
				weekObj = JsonUtils.getJsonObjectAt(jsonArray, i);
				String everyWeek = JsonUtils.getStringOrNull(weekObj, "weekNum");
				// Whichever way a week matches, the break after its departments are read stops the
				// loop, so only one week is ever loaded.
				if ((tabIndex < 5 && weekNum.equals(everyWeek)) || tabIndex == 5) {
					LogUtils.logInfo("tab传过来的index=" + tabIndex +" i="+i+" "+everyWeek);
					allkeshiArr = JsonUtils.getJsonArray(weekObj, "list");
					if (allkeshiArr != null && allkeshiArr.length() > 0) {
						for (int j = 0; j < allkeshiArr.length(); j++) {
							everysection = new ArrayList<HashMap<String, DoctorBean>>();// 每个科室
							allkeshiObj = JsonUtils.getJsonObjectAt(allkeshiArr, j);
							if (allkeshiObj != null) {
								String deptNameOne = JsonUtils.getStringOrNull(allkeshiObj, "deptName");
								if (!TextUtils.isEmpty(deptNameOne)) {
									deptNameOne = StringUtil.stripSpacesAndDots(deptNameOne);
								}
								// A department whose doctor list is empty or missing gets neither a
								// name nor a group, so index g in deptNames matches index g in
								// doctorGroups.
								aoneArr = JsonUtils.getJsonArray(allkeshiObj, "list");
								if (aoneArr != null && aoneArr.length() > 0) {
									deptNames.add(deptNameOne); // 科室名称
									for (int k = 0; k < aoneArr.length(); k++) {
										aoneDoctor = JsonUtils.getJsonObjectAt(aoneArr, k);
										String docName =JsonUtils.getStringOrNull(aoneDoctor, "docName");
										String docId = JsonUtils.getStringOrNull(aoneDoctor, "docId");
										String hosId = JsonUtils.getStringOrNull(aoneDoctor, "hosId");
										String deptId = JsonUtils.getStringOrNull(aoneDoctor, "deptId");
										String deptName = JsonUtils.getStringOrNull(aoneDoctor, "deptName");
										String ampm = JsonUtils.getStringOrNull(aoneDoctor, "ampm");
										String docPhoto = JsonUtils.getStringOrNull(aoneDoctor, "docPhoto");

										if (!TextUtils.isEmpty(deptName)) {
											deptName = StringUtil.stripSpacesAndDots(deptName);
										}
										DoctorBean doctor = new DoctorBean();
										doctor.setDocName(docName);
										doctor.setDocId(docId);
										doctor.setHospitalId(hosId);
										doctor.setDeptId(deptId);
										doctor.setAmpm(ampm);
										doctor.setDeptName(deptName);
										if (StringUtils.isNotEmpty(docPhoto)) {
											doctor.setDocPhoto(docPhoto);
										}
										oneDeptmap = new HashMap<String, DoctorBean>();
										// Keyed by the doctor's own department name; the grid
										// later looks the doctor up by the group's name, so the
										// two must match after stripping.
										oneDeptmap.put(deptName, doctor);
										everysection.add(oneDeptmap);

									}
									doctorGroups.add(everysection);
								}
							}
						}
					}
					break;
				}
			}
			// Set even when no week matched; getGroupCount then returns 0.
			DeptExpandableAdapter adapter = new DeptExpandableAdapter(this);
			expandableList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onDestroy() {
		// Pairs with attachActivity in onCreate.
		ImageLoader.detachActivity();
		super.onDestroy();
	}

	// -----------------------------------------------------------------
	private class DeptExpandableAdapter extends
			BaseExpandableListAdapter {
		private final LayoutInflater inflater;
		private final Context context;
		int expandedGroup = 0,expandedChild=0;
		public DeptExpandableAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Exactly one child per group, because the child view is the grid holding all of that
			// department's doctors.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			if (doctorGroups.get(groupPosition) != null) {
				return doctorGroups.get(groupPosition);
			}
			return null;
		}

		@Override
		public int getGroupCount() {
			return doctorGroups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A recycled view is reused only if its Integer tag, set below to its group position,
			// equals this position; otherwise a fresh row is inflated.
			boolean needInflate = convertView == null ? true
					: (((Integer) convertView.getTag()) == groupPosition ? false
							: true);
			// Group.

			if (needInflate) {
				Object groupO = getGroup(groupPosition);
				ArrayList<HashMap<String, DoctorBean>> group = null;
				group = groupO != null ? (ArrayList<HashMap<String, DoctorBean>>) groupO : null;
				if (group != null) {
					convertView = inflater.inflate(R.layout.group_item, null);				
					View title = convertView
							.findViewById(R.id.rl_list_bg);
					TextView name = (TextView) title.findViewById(R.id.text_name);
					name.setText(deptNames.get(groupPosition));
					convertView.setTag(groupPosition);						 
				}
			}
			// The arrow is set on every call, reused view or not, because a group's expanded state
			// changes without its position changing.
			if (convertView != null) {
				ImageView showImg = (ImageView) convertView
						.findViewById(R.id.group_show);

				if (isExpanded) {
					 showImg.setImageResource(R.drawable.group_up);			    
				} else {
					showImg.setImageResource(R.drawable.group_down);				
				}
				
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// The tag joins group and child position; childPosition is always 0, so group 3's tag
			// is "30".
			boolean needInflate = convertView == null ? true
					: (("" + groupPosition + childPosition)
							.equals((String) convertView.getTag()) ? false : true);
			if (needInflate) {
				convertView = inflater.inflate(R.layout.child_grid, null);
				NoScrollGridView gridView = (NoScrollGridView) convertView.findViewById(R.id.listview_item_gridview);
				ArrayList<HashMap<String, DoctorBean>> abc = doctorGroups.get(groupPosition);
				// The group position travels with the list so the grid can fetch the department
				// name used as the map key.
				gridView.setAdapter(new DoctorGridAdapter(context,abc,groupPosition));
				convertView.setTag("" + groupPosition + childPosition);
			}
			return convertView;
		}


	}
	
	
	private class DoctorGridAdapter extends BaseAdapter {
		/**
		 * Row width used to pad the cell count to whole rows.
		 */
		private final int columnCount = 4; // 每列4项
    	private final Context context;
		private final ArrayList<HashMap<String, DoctorBean>> doctors;
		private int groupPosition = 0;
		public DoctorGridAdapter(Context context,
				ArrayList<HashMap<String, DoctorBean>> doctors,int position) {
			this.context = context;
			this.doctors = doctors;
			this.groupPosition = position;
		}

		@Override
		public int getCount() {
			if (doctors == null)
				return 0;
			// Rounds the count up to a multiple of 4 so the last row is full: 5 doctors gives
			// 5+4-1 = 8 cells, 6 gives 8, 7 gives 8, and 8 stays 8.
			if (doctors.size() % 4 == 1) {
				return doctors.size() + columnCount - 1;
			}
			else if (doctors.size() % 4 == 2) {
				return doctors.size() + columnCount - 2;
			}
			else if (doctors.size() % 4 == 3) {
				return doctors.size() + columnCount - 3;
			}
			else {
				return doctors.size();
			}
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public Object getItem(int i) {
			if (doctors == null)
				return null;
			return doctors.get(i);
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewgroup) {

			// Same reuse rule as the group rows, keyed by group position followed by cell
			// position.
			boolean needInflate = view == null ? true
					: (("" + groupPosition + i)
							.equals((String) view.getTag()) ? false : true);
			if (needInflate) {

				view = LayoutInflater.from(context).inflate(R.layout.child_grid_item,
						null, false);

				 View itemlayout = view.findViewById(R.id.child_grid_itemlay);
				ImageView image  = (ImageView) itemlayout.findViewById(R.id.grid_image);
				TextView name = (TextView) itemlayout.findViewById(R.id.text_name);
				TextView arrangetime = (TextView) itemlayout.findViewById(R.id.arrange_time);
				
				if (null != doctors) {
					// Positions up to size-1 are real doctors; the padding positions added by
					// getCount fall into the else branch.
					if(i <= doctors.size()-1){
						// Finds the doctor only when its stored department name equals this
						// group's name; if not, the result is null and the cell gets no text,
						// image or click handler.
						final DoctorBean doctor = doctors.get(i).get(deptNames.get(groupPosition));
						if (null != doctor) {
							if (image != null) {
								// The placeholder is drawn at once; the photo URL, download
								// directory and the same placeholder then go to ImageViewHelper.
								image.setImageResource(R.drawable.iv_doctor_img);
								ImageViewHelper.loadImageWithPlaceholder(image,
										doctor.getDocPhoto(),
										AppDataStore.getDownloadDir(),
										R.drawable.iv_doctor_img);
							}
							if(name != null){
								name.setText(doctor.getDocName());
							}
							if (arrangetime != null) {
								String time = doctor.getAmpm();
								// The raw ampm value is converted to display text by
								// StringUtil.describePeriod.
								String keshi = StringUtil.describePeriod(time);
								arrangetime.setText(keshi);
							}
							if (itemlayout != null) {
								itemlayout.setOnClickListener(new View.OnClickListener() {						
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(CommonArrangeActivity.this,
												SpecialDoctorInfoActivity.class);
										// The doctor is handed over through AppSettings, not
										// intent extras; the context is this activity, since both
										// adapters are built from it, so the cast holds.
										AppSettings.setString("doctorname", doctor.getDocName());
										AppSettings.setString("docId", doctor.getDocId());
										AppSettings.setString("departName", doctor.getDeptName());
										AppSettings.setString("deptid", doctor.getDeptId());
										((Activity) context).startActivityForResult(intent,24);
									}
								});
							}
						}
					}else{//补充灰色格子
						if (itemlayout != null) {
							// Padding cells get the second background so they read as empty slots.
							itemlayout.setBackgroundResource(R.drawable.child_grid_item_bg2);
						}
					}
				}
				
				view.setTag("" + groupPosition
						+ i);
			}
			return view;
		}

	}
	// -----------------------------------------------------------------
}
