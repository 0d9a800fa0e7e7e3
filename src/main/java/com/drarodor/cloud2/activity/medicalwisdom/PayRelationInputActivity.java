/*
 * Collects the hospital, patient identity and visit card for an outpatient payment made for a
 * related person, then opens a settlement screen. On creation it asks the server for the user's
 * related patients. That response fills the name and ID number and triggers a visit-card or
 * disclaimer query. Whatever its code, it ends by setting up the hospital row, which may query the
 * hospital list and pick the first usable hospital. Every request goes through the shared
 * httpClient with a request id, and one listener branches on that id, reads the JSON code field
 * and dismisses the loading dialog. The hospital, settlement name and ID number are kept in
 * AppSettings, where later screens and later visits read them.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.content.res.Resources;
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
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.ActionSheetDialog;
import com.drarodor.cloud2.view.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关就诊人缴费第一步
 *
 */
public class PayRelationInputActivity extends BaseActivity implements View.OnClickListener {

    private ImageView relationImage;

    private LinearLayout inputDataLayout;
    private LinearLayout disclaimerLayout;

    private RelativeLayout hospitalLayout;
    private RelativeLayout usernameLayout;
    private RelativeLayout idCardLayout;

    private RelativeLayout cardTypeLayout;
    private RelativeLayout cardNumLayout;

    private TextView hospitalText;
    private TextView cardTypeText;
    private TextView disclaimerText;

    private TextView usernameText;
    private EditText idCardEdit;
    private EditText cardNumEdit;
    private Button lookNowButton;

    private Button lookRelationButton;
    /**
     * Card returned under request code 50; fillCardFields copies it into the card fields only when
     * it belongs to the current hospital or has no hospital id.
     */
    private VisitCardBean selectedVisitCard;

    /**
     * Each id is passed as the last argument of sendRequest and comes back as the id of onResult,
     * which branches on it, so the values must stay distinct.
     */
    private static final int REQUEST_HOSPITAL_LIST = 1;
    private static final int REQUEST_RELATION_PATIENTS = 2;
    private static final int REQUEST_DISCLAIMER = 3;
    private static final int REQUEST_CARD_TYPES = 4;
    private static final int REQUEST_VISIT_CARD = 5;

    /**
     * Current hospital id; it keys the per-hospital settings read in submitInput and
     * updateCardFieldsVisibility and is sent with the disclaimer query, so it must be set before
     * those run.
     */
    private String hosId; // 医院id
    private String hosName; // 医院名称
    private final LoadingDialog loadingDialog = new LoadingDialog(); // loading dialog
    /**
     * The hospital query asks for page 1 with 1000 entries, so the first usable hospital is picked
     * from one large page.
     */
    private int page = 1; // 显示第几页
    private int pageSize = 1000; // 一次显示多少条
    /**
     * Built lazily on first use and kept for the life of the activity.
     */
    private ActionSheetDialog cardTypeSheet; // 选项
    /**
     * Parallel to visitCardList: entry m is the type name of visitCardList element m, so a row
     * position in the sheet maps straight back to its card.
     */
    private String[] cardTypeNames; // 就诊卡类型列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_relation_input);

        setTitle("相关就诊人缴费");

        initViews();

        // Starts the chain: the related-patient response fills the form and then sets up the
        // hospital row; with no network this returns early and that setup does not run.
        queryRelatives();

    }

    /**
     * 获取页面控件并赋值
     */
    private void initViews() {

        relationImage = findViewById(R.id.ralation_img);
        inputDataLayout = findViewById(R.id.ll_input_data);
        hospitalLayout = findViewById(R.id.rl_hospital);
        usernameLayout = findViewById(R.id.rl_username);
        idCardLayout = findViewById(R.id.rl_idcard);
        cardTypeLayout = findViewById(R.id.rl_card_type);
        cardNumLayout = findViewById(R.id.rl_card_num);

        hospitalText = findViewById(R.id.tv_hospital);
        usernameText = findViewById(R.id.tv_username);
        idCardEdit = findViewById(R.id.tv_idcard);
        cardTypeText = findViewById(R.id.tv_card_type);
        cardNumEdit = findViewById(R.id.tv_card_num);
        disclaimerLayout = findViewById(R.id.ll_disclaimer);
        disclaimerText = findViewById(R.id.tv_disclaimer);

        lookNowButton = findViewById(R.id.btn_looknow);
        lookRelationButton = findViewById(R.id.btn_look_relation);

        // Only these three get listeners here; the hospital and card-type rows get theirs in
        // initHospitalState once the related-patient response arrives.
        lookNowButton.setOnClickListener(this);
        lookRelationButton.setOnClickListener(this);
        usernameLayout.setOnClickListener(this);

    }

    /**
     * Builds the sheet on the first call; if there are still no card type names the build is
     * skipped and nothing is shown, so a later call tries again.
     */
    public void showCardTypeSheet() {

        if (cardTypeSheet == null) {

            initCardTypePicker();
        }

        if (cardTypeSheet != null) {

            cardTypeSheet.show();
        }

    }

    /**
     * 初始化就诊卡类型选择器
     */
    private void initCardTypePicker() {

        // With no names there is nothing to list, and cardTypeSheet stays null so the next
        // showCardTypeSheet retries the build.
        if (cardTypeNames == null || cardTypeNames.length == 0) {

            return;
        }

        cardTypeSheet = new ActionSheetDialog(this);

        Resources res = getResources();

        cardTypeSheet.build();

        // setItems is called only here, and this runs only while cardTypeSheet is null, so the
        // sheet keeps the names it was first built with.
        cardTypeSheet.setItems(cardTypeNames);

        cardTypeSheet.setItemColors(new int[] { res.getColor(R.color.black_tv_payment_arrears), res.getColor(R.color.black_tv_payment_arrears), res.getColor(R.color.black_tv_payment_arrears),

        });

        cardTypeSheet.setSelectedColor(res.getColor(R.color.blue));

        // which indexes visitCardList directly, relying on cardTypeNames having been built in the
        // same order; e.g. picking the third row selects visitCardList.get(2) and shows its type
        // name, leaving the card number field as it was.
        cardTypeSheet.setOnCardSelectListener(new ActionSheetDialog.OnCardSelectListener() {

            @Override
            public void onCardSelected(int which) {
                // which 是在底部对话框中的第几个条目（从0开始）
                visitCard = visitCardList.get(which);
                cardTypeText.setText(visitCard.getCardTypeName());

                cardTypeSheet.dismiss();

            }

        });

    }

    /**
     * Single callback for all requests. Most branches read the code field: "0" parses data, "501"
     * calls getCaptcha, anything else shows messageOut. The loading dialog is dismissed after
     * every branch.
     */
    private final PhsRequestTask.RequestListener requestListener = new PhsRequestTask.RequestListener() {
        @Override
        public void onResult(String resultJson, int id) {

            JSONObject resultData = JsonUtils.parseJsonObject(resultJson);

            if (id == REQUEST_HOSPITAL_LIST) {

                /**
                 * 医院查询
                 */

                if (resultData != null) {

                    if ("0".equals(JsonUtils.getStringOrNull(resultData, "code"))) {

                        JSONObject data = JsonUtils.getJsonObject(resultData, "data");

                        if (data != null) {

                            JSONArray hosList = JsonUtils.getJsonArray(data, "hosList");

                            // A missing or empty hosList leaves the hospital unset and shows no
                            // message.
                            if (hosList != null && hosList.length() > 0) {

                                for (int i = 0; i < hosList.length(); i++) {

                                    JSONObject hosData = JsonUtils.getJsonObjectAt(hosList, i);

                                    DataParser dataHelper = new DataParser();

                                    HospitalBean hospital = dataHelper.parseHospital(hosData);

                                    String ifClick = hospital.getIfClick();

                                    String isShow = hospital.getIsShow();

                                    // A hospital is usable when ifClick and isShow are each absent
                                    // or equal to the TURE code; the loop stops at the first
                                    // usable one, e.g. with entries [not clickable, usable,
                                    // usable] the second is chosen.
                                    if ((ifClick == null || ifClick.equals(CloudConstants.ClickableFlag.TURE.getCode())) && (isShow == null || isShow.equals(CloudConstants.DisplayOption.TURE.getCode()))) {

                                        selectHospital(hospital.getHosId(), hospital.getHosName());

                                        break;
                                    }

                                }

                            }

                        }
                    } else if ("501".equals(JsonUtils.getStringOrNull(resultData, "code"))) {

                        getCaptcha();
                    } else {
                        // 对不同的错误码进行判断并提示
                        String messageOut = JsonUtils.getStringOrNull(resultData, "messageOut");
                        // Other codes without a messageOut are dropped silently here, unlike the
                        // visit-card and related-patient branches, which fall back to a generic
                        // message.
                        if (messageOut != null && !messageOut.equals("")) {
                            alertMyDialog(messageOut);
                        }
                    }

                }

            } else if (id == REQUEST_VISIT_CARD) {

                if ("0".equals(JsonUtils.getStringOrNull(resultData, "code"))) {

                    JSONObject data = JsonUtils.getJsonObject(resultData, "data");

                    if (data != null) {

                        JSONArray list = JsonUtils.getJsonArray(data, "cardList");

                        if (list != null && list.length() > 0) {

                            for (int i = 0; i < list.length(); i++) {

                                JSONObject item;
                                try {

                                    item = list.getJSONObject(i);

                                    // Only the first card flagged defaultFlag "1" is used; the
                                    // loop breaks on it whether or not the card is complete.
                                    String defaultFlag = JsonUtils.getStringOrNull(item, "defaultFlag");

                                    if (defaultFlag != null && defaultFlag.equals("1")) {

                                        String cardTypeName = JsonUtils.getStringOrNull(item, "cardTypeName");

                                        String cardNumber = JsonUtils.getStringOrNull(item, "cardNumber");

                                        // A default card missing its type name or number clears
                                        // both fields instead of showing half a card, and leaves
                                        // visitCard unchanged.
                                        if (TextUtils.isEmpty(cardTypeName) || TextUtils.isEmpty(cardNumber)) {

                                            setCardFields("", "");

                                            break;
                                        }

                                        // Only cardType is stored on the bean; the type name and
                                        // number live in the text fields and are copied onto the
                                        // bean in submitInput.
                                        visitCard = new VisitCardBean();
                                        visitCard.setCardType(JsonUtils.getStringOrNull(item, "cardType"));
                                        setCardFields(cardTypeName, cardNumber);
                                        break;

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {

                            // No cards at all also clears the fields, so the card of a previously
                            // shown patient does not remain.
                            setCardFields("", "");

                        }
                    }
                } else if ("501".equals(JsonUtils.getStringOrNull(resultData, "code"))) {
                    getCaptcha();
                } else {

                    String msg = JsonUtils.getStringOrNull(resultData, "messageOut");

                    if (StringUtils.isNotEmpty(msg)) {

                        alertMyDialog(msg);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }

            } else if (id == REQUEST_RELATION_PATIENTS) {

                if ("0".equals(JsonUtils.getStringOrNull(resultData, "code"))) {

                    // 非空判断
                    JSONObject data = JsonUtils.getJsonObject(resultData, "data");

                    if (data != null) {

                        JSONArray relationPatiens = JsonUtils.getJsonArray(data, "relationPatiens");

                        // When related patients exist, the first one fills the form and its cards
                        // come from a separate request; otherwise the name, ID number and card
                        // list inside data are used directly.
                        if (relationPatiens != null && relationPatiens.length() > 0) {

                            try {
                                JSONObject item = relationPatiens.getJSONObject(0);

                                String name = JsonUtils.getStringOrNull(item, "name");

                                String idCard = JsonUtils.getStringOrNull(item, "idCard");

                                String patientId = JsonUtils.getStringOrNull(item, "patienId");

                                fillPatientInfo(name, idCard);

                                queryVisitCard(patientId, idCard);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {

                            String name = JsonUtils.getStringOrNull(data, "name");

                            String idCard = JsonUtils.getStringOrNull(data, "idCard");

                            fillPatientInfo(name, idCard);

                            // 门急诊卡列表
                            JSONArray list = JsonUtils.getJsonArray(data, "cardList");

                            if (list != null && list.length() > 0) {

                                for (int i = 0; i < list.length(); i++) {

                                    JSONObject item;
                                    try {
                                        item = list.getJSONObject(i);

                                        String defaultFlag = JsonUtils.getStringOrNull(item, "defaultFlag");

                                        if (defaultFlag != null && defaultFlag.equals("1")) {

                                            String cardTypeName = JsonUtils.getStringOrNull(item, "cardTypeName");

                                            String cardNumber = JsonUtils.getStringOrNull(item, "cardNumber");

                                            // Unlike the visit-card branch, an incomplete default
                                            // card here leaves the fields as they are.
                                            if (TextUtils.isEmpty(cardTypeName) || TextUtils.isEmpty(cardNumber)) {

                                                break;
                                            }

                                            visitCard = new VisitCardBean();

                                            visitCard.setCardType(JsonUtils.getStringOrNull(item, "cardType"));

                                            setCardFields(cardTypeName, cardNumber);

                                            break;

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Runs before initHospitalState below sets hosId; selectHospital
                            // queries the disclaimer again once a hospital is chosen.
                            queryDisclaimer();

                        }
                    }

                } else if ("501".equals(JsonUtils.getStringOrNull(resultData, "code"))) {

                    getCaptcha();

                } else {

                    String msg = JsonUtils.getStringOrNull(resultData, "messageOut");
                    if (StringUtils.isNotEmpty(msg)) {

                        alertMyDialog(msg);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }

                // Runs for every outcome of the related-patient request, success or error, so the
                // hospital row and card fields are set up after this first response.
                initHospitalState();

            } else if (id == REQUEST_DISCLAIMER) {

                /**
                 * 查询免责说明回调
                 */

                if (resultData != null) {

                    if ("0".equals(JsonUtils.getStringOrNull(resultData, "code"))) {

                        JSONObject data = JsonUtils.getJsonObject(resultData, "data");

                        if (data != null) {

                            String content = JsonUtils.getStringOrNull(data, "content");

                            if (StringUtils.isNotEmpty(content)) {

                                // The content is HTML and is rendered through Html.fromHtml.
                                disclaimerText.setText(Html.fromHtml(content));
                            }

                        }

                    } else if ("501".equals(JsonUtils.getStringOrNull(resultData, "code"))) {

                        getCaptcha();
                    } else {
                        // 对不同的错误码进行判断并提示
                        String messageOut = JsonUtils.getStringOrNull(resultData, "messageOut");
                        if (messageOut != null && !messageOut.equals("")) {
                            alertMyDialog(messageOut);
                        }
                    }
                }

                // Visibility follows whatever text the view holds after this response, so an error
                // response keeps an earlier disclaimer visible and an empty one hides the block.
                disclaimerLayout.setVisibility(!TextUtils.isEmpty(disclaimerText.getText()) ? View.VISIBLE : View.GONE);
            } else if (id == REQUEST_CARD_TYPES) {

                // 就诊卡类型查询

                if ("0".equals(JsonUtils.getStringOrNull(resultData, "code"))) {

                    // 非空判断
                    if (JsonUtils.getJsonObject(resultData, "data") != null) {

                        JSONArray hosCardList = JsonUtils.getJsonArray(JsonUtils.getJsonObject(resultData, "data"), "hosCardList");

                        if (hosCardList != null && hosCardList.length() > 0) {

                            // The list is created once and collects the cards of every entry of
                            // hosCardList.
                            visitCardList = new ArrayList<>();

                            for (int i = 0; i < hosCardList.length(); i++) {

                                JSONObject item = JsonUtils.getJsonObjectAt(hosCardList, i);

                                String hosName = JsonUtils.getStringOrNull(item, "hosName");

                                JSONArray list = JsonUtils.getJsonArray(item, "cardList");

                                if (list != null && list.length() > 0) {

                                    cardTypeNames = new String[list.length()];

                                    for (int j = 0; j < list.length(); j++) {

                                        JSONObject cardItem = JsonUtils.getJsonObjectAt(list, j);

                                        if (cardItem != null) {

                                            VisitCardBean card = new VisitCardBean();

                                            card.setCardType(JsonUtils.getStringOrNull(cardItem, "cardType"));

                                            card.setCardTypeName(JsonUtils.getStringOrNull(cardItem, "cardTypeName"));

                                            card.setCommonFlag(JsonUtils.getStringOrNull(cardItem, "commonFlag"));

                                            card.setHosId(JsonUtils.getStringOrNull(cardItem, "hosId"));

                                            // Each card takes its entry's hosName, falling back to
                                            // the stored currentArea setting when that is empty.
                                            card.setHosName(!TextUtils.isEmpty(hosName) ? hosName : AppSettings.getString("currentArea", ""));

                                            visitCardList.add(card);

                                        }

                                    }

                                }

                                // Names are built once, after the last hospital entry, from the
                                // whole flattened list; e.g. entries with 2 and 3 cards give 5
                                // names, and row index 3 maps to the second entry's second card.
                                if (i == hosCardList.length() - 1 && visitCardList != null && visitCardList.size() != 0) {

                                    int cardTypeCount = visitCardList.size();

                                    cardTypeNames = new String[cardTypeCount];

                                    for (int m = 0; m < cardTypeCount; m++) {

                                        cardTypeNames[m] = visitCardList.get(m).getCardTypeName();
                                    }

                                    // The sheet opens right after a successful load, so the first
                                    // tap on the card-type row both loads and shows it.
                                    showCardTypeSheet();
                                }
                            }
                        }

                    }

                    // The disclaimer is queried after any "0" response, even when no cards were
                    // found.
                    queryDisclaimer();

                } else {

                    // Every other code, 501 included, only shows messageOut here; the captcha path
                    // is not taken for this request.
                    String msg = JsonUtils.getStringOrNull(resultData, "messageOut");

                    if (StringUtils.isNotEmpty(msg)) {

                        alertMyDialog(msg);

                    }

                }

            }

            // Runs for every id, including requests that never showed the dialog, such as
            // queryVisitCard.
            loadingDialog.dismiss();
        }
    };

    /**
     * Cancelling the loading dialog cancels the in-flight request through the shared httpClient
     * and closes the dialog.
     */
    private final LoadingDialog.CancelCallback cancelCallback = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            httpClient.cancel();
            loadingDialog.dismiss();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_looknow:
            submitInput();
            break;

        // Request code 56 must match the branch in onActivityResult that reads the chosen hospital
        // back from AppSettings.
        case R.id.rl_hospital:

            Intent i = new Intent(this, ChooseHospitalActivity.class);

            i.putExtra("fromWhere", "examSettlementInput");

            startActivityForResult(i, 56);

            break;

        case R.id.rl_card_type:

            // visitCardList stays null until a card-type response with a non-empty hosCardList
            // arrives, so taps re-query until then; afterwards the kept list is shown.
            if (visitCardList == null) {

                queryCardTypes();
            } else {
                showCardTypeSheet();
            }

            break;

        case R.id.rl_username:

            Intent in = new Intent(this, RelativePersonActivity.class);

            // Passes the current ID number; the result comes back under request code 70.
            in.putExtra("idCard", idCardEdit.getText().toString());

            startActivityForResult(in, 70);

            break;
        }

    }

    /**
     * Card handed to the settlement screen: set from a default card in a response or from the
     * card-type sheet, or created empty in submitInput; its number and type name are overwritten
     * from the form before sending.
     */
    private VisitCardBean visitCard;

    /**
     * The response fills visitCardList and cardTypeNames and opens the sheet.
     */
    public void queryCardTypes() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject requestData = new JSONObject();

        try {

            requestData.put("sysCode", AppSettings.getString("sysCode", ""));

            loadingDialog.showWithCallback(this, "获取就诊卡类型...", cancelCallback);

            httpClient.sendRequest("10020701", requestData.toString(), AppSettings.getString("token", ""), requestListener, REQUEST_CARD_TYPES);

        } catch (JSONException e) {
            LogUtils.logVerbose("获取数据失败" + e.getMessage());
        }

    }

    /**
     * Checks run in a fixed order and only the first failing one shows an alert. With
     * IF_MEDI_CARD_SHOW "0" the card type and then the number are required and the hospital is not
     * checked; otherwise, when hospitals are selectable, a hospital name is required. E.g. flag
     * "0" with a type set and an empty number shows the card-number alert.
     */
    private void submitInput() {

        String hosName = hospitalText.getText().toString();

        String name = usernameText.getText().toString();

        String idCard = idCardEdit.getText().toString();

        String cardType = cardTypeText.getText().toString();

        String cardNumber = cardNumEdit.getText().toString();

        // The flag is read per user and hospital, so hosId must already hold the selected
        // hospital.
        String ifMediCardShow = AppSettings.getUserString("IF_MEDI_CARD_SHOW", hosId, "");

        if (StringUtils.isNotEmpty(ifMediCardShow) && ifMediCardShow.equals("0") && StringUtils.isEmpty(cardType)) {

            showAlert("提示", "您好，请选择您的就诊卡类型！", "确认");

        } else if (StringUtils.isNotEmpty(ifMediCardShow) && ifMediCardShow.equals("0") && StringUtils.isEmpty(cardNumber)) {

            showAlert("提示", "您好，请输入您的卡号！", "确认");
        } else if ((StringUtils.isEmpty(ifMediCardShow) || ifMediCardShow.equals("1")) && AppConfig.isHospitalSelectable() && StringUtils.isEmpty(hosName)) {

            showAlert("提示", "您好，请选择医院！", "确认");

        } else {

            Intent i = null;

            // CLINIC_MODE chooses the target: the TY code opens the register screen, the XY code
            // the Xy list, and any other or empty value the Ed list.
            String clinicMode = AppSettings.getUserString("CLINIC_MODE", hosId, "");

            if (StringUtils.isNotEmpty(clinicMode) && clinicMode.equals(CloudConstants.HospitalBranch.TY.getCode())) {

                i = new Intent(this, ExamSettlementRegisterTyActivity.class);

            } else if (StringUtils.isNotEmpty(clinicMode) && clinicMode.equals(CloudConstants.HospitalBranch.XY.getCode())) {

                i = new Intent(this, ExamSettlementListXyActivity.class);
            } else {
                i = new Intent(this, ExamSettlementListEdActivity.class);
            }

            // Name and ID number go to the next screen through AppSettings, not through the
            // intent.
            AppSettings.setString("settlementName", name);

            AppSettings.setString("settlementIdCard", idCard);

            i.putExtra("activityTitle", "门诊缴费");

            // 没有默认就诊卡时新建一个
            if (visitCard == null) {
                visitCard = new VisitCardBean();
            }

            // The bean's cardType keeps what the default card or the sheet set, while number and
            // type name always come from the form, even when those rows are hidden and empty.
            visitCard.setCardNum(cardNumber);
            visitCard.setCardTypeName(cardType);

            i.putExtra("visitCardBean", visitCard);

            startActivity(i);

        }

    }

    /**
     * Shows a dialog that cannot be cancelled and whose button only closes it; null content shows
     * nothing.
     */
    private void showAlert(String title, String content, String confirm) {

        if (content != null) {

            new AlertDialogBuilder(this).build().setTitle(title).setMessage(content).setPositiveButton(confirm, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            }).setCancelable(false).show();
        }
    }

    // 选择放回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 50 brings back a chosen visit card.
        if (requestCode == 50 && resultCode == RESULT_OK) {

            selectedVisitCard = data.getParcelableExtra("visitCardBean");

            fillCardFields();
        } else if (requestCode == 56 && resultCode == RESULT_OK) {

            // The chosen hospital is read from the shared hosId setting, and selectHospital runs
            // only when it differs from the current one, so an unchanged choice does not query the
            // disclaimer again.
            String idMap = AppSettings.getString("hosId", "");

            if (!TextUtils.isEmpty(idMap) && !idMap.equals(hosId)) {

                selectHospital(idMap, AppSettings.getString("hosName", ""));

            }

            // Card fields are re-checked even when the hospital is unchanged; a card from another
            // hospital is cleared.
            fillCardFields();

        } else if (requestCode == 70 && resultCode == RESULT_OK) {

            Bundle bundle = data.getExtras();

            String idCardTemp = bundle.getString("idcard");

            String idCardPre = idCardEdit.getText().toString();

            String username = bundle.getString("username");

            String personId = bundle.getString("patienId");

            // Only a non-empty ID number that differs from the one shown replaces the patient and
            // reloads the cards; choosing the same person again changes nothing.
            if (!TextUtils.isEmpty(idCardTemp) && !idCardTemp.equals(idCardPre)) {

                idCardEdit.setText(TextUtils.isEmpty(idCardTemp) ? "" : idCardTemp);

                usernameText.setText(TextUtils.isEmpty(username) ? "" : username);

                queryVisitCard(personId, idCardTemp);

            }
        }
    }

    private List<VisitCardBean> visitCardList; // 获取就诊卡列表

    /**
     * Unlike the other queries, a missing network here shows a dialog rather than a toast.
     */
    private void queryHospitals() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject requestData = new JSONObject();

        try {

            requestData.put("sysCode", AppSettings.getString("sysCode", ""));

            requestData.put("divisionCode", AppSettings.getString("divisionCode", ""));

            requestData.put("searchStr", "");

            requestData.put("page", page);

            requestData.put("orderStr", "");

            requestData.put("pageSize", pageSize);

            loadingDialog.showWithCallback(this, "", cancelCallback);

            httpClient.sendRequest("300105", requestData.toString(), AppSettings.getString("token", null), requestListener, REQUEST_HOSPITAL_LIST);

        } catch (Exception e) {

        }

    }

    /**
     * No loading dialog is shown for this request, though the listener still dismisses it.
     * selfFlag is "0" when the ID number equals the stored idcard setting and "1" otherwise, e.g.
     * an empty stored value gives "1".
     */
    public void queryVisitCard(String patientId, String idcard) {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject requestData = new JSONObject();

        try {

            requestData.put("sysCode", AppSettings.getString("sysCode", ""));

            String idCardToken = AppSettings.getString("idcard", "");

            String selfFlag = !TextUtils.isEmpty(idCardToken) && idCardToken.equals(idcard) ? "0" : "1";

            requestData.put("psnId", patientId);

            requestData.put("selfFlag", selfFlag);

            httpClient.sendRequest("100207", requestData.toString(), AppSettings.getString("token", ""), requestListener, REQUEST_VISIT_CARD);

        } catch (JSONException e) {

            LogUtils.logVerbose("获取数据失败" + e.getMessage());
        }

    }

    /**
     * The response drives the rest of setup: form filling, card and disclaimer queries, and
     * initHospitalState.
     */
    private void queryRelatives() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject requestData = new JSONObject();

        try {

            requestData.put("psnId", AppSettings.getString("psnId", ""));

            requestData.put("sysCode", AppSettings.getString("sysCode", null));

            loadingDialog.showWithCallback(this, "查询中...", cancelCallback);

            httpClient.sendRequest("100203", requestData.toString(), AppSettings.getString("token", ""), requestListener, REQUEST_RELATION_PATIENTS);

        } catch (JSONException e) {

        }
    }

    /**
     * Sends the current hosId and the user's psnId; the result replaces or keeps the disclaimer
     * text and sets its visibility.
     */
    private void queryDisclaimer() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        try {

            JSONObject obj = new JSONObject();

            obj.put("hosId", hosId);

            obj.put("psnId", AppSettings.getString("psnId", ""));

            obj.put("typeFlag", "15");

            loadingDialog.showWithCallback(this, "正在查询中...", cancelCallback);

            httpClient.sendRequest("10040401", obj.toString(), AppSettings.getString("token", ""), requestListener, REQUEST_DISCLAIMER);

        } catch (JSONException e) {

        }

    }

    /**
     * Empty values leave the existing text in place, so a response missing a name does not clear
     * one already shown.
     */
    private void fillPatientInfo(String name, String idCard) {

        if (!TextUtils.isEmpty(name)) {

            usernameText.setText(name);
        }

        if (!TextUtils.isEmpty(idCard)) {

            idCardEdit.setText(idCard);
        }
    }

    // 填充卡号和就诊类型
    private void setCardFields(String cardTypeName, String cardNumber) {

        cardTypeText.setText(cardTypeName);

        cardNumEdit.setText(cardNumber);

    }

    // 根据码和名称选择默认医院

    private void selectHospital(String code, String name) {

        // hosId is set first because queryDisclaimer and updateCardFieldsVisibility below both
        // read it.
        hosId = code;

        // Stored under both the settlement keys, which initHospitalState reads on later visits,
        // and the shared hosId keys, which onActivityResult compares against.
        AppSettings.setString("settlementHosId", code);

        AppSettings.setString("settlementHosName", name);

        AppSettings.setString("hosId", code);

        AppSettings.setString("hosName", name);

        if (name != null && !name.equals("")) {

            hospitalText.setText(name);

        } else {

            hospitalText.setText("");
        }

        queryDisclaimer();

        updateCardFieldsVisibility();
    }

    // 医院初始化
    private void initHospitalState() {

        // Either lock flag disables editing of both the name and the ID number.
        if (AppConfig.isIdentityLocked() || AppConfig.isPatientInfoLocked()) {
            usernameText.setEnabled(false);
            idCardEdit.setEnabled(false);
        }

        if (AppConfig.isHospitalSelectable()) { // 可选择医院时显示医院选择栏

            hospitalLayout.setVisibility(View.VISIBLE);

            hospitalLayout.setOnClickListener(this);

            // A settlement hospital saved earlier is reused; only when none is stored is the
            // hospital list queried to pick the first usable one.
            hosId = AppSettings.getString("settlementHosId", "");

            if (TextUtils.isEmpty(hosId)) {
                queryHospitals();
            } else {
                String hosName = AppSettings.getString("settlementHosName", "");
                selectHospital(hosId, hosName);
            }

        } else {

            hospitalLayout.setVisibility(View.GONE);

            // With a fixed hospital the id comes from the shared hosId setting, and no hospital or
            // disclaimer query runs from here.
            hosId = AppSettings.getString("hosId", "");
        }
        // The card-type row becomes clickable only here, after the first related-patient response.
        cardTypeLayout.setOnClickListener(this);
        updateCardFieldsVisibility();
    }

    // 更新就诊卡类型是否展示
    private void updateCardFieldsVisibility() {

        // Card rows show only when the flag for this user and hospital is exactly "0"; an empty or
        // any other value hides both rows.
        String ifMediCardShow = AppSettings.getUserString("IF_MEDI_CARD_SHOW", hosId, "");

        if (StringUtils.isNotEmpty(ifMediCardShow) && ifMediCardShow.equals("0")) {

            cardTypeLayout.setVisibility(View.VISIBLE);

            cardNumLayout.setVisibility(View.VISIBLE);

        } else {

            cardTypeLayout.setVisibility(View.GONE);

            cardNumLayout.setVisibility(View.GONE);
        }
    }

    // 根据所选就诊卡填充卡号和卡类型
    private void fillCardFields() {

        // A card with no hospital id counts as matching any hospital; a card from another
        // hospital, or no card at all, clears both fields.
        if (selectedVisitCard != null && (TextUtils.isEmpty(selectedVisitCard.getHosId()) || selectedVisitCard.getHosId().equals(hosId))) {

            cardNumEdit.setText(TextUtils.isEmpty(selectedVisitCard.getCardNum()) ? "" : selectedVisitCard.getCardNum());
            cardTypeText.setText(TextUtils.isEmpty(selectedVisitCard.getCardTypeName()) ? "" : selectedVisitCard.getCardTypeName());
        } else {
            cardNumEdit.setText("");
            cardTypeText.setText("");
        }
    }

}
