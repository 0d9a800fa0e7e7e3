/*
 * Lets the user change one of three profile values: name, ID card number or mobile number. The
 * intent extra "UserEditTip" chooses which one. onCreate reads the current values and sets up the
 * label and hint. The save button checks the input and calls submitName or submitPhone, which
 * start a request tagged with a request id. responseListener uses that id to tell the results
 * apart. On success it either saves the values to AppSettings or returns the phone to the caller,
 * then finishes with RESULT_OK. The loading dialog is shown before each request and dismissed when
 * the callback runs or the user cancels.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.CardNumChecker;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These ids are passed to startPhs and come back as the second argument of onResult, so one
     * callback can handle both kinds of request.
     */
    private static final int REQUEST_UPDATE_INFO = 1;
    private static final int REQUEST_UPDATE_PHONE = 2;

    private TextView tipText;
    private EditText inputEdit;
    private Button backButton;
    /**
     * userName and idCard start from AppSettings, but in phone mode onCreate replaces them with
     * intent extras; submitPhone sends those values.
     */
    private String editTip, userName, idCard, phoneNumber, shipCode, patientId;
    private final LoadingDialog loadingHelper = new LoadingDialog();
    protected RequestManager requestClient = new RequestManager();

    /**
     * When the user cancels the loading dialog, the pending request is also cancelled, so no
     * result arrives later.
     */
    private final LoadingDialog.CancelCallback loadingCancelListener = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            requestClient.cancelPhs();
            loadingHelper.dismiss();
        }
    };

    private final PhsRequestTask.PhsResultCallback responseListener = new PhsRequestTask.PhsResultCallback() {

        @Override
        public void onResult(String str, int id) {
            // If the reply cannot be parsed, json is null, so neither branch below runs; only the
            // final dismiss takes effect.
            JSONObject json = JsonUtils.parseJsonObject(str);
            if (id == REQUEST_UPDATE_INFO && json != null) {
                // Only code "0" counts as success, and something happens only if a "data" object
                // is present; otherwise the loading dialog is just dismissed.
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    if (JsonUtils.getJsonObject(json, "data") != null) {
                        JSONObject object = JsonUtils.getJsonObject(json, "data");
                        String name = JsonUtils.getStringOrNull(object, "name");
                        String idCard = JsonUtils.getStringOrNull(object, "idCard");
                        String phone = JsonUtils.getStringOrNull(object, "phone");
                        // The server's values overwrite the stored ones, so the next submitName
                        // reads the new phone from settings.
                        AppSettings.setString("idcard", idCard);
                        AppSettings.setString("phoneNumber", phone);
                        AppSettings.setString("name", name);
                        Intent intent = new Intent();
                        // The intent carries no extras; the caller only learns that the update
                        // succeeded.
                        setResult(Activity.RESULT_OK, intent);
                        EditUserNameActivity.this.finish();
                    }

                } else {
                    // Code "501" is handed to getCaptcha; any other failure code shows the
                    // server's messageOut, if it is not empty.
                    if ("501".equals(JsonUtils.getStringOrNull(json,
                            "code"))) {
                        getCaptcha();
                    } else {
                        String message = JsonUtils.getStringOrNull(json, "messageOut");
                        if (StringUtils.isNotEmpty(message)) {
                            EditUserNameActivity.this.alertMyDialog(message);
                        }
                    }

                }
            }

            if (id == REQUEST_UPDATE_PHONE && json != null) {
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    if (JsonUtils.getJsonObject(json, "data") != null) {
                        JSONObject object = JsonUtils.getJsonObject(json, "data");
                        String phone = JsonUtils.getStringOrNull(object, "phone");

                        // The new number goes back to the caller as the extra "phone", not into
                        // AppSettings.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", phone);

                        intent.putExtras(bundle);

                        setResult(Activity.RESULT_OK, intent);
                        EditUserNameActivity.this.finish();
                    }

                } else {
                    if ("501".equals(JsonUtils.getStringOrNull(json,
                            "code"))) {
                        getCaptcha();
                    } else {
                        String message = JsonUtils.getStringOrNull(json, "messageOut");
                        if (StringUtils.isNotEmpty(message)) {
                            EditUserNameActivity.this.alertMyDialog(message);
                        }
                    }

                }
            }

            // Runs for every reply, whatever its id or content, so the loading dialog never stays
            // open after a response.
            loadingHelper.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_user_name_layout);
        inputEdit = (EditText) findViewById(R.id.et_user_edit);
        tipText = (TextView) findViewById(R.id.tv_user_edit_tip);
        submitView = (TextView) findViewById(R.id.txt_submit);
        setViewVisiableBySynchronization(submitView);

        submitView.setText("保存");
        backButton = (Button) findViewById(R.id.iv_backtitle);
        backButton.setOnClickListener(this);
        setViewVisiableBySynchronization(submitView);
        // Mode is chosen by exact match with one of three titles. Any other value (or none) leaves
        // the label and hint unset, and save does nothing.
        editTip = getIntent().getStringExtra("UserEditTip");
        userName = AppSettings.getString("name", "");
        idCard = AppSettings.getString("idcard", "");
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        shipCode = getIntent().getStringExtra("shipCode");
        patientId = getIntent().getStringExtra("patienId");
        if (editTip != null) {
            setTitle(editTip);
            if (editTip.equals("编辑姓名")) {
                tipText.setText("姓名");
                // The current value is shown only as a hint, so the field starts empty and must be
                // typed in again.
                inputEdit.setHint(userName);
            } else if (editTip.equals("身份证")) {
                tipText.setText("身份证");
                inputEdit.setHint(idCard);
            } else if (editTip.equals("修改手机号码")) {
                tipText.setText("手机号");
                inputEdit.setHint(phoneNumber);
                // In phone mode the name and ID card come from the caller's extras, not from
                // AppSettings.
                idCard = getIntent().getStringExtra("idCard");
                userName = getIntent().getStringExtra("username");
            }
        }
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Input is trimmed before checks, so "  Li  " is checked and sent as "Li", and
                // spaces-only input counts as empty.
                String inputText = inputEdit.getText().toString().trim();
                if (editTip != null && editTip.equals("编辑姓名")) {
                    if (StringUtils.isEmpty(inputText)) {
                        EditUserNameActivity.this.alertMyDialog("姓名不能为空");
                    } else if (inputText.length() > 32) {
                        EditUserNameActivity.this.alertMyDialog("姓名长度过长！");
                    } else {
                        // Both fields are always sent: name mode pairs the new name with the
                        // stored ID card, and ID mode pairs the stored name with the new number.
                        submitName(inputText, idCard);

                    }

                } else if (editTip != null && editTip.equals("身份证")) {
                    if (StringUtils.isEmpty(inputText)) {
                        EditUserNameActivity.this.alertMyDialog("身份证号码不能为空");
                    } else if (!CardNumChecker.isValidIdCard(inputText)) {
                        EditUserNameActivity.this.alertMyDialog("您输入的不是有效的身份证号");
                    } else {
                        submitName(userName, inputText);
                    }

                } else if (editTip != null && editTip.equals("修改手机号码")) {
                    if (StringUtils.isEmpty(inputText)) {
                        EditUserNameActivity.this.alertMyDialog("手机号码不能为空");
                    } else if (!CardNumChecker.isValidPhone(inputText)) {
                        EditUserNameActivity.this.alertMyDialog("您输入的不是有效的手机号码");
                    } else {
                        submitPhone(inputText);
                    }

                }
            }

        });

    }

    /**
     * Builds the update body from the two arguments plus sysCode, phone, password and psnId from
     * AppSettings, with userType fixed at "1".
     */
    private void submitName(String name, String idcard) {
        // With no network only an alert is shown; no loading dialog appears and no request starts.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        JSONObject object = new JSONObject();

        try {
            object.put("sysCode", AppSettings.getString("sysCode", ""));
            object.put("phone", AppSettings.getString("phoneNumber", ""));
            object.put("name", name);
            object.put("idCard", idcard);
            object.put("password", AppSettings.getString("password", ""));
            object.put("userType", "1");
            object.put("psnId", AppSettings.getString("psnId", ""));

            // The dialog is shown only after every field has been put, so a JSONException skips
            // both the dialog and the request.
            loadingHelper.showWithCallback(EditUserNameActivity.this, "正在修改中...", loadingCancelListener);
            requestClient.startPhs("100204", object.toString(),
                    AppSettings.getString("token", ""), responseListener, REQUEST_UPDATE_INFO);
        } catch (JSONException e) {
            // The user gets an alert and the error is logged.
            alertMyDialog("信息查询失败！");
            LogUtils.logVerbose("修改失败" + e.getMessage());

        }
    }

    /**
     * The parameter is the new mobile number; the user and ID card fields come
     * from the values set in onCreate.
     */
    private void submitPhone(String phone) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        JSONObject object = new JSONObject();

        try {
            object.put("sysCode", AppSettings.getString("sysCode", ""));
            // Keys use the spelling "patienId". With Android's JSONObject, a null value (missing
            // extra) removes the key rather than sending null.
            object.put("patienId", patientId);
            object.put("relationship", shipCode);
            object.put("name", userName);
            object.put("mobile", phone);
            object.put("idCard", idCard);
            object.put("psnId", AppSettings.getString("psnId", ""));

            loadingHelper.showWithCallback(EditUserNameActivity.this, "正在修改中...", loadingCancelListener);
            requestClient.startPhs("10021701", object.toString(),
                    AppSettings.getString("token", ""), responseListener, REQUEST_UPDATE_PHONE);
        } catch (JSONException e) {
            // Here a JSONException is only logged; no alert is shown.
            LogUtils.logVerbose("修改失败" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener; the save view has its own listener set in
        // onCreate.
        switch (v.getId()) {
            case R.id.iv_backtitle:
                finish();
                break;

            default:
                break;
        }
    }

}
