/*
 * Shows one lab test report: its number, name, collection and report times, and a hint text. When
 * the intent carries both repId and hosId, loadReport requests the detail from the server. The
 * callback then merges the first list entry with the scheme fields, saves the result as the
 * temporary "reportInfo" JSON, and reads it back to display it. Without those extras, the cached
 * report is shown and only the hint is requested. Every detail reply is followed by a call to
 * queryHint, and both requests share one callback, one loading dialog and the inherited
 * httpClient.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.adapter.CheckReportAdapter;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检验报告详情界面
 */
public class CheckReportActivity extends BaseActivity {
    private TextView projectText = null;
    private TextView fileText = null;

    private TextView checkTimeText = null;
    private TextView reportTimeText = null;
    private ListView listView = null;
    private LinearLayout timeLayout;

    private CheckReportAdapter reportAdapter = null;
    private LinearLayout hintLayout;

    private TextView hintContentText;

    /**
     * Tags passed to startPhs and returned as the callback's type, so the shared callback can
     * route each reply.
     */
    private static final int REQUEST_HINT = 1;

    private static final int REQUEST_DETAIL = 2;

    private final LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * Holds the repName extra, used as a fallback name when the detail reply's first entry has no
     * repName.
     */
    private String reportName = "";

    @Override
    public void setTitle(String name) {
        titleView = (TextView) findViewById(R.id.tv_titlebar);
        rightButton = (Button) findViewById(R.id.iv_backtitle);
        titleView.setText(name);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckReportActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_report);

        setTitle("检验报告");
        //获取控件
        this.projectText = (TextView) this.findViewById(R.id.tv_check_project);
        this.fileText = (TextView) this.findViewById(R.id.tv_check_file);
        this.reportTimeText = (TextView) this.findViewById(R.id.tv_report_time);
        this.checkTimeText = (TextView) this.findViewById(R.id.tv_check_time);

        timeLayout = (LinearLayout) findViewById(R.id.ll_cj_time);

        this.listView = (ListView) this.findViewById(R.id.ll_list);
        // The adapter is built here but attached to the list only in showReport, so the list shows
        // nothing until a report is shown.
        reportAdapter = new CheckReportAdapter(this, this);
        this.hintContentText = (TextView) findViewById(R.id.tv_hint_content);
        hintLayout = (LinearLayout) findViewById(R.id.ll_check_hint);

        loadReport();
    }

    private void loadReport() {
        // actNumber and itemNo become empty strings when missing, so the request always carries
        // both keys; repName may stay null.
        String repId = getIntent().getStringExtra("repId");
        String hosId = getIntent().getStringExtra("hosId");
        String code = getIntent().getStringExtra("actNumber");
        if (TextUtils.isEmpty(code)) {
            code = "";
        }
        String itemNo = getIntent().getStringExtra("itemNo");
        reportName = getIntent().getStringExtra("repName");
        if (TextUtils.isEmpty(itemNo)) {
            itemNo = "";
        }
        // If either key is missing there is no server lookup: the last cached report is shown and
        // only the hint is fetched. With both keys present, the hint is fetched later from the
        // detail callback.
        if (TextUtils.isEmpty(repId) || TextUtils.isEmpty(hosId)) {
            queryHint();
            JSONObject json = loadCachedReport();
            showReport(json);
        } else {
            requestReport(repId, hosId, code, itemNo);
        }
    }

    private void requestReport(String repId, String hosId, String code,
                               String itemNo) {

        try {
            JSONObject param = new JSONObject();
            param.put("appImei", AppSettings.getString("deviceId", ""));
            param.put("actNumber", code);
            param.put("repId", repId);
            String idcard = AppSettings.getString("idcard", "");
            param.put("cardNo", idcard);
            param.put("itemNo", itemNo);
            param.put("hosId", hosId);
            param.put("sysCode", AppSettings.getString("sysCode", ""));
            param.put("patName", AppSettings.getString("name", ""));
            // When barcode query is enabled, barCode takes the stored ID card number, or repId
            // when that is empty. loadReport calls this only with a non-empty repId, so barCode is
            // always set here. For example, an empty ID card and repId R1 send barCode R1.
            if (AppConfig.isBarCodeQueryEnabled()){
                if(StringUtils.isNotEmpty(idcard)) {
                    param.put("barCode", idcard);
                }else if(StringUtils.isNotEmpty(repId)){
                    param.put("barCode", repId);
                }
            }
            loadingDialog.showWithCallback(this, "正在查询中...", loadingListener);
            // Uses the inherited httpClient, the same client the hint request and loadingListener
            // use.
            httpClient.startPhs("101004", param.toString(),
                    AppSettings.getString("token", ""), responseCallback,
                    REQUEST_DETAIL);
        } catch (JSONException e) {
        }
    }

    private JSONObject loadCachedReport() {
        // showReport ignores a null result.
        JSONObject json = AppDataStore.loadTmpJson("reportInfo");
        return json;
    }

    /**
     * Fills the header only. A field missing from the JSON leaves its view unchanged, except the
     * collection time, whose row is hidden.
     */
    private void showReport(JSONObject json) {
        if (json == null) {
            return;
        }
        String repId = JsonUtils.getStringOrNull(json, "repId");
        String hisLabTestID = JsonUtils.getStringOrNull(json, "hisLabTestID");// His系统申请单号

        String regTime = JsonUtils.getStringOrNull(json, "regTime");// 采集时间
        String repTime = JsonUtils.getStringOrNull(json, "repTime");// 报告时间
        String repName = JsonUtils.getStringOrNull(json, "repName");// 检验项目名称
        // An empty cached repName falls back to the repName extra, which covers the cached path
        // where no detail reply supplied one.
        if (TextUtils.isEmpty(repName)){
            String itemName = getIntent().getStringExtra("repName");
            if (!TextUtils.isEmpty(itemName)){
                repName = itemName;
            }
        }
        if (StringUtils.isNotEmpty(repName)) {
            fileText.setText(repName);
        }

        // Configuration decides which identifier fills the number field, the HIS lab test ID or
        // repId. If the chosen one is empty, the other is not used instead.
        if (AppConfig.isHisLabTestIdShown()){
            if (StringUtils.isNotEmpty(hisLabTestID)) {
                projectText.setText(hisLabTestID);
            }
        }else {
            if (StringUtils.isNotEmpty(repId)) {
                projectText.setText(repId);
            }
        }

        if (StringUtils.isNotEmpty(regTime)) {
            setViewVisiableBySynchronization(timeLayout);
            checkTimeText.setText(DateUtil.formatSlashDate(regTime));
        } else {
            setViewGoneBySynchronization(timeLayout);
        }
        if (StringUtils.isNotEmpty(repTime)) {
            reportTimeText.setText(DateUtil.formatSlashDate(repTime));
        }

        // The adapter is attached last, so the list appears once any non-null report JSON has been
        // shown, even an empty one.
        listView.setAdapter(reportAdapter);
    }

    private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
        @SuppressWarnings("deprecation")
        @Override
        public void onResult(String response, int type) {
            // A reply that does not parse to JSON is ignored by both branches, apart from the
            // dismiss at the end and, for the detail request, the follow-up hint request.
            JSONObject json = JsonUtils.parseJsonObject(response);
            if (type == REQUEST_HINT) {
                if (json != null) {
                    // The hint content is HTML converted with Html.fromHtml. Its layout is made
                    // visible only when the content is non-empty and is otherwise left as it was.
                    if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                        JSONObject jsondata = JsonUtils.getJsonObject(json, "data");
                        if (jsondata != null) {
                            String title = JsonUtils
                                    .getStringOrNull(jsondata, "content");
                            if (StringUtils.isNotEmpty(title)) {
                                setViewVisiableBySynchronization(hintLayout);
                                hintContentText.setText(Html.fromHtml(title));// 解析网页文本
                            }
                        }
                    } else {
                        if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
                            getCaptcha();
                        } else {
                            String msg = JsonUtils.getStringOrNull(json, "messageOut");
                            if (msg != null && !msg.equals("")) {
                                alertMyDialog(msg);
                            }
                        }
                    }
                }
            } else if (type == REQUEST_DETAIL) {

                if (json != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                        JSONObject data = JsonUtils.getJsonObject(json, "data");
                        // The header is assembled from three places: repId, regTime, repTime and
                        // hisLabTestID from the scheme object, repName from the first list entry,
                        // and specimen from data itself.
                        JSONArray list = JsonUtils.getJsonArray(data, "list");
                        JSONObject schemeResponse = JsonUtils.getJsonObject(data, "scheme");
                        // Only the first list entry is cached. An empty or missing list just
                        // resets the cache to an empty object; showReport is not called in that
                        // branch, so the screen keeps what it had.
                        if (list != null && list.length() > 0) {
                            try {
                                JSONObject json2 = list.getJSONObject(0);
                                String repId = JsonUtils.getStringOrNull(schemeResponse, "repId");
                                String regTime = JsonUtils.getStringOrNull(schemeResponse, "regTime");
                                String repTime = JsonUtils.getStringOrNull(schemeResponse, "repTime");
                                String hisLabTestID = JsonUtils.getStringOrNull(schemeResponse, "hisLabTestID");
                                String repName = JsonUtils.getStringOrNull(json2, "repName");
                                String specimen = JsonUtils.getStringOrNull(data, "specimen");
                                json2 = JsonUtils.getJsonObjectAt(list, 0);
                                try {
                                    // A missing or empty repId, or the literal text null, is
                                    // replaced by a fixed placeholder.
                                    if (repId != null && StringUtils.isNotEmpty(repId) && !repId.equals("null")) {
                                        json2.put("repId", repId);
                                    }else {
                                        json2.put("repId", "未知");
                                    }
                                    // These values may be null, and Android's JSONObject.put then
                                    // removes the key, so showReport reads them back as missing.
                                    json2.put("regTime", regTime);
                                    json2.put("repTime", repTime);
                                    // For example, an entry without repName and an intent repName
                                    // of Blood routine stores Blood routine.
                                    json2.put("repName", TextUtils.isEmpty(repName) ? reportName : repName);
                                    json2.put("specimen", specimen);
                                    json2.put("hisLabTestID", hisLabTestID);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                //每次查询到报告信息后，都缓存第一条检验报告信息
                                AppDataStore.saveTmpJson(json2, "reportInfo");
                                //读取缓存并显示到界面
                                showReport(loadCachedReport());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                //报告信息转json出错时，清空检验报告信息
                                AppDataStore.saveTmpJson(new JSONObject(), "reportInfo");
                            }
                        } else {
                            //没有检验报告时，清空检验报告信息
                            AppDataStore.saveTmpJson(new JSONObject(), "reportInfo");
                        }
                    } else {
                        if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
                            getCaptcha();
                        } else {
                            // Any failure code other than 501 shows a fixed no-detail dialog
                            // rather than the server's messageOut.
                            alertMyDialog("暂无详情数据！");
                        }
                    }
                }
                // The hint is requested after every detail reply, whatever its outcome, including
                // an unparsable one.
                CheckReportActivity.this.queryHint();
            }
            // The dialog is dismissed after every reply. For REQUEST_DETAIL this comes after
            // queryHint has already shown it again, so the hint request then runs
            // without a visible dialog.
            loadingDialog.dismiss();
        }
    };

    /**
     * Shared by both requests: cancelling aborts whatever httpClient is running, then closes the
     * dialog.
     */
    private final LoadingDialog.CancelCallback loadingListener = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            httpClient.cancelPhs();
            loadingDialog.dismiss();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 18 with result code 7 closes this screen too; any other result is ignored.
        if (requestCode == 18 && resultCode == 7) { // 结束当前界面
            finish();
        }
    }

    /**
     * Same endpoint code as the notice request in CheckOutMainActivity, but with typeFlag 7.
     * Without a network this only shows a toast and starts no dialog or request.
     */
    private void queryHint() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("hosId", AppSettings.getString("hosId", ""));
            param.put("psnId", AppSettings.getString("psnId", ""));
            param.put("typeFlag", "7"); // 操作类型
            loadingDialog.showWithCallback(this, "正在查询中...", loadingListener);
            httpClient.startPhs("10040401", param.toString(),
                    AppSettings.getString("token", ""), responseCallback,
                    REQUEST_HINT);
        } catch (JSONException e) {
        }
    }
}
