/*
 * Shows one MDT team, titled with the deptName extra, as a single list made of an intro row,
 * leader rows and member rows. onCreate finds the views, then initData attaches the adapter to
 * memberList and calls requestDeptInfo with the deptId extra. responseListener parses the reply
 * into an MdtInfo. buildMemberList flattens it, and showDeptInfo refills memberList in place and
 * notifies the adapter.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.MdtInfo;
import com.drarodor.cloud2.activity.bean.MdtMemInfo;
import com.drarodor.cloud2.adapter.MdtMemberAdapter;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MdtDeptInfoActivity extends BaseActivity {

    private RecyclerView memberRecyclerView;
    private TextView emptyView;
    /**
     * The same list object is handed to memberAdapter in initData. It is cleared and refilled,
     * never replaced.
     */
    private List<MdtMemInfo> memberList;
    private MdtMemberAdapter memberAdapter;
    private String deptName;
    /**
     * Tags the team query so responseListener can tell its reply apart.
     */
    private static final int REQUEST_DEPT_INFO = 1;
    private MdtInfo deptInfo;
    private final LoadingDialog loadingDialog = new LoadingDialog();
    protected RequestManager apiClient = new RequestManager();
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_mdt_dept_info);
        // The views must be found before initData attaches the adapter to the
        // RecyclerView.
        initViews();
        initData();
        getLocalIpv4Address();
        // deptName is set inside initData, so the title is set after that call.
        setTitle(deptName);
    }

    private void initViews() {
        memberRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyView = (TextView) findViewById(R.id.tv_nodata);
    }


    /**
     * Hides the list and shows the empty view. The text changes only for a non-empty name, so
     * showEmpty("") keeps the view's current text.
     */
    private void showEmpty(String name) {
        emptyView.setVisibility(View.VISIBLE);
        memberRecyclerView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(name)) {
            emptyView.setText(name);
        }
    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        memberRecyclerView.setVisibility(View.VISIBLE);
    }

    private void initData() {
        memberList = new ArrayList<MdtMemInfo>();
        memberAdapter = new MdtMemberAdapter(memberList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        memberRecyclerView.setLayoutManager(layoutManager);
        memberRecyclerView.setAdapter(memberAdapter);
        String deptId = getIntent().getStringExtra("deptId");
        deptName = getIntent().getStringExtra("deptName");
        requestDeptInfo(deptId);
    }

    /**
     * A non-empty result replaces all previous rows. An empty result shows the empty view but
     * leaves the old rows in memberList.
     */
    private void showDeptInfo(MdtInfo deptInfo) {
        List<MdtMemInfo> list = buildMemberList(deptInfo);
        if (list == null || list.size() == 0) {
            showEmpty("");
        } else {
            memberList.clear();
            memberList.addAll(list);
            memberAdapter.notifyDataSetChanged();
            showList();
        }
    }

    /**
     * Flattens the team into rows in a fixed order: an intro row of type 1, then the leaders, then
     * the members. Only the first row of each group gets a title. Every leader row gets flag "0"
     * and every member row gets flag "1". These rows are the parsed objects themselves, changed in
     * place, and keep whatever type they were parsed with. A null or empty group gets one
     * placeholder row of type 2 or 3. For example, two leaders and no members give 1 + 2 + 1 = 4
     * rows, and null data gives an empty list.
     */
    private List<MdtMemInfo> buildMemberList(MdtInfo data) {
        List<MdtMemInfo> list = new ArrayList<MdtMemInfo>();
        if (data != null) {
            MdtMemInfo mdtInfo = new MdtMemInfo();
            mdtInfo.setTeamIntr(data.getTeamIntr());
            mdtInfo.setMdtInfoType(1);
            mdtInfo.setItemTitle("小组介绍");
            list.add(mdtInfo);

            List<MdtMemInfo> leaderList = data.getLeaderList();
            if (leaderList != null && leaderList.size() != 0) {
                leaderList.get(0).setItemTitle("组长");
                for (MdtMemInfo dInfo:leaderList) {
                    dInfo.setLeaderMdtFlag("0");
                }

                list.addAll(leaderList);
            } else {
                MdtMemInfo leaderInfo = new MdtMemInfo();
                leaderInfo.setItemTitle("组长");
                leaderInfo.setMdtInfoType(2);
                list.add(leaderInfo);
            }
            List<MdtMemInfo> teamList = data.getDocList();
            if (teamList != null && teamList.size() != 0) {
                teamList.get(0).setItemTitle("组员");
                for (MdtMemInfo dInfo:teamList) {
                    dInfo.setLeaderMdtFlag("1");
                }
                list.addAll(teamList);
            } else {
                MdtMemInfo teamInfo = new MdtMemInfo();
                teamInfo.setItemTitle("组员");
                teamInfo.setMdtInfoType(3);
                list.add(teamInfo);
            }

        }
        return list;
    }

    private void requestDeptInfo(String deptId) {
        // With no deptId, no request is sent, no dialog appears and the empty view stays
        // untouched.
        if (TextUtils.isEmpty(deptId)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            JSONObject requestObj = new JSONObject();
            try {
                requestObj.put("hosDeptId", deptId);
                // The dialog opens before the request starts, and responseListener closes it after
                // every reply.
                loadingDialog.showWithCallback(MdtDeptInfoActivity.this, "获取数据中...", dialogCancelListener);
                apiClient.startPhs("100513", requestObj.toString(), AppSettings.getString("token", ""), responseListener, REQUEST_DEPT_INFO);
            } catch (JSONException e) {
                LogUtils.logVerbose("获取数据失败" + e.getMessage());
            }

        }
    }
    /**
     * Runs when the user cancels the loading dialog: calls httpClient.cancelPhs, then dismisses
     * the dialog.
     */
    private final LoadingDialog.CancelCallback dialogCancelListener = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            httpClient.cancelPhs();
            loadingDialog.dismiss();
        }
    };
    /**
     * Code "0" with a data object is parsed with fastjson into MdtInfo and shown. "501" calls
     * getCaptcha, and any other code shows messageOut. A "0" reply without data changes nothing.
     * The dialog is dismissed last, after any handling, whatever the request code.
     */
    private final PhsRequestTask.PhsResultCallback responseListener = new PhsRequestTask.PhsResultCallback() {

        @Override
        public void onResult(String response, int requestCode) {
            JSONObject result = JsonUtils.parseJsonObject(response);

            if (requestCode == REQUEST_DEPT_INFO) {
                if ("0".equals(JsonUtils.getStringOrNull(result, "code"))) {
                    JSONObject dataObj = JsonUtils.getJsonObject(result, "data");
                    if (dataObj != null) {
                        deptInfo = JSON.parseObject(dataObj.toString(), MdtInfo.class);
                        showDeptInfo(deptInfo);
                    }
                } else if ("501".equals(JsonUtils.getStringOrNull(result, "code"))) {
                    getCaptcha();
                } else {
                    alertMyDialog(JsonUtils.getStringOrNull(result, "messageOut"));
                }
            }
            loadingDialog.dismiss();
        }
    };




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getLocalIpv4Address() {
    }

}
