/*
 * Shows a two-pane picker of hospital departments. On creation it requests the department list and
 * caches the reply's data object in a per-hospital file through JsonCache. It then selects the
 * first department on its own so the right pane shows that department's sub-departments. Tapping a
 * department reloads the cached file and refills the right pane. Tapping a sub-department writes
 * its ids and name to AppSettings and opens SelectSpecialDoctorActivity. A doctor-name search,
 * started by the button or the Enter key, sends a second request. Both requests share one callback
 * that branches on the request code, and one loading dialog whose cancel stops pending calls.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.JsonDeptAdapter;
import com.drarodor.cloud2.adapter.SpecialDeptAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.SignedRequestManager;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.helper.JsonCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择专家所在科室页面
 */
public class DoctorIntroduceActivity extends BaseActivity {
    private ListView deptListView;
    private ListView subDeptListView;
    /**
     * The one loading dialog for both requests. It is shown before each request and dismissed by
     * the result callback, by the cancel listener and in onDestroy.
     */
    private LoadingDialog progressHelper = new LoadingDialog();
    /**
     * Cancelled together with httpClient4 when the user cancels the loading dialog.
     */
    protected SignedRequestManager cancelHelper = new SignedRequestManager();
    /**
     * Sends both the department-list and the doctor-search request. The request code passed with
     * each call comes back in responseCallback, so the two results can be told apart.
     */
    protected RequestManager httpClient4 = new RequestManager();
    private JsonDeptAdapter deptAdapter;
    private SpecialDeptAdapter subDeptAdapter;
    /**
     * Set in requestDeptList from hosId. For example, hosId "H1" gives "departsH1.dat", and a null
     * hosId concatenates as "departsnull.dat". Both the saving callback and the department click
     * listener use this same name.
     */
    private String cacheFileName;
    /**
     * Must differ from searchRequestCode, because responseCallback chooses its branch only by
     * comparing against these two values.
     */
    private int deptListRequestCode = 1;
    //定义查找医生接口的请求码
    private int searchRequestCode = 2;
    private EditText searchEditText = null;
    private Button searchButton = null;

    // 页面创建时为true，获取科室后自动选中第一个科室.
    // 自动选择之后，立即设置标志为false
    private boolean autoSelectFirst = false;

    /**
     * Binds the views and adapters and attaches the listeners before the department request is
     * sent, so the callback finds everything ready to fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_introduce);

        setTitle("选择专家所在科室");

        deptListView = (ListView) findViewById(R.id.list1);
        subDeptListView = (ListView) findViewById(R.id.list2);
        searchEditText = (EditText) findViewById(R.id.et_special_name);
        searchButton = (Button) findViewById(R.id.btn_search);

        deptAdapter = new JsonDeptAdapter(this);
        deptListView.setAdapter(deptAdapter);
        subDeptAdapter = new SpecialDeptAdapter(this);
        subDeptListView.setAdapter(subDeptAdapter);

        deptListView.setOnItemClickListener(deptItemClickListener);
        subDeptListView.setOnItemClickListener(subDeptItemClickListener);
        searchButton.setOnClickListener(searchClickListener);

        // Set before requestDeptList runs, so the first successful department reply selects row 0
        // by itself.
        autoSelectFirst = true;

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                //修改回车键功能，只在按下时处理一次
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the search starts, so it does not cover the
                    // loading dialog or the next screen.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String str = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(str)) {
                        searchDoctors(str);
                    } else {
                        showToast("请输入医生名字!");
                    }
                }
                // Returning false even for a handled Enter lets the EditText go on with its own
                // key handling as well.
                return false;
            }
        });

        // Sent last, after the adapters and listeners exist, because the reply writes straight
        // into them.
        requestDeptList();
    }

    /**
     * 请求科室列表
     */
    private void requestDeptList() {
        // The name is computed before the network check. When the device is offline and the method
        // returns early, a department tap can still read a file saved earlier under this name.
        cacheFileName = "departs" + AppSettings.getString("hosId", null) + ".dat";

        // When offline, no dialog is shown and no request is sent, so nothing needs dismissing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject params = new JSONObject();
        try {
            // With the null defaults here, org.json's put removes the key instead of storing a
            // value, so missing settings are left out of the request.
            params.put("hosId", AppSettings.getString("hosId", null));
            params.put("sysCode", AppSettings.getString("sysCode", null));
            params.put("appImei", AppSettings.getString("deviceId", null));
            // resType is added only when AppConfig requires it. Otherwise the key is absent.
            if (AppConfig.isResTypeRequired()) {
                params.put("resType", "10");
            }

            // The parameter puts run before this line, so a JSONException skips straight to the
            // catch and leaves no dialog open.
            progressHelper.showWithCallback(this, "正在查询中...", progressCancelListener);
            httpClient4.startPhs("100505", params.toString(), AppSettings.getString("token", ""), responseCallback, deptListRequestCode);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for the first page of up to 20 doctors whose names match searchStr. Unlike
     * requestDeptList, missing settings default to "", so every key is always present in the
     * request.
     */
    private void searchDoctors(String searchStr) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("sysCode", AppSettings.getString("sysCode", ""));
            params.put("searchStr", searchStr);
            params.put("divisionCode", AppSettings.getString("divisionCode", ""));
            params.put("page", "1");
            params.put("pageSize", "20");
            params.put("type", AppSettings.getString("type", ""));

            progressHelper.showWithCallback(this, "正在查询中...", progressCancelListener);
            httpClient4.startPhs("100508", params.toString(), AppSettings.getString("token", ""), responseCallback, searchRequestCode);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the doctor list for the tapped sub-department. position indexes into subDeptArray,
     * which the last department selection set. In specialty mode, deptId is stored as both
     * specialtyId and deptid, together with the parent department's code. Otherwise only deptid is
     * stored. The activity is started for a result with request code 54.
     */
    private AdapterView.OnItemClickListener subDeptItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if (subDeptArray != null) {
                JSONObject dept = JsonUtils.getJsonObjectAt(subDeptArray, position);
                if (dept != null) {
                    Intent intent = new Intent(DoctorIntroduceActivity.this, SelectSpecialDoctorActivity.class);
                    String deptName = JsonUtils.getStringOrNull(dept, "deptName");
                    if (AppConfig.isSpecialtyMode()) {
                        String deptId = JsonUtils.getStringOrNull(dept, "deptId");

                        // parentDeptCode comes from the department chosen before this tap, whether
                        // the user tapped it or it was selected automatically.
                        AppSettings.setString("parentDeptid", parentDeptCode);

                        AppSettings.setString("specialtyId", deptId);
                        AppSettings.setString("deptid", deptId);
                    } else {
                        AppSettings.setString("deptid", JsonUtils.getStringOrNull(dept, "deptId"));
                    }
                    AppSettings.setString("departName", deptName);
                    startActivityForResult(intent, 54);
                }
            }
        }
    };
    /**
     * Both fields are written by department selection and read by the sub-department click
     * listener. Both stay null until the first selection, so sub-department taps before then do
     * nothing.
     */
    private String parentDeptCode;
    private JSONArray subDeptArray;

    private AdapterView.OnItemClickListener deptItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Reads the department tree back from the cache file that responseCallback saved,
            // instead of keeping it in memory. If no file was ever saved, the lookup finds no
            // dataList and the tap is ignored.
            JSONObject rspObj = JsonCache.getInstance().loadJson(cacheFileName);
            JSONArray deptArray = JsonUtils.getJsonArray(rspObj, "dataList");
            // A missing or empty dataList makes the tap a no-op, leaving the selection and the
            // right pane unchanged.
            if (deptArray != null && deptArray.length() > 0) {
                deptAdapter.setCacheFileName(cacheFileName);
                // Records the tapped row in the adapter, then redraws both lists so the left row
                // and the right contents match.
                deptAdapter.setSelectedPosition(position);
                deptAdapter.notifyDataSetChanged();
                JSONObject dept = JsonUtils.getJsonObjectAt(deptArray, position);
                parentDeptCode = JsonUtils.getStringOrNull(dept, "deptCode");
                // Note the key spelling: top-level entries sit under "dataList", but each
                // department's children sit under "deptlist".
                subDeptArray = JsonUtils.getJsonArray(dept, "deptlist");
                subDeptAdapter.setDeptArray(subDeptArray);
                subDeptAdapter.notifyDataSetChanged();

            }
        }
    };

    //查找界面的监听事件
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String str = searchEditText.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                searchDoctors(str);
            } else {
                showToast("请输入医生名字!");
            }
        }
    };

    /**
     * Handles both requests. For the department list, code "0" with a data object caches it and
     * either auto-selects row 0 or redraws. For the search, code "0" with a data.list saves the
     * results and opens the search screen. For either request, code "501" calls getCaptcha, and
     * any other code shows messageOut or a fixed retry message.
     */
    private PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String result, int resultCode) {
            JSONObject json = JsonUtils.parseJsonObject(result);
            if (resultCode == deptListRequestCode) {//代表获取科室列表
                if (json != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                        JSONObject data = JsonUtils.getJsonObject(json, "data");
                        if (data != null) {
                            // Saved before anything reads it, because later department taps load
                            // this same file instead of this in-memory object.
                            JsonCache.getInstance().saveJson(data, cacheFileName);
                            if (autoSelectFirst) {//如果已设置自动选择第一个科室，这显示自动选择第一个科室.
                                //与deptItemClickListener.onItemClick方法代码基本一致。
                                //特殊之处：此处选中值直接为“0”
                                JSONArray deptArray = JsonUtils.getJsonArray(data, "dataList");
                                // Repeats the department-click steps for position 0. The data
                                // comes from the fresh reply, not from the cache file.
                                deptAdapter.setCacheFileName(cacheFileName);
                                deptAdapter.setSelectedPosition(0);
                                deptAdapter.notifyDataSetChanged();
                                JSONObject dept = JsonUtils.getJsonObjectAt(deptArray, 0);
                                parentDeptCode = JsonUtils.getStringOrNull(dept, "deptCode");
                                subDeptArray = JsonUtils.getJsonArray(dept, "deptlist");
                                subDeptAdapter.setDeptArray(subDeptArray);
                                subDeptAdapter.notifyDataSetChanged();
                                // Cleared so the automatic selection happens only once. After
                                // that, replies only redraw the adapter.
                                autoSelectFirst = false;
                            } else {
                                deptAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Code "0" without a data object shows messageOut if there is one.
                            // Otherwise nothing is shown.
                            String errMsg = JsonUtils.getStringOrNull(json, "messageOut");
                            if (!TextUtils.isEmpty(errMsg)) {
                                alertMyDialog(errMsg);
                            }
                        }
                    } else {//jsonObject.code返回不为0
                        if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
                            //getcaptcha接口
                            getCaptcha();
                        } else {
                            String messageOut = JsonUtils.getStringOrNull(json, "messageOut");
                            if (StringUtils.isNotEmpty(messageOut)) {
                                alertMyDialog(messageOut);
                            } else {
                                // Fallback used when the server gives a non-zero, non-501 code
                                // without any messageOut.
                                alertMyDialog("网络不稳定，请稍后重试！");
                            }
                        }
                    }
                }
            }
            // 显示查询结果
            else if (resultCode == searchRequestCode) {
                String messageOut = JsonUtils.getStringOrNull(json, "messageOut");
                if (json != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                        JSONObject data = JsonUtils.getJsonObject(json, "data");
                        if (data != null) {
                            JSONArray list = JsonUtils.getJsonArray(data, "list");
                            // The whole data object is saved and the next screen opened only when
                            // it holds a list. A data object without a list gives no feedback at
                            // all.
                            if (list != null) {
                                AppDataStore.saveSearchDoc(data);
                                Intent intent = new Intent(DoctorIntroduceActivity.this, SearchSepcialDocActivity.class);
                                // The text is read from the field when the reply arrives, so edits
                                // made while waiting are what gets passed as "key".
                                intent.putExtra("key", searchEditText.getText().toString());
                                startActivity(intent);
                            }
                        } else {
                            if (StringUtils.isNotEmpty(messageOut)) {
                                alertMyDialog(messageOut);
                            }
                        }
                    } else {//jsonObject.code返回不为0
                        if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
                            //getcaptcha接口
                            getCaptcha();
                        } else if (StringUtils.isNotEmpty(messageOut)) {
                            alertMyDialog(messageOut);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                }
            }
            // Runs for every reply that reaches the callback, including a null parse or an unknown
            // request code, so the dialog always closes.
            progressHelper.dismiss();
        }
    };

    /**
     * Stops the requests on both managers and closes the dialog. A cancelled request then does not
     * reach this screen's result handling.
     */
    private LoadingDialog.CancelCallback progressCancelListener = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            cancelHelper.cancel();
            httpClient4.cancelPhs();
            progressHelper.dismiss();
        }
    };


    /**
     * Ends this activity when a dialog button using this listener is clicked.
     */
    private DialogInterface.OnClickListener finishClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            finish();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The dialog is dismissed before super.onDestroy, so it is not left attached to a window that
     * is being torn down.
     */
    @Override
    protected void onDestroy() {
        progressHelper.dismiss();
        super.onDestroy();
    }
}
