/*
 * Lists follow-up records for the signed-in person, grouped by patient. onCreate binds the views,
 * attaches an adapter to the records list, sets the click handler and requests the data.
 * toRecordItems flattens the response into one list, with each patient's name row followed by that
 * patient's records. showRecords then refills records and notifies the adapter, or shows the empty
 * text. Tapping a row that has a questionnaire title opens QuestionActivity with that row's URL
 * and title.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.bean.FamdocRecordBean;
import com.drarodor.cloud2.activity.familydoctor.bean.RecordItem;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随访记录
 */

public class FamdocRecordListActivity extends BaseActivity {
    private ListView recordListView;
    private RecordAdapter adapter;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<RecordItem> records;
    private final LoadingDialog loadingDialog = new LoadingDialog();
    protected RequestManager requestManager = new RequestManager();
    private TextView emptyText;
    /**
     * Tag for the records request; recordResponseListener ignores results with any other value.
     */
    private static final int REQUEST_CODE_RECORDS = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famdoc_record_list);
        // Binds views. It must run first, because the calls after it
        // use recordListView and emptyText.
        bindViews();
        setTitle("随访记录");
        initAdapter();
        setupItemClick();
        loadRecords();
    }

    private void bindViews(){
        recordListView = (ListView) findViewById(R.id.record_listview);
        emptyText = (TextView) findViewById(R.id.tv_nodata);
    }

    private void showEmpty(){
        emptyText.setVisibility(View.VISIBLE);
        recordListView.setVisibility(View.GONE);
    }

    private void showList(){
        emptyText.setVisibility(View.GONE);
        recordListView.setVisibility(View.VISIBLE);
    }


    private void initAdapter(){
        records = new ArrayList<>();
        adapter = new RecordAdapter(this,records);
        recordListView.setAdapter(adapter);
    }

    private void setupItemClick(){
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows with a non-empty questionnaire title open QuestionActivity; tapping
                // any other row does nothing.
                if(records != null && records.size() != 0){
                    RecordItem item = records.get(position);
                    String qusUrl = item.getUrl();
                    if(!TextUtils.isEmpty(item.getQuestionnaireTitle())){
                        Intent intent = new Intent(FamdocRecordListActivity.this, QuestionActivity.class);
                        intent.putExtra("url", qusUrl);
                        intent.putExtra("title", item.getQuestionnaireTitle());
                        startActivity(intent);
                    }

                }
            }
        });
    }


    /**
     * Requests records by sysCode and the stored id card number. With no network it only shows a
     * toast, and the list stays as it is.
     */
    private void loadRecords(){
        //联网获取信息
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        }else{
            JSONObject body = new JSONObject();
            try {
                body.put("sysCode", AppSettings.getString("sysCode", ""));
                body.put("idCard", AppSettings.getString("idcard", ""));
                requestManager.startPhs("120322", body.toString(), AppSettings.getString("token", ""), recordResponseListener, REQUEST_CODE_RECORDS);
            } catch (JSONException e) {
                LogUtils.logVerbose("获取数据失败" + e.getMessage());
            }
        }
    }

    /**
     * Code "0" with a data array parses it into FamdocRecordBean objects and shows the flattened
     * rows; a missing array shows the empty text. Code "501" calls the inherited getCaptcha, and
     * any other code shows "messageOut" in a dialog.
     */
    private final PhsRequestTask.PhsResultCallback recordResponseListener = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String jsonObject, int requestCode) {
            final JSONObject result = JsonUtils.parseJsonObject(jsonObject);
            if (requestCode == REQUEST_CODE_RECORDS) {
                if ("0".equals(JsonUtils.getStringOrNull(result, "code"))) {
                    JSONArray array = JsonUtils.getJsonArray(result, "data");
                    if(array != null){
                        List<FamdocRecordBean> beans = JSON.parseArray(array.toString(), FamdocRecordBean.class);
                        List<RecordItem> list = toRecordItems(beans);
                        showRecords(list);
                    }else{
                        showEmpty();
                    }
                }else if("501".equals(JsonUtils.getStringOrNull(result, "code"))){
                    getCaptcha();
                }
                else {
                    alertMyDialog(JsonUtils.getStringOrNull(result, "messageOut"));
                }
            }
        }
    };
    /**
     * Flattens per-patient beans into display rows. Example: patient A with records a1 and a2, and
     * patient B with none, give [A, a1, a2, B]. A and B are new rows holding only the name, and a1
     * and a2 get the name written onto them. Null or empty input returns null, which showRecords
     * treats as empty.
     */
    private List<RecordItem> toRecordItems(List<FamdocRecordBean> list){
        if(list == null || list.size() == 0){return null;}//如果没数据则返回空null
        List<RecordItem> result = new ArrayList<>();
        String name = "";
        for(FamdocRecordBean item:list){
            name = item.getPatientName();
            RecordItem recordItem = new RecordItem();
            recordItem.setPatientName(name);
            result.add(recordItem);
            List<RecordItem> recordList = item.getRecordList();
            if(recordList == null || recordList.size() == 0){
                continue;
            }
            for(RecordItem record:recordList){
                record.setPatientName(name);
                result.add(record);
            }
        }
        return result;
    }

    /**
     * Null or empty items switch to the empty text and leave the old rows in records as they were.
     */
    private void showRecords(List<RecordItem> items){
        if(items == null || items.size() == 0){
            showEmpty();
            return;
        }
        showList();
        records.clear();
        records.addAll(items);
        adapter.notifyDataSetChanged();
    }

    private final LoadingDialog.CancelCallback dialogCancelListener = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            httpClient.cancelPhs();
            loadingDialog.dismiss();
        }
    };
}
