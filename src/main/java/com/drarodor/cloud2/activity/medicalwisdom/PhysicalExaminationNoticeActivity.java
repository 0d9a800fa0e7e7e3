/*
 * Shows the examination notice screen: onCreate binds the views and queries the notice content,
 * which the callback loads into a WebView as HTML. An agreement row toggles its tag between
 * un_choose and choose with a matching icon, and onResume resets it to un_choose each time the
 * screen returns to the front. The purchase button opens the package index screen only when
 * checkAgreed finds the tag is not un_choose; otherwise a dialog asks the user to agree. Requests
 * go through this screen's own RequestManager, which the loading dialog's cancel callback also
 * cancels.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LoadingDialog.CancelCallback;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.PhsRequestTask.PhsResultCallback;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * 体检注意事项界面
 */
public class PhysicalExaminationNoticeActivity extends BaseActivity {
	/**
	 * MIME type and encoding passed to loadDataWithBaseURL for the notice HTML.
	 */
	static final String MIME_TYPE = "text/html";
    static final String ENCODING = "utf-8";
	private WebView webView;
	private LinearLayout agreeLayout;
	private ImageView agreeIcon;
	private Button purchaseButton;
	/** 请求码 */
	private final static int REQUEST_QUERY = 1;
	/** 加载条 */
	private final LoadingDialog loadingDialog = new LoadingDialog();
	/**
	 * Owned by this activity; queryNotice starts the request on it and loadingCancelListener
	 * cancels on it, so both must use this same instance.
	 */
	protected RequestManager networkClient = new RequestManager();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_physical_examination_notice);
		setTitle("\u4f53\u68c0\u5957\u9910");
		initViews();
		//从服务器获取注意事项数据
		queryNotice();
	}
	
	private void initViews() {
		webView = (WebView) findViewById(R.id.notice_webview);
		agreeLayout = (LinearLayout) findViewById(R.id.agree_lay);
		agreeIcon = (ImageView) findViewById(R.id.iv_examination_agree);
		purchaseButton = (Button) findViewById(R.id.btn_purchase_packages);
		
		agreeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag holds the state; onResume sets it to un_choose, so the first tap after
				// resuming marks agreement.
				if (v.getTag().equals("un_choose")) {
					v.setTag("choose");
					agreeIcon.setBackgroundResource(R.drawable.ic_agree);
				} else {
					v.setTag("un_choose");
					agreeIcon.setBackgroundResource(R.drawable.ic_un_agree);
				}
			}
		});
		
		purchaseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkAgreed()) {
					Intent intent = new Intent();
					intent.setClass(PhysicalExaminationNoticeActivity.this, PhysicalExaminationIndexActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting here means that returning from the index screen requires agreeing again before
		// another purchase.
		agreeLayout.setTag("un_choose");
		agreeIcon.setBackgroundResource(R.drawable.ic_un_agree);
	}
	
	/**
	 * 检查是否已同意声明，未同意时弹出提示
	 * @return : 已同意返回true，跳转界面；否则提示并返回false
	 */
	public boolean checkAgreed() {
		// Only the exact tag un_choose blocks the purchase; after onResume, choose is the only
		// other value the click listener can set.
		if ("un_choose".equals(agreeLayout.getTag())) {
			alertMyDialog("\u8bf7\u9605\u8bfb\u5e76\u540c\u610f\u58f0\u660e");
			return false;
		}
		return true;
	}
	
	/**
	 * 从服务器获取体检注意事项内容
	 */
	private void queryNotice() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		// typeFlag "3" is a fixed value sent along with the stored sysCode, psnId and hosId; the
		// token defaults to null rather than an empty string when none is stored.
		JSONObject transaction = new JSONObject();
		try {
			transaction.put("sysCode", AppSettings.getString("sysCode", ""));
			transaction.put("psnId", AppSettings.getString("psnId", ""));
			transaction.put("hosId", AppSettings.getString("hosId", ""));
			transaction.put("typeFlag", "3");
			loadingDialog.showWithCallback(this, "\u6b63\u5728\u67e5\u8be2\u4e2d...", loadingCancelListener);
			networkClient.startPhs("10040401", transaction.toString(), 
					AppSettings.getString("token", null), queryCallback, REQUEST_QUERY);
		} catch (Exception e) { 
			LogUtils.logError(e.getMessage());
		}
	}
	
	/**
	 * 注意事项查询回调
	 */
	PhsResultCallback queryCallback = new PhsResultCallback() {
		@Override
		public void onResult(String targetResult, int method) {
			JSONObject jsonObject = JsonUtils.parseJsonObject(targetResult);
			// Dismissed before any parsing, so the dialog closes even when the reply is unparsable
			// or carries another request code.
			loadingDialog.dismiss();
			if (method == REQUEST_QUERY) {
				if (null != jsonObject) {
					String code = JsonUtils.getStringOrNull(jsonObject, "code");
					if ("0".equals(code)) {
						JSONObject resultObject = JsonUtils.getJsonObject(jsonObject, "data");
						if (resultObject != null) {
							JSONObject dataObject = resultObject;
							String content = JsonUtils.getStringOrNull(dataObject, "content");
							if (StringUtils.isNotEmpty(content)) {
								//使得webview支持html标签，加载web界面
								webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
								if (StringUtils.isNotEmpty(content)) {
									webView.loadDataWithBaseURL(null, content, MIME_TYPE, ENCODING, null);
								}
							}
						}
					} else if("501".equals(code)){
						// Code 501 calls getCaptcha; other non-zero codes show messageOut only
						// when it is non-empty.
						getCaptcha();
					} else {
						String message = JsonUtils.getStringOrNull(jsonObject, "messageOut");
						if (StringUtils.isNotEmpty(message)) {
							alertMyDialog(message);
						}
					}
				}
			}
		}
	};
	
	/** 加载条取消时的回调 */
	private final CancelCallback loadingCancelListener = new CancelCallback() {
		@Override
		public void onCancel() {
			networkClient.cancelPhs();
			loadingDialog.dismiss();
		}
	};
	
	
}
