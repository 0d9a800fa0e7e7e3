/*
 * Manages the people the user can register visits for: the account holder's own card from stored
 * settings plus a server list of added patients. Each onResume sends service 200115 for the stored
 * idcard; on code "0" the reply is written to the jzr.dat cache, and the adapter, which reads that
 * same file, is refreshed. Item clicks and long clicks reload the cache and index its data array
 * by list position, so they depend on the last cached reply. With flag "1", a tap on the own card
 * or on a list row stores that person in the visit_patient_* settings and closes the screen; a
 * long press asks for confirmation and deletes the row through service 200117.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.adapter.BaseInflaterAdapter;
import com.drarodor.cloud2.adapter.VisitPatientAdapter;
import com.drarodor.cloud2.common.DialogUtil;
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
 * 就诊人管理
 *
 */
public class VisitPatientActivity extends BaseActivity {

	private ListView patientListView = null;
	/**
	 * Shared by both requests: it is shown before each send and dismissed at the end of every
	 * reply and on cancel.
	 */
	private LoadingDialog loadingHelper = new LoadingDialog();
	protected RequestManager httpClient13 = new RequestManager();
	private BaseInflaterAdapter patientAdapter = null;
	/**
	 * Request codes that let responseListener tell query replies from delete replies.
	 */
	private int queryRequestCode = 1;
	private int deleteRequestCode = 2;
	/**
	 * Cache file shared with the adapter and the click handlers; it holds the last query reply
	 * with code "0".
	 */
	private String cacheFileName = "jzr.dat";
	private RelativeLayout addCardLayout; // 添加注册就诊人
	private String selectedPatientId;
	private String pendingText;
	/**
	 * Intent extra; only "1" turns taps into a selection that writes settings and finishes.
	 */
	private String flag = "";

	/**
	 * Cancelling the loading dialog aborts the pending request and closes the dialog.
	 */
	private LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {

		@Override
		public void onCancel() {
			httpClient13.cancelPhs();
			loadingHelper.dismiss();
		}
	};

	/**
	 * PHS请求结果回调接口实现
	 */
	private PhsRequestTask.PhsResultCallback responseListener = new PhsRequestTask.PhsResultCallback() {

		@Override
		public void onResult(String response, int requestCode) {
			// A null or unparsable query reply changes nothing except that the loader is
			// dismissed. Code "501" calls getCaptcha(); any other code shows the server message
			// when one is present.
			if (requestCode == queryRequestCode) {
				JSONObject jobj = JsonUtils.parseJsonObject(response);
				if (jobj != null) {
					if ("0".equals(JsonUtils.getStringOrNull(jobj, "code"))) {
						AppDataStore.saveTmpJson(jobj, cacheFileName);
						patientAdapter.notifyDataSetChanged();
					} else if ("501".equals(JsonUtils.getStringOrNull(jobj, "code"))) {
						getCaptcha();
					} else {
						String msg = JsonUtils.getStringOrNull(jobj, "message");
						if (!TextUtils.isEmpty(msg)) {
							DialogUtil.showMessageDialog(VisitPatientActivity.this, getResources().getString(R.string.hint), msg);
						}
					}
				}
			} else if (requestCode == deleteRequestCode) {
				// After a delete, the message is shown and the list re-queried only when the reply
				// carries a non-empty message.
				JSONObject jobj = JsonUtils.parseJsonObject(response);
				String msg = JsonUtils.getStringOrNull(jobj, "message");
				if (!TextUtils.isEmpty(msg)) {

					DialogUtil.showMessageDialog(VisitPatientActivity.this, getResources().getString(R.string.hint), msg);
					queryPatients();

				}
			}
			loadingHelper.dismiss();
		}
	};

	/**
	 * Querying in onResume also refreshes the list after returning from AddVisitPatientActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		queryPatients();
	}

	private void queryPatients() {
		JSONObject jsonParams = new JSONObject();
		try {
			// If no idcard is stored, JSONObject.put with a null value removes the key, so
			// userCode is left out of the request.
			jsonParams.put("userCode", AppSettings.getString("idcard", null));
		} catch (JSONException e) {
		}

		loadingHelper.showWithCallback(this, "数据查询中...", loadingCallback);
		httpClient13.startPhs("200115", jsonParams.toString(), AppSettings.getString("token", null), responseListener, queryRequestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_patient);
		ImageLoader.attachActivity(this);
		initViews();
		setTitle("就诊人");
		flag = getIntent().getStringExtra("flag");
		// initViews must run first: it creates the adapter and binds the list view used here.
		patientListView.setAdapter(patientAdapter);

	}

	/**
	 * Fills the own-card header from settings, masks the identity and phone numbers, and wires the
	 * own-card, add and list handlers.
	 */
	private void initViews() {

		String hosCardId = AppSettings.getString("hosCardId", null); // 就诊卡号

		String name = AppSettings.getString("name", null); // 姓名

		String idcard = AppSettings.getString("idcard", null); // 身份证

		String phone = AppSettings.getString("phoneNumber", null); // 手机号码

		TextView jzkh = (TextView) findViewById(R.id.visit_patient_jzkh);
		jzkh.setText("就诊卡号：");
		if (!TextUtils.isEmpty(hosCardId)) {
			jzkh.setText("就诊卡号：" + hosCardId);
		}

		if (!TextUtils.isEmpty(idcard) && idcard.length() > 17) {
			// For an 18-character ID the first 6 and last 4 characters stay and the middle 8
			// become stars; shorter values leave the field as the layout set it.
			String idcard_s = idcard.substring(0, 6) + "********" + idcard.substring(14, idcard.length());
			TextView ck = (TextView) findViewById(R.id.visit_patient_card);
			if (!TextUtils.isEmpty(idcard)) {
				ck.setText("身份证号：" + idcard_s);
			}
		}

		if (!TextUtils.isEmpty(phone) && phone.length() > 10) {
			// For an 11-digit phone number the first 3 and last 4 digits stay and the middle 4
			// become stars; 10 or fewer characters leave the field as the layout set it.
			String phone_s = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
			TextView ph = (TextView) findViewById(R.id.visit_patient_phone);
			if (!TextUtils.isEmpty(phone)) {
				ph.setText("手机号码：" + phone_s);
			}
		}

		if (!TextUtils.isEmpty(name)) {
			TextView n = (TextView) findViewById(R.id.visit_patient_name);
			n.setText(name);
		}

		if (!TextUtils.isEmpty(name)) {
			TextView re = (TextView) findViewById(R.id.visit_patient_relation);
			re.setText("与患者关系：本人");
		}

		LinearLayout min = (LinearLayout) findViewById(R.id.min_ll);
		min.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(flag)) {
					AppSettings.setString("visit_patient_card", AppSettings.getString("hosCardId", null));
					AppSettings.setString("visit_patient_card_id", AppSettings.getString("idcard", null));
					AppSettings.setString("visit_patient_name", AppSettings.getString("name", null));
					AppSettings.setString("visit_patient_phone", AppSettings.getString("phoneNumber", null));
					finish();
				}
			}

		});

		// 注册就诊人管理部分
		patientAdapter = new VisitPatientAdapter(this);
		patientAdapter.setCacheFileName(cacheFileName);

		// 添加就诊人逻辑部分
		addCardLayout = (RelativeLayout) this.findViewById(R.id.add_card_lay);
		addCardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VisitPatientActivity.this, AddVisitPatientActivity.class);
				startActivity(intent);
			}
		});

		patientListView = (ListView) findViewById(R.id.ls_visit_patient);
		patientListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Rows are read back from the cache file, so position has to match the order in
				// which the adapter shows rows from that same file.
				JSONObject object = AppDataStore.loadTmpJson(cacheFileName);
				JSONArray arry = JsonUtils.getJsonArray(object, "data");
				JSONObject obj = JsonUtils.getJsonObjectAt(arry, position);

				String patientJzkh = JsonUtils.getStringOrNull(obj, "patientJzkh");
				String patientName = JsonUtils.getStringOrNull(obj, "patientName");
				String patientCard = JsonUtils.getStringOrNull(obj, "patientCard");
				String patientPhone = JsonUtils.getStringOrNull(obj, "patientPhone");

				if ("1".equals(flag)) {
					AppSettings.setString("visit_patient_card", patientJzkh);
					AppSettings.setString("visit_patient_card_id", patientCard);
					AppSettings.setString("visit_patient_name", patientName);
					AppSettings.setString("visit_patient_phone", patientPhone);
					finish();
				}
			}
		});

		patientListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				JSONObject object = AppDataStore.loadTmpJson(cacheFileName);
				JSONArray arry = JsonUtils.getJsonArray(object, "data");
				JSONObject obj = JsonUtils.getJsonObjectAt(arry, position);
				// The id is kept in a field because the confirm dialog's listener later calls
				// deletePatient without arguments.
				selectedPatientId = JsonUtils.getStringOrNull(obj, "patientId");
				DialogUtil.showConfirmCancelDialog(VisitPatientActivity.this, "确认", "确定删除这条记录吗?", deleteConfirmListener);

				// Returning true consumes the long press.
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		ImageLoader.detachActivity();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child result with resultCode 1 closes this screen, whatever the request code.
		if (resultCode == 1) {
			finish();
		}
	}

	private DialogInterface.OnClickListener deleteConfirmListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			deletePatient();
		}
	};

	/**
	 * Checks the network first; with none it shows a toast and sends nothing, so the loader is not
	 * shown.
	 */
	private void deletePatient() {

		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("patientId", selectedPatientId);

			loadingHelper.showWithCallback(this, "正在删除中...", loadingCallback);
			httpClient13.startPhs("200117", jsonParams.toString(), AppSettings.getString("token", null), responseListener, deleteRequestCode);

		} catch (JSONException e) {

		}
	}
}
