/*
 * Shows the doctors of the department chosen on the previous screen, using hosId, deptid,
 * departName, parentDeptid and specialtyId from AppSettings. onCreate binds the adapter, then
 * starts request "100503" if a network is available. The callback stores a non-empty docList
 * response in a temporary JSON file named after the hospital and department, then notifies the
 * adapter. Error codes show a message and the no-data text instead. A RESULT_FIRST_USER result
 * from a child screen closes this one too.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.SpecialDoctorAdapter2;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.ImageLoader;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特需专家列表选择
 * 
 */
public class SelectSpecialDoctorActivity extends BaseActivity {

	private ListView doctorListView = null;

	private final LoadingDialog loadingDialog = new LoadingDialog();

	/**
	 * 向phs请求医生列表
	 */
	protected RequestManager apiClient = new RequestManager();

	private SpecialDoctorAdapter2 doctorAdapter = null;
	private final int requestType = 1;

	private TextView noDataText;

	/**
	 * Built when the instance is created, from the settings at that moment: hosId "H1" and deptid
	 * "D9" give "introducehH1dD9.dat". An unset value is concatenated as "null".
	 */
	private final String introduceCacheFile = "introduceh"
			+ AppSettings.getString("hosId", null) + "d"
			+ AppSettings.getString("deptid", null) + ".dat";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_special_doctor);

		// 初始化图片加载组建
		ImageLoader.attachActivity(this);

		initViews();

		setTitle(AppSettings.getString("departName",""));
		doctorListView.setAdapter(doctorAdapter);
		// A missing deptid only shows a dialog; the request below still runs.
		if (AppSettings.getString("deptid", null) == null) {
			alertMyDialog("您还没有选择科室");
		}

		if (!NetworkUtils.isNetworkAvailable(SelectSpecialDoctorActivity.this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		requestDoctorList();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * 请求医生列表
	 */
	private void requestDoctorList() {
		JSONObject params = new JSONObject();
		try {
			params.put( "hosId",
					AppSettings.getString( "hosId", null ) );
			// In specialty mode with REGISTRATION_SPECIAL_MODE "0" (also the default when unset),
			// the parent department code is sent as deptId together with specialtyId; otherwise
			// the chosen deptid is sent.
			if ( AppConfig.isSpecialtyMode()
					&& "0".equals( AppSettings.getString(
							"REGISTRATION_SPECIAL_MODE", "0" ) ) )
			{
				params.put( "deptId",
						AppSettings.getString( "parentDeptid", null ) );// 这里是parentDeptid
				params.put( "specialtyId",
						AppSettings.getString( "specialtyId", null ) );// 这里是专科id
			}
			else
			{
				params.put( "deptId",
						AppSettings.getString( "deptid", null ) );
			}

			loadingDialog.showWithCallback(SelectSpecialDoctorActivity.this,
					"正在查询医生列表中...", dialogCancelListener);
			apiClient
					.startPhs("100503",
							params.toString(),
							AppSettings.getString("token", ""),
							requestCallback, requestType);
		} catch (JSONException e) {

		}
	}

	private void initViews() {

		doctorAdapter = new SpecialDoctorAdapter2( SelectSpecialDoctorActivity.this );
		doctorListView = (ListView) findViewById( R.id.list2 );

		noDataText = (TextView) findViewById(R.id.tv_nodata);
		noDataText.setVisibility(View.GONE);

	}

	/**
	 * 网络请求回调
	 */
	private final PhsRequestTask.PhsResultCallback requestCallback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String response, int reqType) {

			// The dialog is dismissed only for this request's tag; a response that does not parse
			// changes nothing else.
			if (reqType == requestType) {
				// done processing response, dismiss it.
				loadingDialog.dismiss();
				JSONArray doctors = null;
				JSONObject jsonObject = JsonUtils.parseJsonObject(response);
				if (jsonObject != null) {
					if ("0".equals(JsonUtils.getStringOrNull(jsonObject,
							"code"))) {
						JSONObject data = JsonUtils.getJsonObject(jsonObject,
								"data");
						if (data != null) {
							doctors = JsonUtils.getJsonArray(data, "docList");
							// Only a non-empty doctor list is saved and shown; an empty list or
							// missing data detaches the adapter and shows the no-data text.
							if (doctors != null && doctors.length() > 0) {
								AppDataStore.saveTmpJson(data,
										introduceCacheFile);
								doctorAdapter.notifyDataSetChanged();
								noDataText.setVisibility(View.GONE);
							} else {
								doctorListView.setAdapter(null);
								noDataText.setVisibility(View.VISIBLE);
							}
						} else {
							doctorListView.setAdapter(null);
							noDataText.setVisibility(View.VISIBLE);
						}

					} else if ("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
						getCaptcha();
					} else {
						String message = JsonUtils.getStringOrNull(jsonObject,
								"messageOut");
						if (!TextUtils.isEmpty(message)) {
							alertMyDialog(message);
						}
						// On an error code the no-data text is shown, but the adapter stays
						// attached.
						noDataText.setVisibility(View.VISIBLE);
					}

				}
			}

		}
	};

	private final LoadingDialog.CancelCallback dialogCancelListener = new LoadingDialog.CancelCallback() {

		@Override
		public void onCancel() {
			// cancel current loading
			apiClient.cancelPhs();

			loadingDialog.dismiss();
		}
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();

		cancelToast();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// RESULT_FIRST_USER from any child screen closes this screen as well, without setting a
		// result of its own.
		if (resultCode == RESULT_FIRST_USER) {
			finish();
		}
	}
}
