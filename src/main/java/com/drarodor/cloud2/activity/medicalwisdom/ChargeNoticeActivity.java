/*
 * Shows the prepayment notice and returns the user's choice to the caller. The WebView first shows
 * a placeholder. queryNotice then asks service "10040401" with typeFlag "30", and responseCallback
 * replaces the placeholder with the returned HTML content. Agree finishes with
 * HospitalizationBillListActivity.RESULT_GO_CHARGE; disagree and the title back button finish with
 * RESULT_CANCELED.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.bean.GroupBean;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeNoticeActivity extends BaseActivity {
	private Button disagreeButton;
	private Button agreeButton;
  private   TextView noticeText;
private WebView noticeWebView;
    // 网页显示，编码
    static final String MIME_TYPE_HTML = "text/html";

    static final String ENCODING_UTF8 = "utf-8";
	 /**
	  * Flag sent with the notice request and checked in responseCallback.
	  */
	 private static final int REQUEST_NOTICE = 51; //预交须知请求号
    private GroupBean group;//传入的分组信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fam_doc_notice);
		setTitle("预交须知");
		initViews();
		showNotice();
	}

	private void initViews() {
		group = (GroupBean) getIntent().getSerializableExtra(
				"groupInfo");
		noticeText = (TextView) findViewById(R.id.notice_text);
		noticeWebView = (WebView) findViewById(R.id.web_check_appointment_notice);
		disagreeButton = (Button) findViewById(R.id.btn_not_agree);
		agreeButton = (Button) findViewById(R.id.btn_agree);
		//不同意按钮
		disagreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		//同意按钮
		agreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setResult(HospitalizationBillListActivity.RESULT_GO_CHARGE);

				finish();


			}
		});

// Settings are applied before showNotice loads anything into the WebView.
noticeWebView.setVerticalScrollBarEnabled(false);
		WebSettings settings = noticeWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		rightButton = (Button) findViewById(R.id.iv_backtitle);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void showNotice() {
// The placeholder is a non-empty constant, so the check always passes and it is loaded before the
// query starts.
String notice="暂无";
		if (StringUtils.isNotEmpty(notice)) {
			noticeWebView.loadDataWithBaseURL(null, notice,
					MIME_TYPE_HTML, ENCODING_UTF8, null);
		}
		queryNotice();
	}

	/**
	 * loadingCancelListener cancels through this RequestManager.
	 */
	private final RequestManager requestCanceller = new RequestManager();
	private final View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

		}
	};
	/**
	 * Dismisses the dialog first, then handles only REQUEST_NOTICE. Code "0" loads data.content
	 * when it is non-empty; any other code shows messageOut, or a generic retry message when
	 * messageOut is empty.
	 */
	PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String responseString, int flag) {
			JSONObject resultObject = JsonUtils
					.parseJsonObject(responseString);
			loadingDialog.dismiss();

			if (flag == REQUEST_NOTICE) {
				if ("0".equals(JsonUtils
						.getStringOrNull(resultObject,
								"code"))) {
					JSONObject dataObject = JsonUtils
							.getJsonObject(resultObject,
									"data");
					if (dataObject != null) {
						String contentString = JsonUtils
								.getStringOrNull(
										dataObject,
										"content");
						if (StringUtils
								.isNotEmpty(contentString)) {
							noticeWebView
									.loadDataWithBaseURL(
											null,
											contentString,
											MIME_TYPE_HTML,
											ENCODING_UTF8,
											null);
						}
					}
				} else {
					String msg = JsonUtils.getStringOrNull(resultObject,"messageOut");
					if (StringUtils.isNotEmpty(msg))
							alertMyDialog(msg);
					else
							alertMyDialog("网络不稳定，请稍后重试！");
				}
			}
	}
	};
	/**
	 * Runs when the user cancels the loading dialog.
	 */
	LoadingDialog.CancelCallback loadingCancelListener = new LoadingDialog.CancelCallback() {
		@Override
		public void onCancel() {
			requestCanceller.cancelPhs();
			loadingDialog.dismiss();
		}
	};
	/**
	 * Declared after the listeners that use it; the anonymous classes read the field only when
	 * they run, after construction.
	 */
	private final LoadingDialog loadingDialog = new LoadingDialog();
	private void queryNotice() {
		// Offline, only a toast is shown and the placeholder stays.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject requestObject = new JSONObject();
		try {
			requestObject.put("hosId",
					AppSettings.getString("hosId", ""));
			requestObject.put("psnId",
					AppSettings.getString("psnId", ""));
			requestObject.put("typeFlag", "30");
			loadingDialog.showWithCallback(ChargeNoticeActivity.this, "正在查询中...",
					loadingCancelListener);
			httpClient.sendRequest("10040401",
					requestObject.toString(), AppSettings.getString(
							"token", ""), responseCallback, REQUEST_NOTICE);
		} catch (JSONException e) {
		}

	}

}
