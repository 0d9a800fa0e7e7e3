/*
 * Shows a patient's lab test reports and imaging or pathology reports from a remote service, each
 * kind in its own expandable list grouped by date. onCreate reads the patient's identifiers from
 * the intent and a per-hospital setting, picks the starting tab and fires queryCheckList or
 * queryInspectList. Every request goes through requestManager.startPhs with a request id, and the
 * shared responseCallback dispatches on that id. List responses are grouped by date and sorted,
 * then stored through AppDataStore under "reportList" or "pacsList" before the adapter is notified
 * and every group is expanded. Child clicks either open a detail activity directly or send a
 * detail request, which sets the repId/repName/regTime/repTime or pacsRepName fields that the
 * callback reads when the reply arrives.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.PacsReportAdapter;
import com.drarodor.cloud2.adapter.ReportAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.JSONCompareOfReport;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:我的报告（含检验）
 */
public class InspectAndCheckActivity extends BaseActivity {
    /**
     * Filled from intent extras in onCreate and may be null. In every query a non-empty cardNum is
     * sent as barCode ahead of reportNum.
     */
    private String cardNum;         //就诊卡号
    private String reportNum;       //检验条码号
    private String idCard;          //身份证号码
    private String userName;        //用户名
    /**
     * The start and end times are sent only when both are non-empty; otherwise startDate and
     * endDate both go out as empty strings.
     */
    private String timeStart;       //开始时间
    private String timeEnd;         //结束时间
    /**
     * Only the exact value "examine" makes the check tab the starting tab; any other value, or
     * null, starts on the imaging tab.
     */
    private String firstLoad;        //初始显示的报告类型（examine为检验）
    private String patientId;       //就诊Id
    /**
     * queryReportDetail writes regTime, repId, repName and repTime before it sends its request,
     * and the REQUEST_REPORT_DETAIL branch reads them back. They therefore describe the most
     * recently clicked check report.
     */
    private String regTime;          //登记时间
    private String repId;               //报告ID
    private String repName;            //报告名称
    private String repTime;             //报告时间

    /**
     * myInspectTab and myPathologyTab both drive inspectList and differ only in the examType they
     * set; myCheckTab drives checkList.
     */
    private TextView myInspectTab;
    private TextView myCheckTab;
    private TextView myPathologyTab;        // 病理

    /**
     * Hidden when the hospital setting limits the screen to check reports, so no tab can be
     * chosen.
     */
    private LinearLayout reportTypeLayout;

    /**
     * Takes a different drawable depending on which kind of list came back empty or failed.
     */
    private ImageView noDataImage;
    private ExpandableListView inspectList;
    private ExpandableListView checkList;
    private int selectedTextColor;        //选中颜色
    private int normalTextColor;         //常规颜色

    /**
     * One dialog is shared by all four requests. It is dismissed at the end of every callback and
     * when the user cancels.
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();
    protected RequestManager requestManager = new RequestManager();
    private PacsReportAdapter pacsAdapter = null;
    private ReportAdapter reportAdapter = null;

    /**
     * Set when an imaging child is clicked and read later by openReportActivity, after the
     * REQUEST_PACS_INFO reply.
     */
    private String pacsRepName;                       // pacs 报告名称

    /**
     * Empty for the imaging tab and "1" for the pathology tab. It is added to the list and info
     * requests only when non-empty, and is always passed on to the report activities.
     */
    private String examType = ""; // 病理传1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_and_inspect);
        selectedTextColor = getResources().getColor(R.color.white);
        normalTextColor = getResources().getColor(R.color.titlebar_bg);
        // Must run before the branch below, which styles the tabs and lists that initViews looks
        // up.
        initViews();
        firstLoad = getIntent().getStringExtra("firstload");
        cardNum = getIntent().getStringExtra("str_cardNum");
        reportNum = getIntent().getStringExtra("str_reportNum");
        idCard = getIntent().getStringExtra("str_idCard");
        timeStart = getIntent().getStringExtra("str_timeStart");
        timeEnd = getIntent().getStringExtra("str_timeEnd");
        userName = getIntent().getStringExtra("str_userName");
        patientId = getIntent().getStringExtra("patientId");

        //读取医院配置
        String ifShowExaming = AppSettings.getUserString("IF_SHOW_EXAMING",
                AppSettings.getString("hosId", ""), "");

        // 只显示检验报告
        if (StringUtils.isNotEmpty(ifShowExaming) && ifShowExaming.equals(CloudConstants.MenuVisibility.HIDE.getCode())) {
            // When the setting stored for the current hosId equals the HIDE code, the tab bar is
            // hidden and only check reports are shown and queried. This check takes precedence
            // over firstLoad.
            this.setTitle("检验报告");
            reportTypeLayout.setVisibility(View.GONE);
            inspectList.setVisibility(View.GONE);
            checkList.setVisibility(View.VISIBLE);
            queryCheckList();
        } else if (StringUtils.isNotEmpty(firstLoad) && firstLoad.equals("examine")) {
            // Starts on the check tab with the tab bar visible. examType stays at its initial
            // empty value.
            this.setTitle("我的报告");
            reportTypeLayout.setVisibility(View.VISIBLE);
            inspectList.setVisibility(View.GONE);
            checkList.setVisibility(View.VISIBLE);
            this.myCheckTab.setBackgroundResource(R.drawable.tab_choosed);
            this.myCheckTab.setTextColor(selectedTextColor);
            this.myInspectTab.setBackgroundResource(R.drawable.tab_default);
            this.myInspectTab.setTextColor(normalTextColor);
            myPathologyTab.setTextColor(normalTextColor);
            myPathologyTab.setBackgroundResource(R.drawable.tab_default);
            queryCheckList();
        } else {
            // Default start on the imaging tab. examType is cleared so that no pathology filter is
            // sent.
            this.setTitle("我的报告");
            reportTypeLayout.setVisibility(View.VISIBLE);
            checkList.setVisibility(View.GONE);
            inspectList.setVisibility(View.VISIBLE);
            this.myInspectTab.setTextColor(selectedTextColor);
            this.myInspectTab.setBackgroundResource(R.drawable.tab_choosed);
            this.myCheckTab.setTextColor(normalTextColor);
            this.myCheckTab.setBackgroundResource(R.drawable.tab_default);
            myPathologyTab.setTextColor(normalTextColor);
            myPathologyTab.setBackgroundResource(R.drawable.tab_default);
            examType = "";
            queryInspectList();
        }
        // Binds the group and tab listeners once. The check list's child listener is attached
        // separately, each time showCheckList receives data.
        this.bindClickListeners();
    }

    private void bindClickListeners() {
        //检验
        this.checkList.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so ExpandableListView does not collapse
                // a group. The groups stay open as expandAllGroups left them.
                return true;
            }
        });
        //影像
        this.inspectList.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        //影像报告
        this.inspectList.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Looks the child up in the stored "pacsList" by group and child position instead
                // of asking the adapter. For example, group 0, child 2 gives list[0].sublist[2].
                JSONArray pacsSubList = getSubArray(groupPosition, "pacsList");
                JSONObject pacsReportInfo = JsonUtils.getJsonObjectAt(pacsSubList, childPosition);
                // Defaults to null when no deviceId is stored, so appImei may go out as null.
                String appImei = AppSettings.getString("deviceId", null);
                String actNumber = JsonUtils.getStringOrNull(pacsReportInfo, "actNumber");
                String hosId = AppSettings.getString("hosId", "");
                String repId = JsonUtils.getStringOrNull(pacsReportInfo, "repId");
                pacsRepName = JsonUtils.getStringOrNull(pacsReportInfo, "repName");
                String itemNo = JsonUtils.getStringOrNull(pacsReportInfo, "itemNo");
                // In extended report mode the report activity opens immediately with the item's
                // identifiers. Otherwise an info request is sent first, and openReportActivity
                // runs only after that reply succeeds.
                if (AppConfig.isExtendedReportMode()) {
                    Intent intent = new Intent();
                    intent.setClass(InspectAndCheckActivity.this, ZljyInspectReportActivity.class);
                    intent.putExtra("repName", TextUtils.isEmpty(pacsRepName) ? "" : pacsRepName);
                    intent.putExtra("examType", examType);
                    intent.putExtra("itemNo", itemNo);
                    intent.putExtra("hosId", hosId);
                    intent.putExtra("repId", repId);
                    intent.putExtra("actNumber", actNumber);
                    intent.putExtra("userName", userName);
                    intent.putExtra("patientId", patientId);
                    startActivity(intent);
                } else {
                    // When offline, a toast is shown and the click is still consumed, so nothing
                    // else happens.
                    if (!NetworkUtils.isNetworkAvailable(InspectAndCheckActivity.this)) {
                        InspectAndCheckActivity.this.showToast(getString(R.string.no_network));
                        return true;
                    }
                    try {
                        JSONObject json = new JSONObject();
                        json.put("appImei", appImei);//设备唯一标识
                        json.put("actNumber", actNumber);
                        json.put("patName", userName);
                        json.put("hosId", hosId);
                        json.put("repId", repId);
                        json.put("cardNo", idCard);
                        json.put("patientId", patientId);// 就诊ID

                        // Added only on the pathology tab, where examType is "1".
                        if (StringUtils.isNotEmpty(examType)) {
                            json.put("examType", examType);//医技项目分类（1-病理）
                        }
                        json.put("sysCode", AppSettings.getString("sysCode", ""));
                        // The dialog's cancel callback cancels the pending request as well as
                        // closing the dialog.
                        loadingDialog.showWithCallback(InspectAndCheckActivity.this, "正在查询中...", cancelListener);
                        requestManager.startPhs("101002", json.toString(),
                                AppSettings.getString("token", ""), responseCallback, REQUEST_PACS_INFO);
                    } catch (JSONException e) {
                    }
                }
                return true;
            }
        });
        //影像Tab点击
        this.myInspectTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // queryInspectList hides both lists again while its request runs. These visibility
                // settings therefore last only when the device is offline and the query returns
                // early.
                checkList.setVisibility(View.GONE);
                inspectList.setVisibility(View.VISIBLE);
                myInspectTab.setTextColor(selectedTextColor);
                myInspectTab.setBackgroundResource(R.drawable.tab_choosed);
                myCheckTab.setTextColor(normalTextColor);
                myCheckTab.setBackgroundResource(R.drawable.tab_default);
                myPathologyTab.setBackgroundResource(R.drawable.tab_default);
                myPathologyTab.setTextColor(normalTextColor);
                // Cleared so that the imaging query and later imaging clicks carry no pathology
                // filter.
                examType = "";
                queryInspectList();
            }
        });

        //检验Tab点击
        this.myCheckTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inspectList.setVisibility(View.GONE);
                checkList.setVisibility(View.VISIBLE);
                myCheckTab.setBackgroundResource(R.drawable.tab_choosed);
                myCheckTab.setTextColor(selectedTextColor);
                myInspectTab.setBackgroundResource(R.drawable.tab_default);
                myInspectTab.setTextColor(normalTextColor);
                myPathologyTab.setBackgroundResource(R.drawable.tab_default);
                myPathologyTab.setTextColor(normalTextColor);
                // Leaves examType unchanged because the check list request never sends it. The
                // imaging and pathology tabs set it again whenever they are chosen.
                queryCheckList();
            }
        });

        // Reuses inspectList and the same list request as the imaging tab, with examType "1". The
        // results overwrite the stored "pacsList", so imaging and pathology share one store.
        this.myPathologyTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inspectList.setVisibility(View.VISIBLE);
                checkList.setVisibility(View.GONE);
                myPathologyTab.setBackgroundResource(R.drawable.tab_choosed);
                myPathologyTab.setTextColor(selectedTextColor);
                myInspectTab.setBackgroundResource(R.drawable.tab_default);
                myInspectTab.setTextColor(normalTextColor);
                myCheckTab.setBackgroundResource(R.drawable.tab_default);
                myCheckTab.setTextColor(normalTextColor);
                examType = "1";
                queryInspectList();
            }
        });
    }

    //====================辅助方法

    /**
     * 展开所有
     */
    private void expandAllGroups(ExpandableListAdapter expandableListAdapter, ExpandableListView expandableListView) {
        //遍历所有的组进行展开
        for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {
            // getGroupCount is read on each pass. Because the callers run this after
            // notifyDataSetChanged, the loop covers whatever groups the adapter now reports.
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Stops the running request and closes the dialog. Because of this, the callback may never run
     * for that request.
     */
    private final LoadingDialog.CancelCallback cancelListener = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            requestManager.cancelPhs();
            loadingDialog.dismiss();
        }
    };

    /**
     * Parses the reply and branches on the request id. A reply that does not parse to an object is
     * ignored apart from closing the dialog. The lists the query hid then stay hidden with no
     * image shown.
     */
    private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String result, int requestId) {
            JSONObject jsonObject = JsonUtils.parseJsonObject(result);
            // Code "0" fills the check list, and code "501" calls BaseActivity.getCaptcha without
            // changing the view. Any other code shows the no_testreport image.
            if (requestId == REQUEST_CHECK_LIST) {
                if (jsonObject != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                        JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
                        showCheckList(jsonObject, data);
                        // Runs after showCheckList even when the list came back empty. In that
                        // case it expands whatever groups the adapter currently reports.
                        expandAllGroups(reportAdapter, checkList);
                    } else if ("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                    	BaseActivity.getCaptcha();
                    } else {
                        noDataImage.setBackgroundResource(R.drawable.no_testreport);
                        noDataImage.setVisibility(View.VISIBLE);
                        inspectList.setVisibility(View.GONE);
                        checkList.setVisibility(View.GONE);
                    }
                }
            } else if (requestId == REQUEST_INSPECT_LIST) {
                if (jsonObject != null) {
                    // Same pattern as the check branch, but for the imaging or pathology list,
                    // with the no_check_report image on other codes.
                    if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                        JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
                        showPacsList(jsonObject, data);
                        expandAllGroups(pacsAdapter, inspectList);
                    } else if ("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                    	BaseActivity.getCaptcha();
                    } else {
                        noDataImage.setBackgroundResource(R.drawable.no_check_report);
                        noDataImage.setVisibility(View.VISIBLE);
                        inspectList.setVisibility(View.GONE);
                        checkList.setVisibility(View.GONE);
                    }
                }
            } else if (requestId == REQUEST_REPORT_DETAIL) {
                // Builds one "reportInfo" object from the first entry of data.list, fills it with
                // extra fields, stores it through AppDataStore and then opens CheckReportActivity
                // with the saved repName.
                if (jsonObject != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                        JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
                        JSONArray list = JsonUtils.getJsonArray(data, "list");
                        // Reading "scheme" may give null, which makes itemRepId and hosLabTestId
                        // null and sends the repId below to its fallback.
                        JSONObject itemDetail = JsonUtils.getJsonObject(data, "scheme");
                        if (list != null && list.length() > 0) {
                            try {
                                JSONObject item = list.getJSONObject(0);
                                String itemRepId = JsonUtils.getStringOrNull(itemDetail, "repId");
                                String hosLabTestId = JsonUtils.getStringOrNull(itemDetail, "hisLabTestID");

                                String repNaming = JsonUtils.getStringOrNull(item, "repName");
                                String repSpecimen = JsonUtils.getStringOrNull(data, "specimen");
                                JSONObject item0 = JsonUtils.getJsonObjectAt(list, 0);
                                try {
                                	// Uses the scheme's repId only if it is non-null, non-empty
                                	// and not the literal text "null". Otherwise it falls back to
                                	// the repId that queryReportDetail saved from the clicked
                                	// item.
                                	if (itemRepId != null && StringUtils.isNotEmpty(itemRepId) && !itemRepId.equals("null")) {
                                		item0.put("repId", itemRepId);
                                	}else{
                                		item0.put("repId", repId);
                                	}
                                	
                                	// regTime and repTime come from the clicked item, saved in
                                	// fields by queryReportDetail, because this reply is not read
                                	// for them.
                                	item0.put("regTime", regTime);
                                    item0.put("repTime", repTime);

                                    item0.put("repName", repNaming);
                                    item0.put("specimen", repSpecimen);
                                    item0.put("hisLabTestID", hosLabTestId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                AppDataStore.saveTmpJson(item0, "reportInfo");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // On a failure to read the first element, an empty object is
                                // stored so that "reportInfo" never holds data from an earlier
                                // report.
                                AppDataStore.saveTmpJson(new JSONObject(), "reportInfo");
                            }
                        } else {
                            AppDataStore.saveTmpJson(new JSONObject(), "reportInfo");
                        }

                        // Launches even when the list was empty, in which case the activity finds
                        // an empty "reportInfo".
                        Intent intent = new Intent(InspectAndCheckActivity.this, CheckReportActivity.class);
                        intent.putExtra("repName", repName);
                        startActivity(intent);
                    } else if ("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                    	BaseActivity.getCaptcha();
                    } else {
                        // Code "0" with no usable data is handled above. This message is shown
                        // only for codes other than "0" and "501".
                        alertMyDialog("暂无详情数据！");
                    }
                }
            } else if (requestId == REQUEST_PACS_INFO) {
                // Only code "0" with a non-null data object stores "pacsInfo" and opens the
                // report. Every other outcome just falls through to the dismiss.
                if (jsonObject != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                        JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
                        if (data != null) {
                            AppDataStore.saveTmpJson(data, "pacsInfo");
                            openReportActivity();
                        }
                    }
                }
            }
            // Runs for every request id and every outcome, including a reply that does not parse.
            loadingDialog.dismiss();
        }
    };

    private JSONArray loadListArray(String fileName) {
        // Reads back a list stored under fileName through AppDataStore and returns its "list"
        // array, as written by showPacsList or showCheckList.
        return JsonUtils.getJsonArray(AppDataStore.loadTmpListJson(fileName), "list");
    }

    private JSONArray getSubArray(int position, String fileName) {
        if (loadListArray(fileName) != null) {
            // Reads the stored list, takes the group at position and returns that group's
            // "sublist". If nothing is stored under fileName, it returns null.
            return JsonUtils.getJsonArray(JsonUtils.getJsonObjectAt(loadListArray(fileName), position), "sublist");
        }
        return null;
    }

    private void initViews() {
        checkList = (ExpandableListView) findViewById(R.id.check_list);
        inspectList = (ExpandableListView) findViewById(R.id.inspect_list);
        // Both adapters are attached before any data arrives. They are notified after each store
        // write in the show methods.
        pacsAdapter = new PacsReportAdapter(this);
        reportAdapter = new ReportAdapter(this);
        checkList.setAdapter(reportAdapter);
        inspectList.setAdapter(pacsAdapter);
        noDataImage = (ImageView) findViewById(R.id.nodata);

        //报告类型Tab
        myInspectTab = (TextView) findViewById(R.id.my_inspect);
        myCheckTab = (TextView) findViewById(R.id.my_check);
        myPathologyTab = (TextView) findViewById(R.id.my_pathology);
        // The pathology tab is shown only in extended report mode. Without it there is no way to
        // set examType to "1".
        if (AppConfig.isExtendedReportMode()) {     //打开病理
            setViewVisiableBySynchronization(myPathologyTab);
        } else {      //其他不显示病理报告
            setViewGoneBySynchronization(myPathologyTab);
        }

        reportTypeLayout = (LinearLayout) findViewById(R.id.ll_choose_report_type);
    }

    private void openReportActivity() {
        Intent intent = new Intent();
        // Reached only from the REQUEST_PACS_INFO reply. That request is sent only when extended
        // mode was off at click time, so the mode is checked again here when choosing the
        // activity.
        if (AppConfig.isExtendedReportMode()) {
            intent.setClass(this, ZljyInspectReportActivity.class);
        } else {
            intent.setClass(this, InspectReportActivity.class);
        }
        // A null pacsRepName is passed as an empty string so that the next activity always
        // receives a value.
        intent.putExtra("repName", TextUtils.isEmpty(pacsRepName) ? "" : pacsRepName);
        intent.putExtra("examType", examType);
        startActivity(intent);
    }

    /**
     * 检验列表
     */
    private void queryCheckList() {
        // Only page 1 is requested, with a page size of 1000. No further pages are fetched.
        int page = 1;
        int pageSize = 1000;
        // When offline, the current lists and no-data image are left as they were.
        if (!NetworkUtils.isNetworkAvailable(InspectAndCheckActivity.this)) {
            InspectAndCheckActivity.this.showToast(getString(R.string.no_network));
            return;
        }
        // Hides everything while the request is in flight. showCheckList or the error branch in
        // the callback decides what becomes visible.
        noDataImage.setVisibility(View.GONE);

        inspectList.setVisibility(View.GONE);
        checkList.setVisibility(View.GONE);
        try {
            JSONObject json = new JSONObject();
            json.put("psnId", AppSettings.getString("psnId", ""));
            json.put("patientId", patientId);
            json.put("page", String.valueOf(page));
            json.put("pageSize", String.valueOf(pageSize));
            json.put("appImei", AppSettings.getString("deviceId", ""));
            json.put("hosId", AppSettings.getString("hosId", ""));
            json.put("patName", userName);
            if (StringUtils.isNotEmpty(idCard)) {
                json.put("cardNo", idCard);
            }
            // Example: with cardNum "A" and reportNum "B", barCode is "A". With cardNum empty, it
            // is "B". With both empty, no barCode is sent.
            if (StringUtils.isNotEmpty(cardNum)) {
                json.put("barCode", cardNum);
            } else if (StringUtils.isNotEmpty(reportNum)) {
                json.put("barCode", reportNum);
            }
            // If only one of the two times is set, both are sent as empty strings.
            if (StringUtils.isNotEmpty(timeStart) && StringUtils.isNotEmpty(timeEnd)) {
                json.put("startDate", timeStart);
                json.put("endDate", timeEnd);
            } else {
                json.put("startDate", "");
                json.put("endDate", "");
            }
            loadingDialog.showWithCallback(InspectAndCheckActivity.this, "正在查询中...", cancelListener);
            // REQUEST_CHECK_LIST routes the reply to the check branch of responseCallback.
            requestManager.startPhs("101003", json.toString(),
                    AppSettings.getString("token", ""), responseCallback, REQUEST_CHECK_LIST);
        } catch (JSONException e) {
        }
    }

    /**
     * 影像列表
     */
    private void queryInspectList() {
        // Same request shape as queryCheckList, except that examType is added for pathology and
        // the page values are written as string literals.
        if (!NetworkUtils.isNetworkAvailable(InspectAndCheckActivity.this)) {
            InspectAndCheckActivity.this.showToast(getString(R.string.no_network));
            return;
        }
        noDataImage.setVisibility(View.GONE);

        inspectList.setVisibility(View.GONE);
        checkList.setVisibility(View.GONE);
        try {
            JSONObject json = new JSONObject();
            json.put("psnId", AppSettings.getString("psnId", ""));
            json.put("page", "1");
            json.put("pageSize", "1000");
            json.put("appImei", AppSettings.getString("deviceId", ""));
            json.put("hosId", AppSettings.getString("hosId", ""));
            json.put("patName", userName);
            if (StringUtils.isNotEmpty(examType)) {
                json.put("examType", examType);//医技类型（1-病理）
            }
            if (StringUtils.isNotEmpty(idCard)) {
                json.put("cardNo", idCard);
            }
            if (StringUtils.isNotEmpty(cardNum)) {
                json.put("barCode", cardNum);
            } else if (StringUtils.isNotEmpty(reportNum)) {
                json.put("barCode", reportNum);
            }

            if (StringUtils.isNotEmpty(timeStart) && StringUtils.isNotEmpty(timeEnd)) {
                json.put("startDate", timeStart);
                json.put("endDate", timeEnd);
            } else {
                json.put("startDate", "");
                json.put("endDate", "");
            }

            json.put("patientId", patientId);// 就诊Id

            loadingDialog.showWithCallback(InspectAndCheckActivity.this, "正在查询中...", cancelListener);
            // REQUEST_INSPECT_LIST routes the reply to showPacsList. The same id is used for
            // imaging and pathology.
            requestManager.startPhs("101001", json.toString(),
                    AppSettings.getString("token", ""), responseCallback, REQUEST_INSPECT_LIST);
        } catch (JSONException e) {
        }
    }

    /**
     * 报告详情
     */
    private void queryReportDetail(JSONObject report) {
        // A null child, for example a click that the adapter could not resolve, sends nothing.
        if (report == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("appImei", AppSettings.getString("deviceId", null));
            json.put("actNumber", JsonUtils.getStringOrNull(report, "actNumber"));
            json.put("repId", JsonUtils.getStringOrNull(report, "repId"));
            // Kept so that the detail branch can fall back to this repId when the reply's scheme
            // carries none.
            repId = JsonUtils.getStringOrNull(report, "repId");
            json.put("cardNo", idCard);
            json.put("itemNo", JsonUtils.getStringOrNull(report, "itemNo"));
            json.put("hosId", AppSettings.getString("hosId", ""));
            json.put("sysCode", AppSettings.getString("sysCode", ""));
            json.put("patName", userName);
            // repName, regTime and repTime are set here, before the request starts, so the
            // callback can merge them into "reportInfo".
            repName = JsonUtils.getStringOrNull(report, "repName");
            if (StringUtils.isNotEmpty(cardNum)) {
                json.put("barCode", cardNum);
            } else if (StringUtils.isNotEmpty(reportNum)) {
                json.put("barCode", reportNum);
            }
            regTime = JsonUtils.getStringOrNull(report, "regTime");
            repTime = JsonUtils.getStringOrNull(report, "repTime");
            json.put("patientId", patientId);
            loadingDialog.showWithCallback(InspectAndCheckActivity.this, "正在查询中...", cancelListener);
            // REQUEST_REPORT_DETAIL routes the reply to the branch that builds "reportInfo".
            requestManager.startPhs("101004", json.toString(), AppSettings.getString("token", ""), responseCallback, REQUEST_REPORT_DETAIL);
        } catch (JSONException e) {
        }
    }

    /**
     * 展示pacs列表
     */
    private void showPacsList(JSONObject response, JSONObject data) {
        // A null data object and an empty or missing list both end with the no_check_report image
        // and both lists hidden.
        if (data != null) {
            JSONArray list = JsonUtils.getJsonArray(data, "list");
            if (list != null && list.length() > 0) {
                noDataImage.setVisibility(View.GONE);
                inspectList.setVisibility(View.VISIBLE);
                checkList.setVisibility(View.GONE);
                // Groups the reports by date first, then orders the groups with sortReports. The
                // sorted result is what is stored under "pacsList" and read back by getSubArray.
                data = groupPacsByDate(data);
                JSONObject groupdedPacsData = sortReports(data);
                AppDataStore.saveTmpListJson(groupdedPacsData, "pacsList");
                pacsAdapter.notifyDataSetChanged();
            } else {
                noDataImage.setBackgroundResource(R.drawable.no_check_report);
                noDataImage.setVisibility(View.VISIBLE);
                inspectList.setVisibility(View.GONE);
                checkList.setVisibility(View.GONE);
            }
        } else {
            noDataImage.setBackgroundResource(R.drawable.no_check_report);
            noDataImage.setVisibility(View.VISIBLE);
            inspectList.setVisibility(View.GONE);
            checkList.setVisibility(View.GONE);
        }
    }

    /**
     * 展示检验列表
     */
    private void showCheckList(JSONObject response, JSONObject data) {
        // Same flow as showPacsList, but it uses groupCheckByDate, stores the result under
        // "reportList" and shows the no_testreport image when there is nothing to show.
        if (data != null) {
            JSONArray list = JsonUtils.getJsonArray(data, "list");
            if (list != null && list.length() > 0) {
                noDataImage.setVisibility(View.GONE);
                inspectList.setVisibility(View.GONE);
                checkList.setVisibility(View.VISIBLE);
                data = groupCheckByDate(data);
                JSONObject groupedReportData = sortReports(data);
                AppDataStore.saveTmpListJson(groupedReportData, "reportList");
                reportAdapter.notifyDataSetChanged();
                // Reattached on every successful load, replacing the previous listener. Before the
                // first successful load, check children have no click handler.
                checkList.setOnChildClickListener(new OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
                                                int childPosition, long l) {
                        // Unlike imaging clicks, the child comes from the adapter rather than from
                        // the stored list.
                        JSONObject itemData = (JSONObject) reportAdapter.getChild(groupPosition, childPosition);
                        if (!NetworkUtils.isNetworkAvailable(InspectAndCheckActivity.this)) {
                            InspectAndCheckActivity.this.showToast(getString(R.string.no_network));
                        } else {
                            String itemNo = JsonUtils.getStringOrNull(itemData, "itemNo");
                            // A child whose itemNo is "1" opens WeishengwuReportActivity directly,
                            // but only in extended mode. Every other child goes through the detail
                            // request.
                            if ("1".equals(itemNo) && (AppConfig.isExtendedReportMode())) {//微生物
                                Intent intent = new Intent(InspectAndCheckActivity.this, WeishengwuReportActivity.class);
                                intent.putExtra("repTime", JsonUtils.getStringOrNull(itemData, "repTime"));
                                intent.putExtra("hosId", AppSettings.getString("hosId", ""));
                                intent.putExtra("repId", JsonUtils.getStringOrNull(itemData, "repId"));
                                intent.putExtra("actNumber", JsonUtils.getStringOrNull(itemData, "actNumber"));
                                intent.putExtra("itemNo", itemNo);
                                intent.putExtra("repName", JsonUtils.getStringOrNull(itemData, "repName"));
                                startActivity(intent);
                            } else {//检验报告
                                queryReportDetail(itemData);
                            }
                        }
                        // Returns false, so the click is not reported as consumed, unlike the
                        // imaging child listener.
                        return false;
                    }
                });
            } else {
                noDataImage.setBackgroundResource(R.drawable.no_testreport);// 检验报告没数据
                noDataImage.setVisibility(View.VISIBLE);
                inspectList.setVisibility(View.GONE);
                checkList.setVisibility(View.GONE);
            }
        } else {
            noDataImage.setBackgroundResource(R.drawable.no_testreport);
            noDataImage.setVisibility(View.VISIBLE);
            inspectList.setVisibility(View.GONE);
            checkList.setVisibility(View.GONE);
        }
    }

    //=============报告排序

    private static final int REQUEST_CHECK_LIST = 1;
    /**
     * Distinct ids that let the one shared responseCallback tell the four requests apart. Each
     * query passes its own id to startPhs.
     */
    private static final int REQUEST_INSPECT_LIST = 2;
    private static final int REQUEST_REPORT_DETAIL = 3;
    private static final int REQUEST_PACS_INFO = 4;

    /**
     * 排序报告
     */
    private JSONObject sortReports(JSONObject data) {
        // Wraps each entry of data.list in a JSONCompareOfReport, sorts with that class's ordering
        // and rebuilds a fresh object holding only "list".
        JSONObject result = new JSONObject();
        List<JSONObject> tmpDatas = new ArrayList<>();
        List<JSONCompareOfReport> tmp = new ArrayList<>();
        JSONArray datas = JsonUtils.getJsonArray(data, "list");
        for (int i = 0; i < datas.length(); i++) {
            JSONCompareOfReport toSort = new JSONCompareOfReport();
            try {
                // An entry that cannot be read as an object still gets a wrapper, one with no JSON
                // set, and is still sorted and added.
                toSort.setJson(datas.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tmp.add(toSort);
        }
        Collections.sort(tmp);
        for (JSONCompareOfReport _json : tmp) {
            tmpDatas.add(_json.getJson());
        }

        try {
            // Builds the array from the sorted collection, so the stored order is the order that
            // Collections.sort produced.
            result.put("list", new JSONArray(tmpDatas));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 报告根据日期分组
     */
    private JSONObject groupCheckByDate(JSONObject data) {
        // Turns a flat report list into date groups whose sublists hold each report's inner "list"
        // items. The result is an object whose "list" holds {repDate, sublist} entries.
        JSONObject result = new JSONObject();
        JSONArray groupByDateDatas = new JSONArray();


        // The keys are collected in a HashSet, so the group order here is unspecified. sortReports
        // puts the groups in order afterwards.
        Set<String> repTimes = new HashSet<>();
        JSONArray datas = JsonUtils.getJsonArray(data, "list");
        if (datas != null && datas.length() > 0) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject json = JsonUtils.getJsonObjectAt(datas, i);
                String tmpRepTime = JsonUtils.getStringOrNull(json, "repTime");
                // The key is the first 8 characters of repTime. For example, a 14-character
                // repTime keeps its first 8, while a missing repTime or one shorter than 8
                // characters falls under the key "".
                String key = "";
                if (tmpRepTime != null && tmpRepTime.length() >= 8) {
                    // 按照日期分类
                    key = tmpRepTime.substring(0, 8);
                }
                if (!repTimes.contains(key)) {
                    repTimes.add(key);
                }
            }
            Log.i("报告日期列表:", repTimes.toString());
            try {
                for (String repTime : repTimes) {
                    JSONObject repJson = new JSONObject();
                    repJson.put("repDate", repTime);
                    JSONArray test0 = new JSONArray();
                    // For each key the whole report list is scanned again, recomputing the key in
                    // the same way as the first pass so that every report lands in exactly one
                    // group.
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject json = JsonUtils.getJsonObjectAt(datas, i);
                        String tmpRepTime = JsonUtils.getStringOrNull(json, "repTime");
                        if (tmpRepTime != null && tmpRepTime.length() >= 8) {
                            // 按照日期分类
                            tmpRepTime = tmpRepTime.substring(0, 8);
                        } else {
                            tmpRepTime = "";
                        }
                        if (repTime.equals(tmpRepTime)) {
                            // Each report's inner items are flattened into the group. Each item
                            // gets its report's repId, times, actNumber, department, doctor and
                            // hospital fields, which the click path and queryReportDetail later
                            // read from the item. itemNo is not copied, so it comes from the item
                            // itself.
                            JSONArray children = JsonUtils.getJsonArray(json, "list");
                            if (children != null && children.length() > 0) {
                                for (int j = 0; j < children.length(); j++) {
                                    JSONObject child = JsonUtils.getJsonObjectAt(children, j);
                                    if (child != null) {//性能低，但能防止exception
                                        child.put("repId", JsonUtils.getStringOrNull(json, "repId"));
                                        child.put("specimen", JsonUtils.getStringOrNull(json, "specimen"));
                                        child.put("regTime", JsonUtils.getStringOrNull(json, "regTime"));
                                        child.put("repTime", JsonUtils.getStringOrNull(json, "repTime"));
                                        child.put("actNumber", JsonUtils.getStringOrNull(json, "actNumber"));
                                        child.put("sendTime", JsonUtils.getStringOrNull(json, "sendTime"));
                                        child.put("deptName", JsonUtils.getStringOrNull(json, "deptName"));
                                        child.put("docName", JsonUtils.getStringOrNull(json, "docName"));
                                        child.put("hosId", JsonUtils.getStringOrNull(json, "hosId"));
                                        child.put("hosName", JsonUtils.getStringOrNull(json, "hosName"));
                                    }
                                    test0.put(test0.length(), child);
                                }
                            }
                        }
                    }
                    repJson.put("sublist", test0);
                    groupByDateDatas.put(groupByDateDatas.length(), repJson);
                }
                // If the input list is empty or missing, the result has no "list" key. Any
                // exception inside the loop also leaves the result without "list".
                result.put("list", groupByDateDatas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 影像报告列表中的数据根据日期分组
     */
    private JSONObject groupPacsByDate(JSONObject data) {
        // Groups whole report objects by date without flattening. The key comes from examDateTime
        // in extended mode and from repTime otherwise.
        JSONObject result = new JSONObject();
        JSONArray groupByDateDatas = new JSONArray();
        Set<String> repTimes = new HashSet<>();
        JSONArray datas = JsonUtils.getJsonArray(data, "list");
        try {
            // A missing "list" throws inside this try and is caught, so the returned object then
            // has no "list" key.
            for (int i = 0; i < datas.length(); i++) {
                JSONObject json = JsonUtils.getJsonObjectAt(datas, i);
                // 该模式下按检查时间分组，其他按报告时间
                String tmpRepTime;
                if (AppConfig.isExtendedReportMode()) {
                    tmpRepTime = JsonUtils.getStringOrNull(json, "examDateTime");
                } else {
                    tmpRepTime = JsonUtils.getStringOrNull(json, "repTime");
                }
                // Only values longer than 8 characters are cut. Shorter values keep their own text
                // as the key, for example "12345" stays "12345" rather than going to "". A null
                // value stays null.
                if (tmpRepTime != null && tmpRepTime.length() > 8) {
                    // 按照日期分类
                    tmpRepTime = tmpRepTime.substring(0, 8);
                }
                if (!repTimes.contains(tmpRepTime)) {
                    repTimes.add(tmpRepTime);
                }
            }
            Log.i("报告日期列表:", repTimes.toString());
            for (String repTime : repTimes) {
                JSONObject repJson = new JSONObject();
                JSONArray test0 = new JSONArray();
                repJson.put("repDate", repTime);
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject json = JsonUtils.getJsonObjectAt(datas, i);
                    String tmpRepTime;
                    if (AppConfig.isExtendedReportMode()) {
                        tmpRepTime = JsonUtils.getStringOrNull(json, "examDateTime");
                    } else {
                        tmpRepTime = JsonUtils.getStringOrNull(json, "repTime");
                    }
                    if (tmpRepTime != null && tmpRepTime.length() > 8) {
                        // 按照日期分类
                        tmpRepTime = tmpRepTime.substring(0, 8);
                    }
                    // TextUtils.equals also matches null with null, so reports with no time value
                    // form a group of their own.
                    if (TextUtils.equals(repTime, tmpRepTime)) {
                        test0.put(test0.length(), json);
                    }
                }
                repJson.put("sublist", test0);
                groupByDateDatas.put(groupByDateDatas.length(), repJson);
            }
            result.put("list", groupByDateDatas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adds nothing to the base behaviour. The lists are refreshed only in onCreate and on tab
     * taps, not when the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
