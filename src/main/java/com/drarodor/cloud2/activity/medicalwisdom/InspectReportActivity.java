/*
 * Shows one examination or pathology report and, where configured, opens its images. loadReport
 * reads the intent: with both a report id and a hospital id it requests the report, saves the
 * reply's data under the temp key "pacsInfo" and fills the views from that saved copy; otherwise
 * it fills them from whatever is already saved there. Either path then asks for a hint text, the
 * network path doing so from the report reply. fillReport records studyPk, which the image button
 * needs before it can request an image URL and open CheckImageActivity. All three kinds of reply
 * come through one callback that routes on the request code.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectReportActivity extends BaseActivity {

    private TextView reportIdView = null;
    private TextView departNameView = null;
    private TextView checkProjectView = null;
    private TextView checkFileView = null;
    private TextView reportTimeView = null;
    private TextView checkTimeView = null;
    private LinearLayout checkTimeLayout = null;
    private TextView descriptionView = null;
    private TextView diagnoseView = null;
    private TextView suggestView = null;
    /**
     * Study key of the first image in the report; it stays empty until fillReport finds one, and
     * the image button sends no query while it is empty.
     */
    private String studyPk = "";
    private final LoadingDialog progressHelper = new LoadingDialog();
    /**
     * Request codes routed by responseCallback: REQUEST_REPORT carries the hint query,
     * REQUEST_IMAGE the image URL query and REQUEST_PACS_INFO the report itself.
     */
    private static final int REQUEST_REPORT = 1;
    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_PACS_INFO = 3;
    /**
     * Report name from the intent; the report reply gets it added when the reply has none.
     */
    private String repName = "";
    private String hospitalId;
    private String specialHosId;
    private String dicomId;
    private View suggestLayout;//建议
    private View diagnoseLayout;//诊断提示
    private View descriptionLayout;//描述提示
    private View reportTimeLayout;//报告时间
    private View checkFileLayout;//检查部位
    private View checkProjectLayout;//检查项目
    private View departNameLayout;//科室名称
    private View reportIdLayout;//报告编号
    private View doctorLayout;//报告医生
    private TextView doctorNameView;//报告医生
    private LinearLayout hintLayout;//提示信息
    private TextView hintContentView;//提示信息
    /**
     * Intent value "1" gives the pathology title; any non-empty value also hides the image button
     * and is sent with the report query.
     */
    private String examType = "";

    /**
     * Every view is bound before loadReport runs, since that can fill them straight from the
     * cache. The inherited submitButton is reused as the image button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspect_report);
        submitButton = (TextView) findViewById(R.id.txt_submit);
        submitButton.setText("查看影像");
        specialHosId = getIntent().getStringExtra("specialHosId");
        reportIdView = (TextView) findViewById(R.id.tv_report_id);
        departNameView = (TextView) findViewById(R.id.tv_depart_name);
        checkProjectView = (TextView) findViewById(R.id.tv_check_project);
        checkFileView = (TextView) findViewById(R.id.tv_check_file);
        checkTimeView = (TextView) findViewById(R.id.tv_check_time);
        checkTimeLayout = (LinearLayout) findViewById(R.id.ll_dj_time);
        doctorLayout = findViewById(R.id.doctor_layout);
        suggestLayout = findViewById(R.id.tv_report_suggest_layout);
        diagnoseLayout = findViewById(R.id.tv_report_diagnose_layout);
        descriptionLayout = findViewById(R.id.tv_report_description_layout);
        reportTimeLayout = findViewById(R.id.tv_report_time_layout);
        checkFileLayout = findViewById(R.id.tv_check_file_layout);
        checkProjectLayout = findViewById(R.id.tv_check_project_layout);
        departNameLayout = findViewById(R.id.tv_depart_name_layout);
        reportIdLayout = findViewById(R.id.tv_report_id_layout);

        doctorNameView = (TextView) findViewById(R.id.tv_report_doctor);
        reportTimeView = (TextView) findViewById(R.id.tv_report_time);
        descriptionView = (TextView) findViewById(R.id.tv_report_description);
        diagnoseView = (TextView) findViewById(R.id.tv_report_diagnose);
        suggestView = (TextView) findViewById(R.id.tv_report_suggest);
        hintContentView = (TextView) findViewById(R.id.tv_hint_content);
        hintLayout = (LinearLayout) findViewById(R.id.ll_hint_report);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image button needs a studyPk from the report; without one only a notice is
                // shown.
                if (StringUtils.isEmpty(studyPk)) {
                    DialogUtil.showInfoDialog(InspectReportActivity.this, "提示", "未查询到影像！", "关闭");
                    return;
                }
                // The image query is sent only above KitKat; on KitKat or older a dialog says the
                // phone version is too old.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    getTempDownloadDir();
                } else {
                    DialogUtil.showInfoDialog(InspectReportActivity.this, "提示", "手机版本过低不支持查看影像！", "关闭");
                }

            }
        });

        loadReport();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * Reads the intent extras, sets the title and image button from examType, then takes the
     * network or the cached path.
     */
    private void loadReport() {
        String repId = getIntent().getStringExtra("repId");
        String hosId = getIntent().getStringExtra("hosId");
        String actNumber = getIntent().getStringExtra("actNumber");
        // Missing actNumber and itemNo become empty strings before being passed on.
        if (TextUtils.isEmpty(actNumber)) {
            actNumber = "";
        }
        String itemNo = getIntent().getStringExtra("itemNo");
        repName = getIntent().getStringExtra("repName");
        if (TextUtils.isEmpty(itemNo)) {
            itemNo = "";
        }
        examType = getIntent().getStringExtra("examType");
        // Only examType "1" gives the pathology title; null, empty and every other value give the
        // examination title.
        if (StringUtils.isNotEmpty(examType) && "1".equals(examType)) {
            setTitle("病理报告");
        } else {
            setTitle("检查报告");
        }
        // The image button is visible only when image viewing is enabled in AppConfig and examType
        // is empty; in every other case it is hidden.
        if (AppConfig.isPacsImageEnabled()) {
            if (StringUtils.isNotEmpty(examType)) {
                setViewGoneBySynchronization(submitButton);
            } else {
                setViewVisiableBySynchronization(submitButton);
            }

        } else {
            setViewGoneBySynchronization(submitButton);
        }
        // Both ids must be non-empty for a network fetch; otherwise the cached report is shown, a
        // null one leaving the views untouched, and the hint is queried at once.
        if (!TextUtils.isEmpty(repId) && !TextUtils.isEmpty(hosId)) {
            queryReport(repId, hosId, actNumber, itemNo);
        } else {
            fillReport(loadCachedPacsInfo());
            queryHint();
        }

    }

    /**
     * 请求检查结果
     */
    private void queryReport(String repId, String hosId, String actNumber, String itemNo) {
        // Patient name, ID card number and system code come from stored settings with empty-string
        // defaults; examType is added only when non-empty, and the reply arrives as
        // REQUEST_PACS_INFO.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appImei", AppSettings.getString("deviceId", null));
            jsonObject.put("actNumber", actNumber);
            jsonObject.put("patName", AppSettings.getString("name", ""));
            jsonObject.put("hosId", hosId);
            jsonObject.put("repId", repId);
            jsonObject.put("cardNo", AppSettings.getString("idcard", ""));
            jsonObject.put("sysCode", AppSettings.getString("sysCode", ""));
            if (StringUtils.isNotEmpty(examType)) {
                jsonObject.put("examType", examType);
            }
            progressHelper.showWithCallback(this, "正在查询中...", dismissCallback);
            httpClient.startPhs("101002", jsonObject.toString(), AppSettings.getString("token", ""), responseCallback, REQUEST_PACS_INFO);
        } catch (JSONException e) {
        }
    }

    /**
     * 读取缓存的检查报告信息
     */
    private JSONObject loadCachedPacsInfo() {
        // Reads the same temp key that responseCallback writes, so the cached path shows the last
        // report saved there.
        JSONObject pacsInfoJso = AppDataStore.loadTmpJson("pacsInfo");
        return pacsInfoJso;
    }

    /**
     * Each field either fills its row or hides the row with GONE, and a null report leaves the
     * screen as it is. Only the check-time and doctor rows are ever made visible here.
     */
    private void fillReport(JSONObject reportJso) {
        if (reportJso != null) {
            String deptName = JsonUtils.getStringOrNull(reportJso, "deptName");
            // This local repName shadows the field; when the report has none, the intent's name is
            // used instead.
            String repName = JsonUtils.getStringOrNull(reportJso, "repName");
            if (TextUtils.isEmpty(repName)) {
                String name = getIntent().getStringExtra("repName");
                if (!TextUtils.isEmpty(name)) {
                    repName = name;
                }
            }
            String repId = JsonUtils.getStringOrNull(reportJso, "repId");
            String hisExamId = JsonUtils.getStringOrNull(reportJso, "hisExamID");
            String regTime = JsonUtils.getStringOrNull(reportJso, "regTime");
            String diagnosis = JsonUtils.getStringOrNull(reportJso, "diagnosis");
            String description = JsonUtils.getStringOrNull(reportJso, "description");
            String suggest = JsonUtils.getStringOrNull(reportJso, "suggest");
            String repTime = JsonUtils.getStringOrNull(reportJso, "repTime");
            String part = JsonUtils.getStringOrNull(reportJso, "part");
            String approveDoc = JsonUtils.getStringOrNull(reportJso, "approveDoc");
            hospitalId = JsonUtils.getStringOrNull(reportJso, "hospitalId");
            dicomId = JsonUtils.getStringOrNull(reportJso, "dicomId");
            // Only the first entry of imgList supplies studyPk; a bad entry is logged and studyPk
            // keeps its previous value.
            JSONArray imgArr = JsonUtils.getJsonArray(reportJso, "imgList");
            if (null != imgArr && imgArr.length() > 0) {
                try {
                    JSONObject imgJso = imgArr.getJSONObject(0);
                    studyPk = JsonUtils.getStringOrNull(imgJso, "studyPk");
                } catch (Exception e) {
                    logError(e.toString());
                }
            }
            // With the configuration flag set, the hospital exam id stands in for the report id;
            // the row is hidden when the chosen id is empty, even if the other id is present.
            if (AppConfig.isShowHisExamId()) {//展示检查id代替报告id
                if (StringUtils.isNotEmpty(hisExamId)) {
                    reportIdView.setText(hisExamId);
                } else {
                    reportIdLayout.setVisibility(View.GONE);
                }
            } else {
                if (StringUtils.isNotEmpty(repId)) {
                    reportIdView.setText(repId);
                } else {
                    reportIdLayout.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(deptName)) {
                departNameView.setText(deptName);
            } else {
                departNameLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(repName)) {
                checkProjectView.setText(repName);
            } else {
                checkProjectLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(part)) {
                checkFileView.setText(part);
            } else {
                checkFileLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(description)) {
                descriptionView.setText(description);
            } else {
                descriptionLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(diagnosis)) {
                diagnoseView.setText(diagnosis);
            } else {
                diagnoseLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(suggest)) {
                suggestView.setText(suggest);
            } else {
                suggestLayout.setVisibility(View.GONE);
            }
            // The check-time row is toggled through the synchronized helpers in both directions,
            // and regTime is reformatted by formatDashDateTime, as repTime is below.
            if (StringUtils.isNotEmpty(regTime)) {
                setViewVisiableBySynchronization(checkTimeLayout);
                checkTimeView.setText(DateUtil.formatDashDateTime(regTime));
            } else {
                setViewGoneBySynchronization(checkTimeLayout);
            }

            if (!TextUtils.isEmpty(repTime)) {
                reportTimeView.setText(DateUtil.formatDashDateTime(repTime));
            } else {
                reportTimeLayout.setVisibility(View.GONE);
            }
            // The doctor row is only ever made visible here; without approveDoc it keeps whatever
            // visibility the layout gives it.
            if (!TextUtils.isEmpty(approveDoc)) {
                doctorLayout.setVisibility(View.VISIBLE);
                doctorNameView.setText(approveDoc);
            }

        }

    }

    /**
     * 查询影像地址
     */
    private void getTempDownloadDir() {
        // 1.判断网络是否连通
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // 2.加载网络请求动画
        JSONObject mJsonObj = null;
        try {
            mJsonObj = new JSONObject();
            // The hospital and person ids come from stored settings, not from the report; studyPk
            // ties the request to the study found by fillReport.
            mJsonObj.put("hosId", AppSettings.getString("hosId", ""));
            mJsonObj.put("psnId", AppSettings.getString("psnId", ""));
            mJsonObj.put("studyPk", studyPk);
            progressHelper.showWithCallback(this, "正在查询中...", dismissCallback);
            httpClient.startPhs("101005", mJsonObj.toString(), AppSettings
                    .getString("token", ""), responseCallback, REQUEST_IMAGE);
        } catch (JSONException e) {
        }
    }

    /**
     * 获取提示
     */
    private void queryHint() {
        // 1.判断网络是否连通
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // 2.加载网络请求动画
        JSONObject mJsonObj = null;
        try {
            mJsonObj = new JSONObject();
            mJsonObj.put("hosId", AppSettings.getString("hosId", ""));
            mJsonObj.put("psnId", AppSettings.getString("psnId", ""));
            // The hint is requested with a fixed typeFlag of 6, and its reply is routed under
            // REQUEST_REPORT rather than a code of its own.
            mJsonObj.put("typeFlag", "6");
            progressHelper.showWithCallback(this, "正在查询中...", dismissCallback);
            httpClient.startPhs("10040401", mJsonObj.toString(), AppSettings
                    .getString("token", ""), responseCallback, REQUEST_REPORT);
        } catch (JSONException e) {
        }
    }

    /**
     * Routes each reply by request code; a reply that does not parse is ignored, except that the
     * report branch still asks for the hint. The loading dialog is dismissed at the end for every
     * code. A code of "501" in the hint and image replies calls BaseActivity.getCaptcha instead of
     * showing an error.
     */
    private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String result, int requestCode) {
            JSONObject rltInfo = null;
            rltInfo = JsonUtils.parseJsonObject(result);
            if (requestCode == REQUEST_REPORT) {
                if (rltInfo != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(rltInfo, "code"))) { // 返回0
                        JSONObject dataJsonObject = JsonUtils.getJsonObject(rltInfo, "data");
                        if (dataJsonObject != null) {
                            String msg = JsonUtils.getStringOrNull(dataJsonObject, "content");
                            if (StringUtils.isNotEmpty(msg)) {
                                setViewVisiableBySynchronization(hintLayout);
                                // The hint content is rendered as HTML, and its row is shown only
                                // when the content is non-empty.
                                hintContentView.setText(Html.fromHtml(msg));
                            }
                        }
                    } else if ("501".equals(JsonUtils.getStringOrNull(rltInfo, "code"))) {
                        BaseActivity.getCaptcha();
                    } else {
                        String block = JsonUtils.getStringOrNull(rltInfo, "messageOut");
                        if (block != null && !block.equals("")) {
                            alertMyDialog(block);
                        }
                    }
                }
            }
            if (requestCode == REQUEST_IMAGE) {
                if (rltInfo != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(rltInfo, "code"))) {
                        JSONObject dataJsonObject = JsonUtils.getJsonObject(rltInfo, "data");
                        if (dataJsonObject != null) {
                            String sUrl = JsonUtils.getStringOrNull(dataJsonObject, "mdUrl");
                            // A non-empty URL opens CheckImageActivity with it and a fixed title;
                            // an empty URL, missing data or any code other than 0 and 501 shows
                            // the same not-found dialog.
                            if (StringUtils.isNotEmpty(sUrl)) {
                                Intent intent = new Intent(InspectReportActivity.this, CheckImageActivity.class);
                                intent.putExtra("link_url", sUrl);
                                intent.putExtra("link_title", "查看影像");
                                startActivity(intent);
                            } else {
                                DialogUtil.showInfoDialog(InspectReportActivity.this, "提示", "未查询到影像！", "关闭");
                            }


                        } else {
                            DialogUtil.showInfoDialog(InspectReportActivity.this, "提示", "未查询到影像！", "关闭");
                        }
                    } else if ("501".equals(JsonUtils.getStringOrNull(rltInfo, "code"))) {
                        BaseActivity.getCaptcha();
                    } else {
                        DialogUtil.showInfoDialog(InspectReportActivity.this, "提示", "未查询到影像！", "关闭");
                    }

                }
            }

            if (requestCode == REQUEST_PACS_INFO) {
                if (rltInfo != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(rltInfo, "code"))) {
                        JSONObject dataJsonObject = JsonUtils.getJsonObject(rltInfo, "data");
                        // The data is saved and read back, so the views show the same cached copy
                        // that the fallback path would show later.
                        if (dataJsonObject != null) {
                            try {
                                // The name received through the intent is added to the response
                                // before caching when the response itself does not contain it.
                                if (TextUtils.isEmpty(JsonUtils.getStringOrNull(dataJsonObject, "repName"))
                                        && !TextUtils.isEmpty(repName)) {
                                    dataJsonObject.put("repName", repName);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AppDataStore.saveTmpJson(dataJsonObject, "pacsInfo");
                            JSONObject pacsInfoJso = loadCachedPacsInfo();
                            fillReport(pacsInfoJso);
                        }
                    } else {
                        String messageOut = JsonUtils.getStringOrNull(rltInfo, "messageOut");
                        if (!TextUtils.isEmpty(messageOut)) {
                            alertMyDialog(messageOut);
                        }
                    }
                }
                // The hint is queried after every report reply, whether it succeeded, failed or
                // did not parse, so the hint follows the report on this path too.
                queryHint();//查询提示信息
            }
            progressHelper.dismiss();
        }
    };

    /**
     * Cancelling the loading dialog cancels the pending request on httpClient and closes the
     * dialog.
     */
    private final LoadingDialog.CancelCallback dismissCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            httpClient.cancelPhs();
            progressHelper.dismiss();
        }
    };

    /**
     * Results from activities started here are not handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
