/*
 * Lets the user look up check appointments by card or inpatient number, then opens the result
 * list. onCreate sets the title, fills name and ID number from AppSettings and settles the
 * hospital ID; in area mode it copies the stored report hospital over the main hospital keys. It
 * then asks the server for a tip text. The search button checks the card number and sends the
 * appointment query. Both requests share one loading dialog and one result callback, which routes
 * each reply by the query type tag given to httpClient.start.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CheckReserveBean;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查预约页面
 */
public class CheckReserveActivity extends BaseActivity implements OnClickListener {
    private static final int examTypeOne = 1;
    private static final int examTypeTwo = 2;
    private static final int examTypeThree = 3;
    private static final int examTypeFour = 4;
    private static final int cardTypeThree = 3;
    /**
     * These two tags go to httpClient.start and come back as queryType in onResult, which uses
     * them to tell the appointment reply from the tip reply, so they must stay distinct.
     */
    private static final int cardQueryType = 2; // 查询预约列表
    private static final int tipQueryType = 5; //获取提示语
    private TextView searchTipText;//查询提示文本
    private TextView hospitalText;//医院
    private TextView timeStartText;//开始时间选择
    private TextView timeEndText;//结束时间选择
    private EditText userNameEdit;    //用户姓名
    private EditText idCardEdit;    //身份证号
    private TextView cardNumTipText; //卡号标签
    private EditText cardNumEdit;    // 就诊卡号/住院号
    private EditText reportNumEdit;  //报告编号
    private Button lookButton;    //查询
    private Dialog dialog;
    private DatePicker datePicker;
    private String hosId;
    private String userName;
    private String idCard;
    private boolean savedFlag;
    private boolean initialized;
    private VisitCardBean visitCard;
    private String savedString, startTime, reportNum, endTime;
    private int savedCount;
    /**
     * One loading dialog serves both requests: it is shown before each request starts and
     * dismissed at the end of onResult or when the user cancels it.
     */
    private final LoadingDialog loadingHelper = new LoadingDialog();
    private int pageIndex = 1, pageSize = 1000;
    /**
     * Filled from the form on each search click; onResult reads cardNum again to pass it to the
     * list page, so it holds the value of the latest click when the reply is handled.
     */
    private String cardNum, idCardInput, userNameInput;

    /**
     * Binds the title bar of the layout set in onCreate, so it must be called after
     * setContentView; its button only finishes the activity.
     */
    @Override
    public void setTitle(String title) {
        titleView = (TextView) findViewById(R.id.tv_titlebar);
        rightButton = (Button) findViewById(R.id.iv_backtitle);
        titleView.setText(title);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_reserve);
        // A caller may pass its own title in the activityTitle extra; an empty or missing one
        // falls back to the default title.
        String pageTitle = getIntent().getStringExtra("activityTitle");
        if (StringUtils.isNotEmpty(pageTitle)) {
            setTitle(pageTitle);
        } else {
            setTitle("\u68c0\u67e5\u9884\u7ea6");
        }
        // initViews must run before initData, which writes into the edit fields. queryTip runs
        // last because it reads hosId from AppSettings after initData may have rewritten it in
        // area mode.
        initViews();
        initData();
        queryTip();
    }

    private void initViews() {
        searchTipText = (TextView) findViewById(R.id.tv_report_search_tip);
        hospitalText = (TextView) findViewById(R.id.tv_hospital);
        timeStartText = (TextView) findViewById(R.id.tv_time_start);
        timeEndText = (TextView) findViewById(R.id.tv_time_end);
        userNameEdit = (EditText) findViewById(R.id.et_username);
        idCardEdit = (EditText) findViewById(R.id.et_idcard);
        cardNumTipText = (TextView) findViewById(R.id.tv_card_num_tip);
        cardNumEdit = (EditText) findViewById(R.id.et_card_num);
        reportNumEdit = (EditText) findViewById(R.id.et_report_num);
        lookButton = (Button) findViewById(R.id.btnlook);
        lookButton.setOnClickListener(this);
    }

    private void initData() {
        userName = AppSettings.getString("name", "");
        idCard = AppSettings.getString("idcard", "");
        // In area mode the main hosId, hosName and hosAliasName keys are overwritten with the area
        // report selection, even when those values are empty. For example, a stored
        // areaReportHosId of H1 makes both the AppSettings hosId and the hosId field H1.
        if (AppConfig.isAreaMode()) {
            // 区域模式下，医院信息取已选择的报告查询医院
            String selectedHosId = AppSettings.getString("areaReportHosId", "");
            String selectedHosName = AppSettings.getString("areaReportHosName", "");
            String selectedHosAliasName = AppSettings.getString("areaReportHosAliasName", "");
            AppSettings.setString("hosId", selectedHosId);
            AppSettings.setString("hosName", selectedHosName);
            AppSettings.setString("hosAliasName", selectedHosAliasName);
        }
        // queryReserve sends this field; saveHosId is the only other place in this class that
        // changes it.
        hosId = AppSettings.getString("hosId", "");
        userNameEdit.setText(userName);
        idCardEdit.setText(idCard);
        initialized = true;
    }


    /**
     * 获取查询提示语
     */
    private void queryTip() {
        // Without a network the tip request is skipped before any loading dialog appears, so the
        // tip text keeps its layout content.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("hosId", AppSettings.getString("hosId", ""));
            jsonObject.put("psnId", AppSettings.getString("psnId", ""));
            jsonObject.put("typeFlag", "21");
            // The dialog is shown before the request so that cancelling it can reach
            // httpClient.cancel through loadingListener.
            loadingHelper.showWithCallback(CheckReserveActivity.this, "\u6b63\u5728\u67e5\u8be2\u4e2d...", loadingListener);
            httpClient.start("10040401", jsonObject.toString(), AppSettings.getString("token", ""),
                    requestListener, tipQueryType);
        } catch (JSONException ignored) {

        }
    }

    @Override
    public void onClick(View v) {
        // Only the search button is registered with this listener, in initViews.
        if (v.getId() == R.id.btnlook) {
            onLookClick();
        }
    }


    /**
     * Copies the visit card's number into the card field only when a card is set, its hospital ID
     * is empty or equal to hosId, and its number is non-empty; the cursor is then put at the end
     * of the text.
     */
    private void fillCardNum() {
        if (visitCard == null
                || (!TextUtils.isEmpty(visitCard.getHosId()) && !visitCard.getHosId().equals(hosId))
                || TextUtils.isEmpty(visitCard.getCardNum())) {
            reportNumEdit.setText("");
        } else {
            cardNumEdit.setText(visitCard.getCardNum());
            cardNumEdit.setSelection(cardNumEdit.length());
        }
    }

    /**
     * Only the card number is trimmed and required. The ID number sent by queryReserve is the
     * edited field text.
     */
    private void onLookClick() {
        cardNum = cardNumEdit.getText().toString().trim();
        idCardInput = idCardEdit.getText().toString();
        userNameInput = userNameEdit.getText().toString();
        if (TextUtils.isEmpty(cardNum)) {
            // An empty or whitespace-only card number opens an info dialog titled with the stored
            // app_name instead of querying.
            DialogUtil.showInfoDialog(this, AppSettings.getString("app_name", ""), "\u8bf7\u8f93\u5165\u5c31\u8bca\u5361\u53f7\u6216\u4f4f\u9662\u53f7", "\u786e\u8ba4");
        } else {
            queryReserve();
        }
    }

    /**
     * 查询预约记录
     */
    private void queryReserve() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            // The body holds three keys: the hosId field (not a fresh AppSettings read as in
            // queryTip), the untrimmed ID number and the trimmed card number.
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("hosId", hosId);
            jsonObject.put("idCard", idCardInput);
            jsonObject.put("cardNumber", cardNum);

            loadingHelper.showWithCallback(CheckReserveActivity.this, "\u6b63\u5728\u67e5\u8be2\u4e2d...", loadingListener);

            // Service code 102601 is sent with the stored token, and the reply is routed back by
            // cardQueryType.
            httpClient.start("102601", jsonObject.toString(), AppSettings.getString("token", ""),
                    requestListener, cardQueryType);
        } catch (JSONException ignored) {
        }
    }

    /**
     * 保存选择的院区到AppSettings
     */
    private void saveHosId() {
        // Works the reverse way from the area-mode copy in initData. When AppSettings holds a
        // non-empty hosId that differs from the field, the field takes it, and the hospital ID,
        // name and alias are stored under the areaReport keys; an empty stored ID changes nothing.
        String hosId_new = AppSettings.getString("hosId", "");
        if (!TextUtils.isEmpty(hosId_new) && (TextUtils.isEmpty(hosId) || !hosId_new.equals(hosId))) {
            hosId = hosId_new;
            String hosName_new = AppSettings.getString("hosName", "");
            String hosNameAlias = AppSettings.getString("hosAliasName", "");
            AppSettings.setString("areaReportHosAliasName", hosNameAlias);
            AppSettings.setString("areaReportHosId", hosId);
            AppSettings.setString("areaReportHosName", hosName_new);
        }
    }


    private final PhsRequestTask.PhsResultCallback requestListener = new PhsRequestTask.PhsResultCallback() {


        // When parseJsonObject returns null, or the tag is neither known one, no branch runs and
        // only the loading dialog is dismissed.
        @Override
        public void onResult(String response, int queryType) {
            JSONObject json = JsonUtils.parseJsonObject(response);
            if (queryType == cardQueryType &&
                    json != null) {
                // 查询预约列表
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    JSONObject dataJson = JsonUtils.getJsonObject(json, "data");
                    // A success reply without a data object ends here, and the list page is not
                    // opened.
                    if (dataJson != null) {
                        JSONArray chargeArray = JsonUtils
                                .getJsonArray(dataJson, "examAppointmentList");
                        Intent intent = new Intent(CheckReserveActivity.this, CheckReserveListActivity.class);
                        // If examAppointmentList is missing, the list page still opens but without
                        // extras, and it then shows its no-data view.
                        if (chargeArray != null) {
                            // fastjson maps each array element to a CheckReserveBean; the list
                            // travels as a Serializable extra that CheckReserveListActivity reads
                            // back with getSerializableExtra.
                            ArrayList<CheckReserveBean> reserveBeans = (ArrayList<CheckReserveBean>) JSON
                                    .parseArray(chargeArray.toString(), CheckReserveBean.class);
                            intent.putExtra("checkList", reserveBeans);
                            intent.putExtra("cardNum", cardNum);
                        }
                        startActivity(intent);
                    }
                } else {
                    // Code 501 calls BaseActivity.getCaptcha(). Any other code, including a
                    // missing one, shows messageOut, or a fixed failure toast when messageOut is
                    // empty.
                    String code = JsonUtils.getStringOrNull(json, "code");
                    if ("501".equals(code)) {
                        BaseActivity.getCaptcha();
                    } else {
                        String message = JsonUtils.getStringOrNull(json, "messageOut");
                        if (!TextUtils.isEmpty(message)) {
                            showShortToast(message);
                        } else {
                            showShortToast("\u67e5\u8be2\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u5361\u53f7\u6216\u4f4f\u9662\u53f7");
                        }
                    }
                }

            } else if (queryType == tipQueryType && json != null) {
                // content不为空则显示提示语，否则隐藏
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    JSONObject dataJson = JsonUtils.getJsonObject(json, "data");
                    String content = JsonUtils.getStringOrNull(dataJson, "content");
                    if (!TextUtils.isEmpty(content)) {
                        searchTipText.setText(content);
                    } else {
                        searchTipText.setVisibility(View.GONE);
                    }
                } else {
                    // A failed tip reply shows no toast, so the tip text keeps its layout content.
                    String code = JsonUtils.getStringOrNull(json, "code");
                    if ("501".equals(code)) {
                        BaseActivity.getCaptcha();
                    } else {
                        String message = JsonUtils.getStringOrNull(json, "messageOut");
                    }
                }
            }
            // Dismissal sits outside every branch, so the dialog closes for each reply whatever
            // its tag or content.
            loadingHelper.dismiss();
        }
    };


    /**
     * Passed to both showWithCallback calls, so cancelling works the same for the tip request and
     * the appointment query.
     */
    private final LoadingDialog.CancelCallback loadingListener = new LoadingDialog.CancelCallback() {

        // Cancelling the loading dialog cancels the request and hides the dialog. A reply that
        // arrives later is dropped.
        @Override
        public void onCancel() {
            httpClient.cancel();
            loadingHelper.dismiss();
        }
    };

}
