/*
 * Shows the visit cards of the user or of a relative, loaded from the server, and lets the user
 * make one the default, unbind one, add one or top one up. When opened for elastic registration,
 * tapping a card queries a registration with it instead. Every request goes through requestManager
 * with a type tag, and one shared callback branches on that tag to refill cardList, redraw the
 * adapter and switch between the list and the empty view. A tapped card is kept in selectedCard
 * and a card picked for deletion in pendingCard; each must be set before the request that reads
 * it.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.activity.medicalwisdom.RegistrationDetailActivity;
import com.drarodor.cloud2.activity.medicalwisdom.VisitCardChargeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.Xy3EleCardActivity;
import com.drarodor.cloud2.adapter.VisitCardAdapter;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the adapter's VisitCardListener, so charge and unbind-radio taps on a row
 * come back to onChargeClick and onSelect.
 */
public class Xy3MyVisitCardActivity extends BaseActivity implements
        VisitCardAdapter.VisitCardListener {

    /**
     * Public because checkMedicalCard hands this tag to a caller's own callback, which must
     * compare the type it receives against it.
     */
    public static final int requestCardCheck = 52;

    /**
     * These private tags exist only to route replies inside responseCallback. Each sender passes
     * exactly one of them to startPhs.
     */
    private static final int requestCardList = 1;
    private static final int requestDelete = 2;
    private static final int requestSetDefault = 3;
    private static final int requestRefreshDefault = 5;

    /**
     * Result code returned to the caller when chooseCardType is 2, so that caller can tell a
     * picked card apart from a plain RESULT_OK.
     */
    public static final int resultCardSelected = 4;
    private static final int requestRegistration = 51;
    /**
     * Shown only by requestElasticRegistration. The callback dismisses it after every reply, so
     * the other requests dismiss an idle dialog harmlessly.
     */
    private final LoadingDialog loadingHelper = new LoadingDialog();
    private ActionSheetDialog actionDialog;
    /**
     * The labels are matched by text in initActionMenu, so renaming the unbind entry here also
     * changes which branch a tap takes there.
     */
    private String[] menuItems;
    /**
     * Set together with cardTypeChanged when an added card comes back. After the next list load
     * they let updateSelectedCard find that card among the rows.
     */
    private String lastCardType;
    private boolean cardTypeChanged;
    protected RequestManager requestManager;
    private VisitCardAdapter cardAdapter;
    private VisitCardBean selectedCard;
    private VisitCardBean pendingCard;
    private int chooseCardType;
    private boolean selfFlag;
    private String signType;
    private View cardLayout;
    private List<VisitCardBean> cardList;
    private ListView cardListView;
    private TextView emptyView;
    private TextView submitButton;


    /**
     * Builds the list and request manager before onCreate, so the adapter and every request sender
     * can use them without null checks.
     */
    public Xy3MyVisitCardActivity() {
        requestManager = new RequestManager();
        cardList = new ArrayList<>();
        cardTypeChanged = false;
        menuItems = new String[]{"解绑卡片", "添加卡片"};
    }

    /**
     * One callback serves every request this screen sends, branching on the type it was started
     * with. A reply with no code field matches neither "0" nor "501".
     */
    private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {

        @Override
        public void onResult(String resultStr, int type) {
            // The code field is read again in each branch. A missing or unparsable reply therefore
            // falls through every comparison, and only the closing dismiss runs.
            JSONObject jsonObject = JsonUtils.parseJsonObject(resultStr);
            if (type == requestCardList) {
                if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                    // The list is cleared and redrawn before parsing, so a reply with no data or
                    // no cardList leaves the screen empty rather than showing the previous cards.
                    if (cardList != null) {
                        cardList.clear();
                        cardAdapter.notifyDataSetChanged();
                    }
                    jsonObject = JsonUtils.getJsonObject(jsonObject, "data");
                    if (jsonObject != null) {
                        JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, "cardList");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            int size = jsonArray.length();
                            // Each element becomes one VisitCardBean. A JSONException stops the
                            // loop, so the cards parsed before the bad element are kept and the
                            // rest are dropped.
                            for (int i = 0; i < size; i++) {
                                try {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    VisitCardBean bean = new VisitCardBean();
                                    bean.setId(Integer.parseInt(JsonUtils.getStringOrNull(jsonObject, "id")));
                                    bean.setCardNum(JsonUtils.getStringOrNull(jsonObject, "cardNumber"));
                                    bean.setCardType(JsonUtils.getStringOrNull(jsonObject, "cardType"));
                                    bean.setDefaultFlag(JsonUtils.getStringOrNull(jsonObject, "defaultFlag"));

                                    bean.setCardTypeName(JsonUtils.getStringOrNull(jsonObject, "cardTypeName"));
                                    bean.setAppImei(JsonUtils.getStringOrNull(jsonObject, "appImei"));
                                    bean.setPsnId(JsonUtils.getStringOrNull(jsonObject, "psnId"));
                                    bean.setHosId(JsonUtils.getStringOrNull(jsonObject, "hosId"));
                                    bean.setNeedCharge(JsonUtils.getStringOrNull(jsonObject, "needCharge"));
                                    String hostName = JsonUtils.getStringOrNull(jsonObject, "hosName");
                                    // An empty hospital name is replaced by the stored
                                    // "currentArea" setting, so every row has a label to show.
                                    if (TextUtils.isEmpty(hostName)) {
                                        hostName = AppSettings.getString("currentArea", "");
                                    }
                                    bean.setHosName(hostName);
                                    bean.setSysCode(JsonUtils.getStringOrNull(jsonObject, "sysCode"));
                                    cardList.add(bean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }

                        // This runs after the list is rebuilt, so a card that came back from the
                        // add screen is matched against fresh rows before they are drawn.
                        updateSelectedCard();
                        cardAdapter.notifyDataSetChanged();
                        // The empty view and the list are mutually exclusive. Zero parsed cards
                        // show the empty text and hide the list.
                        if (cardList == null || cardList.size() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            cardListView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            cardListView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                    // Code "501" is answered the same way in every branch, by calling getCaptcha
                    // from the base activity.
                    getCaptcha();
                } else if (StringUtils.isNotEmpty(JsonUtils.getStringOrNull(jsonObject, "messageOut"))) {
                    alertMyDialog(JsonUtils.getStringOrNull(jsonObject, "messageOut"));
                }
            } else if (type == requestDelete) {
                if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                    // A successful unbind leaves unbind mode the same way the "取消" tap does, then
                    // reloads the list so the removed card disappears.
                    submitButton.setText("管理");
                    cardAdapter.setShowRadio(false);
                    cardAdapter.notifyDataSetChanged();
                    loadCardList();
                    alertMyDialog("删除成功");
                } else if ("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                    getCaptcha();
                }
            } else if (type == requestSetDefault) {
                if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                    // Marks the row whose id matches as default through selectedCard, which is the
                    // same object taken from cardList on tap, and clears the flag on all other
                    // rows.
                    for (VisitCardBean bean : cardList) {
                        if (bean.getId() == selectedCard.getId()) {
                            selectedCard.setDefaultFlag("1");
                        } else {
                            bean.setDefaultFlag("0");
                        }
                    }
                    cardAdapter.notifyDataSetChanged();
                    if (chooseCardType != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("visitCardBean", selectedCard);
                        // Maps the caller's mode to a result code. For example, chooseCardType 1
                        // gives RESULT_OK, 2 gives resultCardSelected (4), and any other non-zero
                        // value gives 0. Mode 0 sets no result at all.
                        setResult(chooseCardType == 1 ? RESULT_OK :
                                (chooseCardType == 2 ? resultCardSelected : 0), intent);
                    }
                } else if ("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                    getCaptcha();
                }
            } else if (type == requestRefreshDefault) {
                if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                    // Same flag update as the default branch, but no result is set. This reply
                    // only follows the automatic refresh from updateSelectedCard.
                    for (VisitCardBean bean : cardList) {
                        if (bean.getId() == selectedCard.getId()) {
                            selectedCard.setDefaultFlag("1");
                        } else {
                            bean.setDefaultFlag("0");
                        }
                    }
                    cardAdapter.notifyDataSetChanged();
                } else if ("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                    getCaptcha();
                }
            } else if (type == requestRegistration) {
                // Dismissed here before the detail screen opens or the alert shows, so the spinner
                // never sits over them. The dismiss at the end then has nothing left to close.
                loadingHelper.dismiss();
                if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                    JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
                    if (data != null) {
                        // A missing orderId reads as 0 and is passed on as the string "0".
                        int orderId = JsonUtils.getIntOrZero(data, "orderId");
                        Intent intent = new Intent(Xy3MyVisitCardActivity.this,
                                RegistrationDetailActivity.class);
                        intent.putExtra("orderId", orderId + "");
                        intent.putExtra("flag", "1");
                        intent.putExtra("hosId", AppSettings.getString("hosId", ""));
                        startActivityForResult(intent, 22);
                    } else {
                        // A success code with no data counts as no registration found. The
                        // server's message is shown when present, otherwise the fixed notice.
                        String messageOut = JsonUtils.getStringOrNull(jsonObject, "messageOut");
                        messageOut = TextUtils.isEmpty(messageOut) ? "未查询到您的弹性加号号源，请选择其它就诊卡或其它方式挂号！" : messageOut;
                        showQueryAlert(messageOut);
                    }
                } else if ("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                    getCaptcha();
                } else {
                    // Every other code shows the fixed notice, because showQueryAlert substitutes
                    // it for an empty hint.
                    showQueryAlert("");
                }
            }
            loadingHelper.dismiss();
        }
    };

    /**
     * Used as the cancel button of both unbind dialogs, so cancelling only closes the dialog and
     * leaves pendingCard set but unused.
     */
    private final View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }

    };
    /**
     * Confirm button of both unbind dialogs. It relies on pendingCard having been set just before
     * the dialog opened.
     */
    private View.OnClickListener deleteConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            unbindCard();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit_card_list);
        setTitle("我的就诊卡");
        // A missing extra gives 0, so no result is set when a default is chosen. A missing self
        // flag defaults to true, meaning the user's own cards.
        chooseCardType = getIntent().getIntExtra("chooseCardType", 0);
        selfFlag = getIntent().getBooleanExtra("isVisitCardSelfFlag", true);
        cardListView = (ListView) findViewById(R.id.card_listview);
        emptyView = (TextView) findViewById(R.id.tv_no_visitcard);
        submitButton = (TextView) findViewById(R.id.txt_submit);
        cardLayout = findViewById(R.id.card_layout);
        backButton = (Button) findViewById(R.id.iv_backtitle);
        Intent intent = getIntent();
        if (intent != null) {
            signType = intent.getStringExtra("signType");
        }
        setViewVisiableBySynchronization(submitButton);
        submitButton.setText("管理");
        cardAdapter = new VisitCardAdapter(this, cardList, this, this);
        cardAdapter.setShowRadio(false);
        cardListView.setAdapter(cardAdapter);
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Which request a tap sends depends on signType. The elastic-clinic code sends a
                // registration query; anything else, including null, makes the card the default.
                selectedCard = cardList
                        .get(position);
                if (CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode().equals(signType)) {
                    requestElasticRegistration();
                } else {
                    setDefaultCard();
                }
            }
        });
        cardListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press stores the card first because unbindCard reads pendingCard only after
                // the confirm button is pressed.
                pendingCard = cardList.get(position);
                DialogUtil.showTwoButtonDialog(Xy3MyVisitCardActivity.this, "提示 ",
                        "你确定要删除此就诊卡吗?", "取消",
                        "确定", emptyClickListener, deleteConfirmListener);
                return true;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text is the only record of the mode. "管理" opens the action menu, and
                // any other text, which is "取消" while in unbind mode, hides the radios again.
                if ("管理".equals(submitButton.getText().toString())) {
                    showActionMenu();
                } else {
                    submitButton.setText("管理");
                    cardAdapter.setShowRadio(false);
                    cardAdapter.notifyDataSetChanged();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first load runs only after the adapter is attached, because the reply redraws
        // through cardAdapter.
        loadCardList();
        setupEleCardEntry();
    }

    /**
     * 设置电子诊疗卡入口，仅在配置开关开启时才可见。
     */
    private void setupEleCardEntry() {
        // When the switch is off the layout keeps its visibility from the XML and gets no click
        // handler.
        if (AppConfig.isEleCardEnabled()) {
            cardLayout.setVisibility(View.VISIBLE);
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEleCard();
                }
            });
        }
    }

    /**
     * 打开电子诊疗卡页面
     */
    private void openEleCard() {
        Intent intent = new Intent(this, Xy3EleCardActivity.class);
        intent.putExtra("url", AppConfig.getEleCardUrl());
        intent.putExtra("title", "电子诊疗卡");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 59 is the add-card screen started from the action menu. A returned card is
        // remembered so that, once the reload arrives, updateSelectedCard can find it and make it
        // default. The list is reloaded even when no card came back.
        if (requestCode == 59 && resultCode == RESULT_OK) {
            VisitCardBean newCard = null;
            if (intent != null) {
                newCard = intent.getParcelableExtra("visitCardBean");
            }
            if (newCard != null) {
                selectedCard = newCard;
                cardTypeChanged = true;
                lastCardType = newCard.getCardType();
            }
            loadCardList();
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            // Request 200 is the charge screen. Only a redraw happens here, with no reload from
            // the server.
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the card list (100207). It is the refresh used after creation,
     * deletion and adding a card.
     */
    public void loadCardList() {
        // Offline, the call only shows a toast, so the list keeps whatever it showed before.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sysCode", AppSettings.getString("sysCode", ""));
            // selfFlag true sends "0" with the user's own psnId, and false sends "1" with the
            // stored relative's psnId. The other senders use the same mapping.
            jsonObject.put("selfFlag", selfFlag ? "0" : "1");
            jsonObject.put("psnId", selfFlag ? AppSettings.getString("psnId", "") :
                    AppSettings.getString("relativepsnId", ""));
            requestManager.startPhs("100207", jsonObject.toString(),
                    AppSettings.getString("token", ""), responseCallback,
                    requestCardList);
        } catch (JSONException e) {
            LogUtils.logVerbose("获取数据失败" + e.getMessage());
        }
    }

    public void unbindCard() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sysCode", AppSettings.getString("sysCode", ""));
            jsonObject.put("selfFlag", selfFlag ? "0" : "1");
            jsonObject.put("psnId", selfFlag ? AppSettings.getString("psnId", "") :
                    AppSettings.getString("relativepsnId", ""));
            // The hospital and id come from pendingCard, so this must follow a long press or
            // onSelect that set it.
            jsonObject.put("hosId", pendingCard.getHosId());
            jsonObject.put("id", pendingCard.getId());
            requestManager.startPhs("100208", jsonObject.toString(),
                    AppSettings.getString("token", ""), responseCallback,
                    requestDelete);
        } catch (JSONException e) {
            LogUtils.logVerbose("获取数据失败" + e.getMessage());
        }
    }

    public void setDefaultCard() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sysCode", AppSettings.getString("sysCode", ""));
            jsonObject.put("selfFlag", selfFlag ? "0" : "1");
            jsonObject.put("psnId", selfFlag ? AppSettings.getString("psnId", "") :
                    AppSettings.getString("relativepsnId", ""));
            // Reads selectedCard, so it is only called after a tap or after updateSelectedCard has
            // assigned it.
            jsonObject.put("cardType", selectedCard.getCardType());
            jsonObject.put("cardNumber", selectedCard.getCardNum());
            jsonObject.put("appImei", selectedCard.getAppImei());
            jsonObject.put("defaultFlag", "1");
            jsonObject.put("id", selectedCard.getId());
            requestManager.startPhs("10020601", jsonObject.toString(),
                    AppSettings.getString("token", ""), responseCallback,
                    requestSetDefault);
        } catch (JSONException e) {
            LogUtils.logVerbose("获取数据失败" + e.getMessage());
        }
    }

    /**
     * Same request as setDefaultCard but tagged requestRefreshDefault, so success updates the flags
     * without setting a result.
     */
    public void refreshDefaultCard() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sysCode", AppSettings.getString("sysCode", ""));
            jsonObject.put("selfFlag", selfFlag ? "0" : "1");
            jsonObject.put("psnId", selfFlag ? AppSettings.getString("psnId", "") :
                    AppSettings.getString("relativepsnId", ""));
            jsonObject.put("cardType", selectedCard.getCardType());
            jsonObject.put("cardNumber", selectedCard.getCardNum());
            jsonObject.put("appImei", selectedCard.getAppImei());
            jsonObject.put("defaultFlag", "1");
            jsonObject.put("id", selectedCard.getId());
            requestManager.startPhs("10020601", jsonObject.toString(),
                    AppSettings.getString("token", ""), responseCallback,
                    requestRefreshDefault);
        } catch (JSONException e) {
            LogUtils.logVerbose("获取数据失败" + e.getMessage());
        }
    }

    private final View.OnClickListener unbindEmptyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * The dialog title comes from the manifest meta-data "app_name". If the package cannot be
     * found, the stack trace is printed and no dialog appears.
     */
    private void showQueryAlert(String hint) {
        try {
            Context context = RCApplication.getAppContext();
            DialogUtil.showSingleButtonDialog(this, context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData
                    .getString("app_name"), TextUtils.isEmpty(hint) ?
                    "未查询到您的弹性加号号源，请选择其它就诊卡或其它方式挂号！" : hint, "确定", unbindEmptyListener);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void requestElasticRegistration() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // The spinner opens before the request is built. Cancelling it goes through
        // loadingCancelCallback, which cancels requestManager and so any other pending request on
        // it.
        loadingHelper.showWithCallback(this, "正在查询中...",
                loadingCancelCallback);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sysCode", AppSettings.getString("sysCode", ""));

            jsonObject.put("hosId", AppSettings.getString("hosId", ""));
            jsonObject.put("psnId", selfFlag ? AppSettings.getString("psnId", "") :
                    AppSettings.getString("relativepsnId", ""));
            jsonObject.put("cardNumber", selectedCard.getCardNum());
            jsonObject.put("cardType", selectedCard.getCardType());
            // Unlike the card requests, this one also sends the stored hospital id, id card and
            // name along with the tapped card.
            jsonObject.put("idCard", AppSettings.getString("idcard", ""));
            jsonObject.put("name", AppSettings.getString("name", ""));
            jsonObject.put("source", "2");
            jsonObject.put("productCode", "1");
            jsonObject.put("productName", "PHS");
            jsonObject.put("isFlexible", "0");
            requestManager.startPhs("100737",
                    jsonObject.toString(), AppSettings.getString("token", ""),
                    responseCallback, requestRegistration);
        } catch (JSONException e) {
            LogUtils.logVerbose("获取数据失败" + e.getMessage());
        }
    }

    private void updateSelectedCard() {
        if (cardTypeChanged) {
            // An empty or null type is turned into "", so the equals comparison below always has a
            // non-null argument.
            if (TextUtils.isEmpty(lastCardType)) {
                lastCardType = "";
            }
            VisitCardBean bean;
            if (cardList == null || cardList.size() == 0) {

                return;
            }
            for (int i = 0; i < cardList.size(); i++) {
                bean = cardList.get(i);
                // A row matches only if both the number and the type match. For example, an added
                // card "123" of type "1" matches the row with number "123" and type "1", which
                // becomes selectedCard and triggers refreshDefaultCard.
                if (!selectedCard.getCardNum().equals(bean.getCardNum())
                        || !bean.getCardType().equals(lastCardType)) {
                    continue;
                }
                selectedCard = bean;
                refreshDefaultCard();
            }
        }
    }

    /**
     * 按就诊卡发起 102207 请求
     *
     * @param callback 回调
     * @param visit    就诊卡对象
     */
    public void checkMedicalCard(PhsRequestTask.PhsResultCallback callback,
                                 VisitCardBean visit) {
        if (!NetworkUtils.isNetworkAvailable(Xy3MyVisitCardActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // Its own manager: on the screen's one the rows' checks would cancel the list reload.
            RequestManager client = new RequestManager();
            jsonObject.put("sysCode", AppSettings.getString("sysCode", ""));
            jsonObject.put("hosId", AppSettings.getString("hosId", ""));
            jsonObject.put("psnId", selfFlag ? AppSettings.getString("psnId", "") :
                    AppSettings.getString("relativepsnId", ""));
            jsonObject.put("idCard", AppSettings.getString("idcard", ""));
            jsonObject.put("name", AppSettings.getString("name", ""));

            // The server takes a list, but this sends exactly one entry built from the given card.
            JSONArray list = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("cardNum", visit.getCardNum());
            item.put("cardType", visit.getCardType());

            list.put(item);
            jsonObject.put("medicalCardList", list);

            // The reply goes to the caller's callback tagged requestCardCheck. It never reaches
            // responseCallback, so none of this screen's state is touched.
            client.startPhs("102207", jsonObject.toString(),
                    AppSettings.getString("token", ""), callback, requestCardCheck);
        } catch (JSONException e) {
            LogUtils.logVerbose("获取数据失败" + e.getMessage());
        }
    }


    /**
     * Runs only when the user cancels the spinner. It stops every request on the screen's own
     * manager, but not the row checks, which use a separate one.
     */
    private final LoadingDialog.CancelCallback loadingCancelCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            // 取消网络请求
            requestManager.cancel();
            loadingHelper.dismiss();
        }
    };

    @Override
    public void onChargeClick(VisitCardBean card) {
        // Started with 200 so that onActivityResult redraws the rows when the charge screen
        // returns RESULT_OK.
        Intent intent = new Intent(this, VisitCardChargeActivity.class);
        intent.putExtra("visitCardBean", card);
        intent.putExtra("title", "就诊卡充值");
        startActivityForResult(intent, 200);
    }

    @Override
    public void onSelect(VisitCardBean card) {
        // Same unbind path as a long press, but reached from the radio shown in unbind mode.
        pendingCard = card;
        DialogUtil.showTwoButtonDialog(this, "提示", "是否确认解绑此就诊卡？", "取消",
                "解绑", emptyClickListener, deleteConfirmListener);
    }

    /*
     * 显示管理菜单
     */
    public void showActionMenu() {
        // The sheet is built once and reused. If menuItems were empty, initActionMenu would return
        // early and leave actionDialog null.
        if (actionDialog == null) {
            initActionMenu();
        }
        actionDialog.show();
    }

    private void initActionMenu() {
        if (menuItems == null || menuItems.length == 0) {
            return;
        }
        actionDialog = new ActionSheetDialog(this);
        Resources resource = getResources();
        actionDialog.create();
        actionDialog.setItems(menuItems);
        actionDialog.setItemColors(new int[]{
                resource.getColor(R.color.black_tv_payment_arrears),
                resource.getColor(R.color.black_tv_payment_arrears),
                resource.getColor(R.color.black_tv_payment_arrears)});
        actionDialog.setCancelColor(resource.getColor(R.color.blue));
        actionDialog.setOnCardSelectListener(new ActionSheetDialog.OnCardSelectListener() {
            @Override
            public void onItemClick(int id) {
                // The choice is decided by the label at the tapped index. Any label other than
                // "解绑卡片" opens the add-card screen.
                if ("解绑卡片".equals(menuItems[id])) {
                    // 进入解绑模式
                    submitButton.setText("取消");
                    cardAdapter.setShowRadio(true);
                    cardAdapter.notifyDataSetChanged();
                } else {
                    // 添加就诊卡
                    Intent intent = new Intent(Xy3MyVisitCardActivity.this, AddAvisitingCardActivity.class);
                    intent.putExtra("isVisitCardSelfFlag", selfFlag);
                    // Request 59 is what onActivityResult waits for to pick up the added card and
                    // reload the list.
                    startActivityForResult(intent, 59);
                }
                actionDialog.dismiss();
            }
        });
    }

}
