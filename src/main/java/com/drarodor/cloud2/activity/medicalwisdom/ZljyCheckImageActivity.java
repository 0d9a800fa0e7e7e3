/*
 * Shows a web page from the intent's link_url in an X5 WebView and lets the user share that page
 * to a WeChat chat. Tapping the title-bar text calls requestShareInfo. It posts service 100225
 * through httpClient under request code 4, behind a loading dialog the user can cancel.
 * responseCallback then takes the shareId of the account entry marked "0" and uses it as the
 * WeChat app id for sendWebpage, which sends linkUrl with patientName as the title.
 * buildShareDialog offers the same share step plus opening downloadUrl in a browser, and the
 * WebView is paused and resumed with the activity through reflection.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.ActionSheetDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZljyCheckImageActivity extends BaseActivity implements
		IWXAPIEventHandler {

	/**
	 * The Constant defaultRequestCode.
	 */
	private final int defaultRequestCode = 4;

	private WebView webView;

	/** The progress bar. */
	private ProgressBar progressBar;

	private String linkTitle;
	private String linkUrl;
	private String downloadUrl;
	private String patientName;
	private String shareDescription;

	/** The dialog. */
	private ActionSheetDialog dialog;

	/** The share icon. */
	private TextView rightTextView;

	/** The iwx api. */
	private IWXAPI wxApi;

	/** The loading helper. */
	private final LoadingDialog loadingHelper = new LoadingDialog();

	/** The request helper. */
	protected RequestManager requestHelper = new RequestManager();

	/**
	 * The loading callback.
	 */
	private final LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {

		@Override
		public void onCancel() {

			// Runs when the user cancels the loading dialog: it stops pending calls on both the
			// inherited httpClient and requestHelper, then closes the dialog itself.
			if (httpClient != null) {
				httpClient.cancelPhs();
			}

			if (requestHelper != null) {
				requestHelper.cancelPhs();
			}

			if (loadingHelper != null) {
				loadingHelper.dismiss();
			}

		}
	};

	private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {

		@Override
		public void onResult(String response, int requestCode) {
			// When jsonResult is null, every branch below is skipped and only the dismiss at the
			// end runs.
			JSONObject jsonResult = JsonUtils.parseJsonObject(response);

			if (requestCode == defaultRequestCode && jsonResult != null) {
				if ("0".equals(JsonUtils.getStringOrNull(jsonResult, "code"))) {

					JSONObject jsonData = JsonUtils.getJsonObject(jsonResult,
							"data");

					if (jsonData != null) {

						// Starts empty. Each entry whose shareTargetCode is "0" overwrites it with
						// its shareId, so the last such entry wins and entries marked "1" are
						// passed over; for example, codes "1","0","0" with ids a, b, c give c.
						String id = "";
						JSONArray accountInfo = JsonUtils.getJsonArray(
								jsonData, "accountInfo");

						if (accountInfo != null && accountInfo.length() > 0) {
							try {
								for (int i = 0; i < accountInfo.length(); i++) {

									JSONObject json = accountInfo
											.getJSONObject(i);
									String shareTargeTcode = JsonUtils
											.getStringOrNull(json,
													"shareTargetCode");
									String shareId = JsonUtils.getStringOrNull(
											json, "shareId");
									if (StringUtils.isNotEmpty(shareTargeTcode)
											&& shareTargeTcode.equals("1")) {
									} else if (StringUtils
											.isNotEmpty(shareTargeTcode)
											&& shareTargeTcode.equals("0")) {
										id = shareId;
									}

								}
							} catch (JSONException e) {
								// A malformed entry stops the scan; id keeps whatever was found
								// before it, and sharing still goes ahead.
								e.printStackTrace();
							}

						}

						// 注册微信
						initWxApi(id);
						// 分享微信
						shareWebpage(id, patientName, linkUrl,
								shareDescription);

					} else {
						// Reached when code is "0" but the response has no data object.
						alertMyDialog("暂无数据！");
					}

				} else {

					// Because code is compared with "0" by the caller, a response without "code"
					// arrives here as null and matches neither "0" nor "501".
					if ("501".equals(JsonUtils.getStringOrNull(jsonResult,
							"code"))) {
						// Code "501" hands off to BaseActivity.getCaptcha instead of showing a
						// message.
						BaseActivity.getCaptcha();
					} else {
						String messageOut = JsonUtils.getStringOrNull(
								jsonResult, "messageOut");

						// Other failure codes show the server's messageOut; when it is empty, the
						// loading dialog just closes with no message.
						if (StringUtils.isNotEmpty(messageOut)) {
							alertMyDialog(messageOut);
						}

					}
				}
			}

			// Closes the loading dialog for every result, whatever the request code or outcome.
			loadingHelper.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zljy_report_img);

		// Must run before setShareListener and the last lines of onCreate, since both use
		// rightTextView.
		bindShareText();

		setShareListener();

		// 获取标题
		linkTitle = getIntent().getStringExtra("link_title");
		setTitle(linkTitle);

		// 获取连接
		linkUrl = getIntent().getStringExtra("link_url");
		// 下载地址
		downloadUrl = getIntent().getStringExtra("downloadUrl");

		// 获取患者
		patientName = getIntent().getStringExtra("patName");
		// 获取分享描述
		shareDescription = getIntent().getStringExtra("content");

		webView = (WebView) findViewById(R.id.site_view);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		// linkUrl is read above before this call because initWebView loads it straight away.
		initWebView();

		// The inherited rightButton is bound to the back-title view, and tapping it only finishes
		// the activity.
		rightButton = (Button) findViewById(R.id.iv_backtitle);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZljyCheckImageActivity.this.finish();
			}
		});


		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText("微信分享");

	}

	/**
	 * Creates the WeChat API object for the given app id and registers that id. It then passes the
	 * launching intent to handleIntent, with this activity as the handler for onReq and onResp.
	 */
	private void initWxApi(String appid) {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(this, appid, true);
		// 将应用的appId注册到微信
		wxApi.registerApp(appid);
		wxApi.handleIntent(getIntent(), this);
	}

	/**
	 * Binds the title-bar share text view.
	 */
	private void bindShareText() {

		rightTextView = (TextView) findViewById(R.id.right_text);

	}

	/**
	 * 设置分享按钮的点击事件.
	 */
	private void setShareListener() {

		rightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 请求分享消息
				requestShareInfo();
			}
		});

	}

	/**
	 * 显示分享选项对话框.
	 */

	public void showShareDialog() {
		// buildShareDialog replaces dialog on every call, so the items reflect the current linkUrl
		// and downloadUrl.
		buildShareDialog();
		if (dialog == null) {
			return;
		}
		dialog.show();
	}

	private void buildShareDialog() {
		dialog = new ActionSheetDialog(this);
		Resources res = getResources();
		// 拼接列表需要显示的item
		dialog.create();

		// An item is added only when its URL is non-empty, so the list holds zero, one or two
		// entries.
		List<String> listChoices = new ArrayList<String>();

		if (!TextUtils.isEmpty(linkUrl)) {
			listChoices.add("分享到微信");
		}

		if (!TextUtils.isEmpty(downloadUrl)) {
			listChoices.add("下载");
		}

		dialog.setItems(listChoices.toArray(new String[listChoices.size()]));

		// Two colors, one for each item that can be added above.
		dialog.setItemColors(new int[] {
				res.getColor(R.color.black_tv_payment_arrears),
				res.getColor(R.color.black_tv_payment_arrears) });

		dialog.setCancelColor(res.getColor(R.color.blue));

		// 设置回调监听
		dialog.setOnCardSelectListener(new ActionSheetDialog.OnCardSelectListener() {

			// Dispatches by position: 0 requests share info and 1 opens downloadUrl, with
			// positions following the order the items were added above. The dialog closes after
			// either choice.
			@Override
			public void onCardSelect(int index) {
				// 分享到微信
				if (index == 0) {
					showShortToast("分享到微信");

					// 请求分享消息
					requestShareInfo();

				} else if (index == 1) {
					showShortToast("下载");
					openInBrowser(downloadUrl);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * request分享微信.
	 */
	private void requestShareInfo() {
		// Without a network the method stops after a toast, before any loading dialog is shown.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		JSONObject jsonTask = new JSONObject();

		try {
			// The body holds shareSource "3" and the stored sysCode. The stored token goes to
			// startPhs separately, and defaultRequestCode comes back with the result so
			// responseCallback accepts it.
			jsonTask.put("shareSource", "3");
			jsonTask.put("sysCode", AppSettings.getString("sysCode", ""));

			// 加载框
			loadingHelper.showWithCallback(this, "正在获取数据...", loadingCallback);

			// 调用接口
			httpClient.startPhs("100225", jsonTask.toString(),
					AppSettings.getString("token", ""), responseCallback,
					defaultRequestCode);

		} catch (JSONException e) {
			// If a put throws, control jumps here before the loading dialog or the request starts,
			// so nothing is left open.
			e.printStackTrace();
		}
	}

	/**
	 * 分享网页到微信.
	 */
	private void shareWebpage(String appid, String title, String weburl,
			String desc) {

		sendWebpage(appid, title, weburl, desc);
	}

	/**
	 * 分享网页到微信会话
	 * 
	 * @param appid
	 *            app的appid
	 * @param title
	 *            标题
	 * @param weburl
	 *            网址
	 * @param desc
	 *            描述
	 */
	public void sendWebpage(String appid, String title, String weburl,
			String desc) {
		// Registers through initWxApi, then creates, hands the intent to and registers a second
		// API instance with the same id. wxApi ends up pointing at the second instance, which
		// sends the request.
		try {

			// 注册微信
			initWxApi(appid);

			// 通过WXAPIFactory工厂，获取IWXAPI的实例
			wxApi = WXAPIFactory.createWXAPI(this, appid, true);
			wxApi.handleIntent(getIntent(), this);

			// 将应用的appId注册到微信
			wxApi.registerApp(appid);
			// 初始化一个WXWebpageObject对象
			WXWebpageObject webPage = new WXWebpageObject();

			// 填写网页的url
			webPage.webpageUrl = weburl;
			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webPage);

			// 填写网页标题、描述
			msg.title = title;
			msg.description = desc;

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// transaction字段用于唯一标识一个请求
			req.transaction = this.buildTransaction("webpage");
			req.message = msg;
			// WXSceneSession sends the page to a single WeChat chat, not to Moments.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			// 调用api接口发送数据到微信
			wxApi.sendReq(req);
		} catch (Exception e) {
			// Any failure while building or sending is only printed; the user sees no message.
			e.printStackTrace();
		}

	}

	private String buildTransaction(final String type) {

		// Appends the current time in milliseconds to the type: "webpage" at time 1234 gives
		// "webpage1234", and a null type gives just the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();

	}

	/**
	 * 使用系统浏览器打开下载地址.
	 *
	 * @param url
	 *            the url
	 */
	private void openInBrowser(String url) {
		// Any exception here, for example from parsing a null url, ends in the invalid-URL toast.
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(Intent.createChooser(intent, "请选择浏览器"));
		} catch (Exception e) {
			showShortToast("非法的url地址");
		}
	}

	private void initWebView() {
		WebSettings settings = webView.getSettings();
		settings.setPluginState(WebSettings.PluginState.ON);

		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		// 设置缓存
		settings.setAppCacheMaxSize(1024 * 1024 * 5);
		settings.setAppCacheEnabled(true);

		settings.setJavaScriptEnabled(true);// 启用JavaScript

		settings.setAllowFileAccess(false);// 不允许访问文件

		settings.setDatabaseEnabled(true);// 启用数据库缓冲区

		settings.setBlockNetworkImage(false);// 显示图片

		settings.setDomStorageEnabled(true);

		settings.setGeolocationEnabled(true);// 启用地理定位

		settings.setSupportZoom(true);// 支持缩放

		settings.setBuiltInZoomControls(true);// 启用对应按钮，提供用户缩放
		settings.setDisplayZoomControls(false);// 隐藏对应按钮

		webView.setVerticalScrollBarEnabled(false);
		webView.setBackgroundColor(0x99000000);
		webView.setClickable(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webView.loadUrl(linkUrl);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link loads inside this same WebView, and returning true stops any other app
				// from handling it.
				view.loadUrl(url);
				return true;
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				// The bar is hidden once progress reaches 100, and nothing here shows it again for
				// later pages.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			// Looks up the WebView's public onPause at runtime and calls it, so the page pauses
			// with the activity; any lookup or call failure is only printed.
			webView.getClass().getMethod("onPause")
					.invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// The same reflective call for onResume, matching onPause.
			webView.getClass().getMethod("onResume")
					.invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		if (baseResp.errCode != BaseResp.ErrCode.ERR_AUTH_DENIED) {
		}
	}

}
