/*
 * Builds a "more" screen with version labels, an about page, a disclaimer link, an update check
 * and cache clearing. At start it sends service 10021901 to fetch the disclaimer title and link,
 * so the duty row can show that title. Tapping about sends service 10040401 and opens
 * DisclaimerActivity with the returned content. Both requests share responseCallback, which tells
 * them apart by the request type passed as the last argument of startPhs and returned as
 * resultCode. In either reply, code "501" calls BaseActivity.getCaptcha, and any other non-"0"
 * code shows messageOut when it is present.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.medicalwisdom.FreeDiagnosisActivity;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.SignedRequestManager;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.helper.ConfigStore;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView dutyText;
	private RelativeLayout aboutLayout;
	private RelativeLayout dutyLayout;
	private RelativeLayout updateLayout;
	private RelativeLayout clearLayout;
	private TextView versionNameText;
	private TextView versionText;
	private String aboutTitle;
	/**
	 * dutyLink and dutyTitle are set only by a successful duty reply, so openDuty does nothing
	 * until that reply has arrived with a title.
	 */
	private String dutyLink;
	private String dutyTitle;
    /**
     * One loading dialog is shared by both requests; responseCallback dismisses it for either
     * reply.
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();
	protected SignedRequestManager serviceHelper = new SignedRequestManager();
    protected RequestManager requestManager = new RequestManager();

	/**
	 * These values go to startPhs and come back as resultCode in responseCallback, so they must
	 * stay distinct.
	 */
	private final int ABOUT_REQUEST_TYPE = 0;
	private final int DUTY_REQUEST_TYPE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		initViews();
		setTitle("更多");
		// Fetched at start so the duty row shows the server-supplied title before the user taps
		// it.
		requestDuty();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_about:
			openAbout();
			break;
		case R.id.img_duty:
			openDuty();
			break;
		case R.id.img_update:
			updateApk(true);
			break;
			case R.id.clear_layout:
				ConfigStore.getInstance().clearCache();
				showShortToast("清理成功");
				break;
		default:
			break;
		}
	}

	public void initViews() {
		aboutLayout = (RelativeLayout) findViewById(R.id.img_about);
		dutyLayout = (RelativeLayout) findViewById(R.id.img_duty);
		updateLayout = (RelativeLayout) findViewById(R.id.img_update);
		clearLayout = (RelativeLayout) findViewById(R.id.clear_layout);
		versionNameText = (TextView) findViewById(R.id.tv_versionName);
		dutyText = (TextView) findViewById(R.id.duty_text);
		versionText = (TextView) findViewById(R.id.tv_version);
		// Both labels show the same fixed version literal rather than a value read from the
		// installed package.
		versionNameText.setText("v2.16.3");
		versionText.setText("当前版本：v2.16.3");
		dutyLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
	}

	/**
	 * Overrides the base hook with an empty body, so nothing happens here when it is called.
	 */
	@Override
	public void updateToNext() {
	}

	/**
	 * Opens the disclaimer link only once a non-empty title has been received, passing the title
	 * and URL under "link_title" and "link_url".
	 */
	private void openDuty() {
		if (StringUtils.isNotEmpty(dutyTitle)) {
			Intent intent = new Intent(this, FreeDiagnosisActivity.class);
			intent.putExtra("link_title", dutyTitle);
			intent.putExtra("link_url", dutyLink);
			startActivity(intent);
		}
	}

	public void openAbout() {
		// The about content is fetched again on every tap, and the page opens only when the reply
		// arrives with code "0".
		requestAbout(ABOUT_REQUEST_TYPE);
		aboutTitle = "关于我们";
	}

	/**
	 * Without network it shows a toast and sends nothing; otherwise it sends typeFlag "1" with the
	 * stored hospital and person ids, using empty strings when they are unset.
	 */
	private void requestAbout(int requestType) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("typeFlag", "1");
			json.put("hosId", AppSettings.getString("hosId", ""));
			json.put("psnId", AppSettings.getString("psnId", ""));
            loadingDialog.showWithCallback(this, "正在查询中...", loadingCallback);
            requestManager.startPhs("10040401", json.toString(), AppSettings.getString("token", ""), responseCallback, requestType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void requestDuty() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			// Uses a dialog rather than the toast that requestAbout shows, since this request runs
			// as the screen opens.
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("sysCode", AppSettings.getString("sysCode", ""));
            loadingDialog.showWithCallback(this, "正在获取数据...", loadingCallback);
            requestManager.startPhs("10021901", json.toString(), AppSettings.getString("token", ""), responseCallback, DUTY_REQUEST_TYPE);
		} catch (JSONException e) {
		}
	}

	private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String resultMessage, int resultCode) {
            loadingDialog.dismiss();
			JSONObject response = JsonUtils.parseJsonObject(resultMessage);
			if (resultCode == ABOUT_REQUEST_TYPE) {
				if ("0".equals(JsonUtils.getStringOrNull(response, "code"))) {
					JSONObject dataJson = JsonUtils.getJsonObject(response, "data");
					String aboutInfo = JsonUtils.getStringOrNull(dataJson, "content");
					// This local aboutTitle hides the field of the same name; the title passed to
					// DisclaimerActivity comes from the reply.
					String aboutTitle = JsonUtils.getStringOrNull(dataJson, "title");
					Intent intent = new Intent(MoreInfoActivity.this, DisclaimerActivity.class);
					intent.putExtra("title", aboutTitle);
					intent.putExtra("content", aboutInfo);
					startActivity(intent);
				}else if ("501".equals(JsonUtils.getStringOrNull(response, "code"))) {
					BaseActivity.getCaptcha();
				} else {
					String messageOut = JsonUtils.getStringOrNull(response, "messageOut");
					if(StringUtils.isNotEmpty(messageOut)){
						alertMyDialog(messageOut);
					}
				}
			} else if (resultCode == DUTY_REQUEST_TYPE) {
				if ("0".equals(JsonUtils.getStringOrNull(response, "code"))) {
					JSONObject dataJson = JsonUtils.getJsonObject(response, "data");
					dutyLink = JsonUtils.getStringOrNull(dataJson, "protocol");// 返回值中的protocol数据连接地址
					dutyTitle = JsonUtils.getStringOrNull(dataJson, "title");// 返回值中的title连接名称
					// An empty title keeps the row's layout text, and openDuty stays disabled.
					if (StringUtils.isNotEmpty(dutyTitle)) {
						dutyText.setText(dutyTitle);
					}
				}else if ("501".equals(JsonUtils.getStringOrNull(response, "code"))) {
					BaseActivity.getCaptcha();
				} else {
					String messageOut = JsonUtils.getStringOrNull(response, "messageOut");
					if(StringUtils.isNotEmpty(messageOut)){
						alertMyDialog(messageOut);
					}
				}
			}
		}
	};
    /**
     * Runs when the user cancels the loading dialog that either request shows.
     */
    private final LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            serviceHelper.cancel();
            loadingDialog.dismiss();
        }
    };
}
