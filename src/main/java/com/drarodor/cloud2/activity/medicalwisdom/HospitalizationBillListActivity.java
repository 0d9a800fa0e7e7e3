/*
 * Shows a patient's hospital bills and prepaid deposit on one screen, switched by a radio group.
 * The tab listener resets paging and sends either a paged bill-list request or a prepaid-info
 * request, and one shared callback routes each reply by its request code. Bill replies fill two
 * parallel lists: month headers, and the day rows under each month. A PaginationExpandListView
 * adapter reads those lists, and onLoadMore asks for the next page. Tapping a day row opens a
 * detail screen. The charge button leads through a notice screen to a top-up screen, and a
 * successful top-up reloads the deposit info.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HospitalizationBillDayBean;
import com.drarodor.cloud2.activity.bean.HospitalizationBillMonthBean;
import com.drarodor.cloud2.adapter.HospitalizationBillAdapter;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.helper.ResourceUtil2;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.PaginationExpandListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 住院清单列表
 */
public class HospitalizationBillListActivity extends BaseActivity implements PaginationExpandListView.OnLoadListener {

    /**
     * Static client used only by loadConfig; the bill and prepaid requests go through httpClient,
     * which is not declared in this class.
     */
    protected static RequestManager apiClient = new RequestManager();
    /**
     * 预缴金充值 ---  到医院充值界面
     */
    public static final int RESULT_GO_CHARGE = 101;
    /**
     * Request code for ChargeNoticeActivity; its result decides whether the top-up screen opens.
     */
    public static final int REQUEST_CHARGE_NOTICE = 100;
    private static final int REQUEST_CONFIG = 118;// 配置
    private static final int REQUEST_PREPAID = 119;// 查询预缴金信息
    private static final int REQUEST_BILL = 120;// 住院清单
    private PaginationExpandListView billListView;
    private HospitalizationBillAdapter adapter;
    private String cardNumber,patientName,patientId, cardType;
    private String idCard;
    private String hosId;
    private View billLayout;

    //预缴金查询控件
    private View chargeLayout;//预缴金查询界面
    private View chargeContent,creditLayout; //预缴金查询界面 内容
    private TextView chargeNoDataText; //预缴你查询没数据时候提示
    private TextView chargeMoney,chargeLeftMoney,creditMoney,patientNameView,departNameView,hospitalNameView,checkInDateView,searchDateView,payTypeView;
    private Button gotoChargeButton;
    private TextView chargeNoticeView;
    //缴费须知
    private String chargeNotice;

    /**
     * Parallel to dayLists: entry i here is the month header whose day rows sit at dayLists index
     * i. The adapter is built over these same list objects, so the callback changes them in place
     * and then notifies the adapter.
     */
    private List<HospitalizationBillMonthBean> monthList = new ArrayList<HospitalizationBillMonthBean>();
    private List<List<HospitalizationBillDayBean>> dayLists = new ArrayList<List<HospitalizationBillDayBean>>();

    /**
     * Paging state sent with every bill request. The tab listener and the date picker reset it to
     * page 1, total 1 and an empty lastDate before reloading.
     */
    private int pageNo = 1; // 当前页码
    private int totalPages = 1; // 总页数
    /**
     * Filled from the reply's result.lastDate and sent back as lastDate on the next page request.
     */
    private String lastDate = ""; // 最后的查询日期

    private String billType;
    private TextView noDataText;
    private RadioButton reminderRadio;
    private RadioButton dailyRadio;
    private RadioButton totalRadio;
    private RadioButton chargeRadio;

    /**
     * Shown by each request method with cancelListener, and dismissed at the end of every
     * responseCallback run, whatever the request code.
     */
    private final LoadingDialog loadingHelper = new LoadingDialog();
    /**
     * These four texts go into the no-data views when a tab is selected; the prepaid one is
     * replaced by the server's messageOut when a prepaid request fails.
     */
    private String noChargeMessage = "未查询到您的住院及预交金信息！";
    private String noDailyMessage = "未查询到您的日费用单！";
    private String noTotalMessage = "未查询到您的总计清单！";
    private String noReminderMessage = "未查询到您的催款单！";
    
    private RadioGroup billTypeGroup;

    // 获取日历、日历图标
    private String selectedDate;// 当前选择的日期，格式yyyy/MM/dd
    private String today;// 今天
    private ImageView calendarIcon;//日历图标
    /**
     * Read in initViews; only the value "0" turns on the calendar icon and sets today.
     */
    private String calendarFlag;// 日历标识


    /**
     * 请求结果处理
     */
    private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {

        // Parses the body once; every branch below checks the parsed object or its fields before
        // using them.
        @Override
        public void onResult(String responseString, int requestCode) {
            JSONObject response = JsonUtils.parseJsonObject(responseString);
            // Bill replies: code "0" means data, "501" leads to getCaptcha, and any other code
            // shows the empty view and the server message.
            if (requestCode == REQUEST_BILL) {
                if (response != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(response, "code"))) {
                        // The first page replaces the lists. Later pages append months to what is
                        // already there, so scrolling builds one growing list.
                        if (pageNo == 1) {//首次加载
                            monthList.clear();
                            dayLists.clear();
                        }
                        JSONObject data = JsonUtils.getJsonObject(response, "data");
                        if (data != null) {
                            JSONObject pager = JsonUtils.getJsonObject(data, "pager");
                            if (pager != null) {
                                // Missing or zero totalPages is read as 0, so pageNo 1 is not
                                // below it and the list is marked fully loaded. With totalPages 3,
                                // pages 1 and 2 leave loading enabled and page 3 disables it.
                                totalPages = JsonUtils.getIntOrZero(pager, "totalPages");
                                if (pageNo < totalPages) {
                                    billListView.setIsShowAll(false);// true，表示加载全部了，没有更多了
                                } else {
                                    billListView.setIsShowAll(true);
                                }
                            }

                            JSONObject result = JsonUtils.getJsonObject(data, "result");
                            if (result != null) {
                                // lastDate is overwritten on every successful reply that carries a
                                // result object.
                                lastDate = JsonUtils.getStringOrNull(result, "lastDate");
                                JSONArray monthArray = JsonUtils.getJsonArray(result, "monthList");
                                // Each month object adds one header and exactly one day list, even
                                // an empty one, which keeps the two lists the same length.
                                if (monthArray != null && monthArray.length() > 0) {
                                    for (int i = 0; i < monthArray.length(); i++) {
                                        JSONObject monthObject = JsonUtils.getJsonObjectAt(monthArray, i);
                                        if (monthObject != null) {
                                            HospitalizationBillMonthBean bean = new HospitalizationBillMonthBean();
                                            bean.setMonth(JsonUtils.getStringOrNull(monthObject, "month"));
                                            bean.setHosId(JsonUtils.getStringOrNull(monthObject, "hosId"));
                                            bean.setHosName(JsonUtils.getStringOrNull(monthObject, "hosName"));
                                            monthList.add(bean);
                                            
                                            JSONArray dayArray = JsonUtils.getJsonArray(monthObject, "dayList");
                                            List<HospitalizationBillDayBean> dayList = new ArrayList<HospitalizationBillDayBean>();
                                            if (dayArray != null && dayArray.length() > 0) {
                                                for (int j = 0; j < dayArray.length(); j++) {
                                                    JSONObject dayObject = JsonUtils.getJsonObjectAt(dayArray, j);
                                                    if (dayObject != null) {
                                                        HospitalizationBillDayBean dayBean = new HospitalizationBillDayBean();
                                                        dayBean.setDay(JsonUtils.getStringOrNull(dayObject, "day"));//日期
                                                        dayBean.setCost(JsonUtils.getStringOrNull(dayObject, "cost"));
                                                        dayList.add(dayBean);
                                                    }
                                                }
                                            }
                                            dayLists.add(dayList);
                                        }
                                    }
                                }
                            }
                        }
                        // Later pages only refresh the existing adapter and end the footer's
                        // loading state. Page 1 builds a new adapter so that it carries the
                        // current billType.
                        if (pageNo != 1) {
                            adapter.notifyDataSetChanged();//通知数据适配器
                            billListView.onLoadComplete();//加载完成
                        } else {
                            adapter = new HospitalizationBillAdapter(HospitalizationBillListActivity.this, monthList, dayLists, billType);
                            billListView.setAdapter(adapter);
                        }
                        // Only the first month's day list is checked for rows. The list shows when
                        // month 0 has at least one day; otherwise the empty-state text is shown.
                        if (monthList != null && dayLists != null && monthList.size() > 0 && dayLists.size() > 0 && dayLists.get(0) != null && dayLists.get(0).size() > 0) {
                            noDataText.setVisibility(View.GONE);
                            billListView.setVisibility(View.VISIBLE);
                            // Every month group is expanded, so all day rows are visible without
                            // tapping the headers.
                            for (int i = 0; i < monthList.size(); i++) {
                                billListView.expandGroup(i);
                            }

                            // A new listener is set on each reply with data. It reads billType,
                            // the lists and the patient fields when the row is tapped, not when
                            // the listener is set.
                            billListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                @Override
                                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                    // The positions come straight from the expandable list and
                                    // index the same parallel lists the adapter shows.
                                    String costDay = dayLists.get(groupPosition).get(childPosition).getDay();
                                    HospitalizationBillMonthBean bean = monthList.get(groupPosition);
                                    // The hospital id sent on is the one carried by the tapped
                                    // month, not the activity's hosId field.
                                    String billHosId = bean.getHosId();
                                    bean.getHosName();
                                    // 根据billType跳转不同样式的界面
                                    if (StringUtils.isNotEmpty(billType) && billType.equals(CloudConstants.BillKind.DAILY_EXPENSE_BILL.getCode())) {

                                        Intent intent = new Intent(HospitalizationBillListActivity.this, HospitalizationBillDetailActivity.class);

                                        intent.putExtra("costDay", costDay);// 日期
                                        intent.putExtra("hosId", billHosId);
                                        intent.putExtra("hospitalizationBillCardNum", cardNumber);
                                        intent.putExtra("hospitalizationBillCardType", cardType);
                                        intent.putExtra("billDetailType", "日费用单");
                                        intent.putExtra("userName", patientName);
                                        intent.putExtra("idCard", idCard);
                                        intent.putExtra("patientId", patientId);
                                        startActivity(intent);

                                    } else if (StringUtils.isNotEmpty(billType) && billType.equals(CloudConstants.BillKind.TOTAL_BILL.getCode())) {
                                        // When this config flag is set, tapping a total-bill row
                                        // opens nothing.
                                        if (!AppConfig.isTotalBillDetailDisabled()) {

                                            Intent intent = new Intent(HospitalizationBillListActivity.this, HospitalizationBillDetailActivity.class);

                                            intent.putExtra("costDay", costDay);// 日期
                                            intent.putExtra("hosId", billHosId);
                                            intent.putExtra("hospitalizationBillCardNum", cardNumber);
                                            intent.putExtra("hospitalizationBillCardType", cardType);
                                            intent.putExtra("billDetailType", "总计清单");
                                            intent.putExtra("userName", patientName);
                                            intent.putExtra("idCard", idCard);
                                            startActivity(intent);
                                        }
                                    } else if (StringUtils.isNotEmpty(billType) && billType.equals(CloudConstants.BillKind.REMINDER_BILL.getCode())) {
                                        // Reminder rows open their own detail screen and do not
                                        // send a billDetailType extra.
                                        Intent intent = new Intent(HospitalizationBillListActivity.this, HospitalizationBillReminderDetailActivity.class);
                                        intent.putExtra("costDay", costDay);// 日期
                                        intent.putExtra("hosId", billHosId);
                                        intent.putExtra("hospitalizationBillCardNum", cardNumber);
                                        intent.putExtra("hospitalizationBillCardType", cardType);
                                        intent.putExtra("userName", patientName);
                                        intent.putExtra("idCard", idCard);
                                        startActivity(intent);
                                    }
                                    // Returning false reports the click as not consumed.
                                    return false;
                                }
                            });
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            billListView.setVisibility(View.GONE);
                        }
                    } else if ("501".equals(JsonUtils.getStringOrNull(response, "code"))) {// 如果code为501，则获取验证码
                        // Bill requests answered with code "501" go to getCaptcha instead of
                        // updating the list or empty view.
                        getCaptcha();
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        billListView.setVisibility(View.GONE);
                        String resultMessage = JsonUtils.getStringOrNull(response, "messageOut");
                        // A null or empty messageOut leaves the default empty-state text and shows
                        // no dialog.
                        if (resultMessage != null && !resultMessage.equals("")) {
                            if (billType == CloudConstants.BillKind.DAILY_EXPENSE_BILL.getCode()) {
                                noDailyMessage = resultMessage;
                            } else if (billType == CloudConstants.BillKind.TOTAL_BILL.getCode()) {
                                noTotalMessage = resultMessage;
                            } else if (billType == CloudConstants.BillKind.REMINDER_BILL.getCode()) {
                                noReminderMessage = resultMessage;
                            }
                            noDataText.setText(resultMessage);
                            alertMyDialog(resultMessage);
                        }
                    }
                }
            } else if (requestCode == REQUEST_PREPAID) {
                //预缴金
                if (response != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(response, "code"))) {

                        JSONObject data = JsonUtils.getJsonObject(response, "data");
                        if (data != null) {
                            JSONObject result = JsonUtils.getJsonObject(data, "result");
                            if (result != null) {
                                String deptName = JsonUtils.getStringOrNull(result, "deptName");
                                String prepaidPayment = JsonUtils.getStringOrNull(result, "prepaidPayment");
                                String balance = JsonUtils.getStringOrNull(result, "balance");
                                // When none of deptName, prepaidPayment or balance is present, the
                                // result counts as empty and the no-data text is shown instead of
                                // the deposit panel.
                                if (deptName == null && prepaidPayment == null && balance == null) {
                                    chargeContent.setVisibility(View.GONE);
                                    chargeNoDataText.setVisibility(View.VISIBLE);
                                } else {
                                    chargeContent.setVisibility(View.VISIBLE);
                                    chargeNoDataText.setVisibility(View.GONE);
                                    showPrepaidInfo(result);// 展示预交金信息
                                }
                            } else {
                                chargeContent.setVisibility(View.GONE);
                                chargeNoDataText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            chargeContent.setVisibility(View.GONE);
                            chargeNoDataText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Prepaid requests answered with "501" also go to getCaptcha; any other
                        // failure hides the panel and, if present, shows messageOut both in a
                        // dialog and as the stored prepaid no-data text.
                        if ("501".equals(JsonUtils.getStringOrNull(response, "code"))) {// 如果code为501，则获取验证码
                            getCaptcha();

                        } else {
                            chargeContent.setVisibility(View.GONE);
                            chargeNoDataText.setVisibility(View.VISIBLE);
                            String resultMessage = JsonUtils.getStringOrNull(response, "messageOut");
                            if (resultMessage != null && !resultMessage.equals("")) {
                                alertMyDialog(resultMessage);
                                noChargeMessage = resultMessage;
                                chargeNoDataText.setText(noChargeMessage);
                            }
                        }
                    }
                }
            } else if (requestCode == REQUEST_CONFIG) {
                // Config reply: only code "0" with a data.content string updates chargeNotice,
                // which is later passed to the top-up screen.
                String resultCode = JsonUtils.getStringOrNull(response, "code");
                if ("0".equals(resultCode)) {
                    JSONObject data = JsonUtils.getJsonObject(response, "data");
                    if (data != null) {
                        chargeNotice = JsonUtils.getStringOrNull(data, "content");
                        if (chargeNotice != null) {
                            chargeNoticeView.setText(chargeNotice);//显示缴费须知
                        }
                    }
                }
            }
            // Runs for every request code, including config, which never showed the dialog itself.
            loadingHelper.dismiss();
        }
    };
    /**
     * 取消响应
     */
    private final LoadingDialog.CancelCallback cancelListener = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            // Cancelling the loading dialog also cancels the pending request on httpClient.
            httpClient.cancel();
            loadingHelper.dismiss();
        }
    };
	private String loadingMessage = "";//加载框中信息

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_list);
        cardNumber = getIntent().getStringExtra("hospitalizationBillCardNum");
        cardType = getIntent().getStringExtra("hospitalizationBillCardType");
        patientName = getIntent().getStringExtra("userName");
        idCard = getIntent().getStringExtra("idCard");
        patientId = getIntent().getStringExtra("patientId");
        // With several hospitals the id comes from the launching intent; otherwise it is the
        // stored default hospital id.
        if (AppConfig.isMultiHospital()) {
            hosId = getIntent().getStringExtra("hosId");
        } else {
            hosId = AppSettings.getString("hosId", "");
        }
        setTitle("住院清单");
        // initViews may check a tab, and that check already sends the first bill or prepaid
        // request. The config request for the charge notice is sent afterwards.
        initViews();
        //请求配置
        loadConfig();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        calendarIcon = (ImageView)findViewById(R.id.iv_img);
        creditLayout = findViewById(R.id.credit_layout);
        chargeMoney = (TextView)findViewById(R.id.charge_money);
        chargeLeftMoney = (TextView)findViewById(R.id.charge_left_money);
        creditMoney = (TextView)findViewById(R.id.credit_money);
        patientNameView = (TextView)findViewById(R.id.patient_name);
        departNameView = (TextView)findViewById(R.id.depart_name);
        hospitalNameView = (TextView)findViewById(R.id.hospital_name);
        checkInDateView = (TextView)findViewById(R.id.check_in_date);
        searchDateView = (TextView)findViewById(R.id.search_date);
        payTypeView = (TextView)findViewById(R.id.pay_type);
        chargeNoticeView = (TextView)findViewById(R.id.charge_notice);
        payTypeView = (TextView)findViewById(R.id.pay_type);//预缴金查询界面
        gotoChargeButton = (Button)findViewById(R.id.goto_charge);//预缴金查询界面 去充值

        chargeLayout = findViewById(R.id.charge_layout);//预缴金查询界面

        billLayout = findViewById(R.id.bill_layout);
        billTypeGroup = (RadioGroup)findViewById(R.id.rg_hospitalization_bill_type);
        dailyRadio = (RadioButton)findViewById(R.id.rb_daily_expense_list);//日费用单
        chargeRadio = (RadioButton)findViewById(R.id.charge_radio_button);//预缴金
        totalRadio = (RadioButton)findViewById(R.id.rb_total_list);//总计清单
        reminderRadio = (RadioButton)findViewById(R.id.rb_reminder_list);//催款清单
        noDataText = (TextView)findViewById(R.id.tv_nodata);
        chargeContent = findViewById(R.id.charge_content);//预缴金查询界面 内容
        chargeNoDataText = (TextView)findViewById(R.id.charge_nodata);//预缴金查询界面 没数据时提示
        billListView = (PaginationExpandListView)findViewById(R.id.elv_hospitalization_bill);

        // The flag is read per hospital using the stored hosId setting, not the hosId field, and
        // defaults to "1" (calendar off).
        calendarFlag = AppSettings.getUserString("IF_SHOW_INHOSPITAL_CALENDAR", AppSettings.getString("hosId", ""), "1");
        if("0".equals(calendarFlag)){
            //获取今天日期
            today = DateUtil.formatNow(DateUtil.SLASH_DATE_FORMAT);
            //设置日历图标
            calendarIcon.setImageResource(R.drawable.date);
            // The picker is reachable only in this mode, which is also the only mode that sets
            // today, the value showDatePicker and its date check rely on.
            calendarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker("请选择日期");
                }
            });
        }
        
        // This listener drives all loading. It is registered before the tab is checked below, so
        // that first check triggers the initial request.
        billTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any tab change starts paging again from page 1 with no lastDate.
                pageNo = 1;
                totalPages = 1;
                lastDate = "";
                switch (checkedId) {
                    //预缴金查询
                    case R.id.charge_radio_button:
                        // The prepaid tab leaves billType unchanged, so it keeps the last bill
                        // kind chosen.
                        loadingMessage = "获取预交金信息中...";
                        chargeNoDataText.setText(noChargeMessage);
                        billLayout.setVisibility(View.GONE);
                        chargeLayout.setVisibility(View.VISIBLE);
                        requestPrepaidInfo();//请求网络
                        break;
                    case R.id.rb_daily_expense_list:// 日费用单
                        billType = CloudConstants.BillKind.DAILY_EXPENSE_BILL.getCode();
                        loadingMessage = "获取日费用单中...";
                        noDataText.setText(noDailyMessage);
                        billLayout.setVisibility(View.VISIBLE);
                        chargeLayout.setVisibility(View.GONE);
                        // The daily tab shows the calendar icon and the reminder tab hides it. The
                        // total tab leaves it in whatever state it was.
                        calendarIcon.setVisibility(View.VISIBLE);
                        requestBillList();
                        break;
                    case R.id.rb_total_list:// 总计清单
                        billType = CloudConstants.BillKind.TOTAL_BILL.getCode();
                        loadingMessage = "获取总计清单中...";
                        noDataText.setText(noTotalMessage);
                        billLayout.setVisibility(View.VISIBLE);
                        chargeLayout.setVisibility(View.GONE);
                        requestBillList();
                        break;
                    case R.id.rb_reminder_list:// 催款清单
                        billType = CloudConstants.BillKind.REMINDER_BILL.getCode();
                        loadingMessage = "获取催款单中...";
                        noDataText.setText(noReminderMessage);
                        billLayout.setVisibility(View.VISIBLE);
                        chargeLayout.setVisibility(View.GONE);
                        calendarIcon.setVisibility(View.GONE);

                        requestBillList();
                        break;
                    default:
                        break;
                }
                // Runs after the request has been started. The bill reply handler is what makes
                // the list or the empty text visible again.
                billListView.setVisibility(View.GONE);
                noDataText.setVisibility(View.GONE);
            }
        });
        // 控制查询界面的显示，配置键：HOSPITAL_TAB_DIS

        String tabDis = AppSettings.getUserString("HOSPITAL_TAB_DIS", hosId, "");
        // HOSPITAL_TAB_DIS is searched as text for each tab's code. A tab is shown if its code
        // appears anywhere in the string.
        if (StringUtils.isNotEmpty(tabDis)) {
            // 控制预缴金显示隐藏
            if (tabDis.contains(CloudConstants.BillType.CHARGE.getCode())) {
                chargeRadio.setVisibility(View.VISIBLE);
                billLayout.setVisibility(View.GONE);
                chargeLayout.setVisibility(View.VISIBLE);
            } else {
                chargeRadio.setVisibility(View.GONE);
                billLayout.setVisibility(View.VISIBLE);
                chargeLayout.setVisibility(View.GONE);
            }
            // 控制日费用单和总计清单的显示隐藏
            if (tabDis.contains(CloudConstants.BillType.DAILY_EXPENSE_BILL.getCode())) {
                dailyRadio.setVisibility(View.VISIBLE);
            } else {
                dailyRadio.setVisibility(View.GONE);
            }
            if (tabDis.contains(CloudConstants.BillType.TOTAL_EXPENSE_BILL.getCode())) {
                totalRadio.setVisibility(View.VISIBLE);
            } else {
                totalRadio.setVisibility(View.GONE);
            }
            // 控制催款单显示隐藏
            if (tabDis.contains(CloudConstants.BillType.REMINDER_BILL.getCode())) {
                reminderRadio.setVisibility(View.VISIBLE);
            } else {
                reminderRadio.setVisibility(View.GONE);
            }
            // 控制显示某一项
            if (tabDis.contains(CloudConstants.BillType.CHARGE.getCode())) {
                // The first tab found in the order prepaid, daily, total, reminder is checked.
                // Child indexes 0 to 3 assume the radio group holds those buttons in that order.
                RadioButton rb = ((RadioButton) billTypeGroup.getChildAt(0));
                rb.setChecked(true);
                // When prepaid is the only configured code, the radio group itself is hidden and
                // only the deposit panel remains.
                if (!tabDis.contains(CloudConstants.BillType.DAILY_EXPENSE_BILL.getCode()) && !tabDis.contains(CloudConstants.BillType.TOTAL_EXPENSE_BILL.getCode())
                        && !tabDis.contains(CloudConstants.BillType.REMINDER_BILL.getCode())) {
                    billTypeGroup.setVisibility(View.GONE);
                }
            } else if (tabDis.contains(CloudConstants.BillType.DAILY_EXPENSE_BILL.getCode())) {
                RadioButton rb = ((RadioButton) billTypeGroup.getChildAt(1));
                rb.setChecked(true);
                if (!tabDis.contains(CloudConstants.BillType.TOTAL_EXPENSE_BILL.getCode()) && !tabDis.contains(CloudConstants.BillType.CHARGE.getCode())
                        && !tabDis.contains(CloudConstants.BillType.REMINDER_BILL.getCode())) {
                    billTypeGroup.setVisibility(View.GONE);
                }
            } else if (tabDis.contains(CloudConstants.BillType.TOTAL_EXPENSE_BILL.getCode())) {
                RadioButton rb = ((RadioButton) billTypeGroup.getChildAt(2));
                rb.setChecked(true);
                // 控制显示隐藏
                if (!tabDis.contains(CloudConstants.BillType.DAILY_EXPENSE_BILL.getCode()) && !tabDis.contains(CloudConstants.BillType.CHARGE.getCode())
                        && !tabDis.contains(CloudConstants.BillType.REMINDER_BILL.getCode())) {
                    billTypeGroup.setVisibility(View.GONE);
                }
            } else if (tabDis.contains(CloudConstants.BillType.REMINDER_BILL.getCode())) {
                RadioButton rb = ((RadioButton) billTypeGroup.getChildAt(3));
                rb.setChecked(true);
                if (!tabDis.contains(CloudConstants.BillType.DAILY_EXPENSE_BILL.getCode()) && !tabDis.contains(CloudConstants.BillType.CHARGE.getCode())
                        && !tabDis.contains(CloudConstants.BillType.TOTAL_EXPENSE_BILL.getCode())) {
                    billTypeGroup.setVisibility(View.GONE);
                }
            }
        } else {
            // 如果没有获取到数据则统一一下界面
            if (AppConfig.isMultiHospital()) {
                // Without a configured tab list, the visible tabs depend on the multi-hospital
                // mode, and child 0 is checked in both modes.
                dailyRadio.setVisibility(View.VISIBLE);
                totalRadio.setVisibility(View.VISIBLE);
                reminderRadio.setVisibility(View.GONE);
                RadioButton rb = ((RadioButton) billTypeGroup.getChildAt(0));
                rb.setChecked(true);
            } else {
                dailyRadio.setVisibility(View.VISIBLE);
                totalRadio.setVisibility(View.GONE);
                reminderRadio.setVisibility(View.VISIBLE);
                RadioButton rb = ((RadioButton) billTypeGroup.getChildAt(0));
                rb.setChecked(true);
            }
        }

        // Placeholder adapter over the shared lists; the first page-1 reply replaces it.
        adapter = new HospitalizationBillAdapter(this, monthList, dayLists, billType);
        billListView.setAdapter(adapter);
        billListView.setOnLoadListener(this);// 分页加载监听
        // Paging starts disabled; the bill reply re-enables it when pageNo is below totalPages.
        billListView.setIsShowAll(true);
        
        gotoChargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HospitalizationBillListActivity.this.onChargeClick();
            }
        });
    }


    /**
     * With totalPages 3, the first two scroll-to-end events load pages 2 and 3. Later ones only
     * end the footer's loading state, with no request.
     */
    @Override public void onLoadMore() {// 分页加载的关键
        if (pageNo < totalPages) {
            pageNo++;
            requestBillList();
        } else {// 没有更多了
            billListView.onLoadComplete();
        }
    }
    

    /**
     * 获取 住院清单
     */

    private void requestBillList() {
        // Without a network it only shows a toast; paging fields are left as they are.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject builder = new JSONObject();
            builder.put("sysCode", AppSettings.getString("sysCode", ""));
            if (StringUtils.isNotEmpty(hosId)) {
                builder.put("hosId", hosId);
            } else {
                builder.put("hosId", "");
            }
            builder.put("source", "2");
            builder.put("psnId", AppSettings.getString("psnId", ""));
            builder.put("idCard", idCard);
            builder.put("patName", patientName);
            builder.put("cardNumber", TextUtils.isEmpty(cardNumber) ? "" : cardNumber);
            // An empty card type is sent as the no-card code, and an empty card number as an empty
            // string.
            builder.put("cardType", TextUtils.isEmpty(cardType) ? CloudConstants.CardIdType.NO_CARD.getCode() : cardType);
            builder.put("costType", billType);
            // The page size is sent as the string "15", while currentPage is sent as a number.
            builder.put("pageSize", "15");
            builder.put("currentPage",pageNo );
            builder.put("lastDate", lastDate);
            //选择日期不为空，并且是日费用单
            if(!TextUtils.isEmpty(selectedDate) && CloudConstants.BillKind.DAILY_EXPENSE_BILL.getCode().equals(billType)){
                // The date filter goes only with daily bills, in the zero-padded yyyy/MM/dd form
                // built by the date picker.
                builder.put("costDay", selectedDate);//费用发生日期，yyyy/MM/dd
            }
            builder.put("patientId", patientId);
			// loadingMessage is the text last set by the tab listener; a date-picker reload reuses
			// it.
			loadingHelper.show(this, loadingMessage, cancelListener);
            httpClient.request("102201", builder.toString(), AppSettings.getString("token", ""), responseCallback, REQUEST_BILL);
        } catch (JSONException e) {
        }
    }

    /**
     * 显示预交金
     * @param result
     */
    private void showPrepaidInfo(JSONObject result){

        // Every field is optional; missing amounts leave whatever text their view already had.
        String balance = JsonUtils.getStringOrNull(result, "balance");//余额
        String costTypeName = JsonUtils.getStringOrNull(result, "costTypeName");
        String prepaidPayment = JsonUtils.getStringOrNull(result, "prepaidPayment");//预缴金额(元)
        String deptName = JsonUtils.getStringOrNull(result, "deptName");
        String hosName = JsonUtils.getStringOrNull(result, "hosName");//医院名称
        String inpCreditLimit = JsonUtils.getStringOrNull(result, "inpCreditLimit");//住院挂账额度(元)
        String hospitalizationDate = JsonUtils.getStringOrNull(result, "hospitalDate");//住院登记时间
        String searchDate = JsonUtils.getStringOrNull(result, "queryDate");//查询时间

        // Amounts get the 元 suffix only when present, so an empty value does not become a bare 元.
        if(!TextUtils.isEmpty(prepaidPayment)) {
            chargeMoney.setText(prepaidPayment + "元");
        }
        if(!TextUtils.isEmpty(balance)) {
            chargeLeftMoney.setText(balance + "元");
        }
        // An empty credit limit hides the whole credit row; this class only ever hides it.
        if(!TextUtils.isEmpty(inpCreditLimit)) {
            creditMoney.setText(inpCreditLimit + "元");
        }else{
            creditLayout.setVisibility(View.GONE);
        }
        patientNameView.setText(patientName);
        departNameView.setText(deptName);
        hospitalNameView.setText(hosName);
        checkInDateView.setText(hospitalizationDate);
        searchDateView.setText(searchDate);
        payTypeView.setText(costTypeName);
    }


    /**
     * 获取 预交金信息
     */
    private void requestPrepaidInfo() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        // The deposit query is dated today, in the yyyy/MM/dd format the bill requests also use.
        long timeMillis = System.currentTimeMillis();
        Date sysDate = new Date(timeMillis);


        SimpleDateFormat sdff = new SimpleDateFormat("yyyy/MM/dd");  //费用日期 yyyy/MM/dd
        String date1 = sdff.format(sysDate);

        try {
            chargeContent.setVisibility(View.GONE);
            JSONObject builder = new JSONObject();
            builder.put("sysCode", AppSettings.getString("sysCode", ""));
            // Unlike the bill request, hosId is sent here as it is, with no empty-string fallback.
            builder.put("hosId", hosId);
            builder.put("idCard", idCard);
            builder.put("patName", patientName);
            builder.put("costDay", date1);
            // The card number goes in the hospitalId field of this request.
            builder.put("hospitalId", cardNumber);
            builder.put("pageSize",1 );
            builder.put("currentPage",1 );
            builder.put("lastDate", "");
            // Always asks for a single record (page 1, size 1) with cost type "3".
            builder.put("costType", "3");
            builder.put("patientId", patientId);
            loadingHelper.show(this, "获取预交金信息中...", cancelListener);
            httpClient.request("102202", builder.toString(), AppSettings.getString("token", ""), responseCallback, REQUEST_PREPAID);
        } catch (JSONException e) {

        }

    }

    /**
     * 请求医院配置信息（缴费须知）
     */
    private void loadConfig(){
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject builder = new JSONObject();
            // Uses the stored hospital id setting rather than the activity's hosId field.
            builder.put("hosId", AppSettings.getString("hosId", ""));// 医院id
            builder.put("psnId", AppSettings.getString("psnId", ""));// 用户id
            builder.put("typeFlag", "17");
            // Sent without showing the loading dialog; the shared callback dismisses it anyway
            // when the reply arrives.
            apiClient.request("10040401", builder.toString(), AppSettings.getString("token", ""), responseCallback, REQUEST_CONFIG);
        } catch (JSONException e) {
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 136 is the request code used by openCharge. A successful top-up switches to the prepaid
        // tab and loads the deposit again.
        if (requestCode == 136) {
            if (resultCode == RESULT_OK) {
                // 将预缴金的radioButton 选中，并重新加载预缴金信息
                billTypeGroup.check(R.id.charge_radio_button);
                // RadioGroup.check fires the tab listener only if the prepaid tab was not already
                // checked. That listener sends its own prepaid request, in addition to this one.
                requestPrepaidInfo();
            }
        }else if(requestCode == REQUEST_CHARGE_NOTICE){

            // On the notice screen, RESULT_OK does nothing here; only RESULT_GO_CHARGE continues
            // to the top-up screen.
            if (resultCode == RESULT_OK) {

            } else if (resultCode == RESULT_GO_CHARGE) {
                openCharge();
            }
        }
    }

    /**
     * 日历的调用
     * @param title
     */
    private void showDatePicker(String title){
        // Opens on the last chosen date, or on today when none has been chosen. Both are parsed
        // with the same slash format used to build them.
        Date date = TextUtils.isEmpty(selectedDate)?
                DateUtil.parseWithFormat(today, DateUtil.SLASH_DATE_FORMAT):
                DateUtil.parseWithFormat(selectedDate, DateUtil.SLASH_DATE_FORMAT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The date-set callback is left empty; the date is read from the picker in the positive
        // button's handler below.
        final DatePickerDialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    }
                }, year, month, day);
        dialog.setTitle(title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                // DatePicker months start at 0, so they are shifted by one and padded: month index
                // 0 becomes 1 and then "01", and day 7 becomes "07".
                int dmMonth = dialog.getDatePicker().getMonth() + 1;
                String monthStr = dmMonth < 10 ? "0" + dmMonth : dmMonth + "";

                int dmDay = dialog.getDatePicker().getDayOfMonth();
                String dayStr = dmDay < 10 ? "0" + dmDay : dmDay + "";

                int dmYear = dialog.getDatePicker().getYear();

                selectedDate = dmYear +"/"+monthStr+"/"+dayStr;
                // A plain string comparison works because both strings are fixed-width yyyy/MM/dd.
                // With padding, "09" sorts before "10" by its first character, while "9" would
                // sort after "10".
                if(selectedDate.compareTo(today)>0){
                    Toast.makeText(HospitalizationBillListActivity.this,"选择日期不能大于当前日期",Toast.LENGTH_LONG).show();
                }else{
                    //重新加载数据
                    pageNo = 1;
                    totalPages = 1;
                    lastDate = "";
                    requestBillList();
                }
            }
        });

        dialog.show();
    }

    /**
     * Paying for someone other than the logged-in user needs an extra confirmation before the
     * charge notice opens.
     */
    private void onChargeClick() {
        if (!isSamePerson()) {
            showMismatchDialog();
        } else {
            openChargeNotice();
        }
    }

    //弹出窗 用户与登录人不一致
    private void showMismatchDialog() {
        // The dialog title comes from the app_name string resource. "取消" does nothing, and "继续充值"
        // opens the charge notice.
        DialogUtil.showTwoButtonDialog(this, ResourceUtil2.getStringByName("app_name", this), "正为【"+patientName+"】缴费与登录人不一致，请谨慎为他人代缴。", "取消", "继续充值", emptyClickListener, continueChargeListener);
    }

    /**
     * No-op handler for the cancel button; the dialog is expected to close itself.
     */
    private final View.OnClickListener emptyClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {

        }
    };

    private final View.OnClickListener continueChargeListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            openChargeNotice();
        }
    };


    /**
     * 打开充值
     */

    private void openCharge() {

        // Passes along the notice text loaded by loadConfig, which is null if that request failed
        // or has not finished.
        Intent charge = new Intent(this, VisitCardChargeActivity.class);
        charge.putExtra("chargeNotice",chargeNotice);
        charge.putExtra("userName",patientName);
        charge.putExtra("idCard",idCard);
        charge.putExtra("title","预交金充值");
        startActivityForResult(charge, 136);
    }

    private void openChargeNotice(){
        // Its result comes back through onActivityResult as REQUEST_CHARGE_NOTICE.
        Intent openChargeNotice = new Intent(this,ChargeNoticeActivity.class);
        startActivityForResult(openChargeNotice,REQUEST_CHARGE_NOTICE);
    }

    /**
     * Compares the patient's id card with the stored login id card.
     */
    private boolean isSamePerson() {

        String currentId = idCard;
        String loginId = AppSettings.getString("idcard", "");
        // An empty patient id card never matches, so it always leads to the mismatch dialog.
        if (!TextUtils.isEmpty(currentId) && currentId.equals(loginId)) {
            return true;
        }
        return false;
    }

}
