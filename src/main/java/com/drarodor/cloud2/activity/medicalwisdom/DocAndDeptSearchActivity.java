/*
 * Lets the user search departments and doctors by keyword and shows the results in a two-page
 * ViewPager, with doctors at index 0 and departments at index 1. A search starts from the keyboard
 * action, from the search button, or on its own when the opening intent carries a searchKey extra.
 * doSearch sends the request through searchRequester, and responseCallback turns the JSON reply
 * into a new SearchResultPagerAdapter. Opening with fromWhere "visitCenterDetail" hides the
 * doctor/department switch and drops the doctor list. The screen is registered on the default
 * EventBus from onCreate to onDestroy. A "selectedDept" event uses values saved in AppSettings to
 * either return RESULT_OK or open a follow-up screen.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.SearchResultPagerAdapter;
import com.drarodor.cloud2.activity.bean.SearchDeptInfo;
import com.drarodor.cloud2.activity.bean.SearchDocAndDeptInfo;
import com.drarodor.cloud2.activity.bean.SearchDocInfo;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.SignedRequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.helper.ActivityNavigator;
import com.drarodor.cloud2.helper.GsonUtil;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DocAndDeptSearchActivity extends FragmentActivity {

    private EditText searchEditText;
    private ImageView searchButton;
    private TextView emptyTextView;

    private TextView titleTextView;
    private ViewPager viewPager;
    private RadioButton docRadio;
    private RadioButton deptRadio;
    /**
     * The doc/dept line buttons sit in lineRadioGroup. Both listeners below keep them mirroring
     * whichever page is shown.
     */
    private RadioButton docLineRadio;
    private RadioButton deptLineRadio;
    /**
     * RadioGroup
     */
    private RadioGroup radioGroup, lineRadioGroup;
    /**
     * 科室医生块
     */
    private View typeLayout;

    //弹窗提示
    protected Toast toast;
    //loading弹窗
    private LoadingDialog loadingDialog = new LoadingDialog();

    /**
     * Never started in this class, but cancelled together with searchRequester when the user
     * closes the loading dialog.
     */
    protected SignedRequestManager resultHolder = new SignedRequestManager();
    protected RequestManager searchRequester = new RequestManager();

    /**
     * Entry marker from the intent. "visitCenterDetail" narrows the screen to department search,
     * and handleDeptSelected re-reads the same extra.
     */
    private String fromWhere;

    /**
     * 默认请求码
     */
    private int requestCode = 2;
    /**
     * 页面标题
     */
    private String pageTitle = "选择科室";

    /**
     * Only the keyword passed in the intent, used for the automatic first search. The listeners
     * below use their own trimmed local copy.
     */
    private String searchKey = "";

    /**
     * 点击后关闭页面
     */
    private DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_doc_and_dept);
        // Needed so onCrisisNoticeUpdate receives posted strings. It is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        //初始化控件
        searchEditText = (EditText) findViewById(R.id.search_edit_text);
        searchButton = (ImageView) findViewById(R.id.search_btn);
        emptyTextView = (TextView) findViewById(R.id.tv_nodata);
        titleTextView = (TextView) findViewById(R.id.tv_titlebar);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        docRadio = (RadioButton) findViewById(R.id.doc_radio);
        deptRadio = (RadioButton) findViewById(R.id.dept_radio);
        deptLineRadio = (RadioButton) findViewById(R.id.dept_line_radio);
        docLineRadio = (RadioButton) findViewById(R.id.doc_line_radio);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        lineRadioGroup = (RadioGroup) findViewById(R.id.line_radio_group);
        typeLayout = findViewById(R.id.type_layout);

        fromWhere = getIntent().getStringExtra("fromWhere");
        if (TextUtils.isEmpty(fromWhere)) {
            fromWhere = getIntent().getStringExtra("fromWhere");
        }
        // The visit-center entry only searches departments, so the switch is hidden and the hint
        // drops doctors. responseCallback also withholds the doctor list in this case.
        if ("visitCenterDetail".equals(fromWhere)) {//如果是入口页进入
            typeLayout.setVisibility(View.GONE);
            searchEditText.setHint("请输入科室");
        } else {
            searchEditText.setHint("请输入科室/医师");
            typeLayout.setVisibility(View.VISIBLE);
        }
        //初始化标题
        initTitle();
        //填充搜索关键字
        fillSearchKey();
        //如果有搜索关键字则自动开始搜索
        autoSearchIfKeyword();

        //搜索框事件
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // IME_NULL covers a hardware Enter key. Returning false leaves the editor's
                // default handling in place.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_NULL)) {//如果键盘按下的动作是搜索动作
                    String searchKey = searchEditText.getText().toString().trim();
                    if (isKeywordValid(searchKey)) {
                        doSearch(searchKey);
                    }
                }
                return false;
            }
        });
        //搜索点击事件
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String searchKey = searchEditText.getText().toString().trim();
                if (isKeywordValid(searchKey)) {
                    doSearch(searchKey);
                }
            }
        });
        // Checking a tab moves the pager: departments go to page 1 and doctors to page 0. The line
        // buttons are set to match.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.dept_radio:
                        viewPager.setCurrentItem(1);
                        deptLineRadio.setChecked(true);
                        docLineRadio.setChecked(false);
                        break;
                    case R.id.doc_radio:
                        viewPager.setCurrentItem(0);
                        deptLineRadio.setChecked(false);
                        docLineRadio.setChecked(true);
                        break;
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swiping updates the tabs the other way, keeping the same index mapping as the
                // radio listener: 0 is doctors, 1 is departments.
                if (i == 0) {
                    docRadio.setChecked(true);
                    deptLineRadio.setChecked(false);
                    docLineRadio.setChecked(true);
                } else if (i == 1) {
                    deptRadio.setChecked(true);
                    deptLineRadio.setChecked(true);
                    docLineRadio.setChecked(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * 显示搜索结果列表
     */
    private void showResultList() {
        viewPager.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.GONE);
    }

    /**
     * 显示空文字
     */
    private void showEmptyMessage(String msg) {
        viewPager.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.VISIBLE);
        // A null or empty message keeps whatever text the empty view already shows, such as an
        // earlier error.
        if (!TextUtils.isEmpty(msg)) {
            emptyTextView.setText(msg);
        }
    }

    /**
     * Handles every reply from searchRequester and ends by dismissing the loading dialog, whatever
     * branch was taken.
     */
    private PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {

        @Override
        public void onResult(String data, int requestCode) {

            //解析结果并处理
            JSONObject dataObject = JsonUtils.parseJsonObject(data);
            // Replies tagged with a different request code are not shown, but the dialog is still
            // dismissed below.
            if (requestCode == DocAndDeptSearchActivity.this.requestCode) {
                if (dataObject != null) {
                    // The server's "code" field is compared as the string "0" for success. Any
                    // other value, including a missing one, takes the failure branch.
                    if ("0".equals(JsonUtils.getStringOrNull(dataObject, "code"))) {//请求成功
                        JSONObject jsonData = JsonUtils.getJsonObject(dataObject, "data");
                        if (jsonData != null) {
                            SearchDocAndDeptInfo info = (SearchDocAndDeptInfo) GsonUtil.fromJson(jsonData.toString(), SearchDocAndDeptInfo.class);
                            if (info != null) {//数据不为空
                                ArrayList<SearchDocInfo> docList = info.getDocList();
                                ArrayList<SearchDeptInfo> deptList = info.getDeptList();

                                // In visit-center mode, null is passed in place of the doctor
                                // list, so only departments are handed to the adapter.
                                ArrayList<SearchDocInfo> docList1 = "visitCenterDetail".equals(fromWhere) ? null : docList;
                                SearchResultPagerAdapter adapter = new SearchResultPagerAdapter(deptList, docList1, DocAndDeptSearchActivity.this, getSupportFragmentManager());
                                // The previous result pages are cleared before the new adapter is
                                // installed, so each search rebuilds both pages.
                                viewPager.removeAllViews();
                                viewPager.setAdapter(adapter);
                                showResultList();
                                // Runs after the adapter is set, so the page the user last had
                                // checked stays selected across searches.
                                selectDefaultTab();
                            } else {
                                showEmptyMessage("未搜索到相关科室和医生信息");
                            }
                        } else {
                            // A success code without a data object only shows a toast. The list or
                            // empty view keeps its previous state.
                            String msg = JsonUtils.getStringOrNull(dataObject, "messageOut");
                            if (!TextUtils.isEmpty(msg)) {
                                showToast(msg);
                            }
                        }
                    } else {//请求成功，业务失败
                        // On a business failure the server message is shown both as a toast and as
                        // empty text. The generic text is used when it is blank.
                        String msg = JsonUtils.getStringOrNull(dataObject, "messageOut");
                        if (StringUtils.isNotEmpty(msg)) {
                            showToast(msg);
                            showEmptyMessage(msg);
                        } else {
                            showEmptyMessage("请求失败");
                        }
                    }
                }
            }
            loadingDialog.dismiss();
        }
    };

    /**
     * 等待对话框点击关闭按钮的回掉接口实例
     */
    private LoadingDialog.CancelCallback loadingDismissListener = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            // Closing the dialog cancels both requesters, so a late reply for an abandoned search
            // is not expected.
            resultHolder.cancel();
            searchRequester.cancel();
            loadingDialog.dismiss();
        }
    };


    /**
     * 初始化顶部标题
     */
    private void initTitle() {
        // A non-empty "title" extra replaces the default page title. A missing or empty one keeps
        // the default.
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                pageTitle = title;
            }
        }
        showTitle(pageTitle);
    }

    /**
     * 设置标题
     */
    private void showTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * 从前一个Activity读取搜索关键字
     */
    private String readSearchKey() {
        // getStringExtra returns null when the extra is absent, so the result may be null. Callers
        // use TextUtils.isEmpty, which accepts null.
        String key = "";
        Intent intent = getIntent();
        if (intent != null) {
            key = intent.getStringExtra("searchKey");
        }
        return key;
    }

    /**
     * 填充搜索关键字
     */
    private void fillSearchKey() {
        searchKey = readSearchKey();
        if (!TextUtils.isEmpty(searchKey)) {
            // The keyword is put in the box so the user sees what the automatic search used.
            searchEditText.setText(searchKey);
        }
    }

    /**
     * 如果有传递过来的搜索词汇，则自动开始搜索
     */
    private void autoSearchIfKeyword() {
        // With no keyword passed in, isKeywordValid fails and shows its prompt toast as the screen
        // opens.
        if (isKeywordValid(searchKey)) {
            doSearch(searchKey);
        }
    }

    /**
     * 搜索关键字是否有效
     */
    private boolean isKeywordValid(String searchKey) {
        boolean valid;
        // Only emptiness is checked. Listener input is trimmed first, so a spaces-only entry
        // fails, while the intent keyword is used untrimmed.
        if (TextUtils.isEmpty(searchKey)) {
            valid = false;
            Toast.makeText(this, "请输入您要搜索的科室或医生", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 进行搜索
     */
    private void doSearch(String searchKey) {
        // Returns before the dialog is shown, so nothing is left open when offline.
        if (!NetworkUtils.isNetworkAvailable(this)) {//如果没网络
            Toast.makeText(this, this.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        hideKeyboard();
        //构造请求参数
        JSONObject params = new JSONObject();
        try {
            // sysCode and token come from AppSettings, and each defaults to an empty string if
            // never stored.
            params.put("sysCode", AppSettings.getString("sysCode", ""));
            params.put("searchContent", searchKey);
            //显示等待对话框
            loadingDialog.showWithCallback(this, "正在查询中...", loadingDismissListener);
            //发送请求,查询科室、医生
            searchRequester.startPhs("100740", params.toString(), AppSettings.getString("token", ""), responseCallback, requestCode);
        } catch (JSONException e) {
            // A JSONException from put happens before the dialog is shown and the request sent, so
            // neither happens.
            e.printStackTrace();
        }
    }

    /**
     * 默认选中项
     */
    private void selectDefaultTab() {
        // A checked doctor tab selects page 0. Anything else selects page 1, including
        // visit-center mode, where the hidden group still holds its initial state.
        if (docRadio != null && docRadio.isChecked()) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        //隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the search box, which is the view holding input focus during
        // a search.
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * 弹短窗提示
     */
    public void showToast(String message) {
        // One Toast is reused, so a new message replaces the one on screen instead of queuing
        // behind it.
        if (null == toast) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Receives every String posted on the default bus, on the main thread. Only "selectedDept" is
     * acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrisisNoticeUpdate(String s) {
        if ("selectedDept".equals(s)) {
            handleDeptSelected();
        }
    }

    /**
     * 选择好科室后界面处理
     */
    private void handleDeptSelected() {
        String fromWhere = getIntent().getStringExtra("fromWhere");
        // The selected department is read from AppSettings, not from the event. Empty strings are
        // the defaults when nothing was saved.
        String departName = AppSettings.getString("departName", "");
        String deptid = AppSettings.getString("deptid", "");
        //不为空跳转自动到挂号列表
        if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("visitCenterDetail")) {
            // In visit-center mode the caller gets RESULT_OK and this screen closes.
            setResult(RESULT_OK);
            finish();
        } else {
            //走云诊室
            if (AppConfig.isCloudClinic()) {
                // This branch opens the notice screen with fromWhere "area" and leaves the search
                // screen open.
                Intent intent = new Intent(this, YuyueNoticeActivity.class);//成功跳转界面
                intent.putExtra("fromWhere", "area");
                startActivity(intent);
            } else {
                // sign defaults to an empty string, so no registration type matches if "sign" was
                // never stored while both department values are present.
                String sign = AppSettings.getString("sign", "");
                // Nothing is opened unless both the department name and id were saved.
                if (!TextUtils.isEmpty(departName) && !TextUtils.isEmpty(deptid)) {
                    Intent mIntent = ActivityNavigator.createRegistrationIntent(this);
                    //预约挂号
                    if (sign.equals(CloudConstants.RegistrationType.APPOINMENT_REGISTRATION.getCode())) {
                        mIntent.putExtra("functionCode", "100701");
                    }
                    //方便门诊
                    if (sign.equals(CloudConstants.RegistrationType.DAY_REGISTRATION.getCode())) {
                        mIntent.putExtra("functionCode", "100703");
                    }
                    //弹性门诊
                    if (sign.equals(CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode())) {
                        mIntent.putExtra("functionCode", "100703");
                    }
                    //实时挂号
                    if (sign.equals(CloudConstants.RegistrationType.REALTIME_REGISTRATION.getCode())) {
                        mIntent.putExtra("functionCode", "100705");
                    }
                    //助诊预约
                    if (sign.equals(CloudConstants.RegistrationType.APPOINMENT.getCode())) {
                        mIntent.putExtra("syscode", "100716");
                    }
                    mIntent.putExtra("fromWhere", "area");
                    startActivity(mIntent);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the activity. Unregistering stops
        // bus delivery to a destroyed screen.
        loadingDialog.dismiss();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Public with a View parameter, which is the form an XML onClick attribute requires.
     */
    public void handleBack(View v) {
        finish();
    }
}
