/*
 * Shows an explanation of the medical credit score by loading server-supplied HTML into a WebView.
 * onCreate finds the WebView and sends request 100401 with typeId 79 once. responseListener takes
 * data.typeList[0].bulletin[0].content and loads it as UTF-8 HTML, so a missing level or empty
 * content leaves the page blank. An error code of "501" calls getCaptcha, any other error code
 * shows messageOut, and each reply ends by dismissing the loading dialog.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医信分是什么
 */
public class MedicalCreditIntroductionActivity extends BaseActivity {
	private static final String mimeType = "text/html";
	private static final String encoding = "utf-8";
	private static final int queryType = 1;
	private WebView webView;
	// -----------------------------------------------------基础变量
	private LoadingDialog loadingHelper = new LoadingDialog();
	protected RequestManager requestHelper = new RequestManager();
	// -----------------------------------------------------接口回调
	private final PhsRequestTask.ResultCallback responseListener = new PhsRequestTask.ResultCallback() {
		@Override
		public void onResult(String str, int syncId) {
			JSONObject json = JsonUtils.parseJsonObject(str);
			// Replies with any other syncId skip straight to dismissing the dialog.
			if (syncId == queryType) {
				if (json != null) {
					String code = JsonUtils.getStringOrNull(json, "code");
					if ("0".equals(code)) {
						JSONObject dataObj = JsonUtils.getJsonObject(json, "data");
						if (dataObj != null) {
							JSONArray typeListArr = JsonUtils.getJsonArray(dataObj, "typeList");
							if (typeListArr != null && typeListArr.length() > 0) {
								// Only the first type entry, and below it only its first bulletin,
								// are read; later entries are ignored.
								JSONObject infoObj = JsonUtils.getJsonObjectAt(typeListArr, 0);
								if (infoObj != null) {
									JSONArray bulletinArr = JsonUtils.getJsonArray(infoObj, "bulletin");
									if (bulletinArr != null && bulletinArr.length() > 0) {
										JSONObject buObj = JsonUtils.getJsonObjectAt(bulletinArr, 0);
										if (buObj != null) {
											String content = JsonUtils.getStringOrNull(buObj, "content");
											if (!TextUtils.isEmpty(content)){
												// With a null base URL the string itself is
												// rendered, using mimeType and encoding to treat it
												// as UTF-8 HTML.
												webView.loadDataWithBaseURL(null, content, mimeType, encoding, null);
											}
										}
									}
								}
							}
						}
					} else {
						// Only reached when code is not "0"; a missing code is handled like any
						// other code that is not "501", since getStringOrNull can return null.
						if ("501".equals(code)) {
							getCaptcha();
						} else {
							String message = JsonUtils.getStringOrNull(json, "messageOut");
							if (message != null && !message.equals("")) {
								alertMyDialog(message);
							}
						}
					}

				}
			}
			loadingHelper.dismiss();
		}
	};
	/**
	 * Cancelling the loading dialog aborts the pending request through httpClient and closes the
	 * dialog, which leaves the page blank.
	 */
	private final LoadingDialog.CancelCallback cancelListener = new LoadingDialog.CancelCallback() {
		@Override
		public void onCancel() {
			httpClient.cancelPhs();
			loadingHelper.dismiss();
		}
	};

	// -----------------------------------------------------系统方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_credit_introduction);
		setTitle(getString(R.string.title_activity_medical_credit_introduction));
		initViews();
		// Called only from onCreate, so the text is fetched once per screen instance and, unlike
		// the score screen, is not refetched on resume.
		queryIntroduction();
	}

	// -----------------------------------------------------实例化控件
	private void initViews() {
		webView = (WebView) findViewById(R.id.web_introduction);
	}

	private void queryIntroduction() {
		// Without a network only a toast is shown, no dialog opens, and the WebView stays empty.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		try {
			JSONObject paramJsonObject = new JSONObject();
			paramJsonObject.put("typeId", 79);

			loadingHelper.showWithCallback(this, "正在查询中...", cancelListener);
			httpClient.startPhs("100401", paramJsonObject.toString(), AppSettings.getString("token", ""), responseListener, queryType);
		} catch (JSONException e) {
		}
	}
}
