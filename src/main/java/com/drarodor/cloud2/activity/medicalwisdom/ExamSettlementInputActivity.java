/*
 * Collects the patient's name, ID card, hospital and visit card for checking exam settlements,
 * then opens a settlement screen for that patient. onCreate only requests the visit cards. When
 * that response arrives, initUserData fills the cached identity and settles the hospital, either
 * from cached or global settings or from the first usable entry of a fetched hospital list, and
 * each way that sets a hospital also requests the disclaimer. All four requests share
 * requestCallback and one loading dialog, and the callback tells them apart by their sendWhat
 * code. On submit, checkAndQuery validates the form and either looks the patient up by ID card and
 * name or uses the cached patientId. goToSettlementList then picks the target screen from the
 * hospital's CLINIC_MODE setting.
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
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.activity.hospital.DataParser;
import com.drarodor.cloud2.activity.personalcenter.RelativePersonActivity;
import com.drarodor.cloud2.activity.personalcenter.VisitCardListActivity;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.AlertDialogBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查结算输入页面
 */
public class ExamSettlementInputActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed as sendWhat to httpClient.sendRequest and handed back to
     * requestCallback.onResult, which branches on them to parse each response.
     */
    private static final int TYPE_HOSPITAL_LIST = 1;
    private static final int TYPE_VISIT_CARD = 2;
    private static final int TYPE_DISCLAIMER = 3;
    private static final int TYPE_PATIENT_ID = 4;

    /**
     * Hospital the form is bound to, set by initUserData or setHospital. It keys the per-hospital
     * settings IF_MEDI_CARD_SHOW and CLINIC_MODE, filters the shown card, and is sent with the
     * disclaimer and patient queries.
     */
    private String hosId;

    private ImageView relationImg;
    private LinearLayout inputDataLayout;

    private RelativeLayout rlHospital;
    private RelativeLayout rlUsername;
    private RelativeLayout rlIdCard;
    private RelativeLayout rlCardType;
    private RelativeLayout rlCardNum;

    private TextView tvUsername;
    private TextView tvHospital;
    private EditText etUsername;
    private EditText etIdCard;

    private TextView tvCardType;
    private TextView tvCardNum;
    /**
     * Card shown in the card rows: the card flagged default in the card-list response, or the card
     * picked in VisitCardListActivity (request 50). It stays null when neither has happened.
     */
    private VisitCardBean visitCard;

    private LinearLayout disclaimerLayout;
    private TextView tvDisclaimer;

    private Button btnLookNow;
    private Button btnLookRelation;

    private String activityTitle;
    private final LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * The hospital list is fetched as page 1 of up to 1000 entries, so the first usable hospital
     * is searched only within that one page.
     */
    private int pageIndex = 1;
    private int pageSize = 1000;
    /**
     * 请求接口回调
     */
    private final PhsRequestTask.PhsResultCallback requestCallback = new PhsRequestTask.PhsResultCallback() {

        // Each branch treats code "0" as success, calls getCaptcha on "501", and otherwise shows
        // messageOut when present. The loading dialog is dismissed at the end whatever sendWhat
        // was.
        @Override
        public void onResult(String result, int sendWhat) {
            JSONObject resultObj = JsonUtils.parseJsonObject(result);
            if (sendWhat == TYPE_HOSPITAL_LIST) {
                if (resultObj != null) {
                    String code = JsonUtils.getStringOrNull(resultObj, "code");
                    if ("0".equals(code)) {
                        JSONObject data = JsonUtils.getJsonObject(resultObj, "data");
                        if (data != null) {
                            JSONArray hosListArr = JsonUtils.getJsonArray(data, "hosList");
                            if (hosListArr != null && hosListArr.length() > 0) {
                                for (int i = 0; i < hosListArr.length(); i++) {
                                    // Hospitals are checked in response order, and the loop breaks
                                    // after the first match, so setHospital runs at most once.
                                    // Example: [A not clickable, B clickable and shown, C
                                    // clickable and shown] selects B. If none match, no hospital
                                    // is set and no disclaimer is requested.
                                    JSONObject hsoObj = JsonUtils.getJsonObjectAt(hosListArr, i);
                                    DataParser parser = new DataParser();
                                    HospitalBean hospital = parser.parseHospital(hsoObj);
                                    String ifClick = hospital.getIfClick();
                                    String isShow = hospital.getIsShow();

                                    // A missing ifClick or isShow counts as allowed. Only an
                                    // explicit value other than the TURE code excludes the
                                    // hospital.
                                    if ((ifClick == null || ifClick.equals(CloudConstants.ClickableFlag.TURE.getCode()))
                                            && (isShow == null || isShow.equals(CloudConstants.DisplayOption.TURE.getCode()))) {
                                        //过滤掉未开通的和不显示的
                                        setHospital(hospital.getHosId(), hospital.getHosName());
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // When the response has no code field, code is null and the message is
                        // shown.
                        if ("501".equals(code)) {
                            getCaptcha();
                        } else {
                            // 返回错误信息

                            String tip = JsonUtils.getStringOrNull(resultObj, "messageOut");
                            if (tip != null && !tip.equals("")) {
                                alertMyDialog(tip);
                            }

                        }
                    }
                }
            } else if (sendWhat == TYPE_VISIT_CARD) {
                // Unlike the other branches, this one does not check resultObj for null. If
                // nothing parses, code is null and the else branch is taken.
                String code = JsonUtils.getStringOrNull(resultObj, "code");
                if ("0".equals(code)) {
                    JSONObject data = JsonUtils.getJsonObject(resultObj, "data");
                    if (null != data) {
                        JSONArray cardListArr = JsonUtils.getJsonArray(data, "cardList");
                        if (null != cardListArr && cardListArr.length() > 0) {
                            // The loop does not break, so if several cards carry defaultFlag "1"
                            // the last one wins. With no default card, visitCard keeps its
                            // previous value.
                            for (int i = 0; i < cardListArr.length(); i++) {
                                try {
                                    JSONObject cardObj = cardListArr.getJSONObject(i);
                                    String defaultFlag = JsonUtils.getStringOrNull(cardObj, "defaultFlag");
                                    if (defaultFlag != null && defaultFlag.equals("1")) {
                                        ExamSettlementInputActivity.this.visitCard = new VisitCardBean(cardObj);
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
                        // 返回错误信息

                        String tip = JsonUtils.getStringOrNull(resultObj, "messageOut");
                        if (StringUtils.isNotEmpty(tip)) {
                            alertMyDialog(tip);

                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                }
                // Runs after the card response whatever its outcome, error codes included, so the
                // form is filled even when no card was loaded.
                initUserData();
            } else if (sendWhat == TYPE_DISCLAIMER) {
                if (resultObj != null) {
                    String code = JsonUtils.getStringOrNull(resultObj, "code");
                    if ("0".equals(code)) {
                        JSONObject data = JsonUtils.getJsonObject(resultObj, "data");
                        if (data != null) {
                            String content = JsonUtils.getStringOrNull(data, "content");
                            if (StringUtils.isNotEmpty(content)) {
                                // Disclaimer content is treated as HTML markup and rendered with
                                // Html.fromHtml.
                                tvDisclaimer.setText(Html.fromHtml(content));
                            }
                        }
                    } else {
                        if ("501".equals(code)) {
                            getCaptcha();
                        } else {
                            // 返回错误信息
                            String tip = JsonUtils.getStringOrNull(resultObj, "messageOut");
                            if (tip != null && !tip.equals("")) {
                                alertMyDialog(tip);
                            }
                        }
                    }
                }
                // Visibility follows the TextView's current text, so a disclaimer set by an
                // earlier successful query stays shown if a later one fails.
                disclaimerLayout.setVisibility(TextUtils.isEmpty(tvDisclaimer.getText()) ? View.GONE : View.VISIBLE);
            } else if (sendWhat == TYPE_PATIENT_ID) {
                if (resultObj != null) {
                    String code = JsonUtils.getStringOrNull(resultObj, "code");
                    if ("0".equals(code)) {
                        JSONObject data = JsonUtils.getJsonObject(resultObj, "data");
                        if (data != null) {
                            String patientId = JsonUtils.getStringOrNull(data, "patientId");
                            // An empty patientId in a successful response means the patient has no
                            // record at the hospital, and a prompt is shown instead of navigating.
                            if (StringUtils.isNotEmpty(patientId)) {
                                goToSettlementList(patientId);
                            } else {
                                //未建档, 提示需要去医院窗口建档
                                DialogUtil.showOkDialog(ExamSettlementInputActivity.this, "您还未在医院建档，请去医院窗口建档！");
                            }

                        }
                    } else {
                        if ("501".equals(code)) {
                            getCaptcha();
                        } else {
                            // 返回错误信息
                            String tip = JsonUtils.getStringOrNull(resultObj, "messageOut");
                            if (tip != null && !tip.equals("")) {
                                alertMyDialog(tip);
                            } else {
                                //提示需要去医院窗口建档
                                DialogUtil.showOkDialog(ExamSettlementInputActivity.this, "您还未在医院建档，请去医院窗口建档！");
                            }
                        }
                    }
                }
            }
            // One dismissal serves every request type, including error paths and the branches
            // where resultObj is null.
            loadingDialog.dismiss();
        }
    };
    /**
     * 加载对话框监听事件
     */
    private final LoadingDialog.CancelCallback loadingDialogListener = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            // Cancelling the loading dialog aborts the pending request through httpClient.cancel,
            // so its callback's UI work is skipped.
            httpClient.cancel();
            loadingDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_settlement_input);
        // The title is also forwarded to the settlement screen in goToSettlementList.
        activityTitle = getIntent().getStringExtra("activityTitle");
        if (StringUtils.isNotEmpty(activityTitle)) {
            setTitle(activityTitle);
        }
        initViews();
        // Only the card query starts from here. The hospital and disclaimer queries are chained
        // from initUserData once the card response arrives.
        queryVisitCards();
    }

    /**
     * Binds the views and sets the visibility of the relation controls from configuration.
     */
    private void initViews() {
        relationImg = (ImageView) findViewById(R.id.ralation_img);
        inputDataLayout = (LinearLayout) findViewById(R.id.ll_input_data);
        rlHospital = (RelativeLayout) findViewById(R.id.rl_hospital);
        rlUsername = (RelativeLayout) findViewById(R.id.rl_username);
        rlIdCard = (RelativeLayout) findViewById(R.id.rl_idcard);
        rlCardType = (RelativeLayout) findViewById(R.id.rl_card_type);
        rlCardNum = (RelativeLayout) findViewById(R.id.rl_card_num);

        tvUsername = (TextView) findViewById(R.id.username_text);
        tvHospital = (TextView) findViewById(R.id.tv_hospital);
        etUsername = (EditText) findViewById(R.id.tv_username);
        etIdCard = (EditText) findViewById(R.id.tv_idcard);
        tvCardType = (TextView) findViewById(R.id.tv_card_type);
        tvCardNum = (TextView) findViewById(R.id.tv_card_num);

        disclaimerLayout = (LinearLayout) findViewById(R.id.ll_disclaimer);
        tvDisclaimer = (TextView) findViewById(R.id.tv_disclaimer);

        btnLookNow = (Button) findViewById(R.id.btn_looknow);
        btnLookRelation = (Button) findViewById(R.id.btn_look_relation);
        btnLookNow.setOnClickListener(this);
        btnLookRelation.setOnClickListener(this);

        // A setting of "0" turns on the relative picker. The username row gets its click listener
        // only here, so with the default "1" tapping it does nothing.
        if ("0".equals(AppSettings.getString("IF_CHECK_RELATED_REPORT", "1"))) {
            relationImg.setVisibility(View.VISIBLE);
            rlUsername.setOnClickListener(this);
        } else {
            relationImg.setVisibility(View.GONE);
        }

        // The relation button is shown only when relation pay is enabled. The same flag also locks
        // the name and ID fields in initUserData.
        if (AppConfig.isRelationPayEnabled()) {
            btnLookRelation.setVisibility(View.VISIBLE);
        } else {
            btnLookRelation.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the name and ID card from cached profile values, applies the editing rules, then
     * resolves the hospital.
     */
    private void initUserData() {
        // 为姓名身份证赋值
        String settlementName = AppSettings.getString("name", "");
        String settlementIdCard = AppSettings.getString("idcard", "");

        if (StringUtils.isNotEmpty(settlementName)) {
            etUsername.setText(settlementName);
            tvUsername.setText(settlementName);
            // Moves the cursor to the end of the prefilled text. setSelection(length) is valid
            // because the text was just set to that string.
            etUsername.setSelection(settlementName.length());
        } else {
            tvUsername.setText("");
            etUsername.setText("");
        }
        if (StringUtils.isNotEmpty(settlementIdCard)) {
            etIdCard.setText(settlementIdCard);
            etIdCard.setSelection(settlementIdCard.length());
        } else {
            etIdCard.setText("");
        }

        // Either flag locks both fields and swaps the editable name for the read-only TextView.
        // Without either flag this method leaves the layout's own visibility in place.
        if (AppConfig.isIdentityReadOnly() || AppConfig.isRelationPayEnabled()) {
            // 不允许修改姓名身份证
            etUsername.setEnabled(false);
            etIdCard.setEnabled(false);

            etUsername.setVisibility(View.GONE);
            tvUsername.setVisibility(View.VISIBLE);
        }

        // When the hospital is selectable, a hospital chosen earlier through setHospital is reused
        // from settlementHosId, and only when none is cached is the list fetched. Otherwise the
        // global hosId is used directly and the disclaimer is requested at once.
        if (AppConfig.isHospitalSelectable()) {
            rlHospital.setVisibility(View.VISIBLE);
            rlHospital.setOnClickListener(this);
            hosId = AppSettings.getString("settlementHosId", "");
            if (TextUtils.isEmpty(hosId)) {
                queryHospitalList();
            } else {
                String settlementHosName = AppSettings.getString("settlementHosName", "");
                setHospital(hosId, settlementHosName);
            }
        } else {
            rlHospital.setVisibility(View.GONE);
            hosId = AppSettings.getString("hosId", "");
            queryDisclaimer();
        }
        // hosId may still be empty here while the hospital list is loading. setHospital refreshes
        // the card again once a hospital arrives.
        refreshVisitCard();
        // The card-type row is always clickable, but it is visible only when refreshCardVisibility
        // shows it.
        rlCardType.setOnClickListener(this);

        refreshCardVisibility();
    }

    @Override
    public void onClick(View v) {
        // Request codes 50, 56 and 70 are matched in onActivityResult to apply the picked card,
        // hospital or relative.
        switch (v.getId()) {
            case R.id.rl_card_type:
                Intent intent = new Intent(ExamSettlementInputActivity.this, VisitCardListActivity.class);
                intent.putExtra("isVisitCardSelfFlag", true);
                intent.putExtra("chooseCardType", 1);
                startActivityForResult(intent, 50);
                break;
            case R.id.btn_looknow:
                // Validates the form and starts the settlement query.
                checkAndQuery();
                break;
            case R.id.btn_look_relation:
                openRelationInput();
                break;
            case R.id.rl_hospital:
                intent = new Intent(this, ChooseHospitalActivity.class);
                intent.putExtra("fromWhere", "examSettlementInput");
                startActivityForResult(intent, 56);
                break;
            case R.id.rl_username:
                Intent relativeIntent = new Intent(this, RelativePersonActivity.class);
                // Passes the ID card currently in the field to the relative picker.
                relativeIntent.putExtra("idCard", etIdCard.getText().toString());
                startActivityForResult(relativeIntent, 70);
                break;
        }
    }

    /**
     * 输入的身份证是否与缓存的本人身份证一致
     */
    private boolean isSelfIdCard() {
        // 是否是本人看结算
        String examSettlementIdCard = etIdCard.getText().toString();
        String settlementIdCard = AppSettings.getString("idcard", "");
        // An empty input returns false even when the cached ID card is also empty.
        return StringUtils.isNotEmpty(examSettlementIdCard) && examSettlementIdCard.equals(settlementIdCard);
    }

    /**
     * 校验卡号和医院后进入结算查询
     */
    private void checkAndQuery() {
        String settlementHospName = tvHospital.getText().toString();
        final String username = etUsername.getText().toString();
        final String idCard = etIdCard.getText().toString();
        String cardType = tvCardType.getText().toString();
        String cardNum = tvCardNum.getText().toString();
        // The per-hospital flag decides what is required. With "0" a card type and number are
        // required. With an empty flag or "1", a hospital is required when hospitals are
        // selectable. Any other value skips both checks. Example: show "0" with an empty card
        // number prompts for the card. show "" with no hospital name and selection enabled prompts
        // for the hospital.
        String show = AppSettings.getUserString("IF_MEDI_CARD_SHOW", hosId, "");

        if (StringUtils.isNotEmpty(show) && show.equals("0") && (StringUtils.isEmpty(cardType) || StringUtils.isEmpty(cardNum))) {
            showAlertDialog("提示", "您好，请选择您的卡号！", "确认");
            return;
        } else if ((StringUtils.isEmpty(show) || show.equals("1")) && AppConfig.isHospitalSelectable() && StringUtils.isEmpty(settlementHospName)) {
            showAlertDialog("提示", "您好，请选择医院！", "确认");
            return;
        }

        // The cached patientId may be an empty string, and it is passed on unchecked when the
        // lookup by ID card is off.
        String patientId = AppSettings.getString("patientId", "");

        // The lookup by ID card is asynchronous, and its TYPE_PATIENT_ID response calls
        // goToSettlementList with the returned patientId.
        if (AppConfig.isQueryPatientByIdCard()) {
            querySettlement(idCard, username);
        } else {
            goToSettlementList(patientId);
        }
    }

    private void goToSettlementList(String patientId) {
        // CLINIC_MODE for the current hospital chooses the screen: the TY code opens the Ty
        // register screen, the XY code opens the Xy list, and anything else, empty included, opens
        // the Ed list.
        String branch = AppSettings.getUserString("CLINIC_MODE", hosId, "");
        Intent intent;
        if (StringUtils.isNotEmpty(branch) && branch.equals(CloudConstants.HospitalBranch.TY.getCode())) {
            LogUtils.logError("-1111111111111111111");
            intent = new Intent(ExamSettlementInputActivity.this, ExamSettlementRegisterTyActivity.class);
        } else if (StringUtils.isNotEmpty(branch) && branch.equals(CloudConstants.HospitalBranch.XY.getCode())) {
            LogUtils.logError("-2222222222222");
            intent = new Intent(ExamSettlementInputActivity.this, ExamSettlementListXyActivity.class);
        } else {
            LogUtils.logError("-33333333333333333333333333");
            intent = new Intent(ExamSettlementInputActivity.this, ExamSettlementListEdActivity.class);
        }
        intent.putExtra("patientId", patientId);
        // 缓存该输入项
        AppSettings.setString("settlementName", etUsername.getText().toString().trim());
        AppSettings.setString("settlementIdCard", etIdCard.getText().toString().trim());
        intent.putExtra("activityTitle", activityTitle);
        startActivity(intent);
    }

    private void openRelationInput() {
        Intent intent = new Intent(this, PayRelationInputActivity.class);
        this.startActivity(intent);
    }

    private void showAlertDialog(String title, String message, String positiveMsg) {
        // A null message shows nothing. The button's listener is empty, so tapping it only closes
        // the dialog, and because the dialog is not cancelable that button is the only way out.
        if (message != null) {
            (new AlertDialogBuilder(this)).builder().setTitle(title).setMsg(message).setPositiveButton(positiveMsg,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setCancelable(false).show();
        }
    }

    private void setHospital(String hosId, String hosName) {
        // Writes both the settlement-specific keys and the global hosId and hosName, so the next
        // initUserData reuses this hospital. Other readers of the global keys also see it.
        this.hosId = hosId;
        AppSettings.setString("settlementHosId", hosId);
        AppSettings.setString("settlementHosName", hosName);

        AppSettings.setString("hosId", hosId);
        AppSettings.setString("hosName", hosName);

        // A null or empty name clears the hospital text, which checkAndQuery treats as no hospital
        // chosen.
        if (hosName != null && !hosName.equals("")) {
            tvHospital.setText(hosName);
        } else {
            tvHospital.setText("");
        }

        // Any new hospital triggers a disclaimer query, re-evaluates the card rows and re-filters
        // the shown card against the new hosId.
        queryDisclaimer();
        refreshCardVisibility();
        refreshVisitCard();
    }

    private void refreshCardVisibility() {
        // The card rows are shown only when the hospital's IF_MEDI_CARD_SHOW flag is exactly "0".
        String show = AppSettings.getUserString("IF_MEDI_CARD_SHOW", hosId, "");
        if (StringUtils.isNotEmpty(show) && show.equals("0")) {
            rlCardType.setVisibility(View.VISIBLE);
            rlCardNum.setVisibility(View.VISIBLE);
        } else {
            rlCardType.setVisibility(View.GONE);
            rlCardNum.setVisibility(View.GONE);
        }
    }

    private void refreshVisitCard() {
        if (visitCard != null) {
            // A card tied to a different hospital is blanked in the view but kept in visitCard, so
            // choosing its hospital again restores it. Example: card hosId "H1" with this.hosId
            // "H2" clears both rows. A card with an empty hosId is shown for any hospital.
            if (!TextUtils.isEmpty(visitCard.getHosId()) && !visitCard.getHosId().equals(this.hosId)) {
                tvCardNum.setText("");
                tvCardType.setText("");
            } else {
                tvCardNum.setText(TextUtils.isEmpty(visitCard.getCardNum()) ? "" : visitCard.getCardNum());
                tvCardType.setText(TextUtils.isEmpty(visitCard.getCardTypeName()) ? "" : visitCard.getCardTypeName());
            }

        } else {
            tvCardNum.setText("");
            tvCardType.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK are applied, so backing out of a picker changes nothing.
        if (requestCode == 50 && resultCode == RESULT_OK) {
            this.visitCard = data.getParcelableExtra("visitCardBean");
            refreshVisitCard();
        } else if (requestCode == 56 && resultCode == RESULT_OK) {
            // The chosen hospital is read back from the global hosId and hosName settings, not
            // from the result intent. setHospital runs only when that hospital differs, so picking
            // the same one again does not repeat the disclaimer query.
            String hosId = AppSettings.getString("hosId", "");
            if (!TextUtils.isEmpty(hosId) && !hosId.equals(this.hosId)) {
                String hosName = AppSettings.getString("hosName", "");
                setHospital(hosId, hosName);
            }
            refreshVisitCard();
        } else if (requestCode == 70 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String idCard = bundle.getString("idcard");
            String oldIdCard = etIdCard.getText().toString();
            // Name and ID card are replaced only when the picker returns a non-empty ID card that
            // differs from the current one.
            if (!TextUtils.isEmpty(idCard) && !idCard.equals(oldIdCard)) {
                String name = bundle.getString("username");
                etIdCard.setText(idCard);
                etIdCard.setSelection(idCard.length());

                tvUsername.setText(TextUtils.isEmpty(name) ? "" : name);
                etUsername.setText(TextUtils.isEmpty(name) ? "" : name);
                if (StringUtils.isNotEmpty(name)) {
                    etUsername.setSelection(name.length());
                }
            }
        }
    }

    /**
     * 按身份证和姓名查询患者ID
     */
    private void querySettlement(String idCard, String name) {
        // Looks up the hospital's patientId for the given ID card and name. The answer arrives in
        // the TYPE_PATIENT_ID branch of requestCallback.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("hosId", hosId);
            // org.json removes a key when put with null, so sysCode is left out of the request
            // when none is cached.
            obj.put("sysCode", AppSettings.getString("sysCode", null));

            obj.put("idCard", idCard);
            obj.put("name", name);

            // The loading dialog is shown before sending, so cancelling it can abort this request
            // through loadingDialogListener.
            loadingDialog.showWithCallback(this, "查询中...", loadingDialogListener);
            httpClient.sendRequest("100236", obj.toString(), AppSettings.getString("token", ""),
                    requestCallback, TYPE_PATIENT_ID);

        } catch (JSONException e) {

        }

    }

    private void queryHospitalList() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Unlike the other queries, this one reports a missing network with a dialog rather
            // than a toast.
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("sysCode", AppSettings.getString("sysCode", ""));
            obj.put("divisionCode", AppSettings.getString("divisionCode", ""));
            obj.put("searchStr", "");
            obj.put("page", pageIndex);
            obj.put("orderStr", "");
            obj.put("pageSize", pageSize);

            loadingDialog.showWithCallback(this, "", loadingDialogListener);
            // The token defaults to null here, while the other requests default it to an empty
            // string.
            String token = AppSettings.getString("token", null);
            httpClient.sendRequest("300105", obj.toString(), token, requestCallback, TYPE_HOSPITAL_LIST);

        } catch (Exception e) {

        }
    }

    /**
     * 查询就诊卡
     */
    private void queryVisitCards() {
        // Returning here also skips initUserData, because it runs only from the card response, so
        // the form keeps its layout defaults.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("psnId", AppSettings.getString("psnId", ""));
            obj.put("sysCode", AppSettings.getString("sysCode", null));

            loadingDialog.showWithCallback(this, "查询中...", loadingDialogListener);
            httpClient.sendRequest("100203", obj.toString(), AppSettings.getString("token", ""),
                    requestCallback, TYPE_VISIT_CARD);

        } catch (JSONException e) {

        }
    }

    /**
     * 查询免责声明
     */
    private void queryDisclaimer() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            // Sends whatever hosId currently holds, which is the hospital just set by setHospital
            // or the global hosId.
            obj.put("hosId", hosId);
            obj.put("psnId", AppSettings.getString("psnId", ""));
            obj.put("typeFlag", "15");
            loadingDialog.showWithCallback(this, "正在查询中...", loadingDialogListener);
            httpClient.sendRequest("10040401", obj.toString(),
                    AppSettings.getString("token", ""), requestCallback, TYPE_DISCLAIMER);
        } catch (JSONException e) {
        }
    }
}
