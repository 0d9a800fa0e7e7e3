/*
 * Lists the doctors the user has collected, loading them from service 100602 in pages of 10.
 * onResume requests a page only while the list is empty. The scroll listener requests the next
 * page when scrolling stops on the last row and the previous reply was a full page.
 * responseCallback appends the parsed entries to doctors, the list the adapter shares, advances
 * page, refreshes the adapter and toggles the empty message. ImageLoader is attached in onCreate
 * and detached in onDestroy.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.CollectDoctorAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CollectDocInfo;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.ImageLoader;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectActivity extends BaseActivity {

	private final LoadingDialog loadingDialog = new LoadingDialog();
	protected RequestManager requestManager = new RequestManager();
	
	private ListView listView = null;
	private CollectDoctorAdapter adapter = null;
	/**
	 * The adapter is given this same list instance, and this class only ever adds to it, so
	 * notifyDataSetChanged after appending is enough to show new rows.
	 */
	private final ArrayList<CollectDocInfo> doctors = new ArrayList<CollectDocInfo>();
	private int listState = 0;
	/**
	 * One-based page number sent with each request; it is set to 1 in onCreate and advanced only
	 * after a reply that has entries.
	 */
	private int page = 0;
	private int sessionState = 0;
	/**
	 * Updated by onScroll on every scroll and read when scrolling stops to decide whether the
	 * bottom row is visible.
	 */
	private int lastVisibleIndex = 0;
	/**
	 * True only when the last reply had at least 10 entries; it starts false, so scrolling cannot
	 * request more before the first page arrives.
	 */
	private boolean hasMore = false;
	private TextView emptyView = null;
	private static final int REQUEST_DOCTOR_LIST = 3;// 请求医生
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect);
		setTitle("我的收藏");
		ImageLoader.attachActivity(this);
		// Clears the stored "deptid" and "specialtyId" each time this screen is created.
		AppSettings.setString("deptid", "");
		AppSettings.setString("specialtyId", "");
		listView = (ListView) findViewById(R.id.lv_doctor);
		emptyView = (TextView) findViewById(R.id.tv_no_message);
		adapter = new CollectDoctorAdapter(MyCollectActivity.this, doctors);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		listState = 1;
		page = 1;
		sessionState = 1;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// doctors is final and never null, so only emptiness matters: returning to a screen that
		// has loaded rows does not fetch again or duplicate them.
		if (doctors==null || doctors.isEmpty()) {
			requestCollectedDoctors();
		}
	}
	
	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 当不滚动时
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// 判断是否滚动到底部
				int lastIndex = adapter.getCount() - 1;
				if (lastVisibleIndex == lastIndex
						&& hasMore) {
					requestCollectedDoctors();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, first visible 18 with 7 rows visible gives index 24.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		}
	};
	
	private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String resultMessage, int resultCode) {
			JSONObject json = JsonUtils.parseJsonObject(resultMessage);
			if (resultCode == REQUEST_DOCTOR_LIST) {
				if (json != null) {
					if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
						JSONObject dataObject = JsonUtils.getJsonObject(json, "data");
						JSONArray listArray = JsonUtils.getJsonArray(dataObject, "doctorList");
						if (listArray != null && listArray.length() > 0) {
							for (int i = 0; i < listArray.length(); i++) {
								JSONObject jsonObj = JsonUtils.getJsonObjectAt(
										listArray, i);
								// Null entries in doctorList are skipped without stopping the
								// loop.
								if (jsonObj == null) {
									continue;
								}
								String docId = JsonUtils.getStringOrNull(jsonObj, "docId");
								String docName = JsonUtils.getStringOrNull(jsonObj, "docName");
								String docTitle = JsonUtils.getStringOrNull(jsonObj, "docTitle");
								String docPhoto = JsonUtils.getStringOrNull(jsonObj, "docPhoto");
								String collectId = JsonUtils.getStringOrNull(jsonObj, "collectId");
								String hosName = JsonUtils.getStringOrNull(jsonObj, "hosName");
								String hosId = JsonUtils.getStringOrNull(jsonObj, "hosId");
								String depName = JsonUtils.getStringOrNull(jsonObj, "deptName");
								String depId = JsonUtils.getStringOrNull(jsonObj, "deptId");
								CollectDocInfo doctorInfo = new CollectDocInfo();
								// Specialty and master department ids are stored only when the
								// feature is enabled and the stored mode is "0", which is also the
								// default when unset.
								if(AppConfig.isSpecialtyEnabled()){
									if("0".equals(AppSettings.getString("REGISTRATION_SPECIAL_MODE","0"))){
										String specialtyId = JsonUtils.getStringOrNull(jsonObj, "specialtyId");
										String masterDeptId = JsonUtils.getStringOrNull(jsonObj, "masterDeptId");
										doctorInfo.setSpecialtyId(specialtyId);
										doctorInfo.setMasterDeptId(masterDeptId);
									}
								}

								String docGood = JsonUtils.getStringOrNull(jsonObj, "goodat");
								doctorInfo.setCollectId(collectId);
								doctorInfo.setDocId(docId);
								doctorInfo.setDocName(docName);
								doctorInfo.setDocTitle(docTitle);
								doctorInfo.setHosName(hosName);
								doctorInfo.setHosId(hosId);
								doctorInfo.setDepName(depName);
								doctorInfo.setDepId(depId);
								doctorInfo.setDocphoto(docPhoto);
								doctorInfo.setDocGood(docGood);
								doctors.add(doctorInfo);
							}
							// Advanced only when the reply had entries, so an empty reply leaves
							// page unchanged for any later request.
							page++;
						}
						// A page of exactly 10 sets hasMore, so one more request may come back
						// empty, and that reply then clears the flag.
						hasMore = listArray != null && listArray.length() >= 10;
						adapter.notifyDataSetChanged();
					}else if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
						BaseActivity.getCaptcha();
					}
				}
			} else {
				String messageOut = JsonUtils.getStringOrNull(json, "messageOut");
				if(!TextUtils.isEmpty(messageOut) ){
					alertMyDialog(messageOut);
				}
			}
			// Runs after every reply, so the empty message reflects the rows loaded so far even
			// when a request fails.
			if (doctors != null && doctors.size() > 0) {
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setText("您还没有收藏过医生");
				emptyView.setVisibility(View.VISIBLE);
			}
			// The dialog is dismissed last, after the list and the empty view are updated,
			// whichever branch ran.
			loadingDialog.dismiss();
		}
	};
	
	private void requestCollectedDoctors() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		try {
			JSONObject json = new JSONObject();
			// Android's JSONObject.put drops the key when the value is null, so an unset sysCode
			// or psnId is left out of the request rather than sent.
			json.put("sysCode", AppSettings.getString("sysCode", null));
			json.put("psnId", AppSettings.getString("psnId", null));
			json.put("collectType", "2");
			json.put("page", "" + page);
			// page is sent as a string and pageSize as a number; the 10 here matches the full-page
			// threshold used for hasMore.
			json.put("pageSize", 10);
			loadingDialog.showWithCallback(this, "正在查询医生收藏中...", loadingCallback);
			requestManager.startPhs("100602", json.toString(),
					AppSettings.getString("token", null),
					responseCallback, REQUEST_DOCTOR_LIST);
		} catch (JSONException e) {
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		ImageLoader.detachActivity();
		super.onDestroy();
	}
	
    //加载进度条监听事件
    private final LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {
		@Override
		public void onCancel() {
			// Cancels the pending request through requestManager, the same object that started it,
			// and then closes the dialog.
			requestManager.cancelPhs();
			loadingDialog.dismiss();
		}
	};

}
