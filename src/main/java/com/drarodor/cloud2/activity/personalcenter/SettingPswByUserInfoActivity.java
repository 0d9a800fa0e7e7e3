/*
 * Resets the password for a user known by herenId, psnId and idCard, all taken from the launching
 * Intent. The submit button validates the two password fields, and resetPassword sends service
 * code 100308 through RequestManager. responseListener handles the reply: code "0" shows a success
 * dialog that leads through loginRedirectListener to LoginActivity, "501" calls getCaptcha, and
 * anything else shows messageOut or a generic network message. readExtras must run in onCreate
 * before any submit, because the request reads herenId and psnId from fields.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.CardNumChecker;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.Md5Utils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码页面
 */
public class SettingPswByUserInfoActivity extends BaseActivity {
    /**
     * herenId
     */
    private String herenId;
    /**
     * psnId
     */
    private String psnId;
    /**
     * 重置密码的请求码
     */
    private static final int RESET_REQUEST_CODE = 1;
    /**
     * 加载对话框
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * Http请求类
     */
    protected RequestManager apiClient = new RequestManager();
    /**
     * 请求回调处理类
     */
    private final PhsRequestTask.PhsResultCallback responseListener = new PhsRequestTask.PhsResultCallback() {

        // Handles replies for this screen's apiClient; only RESET_REQUEST_CODE triggers any UI,
        // and the loading dialog is dismissed after the switch on every path.
        @Override
        public void onResult(String resultJson, int requestCode) {
            JSONObject object = JsonUtils.parseJsonObject(resultJson);

            switch (requestCode) {
                case RESET_REQUEST_CODE:
                    // A "code" of "0" counts as success; the message asks the user to log in
                    // again.
                    if ("0".equals(JsonUtils.getStringOrNull(object, "code"))) {
                        DialogUtil.showSingleButtonThemedDialog(SettingPswByUserInfoActivity.this,
                                AppSettings.getString("app_name", ""), "找回密码成功，请重新登录!",
                                "确定", loginRedirectListener);
                    } else if ("501".equals(JsonUtils.getStringOrNull(object, "code"))) {
                        // The "501" reply code starts getCaptcha rather than showing an error.
                        getCaptcha();
                    } else {
                        // 获取错误信息
                        String error = JsonUtils.getStringOrNull(object, "messageOut");
                        // 判断错误信息是否为NULL或者空
                        if (StringUtils.isNotEmpty(error)) {
                            // Shows messageOut when it is non-empty; otherwise the fixed network
                            // message below is used.
                            alertMyDialog(error);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                    break;
                default:
                    break;
            }
            // 关闭加载对话框
            loadingDialog.dismiss();
        }
    };
    /**
     * 跳转到登录页的点击监听
     */
    private final View.OnClickListener loginRedirectListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Stores "0001" under key "0000" and then clears psnId, before the login page is
            // opened.
            AppSettings.setString("0000", "0001");
            // 清除psnId
            AppSettings.setString("psnId", null);
            // 返回登录页面
            Intent mIntent = new Intent(SettingPswByUserInfoActivity.this, LoginActivity.class);
            // finish after starting LoginActivity removes this screen, so Back does not return to
            // the reset form.
            startActivity(mIntent);
            // 关闭当前页面
            finish();
        }
    };
    private String captchaMd5;
    /**
     * Read from the "idCard" extra and sent as the "idCard" field of the reset request.
     */
    private String idCard;
    private EditText passwordInput;
    private EditText confirmInput;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_psw);
        // 设置页头标题
        setTitle(AppSettings.getString("title", ""));
        // 读取传入的herenId和psnId
        readExtras();
        // These two extras are read straight from getIntent, separately from readExtras.
        captchaMd5 = getIntent().getStringExtra("captchaMd5");
        idCard = getIntent().getStringExtra("idCard");
        // 密码框
        passwordInput = (EditText) findViewById(R.id.et_password);
        // 确认密码框
        confirmInput = (EditText) findViewById(R.id.et_password_sure);
        submitButton = (Button) findViewById(R.id.btn_sub_psw);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passwords are read untrimmed and passed on that way to both validation and
                // hashing.
                String password = passwordInput.getText().toString();
                String confirm = confirmInput.getText().toString();

                if (!validateInputs(password, confirm)) {
                    return;
                }
                resetPassword(password);
            }

            // Stops at the first failed rule, in this order: empty password, trimmed length 6 to
            // 12, empty confirmation, CardNumChecker.isIllegal on either value, exact match.
            private boolean validateInputs(String password, String confirm) {
                if (password == null || "".equals(password.trim())) {
                    alertMyDialog("请输入密码");
                    return false;
                }
                // Trimmed length must be 6 to 12; for example "  abc12  " trims to 5 characters
                // and is rejected.
                if (password.trim().length() < 6 || password.trim().length() > 12) {
                    alertMyDialog("请输入6-12位密码");
                    return false;
                }
                if (confirm == null || "".equals(confirm.trim())) {
                    alertMyDialog("请输入确认密码");
                    return false;
                }

                // Either trimmed value being flagged by CardNumChecker.isIllegal blocks
                // submission.
                if (CardNumChecker.isIllegal(password.trim())
                        || CardNumChecker.isIllegal(confirm.trim())) {
                    alertMyDialog("请输入有效的密码");
                    return false;
                }
                // Compares the raw texts, so a trailing space in only one field makes them
                // unequal.
                if (!password.equals(confirm)) {
                    alertMyDialog("两次输入的密码不一致");
                    return false;
                }

                return true;
            }

        });
    }

    /**
     * Fills herenId and psnId from the launching Intent; when the Intent is null both fields stay
     * null and are sent as such.
     */
    private void readExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            //herenId
            herenId = intent.getStringExtra("herenId");
            //psnId
            psnId = intent.getStringExtra("psnId");
        }
    }

    /**
     * 重置密码
     */
    private void resetPassword(String newPassword) {
        // With no network nothing is sent, and a dialog shows the no_network string.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("sysCode", AppSettings.getString("sysCode", ""));
            //psnId
            object.put("psnId", psnId);
            //herenId
            object.put("herenId", herenId);
            //idCard
            object.put("idCard", idCard);
            //password
            object.put("password", Md5Utils.md5Hex(Md5Utils.md5Hex(newPassword)));
            //repeatPassword
            object.put("repeatPassword", Md5Utils.md5Hex(Md5Utils.md5Hex(newPassword)));
            // Service 100308 replies asynchronously to responseListener with RESET_REQUEST_CODE;
            // the token defaults to an empty string.
            apiClient.startPhs("100308", object.toString(),
                    AppSettings.getString("token", ""), responseListener, RESET_REQUEST_CODE);
        } catch (JSONException e) {
            // A JSON build failure is only logged; no request goes out and the user sees nothing.
            LogUtils.logVerbose("找回密码失败" + e.getMessage());
        }
    }
}
