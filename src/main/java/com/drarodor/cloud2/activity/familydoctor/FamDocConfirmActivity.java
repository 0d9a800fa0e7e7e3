/*
 * Lets a user choose service combos for a team and submit either a sign-up or a family-creation
 * request, then go on to payment. onCreate binds the views, initData reads the mode flags from the
 * intent, fillForm fills and locks the form for that mode, and requestComboList fetches the
 * combos. Both requests share one callback that branches on a request flag. The combo-list reply
 * preselects and prices combos. The sign reply returns a signId, which the success dialog hands to
 * payment. updateFee keeps the running total, and selectedComboCount tracks selections so that
 * toggleCombo can cap them. A payment result with code 10 opens the main screen.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.bean.ComboAndTeamInfo;
import com.drarodor.cloud2.activity.familydoctor.bean.ComboBean;
import com.drarodor.cloud2.activity.familydoctor.bean.GroupBean;
import com.drarodor.cloud2.activity.familydoctor.bean.MemberInfo;
import com.drarodor.cloud2.activity.medicalwisdom.ToPayWebActivity;
import com.drarodor.cloud2.common.CardNumChecker;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.ListViewUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.helper.ResourceUtil2;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamDocConfirmActivity extends BaseActivity implements ComboDetailListener {
    /**
     * These flags are passed with each request and come back in responseCallback, where they
     * choose how the reply is parsed.
     */
    private static final int REQUEST_COMBO_LIST = 1;
    private static final int REQUEST_SIGN = 2;
    private String phone; // 联系电话
    /**
     * The sum of the selected combos' yearly costs. Each updateFee call rounds it down to two
     * decimals.
     */
    private double totalFee; // 总费用
    private String patientName;
    private ComboAndTeamInfo comboAndTeamInfo;
    private MemberInfo memberInfo;
    private GroupBean groupBean;
    private EditText idCardEdit;
    private EditText nameEdit;
    private EditText addressEdit;
    private EditText contractEdit;
    private String masterIdCard;
    private String idCard;
    private String isMaster;
    private String address;
    private String teamId;
    private String teamName;
    private String teamProfile;
    private String hosId;
    private String masterCombos;
    /**
     * When this is "1", the combos listed in masterCombos are preselected as soon as the list
     * arrives.
     */
    private String turnFlag;
    private boolean isAgainSign;
    private boolean isNewSign;
    private boolean isAddSign;
    private ListView comboListView;
    private TextView feeText;
    private TextView payNowText;
    private ComboAdapter comboAdapter;
    private ArrayList<ComboBean> comboList;
    private View payLayout;
    private View payTextLayout;
    private TextView groupTitleText;
    private TextView groupProfileText;
    private View nameLayout;
    private View idCardLayout;
    private View addressLayout;

    /**
     * One loading dialog serves both requests. It is hidden in responseCallback or when the user
     * cancels.
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * This count includes the root combo (itemId "0"). toggleCombo refuses a new selection once it
     * reaches 4.
     */
    private int selectedComboCount = 0;
    /**
     * Stays empty unless an existing member signs again without newSign. It is always sent in the
     * sign request.
     */
    private String signId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.acitvity_confirm_fam_doc);
        bindViews();
        initData();
        bindListeners();
    }

    private void bindViews() {
        payNowText = (TextView) findViewById(R.id.pay_now_text);
        comboListView = (ListView) findViewById(R.id.combo_list);
        feeText = (TextView) findViewById(R.id.fee_text);
        payLayout = findViewById(R.id.pay_layout);
        payTextLayout = findViewById(R.id.pay_text_layout);
        // The form fields live in a header view that is inflated against the list without being
        // attached, then added as a header. Item position 0 is therefore this header, and
        // toggleCombo subtracts 1 to reach the combo.
        View view = LayoutInflater.from(this).inflate(R.layout.fam_doc_head_layout, comboListView, false);
        nameLayout = view.findViewById(R.id.name_layout);
        idCardLayout = view.findViewById(R.id.idcard_layout);
        addressLayout = view.findViewById(R.id.address_layout);
        idCardEdit = (EditText) view.findViewById(R.id.idcard_edit);
        nameEdit = (EditText) view.findViewById(R.id.name_edit);
        addressEdit = (EditText) view.findViewById(R.id.address_edit);
        contractEdit = (EditText) view.findViewById(R.id.contract_edit);
        groupTitleText = (TextView) view.findViewById(R.id.group_titl_text);
        groupProfileText = (TextView) view.findViewById(R.id.group_profile_text);
        comboListView.addHeaderView(view);
    }

    /**
     * Runs only after the sign flags are set in initData, since the branches below
     * depend on them.
     */
    private void fillForm() {
        // Falls back to the saved idcard when the intent has no masterIdCard.
        masterIdCard = getIntent().getStringExtra("masterIdCard");
        if (TextUtils.isEmpty(masterIdCard)) {
            masterIdCard = AppSettings.getString("idcard", "");
        }
        isMaster = getIntent().getStringExtra("isMaster");
        comboAndTeamInfo = (ComboAndTeamInfo) getIntent().getSerializableExtra("comboAndTeamInfo");
        memberInfo = (MemberInfo) getIntent().getSerializableExtra("memberInfo");
        groupBean = (GroupBean) getIntent().getSerializableExtra("groupInfo");
        // Name, phone and idCard come from memberInfo only in again-sign mode when a member was
        // passed. Add-sign mode prefills only the phone. Create mode takes all three from saved
        // settings.
        if (memberInfo != null && isAgainSign) {
            patientName = memberInfo.getName();
            phone = memberInfo.getPhone();
            idCard = memberInfo.getIdCard();
            if (!isNewSign)
                signId = memberInfo.getSignId();
        } else if (isAddSign) {
            phone = AppSettings.getString("phoneNumber", "");
        } else {
            idCard = AppSettings.getString("idcard", "");
            phone = AppSettings.getString("phoneNumber", "");
            patientName = AppSettings.getString("name", "");
        }
        // groupBean wins over comboAndTeamInfo. If neither was passed, the team fields stay null
        // and the combo-list request is sent without a real teamId.
        if (groupBean != null) {
            teamId = groupBean.getTeamId();
            teamName = groupBean.getTeamName();
            teamProfile = groupBean.getTeamProfile();
            hosId = groupBean.getHosId();
        } else if (comboAndTeamInfo != null) {
            teamId = comboAndTeamInfo.getTeamId();
            teamName = comboAndTeamInfo.getTeamName();
            teamProfile = comboAndTeamInfo.getComboProfile();
            hosId = comboAndTeamInfo.getHosId();
        }
        groupTitleText.setText(teamName);
        groupProfileText.setText(teamProfile);
        address = getIntent().getStringExtra("address");
        if (!TextUtils.isEmpty(phone)) {
            contractEdit.setText(phone);
        }
        if (!TextUtils.isEmpty(patientName)) {
            nameEdit.setText(patientName);
        }
        if (!TextUtils.isEmpty(idCard)) {
            idCardEdit.setText(idCard);
        }

        // In again-sign mode, name and ID card are locked and greyed. The address row is shown and
        // editable only when isMaster is "1".
        if (isAgainSign) {
            if ("1".equals(isMaster)) {
                nameEdit.setEnabled(false);
                nameEdit.setTextColor(getResources().getColor(R.color.gray_line));
                idCardEdit.setEnabled(false);
                idCardEdit.setTextColor(getResources().getColor(R.color.gray_line));
                addressEdit.setEnabled(true);
                contractEdit.setEnabled(true);
                addressLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(address)) {
                    addressEdit.setText(address);
                }
            } else {
                nameEdit.setEnabled(false);
                nameEdit.setTextColor(getResources().getColor(R.color.gray_line));
                idCardEdit.setEnabled(false);
                idCardEdit.setTextColor(getResources().getColor(R.color.gray_line));
                contractEdit.setEnabled(true);
                addressLayout.setVisibility(View.GONE);
            }
        } else if (isAddSign) {
            nameEdit.setEnabled(true);
            idCardEdit.setEnabled(true);
            contractEdit.setEnabled(true);
            addressLayout.setVisibility(View.GONE);
        } else {
            nameEdit.setEnabled(true);
            idCardEdit.setEnabled(true);
            contractEdit.setEnabled(true);
            addressEdit.setEnabled(true);
        }
    }

    private void initData() {
        // The flags must be read first, because fillForm and the title text branch on them.
        isAgainSign = getIntent().getBooleanExtra("againSign", false);
        isNewSign = getIntent().getBooleanExtra("newSign", false);
        isAddSign = getIntent().getBooleanExtra("addSign", false);
        if (isAgainSign || isAddSign) {
            setTitle("签约");
        } else {
            setTitle("创建家庭&选择套餐");
            nameLayout.setVisibility(View.GONE);
            idCardLayout.setVisibility(View.GONE);
        }

        if (isAgainSign || isAddSign)
            payNowText.setText("签约&支付");
        else
            payNowText.setText("创建&支付");
        masterCombos = getIntent().getStringExtra("masterCombos");
        turnFlag = getIntent().getStringExtra("turnFlag");

        comboList = new ArrayList<>();
        // The adapter holds this same list instance. setComboList refills it in place, so the
        // adapter sees the new data.
        comboAdapter = new ComboAdapter(this, comboList, "1", this);
        comboListView.setAdapter(comboAdapter);
        // fillForm sets teamId, which requestComboList sends, so this order must be kept.
        fillForm();
        requestComboList();
    }

    private void bindListeners() {
        comboListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggleCombo(position);
            }
        });

        payLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sign modes validate in this order: name, ID card and phone present, ID card
                // valid, phone valid, then address. The first failure shows a message and nothing
                // is sent. For non-master members the address is not read from the form; it keeps
                // the value from the intent.
                if (isAgainSign || isAddSign) {
                    phone = contractEdit.getText().toString().trim();
                    patientName = nameEdit.getText().toString().trim();
                    idCard = idCardEdit.getText().toString().trim();
                    if ("1".equals(isMaster)) {
                        address = addressEdit.getText().toString().trim();
                    }
                    if (TextUtils.isEmpty(patientName)) {
                        Toast.makeText(FamDocConfirmActivity.this, "请输入您的姓名", Toast.LENGTH_SHORT)
                                .show();
                    } else if (TextUtils.isEmpty(idCard)) {
                        Toast.makeText(FamDocConfirmActivity.this, "请输入您的身份证号",
                                Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(FamDocConfirmActivity.this, "请输入您的联系方式",
                                Toast.LENGTH_SHORT).show();
                    } else if (!CardNumChecker.isValidIdCard(idCard)) {
                        alertMyDialog("您输入的不是有效的身份证号");
                    } else if (phone == null || "".equals(phone.trim())) {
                        alertMyDialog("请输入11位手机号码");
                    } else if (!CardNumChecker.isValidPhone(phone)) {
                        alertMyDialog("请输入有效的手机号码");
                    } else if (StringUtils.isEmpty(address)) {
                        showShortToast("请填写家庭地址！");
                    } else {
                        submit();
                    }

                } else {
                    // Create mode checks only phone and address, then asks for confirmation before
                    // submitting.
                    confirmCreateFamDoc();
                }
            }
        });
    }

    private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {

        @Override
        public void onResult(String response, int flag) {
            // The loading dialog is hidden before any branch runs, so it closes on success and on
            // error alike.
            JSONObject result = JsonUtils.parseJsonObject(response);
            loadingDialog.dismiss();
            if ("0".equals(JsonUtils.getStringOrNull(result, "code"))) {
                if (flag == REQUEST_COMBO_LIST) {
                    JSONArray jsonArray = JsonUtils.getJsonArray(result, "data");
                    if (jsonArray != null) {
                        List<ComboBean> data = JSON.parseArray(JSON.parseArray(jsonArray
                                .toString()).toJSONString(), ComboBean.class);
                        // 选中主账号已有的套餐
                        if ("1".equals(turnFlag)) {
                            double combinationPrice = 0;
                            if (StringUtils.isNotEmpty(masterCombos)) {
                                // Drops the last character, which the caller is expected to send
                                // as a separator. For example, "12,15," becomes "12,15" and splits
                                // into "12" and "15".
                                masterCombos = masterCombos.substring(0, masterCombos.length() - 1);
                            }
                            String[] ids = masterCombos.split(",");
                            if (ids != null && ids.length > 0) {
                                for (int y = 0; y < ids.length; y++) {
                                    if (StringUtils.isNotEmpty(ids[y])) {
                                        // Each matching combo is selected, counted and priced. An
                                        // id that appears twice in masterCombos is counted and
                                        // priced twice.
                                        for (ComboBean comboBean : data) {
                                            if (ids[y].equals(comboBean.getComboId())) {
                                                comboBean.setSelected(true);
                                                selectedComboCount++;
                                                combinationPrice = combinationPrice + comboBean.getYearCost();
                                            }
                                        }
                                    }
                                }
                            }
                            // The preselected sum is added in one step. setComboList then adds the
                            // root combo only if it was not already preselected.
                            updateFee(combinationPrice);
                        }
                        setComboList(data);
                    }
                } else if (flag == REQUEST_SIGN) {
                    JSONObject jsonObject = JsonUtils.getJsonObject(result, "data");
                    if (jsonObject != null) {
                        // This local signId comes from the reply and hides the field of the same
                        // name. The field is not updated.
                        String signId = JsonUtils.getStringOrNull(jsonObject, "signId");
                        showSignSuccess(signId);
                    }
                }
            } else {
                // A missing code yields null here and falls through to the message dialog.
                if ("501".equals(JsonUtils.getStringOrNull(result, "code"))) {
                    // Code 501 leads to getCaptcha instead of an error dialog.
                    getCaptcha();

                } else {
                    // Any other failure code shows the server's messageOut text.
                    alertMyDialog(JsonUtils.getStringOrNull(result, "messageOut"));
                }
            }

        }
    };

    /**
     * Runs when the user cancels the loading dialog. It cancels httpClient, then hides the dialog.
     */
    private final LoadingDialog.CancelCallback loadingCancelCallback = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            httpClient.cancel();
            loadingDialog.dismiss();
        }
    };

    protected RequestManager requester = new RequestManager();


    private void toggleCombo(int position) {
        // Position 0 is the header and is ignored. Position p maps to comboList index p - 1, so a
        // tap at position 3 toggles the combo at index 2.
        synchronized (this) {
            if (position != 0 && comboList != null && comboList.size() != 0) {
                for (int i = 0; i < comboList.size(); i++) {
                    if (position - 1 == i){

                        boolean isSelected = !comboList.get(i).isSelected();
                        // itemId 为 0 的套餐始终选中
                        if ("0".equals(comboList.get(i).getItemId())){
                            comboList.get(i).setSelected(true);
                            return;
                        }

                        if (isSelected){
                            // The root combo always takes one slot, so a limit of 4 leaves room
                            // for 3 optional packages, as the toast says.
                            if (selectedComboCount >= 4){
                                if (!"0".equals(comboList.get(i).getItemId())){
                                    showShortToast("最多可选3个个性包");
                                }
                                return;
                            }
                            selectedComboCount++;
                            comboList.get(i).setSelected(isSelected);
                            // Selecting adds the combo's yearly cost and deselecting subtracts it,
                            // so totalFee always matches the selected set.
                            updateFee(comboList.get(i).getYearCost());
                        } else {
                            selectedComboCount--;
                            comboList.get(i).setSelected(isSelected);
                            updateFee(-comboList.get(i).getYearCost());
                        }
                    }
                }
                comboAdapter.notifyDataSetChanged();
            }
        }
    }

    private void confirmCreateFamDoc() {
        phone = contractEdit.getText().toString().trim();
        // Both phone and address are required in create mode. Cancelling the confirmation dialog
        // does nothing.
        address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
            Toast.makeText(this, "请输入您的家庭地址和联系电话", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtil.showTwoButtonDialog(this, ResourceUtil2.getStringByName("app_name", this),
                "现在创建家庭并支付套餐？", "取消", "确定", noOpListener, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
    }

    private void showSignSuccess(final String signId) {
        String message;
        // The cancel button opens the main screen through toMainListener. The pay button pays for
        // the signId returned by the server.
        if (isAgainSign || isAddSign) {
            message = "签约已申请";
        } else {
            message = "创建家庭成功";
        }
        DialogUtil.showTwoButtonDialog(this, ResourceUtil2.getStringByName("app_name", this), message, "取消", "去支付", toMainListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payForSign(signId);
            }
        });
    }

    private void submit() {
        requestSign();
    }

    private final View.OnClickListener noOpListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };
    private final View.OnClickListener toMainListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(FamDocConfirmActivity.this, FamDocMainActivity.class);
            startActivity(intent);
        }
    };

    private void requestSign() {
        // Without a network it only shows a toast and sends nothing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("sysCode", AppSettings.getString("sysCode", ""));
            json.put("psnId", AppSettings.getString("psnId", ""));
            json.put("signId", signId);
            json.put("teamId", teamId);
            json.put("teamName", teamName);
            // comboId is the selected ids joined by commas and comboName is the selected names
            // joined by "、". fee is totalFee as text, for example "120.5". validTerm and label are
            // always sent empty.
            json.put("comboId", getComboIds());
            json.put("comboName", getComboNames());
            json.put("validTerm", "");
            json.put("phone", phone);
            json.put("patName", patientName);
            json.put("idCard", idCard);
            json.put("masterIdCard", masterIdCard);
            json.put("label", "");
            json.put("address", address);
            json.put("fee", totalFee + "");
            json.put("hosId", hosId);
            loadingDialog.showWithCallback(this, "正在查询中...", loadingCancelCallback);
            // Service "120312" with REQUEST_SIGN sends the reply to the sign branch of
            // responseCallback. On a JSONException the error is only logged and no request is
            // sent.
            requester.startPhs("120312", json.toString(), AppSettings.getString("token", ""), responseCallback, REQUEST_SIGN);
        } catch (JSONException e) {
            LogUtils.logVerbose("获取数据失败" + e.getMessage());
        }
    }


    private void updateFee(double fee) {
        // fee is a signed change to the total. Both values are scaled by 1000 before they are
        // added. For example, 10.1 and 20.2 give 10100 + 20200 = 30300, which becomes 30.3.
        totalFee = (totalFee * 1000.0 + fee * 1000.0) / 1000.0;
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        format.setRoundingMode(RoundingMode.DOWN); // 向下截取
        format.setGroupingUsed(false);
        // Parsing the formatted text relies on a locale with a dot decimal point; otherwise it
        // may throw NumberFormatException or misread the value.
        totalFee = Double.parseDouble(format.format(totalFee));
        // Only a change of exactly -1 takes the hidden branch. Any other value, including 0 or
        // another negative, shows the total as "￥" followed by the number.
        if (fee == -1){
            feeText.setVisibility(View.INVISIBLE);
            payNowText.setTextColor(getResources().getColor(R.color.gray_bg_register_selected));
            payTextLayout.setVisibility(View.GONE);
        } else {
            payNowText.setTextColor(getResources().getColor(R.color.app_theme));
            feeText.setVisibility(View.VISIBLE);
            payTextLayout.setVisibility(View.VISIBLE);
            feeText.setText("￥" + totalFee);
        }
    }

    private void setComboList(List<ComboBean> list) {
        if (list != null) {
            // 默认选中根套餐
            for (ComboBean comboBean : list) {
                // Only the first root combo is handled; its cost is added only when turnFlag has
                // not already selected and priced it.
                if ("0".equals(comboBean.getItemId())) {
                    // Only the first root combo is handled. Its cost is added only when the
                    // turnFlag pass did not already select and price it.
                    if (!comboBean.isSelected()) {
                        comboBean.setSelected(true);
                        selectedComboCount++;
                        updateFee(comboBean.getYearCost());
                    }
                    break;
                }
            }
            comboList.clear();
            comboList.addAll(list);
            comboAdapter.notifyDataSetChanged();
            // After the data changes, ListViewUtils recalculates the list height so that it fits
            // its children.
            ListViewUtils.setListViewHeightBasedOnChildren(comboListView);
        }
    }

    private void requestComboList() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("sysCode", AppSettings.getString("sysCode", ""));
            json.put("psnId", AppSettings.getString("psnId", ""));
            json.put("teamId", teamId);
            // This request sends hosId empty, while the sign request sends the team's hosId.
            json.put("hosId", "");
            loadingDialog.showWithCallback(this, "正在查询中...", loadingCancelCallback);
            // Service "120311" with REQUEST_COMBO_LIST sends the reply to the combo-list branch of
            // responseCallback.
            requester.startPhs("120311", json.toString(), AppSettings.getString("token", ""), responseCallback, REQUEST_COMBO_LIST);
        } catch (JSONException e) {
            LogUtils.logVerbose("获取数据失败" + e.getMessage());
        }
    }

    private void payForSign(String data) {
        // An empty signId means the sign reply had none, so payment is not started.
        if (TextUtils.isEmpty(data)) {
            Toast.makeText(this, "签约失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // The payment URL is a user-scoped setting looked up by the saved hosId, with an empty
        // default.
        String url = AppSettings.getUserString("HRREN_PAYFOR_URL", AppSettings.getString("hosId", ""), "");
        String psnId = AppSettings.getString("psnId", "");
        // Request code 76 is the value onActivityResult checks when payment returns.
        ToPayWebActivity.launchWithPsnId(this, data + "", psnId, CloudConstants.RegistrationService.FAMDOCSIGN.getCode(), url, 76);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 76 with result code 10 is handled. It opens the main screen and closes this
        // one.
        if (requestCode == 76 && resultCode == 10) {
            Intent intent = new Intent(this, FamDocMainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Joins the names of the selected combos with "、". For example, A and B give "A、B". With no
     * selection the result is "".
     */
    private String getComboNames() {
        String comboNames = "";
        for (ComboBean comboBean : comboList) {
            if (comboBean.isSelected()) {
                comboNames = comboNames + comboBean.getComboName() + "、";
            }
        }
        if (StringUtils.isNotEmpty(comboNames)) {
            comboNames = comboNames.substring(0, comboNames.length() - 1);
        }
        return comboNames;
    }

    /**
     * Joins the ids of the selected combos with commas. For example, 3 and 7 give "3,7". With no
     * selection the result is "".
     */
    private String getComboIds() {
        String ids = "";
        for (ComboBean comboBean : comboList) {
            if (comboBean.isSelected()) {
                ids = ids + comboBean.getComboId() + ",";
            }
        }
        if (StringUtils.isNotEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    @Override
    public void onDetailClick(String data, String title) {
        // A new fragment is created on every click, so isAdded is false at this point. The dialog
        // is shown with an empty tag.
        ComboInfoFragment fragment = new ComboInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("comboInfos", data);
        bundle.putSerializable("comboTitle", title);
        fragment.setArguments(bundle);
        if (!fragment.isAdded()) {
            fragment.show(fragmentManager(), "");
        }
    }


    /**
     * Returns the platform FragmentManager, which is the kind that android.app.DialogFragment.show
     * needs.
     */
    public FragmentManager fragmentManager() {
        return getFragmentManager();
    }
}
