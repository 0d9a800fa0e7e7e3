/*
 * Lets the user pick either themselves or a bound related person, then either returns that
 * person's details to the caller or, for clinic check-in, looks up the person's hospital record
 * and opens an outpatient web page. Each onResume queries the related-person list, and the reply
 * builds a list whose first entry is the logged-in user taken from settings. A tap either finishes
 * with a result bundle or starts the record query. That query's reply stores patientId, which
 * buildEncryptedParams reads, so the page opens only after it. The page URL carries an encrypted,
 * URL-encoded JSON object that embeds a plain query path.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.RelativePersonSelectAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.RelativePersonBean;
import com.drarodor.cloud2.activity.medicalwisdom.CommenActivity;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.CryptoUtils;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Select a related person for further action
 */
public class RelativePersonActivity extends BaseActivity {

    /**
     * Type tags echoed back to onResult to tell list replies from record replies.
     */
    private static final int TYPE_QUERY = 1;
    private static final int TYPE_PATIENT = 4;
    private final LoadingDialog progressDialog = new LoadingDialog();
    protected RequestManager requestManager = new RequestManager();
    private ListView personListView;
    private Button addPersonButton;
    private RelativePersonSelectAdapter adapter;
    private String idCard;
    /**
     * Taken from the fromWhere extra; only "clinicCheckIn" changes what a tap does.
     */
    private String source;
    /**
     * The person tapped last; openOutpatientPage does nothing while it is null.
     */
    private RelativePersonBean selectedPerson;
    /**
     * Filled from the record reply and embedded in the outpatient link, so it must be set before
     * buildEncryptedParams runs.
     */
    private String patientId;
    private String personId;
    private final PhsRequestTask.ResultCallback responseCallback = new PhsRequestTask.ResultCallback() {
        @Override
        public void onResult(final String data, int type) {
            // Dismissed first, for every reply type.
            progressDialog.dismiss();
            JSONObject json = JsonUtils.parseJsonObject(data);
            if (type == TYPE_QUERY) {
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    // The list always starts with the logged-in user, built from stored settings
                    // and given no relationship; related persons follow in reply order.
                    List<RelativePersonBean> relePerson = new ArrayList<>();
                    RelativePersonBean perBean = new RelativePersonBean();
                    perBean.setTruename(AppSettings.getString("name", ""));
                    perBean.setPhone(AppSettings.getString("phoneNumber", ""));
                    perBean.setIdCard(AppSettings.getString("idcard", ""));
                    perBean.setPatienId(AppSettings.getString("psnId", ""));
                    relePerson.add(perBean);
                    JSONObject replyData = JsonUtils.getJsonObject(json, "data");
                    if (replyData != null) {
                        JSONArray array = JsonUtils.getJsonArray(replyData, "relevantPatienList");
                        if (array != null) {
                            try {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject personJson = JsonUtils.getJsonObjectAt(array, i);
                                    RelativePersonBean person = new RelativePersonBean();
                                    person.setTruename(personJson.getString("name"));
                                    // getString throws on a missing key and parseInt on a
                                    // non-numeric patienId. The catch sits outside the loop, so
                                    // one bad entry stops parsing, but entries added before it
                                    // stay in the list.
                                    person.setId(Integer.parseInt(personJson.getString("patienId")));
                                    person.setPhone(personJson.getString("phone"));
                                    person.setIdCard(personJson.getString("idCard"));
                                    person.setRelationship(personJson.getString("relationship"));
                                    person.setPatienId(personJson.getString("patienId"));
                                    relePerson.add(person);
                                }
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if ((relePerson != null) && relePerson.size() > 0) {
                        // The adapter receives idCard, taken from the intent or from settings,
                        // along with the list.
                        adapter = new RelativePersonSelectAdapter(idCard, relePerson, RelativePersonActivity.this);
                        personListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        personListView.setAdapter(null);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    String errMsgStr = JsonUtils.getStringOrNull(json, "messageOut");
                    if (StringUtils.isNotEmpty(errMsgStr)) {
                        DialogUtil.showInfoDialog(RelativePersonActivity.this, "提示", errMsgStr, "确定");
                    }
                }
            } else if (type == TYPE_PATIENT) {
                if (json != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                        JSONObject rspData = JsonUtils.getJsonObject(json, "data");
                        if (rspData != null) {
                            // Both ids are stored before the page opens, because the link is built
                            // from patientId.
                            patientId = JsonUtils.getStringOrNull(rspData, "patientId");
                            personId = JsonUtils.getStringOrNull(rspData, "psnId");
                            openOutpatientPage();
                        }
                    } else if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
                        // A 501 code calls the inherited getCaptcha instead of opening the page.
                        getCaptcha();
                    } else {
                        String errorMsg = JsonUtils.getStringOrNull(json, "messageOut");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            DialogUtil.showAppDialog(RelativePersonActivity.this, errorMsg, null);
                        } else {
                            showToast("获取用不院内建档信息失败");
                        }
                    }
                }
            }
        }
    };
    private final LoadingDialog.CancelCallback dialogCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            requestManager.cancelPhs();
            progressDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relative_person);
        setTitle("相关就诊人");
        // An idCard extra takes precedence; an absent or empty one falls back to the stored user's
        // ID number.
        idCard = getIntent().getStringExtra("idCard");
        if (TextUtils.isEmpty(idCard)) {
            idCard = AppSettings.getString("idcard", "");
        }
        source = getIntent().getStringExtra("fromWhere");
        personListView = (ListView) findViewById(R.id.relatepersonlistviwe);
        addPersonButton = (Button) findViewById(R.id.btn_addPerson);
        addPersonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens the management screen; onResume re-queries when the user comes back.
                Intent intent = new Intent(RelativePersonActivity.this, RelatedPersonActivity.class);
                startActivity(intent);
            }
        });
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                RelativePersonBean relativePersonBean = (RelativePersonBean) personListView.getItemAtPosition(position);
                selectedPerson = relativePersonBean;
                // In clinic check-in mode a tap starts a record query only when the config flag
                // allows it; otherwise it only records selectedPerson.
                if ("clinicCheckIn".equals(source)) {
                    if (AppConfig.isClinicCheckInQueryEnabled()) {
                        String idcard = relativePersonBean.getIdCard();
                        String name = relativePersonBean.getTruename();
                        queryRecord(idcard, name);
                    }
                } else {
                    // For any other source, the person's details go back to the caller under these
                    // keys and this screen closes.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("idcard", relativePersonBean.getIdCard());
                    bundle.putString("phone", relativePersonBean.getPhone());
                    bundle.putString("username", relativePersonBean.getTruename());
                    bundle.putString("patienId", relativePersonBean.getPatienId());
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    RelativePersonActivity.this.finish();
                }
            }
        });
    }

    private void openOutpatientPage() {
        if (selectedPerson != null) {
            String url = AppConfig.getOutpatientUrl();
            // The title comes from the activityTitle extra. An empty configured URL makes
            // buildLinkUrl return an empty string, which is still passed on.
            String activityTitle = getIntent().getStringExtra("activityTitle");
            url = buildLinkUrl(url, selectedPerson);
            Intent intent = new Intent();
            intent.setClass(this, CommenActivity.class);
            intent.putExtra("link_title", activityTitle);
            intent.putExtra("showTitle", true);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Without a network it toasts and returns. A JSONException while building the body skips both
     * the loading dialog and the request.
     */
    private void queryRecord(final String idcard, final String name) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("hosId", AppSettings.getString("hosId", ""));
            json.put("sysCode", AppSettings.getString("sysCode", null));
            json.put("idCard", idcard);
            json.put("name", name);
            progressDialog.showWithCallback(this, "查询中...", dialogCallback);
            requestManager
                    .startPhs("100236", json.toString(), AppSettings.getString("token", ""), responseCallback, TYPE_PATIENT);
        } catch (JSONException e) {
        }
    }

    /**
     * Returns the configured URL with the encrypted parameter string appended as-is, or an empty
     * string when the URL is null or empty.
     */
    private String buildLinkUrl(String url, final RelativePersonBean bean) {
        String linkUrl = "";
        if (TextUtils.isEmpty(url)) {
            return linkUrl;
        }
        linkUrl = url + buildEncryptedParams(bean);
        // the encrypted parameters work as a login token, so they are kept out of the log
        Log.d("phs_", "linkurl=" + url);
        return linkUrl;
    }

    /**
     * Builds a query-style path from settings and the selected person, wraps it with identity
     * fields in a JSON object, encrypts that JSON and URL-encodes the result as UTF-8. Path values
     * are joined without encoding; for example, an unset patientId puts the text null into the
     * path.
     */
    private String buildEncryptedParams(final RelativePersonBean bean) {
        String params = "";
        String hosId = AppSettings.getString("hosId", "");
        String hosName = AppSettings.getString("hosName", "");
        String name = bean.getTruename();
        String idCard = bean.getIdCard();
        String patientId = this.patientId;
        String phone = bean.getPhone();
        String herenId = AppSettings.getString("herenId", "");
        String sysCode = AppSettings.getString("sysCode", "");
        String user_psnId = AppSettings.getString("psnId", "");
        String literalLinkUrl =
                "/outpatient/listoutpatient.htm?hosId=" + hosId + "&hosName=" + hosName + "&name=" + name + "&idCard=" + idCard +
                        "&patientId=" + patientId + "&phone=" + phone + "&comeFrom=" + 5 + "&sysCode=" + sysCode + "&psnId=" + user_psnId;
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("psnId", user_psnId);
            dataJson.put("sysCode", sysCode);
            dataJson.put("idCard", idCard);
            dataJson.put("mobile", phone);
            dataJson.put("name", name);
            dataJson.put("herenId", "");
            dataJson.put("url", literalLinkUrl);
            dataJson.put("freePwdSign", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = dataJson.toString();
        // If encrypt throws, params keeps its empty starting value, so the exception is only
        // printed.
        try {
            params = CryptoUtils.encrypt(jsonString, "KEY_HERE");
            params = URLEncoder.encode(params, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestRelatedPersons();
    }

    @Override
    public void setTitle(final String title) {
        // Same title bar wiring as the management screen: iv_backtitle finishes this activity.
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

    /**
     * Queries the related persons list; the reply arrives as TYPE_QUERY.
     */
    private void requestRelatedPersons() {
        JSONObject json = new JSONObject();
        try {
            // A missing psnId setting yields null, which org.json's put treats as removing the
            // key.
            json.put("psnId", AppSettings.getString("psnId", null));
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
        progressDialog.showWithCallback(this, "数据查询中...", dialogCallback);
        requestManager.startPhs("100216", json.toString(), AppSettings.getString("token", ""), responseCallback, TYPE_QUERY);
    }
}
