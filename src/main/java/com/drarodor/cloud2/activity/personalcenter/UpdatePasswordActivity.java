/*
 * Changes a logged-in user's password: the save button in the header reads three trimmed fields,
 * runs validateInputs, checks the network, and then posts service code 100212 with the double-MD5
 * old and new passwords and the stored psnId. A cancellable loading dialog covers the request;
 * cancelling stops it through apiClient.cancelPhs. responseListener shows a success dialog whose
 * button runs loginRedirectListener, which clears the stored psnId, password and password_forget
 * values and opens LoginActivity. Code "501" calls getCaptcha, and other codes show messageOut
 * only when it is non-empty.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * 修改密码页面
 */
public class UpdatePasswordActivity extends BaseActivity {
    /**
     * 等待对话框
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * Http请求管理类
     */
    protected RequestManager apiClient = new RequestManager();
    /**
     * 请求码：更新密码
     */
    private static final int UPDATE_REQUEST_CODE = 1;
    /**
     * 旧密码输入框
     */
    private EditText oldPasswordInput = null;
    /**
     * 新密码输入框
     */
    private EditText newPasswordInput = null;
    /**
     * 确认新密码输入框
     */
    private EditText confirmPasswordInput = null;
    /**
     * 头部的保存按钮
     */
    private TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.update_password);
        // 设置页头标题
        setTitle("修改密码");

        // The header's submit view is reused as the save button; its text is set to "保存" here.
        saveButton = (TextView) findViewById(R.id.txt_submit);
        setViewVisiableBySynchronization(saveButton);
        saveButton.setText("保存");

        oldPasswordInput = (EditText) findViewById(R.id.et_curpassword);
        newPasswordInput = (EditText) findViewById(R.id.et_newpassword);
        confirmPasswordInput = (EditText) findViewById(R.id.et_newpassword2);
        // 设置保存按钮点击事件
        bindSaveClick();
    }

    private void bindSaveClick() {
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All three values are trimmed once here, so later length checks, comparisons and
                // hashing all use trimmed text.
                String oldPassword = oldPasswordInput.getText().toString().trim();
                String newPassword = newPasswordInput.getText().toString().trim();
                String confirmPassword = confirmPasswordInput.getText().toString().trim();

                // Validation runs before the network check, so input mistakes are reported even
                // when offline.
                if (!validateInputs(oldPassword, newPassword, confirmPassword)) {
                    return;
                }

                if (!NetworkUtils.isNetworkAvailable(UpdatePasswordActivity.this)) {
                    showToast(getString(R.string.no_network));
                    return;
                }

                // validateInputs has already rejected empty values, so this block runs on every
                // valid submit.
                if (!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(newPassword)) {// 判断不能为空
                    JSONObject object = new JSONObject();
                    try {
                        // sysCode, psnId and the token default to null if they are missing from
                        // AppSettings.
                        object.put("sysCode", AppSettings.getString("sysCode", null));
                        // Each password is hashed with md5Hex twice, so the server compares hashes
                        // of hashes, not plain text.
                        object.put("oldPassword", Md5Utils.md5Hex(Md5Utils.md5Hex(oldPassword)));
                        object.put("newPassword", Md5Utils.md5Hex(Md5Utils.md5Hex(newPassword)));
                        object.put("psnId", AppSettings.getString("psnId", null));
                        // 显示等待对话框
                        loadingDialog.showWithCallback(UpdatePasswordActivity.this, "正在提交中...", loadingCancelListener);
                        // The reply arrives in responseListener with UPDATE_REQUEST_CODE; the
                        // dialog shown just before is dismissed there or by loadingCancelListener.
                        apiClient.startPhs("100212", object.toString(),
                                AppSettings.getString("token", null), responseListener, UPDATE_REQUEST_CODE);
                    } catch (JSONException e) {
                        LogUtils.logVerbose("修改密码出错" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Stops at the first failed rule, in this order: old password empty, new password empty or
     * outside 6 to 12 characters, confirmation empty or outside 6 to 12, mismatch, then
     * CardNumChecker.isIllegal on any of the three. The old password gets no length check, so a
     * 3-character old password passes.
     */
    private boolean validateInputs(String oldPassword, String newPassword, String confirmPassword) {
        if (oldPassword == null || "".equals(oldPassword.trim())) {
            alertMyDialog("请输入6-12位旧密码");
            return false;
        }

        if (newPassword == null || "".equals(newPassword.trim())) {
            alertMyDialog("请输入6-12位新密码");
            return false;
        }

        if (newPassword.trim().length() < 6 || newPassword.trim().length() > 12) {
            alertMyDialog("请输入6-12位新密码");
            return false;
        }

        if (confirmPassword == null || "".equals(confirmPassword.trim())) {
            alertMyDialog("请输入6-12位的确认密码");
            return false;
        }

        if (confirmPassword.trim().length() < 6 || confirmPassword.trim().length() > 12) {
            alertMyDialog("请输入6-12位的确认密码");
            return false;
        }
        // Inputs were trimmed by the caller, so "abc123 " and "abc123" compare equal here.
        if (!newPassword.equals(confirmPassword)) {
            alertMyDialog("两次新密码输入不一致");
            return false;
        }

        // Runs after the match check, so a mismatch is reported before an illegal value is.
        if (CardNumChecker.isIllegal(oldPassword.trim())
                || CardNumChecker.isIllegal(newPassword.trim())
                || CardNumChecker.isIllegal(confirmPassword.trim())) {
            alertMyDialog("请输入有效的密码");
            return false;
        }

        return true;
    }

    /**
     * 取消对话框点击事件
     */
    private final LoadingDialog.CancelCallback loadingCancelListener = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            // Stops the pending request before closing the dialog, so responseListener should not
            // run for a cancelled submit.
            apiClient.cancelPhs();
            loadingDialog.dismiss();
        }
    };

    /**
     * 请求回调类
     */
    private final PhsRequestTask.PhsResultCallback responseListener = new PhsRequestTask.PhsResultCallback() {

        @Override
        public void onResult(String resultJson, int requestCode) {
            switch (requestCode) {
                case UPDATE_REQUEST_CODE:

                    // Dismissed before parsing, so the dialog closes even when the reply cannot be
                    // parsed.
                    loadingDialog.dismiss();
                    JSONObject object = JsonUtils.parseJsonObject(resultJson);
                    // 获取错误信息
                    String error = JsonUtils.getStringOrNull(object, "messageOut");

                    // A reply that parses to null shows nothing; only the dialog closing tells the
                    // user the request ended.
                    if (object != null) {
                        if ("0".equals(JsonUtils.getStringOrNull(object, "code"))) {
                            // 提示修改成功，需重新登录
                            DialogUtil.showSingleButtonThemedDialog(UpdatePasswordActivity.this,
                                    AppSettings.getString("app_name", ""), "修改密码成功，请重新登录！",
                                    "确定", loginRedirectListener);

                        } else if ("501".equals(JsonUtils.getStringOrNull(object, "code"))) {
                            // A "501" reply calls getCaptcha instead of showing a message.
                            getCaptcha();
                        }  else {// 判断错误信息是否为NULL或者空
                            // An error with no messageOut returns silently, unlike the reset
                            // screens, which fall back to a network message.
                            if (!StringUtils.isNotEmpty(error)) {
                                return;
                            }
                            alertMyDialog(error);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    // 跳转到登录页
    private final View.OnClickListener loginRedirectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 清除用户相关设置
            AppSettings.setString("psnId", null);
            // Clears the stored password values along with psnId before opening the login page.
            AppSettings.setString("password", null);
            AppSettings.setString("password_forget", null);
            // Stores "0001" under key "0000", the same write the password-reset screens make.
            AppSettings.setString("0000", "0001");
            // 返回登录页面
            Intent mIntent = new Intent(UpdatePasswordActivity.this, LoginActivity.class);
            // finish after startActivity removes this screen, so Back from the login page does not
            // return here.
            startActivity(mIntent);
            // 关闭当前页面
            finish();
        }
    };
}
