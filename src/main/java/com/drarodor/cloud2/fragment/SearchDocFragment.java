/*
 * Shows the doctors passed in through the fragment arguments under "data" as a list, or an
 * empty-state text. Tapping a doctor copies its department and doctor fields into AppSettings,
 * clears specialtyId and opens one of three screens chosen by AppConfig flags. A second path
 * queries one doctor over the network: queryDoctor checks connectivity, shows a cancellable
 * loading dialog and starts the request. The response callback matches requestCode, shows server
 * messages on failure and dismisses the dialog. Cancelling the dialog cancels both request
 * managers.
 */
package com.drarodor.cloud2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.SearchDocAdapter;
import com.drarodor.cloud2.activity.bean.SearchDocInfo;
import com.drarodor.cloud2.activity.bean.SearchDocSchedulInfo;
import com.drarodor.cloud2.activity.medicalwisdom.DoctorSchemeAndMemoOf301;
import com.drarodor.cloud2.activity.medicalwisdom.YuyueNoticeActivity;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.SignedRequestManager;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.helper.ActivityNavigator;
import com.drarodor.cloud2.helper.GsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDocFragment extends Fragment {
    private ListView docList;
    private SearchDocAdapter docAdapter;
    private List<SearchDocInfo> docs;
    private TextView noDataView;

    /**
     * Shared by queryDoctor, which shows it, the cancel listener and the response callback, which
     * both dismiss it.
     */
    private LoadingDialog progressDialogHelper = new LoadingDialog();
    protected SignedRequestManager signedRequestManager = new SignedRequestManager();
    protected RequestManager apiRequester = new RequestManager();
    /**
     * Sent with the request and compared in onResult; a result with any other code is skipped
     * apart from dismissing the dialog.
     */
    private int requestCode = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_doc, container, false);
        initViews(view);

        return view;
    }

    /**
     * 初始化数据
     *
     * @param view
     */
    private void initViews(View view) {
        docList = (ListView) view.findViewById(R.id.doc_list);
        noDataView = (TextView) view.findViewById(R.id.tv_nodata);
        Bundle arguments = getArguments();
        if (arguments != null) {
            docs = (List<SearchDocInfo>) arguments.getSerializable("data");
        }
        if (docs == null || docs.size() == 0) {
            showEmptyMessage("未查询到相关医生信息");
        } else {
            showList();
            docAdapter = new SearchDocAdapter(getActivity(), docs);
            docList.setAdapter(docAdapter);
            // The listener is attached only when the list has rows.
            docList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (docs != null) {
                        // The position indexes docs directly, so the adapter must show this list
                        // in the same order.
                        SearchDocInfo info = docs.get(position);
                        if (info != null) {
                            openDoctorDetail(info);
                        }
                    }
                }
            });
        }

    }

    private void showList(){
        docList.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    private void showEmptyMessage(String tips){
        docList.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(tips)){
            noDataView.setText(tips);
        }
    }

//=============请求医生信息接口===========

    private void queryDoctor(String docid){
        // When offline only a toast is shown; no dialog appears and no request starts.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), this.getString(R.string.no_network), Toast.LENGTH_SHORT)
                    .show();
        }else{
            JSONObject data = new JSONObject();
            try {
                // A missing sysCode is sent as the empty-string default, as is a missing token
                // below.
                data.put("sysCode", AppSettings.getString("sysCode",""));
                data.put("docId",docid);
                // 显示Loading提示框
                progressDialogHelper.showWithCallback(getActivity(), "正在查询中...",progressCancelListener);
                // 调用接口
                apiRequester.startPhs("100741", data.toString(),
                        AppSettings.getString("token",""), responseCallback, requestCode);
            }catch (JSONException e){
                // Both put calls come before the dialog and the request, so if either throws,
                // neither the dialog nor the request starts.
                e.printStackTrace();
            }
        }
    }
    /** 进度提示框取消监听器 */
    private LoadingDialog.CancelCallback progressCancelListener = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            // Cancels any request in either manager, then closes the dialog.
            signedRequestManager.cancel();
            apiRequester.cancelPhs();
            progressDialogHelper.dismiss();
        }
    };

    private PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String result, int requestCode) {
            // 解析JSON
            JSONObject jsonObject = JsonUtils.parseJsonObject(result);
            // An unparseable result gives a null object, which skips all handling just like a
            // foreign request code; the dialog is still dismissed at the end.
            if (requestCode == SearchDocFragment.this.requestCode && jsonObject != null) {
                // 获取返回JSON
                String code = JsonUtils.getStringOrNull(jsonObject, "code");
                // code为0说明返回了数据
                if ("0".equals(code)) {
                    JSONObject responseDataJSON = JsonUtils.getJsonObject(jsonObject,
                            "data");
                    // A "0" code with a data object is parsed into SearchDocSchedulInfo. Without a
                    // data object, only a toast with messageOut is shown and the list state is
                    // left unchanged.
                    if (responseDataJSON != null) {
                        SearchDocSchedulInfo schedulInfo = (SearchDocSchedulInfo) GsonUtil.fromJson(responseDataJSON.toString(),SearchDocSchedulInfo.class);
                    }else {
                        String messageOut = JsonUtils.getStringOrNull(jsonObject, "messageOut");
                        if (!TextUtils.isEmpty(messageOut)) {
                            showToast(messageOut);
                        }
                    }
                } else {
                    // 不为0则返回错误信息
                    String messageOut = JsonUtils.getStringOrNull(jsonObject,
                            "messageOut");
                    // On a non-"0" code the message appears as a toast and also replaces the list
                    // as empty-state text. For example, code "1" with messageOut "x" gives a toast
                    // "x", hides the list and shows "x". With no messageOut, a fixed failure text
                    // is shown and there is no toast.
                    if (StringUtils.isNotEmpty(messageOut)) {
                        showToast(messageOut);
                        showEmptyMessage(messageOut);
                    } else {
                        showEmptyMessage("请求失败");
                    }

                }
            }
            // 关闭Loading提示框
            progressDialogHelper.dismiss();
        }
    };

    private void openDoctorDetail(SearchDocInfo doc) {
        if (doc == null) {
            return;
        }
        // Clears any specialtyId stored earlier, such as by a department pick, so the next screen
        // sees an empty one.
        AppSettings.setString("specialtyId","");
        AppSettings.setString("deptid", doc.getDeptid());
        AppSettings.setString("departName", doc.getDeptname());
        AppSettings.setString("doctorname", doc.getDocname());
        AppSettings.setString("doctorTitle", doc.getTitle());
        AppSettings.setString("doctor_sex", doc.getDocsex());
        // Two different ids are stored: the platform id under "docId" and getDocid under
        // "HOS_DOCID".
        AppSettings.setString("docId", doc.getPlatDocId());
        AppSettings.setString("HOS_DOCID",doc.getDocid());

        // In this branch docPhoto is put even when it is null or empty; the other branch adds it
        // only when it is non-empty.
        if (AppConfig.isYuyueNoticeEnabled()){
            Intent intent = new Intent(getActivity(), YuyueNoticeActivity.class);
            intent.putExtra("fromWhere", "searchDocAndDept");
            intent.putExtra("docPhoto",doc.getDocPhoto());
            startActivity(intent);
        }else{
            Intent intent = new Intent();
            intent.putExtra("fromWhere", "searchDocAndDept");
            String docPhoto = doc.getDocPhoto();
            if (!TextUtils.isEmpty(docPhoto)){
                intent.putExtra("docPhoto",docPhoto);
            }
            Class cls;
            // Without the notice screen, the target is either DoctorSchemeAndMemoOf301 or the
            // class returned by ActivityNavigator.getDefaultActivityClass.
            if (AppConfig.useDoctorSchemeAndMemo()){
                cls = DoctorSchemeAndMemoOf301.class;
            }else {
                cls = ActivityNavigator.getDefaultActivityClass();
            }
            intent.setClass(getContext(),cls);
            startActivity(intent);
        }
    }

    private void showToast(String message){
        // Null or empty messages are dropped, so callers can pass a server field without checking
        // it first.
        if (TextUtils.isEmpty(message)){
            return;
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

}
