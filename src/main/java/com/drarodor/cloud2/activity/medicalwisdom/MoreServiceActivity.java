/*
 * Shows a grid of extra hospital services, built from a cached home-page JSON list, and sends each
 * tap to the matching screen or web page. onCreate binds the grid to homePageList through
 * HomePageAdapter3, and each onResume clears that same list and refills it from the cached "data"
 * array, starting at index 8. Taps go from the adapter listener into handleServiceClick, which
 * branches first on the enable flag and then on the service code. Many branches check login and
 * otherwise show a confirm dialog that leads to LoginActivity. The medication reminder entry sends
 * a request through the shared apiClient, shows loadingDialog meanwhile, and lets apiCallback
 * choose the next screen from the reply.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.HomePageAdapter3;
import com.drarodor.cloud2.activity.hospital.HomePageParser;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.activity.familydoctor.FamdocRecordListActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.ImHelper;
import com.drarodor.cloud2.common.NavigationHelper;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.ListUtils;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.CryptoUtils;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.helper.JsonCache;
import com.drarodor.cloud2.view.ConfirmDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service grid screen. The grid content, the tap routing and the medication reminder request all
 * meet in the members below, and homePageList is the one piece of state the grid and onResume
 * share.
 */
public class MoreServiceActivity extends BaseActivity {
    /**
     * Passed as the request type to startPhs in queryMedicinalRemind and compared in apiCallback,
     * so that only replies to the medication reminder query are acted on.
     */
    private final static int TYPE_MEDICINAL_REMIND = 1;

    /**
     * Static, so one client is shared by every instance of this class. The cancel callback stops
     * requests on this shared client, not on a per-screen one.
     */
    protected static RequestManager apiClient = new RequestManager();

    /**
     * Key for the home-page JSON in JsonCache. onResume only reads this entry; nothing in this
     * class writes it, so the grid depends on it having been stored before this screen resumes.
     */
    private static final String HOME_PAGE_CACHE_KEY = "listHomePage";

    private GridView gridView;
    private Button backButton;

    /**
     * This exact list object is handed to the adapter in initViews and later cleared and refilled
     * in onResume. It has to be changed in place, because assigning a new list here would leave
     * the adapter holding the old one.
     */
    private List<HomePageBean> homePageList = ListUtils.newArrayList();

    private HomePageAdapter3 adapter;
    private HomePageAdapter3.OnItemClickListener itemClickListener;

    /**
     * Replaced with a new instance on every onResume, just before the cached entries are parsed.
     */
    private HomePageParser parser;

    /**
     * Shown by queryMedicinalRemind just before the request starts. It is dismissed either by
     * apiCallback once a reminder reply arrives or by loadingListener when the user cancels.
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();

    /**
     * Receives replies from apiClient. A reminder reply counts as a success only when its code is
     * "0" and it holds a "data" object. Inside that object, ifSign "1" leads to the notes screen,
     * and any other value leads to one of two reminder lists, chosen by a stored setting.
     */
    private final PhsRequestTask.PhsResultCallback apiCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String result, int requestType) {
            // The reply is parsed before the type check. A reply of any type other than
            // TYPE_MEDICINAL_REMIND is parsed and then ignored, and the dialog is not touched.
            JSONObject tempObject = JsonUtils.parseJsonObject(result);
            if (requestType == TYPE_MEDICINAL_REMIND) {
                if (tempObject != null) {
                    // Because the comparison is written "0".equals(code), a missing code is
                    // handled without an exception. Any code other than "0" skips all navigation,
                    // but the dialog is still dismissed at the end of the branch.
                    String tempCode1 = JsonUtils.getStringOrNull(tempObject, "code");
                    // 获取数据成功
                    if ("0".equals(tempCode1)) {
                        // A successful code with no "data" object opens nothing. Execution goes
                        // straight on to the dismiss below.
                        JSONObject tempJsonObj = JsonUtils.getJsonObject(tempObject, "data");
                        if (tempJsonObj != null) {
                            // 标题
                            JsonUtils.getStringOrNull(tempJsonObj, "title");
                            // 内容
                            String htmlOrText = JsonUtils.getStringOrNull(tempJsonObj, "content");
                            // mimeType and content travel together to
                            // MedicinalRemindNotesActivity, which receives them under the two
                            // extra keys set below.
                            String mimeType = JsonUtils.getStringOrNull(tempJsonObj, "mimeType");
                            // ifSign decides between the notes screen and the reminder list. Only
                            // the exact string "1" selects the notes screen; null, empty or any
                            // other value goes to the else branch.
                            final String ifSign = JsonUtils.getStringOrNull(
                                            tempJsonObj, "ifSign");
                            if (StringUtils.isNotEmpty(ifSign)
                                    && ifSign.equals("1")) {
                                // When either mimeType or content is empty, nothing is opened,
                                // although the dialog is still dismissed below.
                                if (StringUtils.isNotEmpty(mimeType)
                                        && StringUtils.isNotEmpty(htmlOrText)) {
                                    Intent intent = new Intent(
                                            MoreServiceActivity.this,
                                            MedicinalRemindNotesActivity.class);
                                    intent.putExtra("medicinalRemindNotesMimeType",
                                            mimeType);
                                    intent.putExtra("medicinalRemindNotesContent",
                                            htmlOrText);
                                    MoreServiceActivity.this.startActivity(intent);
                                }
                            } else {
                                // The setting is read from a different place depending on the
                                // mode. Regional mode reads the global MEDICAL_REMINDER_TYPE;
                                // otherwise the per-hospital value for the stored hosId is used.
                                // Both default to "0". For example, in hospital mode with no
                                // stored value, the result is "0" and MedicinalRemindListActivity
                                // opens; any other stored value opens
                                // MedicinalRemindListForUserActivity.
                                if ("0".equals((AppConfig.isRegionalMode() ? AppSettings.getString(
                                        "MEDICAL_REMINDER_TYPE", "0")
                                        : AppSettings.getHospitalString(
                                        "MEDICAL_REMINDER_TYPE",
                                        AppSettings.getString("hosId", ""), "0")))) {
                                    Intent intent = new Intent(
                                            MoreServiceActivity.this,
                                            MedicinalRemindListActivity.class);
                                    MoreServiceActivity.this.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(
                                            MoreServiceActivity.this,
                                            MedicinalRemindListForUserActivity.class);
                                    MoreServiceActivity.this.startActivity(intent);
                                }
                            }
                        }
                    }
                }
                // Runs for every reminder reply, whether it succeeded, failed or could not be
                // parsed, so the loading dialog closes whichever branch was taken.
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Called when the user cancels the loading dialog. It stops the pending request on the shared
     * client before closing the dialog.
     */
    private final LoadingDialog.CancelCallback loadingListener = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            apiClient.cancelPhs();
            loadingDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, because that method looks up the grid and the
        // back button inside this layout.
        setContentView(R.layout.more_service);
        // Binds the views, the back button and the grid adapter.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the list first stops entries from an earlier resume from appearing twice when
        // the user comes back to this screen.
        homePageList.clear();

        parser = new HomePageParser();

        // When nothing is cached under the key, or the entry has no "data" array, the list stays
        // empty after the clear above.
        JSONObject homePageJsonObject = JsonCache.getInstance().get(
                HOME_PAGE_CACHE_KEY);
        if (homePageJsonObject != null) {
            JSONArray result = JsonUtils.getJsonArray(homePageJsonObject, "data");
            // Only arrays with more than nine entries are used, and the loop copies entries from
            // index 8 onward. For example, a 12-entry array gives indices 8 to 11, which is four
            // grid items. An array of exactly nine entries adds nothing.
            if (result != null && result.length() > 9) {
                int length = result.length();
                for (int i = 8; i < length; i++) {
                    // An entry that fails to parse is printed and skipped. The loop carries on
                    // with the remaining entries, so one bad item does not empty the grid.
                    try {
                        HomePageBean item = parser.parseHomePage(result.getJSONObject(i));
                        homePageList.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void initViews() {
        // The view ids must exist in the more_service layout. The back button is used straight
        // away below, so a missing id would fail here.
        gridView = (GridView) findViewById(R.id.mordservicegrid);
        backButton = (Button) findViewById(R.id.moreser_back);
        // The back button explicitly opens HomepageActivityGrid and finishes this screen, the same
        // path onKeyDown takes for the hardware back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MoreServiceActivity.this,
                        HomepageActivityGrid.class);
                startActivity(intent);
                MoreServiceActivity.this.finish();
            }
        });
        // The adapter calls this with the tapped item's fields. A uatflag of "1" shows the
        // not-opened alert for any service, before the enable flag, the service code or login are
        // checked.
        itemClickListener = new HomePageAdapter3.OnItemClickListener() {

            @Override
            public void onItemClick(String serviceCode, String enablSatus, String icWebView, String servName,
                                    String uatflag, String ismedicine) {
                if ("1".equals(uatflag)) {
                    alertMyDialog("未开通");
                } else {
                    handleServiceClick(serviceCode, enablSatus, icWebView, servName, ismedicine);
                }
            }
        };
        // The adapter is created over homePageList, which onResume fills after this point because
        // onResume runs after onCreate.
        adapter = new HomePageAdapter3(MoreServiceActivity.this, homePageList, itemClickListener);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Routes a grid tap. When enable_status is exactly "1", built-in screens are chosen by
     * serviceCode, and any code not listed does nothing. Any other enable_status, including null
     * or empty, takes the web branches, where icWebView supplies the URL. serviceCode must be
     * non-null, because every branch calls equals on it.
     */
    public void handleServiceClick(String serviceCode, String enable_status,
                                   final String icWebView, final String servName, String ismedicine) {

        if (StringUtils.isNotEmpty(enable_status) && enable_status.equals("1")) {
            if (serviceCode.equals("ANDROIDXT001")) {// 预约公告
                logAction("内部方法");
                startActivity(new Intent(MoreServiceActivity.this,
                        YuyueNoticeActivity.class));
            } else if (serviceCode.equals("ANDROIDXT002")) {
                logAction("内部方法");
                // The triage URL here comes from AppConfig, not from icWebView. The disabled
                // branch for the same code builds its URL from icWebView instead.
                Intent intent = new Intent(MoreServiceActivity.this,
                        IntelligenceTriageActivity.class);
                intent.putExtra("url", AppConfig.getTriageUrl());
                intent.putExtra("title", servName);
                startActivity(intent);
            } else if (serviceCode.equals("ANDROIDXT032")) {
                Intent intent = new Intent(MoreServiceActivity.this,
                        MedicinalServiceActivity.class);
                intent.putExtra("activityTitle", servName);
                startActivity(intent);
            } else if (serviceCode.equals("ANDROIDXT003")) {// 走进医院
                goToHospitalGuide();
            } else if (serviceCode.equals("ANDROIDXT055")) {// 家庭医生
                // When logged in, this opens the family doctor record list. Otherwise a confirm
                // dialog appears whose OK button stores this entry's code under the "0000" setting
                // and opens LoginActivity. The later login-gated entries repeat this pattern, each
                // with its own code.
                if (isLogin()) {
                    Intent intent = new Intent(MoreServiceActivity.this,
                            FamdocRecordListActivity.class);
                    intent.putExtra("activityTitle", servName);
                    startActivity(intent);
                } else {
                    new ConfirmDialog(MoreServiceActivity.this)
                            .builder().setMsg("请登录！")
                            .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.putString("0000", "1032");
                            Intent intent = new Intent(
                                    MoreServiceActivity.this,
                                    LoginActivity.class);
                            // The service name goes to the login screen under activityTitle here;
                            // several other entries use activityNextTitle or pass no title at all.
                            intent.putExtra("activityTitle", servName);
                            startActivity(intent);
                        }
                    }).show();
                }
            } else if (serviceCode.equals("ANDROIDXT004")) {// 医院资讯
                Intent intent = new Intent(MoreServiceActivity.this,
                        HospitalInformationActivity.class);
                intent.putExtra("type", "20");
                intent.putExtra("title", "医院资讯");
                startActivity(intent);
            } else if (serviceCode.equals("ANDROIDXT018")) {
                // A configuration switch chooses the news screen. When it is on, the news screen
                // is the information list with type "20". When it is off, the news screen is a web
                // page whose URL comes from the per-hospital NEWS_CENTER_URL setting.
                if (true == AppConfig.isNewsFromInformation()) {
                    Intent intent = new Intent(MoreServiceActivity.this,
                            HospitalInformationActivity.class);
                    intent.putExtra("type", "20");
                    intent.putExtra("title", "新闻中心");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MoreServiceActivity.this,
                            FreeDiagnosisActivity.class);
                    // The empty default means that an unset NEWS_CENTER_URL sends an empty
                    // link_url to FreeDiagnosisActivity.
                    String url = AppSettings.getHospitalString("NEWS_CENTER_URL",
                            AppSettings.getString("hosId", ""), "");
                    intent.putExtra("link_url", url);
                    intent.putExtra("link_title", servName);
                    startActivity(intent);
                }
            } else if (serviceCode.equals("ANDROIDXT009")) {// 医生简介
                startActivity(new Intent(MoreServiceActivity.this,
                        DoctorIntroduceActivity.class));
            } else if (serviceCode.equals("ANDROIDXT021")) {// 医生科室
                startActivity(new Intent(MoreServiceActivity.this,
                        DoctorDepartmentActivity.class));
            } else if (serviceCode.equals("ANDROIDXT005")) {// 收费计算
                if (isLogin()) {
                    Intent intent;
                    // if_medi_show holds the CLINIC_MODE setting, and if_medi_show_charge holds
                    // IF_MEDI_SHOW. Both settings are looked up for the stored hosId.
                    String if_medi_show = AppSettings.getHospitalString("CLINIC_MODE",
                            AppSettings.getString("hosId", ""), "");
                    String if_medi_show_charge = AppSettings.getHospitalString(
                            "IF_MEDI_SHOW",
                            AppSettings.getString("hosId", ""), "");
                    // The checks run in order. IF_MEDI_SHOW equal to the SHOW code wins over any
                    // clinic mode; then the TY branch code is tried, then XY, and any other or
                    // empty value falls through to the Ed list. For example, an empty IF_MEDI_SHOW
                    // with CLINIC_MODE equal to the XY code opens ExamSettlementListXyActivity.
                    if (StringUtils.isNotEmpty(if_medi_show_charge)
                            && if_medi_show_charge.equals(CloudConstants.ViewVisibility.SHOW.getCode())) {
                        intent = new Intent(MoreServiceActivity.this,
                                ExamSettlementInputActivity.class);
                    } else if (StringUtils.isNotEmpty(if_medi_show) &&
                            if_medi_show.equals(CloudConstants.HospitalBranch.TY.getCode())) {
                        intent = new Intent(MoreServiceActivity.this,
                                ExamSettlementRegisterTyActivity.class);
                    } else if (StringUtils.isNotEmpty(if_medi_show) && if_medi_show.equals(CloudConstants.HospitalBranch.XY.getCode())) {
                        intent = new Intent(MoreServiceActivity.this,
                                ExamSettlementListXyActivity.class);
                    } else {
                        intent = new Intent(MoreServiceActivity.this,
                                ExamSettlementListEdActivity.class);
                    }
                    // Whichever settlement screen was chosen, it receives the service name as
                    // activityTitle.
                    intent.putExtra("activityTitle", servName);
                    startActivity(intent);
                } else {
                    new ConfirmDialog(MoreServiceActivity.this)
                            .builder()
                            .setMsg("请登录！")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppSettings.putString("0000", "1014");
                                    Intent intent = new Intent(
                                            MoreServiceActivity.this,
                                            LoginActivity.class);
                                    intent.putExtra("activityNextTitle", servName);
                                    startActivity(intent);
                                }
                            }).show();
                }
            } else if (serviceCode.equals("ANDROIDXT006")) {
                // This code always shows the not-opened alert, whatever the user's login state.
                alertMyDialog("未开通");
            } else if (serviceCode.equals("ANDROIDXT007")) {// 住院信息
                startActivity(new Intent(MoreServiceActivity.this,
                        HospitalizationInfoActivity.class));
            } else if (serviceCode.equals("ANDROIDXT011")) {// 车库管理
                Intent intent = new Intent(MoreServiceActivity.this,
                        GarageManagementActivity.class);
                intent.putExtra("link_title", servName);
                startActivity(intent);
            } else if (serviceCode.equals("ANDROIDXT028")) {
                if (isLogin()) {
                    startActivity(new Intent(MoreServiceActivity.this,
                            PhysicalExaminationNoticeActivity.class));
                } else {
                    new ConfirmDialog(MoreServiceActivity.this)
                            .builder().setMsg("请登录！")
                            .setPositiveButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    AppSettings.putString("0000", "1019");
                                    Intent intent = new Intent(
                                            MoreServiceActivity.this,
                                            LoginActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
            } else if (serviceCode.equals("ANDROIDXT029")) {// 体检订单
                if (isLogin()) {
                    Intent intent = new Intent(MoreServiceActivity.this,
                            PhysicalOrderListActivity.class);
                    intent.putExtra("fromWhere", "singleHome");
                    startActivity(intent);
                } else {
                    new ConfirmDialog(MoreServiceActivity.this)
                            .builder().setMsg("请登录！")
                            .setPositiveButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    AppSettings.putString("0000", "1020");
                                    Intent intent = new Intent(
                                            MoreServiceActivity.this,
                                            LoginActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
            } else if (serviceCode.equals("ANDROIDXT008")) {
                startActivity(new Intent(MoreServiceActivity.this,
                        HospitalSericeActivity.class));
            } else if (serviceCode.equals("ANDROIDXT010")) {// 就诊报告
                if (isLogin()) {
                    // Inside this method, this refers to the activity itself, because these calls
                    // are not inside an anonymous listener.
                    startActivity(new Intent(this, ClinicReportActivity.class));
                } else {
                    new ConfirmDialog(MoreServiceActivity.this)
                            .builder().setMsg("请登录！")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppSettings.putString("0000", "1010");
                                    Intent intent = new Intent(
                                            MoreServiceActivity.this,
                                            LoginActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
            } else if (serviceCode.equals("ANDROIDXT042")) {
                if (isLogin()) {
                    startActivity(new Intent(this, CheckReserveActivity.class));
                } else {
                    new ConfirmDialog(MoreServiceActivity.this)
                            .builder().setMsg("请登录！")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppSettings.putString("0000", "1025");
                                    Intent intent = new Intent(
                                            MoreServiceActivity.this,
                                            LoginActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
            } else if (serviceCode.equals("ANDROIDXT050")) {// 院内导航
                // Opens in-hospital navigation through the NavigationHelper singleton, without any
                // login check.
                NavigationHelper.getInstance().openNavigation(this, "", 1);
            } else if (serviceCode.equals("ANDROIDXT043")) {// 住院预约
                if (isLogin()) {
                    startActivity(new Intent(this, BedReserveActivity.class));
                } else {
                    new ConfirmDialog(MoreServiceActivity.this)
                            .builder().setMsg("请登录！")
                            .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.putString("0000", "1026");
                            Intent intent = new Intent(
                                    MoreServiceActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }
            } else if (serviceCode.equals("ANDROIDXT017")) {
                Intent intent = new Intent(MoreServiceActivity.this,
                        FreeDiagnosisActivity.class);
                intent.putExtra("link_title", servName);
                // Like the news web page, the URL comes from a per-hospital setting, here
                // CLINIC_TRAIN_URL, and defaults to empty.
                String url = AppSettings.getHospitalString("CLINIC_TRAIN_URL",
                        AppSettings.getString("hosId", ""), "");
                intent.putExtra("link_url", url);
                startActivity(intent);
            } else if (serviceCode.equals("ANDROIDXT011")) {// 车库管理
                logAction("内部方法");
                Intent intent = new Intent(MoreServiceActivity.this,
                        GarageManagementActivity.class);
                intent.putExtra("link_title", servName);
                startActivity(intent);
            } else if (serviceCode.equals("ANDROIDXT012")) {// 叫号排队
                logAction("内部方法");
                // Call-number, register and area-report entries each hand off to a helper method
                // below that does its own login check.
                goToCallNumber(servName);
            } else if (serviceCode.equals("ANDROIDXT013")) {// 挂号
                logAction("内部方法");
                goToRegister();
            } else if (serviceCode.equals("ANDROIDXT014")) {
                logAction("内部方法");
                goToAreaReport(servName);
            } else if (serviceCode.equals("ANDROIDXT015")) {// 就诊行程
                logAction("内部方法");
                if (isLogin()) {
                    startActivity(new Intent(this, VisitCenterActivity.class));
                } else {
                    new ConfirmDialog(this).builder()
                            .setMsg("请登录！")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppSettings.putString("0000", "1013");
                                    Intent intent = new Intent(
                                            MoreServiceActivity.this,
                                            LoginActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
            } else if (serviceCode.equals("ANDROIDXT027")) {// 个人用药提醒
                // A logged-in user starts the reminder query straight away. Otherwise login is
                // started with request code 64, and onActivityResult reruns the query after a
                // RESULT_OK return.
                if (isLogin())
                    queryMedicinalRemind();
                else {
                    new ConfirmDialog(MoreServiceActivity.this)
                            .builder().setMsg("请登录！")
                            .setPositiveButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    AppSettings.putString("0000", "1017");
                                    Intent intent = new Intent(
                                            MoreServiceActivity.this,
                                            LoginActivity.class);
                                    startActivityForResult(intent, 64);
                                }
                            }).show();
                }
            } else if (serviceCode.equals("ANDROIDXT026")) {// 住院缴费
                if (isLogin()) {
                    // Despite its name, if_show holds the stored hospital id. It is used both to
                    // look up IF_HOS_SHOW and as the hosId extra.
                    String if_show = AppSettings.getString("hosId", "");
                    String flag = AppSettings.getHospitalString("IF_HOS_SHOW",
                            if_show, "");
                    // Any non-empty IF_HOS_SHOW other than "0" opens the bill list, passing the
                    // stored name and id card. An empty value or "0" opens the single bill screen.
                    if (!TextUtils.isEmpty(flag) && !flag.equals("0")) {
                        Intent intent = new Intent(MoreServiceActivity.this,
                                HospitalizationBillListActivity.class);
                        intent.putExtra("hosId", if_show);
                        intent.putExtra("userName", AppSettings.getString("name", ""));
                        intent.putExtra("idCard", AppSettings.getString("idcard", ""));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MoreServiceActivity.this,
                                HospitalizationBillActivity.class);
                        startActivity(intent);
                    }
                } else {
                    new ConfirmDialog(MoreServiceActivity.this)
                            .builder().setMsg("请登录！")
                            .setPositiveButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    AppSettings.putString("0000", "1015");
                                    Intent intent = new Intent(
                                            MoreServiceActivity.this,
                                            LoginActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
            } else if (serviceCode.equals("ANDROIDXT030")) {// 体检报告
                if (isLogin()) {
                    startActivity(new Intent(this,
                            PhysicalExamReportListActivity.class));
                } else {
                    new ConfirmDialog(MoreServiceActivity.this)
                            .builder().setMsg("请登录！")
                            .setPositiveButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    AppSettings.putString("0000", "1018");
                                    Intent intent = new Intent(
                                            MoreServiceActivity.this,
                                            LoginActivity.class);
                                    // Request code 69 makes onActivityResult open the exam report
                                    // list once login returns RESULT_OK.
                                    startActivityForResult(intent, 69);
                                }
                            }).show();
                }
            } else if (serviceCode.equals("ANDROIDXT047")) {// 结算清单
                if (isLogin()) {
                    Intent intent = new Intent(MoreServiceActivity.this,
                            CheckOutMainActivity.class);
                    intent.putExtra("activityTitle", servName);
                    startActivity(intent);
                } else {
                    new ConfirmDialog(MoreServiceActivity.this)
                            .builder().setMsg("请登录！")
                            .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.putString("0000", "1028");
                            Intent intent = new Intent(
                                    MoreServiceActivity.this,
                                    LoginActivity.class);
                            intent.putExtra("activityTitle", servName);
                            // onActivityResult checks only request codes 64 and 69, so this login
                            // return triggers no follow-up screen.
                            startActivityForResult(intent, 77);
                        }
                    }).show();
                }
            } else if (serviceCode.equals("ANDROIDXT033")) {// 家庭医生

                startActivity(new Intent(MoreServiceActivity.this,
                        FamilyDoctorActivity.class));
            } else if (serviceCode.equals("ANDROIDXT031")) {

                if (isLogin()) {
                    ImHelper.getInstance().onActivityPause(this);
                } else {
                    new ConfirmDialog(MoreServiceActivity.this)
                            .builder().setMsg("请登录！")
                            .setPositiveButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    AppSettings.putString("0000", "1012");
                                    Intent intent = new Intent(
                                            MoreServiceActivity.this,
                                            LoginActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
            } else if (serviceCode.equals("ANDROIDXT036")) {

                if (isLogin()) {
                    startActivity(new Intent(MoreServiceActivity.this,
                            MedicalCreditActivity.class));
                } else {
                    new ConfirmDialog(MoreServiceActivity.this)
                            .builder().setMsg("请登录！")
                            .setPositiveButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    AppSettings.putString("0000", "1021");
                                    Intent intent = new Intent(
                                            MoreServiceActivity.this,
                                            LoginActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
            }
        } else {
            // In the web branches, one Intent is shared by all the sub-branches. Each sub-branch
            // sets its own target class before it starts the Intent.
            Intent intent = new Intent();
            if (serviceCode.equals("ANDROIDXT002")) {
                intent.setClass(MoreServiceActivity.this,
                        IntelligenceTriageActivity.class);
                // The hosId is appended to icWebView with no separator, so icWebView must end
                // exactly where the id belongs.
                intent.putExtra("url", icWebView + AppSettings.getString("hosId", ""));
                intent.putExtra("title", servName);
                startActivity(intent);
            } else if (serviceCode.equals("ANDROIDXT049")) {
                if (isLogin()) {
                    // An empty icWebView shows a toast and opens nothing, even for a logged-in
                    // user.
                    if (!TextUtils.isEmpty(icWebView)) {
                        intent.setClass(this, InvoiceActivity.class);
                        intent.putExtra("link_title", servName);
                        // The query string starts with "?", so icWebView is expected to have no
                        // query string of its own. The parameters come from the stored sysCode,
                        // idcard, psnId and patientId settings, plus a fixed joinType of 1.
                        intent.putExtra("url", icWebView
                                + "?sysCode="
                                + AppSettings.getString("sysCode", "")
                                + "&searcherIdCard="
                                + AppSettings.getString("idcard", "")
                                + "&psnId="
                                + AppSettings.getString("psnId", "")
                                + "&joinType=1&searcherMedicalNo="
                                + AppSettings.getString("patientId", ""));
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "url参数不能为空", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    new ConfirmDialog(MoreServiceActivity.this)
                            .builder()
                            .setMsg("请登录！")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppSettings.putString("0000", "1012");
                                    Intent intent = new Intent(
                                            MoreServiceActivity.this,
                                            LoginActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
            } else if (serviceCode.equals("ANDROIDXT038")) {
                // This branch opens the common web screen. It appends "&token=", which assumes
                // icWebView already holds a query string.
                if (isLogin()) {
                    intent.setClass(MoreServiceActivity.this, CommenActivity.class);
                    intent.putExtra("title", servName);
                    intent.putExtra("url", icWebView + "&token=" + CryptoUtils.createToken());
                    startActivity(intent);
                } else {
                    new ConfirmDialog(MoreServiceActivity.this)
                            .builder()
                            .setMsg("请登录！")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppSettings.putString("0000", "1012");
                                    Intent intent = new Intent(
                                            MoreServiceActivity.this,
                                            LoginActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
            } else {
                intent.setClass(MoreServiceActivity.this, CommenActivity.class);
                // When ismedicine is exactly "0", the user must be logged in and a token parameter
                // is appended to icWebView. Any other value, including null or empty, opens
                // icWebView unchanged without a login check.
                if (StringUtils.isNotEmpty(ismedicine)
                        && ismedicine.equals("0")) {
                    if (isLogin()) {
                        intent.putExtra("title", servName);
                        intent.putExtra("url", icWebView + "&token=" + CryptoUtils.createToken());
                        startActivity(intent);
                    } else {
                        new ConfirmDialog(
                                MoreServiceActivity.this)
                                .builder()
                                .setMsg("请登录！")
                                .setPositiveButton("确定",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    View v) {
                                                AppSettings.putString(
                                                        "0000",
                                                        "1012");
                                                Intent intent = new Intent(
                                                        MoreServiceActivity.this,
                                                        LoginActivity.class);
                                                startActivity(intent);
                                            }
                                        }).show();
                    }
                } else {
                    intent.putExtra("url", icWebView);
                    intent.putExtra("title", servName);
                    startActivity(intent);
                }
            }
        }
    }


    /**
     * Opens the area report for a logged-in user, passing the stored hosName and the service name.
     * Otherwise it shows the login prompt, which forwards the service name as activityNextTitle.
     */
    private void goToAreaReport(final String servName) {
        if (isLogin()) {
            Intent intent = new Intent(MoreServiceActivity.this,
                    AreamReportActivity.class);
            String hospitalName = AppSettings.getString("hosName", "");
            intent.putExtra("hospitalName", hospitalName);
            intent.putExtra("activityTitle", servName);
            startActivity(intent);
        } else {
            new ConfirmDialog(this).builder().setMsg("请登录！").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings.putString("0000", "0005");
                    Intent intent = new Intent(
                            MoreServiceActivity.this, LoginActivity.class);
                    intent.putExtra("activityNextTitle", servName);
                    startActivity(intent);
                }
            }).show();
        }
    }

    /**
     * Opens the default or the TY hospital guide,
     * depending on the configured guide mode.
     */
    private void goToHospitalGuide() {
        Intent intent = AppConfig.isDefaultGuideMode() ? new Intent(MoreServiceActivity.this,
                HospitalGuideActivity.class) : new Intent(
                MoreServiceActivity.this, HospitalGuideTyActivity.class);
        startActivity(intent);
    }

    /**
     * 按键盘的key
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens HomepageActivityGrid and finishes this screen. The event is then
        // still passed to super, as it is for every other key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(MoreServiceActivity.this, HomepageActivityGrid.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the single-hospital register list for a logged-in user. Otherwise it shows the login
     * prompt, which stores code 1008 first.
     */
    public void goToRegister() {
        if (isLogin()) {
            Intent intent = new Intent(MoreServiceActivity.this, MyRegisterSingleActivity.class);
            startActivity(intent);
        } else {
            new ConfirmDialog(this).builder().setMsg("请登录！")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.putString("0000", "1008");
                            Intent intent = new Intent(MoreServiceActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    /**
     * Chooses the call-number screen by checking modes in order: regional mode first, then
     * call-number notice mode, then the plain call-number list. For example, a regional build goes
     * through ChooseHospitalActivity with fromWhere "queuingNumber" and the title as
     * activityNextTitle, while the other two get it as activityTitle.
     */
    private void goToCallNumber(final String servName) {
        if (isLogin()) {
            Intent intent = null;
            if (AppConfig.isRegionalMode()) {
                intent = new Intent(MoreServiceActivity.this,
                        ChooseHospitalActivity.class);
                intent.putExtra("fromWhere", "queuingNumber");
                intent.putExtra("activityNextTitle", servName);
            } else if (AppConfig.isCallNumberNoticeMode()) {
                intent = new Intent(MoreServiceActivity.this,
                        MyCallNumberNoticeActivity.class);
                intent.putExtra("activityTitle", servName);
            } else {
                intent = new Intent(MoreServiceActivity.this,
                        MyCallNumberActivity.class);
                intent.putExtra("activityTitle", servName);
            }
            startActivity(intent);
        } else {
            new ConfirmDialog(this).builder().setMsg("请登录！")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettings.putString("0000", "1009");
                            Intent intent = new Intent(MoreServiceActivity.this, LoginActivity.class);
                            intent.putExtra("activityNextTitle", servName);
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    /**
     * Returns with an alert when there is no network, before the dialog is shown or any request is
     * made. Otherwise it builds the request body from the stored hosId and psnId plus typeFlag
     * "2", and the reply arrives in apiCallback under TYPE_MEDICINAL_REMIND.
     */
    private void queryMedicinalRemind() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("hosId", AppSettings.getString("hosId", ""));
            jsonObject.put("psnId", AppSettings.getString("psnId", ""));
            jsonObject.put("typeFlag", "2");

            // The dialog is shown before the request starts, so that the dismiss in apiCallback
            // and the cancel callback always find it open.
            loadingDialog.showWithCallback(this, "正在查询中...",
                    loadingListener);
            apiClient.startPhs("10040401", jsonObject
                    .toString(), AppSettings.getString("token", ""), apiCallback,
                    TYPE_MEDICINAL_REMIND);
        } catch (JSONException e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both follow-ups require RESULT_OK, so backing out of login without success leaves this
        // screen as it was.
        if (requestCode == 64 && resultCode == RESULT_OK) {
            queryMedicinalRemind();
        } else if (requestCode == 69 && resultCode == RESULT_OK) {
            startActivity(new Intent(MoreServiceActivity.this, PhysicalExamReportListActivity.class));
        }
    }

    /**
     * Thin wrapper around LogUtils.logInfo. It is used to mark the branches that open built-in
     * screens.
     */
    private void logAction(String msg) {
        LogUtils.logInfo(msg);
    }
}
