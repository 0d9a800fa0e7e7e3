/*
 * Shows one lab report: the header comes from Intent extras, and the report items are fetched from
 * the server into a RecyclerView. onCreate binds the views, creates the list and adapter, and then
 * calls loadReport, so the views and the adapter exist before any response arrives. A single
 * callback handles both requests and tells them apart by the request constant. The report-list
 * response always triggers the hint query, so the hint request only ever follows the list request.
 * Code "501" from either request goes to getCaptcha, and any other non-zero code shows the
 * server's messageOut, if present.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.GermReportAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GermReportDetailsItem;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.helper.GsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WeishengwuReportActivity extends BaseActivity {

    /**
     * Request tags passed to phsHttpClient.start and returned as taskRequest, so the shared
     * callback knows which response it holds.
     */
    private static final int REQUEST_HINT = 0x01;
    private static final int REQUEST_REPORT_LIST = 0x02;
    /**
     * This exact list object is handed to the adapter in initList, and setReportItems changes its
     * contents in place.
     */
    private ArrayList<GermReportDetailsItem> reportItems;
    private GermReportAdapter adapter;
    private TextView reportNumText, reportTitleText, reportTimeText, hintContentText;
    private RecyclerView recyclerView;
    private LinearLayout checkHintLayout;
    private final LoadingDialog progressDialogHelper = new LoadingDialog();
    /**
     * Handles both requests. Each branch checks the "code" field: "0" is success, "501" asks for a
     * captcha, and anything else shows messageOut. The loading dialog is dismissed at the end for
     * either request.
     */
    private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String responseJson, int taskRequest) {
            JSONObject jsonObject = JsonUtils.parseJsonObject(responseJson);

            if(taskRequest == REQUEST_HINT){//注释
                if (jsonObject != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                        JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
                        // The hint layout is shown only when data.content is non-empty, so an
                        // empty hint leaves it in whatever visibility the layout gives it.
                        if(data!=null){
                            String content = JsonUtils.getStringOrNull(data,"content");
                            if(StringUtils.isNotEmpty(content)){
                                setViewVisiableBySynchronization(checkHintLayout);
                                // The content is rendered as HTML, so markup sent by the server
                                // shows as formatted text rather than raw tags.
                                hintContentText.setText(Html.fromHtml(content));
                            }
                        }
                    } else if ("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                        getCaptcha();
                    } else {
                        String msg = JsonUtils.getStringOrNull(jsonObject, "messageOut");
                        if (msg != null && !msg.equals("")) {
                            alertMyDialog(msg);
                        }
                    }
                }
            }else if(taskRequest == REQUEST_REPORT_LIST){//结果
                // Unlike the hint branch, jsonObject is used here without a null check before
                // reading "code".
                if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {

                    // The "list" array is parsed again with the fastjson helpers and turned into
                    // GermReportDetailsItem objects; a missing "data" or "list" leaves the current
                    // items unchanged.
                    com.alibaba.fastjson.JSONObject rootObject = GsonUtil.parseObject(responseJson);
                    com.alibaba.fastjson.JSONObject dataJsonObject = GsonUtil.getJsonObject("data", rootObject);
                    if (dataJsonObject != null) {
                        JSONArray jsonArray = GsonUtil.getJsonArray("list", dataJsonObject);
                        if (jsonArray != null) {
                            String jsonArrayString = jsonArray.toJSONString();
                            ArrayList<GermReportDetailsItem> germReportDetailsItems = GsonUtil.parseList(jsonArrayString, GermReportDetailsItem.class);
                            setReportItems(germReportDetailsItems);
                        }
                    }
                } else if ("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                    getCaptcha();
                } else {
                    String msg = JsonUtils.getStringOrNull(jsonObject, "messageOut");
                    if (msg != null && !msg.equals("")) {
                        alertMyDialog(msg);
                    }
                }

                // Runs after every report-list response, whatever the code, so the hint is always
                // requested once the report answer is back.
                queryHint();
            }
            progressDialogHelper.dismiss();
        }
    };
    /**
     * Runs when the user cancels the loading dialog; it stops the current request and closes the
     * dialog.
     */
    private final LoadingDialog.CancelCallback cancelListener = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            phsHttpClient.cancel();
            progressDialogHelper.dismiss();
        }
    };

    /**
     * Binds the title bar on each call. The button stored as rightButton closes the activity.
     */
    @Override
    public void setTitle(String titleName) {
        titleView = (TextView) this.findViewById(R.id.tv_titlebar);
        rightButton = (Button) this.findViewById(R.id.iv_backtitle);
        titleView.setText(titleName);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weishengwu_report);
        setTitle("检验报告");

        initViews();
        initList();
        loadReport();
    }

    /**
     * Must run after initViews, because recyclerView is looked up there. Nested scrolling is
     * turned off so the list scrolls with its parent.
     */
    private void initList() {
        reportItems = new ArrayList<>();
        adapter = new GermReportAdapter(reportItems, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        reportNumText = (TextView) findViewById(R.id.report_num_text); //报告编号
        reportTitleText = (TextView) findViewById(R.id.report_title_text);//报告题目
        reportTimeText = (TextView) findViewById(R.id.report_time_text);//报告时间
        checkHintLayout = (LinearLayout) findViewById(R.id.ll_check_hint);
        hintContentText = (TextView) findViewById(R.id.tv_hint_content);
    }

    /**
     * Clears and refills the list the adapter holds rather than replacing it. A null or empty
     * result leaves an empty list, and both paths call notifyDataSetChanged so the screen redraws.
     */
    private void setReportItems(ArrayList<GermReportDetailsItem> germReportDetailsItems) {
        if (germReportDetailsItems == null || germReportDetailsItems.size() == 0) {
            reportItems.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        reportItems.clear();
        reportItems.addAll(germReportDetailsItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the header from the Intent extras and starts the detail request only when both repId
     * and hosId are non-empty. A missing actNumber or itemNo is sent as "".
     */
    private void loadReport() {
        String repId = getIntent().getStringExtra("repId");//报告编号
        String hosId = getIntent().getStringExtra("hosId");//院区ID
        String actNumber = getIntent().getStringExtra("actNumber");//号码
        if (TextUtils.isEmpty(actNumber)) {
            actNumber = "";
        }
        String itemNo = getIntent().getStringExtra("itemNo");//项目编号
        String repName = getIntent().getStringExtra("repName");//报告名称
        String repTime = getIntent().getStringExtra("repTime");//报告时间
        if (TextUtils.isEmpty(itemNo)) {
            itemNo = "";
        }
        reportTitleText.setText(TextUtils.isEmpty(repName) ? "" : repName);
        reportNumText.setText(TextUtils.isEmpty(repId) ? "" : repId);

        String timeStr = null;
        try {
            // A digits-only value of length 8, 10, 12 or 14 keeps its first eight characters as
            // year/month/day, e.g. "12345678" becomes "1234/56/78". Anything else is treated as
            // epoch milliseconds.
            if (!TextUtils.isEmpty(repTime) && !repTime.contains("-") && !repTime.contains("/") && (repTime.length() == 14 || repTime.length() == 12 || repTime.length() == 8 || repTime.length() == 10)) {
                timeStr = repTime.substring(0, 4) + "/" + repTime.substring(4, 6) + "/" + repTime.substring(6, 8);
            } else {
                // A null or non-numeric repTime, e.g. one containing "-", makes parseLong throw.
                // The catch leaves timeStr null, so the raw repTime is shown instead, or "" when
                // it is null.
                timeStr = DateUtil.formatMillis(Long.parseLong(repTime), "yyyy/MM/dd");
            }
        } catch (Exception e) {

        }

        if (TextUtils.isEmpty(timeStr))
            timeStr = repTime;
        reportTimeText.setText(TextUtils.isEmpty(timeStr) ? "" : timeStr);

        if (!TextUtils.isEmpty(repId) && !TextUtils.isEmpty(hosId)) {
            queryReportDetail(repId, hosId, actNumber, itemNo);
        }
    }

    /**
     * Builds the request body from the arguments plus the device id, patient name and sysCode
     * stored in AppSettings. The loading dialog is shown before the call so that it can be
     * cancelled through cancelListener.
     */
    private void queryReportDetail(String repId, String hosId, String actNumber, String itemNo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appImei", AppSettings.getString("deviceId", null));
            jsonObject.put("actNumber", actNumber);
            jsonObject.put("patName",  AppSettings.getString("name", ""));
            jsonObject.put("hosId", hosId);
            jsonObject.put("repId", repId);
            jsonObject.put("itemNo", itemNo);
            jsonObject.put("sysCode", AppSettings.getString("sysCode", ""));
            progressDialogHelper.showWithCallback(this, "正在查询中...", cancelListener);
            // The response reaches responseCallback tagged REQUEST_REPORT_LIST.
            phsHttpClient.start("10100401", jsonObject.toString(), AppSettings.getString("token", ""), responseCallback, REQUEST_REPORT_LIST);
        } catch (JSONException e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen only for this exact request/result pair; every other result is
        // ignored.
        if (requestCode == 18 && resultCode == 7) {
            finish();
        }
    }

    /**
     * Without a network it only shows a toast and returns, so no request is made and the dialog is
     * not shown. The hosId sent comes from AppSettings, not from the Intent extra used for the
     * report.
     */
    private void queryHint() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("hosId", AppSettings.getString("hosId", ""));
            obj.put("psnId", AppSettings.getString("psnId", ""));
            // A fixed typeFlag, sent as a string.
            obj.put("typeFlag", "7");
            progressDialogHelper.showWithCallback(this, "正在查询中...", cancelListener);
            phsHttpClient.start("10040401", obj.toString(), AppSettings.getString("token", ""), responseCallback, REQUEST_HINT);
        } catch (JSONException e) {

        }
    }

}
