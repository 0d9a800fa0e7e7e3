/*
 * Android screen that shows one doctor's card (name, photo, title, sex, share code, collect
 * button) above two tabs: a schedule list and an intro web page. onCreate reads the doctor and
 * department values that earlier screens left in AppSettings, then calls loadDoctorInfo. When
 * docId is usable, the doctor-info reply is applied to the card and only then are schedules
 * requested; otherwise schedules are requested at once. Every reply arrives in resultCallback,
 * which branches on the request-type tag. Schedule replies are parsed into schemes and grouped
 * into categories for the adapter, which calls onSchemeChosen, which may run a fee query before
 * opening the registration screen.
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.CalendarAdapter;
import com.drarodor.cloud2.adapter.SchemeAdapter;
import com.drarodor.cloud2.adapter.SchemeListAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.SchemeInfo;
import com.drarodor.cloud2.activity.bean.SchemeInfoByCategory;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.CloudConstants.NeedFlag;
import com.drarodor.cloud2.common.CloudConstants.RegistrationType;
import com.drarodor.cloud2.common.CloudConstants.ShowHideFlag;
import com.drarodor.cloud2.common.FileUtil2;
import com.drarodor.cloud2.common.ImageLoader;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.ListViewUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家详情--风格二
 */
public class DoctorSchemeAndMemoOfType2 extends BaseActivity implements SchemeAdapter.SchemeCallback {

    /**
     * Temp-dir file that both scheme queries clear before sending, and that parseSchemes passes to
     * AppDataStore.saveSchemeJson after a code "0" reply.
     */
    private static final String SCHEME_FILE = "scheme.dat";

    /**
     * Request-type tags passed with each startPhs call and handed back to resultCallback.onResult,
     * which branches on them. The three schedule paths all use REQUEST_SCHEME_LIST, so one branch
     * parses every schedule reply. Tag 4 is declared further down as REQUEST_DOC_SHARE.
     */
    private static final int REQUEST_DOC_INFO = 1;
    private static final int REQUEST_SCHEME_LIST = 2;
    private static final int REQUEST_FEE = 3;
    private static final int REQUEST_ADD_COLLECTION = 5;
    private static final int REQUEST_CANCEL_COLLECTION = 6;

    /**
     * Holds the schedule list. It is visible only while the registration tab is checked and
     * schemes is non-empty; both the tab listener and the end of parseSchemes enforce this.
     */
    private RelativeLayout scheduleLayout;

    private ListView schemeListView;// 排班列表
    /**
     * Groups built from schemes by buildSchemeCategories. initViews passes this same list object
     * to SchemeListAdapter, so it must be cleared and refilled in place; assigning a new list
     * would leave the adapter showing the old one.
     */
    private ArrayList<SchemeInfoByCategory> categories;
    private SchemeListAdapter schemeListAdapter;
    /**
     * Read from the launching intent. "searchDocAndDept" switches loadSchemes to the hospital-side
     * query, and "collectionPage" lets queryDoctorSchemes take the department id from the intent.
     * It is also forwarded to LoginActivity.
     */
    private String fromWhere;// 区分从哪个页面跳转
    private String hosName;
    private String herenId;
    /**
     * Sent as deptId by requestSchedule, and by queryDoctorInfo only when
     * AppConfig.isDeptIncluded() is true.
     */
    private String deptId;
    /**
     * 科室名称
     */
    private String departName;

    private RadioGroup radioGroup;
    private RadioButton registrationRadio;// 挂号
    private RadioButton docInfoRadio;// 医生详情

    /**
     * 无医生详细信息提示
     */
    private TextView noDataView;
    /**
     * 医生详情链接
     */
    private String docIntroUrl;
    /**
     * Receives docIntroUrl only after a schedule reply arrives; until then the doctor-info tab
     * shows this view empty, or shows noDataView when the URL is empty.
     */
    private WebView docInfoWebView;

    /**
     * 是否显示二维码
     */
    private String showCardFlag;

    // 头部医生卡片区域
    /**
     * 专家科室
     */
    private TextView departText;
    /**
     * 专家姓名
     */
    private TextView doctorNameView = null;
    /**
     * 收藏专家
     */
    private Button collectButton;
    /**
     * 二维码
     */
    private ImageView qrCodeView = null;
    /**
     * 专家头像
     */
    private ImageView doctorImageView = null;
    /**
     * 专家职务
     */
    private TextView doctorTitleView = null;
    /**
     * 专家性别
     */
    private TextView sexView;
    /**
     * Its value equals the literal 4 that shareDoctor passes as the request type, which routes the
     * share reply to the last branch of resultCallback.
     */
    private final int REQUEST_DOC_SHARE = 4;

    /**
     * Shown before most requests; resultCallback dismisses it at the top of every reply, whatever
     * its type.
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();
    protected RequestManager requestManager = new RequestManager();
    private String docId = null;// 专家ID
    private String hosDocId = "";//该医生在医院的id
    private String docName = null;
    private String schemeId = null;
    private String categor = null;
    private String categorName = null;
    private String docTitle = "";
    /**
     * Read once when the activity is constructed. It picks the title and tab text, the schedule
     * service code and the registration path. onResume, queryDoctorSchemes and
     * navigateToRegistration call equals on it directly, so they need a value stored under "sign".
     */
    private String regType = AppSettings.getString("sign", null);
    private String docPhoto;
    /**
     * Read once when the activity is constructed. It is the key for every per-hospital
     * getUserString lookup, is part of buildCacheFileName and is sent in each request body.
     */
    private String hosId = AppSettings.getString("hosId", "");
    // From web
    private final ArrayList<SchemeInfo> schemes = new ArrayList<SchemeInfo>();

    // From calendar
    private boolean hasSelectedDates = false;

    /**
     * Passed to each loadingDialog.showWithCallback call. It cancels the pending requestManager
     * request and hides the dialog, so no reply is waited on.
     */
    private final LoadingDialog.CancelCallback cancelCallback = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            requestManager.cancel();
            loadingDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there looks up views
        // from it.
        setContentView(R.layout.doctor_scheme_mem_of_type2);

        rightButton = (Button) findViewById(R.id.iv_backtitle);

        // Must run before departText.setText and loadDoctorInfo below, since both write into views
        // that initViews looks up.
        initViews();
        fromWhere = getIntent().getStringExtra("fromWhere");
        docId = AppSettings.getString("docId", "");
        hosDocId = AppSettings.getString("HOS_DOCID", "");
        schemeId = AppSettings.getString("schemeId", null);
        docName = AppSettings.getString("doctorname", null);
        categor = AppSettings.getString("categor", null);
        categorName = AppSettings.getString("categorName", null);
        deptId = AppSettings.getString("deptid", "");
        departName = AppSettings.getString("departName", "");
        departText.setText(departName);
        // These per-hospital values are keyed by hosId, which is already set during field
        // initialisation.
        docIntroUrl = AppSettings.getUserString("DOC_INTRO_URL", hosId, "");
        showCardFlag = AppSettings.getUserString("IF_SHOW_DOCTOR_CARD", hosId, "");
        // Dates chosen earlier on a calendar screen survive here because selectedDates is static.
        // A null or empty list keeps the normal schedule query.
        if (CalendarAdapter.selectedDates != null && CalendarAdapter.selectedDates.size() > 0) {
            hasSelectedDates = true;
        }
        loadDoctorInfo();
        collectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A guest tap stores a settings value, opens LoginActivity with fromWhere and
                // closes this screen, so the doctor is not collected on this visit.
                if (!isLogin()) {
                    AppSettings.setString("0000", "1006");
                    Intent intent = new Intent(DoctorSchemeAndMemoOfType2.this, LoginActivity.class);
                    intent.putExtra("fromWhere", fromWhere);
                    startActivity(intent);
                    DoctorSchemeAndMemoOfType2.this.finish();
                } else {
                    // The tag set by applyDoctorInfo or by the last collection reply decides the
                    // action: "add" collects, anything else cancels.
                    if (collectButton.getTag().equals("add")) {
                        addCollection();
                    } else {
                        cancelCollection();
                    }
                }
            }
        });
    }

    /**
     * Sends service 100601 with docId as collectContent and collectType "2". The reply is tagged
     * REQUEST_ADD_COLLECTION, and on success resultCallback flips the button to "cancel". Without
     * a network, only a toast is shown. An empty docId shows a dialog instead.
     */
    private void addCollection() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        if (!TextUtils.isEmpty(docId)) {
            try {
                final JSONObject mianObject = new JSONObject();
                mianObject.put("sysCode", AppSettings.getString("sysCode", null));
                mianObject.put("psnId", AppSettings.getString("psnId", null));
                mianObject.put("collectContent", docId);
                mianObject.put("collectType", "2");
                // The dialog is shown only after every put succeeds, so a JSONException from put,
                // which is swallowed below, leaves no spinner showing.
                loadingDialog.showWithCallback(this, "正在添加收藏中...", cancelCallback);
                requestManager.startPhs("100601", mianObject.toString(), AppSettings.getString(
                        "token", ""), resultCallback, REQUEST_ADD_COLLECTION);
            } catch (JSONException e) {
            }
        } else {
            alertMyDialog("当前医生不支持此操作！");
        }
    }

    /**
     * Mirrors addCollection with service 100604 and tag REQUEST_CANCEL_COLLECTION. On success
     * resultCallback sets the button back to "add".
     */
    private void cancelCollection() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        if (StringUtils.isNotEmpty(docId)) {
            try {
                final JSONObject mianObject = new JSONObject();
                mianObject.put("sysCode", AppSettings.getString("sysCode", null));
                mianObject.put("psnId", AppSettings.getString("psnId", null));
                mianObject.put("collectContent", docId);
                mianObject.put("collectType", "2");
                loadingDialog.showWithCallback(this, "正在取消收藏中...", cancelCallback);
                requestManager.startPhs("100604", mianObject.toString(), AppSettings.getString(
                        "token", null), resultCallback, REQUEST_CANCEL_COLLECTION);
            } catch (JSONException e) {
            }
        } else {
            alertMyDialog("当前医生不支持此操作！");
        }
    }

    /**
     * Looks up the card and tab views, sets up the intro WebView and binds the schedule adapter.
     * Because the listener is attached late, its order matters: see the check below.
     */
    private void initViews() {
        departText = (TextView) findViewById(R.id.depart_text);
        collectButton = (Button) findViewById(R.id.save_doctor);
        doctorNameView = (TextView) findViewById(R.id.tv_doctor_name);
        doctorImageView = (ImageView) findViewById(R.id.iv_doctor_img);
        qrCodeView = (ImageView) findViewById(R.id.iv_img);

        qrCodeView.setImageResource(R.drawable.icon_qrcode);
        doctorTitleView = (TextView) findViewById(R.id.tv_doctor_title);
        sexView = (TextView) findViewById(R.id.tv_doctor_sex);
        radioGroup = (RadioGroup) findViewById(R.id.rg_view);
        docInfoRadio = (RadioButton) findViewById(R.id.rb_doctor_info);
        registrationRadio = (RadioButton) findViewById(R.id.rb_registration);
        // The registration tab is checked before the listener is attached, so this call does not
        // run the listener while noDataView, docInfoWebView and scheduleLayout are still
        // unassigned.
        radioGroup.check(registrationRadio.getId());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Doctor-info tab: the schedule is hidden, and the WebView is shown only if
                // docIntroUrl is non-empty; the page itself is loaded later, in the schedule-reply
                // branch.
                if (checkedId == R.id.rb_doctor_info) {
                    scheduleLayout.setVisibility(View.GONE);
                    noDataView.setText("无详情信息");// 医生详情提示文字
                    if (docIntroUrl == null || docIntroUrl.equals("")) {
                        noDataView.setVisibility(View.VISIBLE);
                        docInfoWebView.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                        docInfoWebView.setVisibility(View.VISIBLE);
                    }
                } else if (checkedId == R.id.rb_registration) {
                    docInfoWebView.setVisibility(View.GONE);
                    noDataView.setText("无详情信息");
                    if (schemes != null && schemes.size() > 0) {
                        noDataView.setVisibility(View.GONE);
                        scheduleLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        scheduleLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        noDataView = (TextView) findViewById(R.id.tv_nodata);
        noDataView.setText("无详情信息");
        docInfoWebView = (WebView) findViewById(R.id.web_doc_info);
        WebSettings webSettings = docInfoWebView.getSettings();
        // The intro page needs JavaScript and DOM storage. With LOAD_NO_CACHE, every load fetches
        // the page from the network instead of a stored copy.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);
        //加载网络上最新的文件
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        scheduleLayout = (RelativeLayout) findViewById(R.id.rl_schedule);
        schemeListView = (ListView) findViewById(R.id.lv_scheme);
        categories = new ArrayList<SchemeInfoByCategory>();
        // Passing this as the SchemeCallback makes a tap on a schedule entry call onSchemeChosen.
        schemeListAdapter = new SchemeListAdapter(this, fromWhere, categories, this);
        schemeListView.setAdapter(schemeListAdapter);
        // Sized here while the list is empty and sized again in parseSchemes each time the
        // categories change.
        ListViewUtils.setListViewHeightBasedOnChildren(schemeListView);
        qrCodeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                shareDoctor();
            }
        });
    }

    /**
     * Name under which a successful doctor-info reply is cached; for example, hosId "12" and docId
     * "345" give "h12d345.dat".
     */
    private String buildCacheFileName() {
        return "h" + hosId + "d" + docId + ".dat";
    }

    /**
     * Recomputes the title and tab labels on every resume from the AppConfig mode flags and
     * regType. In simple, compact or online mode, day registration gets "当日挂号"; in other modes day
     * registration falls into the same branches as the other types.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.isRegistrationMode()) {
            if (regType.equals(RegistrationType.APPOINMENT_REGISTRATION.getCode())) {
                setTitle("挂号");
            } else {
                setTitle("预约");
            }
        } else {
            setTitle(getString(R.string.title_doctor_scheme_and_memo));
        }
        // Re-read on each resume, so fromWhere again matches the launching intent before any later
        // query reads it.
        fromWhere = getIntent().getStringExtra("fromWhere");
        if (AppConfig.isSimpleMode() || AppConfig.isCompactMode() || AppConfig.isOnlineMode()) {
            if (regType.equals(RegistrationType.DAY_REGISTRATION.getCode())) {
                registrationRadio.setText("当日挂号");
            } else {
                if (AppConfig.isRegistrationMode()) {
                    if (regType.equals(RegistrationType.APPOINMENT_REGISTRATION.getCode())) {
                        registrationRadio.setText("挂号");
                    } else {
                        registrationRadio.setText("预约");
                    }
                } else {
                    registrationRadio.setText("预约挂号");
                }
            }
        } else {
            if (AppConfig.isRegistrationMode()) {
                if (regType.equals(RegistrationType.APPOINMENT_REGISTRATION.getCode())) {
                    registrationRadio.setText("挂号");
                } else {
                    registrationRadio.setText("预约");
                }
            } else {
                registrationRadio.setText("预约挂号");
            }
        }
        // Label for the doctor-info tab: simple and compact mode get one text, all other modes
        // another.
        if (AppConfig.isSimpleMode() || AppConfig.isCompactMode()) {
            docInfoRadio.setText("医生信息");
        } else {
            docInfoRadio.setText("医生详情");
        }
    }

    /**
     * Shows docName, falling back to categorName. With no usable docId (empty or "0"), it hides
     * the collect button and loads schedules straight away. Otherwise it starts queryDoctorInfo
     * and leaves the schedule load to that reply, so the card and the schedule arrive in order.
     */
    private void loadDoctorInfo() {
        // 需判断专家id是否为空
        schemes.clear();
        if (StringUtils.isNotEmpty(docName)) {
            doctorNameView.setText(docName);
        } else if (StringUtils.isNotEmpty(categorName)) {
            doctorNameView.setText(categorName);
        }

        if (!StringUtils.isNotEmpty(docId) || docId.equals("0")) {
            setViewGoneBySynchronization(collectButton);
            // Calendar dates take priority. Only the non-calendar path fills the photo, title and
            // sex from the intent and settings, because there is no doctor-info reply to supply
            // them.
            if (hasSelectedDates) {
                requestSchedule(CalendarAdapter.selectedDates);
            } else {
                loadSchemes();
                loadDoctorPhoto();
            }
        } else {
            queryDoctorInfo();
            if (StringUtils.isNotEmpty(docIntroUrl)) {
                // The parameters are joined to the stored base with no separator of their own, so
                // the base URL supplies the leading '?' or '&'. This runs only when a real docId
                // exists.
                docIntroUrl = docIntroUrl + "sysCode=" + AppSettings.getString("sysCode", "") + "&docId="
                        + docId + "&hosId=" + hosId + "&deptId=" + AppSettings.getString("deptid", "");
            }
        }

    }

    /**
     * Picks the hospital-side query when the screen came from a doc-and-dept search; every other
     * origin uses the standard scheme query.
     */
    private void loadSchemes() {
        if ("searchDocAndDept".equals(fromWhere)) {
            queryHosDoctorSchemes();
        } else {
            queryDoctorSchemes();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Requests share data (service 100225, shareSource "3", shareType "2") for the QR icon. No
     * loading dialog is shown here. The reply opens DoctorQrCodeInfoActivity from the
     * REQUEST_DOC_SHARE branch.
     */
    private void shareDoctor() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        if (TextUtils.isEmpty(docId)) {
            Toast.makeText(this, "该医生暂不支持该操作", Toast.LENGTH_SHORT).show();
            return;
        }
        final JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("shareSource", "3");
            mainObject.put("shareType", "2");
            mainObject.put("id", docId);
            mainObject.put("sysCode", AppSettings.getString("sysCode", ""));
            // This request goes through httpClient rather than requestManager, with the literal
            // tag 4.
            httpClient.startPhs("100225", mainObject.toString(),
                    AppSettings.getString("token", ""), resultCallback, 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Service 100507 fetches the doctor card. Without a network, only a dialog is shown; since the
     * schedule load waits for this reply, no schedule is requested in that case either.
     */
    private void queryDoctorInfo() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        final JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("hosId", hosId);
            mainObject.put("docId", docId);
            // deptId is sent as an empty string unless the configuration asks for the department
            // to be included.
            mainObject.put("deptId", AppConfig.isDeptIncluded() ? deptId : "");
            mainObject.put("psnId", AppSettings.getString("psnId", ""));
            mainObject.put("sysCode", AppSettings.getString("sysCode", null));
            loadingDialog.showWithCallback(this, "正在查询中...", cancelCallback);
            requestManager.startPhs("100507", mainObject.toString(),
                    AppSettings.getString("token", null), resultCallback, REQUEST_DOC_INFO);
        } catch (JSONException e) {
        }
    }

    private void queryDoctorSchemes() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        // The temp schedule file is deleted and reset before sending, and parseSchemes saves a new
        // copy only on code "0". A failed query therefore leaves no schedule from an earlier
        // doctor in that file.
        String dir = AppDataStore.getTmpDir();
        String file = dir + SCHEME_FILE;
        FileUtil2.deleteDirectory(file, true);
        AppDataStore.putJson(file, null);

        final JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("docId", docId);
            // The service code depends on regType: day registration and elastic clinic share
            // 10070401, appointment registration uses 10070201, appointment 10071701, and any
            // other value 10070601. The body carries regType itself as resType.
            String resTypeCode;
            if (regType.equals(RegistrationType.DAY_REGISTRATION.getCode())) {
                resTypeCode = "10070401";
            } else if (regType.equals(RegistrationType.ELASTIC_CLINIC.getCode())) {
                resTypeCode = "10070401";
            } else if (regType.equals(RegistrationType.APPOINMENT_REGISTRATION.getCode())) {
                resTypeCode = "10070201";
            } else if (regType.equals(RegistrationType.APPOINMENT.getCode())) {
                resTypeCode = "10071701";
            } else {
                resTypeCode = "10070601";
            }
            mainObject.put("resType", regType);
            // isFlexible is "0" only for elastic clinic and "1" for every other type.
            if (regType.equals(RegistrationType.ELASTIC_CLINIC.getCode())) {
                mainObject.put("isFlexible", "0");
            } else {
                mainObject.put("isFlexible", "1");
            }
            // In specialty mode, non-elastic queries with REGISTRATION_SPECIAL_MODE "0" (also the
            // default when unset) send parentDeptid plus specialtyId. Every other case sends the
            // plain deptid.
            if (AppConfig.isSpecialtyMode()) {
                if (regType.equals(RegistrationType.ELASTIC_CLINIC.getCode())) {
                    mainObject.put("deptId", AppSettings.getString("deptid", ""));
                } else {
                    if ("0".equals(AppSettings.getString("REGISTRATION_SPECIAL_MODE", "0"))) {
                        String deptid = AppSettings.getString("parentDeptid", "");
                        String specialtyId = AppSettings.getString("specialtyId", null);
                        mainObject.put("deptId", deptid);
                        mainObject.put("specialtyId", specialtyId);
                    } else {
                        mainObject.put("deptId", AppSettings.getString("deptid", ""));
                    }
                }
            } else {
                mainObject.put("deptId", AppSettings.getString("deptid", ""));
            }
            // 从收藏页面带过来的科室Id
            if (AppConfig.isCollectEnabled() && StringUtils.isNotEmpty(fromWhere) && fromWhere.equals("collectionPage")) {
                Intent intent = getIntent();
                String hosDeptId = intent.getStringExtra("hosDeptId");
                if (StringUtils.isNotEmpty(hosDeptId))
                    mainObject.put("deptId", hosDeptId);
            }
            mainObject.put("hosId", hosId);
            mainObject.put("sysCode", AppSettings.getString("sysCode", ""));
            mainObject.put("categor", AppSettings.getString("categor", ""));
            loadingDialog.showWithCallback(this, "正在查询中...", cancelCallback);
            requestManager.startPhs(resTypeCode, mainObject.toString(),
                    AppSettings.getString("token", ""), resultCallback, REQUEST_SCHEME_LIST);
        } catch (JSONException e) {
        }
    }

    // 三方院版接口
    private void queryHosDoctorSchemes() {
        // Hospital-side schedule query (service 100741) keyed by hosDocId instead of docId.
        // resType is "2" for day registration, "1" for appointment registration and left out for
        // other types. The reply shares REQUEST_SCHEME_LIST with the other schedule queries.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        String dir = AppDataStore.getTmpDir();
        String file = dir + SCHEME_FILE;
        FileUtil2.deleteDirectory(file, true);
        AppDataStore.putJson(file, null);

        final JSONObject mainObject = new JSONObject();
        try {
            if (RegistrationType.DAY_REGISTRATION.getCode().equals(regType)) {
                mainObject.put("resType", "2");
            } else if (RegistrationType.APPOINMENT_REGISTRATION.getCode().equals(regType)) {
                mainObject.put("resType", "1");
            }
            mainObject.put("docId", hosDocId);
            mainObject.put("hosId", hosId);
            mainObject.put("sysCode", AppSettings.getString("sysCode", ""));
            loadingDialog.showWithCallback(this, "正在查询中...", cancelCallback);
            requestManager.startPhs("100741", mainObject.toString(),
                    AppSettings.getString("token", ""), resultCallback, REQUEST_SCHEME_LIST);
        } catch (JSONException e) {
        }
    }

    /**
     * Service 100730 asks for the schedule on the calendar-selected dates. fastjson's JSONObject
     * writes the List as a JSON array under schDateList. Any exception is swallowed before the
     * dialog is shown.
     */
    private void requestSchedule(List<String> selectedDates) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        com.alibaba.fastjson.JSONObject mainObject = new com.alibaba.fastjson.JSONObject();
        try {
            mainObject.put("sysCode", AppSettings.getString("sysCode", null));
            mainObject.put("hosId", hosId);
            mainObject.put("docId", docId);
            // Department choice matches the non-elastic specialty rule in queryDoctorSchemes:
            // parentDeptid plus specialtyId, or otherwise the deptId field.
            if (AppConfig.isSpecialtyMode()
                    && "0".equals(AppSettings.getString("REGISTRATION_SPECIAL_MODE", "0"))) {
                mainObject.put("deptId", AppSettings.getString("parentDeptid", ""));
                mainObject.put("specialtyId", AppSettings.getString("specialtyId", null));
            } else {
                mainObject.put("deptId", deptId);
            }
            mainObject.put("schDateList", selectedDates);
            loadingDialog.showWithCallback(this, "正在查询中...", cancelCallback);
            httpClient.startPhs("100730", mainObject.toString(), AppSettings.getString("token", ""),
                    resultCallback, REQUEST_SCHEME_LIST);
        } catch (Exception e) {
        }
    }

    /**
     * Fee lookup (service 100727) for the chosen schedule entry. It reads schemeId or extend,
     * resDate and resTimeSign from AppSettings, so these must be stored before onSchemeChosen
     * calls it. The reply tag is REQUEST_FEE.
     */
    private void querySchedule() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        final JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("hosId", hosId);
            if (AppConfig.isExtendScheme()) {
                mainObject.put("schId", AppSettings.getString("extend", ""));
            } else {
                mainObject.put("schId", AppSettings.getString("schemeId", null));
            }
            mainObject.put("docId", docId);
            mainObject.put("deptId", AppSettings.getString("deptid", ""));
            mainObject.put("ampm", AppSettings.getString("resTimeSign", ""));
            String resDate = AppSettings.getString("resDate", "");
            // resDate is read as compact yyyyMMdd and must have at least eight characters; for
            // example "12345678" is sent as "1234/56/78".
            mainObject.put("resDate", resDate.substring(0, 4) + "/" + resDate.substring(4, 6) + "/"
                    + resDate.substring(6, 8));
            mainObject.put("startTime", "");// 查询时都不传时间段
            mainObject.put("endTime", "");
            mainObject.put("sysCode", AppSettings.getString("sysCode", null));
            requestManager.startPhs("100727", mainObject.toString(),
                    AppSettings.getString("token", null), resultCallback, REQUEST_FEE);
        } catch (JSONException e) {
        }
    }

    /**
     * Card fill for the case with no doctor-info request: the photo comes from the intent and the
     * title and sex from settings left by an earlier screen; views with empty values are left
     * unchanged.
     */
    private void loadDoctorPhoto() {
        docPhoto = getIntent().getStringExtra("docPhoto");
        ImageViewHelper.loadImageWithPlaceholder(doctorImageView, docPhoto,
                AppDataStore.getDownloadDir(), R.drawable.iv_doctor_img);
        docTitle = AppSettings.getString("doctorTitle", "");
        if (!TextUtils.isEmpty(docTitle)) {
            doctorTitleView.setText(docTitle);
        }
        String sex = AppSettings.getString("doctor_sex", "");
        if (!TextUtils.isEmpty(sex)) {
            sexView.setText(sex);
        }
    }

    /**
     * Fills the card from the reply's data object; nothing changes if it is missing. A non-empty
     * name replaces docName and is saved. The intent's photo wins over the reply's. Title and sex
     * fall back to settings, and the chosen title is written back to settings.
     */
    private void applyDoctorInfo(JSONObject object) {
        JSONObject dataObject = JsonUtils.getJsonObject(object, "data");
        if (dataObject != null) {
            String doname = JsonUtils.getStringOrNull(dataObject, "docName");
            if (StringUtils.isNotEmpty(doname)) {
                docName = doname;
                doctorNameView.setText(docName);
                AppSettings.setString("doctorname", docName);
            }
            docPhoto = getIntent().getStringExtra("docPhoto");
            if (TextUtils.isEmpty(docPhoto)) {
                docPhoto = JsonUtils.getStringOrNull(dataObject, "docPhoto");
            }
            ImageViewHelper.loadImageWithPlaceholder(doctorImageView, docPhoto,
                    AppDataStore.getDownloadDir(), R.drawable.iv_doctor_img);
            docTitle = JsonUtils.getStringOrNull(dataObject, "docTitle");
            if (!TextUtils.isEmpty(docTitle)) {
                doctorTitleView.setText(docTitle);
            } else {
                docTitle = AppSettings.getString("doctorTitle", "");
                if (!TextUtils.isEmpty(docTitle)) {
                    doctorTitleView.setText(docTitle);
                }
            }
            AppSettings.setString("doctorTitle", docTitle);
            String docSex = JsonUtils.getStringOrNull(dataObject, "docSex");
            if (!TextUtils.isEmpty(docSex)) {
                sexView.setText(docSex);
            } else {
                String sex = AppSettings.getString("doctor_sex", "");
                if (!TextUtils.isEmpty(sex)) {
                    sexView.setText(sex);
                }
            }
            hosName = JsonUtils.getStringOrNull(dataObject, "hosName");
            herenId = JsonUtils.getStringOrNull(dataObject, "herenId");
            // The QR icon is shown only when the hospital flag equals ShowHideFlag.SHOW and the
            // reply carries a non-empty herenId; any other combination hides it.
            qrCodeView.setVisibility(
                    (TextUtils.isEmpty(showCardFlag) || !showCardFlag.equals(ShowHideFlag.SHOW.getCode())
                            || TextUtils.isEmpty(herenId)) ? View.GONE : View.VISIBLE);
            String isExpert = JsonUtils.getStringOrNull(dataObject, "isExpert");
            String isCollect = AppSettings.getUserString("IF_COLLECT", hosId, "");
            // 收藏功能
            if (StringUtils.isNotEmpty(isCollect) && "0".equals(isCollect)) {
                if (StringUtils.isNotEmpty(isExpert) && isExpert.equals("0")) {
                    String status = JsonUtils.getStringOrNull(dataObject, "isCollect");
                    setViewVisiableBySynchronization(collectButton);
                    // 标签名：add-添加收藏，cancel-取消收藏
                    if ("0".equals(status)) {
                        collectButton.setBackgroundResource(R.drawable.ic_cancel_collection);
                        collectButton.setTag("cancel");
                    } else {
                        collectButton.setBackgroundResource(R.drawable.ic_add_collection);
                        collectButton.setTag("add");
                    }
                } else {
                    setViewGoneBySynchronization(collectButton);
                }
            } else {
                setViewGoneBySynchronization(collectButton);
            }
        }
    }

    /**
     * Single handler for every request on this screen. It parses the reply, dismisses the dialog,
     * then branches on requestType; a reply whose tag matches no branch is ignored.
     */
    private final PhsRequestTask.PhsResultCallback resultCallback = new PhsRequestTask.PhsResultCallback() {

        @Override
        public void onResult(String result, int requestType) {
            JSONObject object = JsonUtils.parseJsonObject(result);
            loadingDialog.dismiss();
            if (requestType == REQUEST_DOC_INFO) {
                // 保存json
                if ("0".equals(JsonUtils.getStringOrNull(object, "code"))) {
                    AppDataStore.saveDoctorJson(object, buildCacheFileName());
                    applyDoctorInfo(object);
                }
                // 查询医生排班
                if (hasSelectedDates) {
                    requestSchedule(CalendarAdapter.selectedDates);
                } else {
                    loadSchemes();
                }
            } else if (requestType == REQUEST_SCHEME_LIST) {
                // parseSchemes runs before the intro page load, so the doctor-info tab gets its
                // content only once a schedule reply has arrived, whether it succeeded or not.
                parseSchemes(object);
                // 加载医生详情
                if (docIntroUrl != null && !docIntroUrl.equals("")) {
                    docInfoWebView.loadUrl(docIntroUrl);
                    // The client is set after loadUrl. Through it, every link the page follows,
                    // including redirects, is loaded in this same view.
                    docInfoWebView.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // 防止出现网页重定向拦截url并且设置支持默认链接的网页浏览
                            view.loadUrl(url);
                            return true;
                        }

                    });
                } else {
                    noDataView.setText("无详情信息");// 医生详情提示文字
                }
            } else if (requestType == REQUEST_ADD_COLLECTION) {
                // A code "0" reply flips the button to "cancel" and confirms. Code "501" calls
                // BaseActivity.getCaptcha. Any other code shows messageOut, or a generic retry
                // message when messageOut is empty.
                if (object != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(object, "code"))) {
                        collectButton.setTag("cancel");
                        collectButton.setBackgroundResource(R.drawable.ic_cancel_collection);
                        alertMyDialog("您已成功收藏该医生");
                    } else {
                        // A reply without a code field falls through to the message branch.
                        if ("501".equals(JsonUtils.getStringOrNull(object, "code"))) {
                            BaseActivity.getCaptcha();
                        } else {
                            String messageOut = JsonUtils.getStringOrNull(object, "messageOut");
                            if (StringUtils.isNotEmpty(messageOut)) {
                                alertMyDialog(messageOut);
                            } else {
                                alertMyDialog("网络不稳定，请稍后重试！");
                            }
                        }
                    }
                } else {
                    String messageOut = JsonUtils.getStringOrNull(object, "messageOut");
                    if (!TextUtils.isEmpty(messageOut)) {
                        alertMyDialog(messageOut);
                    }
                }
            } else if (requestType == REQUEST_CANCEL_COLLECTION) {
                // Same handling as the add branch, with the button flipped back to "add" on
                // success.
                if (object != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(object, "code"))) {
                        collectButton.setBackgroundResource(R.drawable.ic_add_collection);
                        collectButton.setTag("add");
                        alertMyDialog("您已取消收藏该医生");
                    } else {
                        if ("501".equals(JsonUtils.getStringOrNull(object, "code"))) {
                            BaseActivity.getCaptcha();
                        } else {
                            String messageOut = JsonUtils.getStringOrNull(object, "messageOut");
                            if (StringUtils.isNotEmpty(messageOut)) {
                                alertMyDialog(messageOut);
                            } else {
                                alertMyDialog("网络不稳定，请稍后重试！");
                            }
                        }
                    }
                } else {
                    String messageOut = JsonUtils.getStringOrNull(object, "messageOut");
                    if (!TextUtils.isEmpty(messageOut)) {
                        alertMyDialog(messageOut);
                    }
                }
            } else if (requestType == REQUEST_FEE) {
                // On success, "fee" is cleared and allFee is stored as "regFee". Navigation
                // continues only when allFee is non-empty and regType is set; otherwise the reply
                // ends with no screen change and no message.
                if (object != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(object, "code"))) {
                        JSONObject data = JsonUtils.getJsonObject(object, "data");
                        if (data != null) {
                            String allFee = JsonUtils.getStringOrNull(data, "allFee");
                            AppSettings.setString("fee", "");
                            if (StringUtils.isNotEmpty(allFee)) {
                                AppSettings.setString("regFee", allFee);
                                if (StringUtils.isNotEmpty(regType)) {
                                    navigateToRegistration();
                                }
                            }
                        }
                    } else {
                        if ("501".equals(JsonUtils.getStringOrNull(object, "code"))) {
                            BaseActivity.getCaptcha();
                        } else {
                            String messageOut = JsonUtils.getStringOrNull(object, "messageOut");
                            if (StringUtils.isNotEmpty(messageOut)) {
                                alertMyDialog(messageOut);
                            } else {
                                alertMyDialog("网络不稳定，请稍后重试！");
                            }
                        }
                    }
                } else {
                    String messageOut = JsonUtils.getStringOrNull(object, "messageOut");
                    if (!TextUtils.isEmpty(messageOut)) {
                        alertMyDialog(messageOut);
                    }
                }
            } else if (requestType == REQUEST_DOC_SHARE) {
                loadingDialog.dismiss();
                // Reads the subject, content, share URL and download URL, then collects the
                // per-target ids; when several entries share a shareTargetCode, the later one
                // wins. All of it goes to DoctorQrCodeInfoActivity.
                if (object != null) {
                    JSONObject shareObj;
                    if ("0".equals(JsonUtils.getStringOrNull(object, "code"))) {
                        shareObj = JsonUtils.getJsonObject(object, "data");
                        if (shareObj != null) {
                            String shareSubject = JsonUtils.getStringOrNull(shareObj, "shareSubject");
                            String shareContent = JsonUtils.getStringOrNull(shareObj, "shareContent");
                            String shareUrl = JsonUtils.getStringOrNull(shareObj, "shareUrl");
                            String downLoadUrl = JsonUtils.getStringOrNull(shareObj, "downloadUrl");

                            String appId_WX = "";
                            String appId_QQ = "";
                            JSONArray accountInfoList = JsonUtils.getJsonArray(shareObj, "accountInfo");
                            if (accountInfoList != null && accountInfoList.length() > 0) {
                                JSONObject accountInfoObj;
                                try {
                                    for (int i = 0; i < accountInfoList.length(); i++) {
                                        accountInfoObj = accountInfoList.getJSONObject(i);
                                        String shareTargetCode = JsonUtils.getStringOrNull(accountInfoObj, "shareTargetCode");
                                        // shareTargetCode 为0 则为微信 1为qq
                                        String shareId = JsonUtils.getStringOrNull(accountInfoObj, "shareId");
                                        String shareKey = JsonUtils.getStringOrNull(accountInfoObj, "shareKey");
                                        // An entry whose shareTargetCode is empty or neither "0"
                                        // nor "1" is skipped; shareKey is read but not forwarded.
                                        if (StringUtils.isNotEmpty(shareTargetCode) && shareTargetCode.equals("1")) {
                                            appId_QQ = shareId;
                                        } else if (StringUtils.isNotEmpty(shareTargetCode) && shareTargetCode.equals("0")) {
                                            appId_WX = shareId;
                                        }
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            Intent doctorQrcodeIntent = new Intent(DoctorSchemeAndMemoOfType2.this,
                                    DoctorQrCodeInfoActivity.class);
                            doctorQrcodeIntent.putExtra("downloadurl", downLoadUrl);
                            doctorQrcodeIntent.putExtra("docName", docName);
                            doctorQrcodeIntent.putExtra("docTitle", docTitle);
                            doctorQrcodeIntent.putExtra("hosName", hosName);
                            doctorQrcodeIntent.putExtra("deptName", departName);
                            doctorQrcodeIntent.putExtra("title", shareSubject);
                            doctorQrcodeIntent.putExtra("appId_wx", appId_WX);
                            doctorQrcodeIntent.putExtra("appId_qq", appId_QQ);
                            doctorQrcodeIntent.putExtra("content", shareContent);
                            doctorQrcodeIntent.putExtra("shareUrl", shareUrl);
                            startActivity(doctorQrcodeIntent);
                        } else {
                            alertMyDialog("暂无数据！");
                        }
                    } else {
                        if ("501".equals(JsonUtils.getStringOrNull(object, "code"))) {
                            BaseActivity.getCaptcha();
                        } else {
                            String messageOut = JsonUtils.getStringOrNull(object, "messageOut");
                            if (StringUtils.isNotEmpty(messageOut)) {
                                alertMyDialog(messageOut);
                            }
                        }

                    }

                }
            }
        }
    };

    /**
     * For request codes 15 (result 1 only), 6 and 5 (results 1 and 9), the result is passed back
     * to the caller and this screen closes. Code 18 is ignored. Any other request code closes the
     * screen without setting a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 15) {
            if (resultCode == 1) {
                setResult(1);
                this.finish();
            }
        } else if (requestCode == 6) {
            if (resultCode == 1) {
                setResult(1);
                this.finish();
            } else if (resultCode == 9) {
                setResult(9);
                this.finish();
            }
        } else if (requestCode == 18) {
            // 不做处理
        } else if (requestCode == 5) {
            fromWhere = getIntent().getStringExtra("fromWhere");
            if (resultCode == 1) {
                setResult(1);
                this.finish();
            } else if (resultCode == 9) {
                setResult(9);
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The image loader is detached before the base teardown runs.
        ImageLoader.detachActivity();
        super.onDestroy();
    }

    /**
     * On code "0", the reply is saved and schemes is rebuilt from data.dataList, in reply order
     * with index i. Any other code leaves schemes as it was. The categories, list height and
     * visibility below are refreshed either way.
     */
    private void parseSchemes(JSONObject object) {
        if ("0".equals(JsonUtils.getStringOrNull(object, "code"))) {
            AppDataStore.saveSchemeJson(object, SCHEME_FILE);
            JSONArray schemeAry = JsonUtils.getJsonArray(JsonUtils.getJsonObject(object, "data"), "dataList");
            if (schemes != null && schemes.size() > 0) {
                schemes.clear();
            }
            if (schemeAry != null && schemeAry.length() > 0) {
                for (int i = 0; i < schemeAry.length(); i++) {
                    JSONObject schemeObj = JsonUtils.getJsonObjectAt(schemeAry, i);
                    if (schemeObj != null) {
                        String resDate = JsonUtils.getStringOrNull(schemeObj, "schDate");
                        // These locals shadow the fields schemeId, deptId, categor and
                        // categorName, so parsing never changes the values this screen uses for
                        // its own requests.
                        String schemeId = JsonUtils.getStringOrNull(schemeObj, "schId");
                        String img = JsonUtils.getStringOrNull(schemeObj, "schState");
                        String resTimeSign = JsonUtils.getStringOrNull(schemeObj, "ampm");
                        String regFee = JsonUtils.getStringOrNull(schemeObj, "regFee");
                        String fee = JsonUtils.getStringOrNull(schemeObj, "fee");
                        String deptId = JsonUtils.getStringOrNull(schemeObj, "deptId");
                        String deptName = JsonUtils.getStringOrNull(schemeObj, "deptName");
                        String schStateName = JsonUtils.getStringOrNull(schemeObj, "schStateName");
                        String categor = JsonUtils.getStringOrNull(schemeObj, "categor");
                        String categorName = JsonUtils.getStringOrNull(schemeObj, "categorName");
                        String extend = JsonUtils.getStringOrNull(schemeObj, "extend");
                        SchemeInfo item = new SchemeInfo();
                        item.setIndex(i);
                        // Slashes are removed from the date, for example "1234/56/78" becomes
                        // "12345678"; an empty value or one without '/' is kept unchanged.
                        item.setResDate(StringUtils.isNotEmpty(resDate) && resDate.contains("/")
                                ? resDate.replace("/", "") : resDate);
                        item.setImg(img);
                        item.setResTimeSign(resTimeSign);
                        item.setSchemeId(schemeId);
                        item.setRegFee(regFee);
                        item.setFee(fee);
                        item.setSchStateName(schStateName);
                        item.setCategor(categor);
                        item.setCategorName(categorName);
                        item.setDeptId(deptId);
                        item.setDeptName(deptName);
                        item.setExtend(extend);
                        schemes.add(item);
                    }
                }
            } else {
                // A successful reply with an empty or missing dataList warns the user and leaves
                // schemes empty, which makes the block below show the no-data text.
                alertMyDialog("该医生暂无排班");
            }
        }
        buildSchemeCategories();
        schemeListAdapter.notifyDataSetChanged();
        ListViewUtils.setListViewHeightBasedOnChildren(schemeListView);
        // Visibility is applied only while the registration tab is checked; the doctor-info tab
        // keeps its own layout until the user switches back.
        if (radioGroup.getCheckedRadioButtonId() == registrationRadio.getId()) {
            if (schemes != null && schemes.size() > 0) {
                scheduleLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
                scheduleLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Groups schemes by categor, in order of first appearance; entries with an empty categor
     * belong to no group. Each group's name comes from its last matching entry. For example,
     * categor values A, B, A give group A with two entries, then group B with one.
     */
    private void buildSchemeCategories() {
        categories.clear();
        if (schemes != null) {
            ArrayList<String> items = new ArrayList<String>();
            for (SchemeInfo scheme : schemes) {
                String categor = scheme.getCategor();
                if (!TextUtils.isEmpty(categor) && !items.contains(categor)) {
                    items.add(categor);
                }
            }
            for (String categor : items) {
                SchemeInfoByCategory cate = new SchemeInfoByCategory();
                ArrayList<SchemeInfo> schList = new ArrayList<SchemeInfo>();
                for (SchemeInfo scheme : schemes) {
                    if (categor.equals(scheme.getCategor())) {
                        cate.setCategoryName(scheme.getCategorName());
                        schList.add(scheme);
                    }
                }
                cate.setSchemeInfoArrayList(schList);
                categories.add(cate);
            }
        }
    }

    /**
     * Called by the adapter when an entry is chosen, and ignored when regType is empty. For day
     * registration or elastic clinic, when the hospital's IF_REAL_COST equals NeedFlag.YES, the
     * fee query runs first and navigation waits for its reply; every other case navigates at once.
     */
    @Override
    public void onSchemeChosen() {
        if (!StringUtils.isNotEmpty(regType)) {
            return;
        }
        if (regType.equals(RegistrationType.DAY_REGISTRATION.getCode())//当日挂号需要查询费用
                || regType.equals(RegistrationType.ELASTIC_CLINIC.getCode())) {// 同当日挂号
            String ifRealCost = AppSettings.getUserString("IF_REAL_COST", hosId, "");
            if (StringUtils.isNotEmpty(ifRealCost) && ifRealCost.equals(NeedFlag.YES.getCode())) {
                querySchedule();
            } else {
                navigateToRegistration();
            }
        } else {
            navigateToRegistration();
        }
    }

    /**
     * 跳转到每个页面
     */
    private void navigateToRegistration() {
        // A hospital value of "1" goes straight to order confirmation. Otherwise each known
        // regType reads its own per-hospital period setting and passes it to navigateByPeriod; any
        // other regType opens no screen.
        String resultString = AppSettings.getUserString("HOS_GH_TIME_SHARING_TYPE", hosId, "");
        if (StringUtils.isNotEmpty(resultString) && resultString.equals("1")) {
            // 挂号时段区分时间 不需要选择时间区间--------直接跳转到确认订单页面
            Intent intent = new Intent(DoctorSchemeAndMemoOfType2.this, ConfirmMyOrderActivity.class);
            startActivity(intent);
        } else {
            if (regType.equals(RegistrationType.APPOINMENT_REGISTRATION.getCode())) {
                String oldType = AppSettings.getUserString("DAY_PARTING_N_REGISTER", hosId, "");
                navigateByPeriod(oldType);
            } else if (regType.equals(RegistrationType.DAY_REGISTRATION.getCode())
                    || regType.equals(RegistrationType.ELASTIC_CLINIC.getCode())) {// 弹性门诊同当日挂号
                String oldType = AppSettings.getUserString("DAY_PARTING_TODAY_REG", hosId, "");
                navigateByPeriod(oldType);
            } else if (regType.equals(RegistrationType.REALTIME_REGISTRATION.getCode())) {
                String oldType = AppSettings.getUserString("DAY_PARTING_REAL_TIME_REG", hosId, "");
                navigateByPeriod(oldType);
            } else if (regType.equals(RegistrationType.APPOINMENT.getCode())) {
                String oldType = AppSettings.getUserString("DAY_PARTING_APPIONTMENT", hosId, "");
                navigateByPeriod(oldType);
            }
        }
    }

    /**
     * 根据挂号方式跳转到相应页面
     *
     * @param type 挂号方式-0时段/1全天
     */
    private void navigateByPeriod(String type) {
        // Only "0" opens the period chooser; any other value, including an empty one, goes to
        // order confirmation.
        if (StringUtils.isNotEmpty(type) && "0".equals(type)) {
            startActivity(new Intent(DoctorSchemeAndMemoOfType2.this, ChooseClinicPeriodActivity.class));
        } else {
            startActivity(new Intent(DoctorSchemeAndMemoOfType2.this, ConfirmMyOrderActivity.class));
        }
    }

}
