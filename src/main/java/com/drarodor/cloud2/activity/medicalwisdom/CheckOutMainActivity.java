/*
 * Lets a patient join today's discharge-settlement queue by entering an inpatient number and
 * ticking an agreement box. onCreate finds the views, fills in the stored identity and today's
 * stored inpatient number, picks the query button label, and fetches the notice HTML. Both server
 * calls go through one response callback, which tells them apart by the integer tag passed to
 * startPhs. Both also share one loading dialog, whose cancel callback aborts the matching
 * RequestManager. A successful query with an account status of "0" opens CheckOutActivity with the
 * number and title; other outcomes end in a dialog, a toast or getCaptcha.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutMainActivity extends BaseActivity {

    private WebView disclaimerWebView;
    private ImageView agreeCheckImage;
    private EditText hospNumInput;

    private TextView idCardText; // 身份
    private TextView nameText; // 姓名
    private Button queryButton; // 开始查询

    private View agreeLayout;
    private String activityTitle;

    private TextView protocolTitleText;

    /**
     * One dialog is shared by the notice and query requests; each request passes its own cancel
     * callback when it shows the dialog.
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * Cancelling the query calls cancelPhs only on this manager and leaves hintRequest untouched,
     * and the reverse holds for the notice request.
     */
    protected RequestManager queryRequest = new RequestManager();
    protected RequestManager hintRequest = new RequestManager();

    /**
     * Tag passed to startPhs and handed back to responseCallback as its type argument. The
     * callback compares against it, so it must differ from hintType (1 here versus 5).
     */
    private final int queryType = 1;

    private final int hintType = 5;

    /**
     * Flipped by both the checkbox image and the agreement text; validateInput refuses the query
     * while it is false. It starts false on every creation and is never read from settings.
     */
    private boolean agreed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_out_main_layout);
        // The caller may pass a custom title; when it is missing or empty the default queue title
        // is used. The same value is forwarded to CheckOutActivity on success.
        activityTitle = getIntent().getStringExtra("activityTitle");
        setTitle(TextUtils.isEmpty(activityTitle) ? "出院结算排队" : activityTitle);

        // This must run before initUserData. initUserData writes into the views and sets button
        // text, and those views are only looked up here.
        initViews();

        initUserData();
    }

    private void initViews() {
        disclaimerWebView = (WebView) findViewById(R.id.checkout_disclaimer);
        agreeCheckImage = (ImageView) findViewById(R.id.agreen_check_radio);
        queryButton = (Button) findViewById(R.id.btn_looknow);
        hospNumInput = (EditText) findViewById(R.id.et_inhos_num);
        nameText = (TextView) findViewById(R.id.username_text);
        protocolTitleText = (TextView) findViewById(R.id.protocol_title_text);
        idCardText = (TextView) findViewById(R.id.tv_idcard);
        // The text watcher is attached before initUserData fills in a stored inpatient number.
        // That setText then fires afterTextChanged, which enables the query button.
        addNumberWatcher();

        // Click order: hide the keyboard, then validate, then send the query. A failed check shows
        // a toast and sends nothing.
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (!validateInput())
                    return;
                requestQuery();
            }
        });

        // Tapping the agreement text and tapping the image do the same thing: flip agreed and swap
        // the drawable so the image matches the flag.
        protocolTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreed = !agreed;
                if (agreed) {
                    agreeCheckImage.setImageResource(R.drawable.ic_agree);
                } else {
                    agreeCheckImage.setImageResource(R.drawable.ic_un_agree);
                }
            }
        });
        agreeCheckImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreed = !agreed;
                if (agreed) {
                    agreeCheckImage.setImageResource(R.drawable.ic_agree);
                } else {
                    agreeCheckImage.setImageResource(R.drawable.ic_un_agree);
                }
            }
        });
    }

    /**
     * Chooses the button label from three settings whose keys end in today's date string, so
     * values saved on an earlier day are not found and the default label returns. The second label
     * needs the checked-out flag true and both building fields non-empty. If any one is missing,
     * for example a true flag with an empty building name, the first label is used.
     */
    private void setQueryButtonText() {
        String today = DateUtil.today();
        boolean is_checkout = AppSettings.getBoolean("CHECK_OUTED" + today,
                false);
        String building_type = AppSettings.getString(
                "CHECK_OUT_BUILDING_TYPE" + today, ""); // 楼栋类型代码
        String building_string = AppSettings.getString(
                "CHECK_OUT_BUILDING_STRING" + today, ""); // 楼栋类型名称

        // 如果保存了用户的楼栋信息等则显示查看我的取号
        if (TextUtils.isEmpty(building_type)
                || TextUtils.isEmpty(building_string) || !is_checkout) {
            queryButton.setText("前往排队取号");
        } else {
            queryButton.setText("查看我的取号");
        }
    }

    private void initUserData() {
        idCardText.setText(AppSettings.getString("idcard", ""));
        nameText.setText(AppSettings.getString("name", ""));
        // The inpatient number is stored per day too, so only a number saved today pre-fills the
        // field.
        String stringExtra = AppSettings.getString("inhos_num" + DateUtil.today(), "");
        if (StringUtils.isNotEmpty(stringExtra)) {
            // With no number stored for today this setText is skipped, so the watcher never runs
            // here and the button keeps the state it had before.
            hospNumInput.setText(stringExtra);
            // Puts the cursor after the last character (index 8 for an eight-character number), so
            // further typing appends.
            hospNumInput.setSelection(stringExtra.length());
            hospNumInput.setFocusableInTouchMode(true);
        }
        protocolTitleText.setText(Html.fromHtml("我已阅读并同意须知内容"));
        // Both run on every creation, and requestHint shows the loading dialog while the screen is
        // still opening.
        setQueryButtonText();
        requestHint();
    }

    private void addNumberWatcher() {
        hospNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable print) {
                // The button follows the field on every edit: any non-empty text enables it with
                // the green background, and clearing the field disables it with the gray one.
                if (hasInHospNum()) {
                    queryButton.setBackgroundResource(R.drawable.login_btn_green_select);
                    queryButton.setEnabled(true);
                } else {
                    queryButton.setBackgroundResource(R.drawable.register_btn_gray_select);
                    queryButton.setEnabled(false);
                }
            }
        });
    }

    private void hideKeyboard() {
        // Needs the focused view's window token; with nothing focused the keyboard is left as it
        // is.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Checks run in a fixed order, so an empty number is reported before a missing agreement. The
     * number check is repeated here even though the watcher disables the button for empty text.
     */
    private boolean validateInput() {
        if (StringUtils.isEmpty(hospNumInput.getText().toString())) {
            showShortToast("请输入住院号！");
            return false;
        }
        if (!agreed) {
            showShortToast("请先阅读出院结算排队取号须知");
            return false;
        }
        return true;
    }

    private boolean hasInHospNum() {
        return !StringUtils.isEmpty(hospNumInput.getText().toString());
    }

    private void requestQuery() {
        // Without a network the user gets a dialog, and neither a loading dialog nor a request is
        // started. requestHint only shows a toast in the same case.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject param = new JSONObject();
        try {
            // The null default means that, with no sysCode saved, Android's JSONObject.put removes
            // the key and the request carries no sysCode field. The other fields fall back to
            // empty strings.
            param.put("sysCode", AppSettings.getString("sysCode", null));
            param.put("hosId", AppSettings.getString("hosId", ""));
            param.put("cardId", AppSettings.getString("idcard", ""));
            param.put("name", AppSettings.getString("name", ""));
            param.put("psnId", AppSettings.getString("psnId", ""));
            // The building is always sent empty from this screen.
            param.put("building", "");
            param.put("inHosId", hospNumInput.getText().toString());
            // Shown before startPhs. responseCallback dismisses it on any reply, and cancelling it
            // aborts only queryRequest.
            loadingDialog.showWithCallback(this, "正在查询中...",
                    queryLoadingListener);
            queryRequest.startPhs("101305", param.toString(),
                    AppSettings.getString("token", ""), responseCallback,
                    queryType);
        } catch (JSONException e) {
        }
    }

    private void requestHint() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("hosId", AppSettings.getString("hosId", ""));
            param.put("psnId", AppSettings.getString("psnId", ""));
            // This screen asks with typeFlag 34; CheckReportActivity uses 7 against the same
            // endpoint code.
            param.put("typeFlag", "34"); // 操作类型
            loadingDialog.showWithCallback(this, "正在查询中...",
                    hintLoadingListener);
            hintRequest.startPhs("10040401", param.toString(),
                    AppSettings.getString("token", ""), responseCallback,
                    hintType);
        } catch (JSONException e) {
        }
    }

    /**
     * Shared by both requests. It dismisses the loading dialog before parsing, so the dialog
     * closes even when the reply is unusable, then routes by the type tag.
     */
    PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String response, int type) {
            loadingDialog.dismiss();
            JSONObject json = JsonUtils.parseJsonObject(response);

            if (type == queryType) {
                // Navigation needs code "0", a data object and accountStatus "0". Code "0" with no
                // data object shows nothing, and accountStatus "1", for example, shows the
                // nurse-station dialog instead.
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    JSONObject jsonObject = JsonUtils.getJsonObject(json,
                            "data");
                    if (jsonObject != null) {
                        String account_Status = JsonUtils.getStringOrNull(
                                jsonObject, "accountStatus");
                        if ("0".equals(account_Status)) {
                            Intent intent = new Intent(CheckOutMainActivity.this,
                                    CheckOutActivity.class);
                            intent.putExtra("hospitalizationNum",
                                    hospNumInput.getText().toString());
                            intent.putExtra("activityTitle", activityTitle);
                            startActivity(intent);
                        } else {
                            DialogUtil.showAppDialog(
                                    CheckOutMainActivity.this,
                                    "请与护士站确认是否开了出院医嘱！",
                                    (DialogInterface.OnClickListener) null);
                        }
                    }

                } else {
                    // Code "501" hands off to getCaptcha. Any other failure shows messageOut as a
                    // long toast, or nothing when it is empty.
                    if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
                        getCaptcha();
                    } else {
                        String message = JsonUtils.getStringOrNull(json, "messageOut");
                        if (!TextUtils.isEmpty(message)) {
                            showLongToast(message);
                        }
                    }
                }
            } else if (type == hintType) {
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    JSONObject jsondata = JsonUtils.getJsonObject(json, "data");
                    if (jsondata != null) {
                        String content = JsonUtils.getStringOrNull(jsondata, "content");
                        if (StringUtils.isNotEmpty(content)) {
                            // The content is an HTML fragment from the reply, loaded with a null
                            // base URL; the single-column layout fits it to the WebView width.
                            disclaimerWebView.getSettings().setLayoutAlgorithm(
                                    WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            disclaimerWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8",
                                    null);
                        }
                    }
                } else {
                    // Notice failures use a dialog, not the toast used for query failures.
                    if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
                        getCaptcha();
                    } else {
                        String msg = JsonUtils.getStringOrNull(json, "messageOut");
                        if (msg != null && !msg.equals("")) {
                            alertMyDialog(msg);
                        }
                    }
                }
            }
        }
    };

    /**
     * Cancelling aborts only the settlement query; the listener below does the same for
     * hintRequest.
     */
    private final LoadingDialog.CancelCallback queryLoadingListener = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            queryRequest.cancelPhs();
            loadingDialog.dismiss();
        }
    };

    private final LoadingDialog.CancelCallback hintLoadingListener = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            hintRequest.cancelPhs();
            loadingDialog.dismiss();
        }
    };
}
