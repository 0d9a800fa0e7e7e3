/*
 * Lets the user find a department by name, initials or full pinyin and sends the chosen one
 * onward. On creation it parses the cached department JSON named by departCacheFile into a flat
 * DepartmentInfo list. Each second-level department carries its first-level standard code. Past
 * search terms come from the comma-separated "search_dept_txt" setting, newest first. Each edit
 * toggles between history and results and reruns searchDepts. A tapped result either opens
 * MDTNoticeActivity, or saves the typed term, writes name, codes and, in specialty mode, the
 * specialty id to AppSettings. It then returns RESULT_OK, opens YuyueNoticeActivity or starts the
 * navigator's intent.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.DepartmentAdapter;
import com.drarodor.cloud2.adapter.TextListAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.DepartmentInfo;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.helper.ActivityNavigator;
import com.drarodor.cloud2.helper.JsonCache;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchDepartActivity extends BaseActivity {

    private ListView resultList;
    private Button backButton;
    private EditText searchInput;
    /**
     * Trimmed search text, rewritten by searchDepts and onResume; the result click handler reads
     * its own local copy instead.
     */
    private String keyword;

    /**
     * Created in onCreate but attached to resultList only once a search finds at least one match.
     */
    private DepartmentAdapter resultAdapter;
    /**
     * Flat list built by readCachedDepts; searchDepts scans all of it on each call.
     */
    private ArrayList<DepartmentInfo> deptList;
    /**
     * Built when the instance is created, from the "hosId" setting at that moment; readCachedDepts
     * reads this file name, so a different hospital is only seen by a new instance.
     */
    private final String departCacheFile = "departs" + AppSettings.getString("hosId", null) + ".dat";
    private String deptName;  //保存查询所得到的科室name
    private String deptHisCode;  //保存查询所得到的科室id
    /**
     * Comes from the enclosing first-level entry, not the department itself, and is written to the
     * "parentDeptid" setting.
     */
    private String deptStandardCode;  //保存查询所得到的一级科室标准码

    /**
     * Only "visitCenterDetail" is checked when a result is tapped; null or any other value falls
     * through to the other routes.
     */
    private String fromWhere;//从哪里进来


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_depart);

        fromWhere = getIntent().getStringExtra("fromWhere");
        backButton = (Button) findViewById(R.id.iv_backtitle);
        searchInput = (EditText) findViewById(R.id.search_input);
        resultList = (ListView) findViewById(R.id.list);

        // These history fields are declared after onCreate and must be looked up here before the
        // adapter and listeners below use them.
        historyList = (ListView) findViewById(R.id.lv_histry_list);
        historyContainer = findViewById(R.id.rl_lay);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        resultAdapter = new DepartmentAdapter(this);

        // historyItems is still empty here; it is filled from settings below, and the adapter is
        // then told to refresh.
        historyAdapter = new TextListAdapter(this, historyItems);
        historyList.setAdapter(historyAdapter);

        // The cache is read once per creation; a cache written later is only seen when the screen
        // is created again.
        deptList = readCachedDepts();
        //监听编辑框的输入事件
        searchInput.addTextChangedListener(new SearchTextWatcher(searchInput));
        resultList.setOnItemClickListener(resultClickListener);

        String departSuggestion = AppSettings.getString("search_dept_txt", null);

        if (!TextUtils.isEmpty(departSuggestion)) {
            // The stored string is oldest first because saveSearchHistory appends at the end;
            // "内科,外科" is reversed below so "外科" is listed first.
            String[] departs = departSuggestion.split(",");
            if (departs != null && departs.length > 0) {
                for (String departName : departs) {
                    historyItems.add(departName);
                }
            }

            if (historyItems != null && !historyItems.isEmpty()) {
                Collections.reverse(historyItems);
                historyList.setVisibility(View.VISIBLE);

                // Added after the reverse, so the clear label is always the last row;
                // historyClickListener matches it by its text.
                historyAdapter.getItems().add(clearHistoryLabel);
                historyAdapter.notifyDataSetChanged();
            }
        }
        // Tapping the surrounding area closes the screen, just as the back button does.
        historyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        historyList.setOnItemClickListener(historyClickListener);
        showKeyboard();
    }

    /**
     * Search terms shown in the history list, newest first; saveSearchHistory inserts at index 0
     * and the clear row empties it.
     */
    ArrayList<String> historyItems = new ArrayList<String>();
    private View historyContainer = null;
    private TextListAdapter historyAdapter = null;
    private ListView historyList = null;
    private final String clearHistoryLabel = "清空搜索历史";
    /**
     * Rows are told apart by the view tag, not the position. The clear label wipes the stored
     * setting and the in-memory terms. Any other tag is typed into the box and searched straight
     * away. A row with an empty tag is ignored.
     */
    private final AdapterView.OnItemClickListener historyClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int arg2,
                                long arg3) {
            Object tag = view.getTag();
            if (!TextUtils.isEmpty((String) tag)) {
                if (tag.equals(clearHistoryLabel)) {
                    AppSettings.setString("search_dept_txt", null);
                    historyItems.clear();
                    historyAdapter.notifyDataSetChanged();
                } else {
                    // setText also triggers SearchTextWatcher before the explicit searchDepts call
                    // below.
                    searchInput.setText((String) tag);
                    searchDepts();
                    historyList.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Turns the cached JSON into a new flat list that also replaces the deptList field. "dataList"
     * holds first-level entries, each with a "deptCode" and a "deptlist" of departments. Each
     * department becomes one DepartmentInfo whose standard code is its parent's deptCode. For
     * example, {"dataList":[{"deptCode":"A","deptlist":[{"deptName":"心内科","deptId":"12"}]}]}
     * yields one item with name 心内科, his code 12 and standard code A.
     */
    public ArrayList<DepartmentInfo> readCachedDepts() {
        deptList = new ArrayList<DepartmentInfo>();
        //读取缓存的科室数据
        String departString = JsonCache.getInstance().readCache(departCacheFile);
        JSONArray departJson = JsonUtils.getJsonArray(departString, "dataList");
        // A missing cache, a missing "dataList" or an empty array all give an empty list, after
        // which every search shows the no-match toast.
        if (departJson == null || departJson.length() <= 0) {
            return deptList;
        }

        for (int i = 0; i < departJson.length(); i++) {
            JSONObject json = JsonUtils.getJsonObjectAt(departJson, i);
            //一级科室标准码
            String deptCode = JsonUtils.getStringOrNull(json, "deptCode");
            JSONArray deptArray = JsonUtils.getJsonArray(json, "deptlist");
            // A first-level entry without departments adds nothing to the list.
            if (deptArray == null || deptArray.length() <= 0) {
                continue;
            }
            for (int j = 0; j < deptArray.length(); j++) {
                JSONObject secondJson = JsonUtils.getJsonObjectAt(deptArray, j);
                // Null entries are skipped; any field missing from an entry stays null on the
                // DepartmentInfo.
                if (secondJson != null) {
                    DepartmentInfo deptInfo = new DepartmentInfo();
                    String department = JsonUtils.getStringOrNull(secondJson, "deptName");
                    String departId = JsonUtils.getStringOrNull(secondJson, "deptId");
                    String jpin = JsonUtils.getStringOrNull(secondJson, "jpin");
                    String qpin = JsonUtils.getStringOrNull(secondJson, "qpin");

                    deptInfo.setMdtFlag(JsonUtils.getStringOrNull(secondJson, "mdtFlag"));
                    deptInfo.setDeptName(department);
                    deptInfo.setDeptHisCode(departId);
                    deptInfo.setJpin(jpin);
                    deptInfo.setQpin(qpin);
                    deptInfo.setDeptStandardCode(deptCode);
                    deptList.add(deptInfo);
                }
            }
        }
        return deptList;
    }

    /**
     * Collects every department that matches the trimmed text on name, jpin or qpin. With name
     * "心内科" and jpin "xnk", both "内科" and "xn" find it. Empty text or a null deptList does
     * nothing. No match only shows a toast. Either way the previous results stay on screen.
     */
    public void searchDepts() {
        keyword = searchInput.getText().toString().trim();

        if (!"".equals(keyword) && deptList != null) {
            ArrayList<DepartmentInfo> resultDeptList = new ArrayList<DepartmentInfo>();

            // 用关键字匹配科室名称、简拼和全拼
            for(DepartmentInfo deptInfo : deptList){
                // The name match ignores case. The jpin and qpin matches are case-sensitive prefix
                // matches, so "nk" matches jpin "nkz" but not "NKZ". A null name never matches.
                if (
                        (deptInfo.getDeptName() != null && deptInfo.getDeptName().toLowerCase().contains(keyword.trim().toLowerCase()))
                                || (deptInfo.getJpin() != null && deptInfo.getJpin().startsWith(keyword.trim()))
                                || (deptInfo.getQpin() != null && deptInfo.getQpin().startsWith(keyword.trim()))
                ) {
                    resultDeptList.add(deptInfo);
                }
            }

            if (resultDeptList.size() > 0) {
                // The adapter is attached only here, so resultList stays empty until a search
                // first finds a match.
                resultAdapter.setData(resultDeptList);
                resultList.setAdapter(resultAdapter);
                resultAdapter.notifyDataSetChanged();
            } else {
                showToast("暂无匹配科室");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        keyword = searchInput.getText().toString().trim();

        if (TextUtils.isEmpty(keyword)) {
            if (historyItems != null && !historyItems.isEmpty()) {
                historyList.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);

                historyAdapter.notifyDataSetChanged();
            }
        } else {
            historyList.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);

            resultAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Focuses the search box and asks for the soft keyboard 100 ms later; the TimerTask runs once
     * on the Timer's own thread, not the main thread.
     */
    private void showKeyboard() {
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();

        // 延迟弹出软键盘
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(searchInput, 0);
                }
            }

        }, 100);
    }

    private final AdapterView.OnItemClickListener resultClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Must be read before the next line clears the box. setText(null) also fires the text
            // watcher, and the history term would be lost if read afterwards.
            String keyword = searchInput.getText().toString().trim();
            searchInput.setText(null);

            // position indexes the latest list that searchDepts passed to the adapter.
            DepartmentInfo mDeptInfo = (DepartmentInfo) resultAdapter.getData().get(position);
            deptName = mDeptInfo.getDeptName();
            deptHisCode = mDeptInfo.getDeptHisCode();
            deptStandardCode = mDeptInfo.getDeptStandardCode();

            // The MDT branch returns before history is saved or any setting is written. It does
            // not call finish(), so this screen stays underneath MDTNoticeActivity. By then the
            // search box has already been cleared.
            if ("0".equals(mDeptInfo.getMdtFlag()) && AppConfig.isSpecialtyMode()) {
                Intent intent = new Intent(SearchDepartActivity.this, MDTNoticeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("deptId", deptHisCode);
                bundle.putString("deptName", deptName);
                intent.putExtras(bundle); //传输科室id,name值
                startActivity(intent);
                return;
            }

            // The history entry is the typed search text, not the chosen department's name.
            saveSearchHistory(keyword);
            AppSettings.setString("departName", deptName);
            // specialtyId is updated only in specialty mode; outside it, the previous value is
            // left as it was.
            if (AppConfig.isSpecialtyMode()) {
                AppSettings.setString("specialtyId", deptHisCode);
            }
            AppSettings.setString("deptid", deptHisCode);
            // All settings are written before a route is chosen, so each branch below leaves them
            // updated.
            AppSettings.setString("parentDeptid", deptStandardCode);

            // Routes in order: a "visitCenterDetail" caller gets RESULT_OK back; otherwise yuyue
            // mode opens YuyueNoticeActivity; otherwise the navigator's intent is started with
            // extras chosen from "sign".
            if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("visitCenterDetail")) {
                setResult(RESULT_OK);
                finish();
            } else if(AppConfig.isYuyueMode()) {
                Intent intent = new Intent(SearchDepartActivity.this, YuyueNoticeActivity.class);
                intent.putExtra("fromWhere", "area");
                startActivity(intent);
                finish();
            } else{
                // An unset "sign" reads as empty, so no comparison below matches it. Only one
                // matching code ends up in the extras.
                String sign = AppSettings.getString("sign", "");

                // With an empty name or his code, nothing is started and the screen stays open,
                // even though the settings above are already written.
                if (!TextUtils.isEmpty(deptName) && !TextUtils.isEmpty(deptHisCode)) {
                    Intent intent = ActivityNavigator.createIntent(SearchDepartActivity.this);
                    // Appointment registration maps to 100701, day registration and elastic clinic
                    // both to 100703, and realtime registration to 100705; the APPOINMENT type
                    // adds "syscode" instead of "functionCode".
                    if (sign.equals(CloudConstants.RegistrationType.APPOINMENT_REGISTRATION.getCode())) {
                        intent.putExtra("functionCode", "100701");
                    }
                    if (sign.equals(CloudConstants.RegistrationType.DAY_REGISTRATION.getCode())) {
                        intent.putExtra("functionCode", "100703");
                    }
                    if (sign.equals(CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode())) {
                        intent.putExtra("functionCode", "100703");
                    }
                    if (sign.equals(CloudConstants.RegistrationType.REALTIME_REGISTRATION.getCode())) {
                        intent.putExtra("functionCode", "100705");
                    }
                    if (sign.equals(CloudConstants.RegistrationType.APPOINMENT.getCode())) {
                        intent.putExtra("syscode", "100716");
                    }
                    intent.putExtra("fromWhere", "area");
                    startActivity(intent);
                    finish();
                }
            }
        }

        // Keeps the stored string and historyItems in step without repeating terms in the string.
        // A term already stored is only moved to the front of historyItems. A new term is appended
        // to the string and inserted at the front. With "内科,外科" stored, "外科" moves to the front,
        // while "儿科" makes the string "内科,外科,儿科".
        private void saveSearchHistory(String keyword) {
            if (TextUtils.isEmpty(keyword)) {
                return;
            }

            String departHistoryStr = AppSettings.getString("search_dept_txt", null);
            // Starts true so an empty history treats the term as new; only an exact match sets it
            // false, and the loop breaks right then, so the else branch cannot reset it.
            boolean isKeyExsit = true;

            if (!TextUtils.isEmpty(departHistoryStr)) {
                String[] departHistory = departHistoryStr.split(",");
                if (departHistory != null && departHistory.length > 0) {
                    for (String departName : departHistory) {
                        if (departName.equals(keyword)) {
                            isKeyExsit = false;
                            for (String s : historyItems) {
                                if (s.equals(keyword)) {
                                    // The loop breaks immediately after removing, so the for-each
                                    // iterator is not advanced over the changed list.
                                    historyItems.remove(s);
                                    break;
                                }
                            }
                            historyItems.add(0, keyword);
                            break;
                        } else {
                            isKeyExsit = true;
                        }
                    }
                }
            }
            if (isKeyExsit) {
                // Null means no history yet, so the term becomes the whole string; otherwise it is
                // joined on with a comma.
                if (departHistoryStr != null) {
                    AppSettings.setString("search_dept_txt", departHistoryStr + "," + keyword);
                } else {
                    AppSettings.setString("search_dept_txt", keyword);
                }
                historyItems.add(0, keyword);
            }
        }
    };

    /**
     * On each edit, checks the CharSequence captured in beforeTextChanged. If it is empty, history
     * is shown when saved terms exist. Otherwise results are shown and searchDepts reruns against
     * the box's current text. Its searchInput field is the same EditText that onCreate passes in.
     */
    class SearchTextWatcher implements TextWatcher {

        private CharSequence lastText;
        private final EditText searchInput;

        public SearchTextWatcher(EditText searchInput) {
            this.searchInput = searchInput;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            // Keeps only the reference handed in; afterTextChanged reads its length.
            this.lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (lastText.length() == 0) {
                if (historyItems != null && !historyItems.isEmpty()) {
                    historyList.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                }
            } else if (lastText.length() > 0) {
                historyList.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);

                searchDepts();
            }
        }
    }

    /**
     * A result code of 1 is passed back to this screen's caller and closes the screen. Request
     * code 54 closes it without setting a result. Request code 18, and any other code, leaves it
     * open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            setResult(1);
            finish();
        } else if (requestCode != 18) {
            if (requestCode == 54) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
