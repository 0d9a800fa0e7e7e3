/*
 * Collects the hospital, patient name, ID card and, when the hospital asks for one, an admission
 * number, then opens the inpatient bill list with them. onCreate runs initViews, then
 * loadSavedInfo, which restores saved values and ends in updateViews to fill the form. Tapping the
 * look button runs queryBill. It either warns, sends a patient lookup whose response supplies the
 * patientId, or opens the list at once. The AppSettings keys hosId, hosName and hosAliasName are
 * shared with the hospital chooser and the hospital-list response. refreshHospital copies them
 * into this screen's own hospitalizationBill* keys, and one callback handles both network replies
 * by request code.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.hospital.DataParser;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.CustomAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 住院查询(住院清单)
 *
 */
public class HospitalizationBillActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout hospitalNumLayout;
    private RelativeLayout hospitalLayout;
    private TextView hospitalText;
    private EditText hospitalNumEdit;
    private EditText userNameEdit;
    private EditText idCardEdit;
    private Button lookButton;
    private TextView notesTip;
    private TextView hospitalTip;
    private TextView searchTip;
    /**
     * Admission number as typed, captured only when the look button is tapped.
     */
    private String cardNum;
    private String userName;
    private String idCard;
    /**
     * Per-hospital label for the admission-number field; when empty the field is hidden and not
     * required.
     */
    private String hospitalNumName;
    private String cardType;
    /**
     * Starts as "" so the emptiness checks in loadSavedInfo and refreshHospital hold before any
     * hospital is known.
     */
    private String hosId = "";
    /**
     * Request codes let the shared phsResultCallback tell the hospital-list reply from the
     * patient-lookup reply.
     */
    private static final int REQUEST_HOSPITAL_LIST = 1;
    private static final int REQUEST_PATIENT_INFO = 2;
    /**
     * Only page 1 is ever requested, with room for up to 1000 hospitals in that one page.
     */
    private int page = 1, pageSize = 1000;

    /**
     * One dialog covers both requests; the callback or a user cancel dismisses it.
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_bill);
        setTitle("住院清单");
        // Views must exist before loadSavedInfo, because it sets hospitalLayout's visibility and
        // updateViews writes into the fields.
        initViews();
        loadSavedInfo();
    }


    private void initViews() {

        searchTip = (TextView) findViewById(R.id.tv_bill_search_tip);

        hospitalText = (TextView) findViewById(R.id.tv_hospital);

        userNameEdit = (EditText) findViewById(R.id.tv_username);
        idCardEdit = (EditText) findViewById(R.id.tv_idCard);
        hospitalNumLayout = (RelativeLayout) findViewById(R.id.rl_hospitalization_num);
        hospitalNumEdit = (EditText) findViewById(R.id.et_hospitalization_num);
        hospitalTip = (TextView) findViewById(R.id.tv_hospitalization_tip);
        notesTip = (TextView) findViewById(R.id.tv_hospitalization_notes_tip);
        lookButton = (Button) findViewById(R.id.btnlook);
        lookButton.setOnClickListener(this);
        hospitalLayout = (RelativeLayout) findViewById(R.id.rl_hospital);
        hospitalLayout.setOnClickListener(this);
    }

    /**
     * Name and ID card come from saved settings; the hospital comes from this screen's saved
     * choice when hospitals are selectable, otherwise from the global hosId.
     */
    private void loadSavedInfo() {
        userName = AppSettings.getString("name", "");
        idCard = AppSettings.getString("idcard", "");
        if (AppConfig.isHospitalSelectable()) {
            hospitalLayout.setOnClickListener(this);
            hospitalLayout.setVisibility(View.VISIBLE);
            // A choice made earlier on this screen takes priority, and it is copied back into the
            // global keys so updateViews shows that hospital.
            hosId = AppSettings.getString("hospitalizationBillHosId", "");
            if (TextUtils.isEmpty(hosId)) {
                // With no saved choice the list is fetched asynchronously; updateViews below runs
                // at once, and the reply later sets the hospital through refreshHospital.
                loadHospitalList();
            } else {
                AppSettings.setString("hosId", hosId);
                AppSettings.setString("hosName", AppSettings.getString("hospitalizationBillHosName", ""));
                AppSettings.setString("hosAliasName", AppSettings.getString("hospitalizationBillHosAliasName", ""));
            }
        } else {
            hospitalLayout.setVisibility(View.GONE);
            hosId = AppSettings.getString("hosId", "");
        }
        updateViews();
    }

    /**
     * Must be called again whenever hosId changes, because the admission-number label and card
     * type are looked up per hosId.
     */
    private void updateViews(){
        searchTip.setText("最近两周内的住院信息");
        // The tip text is set but the view stays invisible, still taking its layout space.
        searchTip.setVisibility(View.INVISIBLE);

        String hosName = AppSettings.getString("hosName", "");
        hospitalText.setText(TextUtils.isEmpty(hosName) ? "" : hosName);
        // Both values are stored per user and per hospital and default to "" when the hospital
        // defines none.
        hospitalNumName = AppSettings.getUserString("QUERY_INHOSPITAL_ID_NAME", hosId, "");
        cardType = AppSettings.getUserString("QUERY_INHOSPITAL_ID_CODE", hosId, "");

        if(StringUtils.isNotEmpty(userName)){
            userNameEdit.setText(userName);
            // Puts the cursor after the restored text.
            userNameEdit.setSelection(userName.length());
        }else{
            userNameEdit.setText("");
        }

        if(StringUtils.isNotEmpty(idCard)){
            idCardEdit.setText(idCard);
            idCardEdit.setSelection(idCard.length());
        }else{
            idCardEdit.setText("");
        }

        // For example, a label of "住院号" gives the hint "请输入住院号", and both the field and the note
        // are shown.
        if (StringUtils.isNotEmpty(hospitalNumName)) {
            hospitalTip.setText(hospitalNumName);
            hospitalNumEdit.setHint("请输入" + hospitalNumName);
            notesTip.setText("注：请输入您在医院建档的" + hospitalNumName);
            hospitalNumLayout.setVisibility(View.VISIBLE);
            notesTip.setVisibility(View.VISIBLE);
        } else {
            hospitalNumLayout.setVisibility(View.GONE);
            notesTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnlook:
                queryBill();
                break;
            case R.id.rl_hospital:
                Intent intent = new Intent(this, ChooseHospitalActivity.class);
                intent.putExtra("fromWhere", "hospitalizationBill");
                // Result code 56 is matched in onActivityResult; it is separate from the network
                // request codes.
                startActivityForResult(intent, 56);
                break;
            default:
                break;
        }
    }

    /**
     * 查询住院清单
     */
    private void queryBill() {
        cardNum = hospitalNumEdit.getText().toString();
        userName = userNameEdit.getText().toString();
        idCard = idCardEdit.getText().toString();
        String hospitalNum = hospitalText.getText().toString();

        // The admission number is required only when the hospital defines a label for it.
        if (StringUtils.isNotEmpty(hospitalNumName) && StringUtils.isEmpty(cardNum)) {
            showDialog("提示", "请输入" + hospitalNumName, "确认");
        } else {
            String patientId = AppSettings.getString("patientId","");
            // With patient checks on, this branch handles a typed ID equal to the saved one but no
            // saved patientId, so there is no record to use.
            if(AppConfig.needCheckPatient() && isSameIdCard() && StringUtils.isEmpty(patientId)){
                DialogUtil.showOkDialog(HospitalizationBillActivity.this, "您还未在医院建档，请去医院窗口建档！");
            }else if(AppConfig.needCheckPatient() && !isSameIdCard()){
                queryPatientBill(idCard,userName);
            }else{
                // With checks off, or the same ID and a saved patientId, the saved patientId is
                // passed on, possibly empty.
                openBillList(patientId);
            }
        }
    }

    /**
     * An empty typed ID never counts as the same, so with checks on it goes to the server lookup.
     */
    private boolean isSameIdCard(){
        String newIdCard = idCardEdit.getText().toString();
        String oldIdCard = AppSettings.getString("idcard", "");
        return StringUtils.isNotEmpty(newIdCard) && newIdCard.equals(oldIdCard);
    }

	/**
	 * Name and ID are trimmed here, while queryPatientBill receives the untrimmed field values.
	 */
	private void openBillList(String patientId) {
		AppSettings.setString("xy3_inhosid", cardNum);
        Intent intent = new Intent(HospitalizationBillActivity.this, HospitalizationBillListActivity.class);
        intent.putExtra("hospitalizationBillCardNum", cardNum);
        intent.putExtra("hospitalizationBillCardType", cardType);
        intent.putExtra("hosId", hosId);
        intent.putExtra("userName", userNameEdit.getText().toString().trim());
        intent.putExtra("idCard", idCardEdit.getText().toString().trim());
        intent.putExtra("patientId", patientId);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser leaves the current hospital unchanged.
        if (requestCode == 56) {
            if (resultCode == RESULT_OK) {
                refreshHospital();
            }
        }
    }

    private void refreshHospital() {
        String newHosId = AppSettings.getString("hosId", "");
        // Acts only on a non-empty id that differs from the current one; if the same "12" comes
        // back, nothing is saved or redrawn.
        if (!TextUtils.isEmpty(newHosId) && (TextUtils.isEmpty(hosId) || !newHosId.equals(hosId))) {
            hosId = newHosId;
            String hosName = AppSettings.getString("hosName", "");
            String hosAliasName = AppSettings.getString("hosAliasName", "");
            // Saving under this screen's own keys lets loadSavedInfo restore this choice next
            // time.
            AppSettings.setString("hospitalizationBillHosId", hosId);
            AppSettings.setString("hospitalizationBillHosName", hosName);
            AppSettings.setString("hospitalizationBillHosAliasName", hosAliasName);
            updateViews();
        }
    }

    /**
     * 功能描述：dialog提示框
     *
     * @param title   标题内容
     * @param message 消息内容
     */
    private void showDialog(String title, String message, String btn) {
        // A null message shows no dialog; the positive button's listener does nothing itself.
        if (message != null) {
            new CustomAlertDialog(this).builder()
                    .setTitle(title).setMessage(message)
                    .setPositiveButton(btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setCancelable(false).show();
        }
    }

    private final LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            // httpClient comes from the base activity; cancelling it stops the pending request, so
            // the result callback does not dismiss the dialog.
            httpClient.cancel();
            loadingDialog.dismiss();
        }
    };

    private void queryPatientBill(String cardNo,String userName) {
        // Without a network only a toast is shown, and no dialog or request is started.
        if(!NetworkUtils.isNetworkAvailable(this)){
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("hosId",hosId);
            // sysCode defaults to null, and JSONObject.put with a null value removes the key, so
            // the field is left out when unset.
            json.put("sysCode", AppSettings.getString("sysCode", null));
            json.put("idCard", cardNo);
            json.put("name", userName);

            loadingDialog.showWithCallback(this, "查询中...", loadingCallback);
            // Service "100236" looks up the patient; the reply reaches phsResultCallback tagged
            // REQUEST_PATIENT_INFO.
            httpClient.start("100236", json.toString(), AppSettings.getString("token", ""), phsResultCallback,REQUEST_PATIENT_INFO);

        } catch (JSONException e) {

        }
    }

    /**
     * Dispatches on reqCode; an unparseable reply gives null datas and falls through to the
     * dismiss at the end.
     */
    private final PhsRequestTask.PhsResultCallback phsResultCallback = new PhsRequestTask.PhsResultCallback() {

        @Override
        public void onResult(String json, int reqCode) {
            JSONObject datas = JsonUtils.parseJsonObject(json);
            if (reqCode == REQUEST_HOSPITAL_LIST) {
                if(datas != null){
                    // Code "0" marks success; every other code goes to the error branch below.
                    if("0".equals(JsonUtils.getStringOrNull(datas, "code"))){
                        JSONObject data = JsonUtils.getJsonObject(datas, "data");
                        if (data != null) {
                            JSONArray hosList = JsonUtils.getJsonArray(data, "hosList");
                            if (hosList != null && hosList.length() > 0) {
                                for (int i = 0; i < hosList.length(); i++) {
                                    JSONObject jsonObj = JsonUtils.getJsonObjectAt(hosList,i);
                                    DataParser dataParser = new DataParser();
                                    HospitalBean object = dataParser.parseHospital(jsonObj);

                                    String isNoClick = object.getIfClick();
                                    String isNoShow = object.getIsShow();
                                    // Skips hospitals whose click flag is set to anything other
                                    // than the true code; a missing flag counts as clickable.
                                    if (!((isNoClick == null) || (isNoClick.equals(CloudConstants.ClickableFlag.TURE.getCode())))) {
                                        continue;
                                    }
                                    // The first clickable hospital that is shown, or has no show
                                    // flag, is picked. For example, [A not clickable, B hidden, C
                                    // shown] picks C.
                                    if ((isNoShow == null) || (isNoShow.equals(CloudConstants.DisplayOption.TURE.getCode()))) {
                                        AppSettings.setString("hosName", object.getHosName());
                                        AppSettings.setString("hosId", object.getHosId());
                                        AppSettings.setString("hosAliasName", object.getAliasName());
                                        // Clears the saved department so one from a previous
                                        // hospital is not kept.
                                        AppSettings.setString("deptid",null);
                                        AppSettings.setString("departName",null);
                                        // Writing the global keys first lets refreshHospital see
                                        // the new hosId, persist it for this screen and redraw the
                                        // labels.
                                        refreshHospital();
                                        break;
                                    }
                                }
                            }
                        }
                    }else{
                        // A "501" code triggers getCaptcha instead of an error dialog. A response
                        // without a "code" field is handled as an error.
                        if("501".equals(JsonUtils.getStringOrNull(datas, "code"))){
                            getCaptcha();
                        }else {
                            // Only a non-empty messageOut is shown; otherwise a failed hospital
                            // list gives no feedback.
                            String errorMessage =JsonUtils.getStringOrNull(datas, "messageOut");
                            if (errorMessage != null && !errorMessage.equals("")) {
                                alertMyDialog(errorMessage);
                            }
                        }
                    }
                }
            }else if(reqCode == REQUEST_PATIENT_INFO){
                if(datas != null){
                    if("0".equals(JsonUtils.getStringOrNull(datas, "code"))){
                        JSONObject data = JsonUtils.getJsonObject(datas, "data");
                        if (data != null) {
                            String patid = JsonUtils.getStringOrNull(data, "patientId");
                            String name = JsonUtils.getStringOrNull(data, "name");
                            String idCard = JsonUtils.getStringOrNull(data, "idCard");
                            if(StringUtils.isNotEmpty(patid)){
                                // The server's patientId is passed on instead of the saved one.
                                openBillList(patid);
                            }else{
                                DialogUtil.showOkDialog(HospitalizationBillActivity.this, "您还未在医院建档，请去医院窗口建档！");
                            }
                        }
                    }else{
                        if("501".equals(JsonUtils.getStringOrNull(datas, "code"))){
                            getCaptcha();
                        }else {
                            String errorMessage =JsonUtils.getStringOrNull(datas, "messageOut");
                            if (errorMessage != null && !errorMessage.equals("")) {
                                alertMyDialog(errorMessage);
                            }else{
                                // In the lookup branch an error without a message is shown as not
                                // registered, unlike the hospital-list branch.
                                DialogUtil.showOkDialog(HospitalizationBillActivity.this, "您还未在医院建档，请去医院窗口建档！");
                            }
                        }
                    }
                }
            }
            // Runs after either branch and after unparseable replies, so the dialog is always
            // closed when a reply arrives.
            loadingDialog.dismiss();
        }
    };

    /**
     * Without a network this shows an alert dialog, not a toast, and no request is sent.
     */
    private void loadHospitalList() {
        if(!NetworkUtils.isNetworkAvailable(this)){
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("sysCode", AppSettings.getString("sysCode", ""));
            json.put("divisionCode", AppSettings.getString("divisionCode", ""));
            json.put("searchStr", "");
            json.put("page", page);
            json.put("orderStr", "");
            json.put("pageSize", pageSize);

            loadingDialog.showWithCallback(this, "", loadingCallback);
            // Service "300105" lists hospitals for the saved division with an empty search; a
            // missing token is left out because of the null default.
            httpClient.start("300105", json.toString(), AppSettings.getString("token", null), phsResultCallback, REQUEST_HOSPITAL_LIST);
        } catch (Exception e) {
        }
    }

}
