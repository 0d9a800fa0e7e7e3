/*
 * Shows one hospital bed reservation and its hospital notice. onCreate binds the views, then
 * loadDetail picks where the data comes from. A BedReserveDetail passed as the "bedDetail" extra
 * is shown at once and followed by a notice query. Without it, when both "cardNum" and "cardType"
 * extras are present, the detail is fetched from the server and the notice is queried from inside
 * that reply. Both requests share the httpClient, one LoadingDialog and one callback,
 * appointmentCallback, which tells them apart by the REQUEST_NOTICE and REQUEST_APPOINTMENT flags.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.BedReserveDetail;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 住院预约-床位预约详情
 *
 */
public class BedReserveDetailActivity extends BaseActivity {
	/**
	 * Flag sent with the notice request and checked first in appointmentCallback; it must differ
	 * from REQUEST_APPOINTMENT, since both replies arrive at the same callback.
	 */
	private final static int REQUEST_NOTICE = 1; // 医院公告
	private TextView bedTimeText; //床位预约时间
	private TextView deptNameText; // 科室名称
	private TextView deptPhoneText; //科室电话
	private TextView reservePhoneText; // 预约电话
	private TextView patientNameText; // 就诊人
	private TextView cardNumText; // 就诊卡号
	private TextView idCardText; // 身份证号
	private TextView phoneText; // 联系电话
	/**
	 * Receives the notice HTML from the server reply, while hospitalNoticeText below shows the
	 * appointmentContent carried by the detail itself.
	 */
	private WebView noticeWebView; // 医院公告
	private TextView hospitalNoticeText;//医院公告
	private View hospitalNoticeLayout;//医院公告布局

	//无数据布局
	private TextView noDataText;
	/**
	 * noDataText and dataLayout are always switched as a pair, one VISIBLE and the other GONE.
	 */
	private View dataLayout;

	//接口返回床位详情的请求号
	private final static int REQUEST_APPOINTMENT = 4; //预约信息
    /**
     * cardType and cardNumber come from the intent extras; they are sent in the detail query and
     * shown by showPatientInfo as the card number with its type label.
     */
    private String cardType;
    private String cardNumber;

	/**
	 * One dialog instance serves both requests, so a show for either request and the dismiss in
	 * the callback act on the same dialog.
	 */
	private final LoadingDialog loadingDialog = new LoadingDialog();
	/**
	 * Runs when the user cancels the loading dialog: it cancels through the static httpClient of
	 * BaseActivity, then closes the dialog.
	 */
	private final LoadingDialog.CancelCallback loadingCancelListener = new LoadingDialog.CancelCallback() {
		@Override
		public void onCancel() {
			BaseActivity.httpClient.cancel();
			loadingDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bed_reserve_detail);
		// Order matters: views are bound here before the intent is read, because showDetail and
		// setListeners use these fields.
		initViews();
		loadDetail();
		setListeners();
	}

	/**
	 * Binds every view and sets up the notice WebView.
	 */
	private void initViews() {
		hospitalNoticeLayout = findViewById(R.id.hospital_notice_layout);
		hospitalNoticeText = (TextView) findViewById(R.id.hospital_notice);
		bedTimeText = (TextView) findViewById(R.id.bed_time);
		deptNameText = (TextView) findViewById(R.id.bed_dept_name);
		deptPhoneText = (TextView) findViewById(R.id.bed_det_phone);
		reservePhoneText = (TextView) findViewById(R.id.bed_reserve_phone);

		patientNameText = (TextView) findViewById(R.id.registration_patientName);
		cardNumText = (TextView) findViewById(R.id.registration_cardNum);
		idCardText = (TextView) findViewById(R.id.registration_idCard);
		phoneText = (TextView) findViewById(R.id.registration_phone);


		// rightButton is a field inherited from BaseActivity; it is bound to the title bar's back
		// view here and made to finish the screen in setListeners.
		rightButton = (Button) findViewById(R.id.iv_backtitle);
		noDataText= (TextView) findViewById(R.id.tv_nodata);

		noticeWebView = (WebView) findViewById(R.id.notice_info);

		dataLayout = findViewById(R.id.data_layout);

		// Applied before any HTML is loaded; SINGLE_COLUMN fits the notice content to the width of
		// the view.
		noticeWebView.getSettings().setJavaScriptEnabled(true);
		noticeWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	/**
	 * With a "bedDetail" extra the detail is rendered and the notice queried; without it but with
	 * non-empty "cardNum" and "cardType" the server is queried; with neither, nothing is loaded
	 * and the notice is not requested either.
	 */
	private void loadDetail() {
		setTitle("床位预约");
		Intent intent = getIntent();
		if (intent != null) {
			BedReserveDetail bedReserveDetail = (BedReserveDetail) intent.getSerializableExtra("bedDetail");
			cardNumber=intent.getStringExtra("cardNum");
			cardType=intent.getStringExtra("cardType");

			if(bedReserveDetail!=null){
				showDetail(bedReserveDetail);
				// On this path the notice query follows the local render directly; on the network
				// path it is started from appointmentCallback instead.
				queryNotice();
			}else if (!TextUtils.isEmpty(cardNumber)&&!TextUtils.isEmpty(cardType)){
				queryBedDetail();
			}
		}
	}

	/**
	 * Wires back and tap-to-dial; must run after initViews, since the listeners are set on the
	 * bound views.
	 */
	void setListeners() {
		// 返回
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// 科室电话
		deptPhoneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// getText returns the plain text of the Spanned built in showDetail, so the font
				// markup is not part of the dialled number.
				String deptPhone=deptPhoneText.getText().toString().trim();
				dialPhone(deptPhone);
			}
		});

		// 预约电话
		reservePhoneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String reservePhone=reservePhoneText.getText().toString().trim();
				dialPhone(reservePhone);
			}
		});
	}

	/**
	 * Builds an ACTION_CALL intent for a tel: URI. Without the CALL_PHONE permission it only shows
	 * a toast and returns; it does not request the permission here.
	 */
	private void dialPhone(String phoneNum){
		Intent in= new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNum));
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			showShortToast("当前操作需要拨打电话权限，请前往设置");
			return;
		}
		startActivity(in);
	}


	/**
	 * 发送预约详情查询的请求（传入患者信息，查找床位预约的详情）
	 * <p>函数名: queryBedDetail</p>
	 *
	 */
	private void queryBedDetail() {
		// Offline, only a toast is shown; no request or loading dialog is started, so the views
		// keep their layout defaults.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		// Patient identity and hosId come from AppSettings; only cardType and cardNumber come from
		// the intent. Missing settings are sent as empty strings.
		final String idCard = AppSettings.getString("idcard", "");
		final String psnId = AppSettings.getString("psnId", "");
		String patName = AppSettings.getString("name", "");
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("hosId",
					AppSettings.getString("hosId", ""));
			jsonObject.put("psnId", psnId);
			jsonObject.put("idCard", idCard);
			jsonObject.put("patName", patName);
			jsonObject.put("cardType", cardType);
			jsonObject.put("cardNumber",cardNumber);

			// The dialog is shown only after every put succeeded; if a put throws, the empty catch
			// below means neither the dialog nor the request happens.
			loadingDialog.showWithCallback(BedReserveDetailActivity.this, "正在查询中...",
					loadingCancelListener);
			// Service code "102705" with the stored token; the REQUEST_APPOINTMENT flag is handed
			// back to appointmentCallback to route the reply.
			httpClient.sendRequest("102705",
					jsonObject.toString(), AppSettings.getString(
							"token", ""), appointmentCallback, REQUEST_APPOINTMENT);

		} catch (JSONException e) {
		}

	}

	/**
	 * Each reply is parsed to a JSONObject, then the flag picks the branch. In both branches code
	 * "0" means success, "501" calls the inherited getCaptcha, and any other code reports
	 * messageOut. The dialog is dismissed after either branch, also when resultObject is null.
	 */
	private final PhsRequestTask.PhsResultCallback appointmentCallback = new PhsRequestTask.PhsResultCallback() {

		@Override
		public void onResult(String responseString, int flag) {
			JSONObject resultObject = JsonUtils
					.parseJsonObject(responseString);
			if (flag==REQUEST_NOTICE) {
				if (resultObject != null) {
					// A notice reply only changes the WebView when data.content is non-empty.
					if ("0".equals(JsonUtils.getStringOrNull(
							resultObject, "code"))) {
						JSONObject dataObject = JsonUtils
								.getJsonObject(resultObject, "data");
						if (dataObject != null) {
							String contentString = JsonUtils
									.getStringOrNull(dataObject,
											"content");
							if (StringUtils.isNotEmpty(contentString)) {
								noticeWebView.loadDataWithBaseURL(
										null, contentString,
										"text/html", "utf-8", null);
							}
						}
					} else if ("501".equals(JsonUtils.getStringOrNull(resultObject, "code"))){
						getCaptcha();
					}else {
						// Other codes show messageOut in a dialog, and only when it is non-empty.
						final String msg = JsonUtils.getStringOrNull(resultObject, "messageOut");
						if(msg!=null&&!msg.equals("")) {
							alertMyDialog(msg);
						}
					}
				}
			} else if (flag==REQUEST_APPOINTMENT) {
				if (resultObject != null) {
					if ("0".equals(JsonUtils.getStringOrNull(
							resultObject, "code"))) {
						JSONObject dataObject = JsonUtils
								.getJsonObject(resultObject, "data");
						if (dataObject != null) {
							// fastjson maps the fields of data onto a BedReserveDetail, which then
							// goes through the same showDetail as the intent extra.
							BedReserveDetail bedReserveDetail = JSON.parseObject(dataObject.toString(),BedReserveDetail.class);
							showDetail(bedReserveDetail);
						} else {
							// A success code without data switches to the no-data view.
							noDataText.setVisibility(View.VISIBLE);
							dataLayout.setVisibility(View.GONE);
						}

					} else if("501".equals(JsonUtils.getStringOrNull(resultObject, "code"))){
						getCaptcha();
					}else{
						String msgOut=JsonUtils.getStringOrNull(resultObject,"messageOut");
						// Failure codes also switch to the no-data view; messageOut is shown as a
						// toast when non-empty.
						noDataText.setVisibility(View.VISIBLE);
						dataLayout.setVisibility(View.GONE);
						if(!TextUtils.isEmpty(msgOut)){
							showShortToast(msgOut);
						}
					}
				}
				// The notice is requested after every appointment reply, whatever its code,
				// including a null resultObject.
				queryNotice();
			}
			loadingDialog.dismiss();
		}
	};

	/**
	 * A null detail returns with no change. The no-data view is chosen only when department name,
	 * department phone, reservation phone and appointment content are all empty; the date is not
	 * checked, so a detail with only a date shows the no-data view while the date is still written
	 * to the hidden bedTimeText.
	 */
	private void showDetail(BedReserveDetail appointDetail){
		if(appointDetail==null){
			return;
		}
		//判断是否有数据
		if(TextUtils.isEmpty(appointDetail.getDeptName())&&TextUtils.isEmpty(appointDetail.getDeptPhone())
				&&TextUtils.isEmpty(appointDetail.getAppointmentPhone())
				&&TextUtils.isEmpty(appointDetail.getAppointmentContent())){
			noDataText.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.GONE);
		}else{
			noDataText.setVisibility(View.GONE);
			dataLayout.setVisibility(View.VISIBLE);
		}
		// Patient info is filled in both the data and no-data cases.
		showPatientInfo();

		String appointmentDate=appointDetail.getAppointmentDate();
		String deptName=appointDetail.getDeptName();
		String deptPhone=appointDetail.getDeptPhone();
		String reservePhone=appointDetail.getAppointmentPhone();
		String hospitalNotice=appointDetail.getAppointmentContent();

		bedTimeText.setText(appointmentDate);
		deptNameText.setText(deptName);
		// Each phone is wrapped in a font tag so Html.fromHtml draws it coloured; the tap
		// listeners read back only the text.
		deptPhoneText.setText(Html.fromHtml("<font color='#127FBE'>"+deptPhone+"</font>")) ;
		reservePhoneText.setText(Html.fromHtml("<font color='#127FBE'>"+reservePhone+"</font>")) ;
		if(!TextUtils.isEmpty(hospitalNotice)){
			// The first "[...]" span is drawn in red. For "a[b]c" the result is six &nbsp;, then
			// "a", then red "[b]", then "c". If "]" comes before "[", substring throws.
			if(hospitalNotice.contains("[")&&hospitalNotice.contains("]")){
				String firstText=hospitalNotice.substring(0,hospitalNotice.indexOf("["));
				String redText=hospitalNotice.substring(hospitalNotice.indexOf("["),hospitalNotice.indexOf("]")+1);
				String text="&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+firstText+" <font color=\"#e30000\" size=\"10\">"+redText+"</font>"
						+hospitalNotice.substring(hospitalNotice.indexOf("]")+1,hospitalNotice.length());
				// The red span is joined in by plain concatenation, so the notice text is never
				// used as a format pattern.
				String hospitalNotice2 =text;
				hospitalNoticeText.setText(Html.fromHtml(hospitalNotice2));
			}else{
				// Without a bracket pair the notice gets only the six-space &nbsp; indent.
				String hospitalNotice2 ="&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+hospitalNotice;
				hospitalNoticeText.setText(Html.fromHtml(hospitalNotice2));
			}
		}else{
			// With no appointment content the whole notice block is hidden; nothing in this class
			// makes it visible again.
			hospitalNoticeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示病人信息，如姓名，身份证号码，电话号码等信息。
	 *
	 */
	private void showPatientInfo() {
		// Name, ID card and phone are read from AppSettings, not from the detail, so they show the
		// stored user whatever detail is displayed.
		final String patientName = AppSettings.getString("name", "");

		final String idCardNumber = AppSettings.getString("idcard", "");

		final String phoneNum = AppSettings.getString("phoneNumber", "");
		patientNameText.setText(patientName);
		idCardText.setText(idCardNumber);
		phoneText.setText(phoneNum);

		//卡号后显示卡类型
		if(!TextUtils.isEmpty(cardType)) {
			// Reached only for a non-empty cardType; otherwise cardNumText keeps its layout text.
			// A code known to CardIdType.fromCode adds its label in brackets, e.g. "A1" becomes
			// "A1(label)"; an unknown code shows the number alone.
			CloudConstants.CardIdType cardIdType = CloudConstants.CardIdType.fromCode(cardType);
			if (cardIdType != null) {
				String cardNum = cardNumber + "(" + cardIdType.getLabel() + ")";
				cardNumText.setText(cardNum);
			} else {
				cardNumText.setText(cardNumber);
			}
		}
	}

	/**
	 *预约须知
	 */
	private void queryNotice() {
		// Offline, the toast is the only effect and the WebView keeps whatever it showed.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("hosId",
					AppSettings.getString("hosId", ""));
			jsonObject.put("psnId",
					AppSettings.getString("psnId", ""));
			// typeFlag "23" goes to service "10040401"; ChargeNoticeActivity calls the same
			// service with "30". The reply returns with REQUEST_NOTICE.
			jsonObject.put("typeFlag", "23");
			loadingDialog.showWithCallback(BedReserveDetailActivity.this, "正在查询中...",
					loadingCancelListener);
			httpClient.sendRequest("10040401",
					jsonObject.toString(), AppSettings.getString(
							"token", ""), appointmentCallback, REQUEST_NOTICE);
		} catch (JSONException e) {
		}

	}
}
