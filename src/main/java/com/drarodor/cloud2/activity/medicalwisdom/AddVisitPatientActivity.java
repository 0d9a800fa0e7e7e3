/*
 * Collects a patient's ID card number, name, phone, visit card number and relation to the user,
 * and adds them as a visit card with one network request. onCreate binds the views, warns if no
 * token is stored, then wires the submit and back buttons. Submit checks the fields in order,
 * shows a cancellable loading dialog and starts the request. responseCallback shows the reply's
 * message and, on success, finishes the screen once the user confirms.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class AddVisitPatientActivity extends BaseActivity {

    private EditText patientCardInput = null;
    private EditText phoneInput = null;
    private EditText nameInput = null;
    private EditText visitCardInput = null;
    private EditText relationInput = null;

    private Button submitButton = null;

    /**
     * Shown when submit starts the request. It is dismissed on every reply and when the user
     * cancels it.
     */
    private LoadingDialog loading = new LoadingDialog();
    protected RequestManager requestManager = new RequestManager();
    /**
     * Tags the add request. responseCallback handles only replies that carry this code.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_visit_patient);
        // initViews binds the views. It must run before the listeners below are
        // set, otherwise submitButton and backButton would be null.
        initViews();
        setTitle("添加就诊卡");
        // If there is no token, checkLogin only shows a login prompt and returns. The form is
        // still wired, and the request would then go out with a null token.
        checkLogin();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String patientCard = patientCardInput.getText().toString();
                String name = nameInput.getText().toString();
                String phone = phoneInput.getText().toString();
                String patientJzkh = visitCardInput.getText().toString();
                String relation = relationInput.getText().toString();


                // Fields are checked in form order and the first empty one stops with a prompt.
                // With name and phone both empty, only the name prompt appears.
                if (TextUtils.isEmpty(patientCard)) {
                    DialogUtil.showMessageDialog(AddVisitPatientActivity.this,"提示","您输入身份证号");
                    return;
                }

                if (TextUtils.isEmpty(name)) {
                    DialogUtil.showMessageDialog(AddVisitPatientActivity.this,"提示","您输入姓名");
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    DialogUtil.showMessageDialog(AddVisitPatientActivity.this,"提示","您输入手机号");
                    return;
                }

                if (TextUtils.isEmpty(patientJzkh)) {
                    DialogUtil.showMessageDialog(AddVisitPatientActivity.this,"提示","您输入就诊卡号");
                    return;
                }

                if (TextUtils.isEmpty(relation)) {
                    DialogUtil.showMessageDialog(AddVisitPatientActivity.this,"提示","您输入您和就诊人之间的关系");
                    return;
                }


                JSONObject object = new JSONObject();

                try {
                    object.put("patientCard",patientCard);
                    // The user is the ID card number, as the patient list (200115) names it.
                    object.put("userCode" , AppSettings.getString("idcard" , null));
                    object.put("patientName" , name);
                    object.put("patientJzkh",patientJzkh);
                    object.put("patientPhone",phone);
                    object.put("relation",relation);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cancelling this loading dialog runs loadingCallback, which also stops the
                // request.
                loading.showWithCallback(AddVisitPatientActivity.this,
                        "正在添加中...", loadingCallback);
                requestManager.startPhs("200116", object.toString(),
                        AppSettings.getString("token", null), responseCallback, REQUEST_CODE);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddVisitPatientActivity.this.finish();
            }
        });

    }

    /**
     * 显示选中项
     */
    public void showItemToast(AdapterView<?> parent, View view, int position,
                              long id) {
        // The toast text is the item's toString(), so the list this is used with needs items that
        // render readably.
        Toast.makeText(this, parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty override: results from started activities are ignored, and the superclass method is
     * not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private DialogInterface.OnClickListener loginClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Finishing after starting login removes this form from the back stack, so returning
            // from login does not land on it.
            Intent i = new Intent(AddVisitPatientActivity.this,LoginActivity.class );
            startActivity(i);
            finish();
        }
    };

    private void checkLogin() {
        String token = AppSettings.getString("token", null);
        // Only a missing token counts as logged out. An empty stored token passes.
        if (token == null) {
            DialogUtil.showConfirmDialog(this, "提示", "您还没有登录", loginClickListener);
            return;
        }


    }

    private void initViews() {
        patientCardInput = (EditText) findViewById(R.id.tv_patient_card);
        nameInput = (EditText) findViewById(R.id.tv_username);
        phoneInput = (EditText) findViewById(R.id.tv_phonenumber);
        visitCardInput = (EditText) findViewById(R.id.tv_visit_card);
        relationInput = (EditText)findViewById(R.id.tv_visit_relation);
        submitButton = (Button) findViewById(R.id.btn_update);
        backButton = (Button)this.findViewById(R.id.iv_backtitle);
    }

    private PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String result, int requestCode) {
            JSONObject obj = JsonUtils.parseJsonObject(result);
            // A reply that does not parse to JSON skips all dialogs, but loading is still
            // dismissed below.
            if (requestCode == REQUEST_CODE && obj != null) {
                if ("0".equals(JsonUtils.getStringOrNull(obj, "code"))) {
                    String message = JsonUtils.getStringOrNull(obj, "message");

                    // On success, the confirm dialog's button closes the screen. If the message is
                    // empty, no dialog appears and the form stays open.
                    if (!TextUtils.isEmpty(message)) {
                        DialogUtil.showConfirmDialog(AddVisitPatientActivity.this,
                                getResources().getString(R.string.hint), message, finishClickListener);
                    }
                } else if ("501".equals(JsonUtils.getStringOrNull(obj, "code"))) {
                    getCaptcha();
                } else {
                    String message = JsonUtils.getStringOrNull(obj, "message");

                    if (!TextUtils.isEmpty(message)) {
                        DialogUtil.showMessageDialog(AddVisitPatientActivity.this,
                                getResources().getString(R.string.hint), message);
                    }
                }
            }
            // Runs after every reply, whatever the request code or the result.
            loading.dismiss();
        }
    };



    private DialogInterface.OnClickListener finishClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AddVisitPatientActivity.this.finish();
        }
    };

    private LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            // Stops the pending request through requestManager, then closes the dialog.
            requestManager.cancelPhs();
            loading.dismiss();
        }
    };
}
