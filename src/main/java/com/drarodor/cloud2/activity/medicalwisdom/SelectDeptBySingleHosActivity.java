/*
 * Lets the user pick a department of one hospital and records the choice in AppSettings for later
 * registration screens. onCreate wires two lists (first-level rows and their second-level
 * "deptlist") and a search box whose behaviour depends on fromWhere, the "sign" type and AppConfig
 * flags, then loadDeptCache starts request "100505". The callback writes the response into a
 * JsonCache file keyed by hosId, and showDeptList fills the parent adapter from that file and
 * preselects row 0. Parent taps swap the sub-list. Sub taps store departName/deptid and hand off
 * through onDeptChosen. Results from the search screens (request 12) and from later screens come
 * back through onActivityResult.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.DeptJsonAdapter;
import com.drarodor.cloud2.adapter.JsonDeptAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.activity.personalcenter.VisitCardListActivity;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.helper.ActivityNavigator;
import com.drarodor.cloud2.helper.JsonCache;
import com.drarodor.cloud2.view.AlertDialogBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单院区选择
 *
 */
public class SelectDeptBySingleHosActivity extends BaseActivity {

    private final LoadingDialog loadingDialog = new LoadingDialog();

    /**
     * 向phs请求科室列表
     */
    protected RequestManager apiClient = new RequestManager();

    private ListView parentListView;
    private ListView subListView;
    private JsonDeptAdapter parentAdapter;
    private DeptJsonAdapter subAdapter;
    /**
     * Tag passed to startPhs and compared in the callback, so that only responses to this screen's
     * department request are processed.
     */
    private final int requestType = 1;

    /**
     * Stays true from onCreate until the first non-null data is shown; in specialty mode it is
     * never cleared, so every later response rebuilds both lists.
     */
    private boolean firstLoad = false;

    /**
     * Set in loadDeptCache to "departs" + hosId + ".dat" (hosId "H1" gives "departsH1.dat"); the
     * parent adapter, parent taps and onResume all read rows from this file.
     */
    private String cacheFileName;

    private EditText searchEditText;

    private ImageView searchButton;

    /**
     * Index of the highlighted parent row; onResume uses it to restore parentDeptid from the
     * cached rows.
     */
    private int selectedParentIndex;

    private String deptNameCache = null;

    private String fromWhere = null;

    /**
     * Second-level rows of the selected parent; subDeptClickListener indexes into it by list
     * position, so it must match what subAdapter shows.
     */
    private JSONArray deptList;

    private View elasticLayout,noElasticLayout,dataLayout;

    private View mainSearchLayout;
    private Button elasticClinicButton;

    /**
     * Registration type read from the "sign" setting; it selects the elastic-clinic layout, the
     * search mode and the functionCode passed on.
     */
    private String signType = "";

    private boolean isElasticClinic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_department);


        parentListView = (ListView) findViewById(R.id.list1);
        subListView = (ListView) findViewById(R.id.list2);


        mainSearchLayout = findViewById(R.id.main_search_lay);
        noElasticLayout = findViewById(R.id.no_elastic_layout);
        dataLayout = findViewById(R.id.data_layout);
        elasticLayout = findViewById(R.id.elastic_layout);

        searchEditText = (EditText) findViewById(R.id.search_edit_text);
        searchButton = (ImageView) findViewById(R.id.search_btn);
        // fromWhere and signType must be read before the search setup and loadDeptCache below,
        // because both depend on them.
        signType = AppSettings.getString( "sign", null);
        fromWhere = getIntent().getStringExtra("fromWhere");

        if (TextUtils.isEmpty(fromWhere)) {
            fromWhere = getIntent().getStringExtra("fromWhere");
        }


        parentAdapter = new JsonDeptAdapter(this);
        parentListView.setAdapter(parentAdapter);
        subAdapter = new DeptJsonAdapter(this);
        subListView.setAdapter(subAdapter);

        parentListView.setOnItemClickListener(parentDeptClickListener);
        subListView.setOnItemClickListener(subDeptClickListener);

        // Makes the first successful response initialise the parent selection and the sub-list.
        firstLoad = true;

        rightButton = (Button) findViewById(R.id.iv_backtitle);

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();


            }
        });

        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (usesDocAndDeptSearch()) {
                    openDocAndDeptSearch();
                } else {
                    openDeptSearch();
                }

            }
        });

        // In doc-and-dept mode the box is typed into and submitted from the keyboard; otherwise it
        // is not focusable, and a tap opens the department search screen instead.
        if(usesDocAndDeptSearch()){
            searchEditText.setFocusable(true);
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // IME_NULL also covers the Enter key, so a hardware Enter submits the search
                    // as well as the soft keyboard's search action.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                        openDocAndDeptSearch();
                        return true;
                    }
                    return false;
                }

            });
        }else{
            searchEditText.setFocusable(false);
            searchEditText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDeptSearch();
                }
            });
        }
        elasticClinicButton = (Button) findViewById(R.id.btn_elastic_clinic);
            // Elastic clinic hides the first-level list and shows a button that leads to the visit
            // card list, or to a login prompt when no one is logged in.
            if(CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode().equals(signType)){
                parentListView.setVisibility(View.GONE);
                elasticLayout.setVisibility(View.VISIBLE);
                subListView.setDividerHeight(1);
                elasticClinicButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(AppSettings.isLoggedIn()){
                            Intent intent = new Intent(SelectDeptBySingleHosActivity.this, VisitCardListActivity.class);
                            intent.putExtra("signType", signType);
                            startActivity(intent);
                        }else {
                            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(SelectDeptBySingleHosActivity.this);
                            alertDialogBuilder.create().setMessage("请登录！")
                                    .setPositiveButton("确定", new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            AppSettings.setString("0000", "1024");
                                            Intent intent = new Intent(SelectDeptBySingleHosActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    }).show();
                        }
                    }
                });
            }else {
                parentListView.setVisibility(View.VISIBLE);
                elasticLayout.setVisibility(View.GONE);
            }
        // Only the first branch, whose conditions match usesDocAndDeptSearch, gives the
        // department/doctor hint; every other case gets the department-only hint.
        if(isSearchEnabled() && !CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode().equals(signType) && !"visitCenterDetail".equals(fromWhere)){
            searchEditText.setHint("搜索：请输入科室/医师");
        }else if(isSearchEnabled() && !CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode().equals(signType) && "visitCenterDetail".equals(fromWhere)){
            searchEditText.setHint("搜索：请输入科室");
        }else if (CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode().equals(signType)){
            searchEditText.setHint("搜索：请输入科室");
        }else {
            searchEditText.setHint("搜索：请输入科室");
        }

        setTitle("选择科室");

        // Starts the network load; it runs after signType and fromWhere are set, because the
        // request parameters and isElasticClinic depend on them.
        loadDeptCache();
    }


    private boolean isSearchEnabled() {
        return AppConfig.isDoctorSearchEnabled() || AppConfig.isSpecialtyMode();
    }

    private boolean usesDocAndDeptSearch() {
        // True only when search is enabled, the sign type is not elastic clinic and the screen was
        // not opened from visitCenterDetail.
        return !"visitCenterDetail".equals(fromWhere) && isSearchEnabled() && !isElasticSignType();
    }

    private boolean isElasticSignType() {
        return CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode().equals(signType);
    }

    private void openDocAndDeptSearch() {
        // An empty or blank keyword shows a toast and launches nothing.
        if (isKeywordValid(searchEditText.getText().toString().trim())) {
            Intent intent = new Intent(this, DocAndDeptSearchActivity.class);
            intent.putExtra("title", getSearchTitle());
            intent.putExtra("searchKey", searchEditText.getText().toString().trim());


            // Shares request code 12 with openDeptSearch, so onActivityResult handles both search
            // screens the same way.
            startActivityForResult(intent, 12);

            // Hides the soft keyboard after the search screen is launched.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    private void openDeptSearch() {
        Intent intent = new Intent(SelectDeptBySingleHosActivity.this, SearchDepartActivity.class);
        // fromWhere is forwarded only for visitCenterDetail; other callers start the search screen
        // with no extras.
        if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("visitCenterDetail")) {
            intent.putExtra("fromWhere", fromWhere);
        }

        startActivityForResult(intent, 12);
    }

    private boolean isKeywordValid(String keyword) {
        boolean valid = false;
        if (!TextUtils.isEmpty(keyword)) {
            valid = true;
        } else {
            Toast.makeText(this, "请输入您要搜索的科室或医生", Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    private void loadDeptCache(){
        cacheFileName = "departs" + AppSettings.getString("hosId", "") + ".dat";
        requestDeptList();
        isElasticClinic = StringUtils.isNotEmpty(signType)
                && CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode().equals(signType);
    }


    /**
     * user selected a dept
     */
    private void onDeptChosen() {

        // Three exits. fromWhere "1" opens the notice screen tagged "area". visitCenterDetail
        // returns RESULT_OK to the caller and closes. Otherwise the next screen from
        // ActivityNavigator is opened with a functionCode picked by signType.
        if (StringUtils.isNotEmpty(fromWhere) && fromWhere.equals("1")) {
            Intent intent = new Intent(this, YuyueNoticeActivity.class);
            intent.putExtra("fromWhere", "area");
            startActivity(intent);
        } else if (StringUtils.isNotEmpty(fromWhere) && fromWhere.equals("visitCenterDetail")) {
            setResult(RESULT_OK);
            finish();
        } else {
            // DAY_REGISTRATION and ELASTIC_CLINIC map to the same code, and a signType matching
            // none of the five leaves the functionCode extra unset.
            Intent intent = ActivityNavigator.createNextIntent(this);
            if (CloudConstants.RegistrationType.APPOINMENT_REGISTRATION.getCode().equals(signType)) {
                intent.putExtra("functionCode", "100701");
            }
            if (CloudConstants.RegistrationType.DAY_REGISTRATION.getCode().equals(signType)) {
                intent.putExtra("functionCode", "100703");
            }
            if (CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode().equals(signType)) {
                intent.putExtra("functionCode", "100703");
            }
            if (CloudConstants.RegistrationType.REALTIME_REGISTRATION.getCode().equals(signType)) {
                intent.putExtra("functionCode", "100705");
            }
            if (CloudConstants.RegistrationType.APPOINMENT.getCode().equals(signType)) {
                intent.putExtra("functionCode", "100716");
            }

            startActivityForResult(intent, 54);
        }
    }

    private String getSearchTitle() {
        return "visitCenterDetail".equals(fromWhere) ? "选择科室" : "预约挂号";
    }


    @Override
    protected void onResume() {
        super.onResume();

        // we need this to set parentDeptid when loading dept summary from cache.
        JSONArray jsonArray = JsonUtils.getJsonArray(
                JsonCache.getInstance().read(cacheFileName), "dataList");
        // If the cache file is missing or has no rows, parentDeptid is left as it was.
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject deptObj = JsonUtils.getJsonObjectAt(jsonArray,
                    selectedParentIndex);
            AppSettings.setString("parentDeptid",
                    JsonUtils.getStringOrNull(deptObj, "deptCode"));
        }
    }

    /**
     * 选择了一个一级科室，加载
     */
    private final OnItemClickListener parentDeptClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            JSONArray jsonArray = JsonUtils.getJsonArray(
                    JsonCache.getInstance().read(cacheFileName), "dataList");
            // Acts only when the cache has rows. Unlike showDeptList, this path feeds the sub
            // adapter directly and does not switch the no-data and data layouts.
            if (jsonArray != null && jsonArray.length() > 0) {
                // The parent adapter is reloaded from the cache before the highlight moves, so its
                // rows and the index used below come from the same file.
                parentAdapter.loadCache(cacheFileName);
                parentAdapter.setSelectedPosition(Integer.valueOf(position));
                parentAdapter.notifyDataSetChanged();

                selectedParentIndex = position;

                JSONObject deptObjk = JsonUtils.getJsonObjectAt(jsonArray,
                        position);
                AppSettings.setString("parentDeptid",
                        JsonUtils.getStringOrNull(deptObjk, "deptCode"));

                // Row "deptlist" becomes the new sub-list; a row without it leaves deptList null,
                // and sub taps then return early.
                deptList = JsonUtils.getJsonArray(deptObjk, "deptlist");
                subAdapter.setData(deptList);
                subAdapter.notifyDataSetChanged();
            }
        }
    };

    private void refreshDeptView(){
        // An empty list switches to the no-data layout only in elastic-clinic mode; in other modes
        // the layouts are left as they are.
        if (deptList == null || deptList.length() == 0) {
            if (StringUtils.isNotEmpty(signType)
                    && CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode().equals(signType)) {
                noElasticLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            }
        } else {
            noElasticLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            subAdapter.setData(deptList);
            subAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选择二级科室，保存deptid
     */
    private final OnItemClickListener subDeptClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Guards against taps before any parent row has been loaded.
            if (deptList == null) {
                return;
            }
            JSONObject deptObjk = JsonUtils.getJsonObjectAt(deptList, position);
            if (deptObjk == null) {
                return;
            }
            String mdtFlag = JsonUtils.getStringOrNull(deptObjk, "mdtFlag");
            // In specialty mode a row with mdtFlag "0" opens the MDT notice with its id and name
            // in the extras; no settings are written and onDeptChosen is not called.
            if ("0".equals(mdtFlag) && AppConfig.isSpecialtyMode()) {
                Intent intent = new Intent(SelectDeptBySingleHosActivity.this, MDTNoticeActivity.class);
                String deptid = JsonUtils.getStringOrNull(deptObjk, "deptId");
                String deptname = JsonUtils.getStringOrNull(deptObjk, "deptName");
                Bundle bundle = new Bundle();
                bundle.putString("deptId", deptid);
                bundle.putString("deptName", deptname);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // deptid and departName written here are what SelectSpecialDoctorActivity reads
                // later, and specialtyId is also set in specialty mode.
                String deptname = JsonUtils.getStringOrNull(deptObjk, "deptName");
                String deptid = JsonUtils.getStringOrNull(deptObjk, "deptId");
                AppSettings.setString("departName", deptname);
                if (AppConfig.isSpecialtyMode()) {
                    AppSettings.setString("specialtyId", deptid);
                }
                AppSettings.setString("deptid", deptid);

                onDeptChosen();
            }
        }
    };

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    /**
     * 从phs拉取挂号科室列表
     */
    private void requestDeptList() {
        // Without a network a toast is shown and no dialog or request starts, so the lists stay
        // empty.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("sysCode", AppSettings.getString("sysCode", ""));
            params.put("hosId", AppSettings.getString("hosId", ""));
            params.put("appImei", AppSettings.getString("deviceId", ""));

            // resType is 3 for elastic clinic, 2 for day registration and 1 for appointment
            // registration; other sign types send no resType.
            String signType = AppSettings.getString("sign", null);
            if (StringUtils.isNotEmpty(signType)
                    && CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode().equals(signType)) {
                params.put("resType", "3");
            } else if (StringUtils.isNotEmpty(signType)
                    && CloudConstants.RegistrationType.DAY_REGISTRATION.getCode().equals(signType)) {
                params.put("resType", "2");
            } else if (StringUtils.isNotEmpty(signType) && CloudConstants.RegistrationType.APPOINMENT_REGISTRATION.getCode().equals(signType)) {
                params.put("resType", "1");
            }
            // visitCenterDetail overrides any value chosen above with "2".
            if ("visitCenterDetail".equals(fromWhere)) {
                params.put("resType", "2");
            }
            // Cancelling this dialog runs dialogCancelListener, which cancels the pending request.
            loadingDialog.showWithCallback(this, "正在查询中...",
                    dialogCancelListener);
            apiClient.startPhs("100505", params.toString(),
                    AppSettings.getString("token", null), requestCallback,
                    requestType);

        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }

    }

    /**
     * 网络请求回调
     */
    private final PhsRequestTask.PhsResultCallback requestCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String response, int reqType) {

            // Responses with another tag are ignored, but the dialog below is still dismissed.
            if (reqType == requestType) {

                JSONObject dataJo = null;
                JSONObject jsonObject = JsonUtils.parseJsonObject(response);
                if (jsonObject != null) {
                    String resultCode = JsonUtils.getStringOrNull(jsonObject,
                            "code");
                    String message = "";
                    // Code "0": data is cached unless this is an elastic clinic, and showDeptList
                    // then receives it. In elastic mode the parent adapter reads a cache file this
                    // response did not refresh.
                    if ("0".equals(resultCode)) {
                        dataJo = JsonUtils.getJsonObject(jsonObject, "data");
                        if (!isElasticClinic) {//弹性门诊不保存缓存
                            JsonCache.getInstance().save(dataJo, cacheFileName);
                        }
                    } else if ("501".equals(resultCode)) {
                        getCaptcha();
                    } else {
                        message = JsonUtils.getStringOrNull(jsonObject,
                                "messageOut");
                        // Any other code shows messageOut (when present) and saves null into the
                        // cache file for this hospital.
                        JsonCache.getInstance().save(null, cacheFileName);
                    }
                    if (!TextUtils.isEmpty(message)) {
                        alertMyDialog(message);
                    }
                } else {
                    // An unparseable response only re-applies the current deptList; when that list
                    // is still empty in elastic mode, the no-data layout appears.
                    refreshDeptView();
                }

                // 处理响应
                showDeptList(dataJo);
            }
            loadingDialog.dismiss();
        }
    };

    private final LoadingDialog.CancelCallback dialogCancelListener = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            // cancel current loading
            apiClient.cancelPhs();

            loadingDialog.dismiss();
        }
    };

    private void showDeptList(JSONObject data) {
        // Null data (error codes, captcha, unparseable response) leaves both lists unchanged.
        if (data != null) {

            if (firstLoad) {
                // 第一次进来，加载数据
                JSONObject sortedDeptList = sortDeptList(data);
                // The parent adapter reads its rows from the cache file, not from sortedDeptList.
                // The first sub-list below comes from the same unsorted data, so both use the
                // same order.
                JSONArray jsonArray = JsonUtils.getJsonArray(data, "dataList");
                // 设置一级科室
                parentAdapter.loadCache(cacheFileName);// 使用新的缓存
                parentAdapter.setSelectedPosition(Integer.valueOf(0));// 初始默认选择第一项
                parentAdapter.notifyDataSetChanged();

                // 设置二级科室
                JSONObject deptObjk = JsonUtils.getJsonObjectAt(jsonArray, 0);
                selectedParentIndex = 0;
                AppSettings.setString("parentDeptid",
                        JsonUtils.getStringOrNull(deptObjk, "deptCode"));

                deptList = JsonUtils.getJsonArray(deptObjk, "deptlist");
                refreshDeptView();
                if (!AppConfig.isSpecialtyMode()) {
                    firstLoad = false;
                }
            } else {
                // 第二次，直接数据改变，重新加载数据
                parentAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity window.
        loadingDialog.dismiss();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // From either search screen, RESULT_FIRST_USER carries the choice in its extras
        // ("deptHisCode" is stored as deptid) and closes. RESULT_OK goes through onDeptChosen like
        // a list tap.
        if (requestCode == 12) {
            if (resultCode == RESULT_FIRST_USER) {
                AppSettings.setString("departName", intent.getStringExtra("deptName"));
                AppSettings.setString("deptid", intent.getStringExtra("deptHisCode"));
                finish();
            } else if (resultCode == RESULT_OK) {

                onDeptChosen();

            }
        }
        // For any request code, RESULT_FIRST_USER is passed on to this screen's caller before
        // closing, so the whole selection chain unwinds.
        if (resultCode == RESULT_FIRST_USER) {
            setResult(RESULT_FIRST_USER);
            finish();
        }
    }

    /**
     * 将其它置为于最后
     */

    private JSONObject sortDeptList( JSONObject data )
    {
        // Moves a row whose deptName is empty or "其它" to the end, keeping the order of the others:
        // [内科, 其它, 外科] becomes [内科, 外科, 其它]. When several rows match, only the last one is
        // appended.
        JSONObject resultJo = new JSONObject();
        JSONArray dataArray = JsonUtils.getJsonArray(data,
                "dataList");
        JSONArray resultArray = new JSONArray();

        try {
            JSONObject qtDept = null;
            for (int j = 0; j < dataArray.length(); j++) {
                JSONObject jsonObject = JsonUtils.getJsonObjectAt(dataArray, j);
                String deptPname = JsonUtils.getStringOrNull(jsonObject,
                        "deptName");
                if (!StringUtils.isNotEmpty(deptPname)
                        || deptPname.equals("其它")) {// deptName为空或为其它
                    qtDept = jsonObject;
                } else {
                    resultArray
                            .put(resultArray.length(), jsonObject);
                }
            }
            if (qtDept != null) {
                resultArray.put(resultArray.length(), qtDept);
            }
            // The result is wrapped under "dataList", the same shape as the input; a JSON error
            // prints the stack and returns whatever was built so far.
            resultJo.put("dataList", resultArray);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultJo;
    }

    @Override
    public boolean onKeyDown( int keyCode,  KeyEvent event)
    {
        // Back closes the screen directly; super still receives the key event afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

}
