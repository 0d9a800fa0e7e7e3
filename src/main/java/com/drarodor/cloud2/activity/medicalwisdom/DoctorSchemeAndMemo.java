/*
 * Shows one doctor's profile, schedule list and intro web page, and lets the user favorite the
 * doctor, share a doctor card or pick a schedule to book. onCreate reads the doctor and hospital
 * keys from AppSettings, and refreshDoctorData starts the flow. With a usable docId it first
 * requests the doctor detail, and that reply then triggers the schedule request. Without one, it
 * requests schedules directly. Every network request reports to the single resultCallback, which
 * branches on the call id passed with the request. schemeList is shared with SchemeAdapter, and
 * choosing a row calls back into onSchemeChosen, which may fetch a fee before opening a booking
 * page.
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

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.SchemeInfo;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.adapter.CalendarAdapter;
import com.drarodor.cloud2.adapter.SchemeAdapter;
import com.drarodor.cloud2.common.CloudConstants;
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
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SchemeAdapter.SchemeCallback so that the adapter built in initViews can report a
 * chosen schedule row through onSchemeChosen.
 */
public class DoctorSchemeAndMemo extends com.drarodor.cloud2.activity.base.BaseActivity implements SchemeAdapter.SchemeCallback {

    /**
     * Temporary file for the last schedule reply. querySchemes and querySearchSchemes delete and
     * reset it before a request, and parseSchemes writes it only when the reply code is "0".
     */
    private static final String SCHEME_DAT_FILE = "scheme.dat";
    /**
     * Call ids passed with each request and matched in resultCallback. Together with defaultFlag
     * (4) they are all distinct, so every reply reaches exactly one branch.
     */
    private static final int CALLBACK_DOCTOR_DETAIL = 1;
    private static final int CALLBACK_SCHEME = 2;
    private static final int CALLBACK_REG_FEE = 3;
    private static final int CALLBACK_ADD_COLLECTION = 5;
    private static final int CALLBACK_CANCEL_COLLECTION = 6;

    /**
     * Call id used for the share request sent by shareDoctor.
     */
    private final int defaultFlag = 4;

    private TextView deptNameView;
    private ListView schemeListView;
    private RelativeLayout scheduleLayout;
    private SchemeAdapter schemeAdapter;
    private String fromWhere;
    private RadioGroup radioGroup;
    private RadioButton doctorInfoRadio;
    private RadioButton registrationRadio;
    private TextView doctorNameView = null;
    private ImageView qrImageView = null;
    private ImageView doctorImageView = null;
    private TextView noDataView;
    private WebView docInfoWeb;
    private TextView titleView = null;
    /**
     * Carries most requests. cancelCallback cancels its pending call when the user dismisses the
     * loading dialog.
     */
    protected RequestManager requestManager = new RequestManager();
    private String hosName;
    private String docId = null;
    private String herenId;
    private String hosDocId = null;
    private String doctorName = null;
    private String docPhoto;
    private String docTitle = "";
    private String showDoctorCard;
    /**
     * regSign and hosId are read once, when the activity object is constructed. A later change to
     * these settings is not seen by this screen instance.
     */
    private String regSign = AppSettings.getString("sign", null);
    private String hosId = AppSettings.getString("hosId", "");
    private TextView sexView;

    private String schemeId = null;
    private String categor = null;
    private String categorName = null;
    private String deptId;
    private String departName;

    /**
     * The same final list object is handed to SchemeAdapter. parseSchemes and refreshDoctorData
     * clear and refill it in place instead of replacing it.
     */
    private final ArrayList<SchemeInfo> schemeList = new ArrayList<>();
    /**
     * Set in onCreate when CalendarAdapter.selectedDates is non-empty. Schedules are then fetched
     * by date list through querySchedules instead of through loadSchemeData.
     */
    private boolean hasCachedSchemes = false;

    private Button collectButton;

    private final LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * Cancelling the dialog also cancels the request, so its reply never arrives to dismiss the
     * dialog a second time.
     */
    private final LoadingDialog.CancelCallback cancelCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            requestManager.cancelPhs();
            loadingDialog.dismiss();
        }
    };
    /**
     * Single reply handler for every request on this screen. The reply is parsed and the dialog is
     * dismissed before branching, so the dialog closes on every reply, whatever its code.
     */
    private final PhsRequestTask.PhsResultCallback resultCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String result, int callId) {
            JSONObject root = JsonUtils.parseJsonObject(result);
            loadingDialog.dismiss();

            // The schedule request is chained here, so schedules load only after the detail reply.
            // This happens whether or not the detail code was "0". The whole detail reply is
            // cached per hospital and doctor under cacheFileName.
            if (callId == CALLBACK_DOCTOR_DETAIL) {
                if ("0".equals(JsonUtils.getStringOrNull(root, "code"))) {
                    AppDataStore.saveCacheJson(root, cacheFileName());
                    applyDoctorInfo(root);
                }

                if (hasCachedSchemes) {
                    querySchedules(CalendarAdapter.selectedDates);
                } else {
                    loadSchemeData();
                }
            } else if (callId == CALLBACK_SCHEME) {
                // The intro URL is loaded as soon as schedules arrive, even though the web view
                // stays hidden until the doctor-info tab is chosen.
                parseSchemes(root);
                if (docIntroUrl != null && !docIntroUrl.equals("")) {
                    docInfoWeb.loadUrl(docIntroUrl);
                    docInfoWeb.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在当前的view中跳转，不跳到浏览器中

                            view.loadUrl(url);
                            return true;
                        }

                    });
                } else {
                    // textOrDefault("") always yields the default no-details text. The
                    // registration tab listener and parseSchemes replace this text later.
                    noDataView.setText(textOrDefault(""));
                }
            } else if (callId == CALLBACK_ADD_COLLECTION) {
                //添加收藏
                if (root != null) {
                    String code = JsonUtils.getStringOrNull(root, "code");
                    // Code "0" flips the tag to "cancel", so the next click on collectButton calls
                    // cancelCollection. Code "501" asks for a captcha. Any other code shows
                    // messageOut, or a generic network message when messageOut is empty.
                    if ("0".equals(code)) {
                        collectButton.setTag("cancel");
                        collectButton.setBackgroundResource(R.drawable.ic_cancel_collection);
                        alertMyDialog("您已成功收藏该医生");
                    } else if ("501".equals(JsonUtils.getStringOrNull(root, "code"))) {
                        BaseActivity.getCaptcha();
                    } else {
                        String msg = JsonUtils.getStringOrNull(root, "messageOut");
                        if (StringUtils.isNotEmpty(msg)) {
                            alertMyDialog(msg);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                } else {
                    String msg = JsonUtils.getStringOrNull(root, "messageOut");
                    if (!TextUtils.isEmpty(msg)) {
                        alertMyDialog(msg);
                    }

                }
            } else if (callId == CALLBACK_CANCEL_COLLECTION) {
                //取消收藏
                if (root != null) {
                    // Mirrors the add branch. On success the tag goes back to "add", so the next
                    // click calls addCollection again.
                    if ("0".equals(JsonUtils.getStringOrNull(root, "code"))) {
                        collectButton.setBackgroundResource(R.drawable.ic_add_collection);
                        collectButton.setTag("add");
                        alertMyDialog("您已取消收藏该医生");
                    } else if ("501".equals(JsonUtils.getStringOrNull(root, "code"))) {
                        BaseActivity.getCaptcha();
                    } else {
                        String msg = JsonUtils.getStringOrNull(root, "messageOut");
                        if (StringUtils.isNotEmpty(msg)) {
                            alertMyDialog(msg);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                } else {
                    String msg = JsonUtils.getStringOrNull(root, "messageOut");
                    if (!TextUtils.isEmpty(msg)) {
                        alertMyDialog(msg);
                    }
                }
            } else if (callId == CALLBACK_REG_FEE) {

                if (root != null) {
                    // On success, the "fee" setting is cleared and allFee is stored as "regFee".
                    // Booking opens only when both allFee and regSign are non-empty; otherwise the
                    // reply changes nothing else on screen.
                    if ("0".equals(JsonUtils.getStringOrNull(root, "code"))) {
                        JSONObject d = JsonUtils.getJsonObject(root, "data");
                        if (d != null) {
                            String allFee = JsonUtils.getStringOrNull(d, "allFee");
                            AppSettings.setString("fee", "");
                            if (StringUtils.isNotEmpty(allFee)) {
                                AppSettings.setString("regFee", allFee);
                                if (StringUtils.isNotEmpty(regSign)) {
                                    navigateToBooking();
                                }
                            }
                        }
                    } else if ("501".equals(JsonUtils.getStringOrNull(root, "code"))) {
                        BaseActivity.getCaptcha();
                    } else {
                        String msg = JsonUtils.getStringOrNull(root, "messageOut");
                        if (StringUtils.isNotEmpty(msg)) {
                            alertMyDialog(msg);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }

                } else {
                    String msg = JsonUtils.getStringOrNull(root, "messageOut");
                    if (!TextUtils.isEmpty(msg)) {
                        alertMyDialog(msg);
                    }

                }
            } else if (callId == defaultFlag) {
                loadingDialog.dismiss();
                if (root != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(root, "code"))) {
                        JSONObject d = JsonUtils.getJsonObject(root, "data");
                        if (d != null) {

                            String mSubject = JsonUtils.getStringOrNull(d, "shareSubject");
                            String mContent = JsonUtils.getStringOrNull(d, "shareContent");
                            String mUrl = JsonUtils.getStringOrNull(d, "shareUrl");
                            String downloadUrl = JsonUtils.getStringOrNull(d, "downloadUrl");

                            String appId_wx = "";
                            String appId_qq = "";

                            // Each entry with shareTargetCode "1" sets appId_qq and each with "0"
                            // sets appId_wx. A later entry with the same code overwrites an
                            // earlier one. For example, entries {"0", A} and {"1", B} give
                            // appId_wx = A and appId_qq = B. If either id is missing, it stays "".
                            JSONArray accountInfo = JsonUtils.getJsonArray(d, "accountInfo");
                            if (accountInfo != null && accountInfo.length() > 0) {
                                try {
                                    for (int i = 0; i < accountInfo.length(); i++) {
                                        JSONObject jsonObject = accountInfo.getJSONObject(i);
                                        String shareTargetCode = JsonUtils.getStringOrNull(jsonObject, "shareTargetCode");
                                        String shareId = JsonUtils.getStringOrNull(jsonObject, "shareId");
                                        JsonUtils.getStringOrNull(jsonObject, "shareKey");

                                        if (StringUtils.isNotEmpty(shareTargetCode) && shareTargetCode.equals("1")) {
                                            appId_qq = shareId;
                                        } else if (StringUtils.isNotEmpty(shareTargetCode) && shareTargetCode.equals("0")) {
                                            appId_wx = shareId;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The doctor name, title, hospital and department come from fields
                            // filled earlier by applyDoctorInfo and onCreate. The subject, content
                            // and URLs come from this reply.
                            Intent mIntent = new Intent(DoctorSchemeAndMemo.this, DoctorQrCodeInfoActivity.class);
                            mIntent.putExtra("downloadurl", downloadUrl);
                            mIntent.putExtra("docName", doctorName);
                            mIntent.putExtra("docTitle", docTitle);
                            mIntent.putExtra("hosName", hosName);
                            mIntent.putExtra("deptName", departName);
                            mIntent.putExtra("title", mSubject);
                            mIntent.putExtra("appId_wx", appId_wx);
                            mIntent.putExtra("appId_qq", appId_qq);
                            mIntent.putExtra("content", mContent);
                            mIntent.putExtra("shareUrl", mUrl);
                            startActivity(mIntent);

                        } else {
                            alertMyDialog("暂无数据！");
                        }
                    } else if ("501".equals(JsonUtils.getStringOrNull(root, "code"))) {
                        BaseActivity.getCaptcha();
                    } else {
                        String msg = JsonUtils.getStringOrNull(root, "messageOut");
                        if (StringUtils.isNotEmpty(msg)) {
                            alertMyDialog(msg);
                        }
                    }

                }
            }

        }
    };
    /**
     * Read in onCreate, extended with query parameters in refreshDoctorData, and loaded into
     * docInfoWeb when a schedule reply arrives.
     */
    private String docIntroUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_scheme_memo);

        // rightButton is the title-bar button field used by the base activity; it is bound here to
        // this layout's view.
        rightButton = (Button) findViewById(R.id.iv_backtitle);

        // Must be read before initViews, which passes fromWhere to SchemeAdapter.
        fromWhere = getIntent().getStringExtra("fromWhere");
        initViews();

        // These settings are read before refreshDoctorData because it uses doctorName, categorName
        // and docIntroUrl. docId is read earlier, inside initViews.
        schemeId = AppSettings.getString("schemeId", null);
        doctorName = AppSettings.getString("doctorname", null);
        categor = AppSettings.getString("categor", null);
        categorName = AppSettings.getString("categorName", null);

        deptId = AppSettings.getString("deptid", "");
        departName = AppSettings.getString("departName", "");
        docIntroUrl = AppSettings.getUserString("DOC_INTRO_URL", hosId, "");
        showDoctorCard = AppSettings.getUserString("IF_SHOW_DOCTOR_CARD", hosId, "");
        // Any non-empty date list left in CalendarAdapter switches this screen to date-based
        // schedule loading.
        if (CalendarAdapter.selectedDates != null && CalendarAdapter.selectedDates.size() > 0) {
            hasCachedSchemes = true;
        }


        // Runs once per activity creation. It starts the first network request.
        refreshDoctorData();


        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest is sent to login with the same fromWhere. The key "0000" is set to
                // "1006" first, and this screen is finished, so a new instance is created after
                // login.
                if (!isLogin()) {
                    AppSettings.setString("0000", "1006");
                    Intent intent = new Intent(DoctorSchemeAndMemo.this, LoginActivity.class);
                    intent.putExtra("fromWhere", fromWhere);
                    startActivity(intent);
                    finish();
                } else {
                    // The tag is set only in applyDoctorInfo and the collection replies. The
                    // button is shown only after applyDoctorInfo has set a tag.
                    if (collectButton.getTag().equals("add")) {
                        //通过 tag 来控制收藏和取消收藏
                        addCollection();
                    } else {
                        cancelCollection();
                    }
                }
            }
        });

    }

    /**
     * 绑定传值的医生详情
     */
    private void bindIntentDoctor() {
        // Used only when there is no usable docId and no cached date list. No detail reply will
        // come, so the photo comes from the intent and the title and sex come from settings.
        docPhoto = getIntent().getStringExtra("docPhoto");
        ImageViewHelper.loadImageWithPlaceholder(doctorImageView, docPhoto, AppDataStore.getDownloadDir(), R.drawable.iv_doctor_img);
        docTitle = AppSettings.getString("doctorTitle", "");
        if (!TextUtils.isEmpty(docTitle)) {
            titleView.setText(docTitle);
        }
        String sex = AppSettings.getString("doctor_sex", "");
        if (!TextUtils.isEmpty(sex)) {
            sexView.setText(sex);
        }
    }

    /**
     * 添加收藏
     */
    private void addCollection() {
        // A collection needs a docId. Without one, a dialog explains that the doctor does not
        // support the action and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        if (!TextUtils.isEmpty(docId)) {
            try {
                JSONObject object = new JSONObject();
                object.put("sysCode", AppSettings.getString("sysCode", null));
                object.put("psnId", AppSettings.getString("psnId", null));
                object.put("collectContent", docId);
                object.put("collectType", "2");

                // The dialog is shown only after every field is put, so a JSONException leaves no
                // dialog open and no request sent.
                loadingDialog.showWithCallback(this, "正在添加收藏中...", cancelCallback);
                // Uses service code 100601 and reports to CALLBACK_ADD_COLLECTION, whose branch
                // flips the button tag.
                requestManager.startPhs("100601", object.toString(), AppSettings.getString("token", ""), resultCallback, CALLBACK_ADD_COLLECTION);
            } catch (JSONException e) {
            }
        } else {
            alertMyDialog("当前医生不支持此操作！");
        }
    }

    /**
     * 取消收藏
     */
    private void cancelCollection() {
        // Same request body as addCollection. It differs only in service code 100604, the call id,
        // and a null default for the token.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        if (StringUtils.isNotEmpty(docId)) {
            try {
                JSONObject object = new JSONObject();
                object.put("sysCode", AppSettings.getString("sysCode", null));
                object.put("psnId", AppSettings.getString("psnId", null));
                object.put("collectContent", docId);
                object.put("collectType", "2");

                loadingDialog.showWithCallback(this, "正在取消收藏中...", cancelCallback);
                requestManager.startPhs("100604", object.toString(), AppSettings.getString("token", null), resultCallback, CALLBACK_CANCEL_COLLECTION);
            } catch (JSONException e) {
            }
        } else {
            alertMyDialog("当前医生不支持此操作！");
        }
    }

    private void initViews() {
        // Views are found in the order they are first needed. noDataView and docInfoWeb are found
        // further down, before any listener can run.
        collectButton = (Button) findViewById(R.id.save_doctor);//收藏-取消收藏
        doctorNameView = (TextView) findViewById(R.id.tv_doctor_name);
        doctorImageView = (ImageView) findViewById(R.id.iv_doctor_img);
        qrImageView = (ImageView) findViewById(R.id.iv_img);
        qrImageView.setImageResource(R.drawable.icon_qrcode);
        titleView = (TextView) findViewById(R.id.tv_doctor_title);
        sexView = (TextView) findViewById(R.id.tv_doctor_sex);

        radioGroup = (RadioGroup) findViewById(R.id.rg_view);
        doctorInfoRadio = (RadioButton) findViewById(R.id.rb_doctor_info);
        registrationRadio = (RadioButton) findViewById(R.id.rb_registration);
        // The registration tab is checked before the listener is attached, so this initial
        // selection does not run the listener while noDataView and scheduleLayout are still unset.
        radioGroup.check(registrationRadio.getId());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Doctor-info tab: the schedule list is hidden, and the web view or the
                    // no-details text is shown depending on whether docIntroUrl is empty.
                    case R.id.rb_doctor_info:
                        scheduleLayout.setVisibility(View.GONE);
                        noDataView.setText("无详情信息");
                        if (docIntroUrl != null && !docIntroUrl.equals("")) {
                            noDataView.setVisibility(View.GONE);
                            docInfoWeb.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            docInfoWeb.setVisibility(View.GONE);
                        }
                        break;
                    // Registration tab: the web view is hidden. The empty-list message comes from
                    // the per-hospital SCHEDULING_IS_NULL_MSG setting, and the schedule layout is
                    // shown only when schemeList has rows.
                    case R.id.rb_registration:
                        docInfoWeb.setVisibility(View.GONE);
                        String msgTExt = AppSettings.getUserString("SCHEDULING_IS_NULL_MSG", hosId, "该医生暂无排班");
                        noDataView.setText(textOrDefault(msgTExt));
                        if ((schemeList != null) && schemeList.size() > 0) {
                            noDataView.setVisibility(View.GONE);
                            scheduleLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            scheduleLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            }

        });
        noDataView = (TextView) findViewById(R.id.tv_nodata);
        noDataView.setText("无详情信息");
        docInfoWeb = (WebView) findViewById(R.id.web_doc_info);
        // JavaScript, window opening and DOM storage are enabled for the intro page. LOAD_NO_CACHE
        // makes each load fetch from the network.
        WebSettings ws = docInfoWeb.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        scheduleLayout = (RelativeLayout) findViewById(R.id.rl_schedule);
        schemeListView = (ListView) findViewById(R.id.lv_scheme);
        deptNameView = (TextView) findViewById(R.id.tv_dept_name);

        // The list view's height is set to fit all its rows. parseSchemes recomputes it after
        // every data change so every row stays visible.
        schemeAdapter = new SchemeAdapter(this, fromWhere, schemeList, this);
        schemeListView.setAdapter(schemeAdapter);
        schemeAdapter.notifyDataSetChanged();
        ListViewUtils.setListViewHeightBasedOnChildren(schemeListView);

        // docId and hosDocId default to "". refreshDoctorData treats "" and "0" as no doctor id.
        docId = AppSettings.getString("docId", ""); //docId
        hosDocId = AppSettings.getString("HOS_DOCID", "");
        // Starts from the saved department name. fillDeptName later fills the view only if this
        // leaves it blank.
        deptNameView.setText(AppSettings.getString("departName", null));

        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDoctor();
            }
        });

    }

    /**
     * Cache name built from the hospital and doctor ids; for example, hosId "12" and docId "34"
     * give "h12d34.dat".
     */
    private String cacheFileName() {
        return "h" + hosId
                + "d" + docId
                + ".dat";
    }

    /**
     * Empty or null text falls back to the fixed no-details message.
     */
    private String textOrDefault(String text) {
        if (TextUtils.isEmpty(text)) {
            return "无详情信息";
        }
        return text;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Title choice: with the short-title config flag, regSign decides between the two short
        // titles; otherwise the long title comes from a string resource.
        if (AppConfig.isShortRegTitle()) {
            if (regSign.equals(CloudConstants.RegistrationType.APPOINMENT_REGISTRATION.getCode())) {
                setTitle("挂号");
            } else {
                setTitle("预约");
            }
        } else {
            setTitle(getString(R.string.title_doctor_scheme_and_memo));
        }
        // fromWhere is read again from the intent here. onCreate reads it first, before
        // initViews passes it to the adapter and the first requests use it.
        fromWhere = getIntent().getStringExtra("fromWhere");

        // Tab label rule: when any of the three config flags is on and regSign is the same-day
        // code, the same-day label is used. Every other case picks the short or long label the
        // same way as the else branch.
        if (AppConfig.isDoctorInfoLabel() || AppConfig.showsDayRegistrationTab() || AppConfig.showsTodayRegistrationTab()) {
            if (regSign.equals(CloudConstants.RegistrationType.DAY_REGISTRATION.getCode())) {
                registrationRadio.setText("当日挂号");
            } else {
                if (AppConfig.isShortRegTitle()) {
                    if (regSign.equals(CloudConstants.RegistrationType.APPOINMENT_REGISTRATION.getCode())) {
                        registrationRadio.setText("挂号");
                    } else {
                        registrationRadio.setText("预约");
                    }
                } else {
                    registrationRadio.setText("预约挂号");
                }
            }
        } else {
            if (AppConfig.isShortRegTitle()) {
                if (regSign.equals(CloudConstants.RegistrationType.APPOINMENT_REGISTRATION.getCode())) {
                    registrationRadio.setText("挂号");
                } else {
                    registrationRadio.setText("预约");
                }
            } else {
                registrationRadio.setText("预约挂号");
            }
        }

        // Runs on every resume, so the tab labels always follow the current AppConfig flags.
        if (AppConfig.isDoctorInfoLabel()) {
            doctorInfoRadio.setText("医生信息");
        } else {
            doctorInfoRadio.setText("医生详情");
        }
    }

    /**
     * 刷新医生数据
     */
    private void refreshDoctorData() {
        // Clears any previous rows. Rows come back only through parseSchemes.
        schemeList.clear();
        // The saved doctor name is preferred. The category name is shown only when no doctor name
        // is saved.
        if (StringUtils.isNotEmpty(doctorName)) {
            doctorNameView.setText(doctorName);
        } else if (StringUtils.isNotEmpty(categorName)) {
            doctorNameView.setText(categorName);
        }

        if (StringUtils.isNotEmpty(docId) && !docId.equals("0")) {
            this.queryDoctorInfo();
            // The query string is appended directly, with no separator added. For example, a
            // stored url ending in "?" becomes "...?sysCode=S&docId=D&hosId=H&deptId=P". If
            // DOC_INTRO_URL is empty, nothing is appended, so the intro tab shows the no-details
            // text.
            if (StringUtils.isNotEmpty(docIntroUrl)) {
                docIntroUrl = docIntroUrl + "sysCode=" + AppSettings.getString("sysCode", "") +
                        "&docId=" + docId +
                        "&hosId=" + hosId +
                        "&deptId=" + AppSettings.getString("deptid", "");
            }
        } else {
            // With no doctor id, the collect button is hidden and no detail request is made, so
            // the schedule request starts here.
            setViewGoneBySynchronization(collectButton);//没有医生Id ，不显示收藏控件
            if (hasCachedSchemes) {
                querySchedules(CalendarAdapter.selectedDates);
            } else {
                // bindIntentDoctor runs only on this path. On the cached-date path the photo,
                // title and sex views keep their layout values.
                loadSchemeData();
                bindIntentDoctor();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sends share request 100225 with call id defaultFlag. The reply branch then opens
     * DoctorQrCodeInfoActivity with the share data.
     */
    private void shareDoctor() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        // The body holds shareSource "3", shareType "2", the doctor id and the system code.
        JSONObject object = new JSONObject();
        try {
            object.put("shareSource", "3");
            object.put("shareType", "2");
            object.put("id", docId);//分享内容源主键id
            object.put("sysCode", AppSettings.getString("sysCode", ""));
            httpClient.startPhs("100225", object.toString(), AppSettings.getString("token", ""), resultCallback, defaultFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void queryDoctorInfo() {

        // Unlike the schedule-by-date path, this offline check shows a dialog instead of a toast.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        JSONObject object = new JSONObject();

        try {
            object.put("hosId", hosId);
            object.put("docId", docId);
            // deptId is sent only when the dept-scoped-doctor config flag is on. Otherwise an
            // empty string is sent.
            object.put("deptId", AppConfig.isDeptScopedDoctor() ? deptId : "");
            object.put("psnId", AppSettings.getString("psnId", ""));
            object.put("sysCode", AppSettings.getString("sysCode", null));

            loadingDialog.showWithCallback(this, "正在查询中...", cancelCallback);
            // Uses service 100507. The reply's docName, docPhoto, docTitle, docSex, hosName,
            // herenId, isExpert and isCollect are read in applyDoctorInfo.
            requestManager.startPhs("100507", object.toString(), AppSettings.getString("token", null), resultCallback, CALLBACK_DOCTOR_DETAIL);
        } catch (JSONException e) {
        }
    }

    private void querySchemes() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        // The previous schedule file is deleted and reset before the request, so it holds only
        // what parseSchemes saves from a successful reply.
        String filePath = AppDataStore.getTmpDir() + SCHEME_DAT_FILE;
        FileUtil2.deleteDirectory(filePath, true);
        AppDataStore.putJson(filePath, null);
        JSONObject object = new JSONObject();

        try {
            object.put("docId", docId);
            String serviceId;
            // Service chosen by regSign. The same-day and elastic-clinic codes use 10070401,
            // appointment registration uses 10070201, and appointment uses 10071701. Any other
            // value falls to 10070601.
            if (regSign.equals(CloudConstants.RegistrationType.DAY_REGISTRATION.getCode())) {
                serviceId = "10070401";
            } else if (regSign.equals(CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode())) {//弹性诊室，请求参数同当日挂号一样
                serviceId = "10070401";
            } else if (regSign.equals(CloudConstants.RegistrationType.APPOINMENT_REGISTRATION.getCode())) {
                serviceId = "10070201";
            } else if (regSign.equals(CloudConstants.RegistrationType.APPOINMENT.getCode())) {
                serviceId = "10071701";
            } else {
                serviceId = "10070601";
            }
            object.put("resType", regSign);//挂号类型
            if (regSign.equals(CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode())) {
                object.put("isFlexible", "0");//是否弹性诊室   0是弹性诊室，1不是
            } else {
                object.put("isFlexible", "1");
            }
            // In specialty mode, a non-elastic request with REGISTRATION_SPECIAL_MODE "0" sends
            // the parent department and the specialty id. Every other case sends the saved
            // department id.
            if (AppConfig.isSpecialtyMode()) {
                if (!regSign.equals(CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode())) {//非弹性诊室节点
                    String specialMode = AppSettings.getString("REGISTRATION_SPECIAL_MODE", "0");
                    if ("0".equals(specialMode)) {
                        String parentDept = AppSettings.getString("parentDeptid", "");
                        String specialtyId = AppSettings.getString("specialtyId", null);
                        object.put("deptId", parentDept);
                        object.put("specialtyId", specialtyId);
                    } else {
                        object.put("deptId", AppSettings.getString("deptid", ""));
                    }
                } else {//弹性诊室节点
                    object.put("deptId", AppSettings.getString("deptid", ""));
                }
            } else {
                object.put("deptId", AppSettings.getString("deptid", ""));
            }
            // When opened from the collection page with this config flag on, a non-empty hosDeptId
            // from the intent replaces any deptId put above, because put overwrites the key.
            if (AppConfig.isCollectionHosDept() && StringUtils.isNotEmpty(fromWhere) && fromWhere.equals("collectionPage")) {//收藏落地医院
                String hosDeptId = getIntent().getStringExtra("hosDeptId");
                if (StringUtils.isNotEmpty(hosDeptId)) object.put("deptId", hosDeptId);
            }
            object.put("hosId", hosId);
            object.put("sysCode", AppSettings.getString("sysCode", ""));
            object.put("categor", AppSettings.getString("categor", ""));
            loadingDialog.showWithCallback(this, "正在查询中...", cancelCallback);
            requestManager.startPhs(serviceId, object.toString(), AppSettings.getString("token", ""), resultCallback, CALLBACK_SCHEME);
        } catch (JSONException e) {
        }
    }

    /**
     * 查询排班
     */
    private void querySchedules(List<String> dates) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        // A fastjson object is used so the List of dates can be put as-is and serialized as a JSON
        // array. Every exception is caught here, not only JSONException.
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();

        try {
            object.put("sysCode", AppSettings.getString("sysCode", null));
            object.put("hosId", hosId);
            object.put("docId", docId);
            // Same department rule as querySchemes, but with no elastic-clinic check, and it uses
            // the deptId field read in onCreate instead of re-reading settings.
            if (AppConfig.isSpecialtyMode()) {
                String specialMode = AppSettings.getString("REGISTRATION_SPECIAL_MODE", "0");
                if ("0".equals(specialMode)) {
                    object.put("deptId", AppSettings.getString("parentDeptid", ""));
                    object.put("specialtyId", AppSettings.getString("specialtyId", null));
                } else {
                    object.put("deptId", deptId);
                }
            } else {
                object.put("deptId", deptId);
            }
            object.put("schDateList", dates);

            loadingDialog.showWithCallback(this, "正在查询中...", cancelCallback);
            // Service 100730 reports under CALLBACK_SCHEME, so its reply must carry the same
            // data.dataList shape that parseSchemes reads.
            httpClient.startPhs("100730", object.toString(), AppSettings.getString("token", ""), resultCallback, CALLBACK_SCHEME);
        } catch (Exception e) {
        }
    }

    /**
     * 获取挂号费用
     */
    private void queryRegistrationFee() {
        // No loading dialog is shown for this request, though the reply branch still calls
        // dismiss.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("hosId", hosId);
            // The schedule id comes from the "extend" setting or the "schemeId" setting, depending
            // on the config flag. Both are read at call time.
            if (AppConfig.isExtendScheduleId()) {
                object.put("schId", AppSettings.getString("extend", ""));
            } else {
                object.put("schId", AppSettings.getString("schemeId", null));
            }
            object.put("docId", docId);
            object.put("deptId", AppSettings.getString("deptid", ""));
            object.put("ampm", AppSettings.getString("resTimeSign", ""));
            String resDate = AppSettings.getString("resDate", "");
            // resDate must hold at least eight characters in the stored order; for example,
            // "12345678" is sent as "1234/56/78". A shorter value throws
            // StringIndexOutOfBoundsException, which this JSONException catch does not handle.
            object.put("resDate", resDate.substring(0, 4) + "/" + resDate.substring(4, 6) + "/" + resDate.substring(6, 8));
            object.put("startTime", "");
            object.put("endTime", "");
            object.put("sysCode", AppSettings.getString("sysCode", null));

            requestManager.startPhs("100727", object.toString(), AppSettings.getString("token", null), resultCallback, CALLBACK_REG_FEE);
        } catch (JSONException e) {

        }
    }

    /**
     * 显示医生信息
     */
    private void applyDoctorInfo(JSONObject root) {
        // Runs only for a detail reply with code "0". A reply without a data object leaves every
        // view unchanged.
        JSONObject d = JsonUtils.getJsonObject(root, "data");
        if (d != null) {
            String nm = JsonUtils.getStringOrNull(d, "docName");
            if (StringUtils.isNotEmpty(nm)) {
                doctorName = nm;
                doctorNameView.setText(nm);
                AppSettings.setString("doctorname", nm);
            }
            // A photo passed in the intent wins over the one in the reply.
            docPhoto = getIntent().getStringExtra("docPhoto");
            if (TextUtils.isEmpty(docPhoto)) {
                docPhoto = JsonUtils.getStringOrNull(d, "docPhoto");//头像
            }
            ImageViewHelper.loadImageWithPlaceholder(doctorImageView, docPhoto, AppDataStore.getDownloadDir(), R.drawable.iv_doctor_img);
            // The title falls back to the saved title when the reply has none. The result is saved
            // back, so the next screen reads the same value.
            docTitle = JsonUtils.getStringOrNull(d, "docTitle");
            if (!TextUtils.isEmpty(docTitle)) {
                titleView.setText(docTitle);
            } else {
                docTitle = AppSettings.getString("doctorTitle", "");
                if (!TextUtils.isEmpty(docTitle)) {
                    titleView.setText(docTitle);
                }
            }
            AppSettings.setString("doctorTitle", docTitle);
            // Sex uses the same reply-then-settings fallback, but it is not saved back.
            String sex = JsonUtils.getStringOrNull(d, "docSex");
            if (!TextUtils.isEmpty(sex)) {
                sexView.setText(sex);
            } else {
                sex = AppSettings.getString("doctor_sex", "");
                if (!TextUtils.isEmpty(sex)) {
                    sexView.setText(sex);
                }
            }
            hosName = JsonUtils.getStringOrNull(d, "hosName");
            herenId = JsonUtils.getStringOrNull(d, "herenId");


            // The QR icon appears only when IF_SHOW_DOCTOR_CARD equals the SHOW code and the reply
            // has a non-empty herenId. Otherwise it is hidden.
            if (TextUtils.isEmpty(showDoctorCard) || !showDoctorCard.equals(CloudConstants.ShowHideFlag.SHOW.getCode()) || TextUtils.isEmpty(herenId)) {
                qrImageView.setVisibility(View.GONE);
            } else {
                qrImageView.setVisibility(View.VISIBLE);
            }

            // The collect button shows only when the per-hospital IF_COLLECT is "0" and the
            // reply's isExpert is "0". An isCollect of "0" marks the doctor as already collected,
            // so the tag becomes "cancel".
            String isExpert = JsonUtils.getStringOrNull(d, "isExpert");//判断是否是专家
            String ifCollect = AppSettings.getUserString("IF_COLLECT", hosId, "");
            if (StringUtils.isNotEmpty(ifCollect) && "0".equals(ifCollect)) {//需要显示收藏功能
                if (StringUtils.isNotEmpty(isExpert) && isExpert.equals("0")) //专家显示和非专家
                {
                    String isCollect = JsonUtils.getStringOrNull(d, "isCollect");
                    setViewVisiableBySynchronization(collectButton);
                    if ("0".equals(isCollect)) {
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

    private void loadSchemeData() {
        // Screens reached from search use a separate request keyed by the hospital doctor id.
        // Every other entry point uses querySchemes.
        if ("searchDocAndDept".equals(fromWhere)) {
            querySearchSchemes();
        } else {
            querySchemes();
        }
    }

    private void querySearchSchemes() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        // The schedule file is reset the same way as in querySchemes.
        String filePath = AppDataStore.getTmpDir() + SCHEME_DAT_FILE;
        FileUtil2.deleteDirectory(filePath, true);
        AppDataStore.putJson(filePath, null);
        JSONObject object = new JSONObject();

        try {
            // resType is "2" for the same-day code and "1" for the appointment-registration code.
            // For any other regSign it is left out.
            if (CloudConstants.RegistrationType.DAY_REGISTRATION.getCode().equals(regSign)) {
                object.put("resType", "2");
            } else if (CloudConstants.RegistrationType.APPOINMENT_REGISTRATION.getCode().equals(regSign)) {
                object.put("resType", "1");
            }
            // Sends hosDocId, not docId, as the doctor id for service 100741.
            object.put("docId", hosDocId);
            object.put("hosId", hosId);
            object.put("sysCode", AppSettings.getString("sysCode", ""));

            loadingDialog.showWithCallback(this, "正在查询中...", cancelCallback);
            requestManager.startPhs("100741", object.toString(), AppSettings.getString("token", ""), resultCallback, CALLBACK_SCHEME);
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 15 passes back result 1 and finishes. Requests 6 and 5 pass back 1 or 9 and
        // finish. Request 18 is ignored. Any other request code finishes this screen whatever the
        // result.
        if (requestCode == 15) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        } else if (requestCode == 6) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            } else if (resultCode == 9) {
                setResult(9);
                finish();
            }
        } else if (requestCode != 18) {
            if (requestCode == 5) {
                fromWhere = getIntent().getStringExtra("fromWhere");
                if (resultCode == 1) {
                    setResult(1);
                    finish();
                } else if (resultCode == 9) {
                    setResult(9);
                    finish();
                }
            } else {
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Detaches the image loader before the base class tears down the activity.
        ImageLoader.detachActivity();
        super.onDestroy();
    }

    /**
     * Fills the department view only while it is blank. The first non-empty deptName among the
     * schedule rows wins; for example, rows with "A" then "B" show "A".
     */
    private void fillDeptName(String newDeptName) {
        if (TextUtils.isEmpty(newDeptName)) return;
        if (TextUtils.isEmpty(deptNameView.getText().toString().trim())) {
            deptNameView.setText(newDeptName);
        }
    }

    /**
     * Only a reply with code "0" is saved and rebuilds the list. Any other code leaves the rows as
     * they were, but the adapter refresh and visibility update still run.
     */
    private void parseSchemes(JSONObject root) {
        if ("0".equals(JsonUtils.getStringOrNull(root, "code"))) {
            AppDataStore.saveTmpJson(root, SCHEME_DAT_FILE);
            JSONObject data = JsonUtils.getJsonObject(root, "data");
            JSONArray list = JsonUtils.getJsonArray(data, "dataList");

            // Clearing before refilling keeps repeated replies from piling up rows.
            if (schemeList != null && schemeList.size() > 0) {
                schemeList.clear();
            }

            if (list != null && list.length() > 0) {
                // The index is the position in the reply array, and null entries are skipped. For
                // example, a null entry at position 1 leaves indices 0 and 2.
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = JsonUtils.getJsonObjectAt(list, i);
                    if (obj != null) {
                        String schDate = JsonUtils.getStringOrNull(obj, "schDate");
                        String schId = JsonUtils.getStringOrNull(obj, "schId");
                        String schState = JsonUtils.getStringOrNull(obj, "schState");
                        String ampm = JsonUtils.getStringOrNull(obj, "ampm");
                        String regFee = JsonUtils.getStringOrNull(obj, "regFee");
                        String fee = JsonUtils.getStringOrNull(obj, "fee");
                        String gdeptId = JsonUtils.getStringOrNull(obj, "deptId");
                        String gdeptName = JsonUtils.getStringOrNull(obj, "deptName");
                        fillDeptName(gdeptName);
                        String schStateName = JsonUtils.getStringOrNull(obj, "schStateName");
                        String categor = JsonUtils.getStringOrNull(obj, "categor");
                        String categorName = JsonUtils.getStringOrNull(obj, "categorName");
                        String extend = JsonUtils.getStringOrNull(obj, "extend");

                        SchemeInfo scheme = new SchemeInfo();
                        scheme.setIndex(i);
                        // Slashes are removed from the date, so "1234/56/78" is stored as
                        // "12345678".
                        if (StringUtils.isNotEmpty(schDate) && schDate.contains("/")) {
                            schDate = schDate.replace("/", "");
                        }
                        scheme.setResDate(schDate);
                        scheme.setImg(schState);
                        scheme.setResTimeSign(ampm);
                        scheme.setSchemeId(schId);
                        scheme.setRegFee(regFee);
                        scheme.setFee(fee);
                        scheme.setSchStateName(schStateName);
                        scheme.setCategor(categor);
                        scheme.setCategorName(categorName);
                        scheme.setDeptId(gdeptId);
                        scheme.setDeptName(gdeptName);
                        scheme.setExtend(extend);
                        schemeList.add(scheme);
                    }
                }
            } else {
                //No schemes
                String msgTExt = AppSettings.getUserString("SCHEDULING_IS_NULL_MSG", hosId, "该医生暂无排班");
                noDataView.setText(textOrDefault(msgTExt));
            }
        }

        schemeAdapter.notifyDataSetChanged();
        ListViewUtils.setListViewHeightBasedOnChildren(schemeListView);

        // Visibility is changed only while the registration tab is selected. The doctor-info tab
        // keeps its own layout.
        int id = radioGroup.getCheckedRadioButtonId();
        if (id == registrationRadio.getId()) {
            if ((schemeList != null) && schemeList.size() > 0) {
                scheduleLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
                scheduleLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSchemeChosen() {
        // Same-day and elastic-clinic bookings fetch the fee first when IF_REAL_COST equals the
        // YES code. In that case navigation happens from the CALLBACK_REG_FEE reply. An empty
        // regSign does nothing.
        if (StringUtils.isNotEmpty(regSign) && (regSign.equals(CloudConstants.RegistrationType.DAY_REGISTRATION.getCode()) || regSign.equals(CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode()))) {
            String ifRealCost = AppSettings.getUserString("IF_REAL_COST", hosId, "");
            if (StringUtils.isNotEmpty(ifRealCost) && ifRealCost.equals(CloudConstants.NeedFlag.YES.getCode()))//是否需要实时获取费用
            {
                queryRegistrationFee();
            } else {
                navigateToBooking();
            }
        } else if (StringUtils.isNotEmpty(regSign)) {
            navigateToBooking();
        }
    }

    private void navigateToBooking() {
        // A hospital with HOS_GH_TIME_SHARING_TYPE "1" goes straight to order confirmation.
        // Otherwise a per-hospital flag chosen by regSign decides the next page. A regSign that
        // matches none of the four codes opens nothing.
        String hosTime = AppSettings.getUserString("HOS_GH_TIME_SHARING_TYPE", hosId, "");//需要根据医院是否时段化去跳转
        if (StringUtils.isNotEmpty(hosTime) && hosTime.equals("1")) {
            startActivity(new Intent(this, ConfirmMyOrderActivity.class));
        } else {
            if (regSign.equals(CloudConstants.RegistrationType.APPOINMENT_REGISTRATION.getCode())) {
                String dayPatingnRegister = AppSettings.getUserString("DAY_PARTING_N_REGISTER", hosId, "");//导医置顶：0常规，1跳过
                openPeriodPage(dayPatingnRegister);
            } else if (regSign.equals(CloudConstants.RegistrationType.DAY_REGISTRATION.getCode()) || regSign.equals(CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode())) {
                String todayParting = AppSettings.getUserString("DAY_PARTING_TODAY_REG", hosId, "");//当日挂号导医时段置顶
                openPeriodPage(todayParting);
            } else if (regSign.equals(CloudConstants.RegistrationType.REALTIME_REGISTRATION.getCode())) {
                String realPating = AppSettings.getUserString("DAY_PARTING_REAL_TIME_REG", hosId, "");//实时挂号导医时段置顶
                openPeriodPage(realPating);
            } else if (regSign.equals(CloudConstants.RegistrationType.APPOINMENT.getCode())) {
                String appiontPating = AppSettings.getUserString("DAY_PARTING_APPIONTMENT", hosId, "");
                openPeriodPage(appiontPating);
            }
        }
    }

    //门诊时段化打开时段页面还是直接跳过到确认预约页面
    private void openPeriodPage(String dayPating) {
        // Only "0" opens the clinic-period page. An empty value or any other value goes straight
        // to order confirmation.
        if (StringUtils.isNotEmpty(dayPating) && "0".equals(dayPating)) {//跳转到门诊时段页面
            startActivity(new Intent(this, ChooseClinicPeriodActivity.class));
        } else {//直接跳转到门诊确认预约页面
            startActivity(new Intent(this, ConfirmMyOrderActivity.class));
        }
    }
}
