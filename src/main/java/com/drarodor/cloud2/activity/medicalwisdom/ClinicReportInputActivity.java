/*
 * Collects the patient name, id card, hospital and visit card before opening the clinic report.
 * onCreate binds the views and requests the bound card list. That response picks the default card
 * and then runs initUserData. initUserData pre-fills name and id card from settings and settles
 * the hospital: the stored settlement hospital, the first eligible entry from a fetched hospital
 * list, or the general hosId. It then loads the disclaimer for that hospital. Picker screens
 * return a card, hospital or related person through onActivityResult. One callback serves all
 * three requests by request id and dismisses the shared loading dialog at the end of every result.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.hospital.DataParser;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.activity.personalcenter.RelativePersonActivity;
import com.drarodor.cloud2.activity.personalcenter.VisitCardListActivity;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.AlertDialogBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊信息录入界面
 *
 * @className ClinicReportInputActivity
 */
public class ClinicReportInputActivity extends BaseActivity implements View.OnClickListener {
    //关联人
    private ImageView relationImage;
    //信息录入Layout
    private LinearLayout inputDataLayout;
    //主要说明Layout
    private LinearLayout disclaimerLayout;
    //就诊医院
    private RelativeLayout hospitalLayout;

    //录入信息的姓名
    private RelativeLayout usernameLayout;

    //录入信息的身份证号
    private RelativeLayout idcardLayout;

    //就医卡类型
    private RelativeLayout cardTypeLayout;

    //就医卡号
    private RelativeLayout cardNumLayout;

    //录入界面就诊医院
    private TextView hospitalView;

    //录入界面就医卡类型
    private TextView cardTypeView;

    //录入界面就医卡卡号
    private TextView cardNumView;

    //注意事项
    private TextView disclaimerView;

    //关联人
    private TextView usernameTextView;

    //录入界面姓名
    private EditText usernameInput;

    //录入界面身份证号
    private EditText idcardInput;
    //查看报告按钮
    private Button lookNowButton;
    //所选择的诊疗卡
    private VisitCardBean visitCard;
    /**
     * Shown by loadHospitals, loadCards and loadDisclaimer with loadingListener, and dismissed at
     * the end of every callback result.
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();
    //页码
    private int page = 1;
    //每页条数
    private int pageSize = 1000;
    //当前医院ID
    private String hosId;
    //activity标题
    private String activityTitle;

    //请求编号
    private static final int REQ_VISIT_LIST = 1;
    /**
     * Request id for the bound card list from loadCards.
     */
    private static final int REQ_CARD_LIST = 2;
    /**
     * Request id for the disclaimer text from loadDisclaimer.
     */
    private static final int REQ_DISCLAIMER = 3;

    /**
     * 接口回调方法
     */
    private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String result, int requestId) {
            JSONObject response = JsonUtils.parseJsonObject(result);
            // Under REQ_VISIT_LIST this branch handles the hospital list requested by
            // loadHospitals.
            if (requestId == REQ_VISIT_LIST) {
                if (response != null) {
                    String code = JsonUtils.getStringOrNull(response, "code");
                    if ("0".equals(code)) {
                        JSONObject data = JsonUtils.getJsonObject(response, "data");
                        if (data != null) {
                            JSONArray hosList = JsonUtils.getJsonArray(data, "hosList");
                            // Selects the first hospital whose ifClick and isShow are each null or
                            // equal the TURE code, then stops. For example, with a non-clickable
                            // first entry and a clickable, shown second entry, the second is
                            // selected. When none qualify, no hospital is selected and no
                            // disclaimer is requested.
                            if (hosList != null && hosList.length() > 0) {
                                for (int i = 0; i < hosList.length(); i++) {
                                    JSONObject jsonObject = JsonUtils.getJsonObjectAt(hosList, i);
                                    DataParser dataParser = new DataParser();
                                    HospitalBean hospitalBean = dataParser.parseHospital(jsonObject);
                                    String ifClick = hospitalBean.getIfClick();
                                    String isShow = hospitalBean.getIsShow();
                                    if ((ifClick == null || ifClick.equals(CloudConstants.ClickableFlag.TURE.getCode())) && (isShow == null || isShow.equals(CloudConstants.DisplayOption.TURE.getCode()))) {
                                        selectHospital(hospitalBean.getHosId(), hospitalBean.getHosName());
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-zero response may carry no code at all, in which case
                        // getStringOrNull returns null and the 501 check does not match; the same
                        // pattern appears in the other branches.
                        if ("501".equals(code)) {
                            getCaptcha();
                        } else {
                            String messageOut = JsonUtils.getStringOrNull(response, "messageOut");
                            if (messageOut != null && !messageOut.equals("")) {
                                alertMyDialog(messageOut);
                            }
                        }
                    }
                }
            } else if (requestId == REQ_CARD_LIST) {
                String code = JsonUtils.getStringOrNull(response, "code");
                if ("0".equals(code)) {
                    JSONObject data = JsonUtils.getJsonObject(response, "data");
                    if (data != null) {
                        JSONArray cardList = JsonUtils.getJsonArray(data, "cardList");
                        if (cardList != null && cardList.length() > 0) {
                            // Every card whose defaultFlag is "1" overwrites visitCard, so the
                            // last default in the list wins. With no default, visitCard keeps its
                            // previous value.
                            for (int i = 0; i < cardList.length(); i++) {
                                try {
                                    JSONObject cardJsonObject = cardList.getJSONObject(i);
                                    String defaultFlag = JsonUtils.getStringOrNull(cardJsonObject, "defaultFlag");
                                    if (defaultFlag != null && defaultFlag.equals("1")) {
                                        visitCard = new VisitCardBean(cardJsonObject);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    if ("501".equals(code)) {
                        getCaptcha();
                    } else {
                        String messageOut = JsonUtils.getStringOrNull(response, "messageOut");
                        if (StringUtils.isNotEmpty(messageOut)) {
                            alertMyDialog(messageOut);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                }
                // initUserData runs after every card-list result, including 501 and error
                // responses. The rest of the screen setup therefore waits on this response.
                initUserData();
            } else if (requestId == REQ_DISCLAIMER) {
                if(response != null) {
                    String code = JsonUtils.getStringOrNull(response, "code");
                    if ("0".equals(code)) {
                        JSONObject data = JsonUtils.getJsonObject(response, "data");
                        if (data != null) {
                            String content = JsonUtils.getStringOrNull(data, "content");
                            if (StringUtils.isNotEmpty(content)) {
                                disclaimerView.setText(Html.fromHtml(content));
                            }
                        }
                    } else {
                        if ("501".equals(code)) {
                            getCaptcha();
                        } else {
                            String messageOut = JsonUtils.getStringOrNull(response, "messageOut");
                            if (messageOut != null && !messageOut.equals("")) {
                                alertMyDialog(messageOut);
                            }
                        }
                    }
                }

                // The disclaimer section is visible only while disclaimerView holds text. A failed
                // request keeps whatever text was there before.
                disclaimerLayout.setVisibility(TextUtils.isEmpty(disclaimerView.getText())?View.GONE:View.VISIBLE);
            }

            // Dismissed last, after whichever branch ran.
            loadingDialog.dismiss();
        }
    };

    /**
     * Cancelling the dialog cancels pending requests on httpClient and closes the dialog.
     */
    private final LoadingDialog.CancelCallback loadingListener = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            httpClient.cancelPhs();
            loadingDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clinic_report_input);
        // The title is replaced only when the activityTitle extra is non-empty.
        activityTitle = getIntent().getStringExtra("activityTitle");
        if (StringUtils.isNotEmpty(activityTitle)) {
            setTitle(activityTitle);
        }
        // This only binds views and sets the relation option.
        initViews();
        // The card list is loaded first, and its callback then calls initUserData, which continues
        // the rest of the setup.
        loadCards();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        relationImage = (ImageView) findViewById(R.id.ralation_img);
        inputDataLayout = (LinearLayout) findViewById(R.id.ll_input_data);
        hospitalLayout = (RelativeLayout) findViewById(R.id.rl_hospital);
        usernameLayout = (RelativeLayout) findViewById(R.id.rl_username);
        idcardLayout = (RelativeLayout) findViewById(R.id.rl_idcard);
        cardTypeLayout = (RelativeLayout) findViewById(R.id.rl_card_type);
        cardNumLayout = (RelativeLayout) findViewById(R.id.rl_card_num);
        usernameTextView = (TextView) findViewById(R.id.username_text);
        hospitalView = (TextView) findViewById(R.id.tv_hospital);
        usernameInput = (EditText) findViewById(R.id.tv_username);
        idcardInput = (EditText) findViewById(R.id.tv_idcard);
        cardTypeView = (TextView) findViewById(R.id.tv_card_type);
        cardNumView = (TextView) findViewById(R.id.tv_card_num);
        disclaimerLayout = (LinearLayout) findViewById(R.id.ll_disclaimer);
        disclaimerView = (TextView) findViewById(R.id.tv_disclaimer);

        lookNowButton = (Button) findViewById(R.id.btn_looknow);
        lookNowButton.setOnClickListener(this);
        //为0时可选择关联就诊人，未配置默认为1
        if ("0".equals(AppSettings.getString("IF_CHECK_RELATED_REPORT", "1"))) {
            relationImage.setVisibility(View.VISIBLE);
            // Only in this mode does tapping the name row open the related-person picker, with
            // request code 70.
            usernameLayout.setOnClickListener(this);
        } else {
            relationImage.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化本地保存的用户数据
     */
    private void initUserData() {

        // Both values default to an empty string, so a missing setting clears the field rather
        // than leaving it null.
        String name = AppSettings.getString("name", "");
        String idcard = AppSettings.getString("idcard", "");

        if (StringUtils.isNotEmpty(name)) {
            usernameInput.setText(name);
            usernameTextView.setText(name);
            // The cursor is placed after the pre-filled text.
            usernameInput.setSelection(name.length());
        } else {
            usernameTextView.setText("");
            usernameInput.setText("");
        }

        if (StringUtils.isNotEmpty(idcard)) {
            idcardInput.setText(idcard);
            idcardInput.setSelection(idcard.length());
        } else {
            idcardInput.setText("");
        }

        // When user info is locked, both inputs are disabled and the name is shown as plain text
        // in place of the edit field.
        if (AppConfig.isUserInfoLocked()) {
            usernameInput.setEnabled(false);
            idcardInput.setEnabled(false);
            usernameInput.setVisibility(View.GONE);
            usernameTextView.setVisibility(View.VISIBLE);
        }

        // In settlement mode, a stored settlementHosId is reused through selectHospital, and when
        // none is stored the hospital list is fetched. Otherwise the general hosId setting is used
        // and the disclaimer is loaded directly.
        if (AppConfig.isSettlementEnabled()) {
            hospitalLayout.setVisibility(View.VISIBLE);
            hospitalLayout.setOnClickListener(this);

            hosId = AppSettings.getString("settlementHosId", "");
            if (TextUtils.isEmpty(hosId)) {
                loadHospitals();
            } else {
                String hosName = AppSettings.getString("settlementHosName", "");
                selectHospital(hosId, hosName);
            }
        } else {
            hospitalLayout.setVisibility(View.GONE);
            hosId = AppSettings.getString("hosId", "");
            loadDisclaimer();
        }
        // The card is checked against hosId as it stands at this moment. While the hospital list
        // is still loading, that is the empty stored value.
        updateCardInfo();
        // The card type row is always clickable, even while updateCardRows hides it.
        cardTypeLayout.setOnClickListener(this);
        updateCardRows();
    }

    @Override
    public void onClick(View v) {

        // Request codes 56, 50 and 70 used here are the ones onActivityResult matches.
        switch (v.getId()) {

            case R.id.rl_hospital:
                Intent intent = new Intent(this,ChooseHospitalActivity.class);
                // The hospital picker's choice is read back from the hosId setting in
                // onActivityResult.
                intent.putExtra("fromWhere", "examSettlementInput");
                startActivityForResult(intent, 56);
                break;
            case R.id.btn_looknow:
                this.openReport();
                break;
            case R.id.rl_card_type:
                intent = new Intent(this, VisitCardListActivity.class);
                // The card picker returns a VisitCardBean parcelable under "visitCardBean".
                intent.putExtra("isVisitCardSelfFlag", true);
                intent.putExtra("chooseCardType", 1);
                startActivityForResult(intent, 50);
                break;
            case R.id.rl_username:
                intent = new Intent(this, RelativePersonActivity.class);
                // The current id card text is passed to the related-person picker.
                intent.putExtra("idCard", idcardInput.getText().toString());
                ClinicReportInputActivity.this.startActivityForResult(intent,
                        70);
                break;
            default:
                break;
        }

    }

    /**
     * 查看报告
     */
    private void openReport() {
        String hospitalText = hospitalView.getText().toString();
        String userName = usernameInput.getText().toString();
        String idCard = idcardInput.getText().toString();
        String cardType = cardTypeView.getText().toString();
        String cardNum = cardNumView.getText().toString();
        // Only the id card text is passed on, as the idCard extra.
        Intent intent = new Intent(this, ClinicReportActivity.class);
        intent.putExtra("idCard", idCard);
        startActivity(intent);

    }

    /**
     * Shows a non-cancelable dialog whose positive button handler does nothing; a null message
     * shows no dialog at all.
     */
    private void showOptionDialog(String title, String message, String buttonText) {
        if (message != null) {
            new AlertDialogBuilder(this).useDefaults()
                    .setTitle(title).setMessage(message)
                    .setPositiveButton(buttonText,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).setCancelable(false).show();
        }

    }


    /**
     * Writes the id and name to both the settlement keys and the general hosId/hosName keys, so
     * later reads in this screen see the same hospital. It then reloads the disclaimer and
     * card-row visibility for the new hosId. A null or empty name shows a blank hospital row.
     */
    private void selectHospital(String hosId, String hoaName) {
        this.hosId = hosId;
        AppSettings.setString("settlementHosId", hosId);
        AppSettings.setString("settlementHosName", hoaName);
        AppSettings.setString("hosId", hosId);
        AppSettings.setString("hosName", hoaName);
        if (hoaName != null && !hoaName.equals("")) {
            hospitalView.setText(hoaName);
        } else {
            hospitalView.setText("");
        }
        loadDisclaimer();
        updateCardRows();
    }

    /**
     * Reads IF_MEDI_CARD_SHOW for the current hosId: "0" shows the card type and number rows,
     * while an empty or other value hides them.
     */
    private void updateCardRows() {

        String ifMediCardShow = AppSettings.getUserString("IF_MEDI_CARD_SHOW", hosId, "");
        if (StringUtils.isNotEmpty(ifMediCardShow) && ifMediCardShow.equals("0")) {
            cardTypeLayout.setVisibility(View.VISIBLE);
            cardNumLayout.setVisibility(View.VISIBLE);
        } else {
            cardTypeLayout.setVisibility(View.GONE);
            cardNumLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Blanks both card fields when there is no card, or when the card's hosId is non-empty and
     * differs from the current one. For example, a card for hospital 7 is blank while hospital 9
     * is selected. A card without a hosId is shown for any hospital.
     */
    private void updateCardInfo() {
        if (visitCard == null
                || (!TextUtils.isEmpty(visitCard.getHosId()) && !visitCard
                .getHosId().equals(hosId))) {
            cardNumView.setText("");
            cardTypeView.setText("");
        } else {
            cardNumView
                    .setText(TextUtils.isEmpty(visitCard.getCardNum()) ? ""
                            : visitCard.getCardNum());
            cardTypeView
                    .setText(TextUtils.isEmpty(visitCard.getCardTypeName()) ? ""
                            : visitCard.getCardTypeName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch acts only on RESULT_OK, so a cancelled picker leaves the screen unchanged.
        if (requestCode == 50
                && resultCode == RESULT_OK) {
            visitCard = data.getParcelableExtra("visitCardBean");
            updateCardInfo();

        } else if (requestCode == 56
                && resultCode == RESULT_OK) {

            // The picker's choice is taken from the hosId setting. selectHospital runs only when
            // that value is non-empty and differs, but the card is rechecked either way.
            String curHosId = AppSettings.getString("hosId", "");
            if (!TextUtils.isEmpty(curHosId)
                    && !curHosId.equals(hosId)) {
                selectHospital(curHosId,
                        AppSettings.getString("hosName", ""));
            }
            updateCardInfo();

        } else if (requestCode == 70
                && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String idCard = bundle.getString("idcard");

            String curIdCard = idcardInput.getText().toString();

            // The name and id card are replaced only when a non-empty, different id card comes
            // back. Picking the same person keeps the typed name.
            if (!TextUtils.isEmpty(idCard)
                    && !idCard.equals(curIdCard)) {
                String name = bundle.getString("username");
                idcardInput.setText(idCard);
                usernameTextView.setText(TextUtils.isEmpty(name) ? "" : name);
                usernameInput.setText(TextUtils.isEmpty(name) ? "" : name);
            }
        }
    }


    /**
     * 获取医院列表
     */
    private void loadHospitals() {
        // Page 1 with a page size of 1000 fetches the list in one request; the result arrives
        // under REQ_VISIT_LIST.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("sysCode", AppSettings.getString("sysCode", ""));
            params.put("divisionCode", AppSettings.getString("divisionCode", ""));
            params.put("searchStr", "");
            params.put("page", page);
            params.put("orderStr", "");
            params.put("pageSize", pageSize);
            loadingDialog.showWithCallback(this, "", loadingListener);
            httpClient.startPhs("300105", params
                            .toString(), AppSettings.getString("token", null),
                    responseCallback, REQ_VISIT_LIST);
        } catch (Exception e) {
            // Do nothing.
        }
    }

    /**
     * 加载已经绑定的就医卡列表
     * <p/>
     * 发起请求，加载已经绑定的就医卡
     */
    private void loadCards() {
        // Offline, only a toast is shown and initUserData never runs, so no pre-fill, hospital
        // choice or disclaimer load happens.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject params = new JSONObject();

        try {
            params.put("psnId", AppSettings.getString("psnId", ""));
            params.put("sysCode", AppSettings.getString("sysCode", null));
            loadingDialog.showWithCallback(this, "查询中...", loadingListener);
            httpClient.startPhs("100203", params.toString(), AppSettings.getString("token", ""),
                    responseCallback, REQ_CARD_LIST);
        } catch (JSONException e) {
            // Do nothing.
        }

    }

    /**
     * 请求温馨提示
     */
    private void loadDisclaimer() {
        // Uses the hosId current at call time with a fixed typeFlag; the result arrives under
        // REQ_DISCLAIMER.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        try {
            JSONObject params = new JSONObject();
            params.put("hosId", hosId);
            params.put("psnId", AppSettings.getString("psnId", ""));
            params.put("typeFlag", "15");
            loadingDialog.showWithCallback(this, "正在查询中...", loadingListener);
            httpClient.startPhs("10040401", params.toString(),
                    AppSettings.getString("token", ""), responseCallback, REQ_DISCLAIMER);
        } catch (JSONException e) {
            // Do nothing.
        }
    }
}
