/*
 * Lets the user find a department by typing part of its name, then sends the chosen department
 * onward. On creation it flattens the second-level departments from the shared DeptInfoOf301Hodler
 * list into deptList. It also loads past search terms from the comma-separated "search_dept_txt"
 * setting into historyItems, newest first. Each edit switches between the history list and the
 * result list and reruns searchDepts, which fills resultAdapter. A tap on a result saves the typed
 * term to history and stores the department name and code in AppSettings. It then returns
 * RESULT_OK, opens YuyueNoticeActivity or starts the navigator's intent.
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
import com.drarodor.cloud2.adapter.DeptInfoAdapter;
import com.drarodor.cloud2.adapter.TextListAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.DeptInfoOf301;
import com.drarodor.cloud2.activity.bean.DeptInfoOf301Hodler;
import com.drarodor.cloud2.activity.bean.OneLevelDeptInfoOf301;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.helper.ActivityNavigator;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class Search301DepartActivity extends BaseActivity {

    private ListView resultList;
    private Button backButton;
    private EditText searchInput;
    /**
     * Trimmed search text, rewritten by searchDepts and onResume; the result click handler reads
     * its own local copy instead of this field.
     */
    private String keyword;

    /**
     * Created in onCreate but attached to resultList only by the first search that finds a match.
     */
    private DeptInfoAdapter resultAdapter;
    /**
     * Flat list of second-level departments filled by flattenDepts; searchDepts scans all of it on
     * each call.
     */
    private ArrayList<DeptInfoOf301> deptList;
    /**
     * Built once when the instance is created from the current "hosId" setting. flattenDepts in
     * this class does not read it.
     */
    private final String departCacheFile = "departs" + AppSettings.getString("hosId", null) + ".dat";
    /**
     * Set from the tapped result just before it is written to the "departName" and "deptid"
     * settings.
     */
    private String deptName;  //保存查询所得到的科室id和科室name
    private String deptCode;  //保存查询所得到的科室id和科室name

    /**
     * Only the value "visitCenterDetail" is checked when a result is tapped; null or any other
     * value falls through to the other routes.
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

        // The history widgets are fields declared after onCreate; they must be looked up here
        // before the adapter and listeners below use them.
        historyList = (ListView) findViewById(R.id.lv_histry_list);
        historyContainer = findViewById(R.id.rl_lay);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        resultAdapter = new DeptInfoAdapter(this);

        // historyItems is still empty here; it is filled from settings further down, and the
        // adapter is then told to refresh.
        historyAdapter = new TextListAdapter(this, historyItems);
        historyList.setAdapter(historyAdapter);

        // flattenDepts also assigns deptList itself, so this assignment stores the same list it
        // just built.
        deptList = flattenDepts();
        //监听编辑框的输入事件
        searchInput.addTextChangedListener(new SearchTextWatcher(searchInput));
        resultList.setOnItemClickListener(resultClickListener);

        String departSuggestion = AppSettings.getString("search_dept_txt", null);

        if (!TextUtils.isEmpty(departSuggestion)) {
            // Stored history is oldest first because saveSearchHistory appends new terms at the
            // end; "内科,外科" gives ["内科","外科"], reversed below so "外科" is listed first.
            String[] departs = departSuggestion.split(",");
            if (departs != null && departs.length > 0) {
                for (String departName : departs) {
                    historyItems.add(departName);
                }
            }

            if (historyItems != null && !historyItems.isEmpty()) {
                Collections.reverse(historyItems);
                historyList.setVisibility(View.VISIBLE);

                // Added after the reverse, so the clear label is the last row;
                // historyClickListener recognises it by its text.
                historyAdapter.getItems().add(clearHistoryLabel);
                historyAdapter.notifyDataSetChanged();
            }
        }
        // Tapping the area around the lists closes the screen, just as the back button does.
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
     * Rows are told apart by the view tag, not the position. The clear label wipes both the stored
     * setting and the in-memory terms. Any other tag is put into the search box and searched at
     * once. A row with an empty tag does nothing.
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
                    // below runs.
                    searchInput.setText((String) tag);
                    searchDepts();
                    historyList.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Concatenates the deptlist of each non-null first-level entry, in order, into a new list that
     * also replaces the deptList field. A null or empty source gives an empty list, and an entry
     * whose deptlist is null adds nothing. For example, entries holding 3 and 2 departments give 5
     * items.
     */
    public ArrayList<DeptInfoOf301> flattenDepts() {
        deptList = new ArrayList<>();

        ArrayList<OneLevelDeptInfoOf301> oneLevelDeptInfoOf301ArrayList = DeptInfoOf301Hodler.getInstance().getDeptInfoOf301();
        if (oneLevelDeptInfoOf301ArrayList == null || oneLevelDeptInfoOf301ArrayList.size() == 0) {
            return deptList;
        }
        for(OneLevelDeptInfoOf301 oneLevelDeptInfoOf301 : oneLevelDeptInfoOf301ArrayList){
            if (oneLevelDeptInfoOf301 == null) {
                continue;
            }
            if(oneLevelDeptInfoOf301.getDeptlist() != null){
                deptList.addAll(oneLevelDeptInfoOf301.getDeptlist());
            }
        }
        return deptList;
    }

    /**
     * Keeps departments whose name contains the trimmed text, matched case-sensitively; "内"
     * matches both "心内科" and "内分泌科". Empty text or a null deptList does nothing. No match only
     * shows a toast. In both cases the previous results stay on screen.
     */
    public void searchDepts() {
        keyword = searchInput.getText().toString().trim();

        if (!"".equals(keyword) && deptList != null) {
            ArrayList<DeptInfoOf301> resultDeptList = new ArrayList<>();

            // 用关键字匹配科室名称
            for(DeptInfoOf301 deptInfo : deptList){
                if (deptInfo.getDeptName().contains(keyword.trim())) {
                    resultDeptList.add(deptInfo);
                }
            }

            if (resultDeptList.size() > 0) {
                // The adapter is attached only here, so resultList stays empty until some search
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
            // The text must be read before the next line clears it. setText(null) also fires the
            // text watcher, and the history term would be lost if read afterwards.
            String keyword = searchInput.getText().toString().trim();
            searchInput.setText(null);

            // Indexes the adapter's data, which is the latest result list set by
            // searchDepts.
            DeptInfoOf301 mDeptInfo = (DeptInfoOf301) resultAdapter.getData().get(position);

            deptName = mDeptInfo.getDeptName();
            deptCode = mDeptInfo.getDeptCode();
            // The history entry is the typed search text, not the chosen department's name.
            saveSearchHistory(keyword);

            // Written before any route is chosen, so each branch below leaves these settings
            // updated.
            AppSettings.setString("departName", deptName);
            AppSettings.setString("deptid", deptCode);

            // Routes in order: a "visitCenterDetail" caller gets RESULT_OK back; otherwise yuyue
            // mode opens YuyueNoticeActivity; otherwise the navigator's intent is started with
            // extras picked from the "sign" setting.
            if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("visitCenterDetail")) {
                setResult(RESULT_OK);
                finish();
            } else if (AppConfig.isYuyueMode()) {
                Intent intent = new Intent(Search301DepartActivity.this, YuyueNoticeActivity.class);
                intent.putExtra("fromWhere", "area");
                startActivity(intent);
                finish();
            } else {
                String sign = AppSettings.getString("sign", null);

                // With an empty name or code, nothing is started and the screen stays open,
                // although the settings above are already written.
                if (!TextUtils.isEmpty(deptName) && !TextUtils.isEmpty(deptCode)) {
                    Intent intent = ActivityNavigator.createIntent(Search301DepartActivity.this);
                    // Appointment registration maps to 100701, day registration and elastic clinic
                    // both to 100703, and realtime registration to 100705; the APPOINMENT type
                    // adds a "syscode" extra rather than "functionCode".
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

        // Keeps the stored string and historyItems in step without duplicating terms in the
        // string. A stored term is only moved to the front of historyItems, while a new term is
        // appended to the string and inserted at the front. With "内科,外科" stored, "外科" moves to the
        // front, and "儿科" makes the string "内科,外科,儿科".
        private void saveSearchHistory(String keyword) {
            if (TextUtils.isEmpty(keyword)) {
                return;
            }

            String departHistoryStr = AppSettings.getString("search_dept_txt", null);
            // Starts true so an empty history treats the term as new; an exact match sets it false
            // and breaks, so the else branch never resets a match.
            boolean isKeyExsit = true;

            if (!TextUtils.isEmpty(departHistoryStr)) {
                String[] departHistory = departHistoryStr.split(",");
                if (departHistory != null && departHistory.length > 0) {
                    for (String departName : departHistory) {
                        if (departName.equals(keyword)) {
                            isKeyExsit = false;
                            for (String s : historyItems) {
                                if (s.equals(keyword)) {
                                    // The loop breaks right after removing, so the for-each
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
                // Null means nothing is stored yet, so the term becomes the whole string;
                // otherwise it is joined on with a comma.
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
     * On every edit, checks the CharSequence captured in beforeTextChanged. If it is empty,
     * history is shown when there are saved terms. Otherwise results are shown and searchDepts
     * reruns on the box's current text. The searchInput field is the same EditText that onCreate
     * passes in.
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
     * code 54 closes it without setting a result. Request code 18, and any other request code,
     * leaves it open.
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
