/*
 * Collects and submits a booking for a checkup package. onCreate reads the package code and status
 * restrictions from the launching Intent and fills the form from that Intent and from AppSettings.
 * It shows the booking terms from a cached AppSettings value, or requests them when no cache
 * exists. The user picks a marriage and pregnancy status and a date and period, which come back
 * from PhysicalChooseTimeActivity. Submitting runs checkOrderInfo and then submitOrder, and one
 * shared callback dispatches both server replies by request code, either opening
 * PhysicalOrderDetailActivity with the booking id or showing a message.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.TermBean;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.IdCardUtils;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.ListUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.AlertDialogBuilder;
import com.drarodor.cloud2.view.PickerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检套餐订单提交
 */
public class PhysicalExaminationOrderActivity extends BaseActivity {
    /**
     * Request code for startActivityForResult; onActivityResult compares against it before reading
     * the chosen date and period.
     */
    private static final int REQUEST_CHOOSE_TIME = 0;//请求预约体检时间
    /**
     * Sent along with the request and echoed back to responseListener.onResult, which branches on
     * it, so it must stay distinct from REQUEST_QUERY_NOTICE.
     */
    private static int REQUEST_SUBMIT_ORDER=1;//提交预约订单
    private static int REQUEST_QUERY_NOTICE=2;//请求预约体检须知及条款
    private String packageCode;//套餐编码
    /**
     * When non-empty, fillOrderInfo presets the marriage status to the option whose code equals
     * this value and attaches no picker to the row.
     */
    private String packageMarriage;//套餐婚否限制
    private String packagePregnant;//套餐孕检限制
    private String packageSex;//套餐性别限制
    /**
     * When non-empty, checkOrderInfo requires the chosen marriageCode to equal this value before
     * it allows submission.
     */
    private String packageDetailMarriage;//套餐婚否限制
    private String packageDetailPregnant;//套餐孕检限制
    /**
     * Read from AppSettings in fillOrderInfo; the gender and birthday that are shown and submitted
     * are derived from it through IdCardUtils.
     */
    private String idCard;//身份证号
    private String phoneNumber;//手机号
    /**
     * Set only in onActivityResult; while it is empty, checkOrderInfo blocks submission.
     */
    private String resDate;//预约日期
    private String ampm;//预约时段
    private String ampmName;//预约时段名称
    private String price;//套餐金额
    /**
     * Written by the submit reply, either the new booking or an existing unpaid one, and read by
     * viewOrderListener.
     */
    private String platCheckupId;//预约单号
    /**
     * Shared by both pickers, and each show call replaces it; the Cancel and OK listeners dismiss
     * whatever dialog this field holds when they are clicked.
     */
    private Dialog dialog;
    private TextView packageNameText,feeText,userNameText,userSexText;//套餐名称、费用、姓名、性别
    private TextView idCardText,phoneText,marriageView,pregnantView,physicalTimeText;//身份证号、手机号、婚否、孕检、体检时间
    private WebView noticeWebView;//预约体检须知及条款
    private TextView submitButton;//下一步
    private RelativeLayout chooseTimeLayout,marriageLayout,pregnantLayout;//预约体检时间、婚否、孕检条件布局
    /**
     * The pending pair tracks the picker's current highlight and is copied into the committed text
     * and code only on OK, so Cancel keeps the earlier choice.
     */
    private String pregnantText,pendingPregnantText,pregnantCode,pendingPregnantCode;//孕检
    private String marriageText,pendingMarriageText,marriageCode,pendingMarriageCode;//婚否状态
    /**
     * Carries the order submission; cancelListener cancels its request when the loading dialog is
     * cancelled.
     */
    private final RequestManager orderRequester=new RequestManager();
    private final LoadingDialog progressHelper = new LoadingDialog();
    /**
     * Refilled in fillOrderInfo from the static term lists of PhysicalExaminationIndexActivity,
     * keeping only entries with a non-empty code; the pickers read index 0 as their default.
     */
    private List<TermBean> marriageOptions = ListUtils.newList();//婚否
    private List<TermBean> pregnantOptions = ListUtils.newList();//孕检

    /**
     * 加载框取消按钮方法
     */
    LoadingDialog.CancelCallback cancelListener=new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            orderRequester.cancelPhs();
            progressHelper.dismiss();
        }
    };

    /**
     * Handles replies for both requests and branches on requestCode; the loading dialog is
     * dismissed before branching, so it closes on every reply.
     */
    PhsRequestTask.PhsResultCallback responseListener=new PhsRequestTask.PhsResultCallback() {

        @Override
        public void onResult(String response, int requestCode) {

            // The notice branch checks this result for null before using it.
            JSONObject json=JsonUtils.parseJsonObject(response);
            progressHelper.dismiss();

            if(requestCode==REQUEST_SUBMIT_ORDER){
                // Code "0" means a booking was created, and its platCheckupId from data opens the
                // detail page; code "2" is handled next; any other code shows an alert.
                if("0".equals(JsonUtils.getStringOrNull(json,"code"))){

                    JSONObject data=JsonUtils.getJsonObject(json,"data");
                    if(data!=null){

                        platCheckupId=JsonUtils.getStringOrNull(data,"platCheckupId");
                        Intent intent=new Intent(PhysicalExaminationOrderActivity.this,PhysicalOrderDetailActivity.class);
                        intent.putExtra("platCheckupId",platCheckupId);
                        startActivity(intent);
                    }
                }else if("2".equals(JsonUtils.getStringOrNull(json,"code"))){//已有待支付的预约单
                    JSONObject data=JsonUtils.getJsonObject(json,"data");
                    if(data!=null){
                        // Id of the booking that is still waiting for payment, taken from
                        // unPayforExist; the dialog's OK button opens it through
                        // viewOrderListener.
                        platCheckupId=JsonUtils.getStringOrNull(data,"unPayforExist");
                    }
                   // In this branch messageOut is read from data rather than from the top-level
                   // reply; when it is empty, a fixed text is shown instead.
                   String messageOut = JsonUtils.getStringOrNull(data,"messageOut");
                    if(StringUtils.isEmpty(messageOut)){
                        messageOut = "您尚有一笔预约单等待支付";
                    }
                    AlertDialogBuilder dialog=new AlertDialogBuilder(PhysicalExaminationOrderActivity.this);
                    // Not cancelable, so the user leaves only through OK, which opens the unpaid
                    // booking's detail page.
                    dialog.create().setTitle(AppSettings.getString("app_name", ""))
                            .setMessage(messageOut)
                            .setPositiveButton("确定", viewOrderListener)
                            .setCancelable(false).show();
                }else {
                    // Shows the server's messageOut when present, otherwise a generic retry
                    // message.
                    String messageOut = JsonUtils.getStringOrNull(json, "messageOut");
                    if (StringUtils.isNotEmpty(messageOut)) {
                        alertMyDialog(messageOut);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            }

            if(requestCode==REQUEST_QUERY_NOTICE){
                if(json==null){
                    return;
                }
                // On "0" the HTML content is shown and also cached, so later visits skip the
                // request; "501" goes to getCaptcha; other codes alert only when messageOut is
                // non-empty.
                if("0".equals(JsonUtils.getStringOrNull(json,"code"))){//状态码
                    JSONObject data=JsonUtils.getJsonObject(json,"data");
                    if(data!=null){
                       String content=JsonUtils.getStringOrNull(data,"content");
                        // SINGLE_COLUMN lays the notice HTML out in one column as wide as the
                        // view.
                        noticeWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        if (StringUtils.isNotEmpty(content)) {
                            AppSettings.setString("PHYSICAL_NOTICE",content);
                            // Under PHYSICAL_NOTICE in AppSettings; onCreate reads the same key,
                            // so a non-empty cached value prevents any further notice query.
                            noticeWebView.loadDataWithBaseURL(null,content,"text/html",  "utf-8",  null);
                       }
                    }
                }else if("501".equals(JsonUtils.getStringOrNull(json, "code"))){
                    getCaptcha();//获取验证码
                }else {
                    String messageOut = JsonUtils.getStringOrNull(json, "messageOut");
                    if (StringUtils.isNotEmpty(messageOut)) {
                        alertMyDialog(messageOut);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews binds every view field, so it must run before
        // fillOrderInfo fills them and before noticeWebView is used below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.physical_order);
        setTitle("体检套餐订单");
        // Restriction extras that the launching Intent did not supply are null here.
        packageCode=getIntent().getStringExtra("packageCode");//套餐编码
        packageMarriage=getIntent().getStringExtra("packageMarriage");//套餐婚否限制
        packagePregnant=getIntent().getStringExtra("packagePregnant");//套餐孕检限制
        packageSex=getIntent().getStringExtra("packageSex");//套餐性别限制
        packageDetailPregnant=getIntent().getStringExtra("packageDetailPregnant");//套餐孕检限制
        packageDetailMarriage=getIntent().getStringExtra("packageDetailMarriage");//套餐婚否限制
        initViews();
        fillOrderInfo();
        // A notice cached by an earlier successful query loads directly; an empty value triggers
        // queryNotice.
        String phsNotice= AppSettings.getString("PHYSICAL_NOTICE","");
        if(StringUtils.isNotEmpty(phsNotice)){
            noticeWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            noticeWebView.loadDataWithBaseURL(null,phsNotice,"text/html",  "utf-8",  null);
        }else {
            queryNotice();
        }
    }

    /**
     * 初始化控件及点击事件
     */
    private void initViews(){
        packageNameText=(TextView)findViewById(R.id.tv_package_name);
        feeText=(TextView)findViewById(R.id.tv_fee);
        userNameText=(TextView)findViewById(R.id.tv_username);
        userSexText=(TextView)findViewById(R.id.tv_usersex);
        idCardText=(TextView)findViewById(R.id.tv_idcard);
        phoneText=(TextView)findViewById(R.id.tv_phonenumber);
        marriageView=(TextView)findViewById(R.id.tv_marriage);
        pregnantView=(TextView)findViewById(R.id.tv_pregnant);
        physicalTimeText=(TextView)findViewById(R.id.tv_physical_time);
        noticeWebView=(WebView)findViewById(R.id.wv_notice);
        submitButton=(Button)findViewById(R.id.bt_submit);
        chooseTimeLayout=(RelativeLayout)findViewById(R.id.rl_choose_time);
        marriageLayout=(RelativeLayout)findViewById(R.id.rl_marriage);
        pregnantLayout=(RelativeLayout)findViewById(R.id.rl_pregnant);
        submitButton.setOnClickListener(new View.OnClickListener() {//预约体检
            @Override
            public void onClick(View view) {
                // The order is sent only after every check in checkOrderInfo passes.
                if(checkOrderInfo()){
                    submitOrder();
                }
            }
        });
        chooseTimeLayout.setOnClickListener(new View.OnClickListener() {//选择日期
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(PhysicalExaminationOrderActivity.this,PhysicalChooseTimeActivity.class);
                intent.putExtra("packageCode",packageCode);
                // Passes packageCode to the time picker; the chosen date and period return through
                // onActivityResult with REQUEST_CHOOSE_TIME.
                startActivityForResult(intent,REQUEST_CHOOSE_TIME);
            }
        });
    }

    /**
     * 校验预约信息是否完整并与套餐相符
     */
    private boolean checkOrderInfo(){
        // Checks run in order: marriage chosen, pregnancy chosen, date chosen, then the package's
        // sex, marriage and pregnancy restrictions. The first failure shows a dialog and returns
        // false. For example, a packageSex of "2" with an ID that yields "1" stops at the sex
        // check.
        String sex=IdCardUtils.getGender(idCard);
        if(StringUtils.isEmpty(marriageText)){
            DialogUtil.showInfoDialog(this, "提示", "请选择婚姻状况！", "确定");
            return false;
        }
        if(StringUtils.isEmpty(pregnantText)){
            DialogUtil.showInfoDialog(this, "提示", "请选择备孕状况！", "确定");
            return false;
        }
        if(StringUtils.isEmpty(resDate)){
            DialogUtil.showInfoDialog(this, "提示", "请选择预约体检时间！", "确定");
            return false;
        }
        if(StringUtils.isNotEmpty(packageSex)&&!packageSex.equals(sex)){
            DialogUtil.showInfoDialog(this, "提示", "您选择的套餐与您的性别不符，请重新选择套餐！", "确定");
            return false;
        }
        // Compares codes, not display texts, so this restriction must use the same codes as the
        // marriage term list.
        if(StringUtils.isNotEmpty(packageDetailMarriage)&&!packageDetailMarriage.equals(marriageCode)){
            DialogUtil.showInfoDialog(this, "提示", "您选择的套餐与您的婚姻状况不符，请重新选择套餐！", "确定");
            return false;
        }
        if(StringUtils.isNotEmpty(packageDetailPregnant)&&!packageDetailPregnant.equals(pregnantCode)){
            DialogUtil.showInfoDialog(this, "提示", "您选择的套餐与您的备孕状况不符，请重新选择套餐！", "确定");
            return false;
        }
        return true;
    }


    /**
     * 填充套餐、个人信息及婚否、备孕状况
     */
    private void fillOrderInfo(){
        // Package name and price come from the Intent; name, ID number and phone come from
        // AppSettings and default to an empty string.
        Intent intent=getIntent();
        packageNameText.setText(intent.getStringExtra("packageName"));//套餐名称
        price=intent.getStringExtra("price");//套餐费用
        // The price is kept in its field because submitOrder sends it.
        feeText.setText(price+"元");//套餐费用
        userNameText.setText(AppSettings.getString("name",""));//姓名
        idCard=AppSettings.getString("idcard","");//身份证号
        idCardText.setText(idCard);//身份证号
        String sex=IdCardUtils.getGender(idCard);
        // Only the code "2" shows as female; any other code, including an empty or unrecognised
        // one, shows as male.
        if(sex.equals("2")){
            sex="女";
        }else {
            sex="男";
        }
        userSexText.setText(sex);//性别
        phoneNumber=AppSettings.getString("phoneNumber","");//手机号
        phoneText.setText(phoneNumber);//手机号

        /***************填充婚否状况***************/
        if(marriageOptions!=null&&marriageOptions.size()>0){
            // The lists are cleared before refilling so a repeated call does not duplicate
            // options.
            marriageOptions.clear();
        }
        if(pregnantOptions!=null&&pregnantOptions.size()>0){
            pregnantOptions.clear();
        }
        // Entries with an empty code are skipped, so every picker option has a code to submit.
        for(TermBean bean :PhysicalExaminationIndexActivity.marriageTerms) {
            if(StringUtils.isNotEmpty(bean.getCode())) {
                marriageOptions.add(bean);
            }
        }
        if(StringUtils.isNotEmpty(packageMarriage)){//套餐中已经定义婚否
                // The labeled break stops at the first option whose code equals packageMarriage.
                // If none matches, marriageText stays unset, and the check in
                // checkOrderInfo then blocks submission. The row also has no picker in
                // this case.
                find:if(marriageOptions!=null&&marriageOptions.size()>0){
                    for(TermBean bean:marriageOptions){
                        if(bean.getCode().equals(packageMarriage)){
                            marriageText=bean.getMeaning();//婚姻状况
                            marriageCode=bean.getCode();//婚姻状况编码
                            break find;
                        }
                    }
                }
            marriageView.setText(marriageText);
            }else {
            // The row gets a picker only when the package leaves the marriage status open.
            marriageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhysicalExaminationOrderActivity.this.showMarriagePicker();
                }
            });
        }
        /***************填充备孕状况***************/
        for(TermBean bean :PhysicalExaminationIndexActivity.pregnancyTerms) {
            if(StringUtils.isNotEmpty(bean.getCode())) {
                pregnantOptions.add(bean);
            }
        }
        if(StringUtils.isNotEmpty(packagePregnant)){//套餐中已经定义备孕状况
            // Same preset rule as for marriage: the first option whose code equals packagePregnant
            // is chosen, and if none matches, pregnantText stays unset and checkOrderInfo blocks
            // submission.
            find:if(pregnantOptions!=null&&pregnantOptions.size()>0){
                for(TermBean bean:pregnantOptions){
                    if(bean.getCode().equals(packagePregnant)){
                        pregnantText=bean.getMeaning();//备孕状况
                        pregnantCode=bean.getCode();//备孕状况编码
                        break find;
                    }
                }
            }
            pregnantView.setText(pregnantText);
        }else {
            // The row gets a picker only when the package leaves the pregnancy status open.
            pregnantLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhysicalExaminationOrderActivity.this.showPregnantPicker();
                }
            });
        }
    }

    /**
     * 请求预约体检须知
     */
    private void queryNotice(){
        // Without a network connection it shows a toast and returns before the loading dialog
        // appears.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("sysCode", AppSettings.getString("sysCode",""));
            jsonParam.put("psnId",AppSettings.getString("psnId",""));//个人唯一标识
            jsonParam.put("hosId",AppSettings.getString("hosId",""));
            jsonParam.put("typeFlag","10");
            progressHelper.showWithCallback(this, "正在查询中...", cancelListener);
            // Sent through httpClient; the reply reaches responseListener with
            // REQUEST_QUERY_NOTICE.
            httpClient.send("10040401", jsonParam.toString(), AppSettings.getString("token",null), responseListener, REQUEST_QUERY_NOTICE);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder(){
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // Gender and birthday are derived from idCard, and marriage and pregnancy are sent as
        // codes rather than display texts.
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("hosId",AppSettings.getString("hosId",""));
            jsonParam.put("psnId",AppSettings.getString("psnId",""));//个人唯一标识
            jsonParam.put("patName",AppSettings.getString("name",""));
            jsonParam.put("cardId",idCard);//身份证号
            jsonParam.put("sex",IdCardUtils.getGender(idCard));//性别
            jsonParam.put("birthday",IdCardUtils.getBirthDateCompact(idCard));//生日
            jsonParam.put("packageName",packageNameText.getText().toString());//套餐名称
            jsonParam.put("packageCode",packageCode);//套餐编码
            jsonParam.put("price",price);
            jsonParam.put("marriage",marriageCode);
            jsonParam.put("pregnant",pregnantCode);
            jsonParam.put("resDate",resDate);//预约日期
            jsonParam.put("ampm",ampm);//预约时段
            jsonParam.put("phone",phoneNumber);//手机号
            jsonParam.put("source","2");//单据来源
        } catch (JSONException e) {
            LogUtils.logError(e.getMessage());
        }
        progressHelper.showWithCallback(this, "正在提交中...", cancelListener);
        // The reply reaches responseListener with REQUEST_SUBMIT_ORDER.
        orderRequester.startPhs("102404", jsonParam.toString(),AppSettings.getString("token",null), responseListener, REQUEST_SUBMIT_ORDER);
    }

    /**
     * 婚姻状况选择器
     */
    private void showMarriagePicker() {
        // A new dialog is built on every open and stored in the shared dialog field.
        dialog = new Dialog(this, R.style.dialog_rounded);
        LayoutInflater inflater = (LayoutInflater) dialog.getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_choose_condition, null);
        PickerView marriageList=(PickerView)view.findViewById(R.id.lv_data);
        marriageList.setData(marriageOptions);
        TextView cancelBtn = (TextView) view.findViewById(R.id.btn_cancel);
        TextView okBtn = (TextView) view.findViewById(R.id.btn_ok);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The CENTER gravity set here is overridden by the later window.setGravity(BOTTOM), so the
        // dialog sits at the bottom at full width.
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        // Scrolling the picker changes only the pending pair, and nothing is committed until OK.
        marriageList.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text, String value) {
                pendingMarriageText = text;
                pendingMarriageCode = value;
            }
        });
        // An existing choice is highlighted again; otherwise option 0 is both highlighted and
        // stored as pending, so pressing OK without scrolling commits it. This path reads index 0,
        // so it needs at least one option.
        if(StringUtils.isNotEmpty(marriageText)) {
            marriageList.setSelected(marriageText);
        }else{
            pendingMarriageText = marriageOptions.get(0).getMeaning();//婚姻状况
            pendingMarriageCode = marriageOptions.get(0).getCode();//婚姻状况编码
            marriageList.setSelected(pendingMarriageText);
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits only a non-empty pending code, otherwise the previous choice stays; the
                // text view is refreshed either way.
                if(StringUtils.isNotEmpty(pendingMarriageCode)){
                    marriageCode=pendingMarriageCode;
                    marriageText=pendingMarriageText;
                }
                 marriageView.setText(marriageText);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 备孕状况选择器
     */
    private void showPregnantPicker() {
        dialog = new Dialog(this, R.style.dialog_rounded);
        LayoutInflater inflater = (LayoutInflater) dialog.getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_choose_condition, null);
        PickerView pregnantList=(PickerView)view.findViewById(R.id.lv_data);
        pregnantList.setData(pregnantOptions);
        TextView cancelBtn = (TextView) view.findViewById(R.id.btn_cancel);
        TextView okBtn = (TextView) view.findViewById(R.id.btn_ok);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        pregnantList.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text, String value) {
                pendingPregnantText=text;
                pendingPregnantCode=value;
            }
        });
        // Same default rule as the marriage picker: the existing choice is reselected, or option 0
        // becomes pending.
        if(StringUtils.isNotEmpty(pregnantText)) {
            pregnantList.setSelected(pregnantText);
        }else{
            pendingPregnantText = pregnantOptions.get(0).getMeaning();//备孕状况
            pendingPregnantCode = pregnantOptions.get(0).getCode();//备孕状况编码
            pregnantList.setSelected(pendingPregnantText);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits only a non-empty pending code, so an empty selection keeps the previous
                // pregnancy status.
                if(StringUtils.isNotEmpty(pendingPregnantCode)){
                    pregnantText=pendingPregnantText;
                    pregnantCode=pendingPregnantCode;
                }
                pregnantView.setText(pregnantText);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * 预约单页面
     */
    private final View.OnClickListener viewOrderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the detail page for the platCheckupId stored by the submit reply.
            Intent intent=new Intent(PhysicalExaminationOrderActivity.this,PhysicalOrderDetailActivity.class);
            intent.putExtra("platCheckupId",platCheckupId);
            startActivity(intent);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply from the time picker is handled, so backing out keeps any earlier
        // date.
        if (requestCode==REQUEST_CHOOSE_TIME&&resultCode==RESULT_OK){
            Bundle bundle=data.getExtras();//获取体检时间
            if(bundle!=null){
                // The date arrives under the key "scheme". The raw resDate and ampm are what
                // submitOrder sends, while the text view shows the date formatted by
                // formatSlashDate plus ampmName.
                resDate=bundle.getString("scheme");
                ampm=bundle.getString("ampm");//预约时段
                ampmName =bundle.getString("ampmName");//预约时段名称
                physicalTimeText.setText(DateUtil.formatSlashDate(resDate)+" "+ampmName);
            }
        }
    }
    
}
