/*
 * Shows the outpatient registration voucher for one visit. onCreate reads the visit id from the
 * intent and the barcode style from settings, binds the views, then requests the visit list. One
 * shared callback tells the two requests apart by request id. For the visit list it finds the
 * entry whose visitId matches, copies its values into the string fields and calls showVisitInfo,
 * which fills the views and draws either a QR code or a barcode. After the visit-list response,
 * except on a 501 code, loadNotes fetches a notes text that is rendered as HTML into notesView.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.BarcodeUtil;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.zxing.encoding.QrCodeEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊挂号凭证
 * @className ClinicReportDetailActivity
 */
public class ClinicReportDetailActivity extends BaseActivity {

    /**
     * Request id for the visit-list call; the callback dispatches on this constant, which must
     * differ from REQ_NOTES.
     */
    private static final int REQ_VISIT_LIST = 1;

    /**
     * Request id for the notes call; the same callback handles it, so it must differ from
     * REQ_VISIT_LIST.
     */
    private static final int REQ_NOTES = 2;

    private TextView contractNoView;

    private TextView queueNoView;

    private TextView deptNameView;

    private TextView docNameView;

    private TextView patNameView;

    private TextView sexView;

    private TextView ageView;

    private TextView ampmView;

    private TextView categoryNameView;

    private TextView feeView;

    private TextView notesView;
    //二维码状态
    private String qrCode;
    //二维码文字
    private String qrValue;
    //医生名字
    private String docName;
    //科室
    private String deptName;
    //患者性别
    private String sex;
    //年龄
    private String age;
    //上下午
    private String ampm;
    //号类
    private String categoryName;
    //费用
    private String fee;
    //患者姓名
    private String patName;
    //就诊ID
    private String visitId;
    //排队号
    private String queueNum;

    private ImageView qrImageView;

    private RelativeLayout contractNoLayout;
    //就诊信息
    private RelativeLayout detailLayout;

    private ImageView headerBgView;
    /**
     * Shown only by requestVisitInfo, together with loadingCancelListener; it is dismissed at the
     * start of every callback result and again on cancel.
     */
    private LoadingDialog loadingDialog = new LoadingDialog();

    //条形码样式
    private String barcodeType;


    /**
     * Request manager used for the visit-list call; loadingCancelListener cancels pending work on
     * this instance.
     */
    protected RequestManager httpClient3 = new RequestManager();
    //请求回调类
    private PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String result, int requestId) {
            // A null parse result in the visit-list branch skips everything, including the notes
            // request.
            JSONObject response = JsonUtils
                    .parseJsonObject(result);
            // The dialog is dismissed before branching, so the spinner closes whatever the request
            // id or the outcome.
            loadingDialog.dismiss();
            if (requestId == REQ_VISIT_LIST) {
                if (response != null) {
                    String code = JsonUtils
                            .getStringOrNull(response, "code");
                    // Only code "0" counts as success. A "501" code calls getCaptcha. Any other
                    // code still loads the notes, then shows messageOut, or a generic
                    // unstable-network message when messageOut is empty.
                    if ("0".equals(code)) {
                        JSONObject data = JsonUtils.getJsonObject(response, "data");
                        if (data != null) {
                            JSONArray visitList = JsonUtils.getJsonArray(data, "list");
                            if (visitList != null && visitList.length() > 0) {
                                int length = visitList.length();
                                // Linear scan for the entry matching the intent's visitId. For
                                // example, with entries A and B and visitId B, the fields are
                                // filled from B and the loop stops. When nothing matches,
                                // showVisitInfo is never called and the detail layout stays as the
                                // layout file leaves it.
                                for (int i = 0; i < length; i++) {
                                    try {
                                        JSONObject visitJsonObject = visitList.getJSONObject(i);
                                        String visiId = JsonUtils.getStringOrNull(visitJsonObject, "visitId");
                                        // The emptiness check runs on the server value, so entries
                                        // without a visitId are skipped, and a null intent extra
                                        // never matches.
                                        if(StringUtils.isNotEmpty(visiId)&&visiId.equals(visitId)){
                                            qrCode = JsonUtils.getStringOrNull(visitJsonObject, "qrCode");
                                            qrValue = JsonUtils.getStringOrNull(visitJsonObject, "qrValue");
                                            docName = JsonUtils.getStringOrNull(visitJsonObject, "docName");
                                            deptName = JsonUtils.getStringOrNull(visitJsonObject, "deptName");
                                            sex = JsonUtils.getStringOrNull(visitJsonObject, "sex");
                                            age = JsonUtils.getStringOrNull(visitJsonObject, "age");
                                            ampm = JsonUtils.getStringOrNull(visitJsonObject, "ampm");
                                            // The raw period value is replaced by the text
                                            // StringUtil.describePeriod returns for it before it
                                            // is displayed.
                                            ampm = StringUtil.describePeriod(ampm);
                                            // The server key for the category is "categorName",
                                            // spelled as written here.
                                            categoryName = JsonUtils.getStringOrNull(visitJsonObject, "categorName");
                                            fee = JsonUtils.getStringOrNull(visitJsonObject, "fee");
                                            patName = JsonUtils.getStringOrNull(visitJsonObject, "patName");
                                            queueNum  = JsonUtils.getStringOrNull(visitJsonObject, "queueNum");
                                            showVisitInfo();
                                            break;
                                        }
                                    } catch (Exception e) {
                                        // A JSON error on any entry ends the scan, so later
                                        // entries are not examined.
                                        break;
                                    }
                                }
                            }
                        }
                        // Notes are requested after every "0" response, whether or not a matching
                        // visit was found.
                        loadNotes();
                    } else {
                        if ("501".equals(code)) {
                            getCaptcha();
                        } else {
                            loadNotes();
                            String messageOut = JsonUtils.getStringOrNull(response, "messageOut");
                            if (!TextUtils.isEmpty(messageOut)) {
                                alertMyDialog(messageOut);
                            } else {
                                alertMyDialog("网络不稳定，请稍后重试！");
                            }


                        }
                    }
                }
            } else if (requestId == REQ_NOTES) {
                // Notes result: only code "0" with non-empty content changes notesView, rendered
                // as HTML; empty content leaves the previous text.
                String code = JsonUtils
                        .getStringOrNull(response, "code");
                if ("0".equals(code)) {
                    JSONObject data = JsonUtils.getJsonObject(response, "data");
                    if (data != null) {
                        String content = JsonUtils
                                .getStringOrNull(data, "content");
                        if (StringUtils.isNotEmpty(content)) {
                            notesView.setText(Html.fromHtml(content));
                        }
                    }
                } else {
                    // On failure, "501" calls getCaptcha; other codes alert only when messageOut
                    // is non-empty. Unlike the visit-list branch, there is no fallback message
                    // here.
                    if ("501".equals(code)) {
                        getCaptcha();
                    } else {
                        String messageOut = JsonUtils.getStringOrNull(response,
                                "messageOut");
                        if (StringUtils.isNotEmpty(messageOut)) {
                            alertMyDialog(messageOut);
                        }
                    }
                }
            }
        }
    };
    /**
     * Cancelling the loading dialog cancels pending requests on httpClient3 and closes the dialog.
     */
    private LoadingDialog.CancelCallback loadingCancelListener = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            httpClient3.cancelPhs();
            loadingDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before requestVisitInfo, because the response callback writes into
        // the views it binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_report_detail);
        setTitle("门诊挂号凭证");

        //获取跳转传来的参数
        visitId = getIntent().getStringExtra("visitId");
        //从配置中获取保存的条形码样式
        barcodeType = AppSettings.getUserString("BARCODE_TYPE", AppSettings.getString("hosId", ""), "");
        //加载UI控件
        initViews();
        //请求服务器数据
        requestVisitInfo();

    }


    /**
     * 处理UI控件
     */
    private void initViews() {

        // This image view receives either the barcode bitmap or the QR bitmap in showVisitInfo.
        qrImageView = (ImageView) findViewById(R.id.btn_clinicreport_decode);

        contractNoView = findViewById(R.id.tv_contract_no_value);

        queueNoView = findViewById(R.id.tv_queue_no_value);

        deptNameView = findViewById(R.id.tv_deptname_value);

        patNameView = findViewById(R.id.tv_patname_value);

        sexView = findViewById(R.id.tv_sex_value);

        ageView = findViewById(R.id.tv_age_value);

        ampmView = findViewById(R.id.tv_ampm_value);

        categoryNameView = findViewById(R.id.tv_categorname_value);

        docNameView = findViewById(R.id.tv_docname_value);

        feeView = findViewById(R.id.tv_fee_value);

        contractNoLayout = (RelativeLayout) findViewById(R.id.rl_tv_contract_no);
        // detailLayout and headerBgView are made visible only in showVisitInfo, after a matching
        // visit arrives.
        detailLayout = (RelativeLayout) findViewById(R.id.rl_rl2);

        notesView = findViewById(R.id.tv_clinic_detail_notes);


        headerBgView = (ImageView) findViewById(R.id.iv_report_header_bg);
    }


    /**
     * 请求门诊就诊信息
     */
    private void requestVisitInfo() {

        // Without a network connection an alert is shown, and neither the request nor the loading
        // dialog starts.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // Settings that are not stored are sent with a null value through the getString
            // default.
            params.put("sysCode", AppSettings.getString("sysCode", null));
            params.put("hosId", AppSettings.getString("hosId", null));
            params.put("psnId", AppSettings.getString("psnId", null));
            params.put("mapType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is shown before the request starts, so its cancel callback can stop the call.
        loadingDialog.showWithCallback(this, "正在加载中...", loadingCancelListener);
        httpClient3.startPhs("101301", params.toString(),
                AppSettings.getString("token", null),
                responseCallback, REQ_VISIT_LIST);
    }

    /**
     * 请求重要说明
     */
    private void loadNotes() {

        // This path shows no loading dialog; an offline device gets an alert and no notes.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(this.getString(R.string.no_network));
            return;
        }

        try {
            JSONObject params = new JSONObject();
            // An empty hosId and a fixed typeFlag are sent on httpClient; the result comes back to
            // the same callback under REQ_NOTES.
            params.put("hosId", "");
            params.put("psnId", AppSettings.getString("psnId", ""));
            params.put("typeFlag", "11");
            httpClient.startPhs("10040401", params.toString(),
                    AppSettings.getString("token", ""), responseCallback,
                    REQ_NOTES);
        } catch (JSONException e) {
            // Do nothing.
        }
    }



    /**
     * 将二维码、医生、科室等就诊信息赋值到对应控件上
     */
    private void showVisitInfo() {

        // The code image and contract number row appear only when qrCode is "4" and qrValue is
        // non-empty. For example, qrCode "4", qrValue "A1" and barcodeType "2" give a barcode,
        // while an empty barcodeType gives a QR code. In every other case both are hidden.
        if (StringUtils.isNotEmpty(qrCode) && qrCode.equals("4") && StringUtils.isNotEmpty(qrValue)) {
            setViewVisiableBySynchronization(contractNoLayout);
            setViewVisiableBySynchronization(qrImageView);
            contractNoView.setText(qrValue);
            //条形码样式
            if (!TextUtils.isEmpty(barcodeType) && barcodeType.equals("2")) {
                // The barcode is half the stored displayWidth wide and a quarter of it high; with
                // the default 480 that is 240 by 120 pixels.
                Bitmap barcodeImageBitmap = BarcodeUtil.createBarcodeBitmap(this, qrValue,
                        AppSettings.getInt("displayWidth", 480) / 2, AppSettings.getInt("displayWidth", 480) / 4, false);
                qrImageView.setImageBitmap(barcodeImageBitmap);

            } else {
                showQrCode();
            }
        } else {
            setViewGoneBySynchronization(contractNoLayout);
            setViewGoneBySynchronization(qrImageView);
        }
        queueNoView.setText(queueNum);
        deptNameView.setText(deptName);
        docNameView.setText(docName);
        patNameView.setText(patName);
        sexView.setText(sex);
        ageView.setText(age);
        ampmView.setText(ampm);
        feeView.setText(fee);
        categoryNameView.setText(categoryName);
        ampmView.setText(ampm);
        // The detail section and header background become visible only once the visit values are
        // in place.
        setViewVisiableBySynchronization(detailLayout);
        setViewVisiableBySynchronization(headerBgView);

    }


    /**
     * Encodes qrValue at half the stored displayWidth (240 pixels with the default 480). It draws
     * the result onto a new bitmap of the same size and config through a Canvas and shows that
     * copy. A WriterException leaves the image view unchanged.
     */
    private void showQrCode() {
        try {
            Bitmap qrBitmap = QrCodeEncoder.encode(qrValue, AppSettings.getInt("displayWidth", 480) / 2);
            Bitmap tempBitmap = Bitmap.createBitmap(qrBitmap.getWidth(), qrBitmap.getHeight(), qrBitmap.getConfig());
            Canvas clinicReportCanvas = new Canvas(tempBitmap);
            clinicReportCanvas.drawBitmap(qrBitmap, 0, 0, null);
            if (qrBitmap != null) {
                qrImageView.setImageBitmap(tempBitmap);
            }
        } catch (WriterException e) {
            // Do nothing.
        }
    }

}
