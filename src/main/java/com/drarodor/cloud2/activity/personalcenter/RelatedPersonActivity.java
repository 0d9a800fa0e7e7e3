/*
 * Shows the logged-in user's own details and manages the related persons bound to that account,
 * within a per-account limit. Each onResume sends a list query. Every reply, whatever its kind,
 * goes through responseCallback, keyed by a type constant; it updates the bound and remaining
 * counts, stores the list JSON and rebuilds the adapter. Deletion starts from a long click or the
 * adapter's removePerson callback, and both record selectedPatientId before a confirm dialog whose
 * yes action sends the delete request. A successful delete triggers a fresh query, and the first
 * query reply also fetches relationship terms into a static list while it is still empty.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.RelativePersonManageAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.RelativePersonBean;
import com.drarodor.cloud2.activity.bean.TermBean;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.IdCardUtils;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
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
 * Manage related persons belonging to the logged in  user.
 */
public class RelatedPersonActivity extends BaseActivity implements RelativePersonManageAdapter.RelativeDeleteListener {

    /**
     * Request type tags passed to startPhs and handed back to onResult, which branches on them, so
     * each value must stay distinct.
     */
    private final static int TYPE_QUERY = 1;
    private final static int TYPE_DELETE = 2;
    private final static int TYPE_TERMS = 3;
    /**
     * Public and static, so it outlives this screen. Relationship terms are fetched only while it
     * is null or empty, and TYPE_TERMS replies append to it without clearing it first.
     */
    public static List<TermBean> terms = new ArrayList<TermBean>();
    private final LoadingDialog progressDialog = new LoadingDialog();
    protected RequestManager requestManager = new RequestManager();
    private ListView personListView;
    private Button addPersonButton;
    /**
     * Set just before the delete confirmation dialog is shown and read by confirmListener, so it
     * always names the person the dialog asked about.
     */
    private String selectedPatientId;
    private RelativePersonManageAdapter adapter;
    private TextView nameView;
    private TextView sexView;
    private TextView idCardView;
    private TextView phoneView;
    /**
     * How many more persons may still be bound. It stays 0 until the first query reply arrives, so
     * the add button shows the limit dialog until then.
     */
    private int remainingNum;
    /**
     * Limit read once in onCreate from settings, defaulting to 3 when nothing is stored.
     */
    private int cardLimitNum;
    private TextView personNumView;
    private RelativeLayout defaultPersonLayout;
    /**
     * Passed as the "no" action of the confirm dialog; declining sends nothing and leaves
     * selectedPatientId as it was.
     */
    private final View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
        }
    };
    private final View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Sends the delete for the id stored by the long click or by removePerson just before
            // the dialog opened.
            deletePerson(selectedPatientId);
        }
    };
    private final PhsRequestTask.ResultCallback responseCallback = new PhsRequestTask.ResultCallback() {
        @Override
        public void onResult(final String data, int type) {
            JSONObject json = JsonUtils.parseJsonObject(data);
            if (type == TYPE_QUERY) {
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    JSONObject replyData = JsonUtils.getJsonObject(json, "data");
                    // A missing or empty data object means nobody is bound: the whole limit
                    // remains and the list is cleared.
                    if (replyData == null || replyData.length() <= 0) {
                        remainingNum = cardLimitNum;
                        personNumView.setText(Html.fromHtml("已绑定<font color='#fe0202'>0</font>人|还可绑定<font color='#fe0202'>" + cardLimitNum + "</font>人"));
                        personListView.setAdapter(null);
                    } else {
                        if (replyData != null) {
                            JSONArray array = JsonUtils.getJsonArray(replyData, "relevantPatienList");
                            if (array != null) {
                                int currentNum = array.length();
                                // Example: a limit of 3 with 5 entries gives -2, which is clamped
                                // to 0 so the text never shows a negative count and the add button
                                // keeps refusing.
                                remainingNum = cardLimitNum - currentNum;
                                if (remainingNum < 0) {
                                    remainingNum = 0;
                                }
                                personNumView.setText(Html.fromHtml("已绑定<font color='#fe0202'>" + currentNum + "</font>人|还可绑定<font color='#fe0202'>" + remainingNum + "</font>人"));
                            }
                            // The reply is saved under reportListInfo before a new adapter is
                            // built; the adapter constructor receives only this activity, as
                            // context and as delete listener, not the list itself.
                            AppDataStore.saveTmpJson(replyData, "reportListInfo");
                            adapter = new RelativePersonManageAdapter(RelatedPersonActivity.this, RelatedPersonActivity.this);
                            adapter.notifyDataSetChanged();
                            personListView.setAdapter(adapter);
                        }
                    }
                    // Shown after any successful query, including the empty case.
                    setViewVisiableBySynchronization(defaultPersonLayout);
                    setViewVisiableBySynchronization(personNumView);
                } else {
                    String errMsgStr = JsonUtils.getStringOrNull(json, "messageOut");
                    if (StringUtils.isNotEmpty(errMsgStr)) {
                        DialogUtil.showInfoDialog(RelatedPersonActivity.this, "提示", errMsgStr,
                                "确定");
                    }
                }
                // Runs after every query reply, success or not, so even a failed query still
                // triggers the one-time terms load.
                if (terms == null || terms.size() == 0) {
                    requestRelationTerms();
                }
            }
            if (type == TYPE_DELETE) {
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    // Re-queries so the counts and the list reflect the deletion before the
                    // success message appears.
                    requestRelatedPersons();
                    alertMyDialog("删除成功");
                } else {
                    String errMsgStr = JsonUtils.getStringOrNull(json, "messageOut");
                    if (StringUtils.isNotEmpty(errMsgStr)) {
                        DialogUtil.showInfoDialog(RelatedPersonActivity.this, "提示", errMsgStr,
                                "确定");
                    }
                }
            }
            if (type == TYPE_TERMS) {
                if (json != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                        JSONObject rspData = JsonUtils.getJsonObject(json, "data");
                        if (rspData != null) {
                            JSONArray array = JsonUtils.getJsonArray(rspData, "terms");
                            if (array != null && array.length() > 0) {
                                int size = array.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject jsonObject = JsonUtils.getJsonObjectAt(array, i);
                                    TermBean term = new TermBean();
                                    term.setMeaning(JsonUtils.getStringOrNull(jsonObject, "meaning"));
                                    term.setCode(JsonUtils.getStringOrNull(jsonObject, "code"));
                                    // Each term object in the reply becomes a TermBean appended to
                                    // the shared list in reply order.
                                    terms.add(term);
                                }
                            }
                        }
                    } else if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
                        // A 501 code in the terms reply calls the inherited getCaptcha instead of
                        // storing terms.
                        getCaptcha();
                    }
                }
            }
            // Reached for every reply type, including failures, so the loading dialog opened by
            // the request is closed.
            progressDialog.dismiss();
        }
    };
    /**
     * Cancelling the loading dialog aborts pending requests through requestManager and then closes
     * the dialog.
     */
    private final LoadingDialog.CancelCallback dialogCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            requestManager.cancelPhs();
            progressDialog.dismiss();
        }
    };

    /**
     * Overridden to wire the title bar: the button with id iv_backtitle, kept in the inherited
     * rightButton, closes this screen.
     */
    @Override
    public void setTitle(final String title) {
        titleView = (TextView) findViewById(R.id.tv_titlebar);
        rightButton = (Button) findViewById(R.id.iv_backtitle);
        titleView.setText(title);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relatedperson_activity);
        // setTitle looks up its views with findViewById, so it must run after setContentView
        // above.
        setTitle("相关就诊人");
        // Single-hospital builds read one global limit; otherwise the limit is read with
        // getUserString, passing the current hosId as an extra argument.
        if (AppConfig.isSingleHospital()) {
            cardLimitNum = Integer.parseInt(AppSettings.getString("CARD_LIMIT_NUM", "3"));
        } else {
            cardLimitNum = Integer.parseInt(AppSettings.getUserString("CARD_LIMIT_NUM", AppSettings.getString("hosId", ""), "3"));
        }
        personListView = (ListView) findViewById(R.id.relatepersonlistviwe);
        personListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position,
                                           final long id) {
                // A long click takes the bean's numeric id as a string, while the tap handler
                // below passes getPatienId. Returning true consumes the long press, so no item
                // click follows.
                RelativePersonBean person = (RelativePersonBean) personListView.getItemAtPosition(position);
                selectedPatientId = person.getId() + "";
                DialogUtil.showTwoButtonDialog(RelatedPersonActivity.this, "提示 ", "是否删除就诊人信息?", "否", "是", cancelListener, confirmListener);
                return true;
            }
        });
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                RelativePersonBean person = (RelativePersonBean) personListView.getItemAtPosition(position);
                // Tapping opens the detail screen with the person's fields as extras.
                Intent intent = new Intent(RelatedPersonActivity.this, RelaPersonInfoActivity.class);
                intent.putExtra("shipCode", person.getRelationship());
                intent.putExtra("nameStr", person.getTruename());
                intent.putExtra("idCard", person.getIdCard());
                intent.putExtra("phoneNumber", person.getPhone());
                intent.putExtra("patienId", person.getPatienId());
                startActivity(intent);
            }
        });
        nameView = (TextView) findViewById(R.id.tv_name);
        sexView = (TextView) findViewById(R.id.tv_sex);
        idCardView = (TextView) findViewById(R.id.tv_idCard);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        personNumView = (TextView) findViewById(R.id.tv_person_num);
        defaultPersonLayout = (RelativeLayout) findViewById(R.id.rl_default_person);
        nameView.setText(AppSettings.getString("name", ""));
        String idno = AppSettings.getString("idcard", "");
        // Masks ID numbers of 18 or more characters: characters 0-7 stay, six stars replace 8-13
        // and the rest stays, so an 18-character number keeps its length. Shorter values are shown
        // unmasked.
        if (StringUtils.isNotEmpty(idno) && idno.length() > 17) {
            StringBuilder idCard = new StringBuilder();
            idCard.append(idno.substring(0, 8)).append("******").append(idno.substring(14, idno.length()));
            idCardView.setText(idCard);
        } else {
            idCardView.setText(idno);
        }
        String mobile = AppSettings.getString("phoneNumber", "");
        if (StringUtils.isNotEmpty(mobile)) {
            // Only an 11-character number is masked: characters 0-2 stay, five stars stand in for
            // the four characters 3-6, and 7-10 stay, giving 12 characters. An empty setting
            // leaves the view untouched.
            if (mobile.length() == 11) {
                StringBuilder mobileNumber = new StringBuilder();
                mobileNumber.append(mobile.substring(0, 3)).append("*****").append(mobile.substring(7, mobile.length()));
                phoneView.setText(mobileNumber);
            } else {
                phoneView.setText(mobile);
            }
        }
        // Gender comes from the stored ID number; a result of "2" shows female and anything else
        // shows male.
        String patientSex = IdCardUtils.getGender(idno);
        if (patientSex.equals("2")) {
            patientSex = "女";
        } else {
            patientSex = "男";
        }
        sexView.setText(patientSex);
        addPersonButton = (Button) findViewById(R.id.btn_addPerson);
        addPersonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Relies on remainingNum from the latest query reply.
                if (remainingNum > 0) {
                    Intent intent = new Intent(RelatedPersonActivity.this, AddRelationPersonActivity.class);
                    startActivity(intent);
                } else {
                    DialogUtil.showInfoDialog(RelatedPersonActivity.this, "提示", "相关就诊人最多添加" + cardLimitNum + "人", "确定");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestRelatedPersons();
    }

    /**
     * Builds the delete body from the stored psnId and the given id; if building fails, the error
     * is logged and the request is still sent with whatever fields were set.
     */
    private void deletePerson(final String patienId) {
        JSONObject json = new JSONObject();
        try {
            json.put("psnId", AppSettings.getString("psnId", ""));
            json.put("patienId", patienId);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
        progressDialog.showWithCallback(this, "数据删除中...", dialogCallback);
        requestManager.startPhs("100218", json.toString(), AppSettings.getString("token", ""), responseCallback, TYPE_DELETE);
    }

    private void requestRelatedPersons() {
        JSONObject json = new JSONObject();
        try {
            // With no stored psnId the value is null, and org.json's put removes the key, so the
            // body becomes an empty object.
            json.put("psnId", AppSettings.getString("psnId", null));
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
        progressDialog.showWithCallback(this, "数据查询中...", dialogCallback);
        requestManager.startPhs("100216", json.toString(), AppSettings.getString("token", ""), responseCallback, TYPE_QUERY);
    }

    private void requestRelationTerms() {
        // Without a network it only shows a toast and returns, leaving terms empty so the next
        // query reply tries again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("code", "RELATIONSHIP");
            progressDialog.showWithCallback(this, "数据加载中...", dialogCallback);
            requestManager.startPhs("100103", object.toString(), AppSettings.getString("token", ""), responseCallback, TYPE_TERMS);
        } catch (JSONException e) {
        }
    }

    @Override
    public void removePerson(final String id) {
        // Adapter callback taking the same confirm path as a long click, using the id the adapter
        // supplies.
        selectedPatientId = id;
        DialogUtil.showTwoButtonDialog(this, "提示 ", "是否删除就诊人信息?", "否", "是", cancelListener, confirmListener);
    }
}
