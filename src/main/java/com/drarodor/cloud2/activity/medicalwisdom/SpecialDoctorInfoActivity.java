/*
 * Shows one doctor's profile page. The doctor and hospital ids are read from app settings on
 * create, and on each resume a detail query fills the header, caches the reply and loads the
 * configured intro page into the WebView. From the same page the user can add or remove the doctor
 * as a favourite, open the appointment notice screen, or request share data and open the QR code
 * screen. Every reply comes back through responseCallback, which dispatches on the request id
 * passed with the call. For each id, code "0" means success, "501" calls getCaptcha, and any other
 * code shows a non-empty messageOut in an alert.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.ImageLoader;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialDoctorInfoActivity extends BaseActivity {
	/**
	 * Request ids passed to startPhs and matched in responseCallback. All four requests share one
	 * callback, so each id must differ from the other three.
	 */
	private final int queryRequest = 1;
	private final int addCollectRequest = 2;
	private static final int cancelCollectCode = 3;
	private final int shareRequest = 4;
	private TextView doctorSexView;
	private TextView doctorTitleView;
	private TextView doctorNameView =null;
	private ImageView doctorImageView =null;
	/**
	 * Hidden or shown by showDoctorInfo after each detail reply, following the share-card rule
	 * applied there.
	 */
	private ImageView shareImageView=null;
	/**
	 * Opens the appointment notice screen; onCreate decides its visibility from the intent extra
	 * and the register flags.
	 */
	private View leftButton2 = null;
	private  String hospitalId = null;
	private  String doctorId = null;
	private  String doctorPhoto =null;
	/**
	 * A per-user, per-hospital flag compared with the SHOW code in showDoctorInfo.
	 */
	private String showDoctorCard;
	private String doctorName = null;
	private String hospitalName = null;
	private String deptName = null;
	private String doctorTitle = null;
	private String herenId = null;
	/**
	 * Filled only by the detail reply, so it is null if the appointment button is pressed before
	 * that reply arrives.
	 */
	private String hosDeptId;
	/**
	 * A per-user, per-hospital base URL that gets its query parameters in onCreate; when it is
	 * empty, the "no details" text is shown instead of the WebView.
	 */
	private String introUrl;
	private String deptId;
	/**
	 * A single dialog serves all favourite and detail requests, and its cancel callback aborts
	 * whatever requestManager is running.
	 */
	private final LoadingDialog loadingDialog= new LoadingDialog();
	private Button collectButton;
	private WebView webView;
	private TextView noDataView;
	protected RequestManager requestManager = new RequestManager();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_doctor_info);
		ImageLoader.attachActivity(this);
		leftButton2 = findViewById(R.id.left_btn);
		collectButton = (Button) findViewById(R.id.save_doctor);
		doctorNameView =(TextView) findViewById(R.id.tv_doctor_name);
		doctorImageView =(ImageView) findViewById(R.id.iv_doctor_img);
		doctorSexView =(TextView) findViewById(R.id.tv_doctor_sex);
		doctorTitleView =(TextView) findViewById(R.id.tv_doctor_title);
		webView = (WebView)findViewById(R.id.web_doc_info) ;
		shareImageView=(ImageView) findViewById(R.id.img_find_doctor_info);
		noDataView = (TextView) findViewById(R.id.tv_nodata);
		// Text shown when the detail reply succeeds but there is no intro URL to load.
		noDataView.setText("无详情信息");
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，默认为false
		webSettings.setUseWideViewPort(true);//与setLoadWithOverviewMode一起调用能够设置WebView支持缩放。可缩放的推荐方式，设置此属性为真，设置WebSettings.setLoadWithOverviewMode(boolean)为真，缩放控制使用WebSettings.setBuiltInZoomControls(boolean)
		webSettings.setLoadWithOverviewMode(true);//加载页面至overview模式，也就是概览模式，如果页面的宽度比WebView的宽度还大，将以WebView的宽度为基准，页面缩小至全部显示 建议设置为true，设置此属性为真以支持内容的初始概述就像Firefox和IE
		webSettings.setDomStorageEnabled(true); //开启Dom存储支持
		// The intro page is fetched from the network on each load instead of from the WebView
		// cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//从上一个页面获取医生信息
		hospitalId = AppSettings.getString("hosId", "");
		// All ids default to "", so a missing value gives an empty id. An empty docId makes
		// onResume skip the detail query and load the intro page directly.
		doctorName = AppSettings.getString("doctorname", "");
		doctorId = AppSettings.getString("docId", "");
		deptId = AppSettings.getString("deptid", "");
		// Both this and the next value are looked up for the current user under the hospital id
		// just read.
		showDoctorCard = AppSettings.getUserString("IF_SHOW_DOCTOR_CARD",AppSettings.getString("hosId", ""),"");
		introUrl = AppSettings.getUserString("DOC_INTRO_URL",AppSettings.getString("hosId", ""),"");
		// Query parameters are appended straight onto the configured DOC_INTRO_URL with no
		// separator, so the stored value must already end in "?" or "&". When DOC_INTRO_URL is
		// empty nothing is appended, so the empty check in the query reply shows the
		// "no details" view.
		if (StringUtils.isNotEmpty(introUrl)) {
			introUrl = introUrl + "sysCode=" + AppSettings.getString("sysCode", "") + "&docId=" + doctorId + "&hosId=" + AppSettings.getString("hosId", "") + "&deptId=" + deptId;
		}
		doctorNameView.setText(doctorName);
		collectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the user is not logged in, a setting is stored and the login screen opens;
				// no favourite request is sent. After login, onResume re-queries the detail with
				// the new psnId, and that reply can reset the button's tag.
				if (!isLogin()){
					AppSettings.setString("0000","0006");
					Intent intent = new Intent(SpecialDoctorInfoActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					// The tag is "add" or "cancel". showDoctorInfo sets it from isCollect, and
					// each successful favourite reply flips it, so it follows the last state the
					// server reported.
					if(collectButton.getTag().equals("add")){
						addCollection();
					}else{
						cancelCollection();
					}
				}
			}
		});

		// Worked cases: an extra of true shows the button; an extra of false with register hidden
		// hides it; any other case shows it. The disabled check below runs last and hides the
		// button even when the extra is true.
		if (getIntent().getBooleanExtra("isShowRegisterBtn",false)){
			setViewVisiableBySynchronization(leftButton2);
		}else if (AppConfig.isRegisterHidden()){
			setViewGoneBySynchronization(leftButton2);
		}else{
			setViewVisiableBySynchronization(leftButton2);
		}

		if (AppConfig.isRegisterDisabled()){
			setViewGoneBySynchronization(leftButton2);
		}
		// The caller may pass a title; otherwise the default expert-introduction title is used.
		String activityTitle = getIntent().getStringExtra("activityTitle");
		if (StringUtils.isNotEmpty(activityTitle)){
			setTitle(activityTitle);
		}else{
			setTitle("专家介绍");
		}

		leftButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the doctor id, the name and the hosDeptId from the last detail reply,
				// with fromWhere "specialDoc".
				Intent intent = new Intent(SpecialDoctorInfoActivity.this, YuyueNoticeActivity.class);
				intent.putExtra("docId",doctorId);
				intent.putExtra("docName",doctorName);
				intent.putExtra("hosDeptId",hosDeptId);
				intent.putExtra("fromWhere","specialDoc");
				startActivity(intent);
			}
		});

		shareImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestShareInfo();
			}
		});

	}

	/**
	 * 请求医生的分享信息
	 */
	private void requestShareInfo() {
		// Unlike the favourite and detail requests, this one goes through the inherited httpClient
		// and shows no loading dialog. Without a network, only a toast appears and nothing is
		// sent.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// shareSource "3" and shareType "2" are fixed codes sent with every share request for
			// this screen; id carries the doctor id.
			jsonObject.put("shareSource", "3");
				jsonObject.put("shareType", "2");
				jsonObject.put("id", doctorId);
					jsonObject.put("sysCode", AppSettings.getString("sysCode", ""));
				httpClient.startPhs("100225", jsonObject.toString(), AppSettings.getString("token",""), responseCallback, shareRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the add-favourite request (100601, collectType "2") for
	 * the current doctor. A missing doctorId shows an alert and sends nothing.
	 */
	private void addCollection() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		if (!TextUtils.isEmpty(doctorId)) {
			try {
				JSONObject params = new JSONObject();
				// The click handler has already checked login, so psnId is expected here; the null
				// default only applies if the setting is missing.
				params.put("sysCode", AppSettings.getString("sysCode",null));
				params.put("psnId", AppSettings.getString("psnId",null));
					params.put("collectContent", doctorId);
				params.put("collectType", "2");
				// The dialog opens before the request is sent. responseCallback dismisses it at
				// its end whatever the reply, and cancelling it aborts the request through
				// dialogCallback.
				loadingDialog.showWithCallback(this,"正在添加收藏中...",dialogCallback);
				requestManager.startPhs("100601", params.toString(), AppSettings
						.getString("token",""), responseCallback, addCollectRequest);
			} catch (JSONException e) {

			}
		} else {
			alertMyDialog("当前医生不支持此操作！");
		}
	}

	/**
	 * Sends the remove-favourite request (100604). It has the same
	 * parameters as the add request and differs only in the code and the request id.
	 */
	private void cancelCollection() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		if (StringUtils.isNotEmpty(doctorId)) {
			try {
				JSONObject params = new JSONObject();
				params.put("sysCode", AppSettings.getString("sysCode",null));
				params.put("psnId", AppSettings.getString("psnId",null));
					params.put("collectContent", doctorId);
				params.put("collectType", "2");
				loadingDialog.showWithCallback(this,"正在取消收藏中...",dialogCallback);
				requestManager.startPhs("100604", params.toString(), AppSettings.getString(
						"token", null), responseCallback, cancelCollectCode);
			} catch (JSONException e) {
			}
		} else {
			alertMyDialog("当前医生不支持此操作！");
		}
	}

	/**
	 * Queries the doctor detail (100507). deptId is sent only when
	 * the config requires it, and an empty string is sent otherwise.
	 */
	private void queryDoctorDetail() {
			JSONObject jsonObject = new JSONObject();
		try {
			// Called only from onResume and only with a non-empty doctorId. psnId is "" when no
			// one is logged in, so the reply can still describe the doctor.
			jsonObject.put("docId",doctorId);
			jsonObject.put("hosId",AppSettings.getString("hosId",""));
			jsonObject.put("psnId",AppSettings.getString("psnId",""));
			jsonObject.put("deptId", AppConfig.isDeptIdRequired()?deptId:"");
			jsonObject.put("sysCode", AppSettings.getString("sysCode",""));
			loadingDialog.showWithCallback(this,"正在查询医生详情中...",dialogCallback);
			requestManager.startPhs("100507", jsonObject.toString(), AppSettings.getString("token",""), responseCallback, queryRequest);
		} catch (JSONException e) {
		}
	}


	private final LoadingDialog.CancelCallback dialogCallback = new LoadingDialog.CancelCallback() {
		@Override
		public void onCancel() {
			// Only requestManager's pending call is aborted here; the share request runs on
			// httpClient.
			requestManager.cancelPhs();
			loadingDialog.dismiss();
		}
	};
	private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String response, int id) {
			String messageOut = "";
			// The reply is parsed once, and each branch below reads "code" from this object.
			JSONObject rsp = JsonUtils.parseJsonObject(response);
			if (id == queryRequest) {
				if ("0".equals(JsonUtils.getStringOrNull(rsp, "code"))) {
					// The successful reply is cached to a file named from the hospital and doctor
					// ids; see getCacheFileName.
					AppDataStore.saveJsonToFile(rsp,getCacheFileName());
					// The header is filled before the intro page is chosen, so the doctor details
					// appear even when the details view ends up empty.
					showDoctorInfo(rsp);
					// At this point introUrl already carries its query parameters; null or ""
					// shows the no-details text instead.
					if (introUrl != null && !introUrl.equals("")){
						webView.setVisibility(View.VISIBLE);
						noDataView.setVisibility(View.GONE);
						webView.loadUrl(introUrl);
						// Links followed inside the page load in this same WebView; returning true
						// keeps the system from handing them to another app.
						webView.setWebViewClient(new WebViewClient () {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								view.loadUrl(url);
								return true;
							}

						});
					}else{
						webView.setVisibility(View.GONE);
						noDataView.setVisibility(View.VISIBLE);
					}
				}else if("501".equals(JsonUtils.getStringOrNull(rsp, "code"))){
					getCaptcha();
				}else {
					messageOut = JsonUtils.getStringOrNull(rsp, "messageOut");
					if (StringUtils.isNotEmpty(messageOut)) {
						alertMyDialog(messageOut);
					}
				}
			} else if (id == addCollectRequest) {
				if ("0".equals(JsonUtils.getStringOrNull(rsp, "code"))) {
					alertMyDialog("您已成功收藏该医生");
					// On success, the tag and icon flip so the next press sends the cancel
					// request.
					collectButton.setTag("cancel");
					collectButton.setBackgroundResource(R.drawable.ic_cancel_collection);
				}else if("501".equals(JsonUtils.getStringOrNull(rsp, "code"))){
					getCaptcha();
				}else {
					messageOut = JsonUtils.getStringOrNull(rsp, "messageOut");
					if (StringUtils.isNotEmpty(messageOut)) {
						alertMyDialog(messageOut);
					}
				}

			} else if (id == cancelCollectCode) {
				if ("0".equals(JsonUtils.getStringOrNull(rsp, "code"))) {
					alertMyDialog("您已取消收藏该医生");
					// On success, the icon and tag return to the add state so the next press adds
					// again.
					collectButton.setBackgroundResource(R.drawable.ic_add_collection);
					collectButton.setTag("add");
				}else if("501".equals(JsonUtils.getStringOrNull(rsp, "code"))){
					getCaptcha();
				}else {
					messageOut = JsonUtils.getStringOrNull(rsp, "messageOut");
					if (StringUtils.isNotEmpty(messageOut)) {
						alertMyDialog(messageOut);
					}
				}
			} else if (id == shareRequest) {
				loadingDialog.dismiss();
				if (rsp != null) {
					if ("0".equals(JsonUtils.getStringOrNull(rsp, "code"))) {
						JSONObject data = JsonUtils.getJsonObject(rsp, "data");
						if (data != null) {
							String shareSubject = JsonUtils.getStringOrNull(data, "shareSubject");
							String shareContent = JsonUtils.getStringOrNull(data, "shareContent");
							String shareUrl = JsonUtils.getStringOrNull(data, "shareUrl");
							String downloadUrl = JsonUtils.getStringOrNull(data, "downloadUrl");
							String appId_wx = "";
							String appId_qq = "";
							JSONArray jsonArray = JsonUtils.getJsonArray(data, "accountInfo");
							// An entry with shareTargetCode "1" sets appId_qq and one with "0"
							// sets appId_wx. Later entries overwrite earlier ones, and an id stays
							// "" when no entry matches. Example: codes "0", "1", "0" give appId_qq
							// from the second entry and appId_wx from the third.
							if (jsonArray != null && jsonArray.length() > 0) {
								try {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										String shareTargetCode = JsonUtils.getStringOrNull(jsonObject, "shareTargetCode");
										//分享云标志ID
										String shareId = JsonUtils.getStringOrNull(jsonObject, "shareId");
										//分享云标志Key
										String shareKey = JsonUtils.getStringOrNull(jsonObject, "shareKey");
										if (StringUtils.isNotEmpty(shareTargetCode) && shareTargetCode.equals("1")){
											appId_qq = shareId;
										}else if (StringUtils.isNotEmpty(shareTargetCode) && shareTargetCode.equals("0")){
											appId_wx = shareId;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// The name, title, hospital and department come from the fields stored
							// by the last showDoctorInfo call.
							Intent intent = new Intent(SpecialDoctorInfoActivity.this,DoctorQrCodeInfoActivity.class);
							intent.putExtra("downloadurl",downloadUrl);
							intent.putExtra("docName",doctorName);
							intent.putExtra("docTitle",doctorTitle);
							intent.putExtra("hosName",hospitalName);
							intent.putExtra("deptName",deptName);
							intent.putExtra("title",shareSubject);
							intent.putExtra("appId_wx",appId_wx);
							intent.putExtra("appId_qq",appId_qq);
							intent.putExtra("content",shareContent);
							intent.putExtra("shareUrl",shareUrl);
							startActivity(intent);
						}else{
							// A success code with no data object shows a no-data alert and does
							// not open the QR screen.
							alertMyDialog("暂无数据！");
						}
					} else if ("501".equals(JsonUtils.getStringOrNull(rsp, "code"))) {
						getCaptcha();
					} else {
						messageOut = JsonUtils.getStringOrNull(rsp, "messageOut");
						if (StringUtils.isNotEmpty(messageOut)) {
							alertMyDialog(messageOut);
						}
					}
				}
			}
			// Runs after every branch, so the dialog closes whatever the request id or code.
			loadingDialog.dismiss();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from login or the appointment screen re-queries the
		// detail and refreshes the favourite state.
		if(StringUtils.isNotEmpty(doctorId)){
			queryDoctorDetail();
		}else{
			// Without a doctor id, the intro page loads directly, and its query string carries an
			// empty docId.
			webView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			webView.loadUrl(introUrl);
			webView.setWebViewClient(new WebViewClient () {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
		}
	}

	private void showDoctorInfo(JSONObject rsp) {
		// When the reply has no data object, nothing on screen changes.
		JSONObject data = JsonUtils.getJsonObject(rsp, "data");
		if (data != null) {
			doctorNameView.setText(JsonUtils.getStringOrNull(data, "docName"));
			String docSex = JsonUtils.getStringOrNull(data, "docSex");
			doctorPhoto = JsonUtils.getStringOrNull(data, "docPhoto");
			hospitalName = JsonUtils.getStringOrNull(data, "hosName");
			deptName = JsonUtils.getStringOrNull(data, "deptName");
			doctorTitle = JsonUtils.getStringOrNull(data, "docTitle");
			herenId = JsonUtils.getStringOrNull(data,"herenId");
			hosDeptId = JsonUtils.getStringOrNull(data,"hosDeptId");
			boolean showShareIcon = false;
			// The share icon shows only when the card flag equals the SHOW code and herenId is
			// non-empty; every other combination hides it.
			if (!TextUtils.isEmpty(showDoctorCard) && showDoctorCard.equals(CloudConstants.ShowHideFlag.SHOW.getCode())){
				if (!TextUtils.isEmpty(herenId)){
					showShareIcon = true;
				}
			}else{
				showShareIcon = false;
			}
			if (showShareIcon){
				shareImageView.setVisibility(View.VISIBLE);
			}else{
				shareImageView.setVisibility(View.GONE);
			}
			// Shows a placeholder image until the doctor photo is loaded through the download
			// directory.
			ImageViewHelper.loadImageWithPlaceholder(doctorImageView,
					doctorPhoto, AppDataStore.getDownloadDir(),
					R.drawable.iv_doctor_img);
			// Only an IF_COLLECT of "0" for this hospital shows the favourite button. Then an
			// isCollect of "0" means the doctor is already a favourite, so the cancel icon and tag
			// are set; any other value, including a missing one, sets add.
			String ifCollect = AppSettings.getUserString("IF_COLLECT",hospitalId,"");
			if (StringUtils.isNotEmpty(ifCollect) && "0".equals(ifCollect)){
				setViewVisiableBySynchronization(collectButton);
				if ("0".equals(JsonUtils.getStringOrNull(data, "isCollect"))){
					collectButton.setBackgroundResource(R.drawable.ic_cancel_collection);
					collectButton.setTag("cancel");
				}else{
					collectButton.setBackgroundResource(R.drawable.ic_add_collection);
					collectButton.setTag("add");
				}
			}else{
				setViewGoneBySynchronization(collectButton);
			}

			// Title and sex replace the layout's text only when non-empty, so a blank field keeps
			// whatever was shown before.
			if(!TextUtils.isEmpty(doctorTitle)){
				doctorTitleView.setText(doctorTitle);
			}
			if (!TextUtils.isEmpty(docSex)){
				doctorSexView.setText(docSex);
			}
		}
	}

	/**
	 * Returns the cache file name, for example hospital 12 and doctor 7
	 * give "h12d7.dat".
	 */
	private String getCacheFileName() {
		String fileName = "h" + hospitalId + "d" + doctorId + ".dat";// 文件名
		return fileName;
	}


}
