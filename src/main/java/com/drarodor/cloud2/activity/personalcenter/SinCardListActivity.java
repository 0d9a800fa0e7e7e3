/*
 * Shows the user's social security card: every onResume calls requestCardInfo, which posts service
 * code 210101 with psnId, name and idcard from AppSettings while a cancellable dialog is shown.
 * queryResponseListener parses the "data" object into the shared payInfo field, and showCardInfo
 * switches the card number, the no-card text and the bind button on its status. The bind button
 * opens HebBindSinCardActivity with payInfo's bindSignUrl, but only for status "1". An error whose
 * message contains "未开通" offers to open an external app through a fixed URI instead of showing the
 * text.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CreditPayInfo;
import com.drarodor.cloud2.activity.medicalwisdom.HebBindSinCardActivity;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.helper.ResourceUtil2;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class SinCardListActivity extends BaseActivity
{
    private TextView cardNumText;
    private View cardLayout;
    private TextView noCardText;
    private TextView bindButton;
    /**
     * This dialog is never shown or dismissed in this class; queryDialog is the one used for the
     * card query.
     */
    private final LoadingDialog loadingHelper = new LoadingDialog();
    /**
     * HTTP连接管理对象
     */
    protected RequestManager apiClient = new RequestManager();

    /**
     * 社保卡信息查询请求码
     */
    private final static int QUERY_REQUEST_CODE = 51;
    /**
     * Shown while the card query runs; both the reply handler and the cancel callback dismiss it.
     */
    private final LoadingDialog queryDialog = new LoadingDialog();
    /**
     * Holds the last successful query's data; it stays null until a reply with a non-null "data"
     * object arrives, and the bind button does nothing while it is null.
     */
    private CreditPayInfo payInfo;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sin_card);
        setTitle("我的社保卡");
        // 初始化控件
        initViews();
    }

    /**
     * Re-queries each time the page becomes visible, so the card state is refreshed after
     * returning from the binding page.
     */
    protected void onResume(){
        super.onResume();
        requestCardInfo();
    }

    private void initViews()
    {
        this.cardNumText = ((TextView)findViewById(R.id.tv_card_num));
        this.cardLayout = findViewById(R.id.card_layout);
        this.noCardText = ((TextView)findViewById(R.id.tv_no_visitcard));
        // The bind button starts hidden; showCardInfo makes it visible only for status "1".
        bindButton = (TextView) findViewById(R.id.txt_submit);
        bindButton.setText("绑卡");
        bindButton.setVisibility(View.GONE);
        this.bindButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (payInfo == null) {
                    return;
                }

                String status = payInfo.getStatus();
                String bindSignUrl = payInfo.getBindSignUrl();
                // Opens the binding page only when status is "1" and bindSignUrl is non-empty;
                // other states ignore the tap.
                if ("1".equals(status) && !TextUtils.isEmpty(bindSignUrl))
                {
                    Intent intent = new Intent(SinCardListActivity.this, HebBindSinCardActivity.class);
                    intent.putExtra("url", bindSignUrl);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Closes the page; it is the button action of the not-eligible dialog.
     */
    private final View.OnClickListener finishListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            SinCardListActivity.this.finish();
        }
    };

    /**
     * 提示无资格绑定社保卡，确定后关闭页面
     */
    private void showNotEligibleDialog()
    {
        DialogUtil.showSingleButtonDialog(this, ResourceUtil2.getString("app_name", this), "您无资格绑定社保卡", "确定",finishListener);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    /**
     * 查询社保卡信息
     */
    private void requestCardInfo()
    {
        // When offline, only a toast appears and no dialog is shown, so nothing needs dismissing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject object = new JSONObject();
        try {
            // hosId is always sent as an empty string; the other fields come from AppSettings and
            // default to empty strings.
            object.put("hosId", "");
            object.put("psnId", AppSettings.getString("psnId", ""));
            object.put("name", AppSettings.getString("name", ""));
            object.put("idCard", AppSettings.getString("idcard", ""));
        } catch (JSONException e) {
            LogUtils.logError(e.getMessage());
        }

        // The dialog is shown before the request starts, so a reply cannot arrive before there is
        // a dialog to dismiss.
        queryDialog.showWithCallback(this, "正在查询中...", queryCancelListener);
        // The token defaults to null here, unlike the password screens, which default it to an
        // empty string.
        apiClient.startPhs("210101", object.toString(),
                AppSettings.getString("token", null), queryResponseListener, QUERY_REQUEST_CODE);
    }

    /**
     * 查询取消回调
     */
    LoadingDialog.CancelCallback queryCancelListener = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            // Cancels the request on apiClient before dismissing, so cancelling does not leave the
            // query running in the background.
            apiClient.cancelPhs();
            queryDialog.dismiss();
        }
    };

    /**
     * 查询社保卡信息回调
     */
    PhsRequestTask.PhsResultCallback queryResponseListener = new PhsRequestTask.PhsResultCallback() {

        @Override
        public void onResult(String resultJson, int requestCode) {
            JSONObject object = JsonUtils.parseJsonObject(resultJson);
            // Dismissed before the request code is checked, so the dialog closes for every reply.
            queryDialog.dismiss();
            switch (requestCode) {
                case QUERY_REQUEST_CODE:
                    if ("0".equals(JsonUtils.getStringOrNull(object, "code"))) {
                        JSONObject data = JsonUtils.getJsonObject(object, "data");
                        // A success reply without "data" is treated as no card; payInfo is not
                        // updated in that case.
                        if (data != null) {
                            // Uses fastjson to map the JSON text onto CreditPayInfo; getStatus and
                            // getBindSignUrl later read from this object.
                            payInfo = JSON.parseObject(data.toString(), CreditPayInfo.class);
                            showCardInfo();
                        } else {
                            showNoCard();
                        }
                    } else {
                        // 获取错误信息
                        String error = JsonUtils.getStringOrNull(object, "messageOut");
                        // 判断错误信息是否为NULL或者空
                        if (StringUtils.isNotEmpty(error) && error.contains("未开通")) {
                            String appName = ResourceUtil2.getString("app_name", SinCardListActivity.this);
                            DialogUtil.showTwoButtonDialog(SinCardListActivity.this, appName, "您未注册哈尔滨直销银行APP，现在去注册？", "取消", "去注册", cancelClickListener, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The "去注册" button launches the external app; the "取消" button
                                    // uses cancelClickListener, which does nothing itself.
                                    openBankApp(SinCardListActivity.this);
                                }
                            });
                        } else if (StringUtils.isNotEmpty(error)) {
                            alertMyDialog(error);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private final View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {}
    };

    /**
     * Any exception from startActivity, such as no installed app handling the URI, is caught and
     * reported in a dialog whose button does nothing further.
     */
    private void openBankApp(Context mContext) {
        try {
            Uri uri = Uri.parse("hrbdirectbank://herenitheb?method=003");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            mContext.startActivity(intent);
        } catch (Exception e) {
            DialogUtil.showSingleButtonThemedDialog(mContext, AppSettings.getString("app_name", "提示"), "您的设备没有安装[哈尔滨银行直销银行]", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * 根据签约状态显示社保卡信息
     */
    private void showCardInfo() {
        // Maps status to the screen: "0" shows the not-eligible text, "1" shows the no-card text
        // and the bind button, "2" or "3" shows the card number or a not-found text. Any other
        // status leaves the views as they were.
        if (payInfo != null) {
            String medicalInsuranceNum = payInfo.getMedicalInsuranceNum();
            String status = payInfo.getStatus();
            if ("0".equals(status)) {
                showNoCard();
                noCardText.setText("您暂无资格开通社保卡功能");
                bindButton.setVisibility(View.GONE);
            } else if ("1".equals(status)) {
                noCardText.setVisibility(View.VISIBLE);
                noCardText.setText("您还没有添加社保卡");
                cardLayout.setVisibility(View.GONE);
                bindButton.setVisibility(View.VISIBLE);
            } else if ("2".equals(status) || "3".equals(status)) {
                bindButton.setVisibility(View.GONE);
                // With status "2" or "3" but an empty card number, the not-found text replaces the
                // card layout.
                if (TextUtils.isEmpty(medicalInsuranceNum)) {
                    noCardText.setVisibility(View.VISIBLE);
                    noCardText.setText("未查询到您的社保卡号");
                    cardLayout.setVisibility(View.GONE);
                } else {
                    cardNumText.setText(payInfo.getMedicalInsuranceNum());
                    noCardText.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            showNoCard();
        }
    }

    /**
     * 显示无社保卡提示，隐藏卡片
     */
    private void showNoCard()
    {
        // Changes only visibility; callers set the text themselves, as the status "0" branch does.
        noCardText.setVisibility(View.VISIBLE);
        cardLayout.setVisibility(View.GONE);
    }
}
