/*
 * Shows the detail of one exam settlement order and lets the user pay it, cancel it or open single
 * items. onCreate reads the order keys and the per-hospital switches from AppSettings, builds the
 * list header and footer in initViews, then calls requestDetail. Every request goes through the
 * shared httpClient and comes back to the single queryCallback, which branches on the REQUEST_*
 * tag and writes the shared fields (payState, fees, visitCardBean, costList, qrValue). A
 * successful detail load refreshes the list and then sends the disclaimer query. Paying either
 * uploads the charge info and then opens a pay page with request code 57, or applies for a trade
 * number and starts an external pay SDK whose result comes back through onNewIntent and onResume.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.CostAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CostBean;
import com.drarodor.cloud2.activity.bean.ReminderBean;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.BarcodeUtil;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.DensityUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.sign.PaymentManager;
import com.drarodor.cloud2.helper.AppLogger;
import com.drarodor.cloud2.helper.GsonUtil;
import com.drarodor.cloud2.helper.LayoutUtils;
import com.drarodor.cloud2.view.ConfirmDialog;
import com.drarodor.cloud2.view.AlertDialogBuilder;
import com.drarodor.cloud2.zxing.encoding.QrCodeEncoder;
import com.sdk.arouse.EfastPayLauncher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查结算单详情
 */
public class ExamSettlementDetailNewActivity extends BaseActivity implements CostAdapter.BarcodeClickListener, CostAdapter.PartPayChangeListener {

    /**
     * One loading dialog serves every request. Each request shows it with progressCallback, and
     * queryCallback dismisses it after any tag has been handled.
     */
    private final LoadingDialog loadingHelper = new LoadingDialog();

    /**
     * Tags passed with each request and handed back to queryCallback, which picks its branch by
     * comparing against them, so the five values must stay distinct.
     */
    private static final int REQUEST_DETAIL = 0x1;//查询详情请求
    private static final int REQUEST_DISCLAIMER = 0x2;//查询免责申明请求
    private static final int REQUEST_PAY_STATE = 0x3;//上传收费信息请求
    private static final int REQUEST_CANCEL = 0x4;//撤销
    private static final int REQUEST_PAY_APPLY = 0x5;//支付申请

    private String activityTitle;//标题
    private String hosId;//医院ID
    private String hosPatientId;//医院病历号
    private String hosName;//医院名字
    /**
     * Starts as the saved value and is replaced by the detail response. It decides the state
     * label, the buttons, the code header and, in the legacy flow, which API requestDetail calls
     * on a reload.
     */
    private String payState;//支付状态
    private String costTypeName; // 费用类别名称
    /**
     * Stays 0 when no order id was saved. It is sent with the detail, pay and cancel requests,
     * used as partner_trade_no, and leads the id list built for item-by-item payment.
     */
    private int platOrderId; // 平台订单id
    /**
     * Filled from the detail response. A non-empty value with the paid state turns on the code
     * header, and in the legacy flow it also fills the transaction-number row.
     */
    private String qrValue;//二维码的值
    /**
     * Copied from the detail response and sent back unchanged by requestPay, which substitutes an
     * empty array when it is null.
     */
    private JSONArray extend; // 扩展信息
    /**
     * Per-hospital setting. goToPay takes the medicare pay page for a medicare card only when this
     * is non-empty and not "1".
     */
    private String medicareMode;//医保模式
    private String createTime;//下单时间
    /**
     * Order id returned with code 10001 or 10002 from the charge upload. The "去撤销" dialog button
     * hands it to IncompleteOrderActivity.
     */
    private String dealOrderId;//待处理订单id
    /**
     * Server code (10001 or 10002) kept so that onActivityResult can choose, after request code 73
     * returns, between finishing ("10002") and reloading the detail.
     */
    private String resultCode;//待处理订单返回码
    /**
     * Set from data.trade_no of a code-0 pay-apply response. launchExternalPay shows an error
     * message instead of paying while it is empty.
     */
    private String tradeNo;//支付交易号

    // 上一页传递过来数据
    private String clinicPayType;//收费类型
    private String appointmentNumber;//预约流水号
    private String resDate;//预约日期
    private String transactNo;//交易流水号
    private String paySeq;//缴费序列号
    /**
     * Empty or "1" means the no-card type in QR-only or self-pay mode, and any other value means
     * the medicare card type. "6" in the legacy flow sends the pay button to requestPayApply, and
     * a non-"1" value is one condition of the medicare page route in goToPay.
     */
    private String tradeType;//交易类型

    /**
     * Card type, type name and number come from the detail response. The card number is cleared
     * and the type forced in QR-only or self-pay mode, and the whole bean is replaced by the card
     * returned for request code 50. requestPay sends its type and number.
     */
    private VisitCardBean visitCardBean = new VisitCardBean();//就诊卡信息
    /**
     * Total from the detail response. It is shown in the header and the part-pay footer, sent by
     * requestPay, and passed formatted to the medicare pay page.
     */
    private double totalCost;//总费用
    private String patientName;
    /**
     * Set only by the detail response, so it stays null until the detail has loaded. It is sent as
     * cardId by requestPay and as id_card_no by requestPayApply.
     */
    private String idCard;
    private String idCardNumber;

    /**
     * These three fees come from the detail response. A successful charge upload overwrites only
     * the ones whose keys are present and not null, and goToPay passes all three to the medicare
     * pay page.
     */
    private double personalPayFee;// 个人现金支出
    private double personalAccountPayFee;// 个人账户支出
    private double medicarePlanPayFee;// 医保支出

    private ListView detailListView;//明细ListView
    /**
     * The same list instance is handed to every CostAdapter. The detail callback clears and
     * refills it, and payChosenItems and onPartPayChanged read the items' part-pay check state
     * from it.
     */
    private List<CostBean> costList = new ArrayList<>();

    private TextView payStateText;//支付状态
    private TextView createTimeText;//下单时间

    // 顶部二维码
    private LinearLayout qrCodeLayout;
    private TextView qrCodeTipText;
    private ImageView qrCodeImage;
    private TextView qrCodeExpandText;

    private ImageView qrCodeImageView;
    private TextView transactNumText;//交易号
    private TextView invoiceNumText;//发票号
    private TextView billNumText;//收据号

    private LinearLayout medicarePlanPayLayout; // 医保账户支出
    private LinearLayout personAccountPayLayout; // 个人账户支出
    private LinearLayout personalPayLayout; // 个人现金支出
    private TextView medicarePlanPayFeeText; // 医保账户支出
    private TextView personAccountPayFeeText; // 个人账户支出
    private TextView personalPayFeeText; // 个人现金支出

    private LinearLayout addressLayout;//取支付详情单地址
    private TextView addressText;//支付详情单地址

    private TextView itemNameText;//收费类别名称
    private TextView itemCostText;//收费类别总价

    private TextView subitemNameTipText;//收费明细项名称提示
    private TextView subitemUnitTipText;//收费明细项单位提示
    private TextView subitemNumTipText;//收费明细项数量提示

    private TextView reminderTitleText;
    /**
     * Visible only when the list is expanded, meaning at least one item has a nested cost list
     * (see refreshListState).
     */
    private View arrowSpaceView;//列表的箭头占位
    private LinearLayout listItemHeadLayout;

    private TextView patNameText;//患者姓名
    private TextView idCardText;//患者身份证号
    private TextView ageText;//患者年龄
    private TextView hospitalNameText;//院区名称
    private TextView cardNumText;//就诊卡号

    private Button payButton;//支付按钮
    private Button cancelPayButton;//取消支付按钮

    private LinearLayout patNameLayout;
    private LinearLayout idCardLayout;
    private LinearLayout ageLayout;
    private LinearLayout hospitalNameLayout;
    private LinearLayout cardNumLayout;
    private LinearLayout transactNumLayout;
    private LinearLayout invoiceNumLayout;
    private LinearLayout billNumLayout;

    private TextView disclaimerText;//免责申明

    /**
     * "1" selects square QR images for the order code and its icons. Any other value, including
     * empty, selects a one-dimensional barcode.
     */
    private String allClinicBarcodeType; // 统一收费是否在一、二维码间切换
    /**
     * Same choice, made separately, for the per-item code dialog in showBarcodeDialog.
     */
    private String clinicBarcodeType;//检查条码显示类型
    private String firstClinicBarcodeTip;//检查二维码切换动画提示

    private RelativeLayout maskLayout;
    private ImageView maskImage;
    private TextView maskText;

    /**
     * Recreated by refreshListState on every detail load, because the expand and paid flags are
     * passed only through its constructor.
     */
    private CostAdapter costAdapter;

    /**
     * True only after the detail reports the saved-but-unpaid state. In the default pay branch it
     * skips the 102105 upload and calls goToPay directly with the fees held from the detail
     * response.
     */
    private boolean cancelPayAllowed = false;

    /**
     * Each showBarcodeDialog call replaces this with a new dialog. The close button dismisses the
     * dialog held here.
     */
    private Dialog barcodeDialog;

    /**
     * Order matters: the layout is set before initViews looks views up, hosId is read before the
     * per-hospital settings that use it as key, partPayFlag is set before initViews reads it, and
     * the views exist before requestDetail can answer into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_settlement_detail_new);

        // 通过Extra拿先上一页传过来的数据
        activityTitle = getIntent().getStringExtra("activityTitle");
        // The title is set only when the intent carries one; otherwise the default activity title
        // stays.
        if (StringUtils.isNotEmpty(activityTitle)) {
            setTitle(activityTitle);
        }
        //拿先上一页传过来的数据
        clinicPayType = AppSettings.getString("settlementClinicPayType", "");
        // Missing string keys fall back to "" and the order id to 0. requestDetail then sends
        // default codes in place of an empty pay type or pay state.
        appointmentNumber = AppSettings.getString("settlementAppointmentNumber", "");
        resDate = AppSettings.getString("settlementResDate", "");
        transactNo = AppSettings.getString("settlementTransactNo", "");
        hosId = AppSettings.getString("hosId", "");
        hosName = AppSettings.getString("hosName", "");
        hosPatientId = AppSettings.getString("settlementHosPatientId", "");
        platOrderId = AppSettings.getInt("settlementPlatOrderId", 0);
        payState = AppSettings.getString("settlementPayState", "");
        costTypeName = AppSettings.getString("settlementCostTypeName", "");
        paySeq = AppSettings.getString("settlementPaySeq", "");
        tradeType = AppSettings.getString("settlementTradeType", "");
        patientName = AppSettings.getString("settlementName", "");
        // Uses the settlement-specific id card number when one is stored, otherwise the general
        // "idcard" setting.
        idCardNumber = AppSettings.getString("settlementIdCard", AppSettings.getString("idcard", ""));

        // These switches are stored per hospital and looked up with the hosId read above. A later
        // change of hosId by the detail response does not re-read them.
        allClinicBarcodeType = AppSettings.getUserString("ALL_CLINIC_BARCODE_TYPE", hosId, "");
        clinicBarcodeType = AppSettings.getUserString("CLINIC_BARCODE_TYPE", hosId, "");
        firstClinicBarcodeTip = AppSettings.getUserString("FIRST_CLINIC_BARCODE_TIP", hosId, "");
        medicareMode = AppSettings.getUserString("MEDICARE_MODE", hosId, "");

        //分项支付标识获取
        AppSettings.getString("hosId", "");
        // Defaults to "1" (pay everything) when the hospital has no setting. Only "0" turns on
        // item-by-item payment, both in the footer built by initViews and in the pay button
        // handler.
        partPayFlag = AppSettings.getUserString("IF_CLINIC_PART_PAY", AppSettings.getString("hosId", ""), "1");

        // initViews must run first because the detail callback writes straight into the views it
        // looks up.
        initViews();
        //1.查询详情
        requestDetail();
    }

    /**
     * Looks up the views, wires the pay and cancel buttons, attaches the list header and footer,
     * sets the adapter and the item click handler, and prepares the guide mask. It relies on
     * partPayFlag and the barcode settings that onCreate has already read.
     */
    private void initViews() {
        qrCodeImageView = (ImageView) findViewById(R.id.iv_img);
        // Icon and visibility are set here, and updateQrCode keeps this icon hidden afterwards. A
        // click opens the full-size code page only when qrValue is non-empty, which cannot happen
        // before a detail response supplies it.
        qrCodeImageView.setImageResource(!TextUtils.isEmpty(allClinicBarcodeType) && allClinicBarcodeType.equals("1") ?
                R.drawable.ic_ibtn_qcode : R.drawable.ic_bar_code_white);
        qrCodeImageView.setVisibility(View.GONE);
        qrCodeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean containData = StringUtils.isNotEmpty(qrValue);
                if (containData) {
                    Intent intent = new Intent(ExamSettlementDetailNewActivity.this, ExamSettlementCodeImageActivity.class);
                    intent.putExtra("codeImageSource", qrValue);
                    intent.putExtra("codeImageType", allClinicBarcodeType);
                    intent.putExtra("activityTitle", activityTitle);
                    startActivity(intent);
                }
            }
        });

        payButton = (Button) findViewById(R.id.btn_pay_now);
        payButton.setOnClickListener(new View.OnClickListener() {// 支付按钮
            @Override
            public void onClick(View view) {
                // Checks run in this order. Item-by-item payment goes first. Next, a medicare card
                // with medicare cards enabled goes straight to the upload. QR-only or self-pay
                // mode fixes the card fields and uploads. The legacy flow with tradeType "6"
                // applies for a trade number. Otherwise the handler either pays directly (saved
                // order) or uploads the charge info first.
                if ("0".equals(partPayFlag)) {//分项支付
                    payChosenItems();
                } else {//全部支付
                    // This route keeps the card number from the detail response, unlike the mode
                    // branch below which clears it.
                    if (AppConfig.isMedicareCardEnabled() &&
                            CloudConstants.CardIdType.MEDICARE_CARD.getCode().equals(visitCardBean.getCardType())) {
                        requestPay();
                        return;
                    }

                    if (AppConfig.isQrOnlyMode() || AppConfig.isSelfPayMode()) {
                        // Example: tradeType "2" sends an empty card number with the medicare card
                        // type, while tradeType "1" or an empty tradeType sends the no-card type.
                        visitCardBean.setCardNum("");
                        if (!TextUtils.isEmpty(tradeType) && !tradeType.equals("1")) {
                            visitCardBean.setCardType(CloudConstants.CardIdType.MEDICARE_CARD.getCode());
                        } else {
                            visitCardBean.setCardType(CloudConstants.CardIdType.NO_CARD.getCode());
                        }
                        requestPay();
                        return;
                    }
                    // Only the legacy flow with tradeType exactly "6" uses the pay-apply API; its
                    // answer is handled under REQUEST_PAY_APPLY.
                    boolean isResult = AppConfig.isLegacyFlow() && !TextUtils.isEmpty(tradeType) && tradeType.equals("6");
                    if (isResult) {
                        requestPayApply();
                    } else {
                        // The saved state set cancelPayAllowed, so no new upload is needed and
                        // goToPay uses the fees the detail response supplied.
                        if (cancelPayAllowed) {
                            goToPay();
                        } else {
                            requestPay();
                        }
                    }
                }
            }
        });

        cancelPayButton = (Button) findViewById(R.id.btn_cancel_pay);
        // The cancel request's success dialog finishes this screen with RESULT_CANCELED once it is
        // dismissed.
        cancelPayButton.setOnClickListener(new View.OnClickListener() {// 取消支付按钮
            @Override
            public void onClick(View view) {
                requestCancelPay();
            }
        });

        detailListView = (ListView) findViewById(R.id.lv_settlement_detail);
        // 添加头部视图
        LayoutInflater inflater = getLayoutInflater();
        // Inflated against the list so the list's layout params apply, but not attached;
        // addHeaderView attaches it and the lookups below reach its children through headerView.
        View headerView = inflater.inflate(R.layout.ll_settlement_detail_ty_list_header, detailListView, false);
        qrCodeLayout = (LinearLayout) headerView.findViewById(R.id.ll_top_qr_code);
        medicarePlanPayLayout = (LinearLayout) headerView.findViewById(R.id.ll_medicare_plan_pay_fee);
        personAccountPayLayout = (LinearLayout) headerView.findViewById(R.id.ll_person_account_pay_fee);
        personalPayLayout = (LinearLayout) headerView.findViewById(R.id.ll_personal_pay_fee);
        qrCodeTipText = (TextView) headerView.findViewById(R.id.tv_qr_code_display_tip);
        qrCodeExpandText = (TextView) headerView.findViewById(R.id.tv_qr_code_expand);
        qrCodeImage = (ImageView) headerView.findViewById(R.id.iv_qr_code_img);
        medicarePlanPayFeeText = (TextView) headerView.findViewById(R.id.tv_medicare_plan_pay_fee);
        personAccountPayFeeText = (TextView) headerView.findViewById(R.id.tv_person_account_pay_fee);
        personalPayFeeText = (TextView) headerView.findViewById(R.id.tv_personal_pay_fee);
        addressLayout = (LinearLayout) headerView.findViewById(R.id.ll_address);
        addressText = (TextView) headerView.findViewById(R.id.tv_address);
        itemNameText = (TextView) headerView.findViewById(R.id.tv_item_name);
        itemCostText = (TextView) headerView.findViewById(R.id.tv_item_cost);
        subitemNameTipText = (TextView) headerView.findViewById(R.id.tv_subitem_name_tip);
        subitemUnitTipText = (TextView) headerView.findViewById(R.id.tv_subitem_unit_tip);
        subitemNumTipText = (TextView) headerView.findViewById(R.id.tv_subitem_num_tip);
        reminderTitleText = (TextView) headerView.findViewById(R.id.reminder_title_text);
        arrowSpaceView = headerView.findViewById(R.id.view_arrow_space);
        listItemHeadLayout = (LinearLayout) headerView.findViewById(R.id.ll_list_item_head);
        // Header and footer are both added before the first setAdapter call, which older Android
        // versions require for ListView header and footer views.
        detailListView.addHeaderView(headerView);

        // 添加底部视图
        View footerView = inflater.inflate(R.layout.ll_settlement_detail_list_footer, detailListView, false);
        patNameText = (TextView) footerView.findViewById(R.id.tv_pat_name);
        idCardText = (TextView) footerView.findViewById(R.id.tv_idcard);
        ageText = (TextView) footerView.findViewById(R.id.tv_age);
        hospitalNameText = (TextView) footerView.findViewById(R.id.tv_hospital_name);
        cardNumText = (TextView) footerView.findViewById(R.id.tv_card_num);
        patNameLayout = (LinearLayout) footerView.findViewById(R.id.ll_pat_name);
        idCardLayout = (LinearLayout) footerView.findViewById(R.id.ll_idcard);
        ageLayout = (LinearLayout) footerView.findViewById(R.id.ll_age);
        hospitalNameLayout = (LinearLayout) footerView.findViewById(R.id.ll_hospital_name);
        cardNumLayout = (LinearLayout) footerView.findViewById(R.id.ll_card_num);
        payStateText = (TextView) footerView.findViewById(R.id.tv_pay_state);
        createTimeText = (TextView) footerView.findViewById(R.id.tv_create_time);

        transactNumText = (TextView) footerView.findViewById(R.id.tv_transact_num);
        invoiceNumText = (TextView) footerView.findViewById(R.id.tv_invoice_num);
        billNumText = (TextView) footerView.findViewById(R.id.tv_bill_num);

        transactNumLayout = (LinearLayout) footerView.findViewById(R.id.ll_transact_num);
        invoiceNumLayout = (LinearLayout) footerView.findViewById(R.id.ll_invoice_num);
        billNumLayout = (LinearLayout) footerView.findViewById(R.id.ll_bill_num);

        disclaimerText = (TextView) footerView.findViewById(R.id.tv_disclaimer);

        // 检查结算分项支付
        partPayTotalLayout = footerView.findViewById(R.id.part_pay_total_layout);
        // Shows the sum of checked items; onPartPayChanged keeps it current and the detail
        // callback first sets it to the full total.
        partPayMoneyText = (TextView) footerView.findViewById(R.id.part_pay_money_text);

        // With item-by-item payment on, the total row is shown and the item-name column header is
        // shifted right by 44 dp. Once the order turns out to be paid, the detail callback hides
        // the row and resets the margin to 0.
        if ("0".equals(partPayFlag)) {//分项支付
            partPayTotalLayout.setVisibility(View.VISIBLE);
            //设置左侧边距
            setLeftMargin(44);
        } else {
            partPayTotalLayout.setVisibility(View.GONE);
        }

        detailListView.addFooterView(footerView);
        // Starting adapter, built not expanded and with its last flag true. refreshListState
        // replaces it after each detail load, using !paidFlag for that flag.
        costAdapter = new CostAdapter(this, costList, this, false, this, true);
        detailListView.setAdapter(costAdapter);
        //列表点击
        detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions count the header, so only values between the header count and the
                // header count plus the item count reach an item. Example: with 1 header and 3
                // items, positions 1 to 3 map to items 0 to 2, while 0 (header) and 4 (footer) are
                // ignored.
                if (position > detailListView.getHeaderViewsCount() - 1 && position < costAdapter.getCount() + detailListView.getHeaderViewsCount()) {
                    CostBean bean = (CostBean) costAdapter.getItem(position - detailListView.getHeaderViewsCount());
                    // Only items whose JSON held a nested costList carry the item JSON here;
                    // clicks on the others do nothing.
                    if (!TextUtils.isEmpty(bean.getListObject())) { // 跳转单项检查明细

                        Intent intent = new Intent();
                        // QR-only mode opens the newer item detail page, and every other mode
                        // opens the older one; both receive the raw item JSON.
                        boolean isNewQrMode = AppConfig.isQrOnlyMode();
                        if (isNewQrMode) {
                            intent.setClass(ExamSettlementDetailNewActivity.this, ExamSettlementItemDetailNewActivity.class);
                        } else {
                            intent.setClass(ExamSettlementDetailNewActivity.this, ExamSettlementItemDetailActivity.class);
                        }
                        intent.putExtra("activityTitle", activityTitle);
                        intent.putExtra("examSettlementItemDetail", bean.getListObject());
                        startActivity(intent);
                    }
                }
            }
        });

        // 查看详情切换，指引;
        maskLayout = (RelativeLayout) findViewById(R.id.rl_mask);
        maskImage = (ImageView) findViewById(R.id.iv_img_mask);
        maskText = (TextView) findViewById(R.id.tv_exam_settlement_mask);
        maskImage.setImageResource(!TextUtils.isEmpty(allClinicBarcodeType) && allClinicBarcodeType.equals("1") ?
                R.drawable.ic_ibtn_qcode : R.drawable.ic_bar_code_white);
        maskText.setText(firstClinicBarcodeTip);
        maskLayout.setVisibility(View.GONE);
        // Tapping the guide mask hides it and stores false under settlementDetailBarcodeMaskShow.
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.setBoolean("settlementDetailBarcodeMaskShow", false);
                maskLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles a return from the external pay SDK. onNewIntent stores the new intent, so getIntent
     * here sees the resultStatus extras. Only the first status is used: showPayStatus reports the
     * outcome, which becomes RESULT_OK or RESULT_CANCELED, and the screen finishes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // 支付返回处理
        ArrayList<String> statuses = intent.getStringArrayListExtra("resultStatus");
        // payTime is read from the matching list only for the debug log below.
        ArrayList<String> timesList = intent.getStringArrayListExtra("payTime");
        if (statuses != null && !statuses.isEmpty()) {
            String tempStatus = statuses.get(0);
            String payTime = timesList.get(0);
            AppLogger.logDebug("quickPay", "======\nresultStatus:" + tempStatus + "\npayTime:" + payTime + "\n=======");
            boolean isOk = PaymentManager.showPayStatus(this, tempStatus);
            setResult(isOk ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Loads the order detail for the saved order keys, with the response handled under
     * REQUEST_DETAIL. It also runs again after the user abandons a payment (request code 57) and
     * after a pending order was handled (request code 73), using payState from the last response
     * instead of the saved one.
     */
    private void requestDetail() {
        // 查询结算详情
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("platOrderId", platOrderId);
            object.put("hosId", hosId);
            // An empty saved pay type or pay state is replaced by the NOW and NOT codes, so the
            // server always receives both keys.
            object.put("clinicPayType", TextUtils.isEmpty(clinicPayType) ? CloudConstants.VisitFeeType.NOW.getCode() : clinicPayType);
            object.put("payState", TextUtils.isEmpty(payState) ? CloudConstants.PaymentStatus.NOT.getCode() : payState);
            object.put("hosPatientId", hosPatientId);
            object.put("appointmentNumber", appointmentNumber);
            object.put("resDate", resDate);
            object.put("transactNo", transactNo);

            // The default detail API is 102102. In the legacy flow with payState "0" the request
            // goes to 10210202 and payState is sent as "10" instead; example: saved payState "0"
            // gives API 10210202 with payState "10".
            String api = "102102";
            boolean showResult = AppConfig.isLegacyFlow();
            if (showResult && "0".equals(payState)) {
                api = "10210202";
                object.put("payState", "10");
            }
            // Cancelling the loading dialog cancels this request through progressCallback.
            loadingHelper.showWithCallback(this, "获取结算详情中...", progressCallback);
            // The token comes from settings. A failed JSON build skips the request, leaving the
            // loading dialog unshown.
            httpClient.request(api, object.toString(), AppSettings.getString("token", ""), queryCallback, REQUEST_DETAIL);
        } catch (JSONException e) {
        }
    }

    /**
     * Fetches the disclaimer text for the current hosId with typeFlag "0". It is called only from
     * a successful detail response, after hosId may have been replaced.
     */
    private void queryDisclaimer() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("hosId", hosId);
            object.put("psnId", AppSettings.getString("psnId", ""));
            // The person id comes from settings, and the answer is handled under
            // REQUEST_DISCLAIMER.
            object.put("typeFlag", "0");
            loadingHelper.showWithCallback(this, "正在查询中...", progressCallback);
            httpClient.request("10040401", object.toString(), AppSettings.getString("token", ""), queryCallback, REQUEST_DISCLAIMER);
        } catch (JSONException e) {
        }
    }

    /**
     * Uploads the charge information to API 102105. A code-0 answer updates the fees and calls
     * goToPay; 10001 or 10002 offers to handle the pending order; other codes show the server
     * message.
     */
    private void requestPay() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("psnId", AppSettings.getString("psnId", ""));
            object.put("hosId", hosId);
            // idCard, totalCost, extend and the card fields all come from the last detail response
            // (or from the pay button's card adjustments), so this expects a loaded detail.
            object.put("cardId", idCard);// 身份证

            object.put("appointmentNumber", appointmentNumber);
            object.put("resDate", resDate);

            object.put("transactNo", transactNo);// 交易流水号

            object.put("hosPatientId", hosPatientId);
            object.put("visitNo", AppSettings.getString("settlementVisitNo", ""));

            // Sent as a double, not the formatted money string used for display.
            object.put("totalCost", totalCost);
            object.put("platOrderId", platOrderId);
            // A missing extend array is sent as an empty array so the key is always present.
            object.put("extend", extend != null ? extend : new JSONArray());

            // paySeq is left out entirely when empty rather than sent as "".
            if (StringUtils.isNotEmpty(paySeq)) {
                object.put("paySeq", paySeq);
            }

            // Card type and number come from visitCardBean as it stands at this moment: possibly
            // cleared or retyped by the pay button, or replaced by a card returned for request
            // code 50.
            object.put("cardType", visitCardBean.getCardType());
            object.put("cardNumber", visitCardBean.getCardNum());

            loadingHelper.showWithCallback(this, "上传收费信息中...", progressCallback);
            httpClient.request("102105", object.toString(), AppSettings.getString("token", ""), queryCallback, REQUEST_PAY_STATE);
        } catch (JSONException e) {
        }
    }

    /**
     * Asks API 102108 to revoke this order. Only hosId and platOrderId are sent, and the answer is
     * handled under REQUEST_CANCEL.
     */
    private void requestCancelPay() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("hosId", hosId);
            object.put("platOrderId", platOrderId);

            loadingHelper.showWithCallback(this, "数据上传中...", progressCallback);
            httpClient.request("102108", object.toString(), AppSettings.getString("token", ""), queryCallback, REQUEST_CANCEL);
        } catch (JSONException e) {
        }
    }

    /**
     * Applies for a payment trade number in the legacy flow, posting signed order fields to the
     * pay-apply path. The answer, handled under REQUEST_PAY_APPLY, leads to launchExternalPay.
     */
    private void requestPayApply() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("mrn", hosPatientId);// 患者门诊病历号
            params.put("id_card_no", idCard);// 患者身份证号
            params.put("cfhs", paySeq);// 处方号
            // Institution code and signature both come from the PaymentManager singleton.
            params.put("hospital_code", PaymentManager.getInstance().getPayType());// 机构代码
            params.put("partner_trade_no", platOrderId);// 商户订单号
            params.put("need_app_notify", 0);// 是否需要APP回执
            params.put("is_show_result", 0);// 是否展示H5支付结果页
            // The signature is computed over the fields put so far; sign_type and callback_url are
            // added after it and so are not part of the signed content. Moving any put above this
            // line changes what is signed.
            params.put("sign", PaymentManager.getInstance().signParams(params));// 签名
            params.put("sign_type", 1);// 签名方式
            params.put("callback_url", "");
            loadingHelper.showWithCallback(this, "查询中...", progressCallback);
            // Uses the path-based request overload with method 1 and no token, unlike the numbered
            // APIs used elsewhere.
            httpClient.request(1, "/pres/payApply.json", params.toString(), null, null, null, queryCallback, REQUEST_PAY_APPLY);
        } catch (JSONException e) {
        }
    }

    /**
     * Turns a JSON list of reminders into display text, one line per reminder in the form order
     * text, "，取单时间：", guide info, "。". Example: two reminders give "A，取单时间：X。\nB，取单时间：Y。" with no
     * trailing newline. An empty source, or a null or empty parsed list, gives "".
     */
    private String formatReminders(String source) {

        String result = "";
        if (!TextUtils.isEmpty(source)) {
            ArrayList<ReminderBean> reminders = GsonUtil.fromJsonList(source, ReminderBean.class);

            if (reminders != null && reminders.size() != 0) {

                for (ReminderBean bean : reminders) {
                    // pos is the 1-based index of the current reminder; a newline follows every
                    // entry except the last.
                    int pos = reminders.indexOf(bean) + 1;
                    result = result + (bean.getOrderText() + "，取单时间：" + bean.getGuideInfo() + "。");
                    if (pos != reminders.size()) {
                        result = result + ("\n");
                    }
                }
            }
        }

        return result;
    }

    /**
     * Rebuilds the adapter and the column headers after a detail load. isExpand hides the unit and
     * number columns, shows the arrow spacer and uses the item-class header text; when not
     * expanded, the name header mentions the apply number only if any item had one.
     */
    private void refreshListState(boolean isHaveApplyNo, boolean isExpand) {
        // A new adapter is needed because the expand flag and !paidFlag are constructor arguments;
        // paidFlag must already be set by the detail callback.
        costAdapter = new CostAdapter(this, costList, this, isExpand, this, !paidFlag);
        detailListView.setAdapter(costAdapter);
        arrowSpaceView.setVisibility(isExpand ? View.VISIBLE : View.GONE);
        subitemUnitTipText.setVisibility(isExpand ? View.GONE : View.VISIBLE);
        subitemNumTipText.setVisibility(isExpand ? View.GONE : View.VISIBLE);

        String subNameTip;
        if (isExpand) {
            subNameTip = getString(R.string.info_exam_settlement_item_class);
        } else if (isHaveApplyNo) {
            subNameTip = getString(R.string.info_exam_settlement_apply_num_and_item_name);
        } else {
            subNameTip = getString(R.string.info_exam_settlement_item_name);
        }
        subitemNameTipText.setText(subNameTip);

        // The column header row is hidden when the list is empty, for example when the response
        // had no data or no costList.
        if (costList != null && costList.size() > 0) {
            listItemHeadLayout.setVisibility(View.VISIBLE);
        } else {
            listItemHeadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Single result handler for all five requests. For the order's own APIs, code "0" means
     * success, "501" calls BaseActivity.getCaptcha, and other codes show the server's messageOut
     * when non-empty. A null parsed response does nothing except dismiss the loading dialog at the
     * end.
     */
    private final PhsRequestTask.ResultCallback queryCallback = new PhsRequestTask.ResultCallback() {
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onResult(String response, int requestTag) {
            JSONObject retMsg = JsonUtils.parseJsonObject(response);
            // Both flags are rebuilt from scratch on each detail response and handed to
            // refreshListState.
            boolean isExpand = false;// 标记列表是否展开了,默认不展开
            boolean isHaveApplyNo = false;
            if (requestTag == REQUEST_DETAIL) {// 获取单号详情
                if (retMsg != null) {
                    String code = JsonUtils.getStringOrNull(retMsg, "code");
                    // The success check compares the code as a string here; the pay-apply branch
                    // reads it as an int instead.
                    if ("0".equals(code)) {
                        JSONObject json_data = JsonUtils.getJsonObject(retMsg, "data");
                        // Cleared before parsing so a reload replaces the items instead of
                        // appending; with no data object the list stays empty.
                        costList.clear();
                        if (json_data != null) {

                            String reminder = JsonUtils.getStringOrNull(json_data, "reminder");// 缴费提醒
                            totalCost = JsonUtils.getDoubleOrZero(json_data, "totalCost");
                            String patName = JsonUtils.getStringOrNull(json_data, "patName");// 患者姓名
                            idCard = JsonUtils.getStringOrNull(json_data, "idCard");// 患者身份证号
                            visitCardBean.setCardType(JsonUtils.getStringOrNull(json_data, "cardType"));
                            visitCardBean.setCardTypeName(JsonUtils.getStringOrNull(json_data, "cardTypeName"));
                            visitCardBean.setCardNum(JsonUtils.getStringOrNull(json_data, "cardNumber"));
                            payState = JsonUtils.getStringOrNull(json_data, "payState");// 支付状态
                            createTime = JsonUtils.getStringOrNull(json_data, "createTime");// 下单时间
                            // hosId is replaced only by a non-empty value from the response. The
                            // later per-hospital lookups in this callback and the follow-up
                            // disclaimer query then use the new value.
                            if (StringUtils.isNotEmpty(JsonUtils.getStringOrNull(json_data, "hosId"))) {
                                hosId = JsonUtils.getStringOrNull(json_data, "hosId");//医院id
                            }
                            String hospitalName = JsonUtils.getStringOrNull(json_data, "hosName");// 院区名称
                            String age = JsonUtils.getStringOrNull(json_data, "age");// 年龄
                            String invoiceNum = JsonUtils.getStringOrNull(json_data, "invoiceNum");// 发票号
                            String settlementNum = JsonUtils.getStringOrNull(json_data, "transactNo");// 结算号
                            String deptNumber = JsonUtils.getStringOrNull(json_data, "clinicNum");
                            String receiptNum = JsonUtils.getStringOrNull(json_data, "billNumber");// 收据号
                            String ksMcrn = JsonUtils.getStringOrNull(json_data, "qrCode");
                            qrValue = JsonUtils.getStringOrNull(json_data, "qrValue");//二维码

                            // The three fee fields default to 0 when their keys are missing.
                            extend = JsonUtils.getJsonArray(json_data, "extend");
                            personalPayFee = JsonUtils.getDoubleOrZero(json_data, "personalPayFee");
                            personalAccountPayFee = JsonUtils.getDoubleOrZero(json_data, "personalAccountPayFee");
                            medicarePlanPayFee = JsonUtils.getDoubleOrZero(json_data, "medicarePlanPayFee");

                            // 顶部二维码，隐藏提醒;
                            if (AppConfig.isQrOnlyMode()) {
                                // QR-only mode always hides the reminder row by blanking the text.
                                reminder = "";
                            }

                            // An empty reminder hides the pick-up address row; otherwise the text
                            // is shown as received, except in the legacy flow.
                            if (TextUtils.isEmpty(reminder)) {
                                addressLayout.setVisibility(View.GONE);
                            } else {
                                addressLayout.setVisibility(View.VISIBLE);
                                // In the legacy flow the reminder is a JSON list reformatted by
                                // formatReminders, and the number column header gets different
                                // text.
                                if (AppConfig.isLegacyFlow()) {
                                    reminder = formatReminders(reminder);
                                    subitemNumTipText.setText("医嘱");
                                }
                                addressText.setText(reminder);
                            }

                            // The item name comes from the saved cost type name, not from the
                            // response.
                            itemNameText.setText(costTypeName);
                            itemCostText.setText(StringUtils.formatMoney(totalCost));
                            // Starts at the full total; onPartPayChanged replaces it with the sum
                            // of checked items.
                            partPayMoneyText.setText(StringUtils.formatMoney(totalCost));//分项支付总钱数

                            // Rows hide themselves through setTextOrHide when empty, but the id
                            // card text is set directly and its row stays visible even when empty.
                            setTextOrHide(patName, patNameText, patNameLayout);
                            idCardText.setText(idCard);


                            // Age is shown only when the per-hospital setting equals the SHOW
                            // code, and an empty hospital name falls back to the saved hosName.
                            String showAgeFlag = AppSettings.getUserString("IF_SHOW_CLINIC_AGE", hosId, "");
                            if (StringUtils.isEmpty(hospitalName)) {
                                hospitalName = hosName;
                            }
                            // 显示患者年龄
                            if (showAgeFlag != null && showAgeFlag.equals(CloudConstants.ItemVisibility.SHOW.getCode())) {
                                setTextOrHide(age, ageText, ageLayout);
                            } else {
                                ageLayout.setVisibility(View.GONE);
                            }
                            setTextOrHide(hospitalName, hospitalNameText, hospitalNameLayout);


                            // Example: number "123" with type name "X" shows "123(X)"; without a
                            // type name only "123" is shown, and an empty number hides the row.
                            if (StringUtils.isEmpty(visitCardBean.getCardNum())) {
                                cardNumLayout.setVisibility(View.GONE);
                            } else {
                                cardNumLayout.setVisibility(View.VISIBLE);
                                if (StringUtils.isEmpty(visitCardBean.getCardTypeName())) {
                                    cardNumText.setText(visitCardBean.getCardNum());
                                } else {
                                    cardNumText.setText(visitCardBean.getCardNum() + "(" + visitCardBean.getCardTypeName() + ")");
                                }
                            }
                            setTextOrHide(invoiceNum, invoiceNumText, invoiceNumLayout);
                            // In the legacy flow the transaction-number row shows qrValue;
                            // otherwise it shows transactNo from the response.
                            if (AppConfig.isLegacyFlow()) {
                                setTextOrHide(qrValue, transactNumText, transactNumLayout);
                            } else {
                                setTextOrHide(settlementNum, transactNumText, transactNumLayout);
                            }
                            // The value is bold in QR-only and self-pay modes and normal
                            // otherwise.
                            transactNumText.setTypeface(Typeface.defaultFromStyle(AppConfig.isQrOnlyMode() || AppConfig.isSelfPayMode() ?
                                    Typeface.BOLD : Typeface.NORMAL));
                            setTextOrHide(receiptNum, billNumText, billNumLayout);

                            // 更新二维码
                            updateQrCode();

                            // The fee rows are hidden only when all three fees are exactly 0. If
                            // any one is non-zero, all three rows are shown, zeros included.
                            if (medicarePlanPayFee == 0 && personalAccountPayFee == 0 && personalPayFee == 0) {
                                medicarePlanPayLayout.setVisibility(View.GONE);
                                personAccountPayLayout.setVisibility(View.GONE);
                                personalPayLayout.setVisibility(View.GONE);
                            } else {
                                medicarePlanPayFeeText.setText(StringUtils.formatMoney(medicarePlanPayFee));
                                medicarePlanPayLayout.setVisibility(View.VISIBLE);
                                personAccountPayFeeText.setText(StringUtils.formatMoney(personalAccountPayFee));
                                personAccountPayLayout.setVisibility(View.VISIBLE);
                                personalPayLayout.setVisibility(View.VISIBLE);
                                personalPayFeeText.setText(StringUtils.formatMoney(personalPayFee));
                            }

                            // && binds tighter than ||, so the order counts as paid when payState
                            // equals the YES code, or when the legacy flow reports "10".
                            if (StringUtils.isNotEmpty(payState) && payState.equals(CloudConstants.PaymentStatus.YES.getCode())
                                    || (AppConfig.isLegacyFlow() && "10".equals(payState))) {// 已支付
                                // refreshListState, called after this chain, reads paidFlag to
                                // build the adapter, so this assignment must come first.
                                paidFlag = true;
                                //设置左边距为0
                                partPayTotalLayout.setVisibility(View.GONE);
                                // Paid orders hide the part-pay total and move the name column
                                // header back to no extra margin.
                                setLeftMargin(0);
                                payStateText.setText(CloudConstants.PaymentStatus.YES.getLabel());
                                payStateText.setTextColor(getResources().getColor(R.color.gray_settlement_tv_value));

                                // A paid order shows neither button, and cancelPayAllowed is
                                // cleared so the pay branch could not skip the upload.
                                payButton.setVisibility(View.GONE);//已缴费的情况下不显示缴费按钮
                                cancelPayButton.setVisibility(View.GONE);//已缴费的情况下不显示取消按钮
                                cancelPayAllowed = false;
                                boolean isSelf = TextUtils.isEmpty(medicareMode) ? false : medicareMode.equals("1");

                            } else if (StringUtils.isNotEmpty(payState) && payState.equals(CloudConstants.PaymentStatus.NOT.getCode())) {//未支付
                                payStateText.setText(CloudConstants.PaymentStatus.NOT.getLabel());
                                payStateText.setTextColor(getResources().getColor(R.color.red_tv_pay_state));

                                payButton.setVisibility(View.VISIBLE);
                                cancelPayButton.setVisibility(View.GONE);//未缴费的情况下不显示取消按钮
                                cancelPayAllowed = false;
                            } else if (StringUtils.isNotEmpty(payState) && payState.equals(CloudConstants.PaymentStatus.SAVED_UN_PAY.getCode())) {// 已预存
                                payStateText.setText(CloudConstants.PaymentStatus.NOT.getLabel());
                                payStateText.setTextColor(getResources().getColor(R.color.red_tv_pay_state));

                                payButton.setVisibility(View.VISIBLE);// 已预存的情况下显示实际支付按钮
                                // 预存情况下是否需要显示取消按钮
                                String clinicCancelFlag = AppSettings.getUserString("IF_SHOW_CLINIC_CANCEL", hosId, "");
                                if (StringUtils.isNotEmpty(clinicCancelFlag) && clinicCancelFlag.equals(CloudConstants.ShowState.SHOW.getCode())) {
                                    cancelPayButton.setVisibility(View.VISIBLE);// 显示取消缴费
                                } else {
                                    cancelPayButton.setVisibility(View.GONE);// 不显示取消缴费
                                }
                                // Marks the order as already uploaded so the pay button goes
                                // straight to goToPay.
                                cancelPayAllowed = true;
                            } else if (StringUtils.isNotEmpty(payState) && payState.equals(CloudConstants.PaymentStatus.FAIL.getCode())) {
                                payStateText.setText(CloudConstants.PaymentStatus.FAIL.getLabel());
                                payStateText.setTextColor(getResources().getColor(R.color.gray_settlement_tv_value));

                                payButton.setVisibility(View.GONE);// 支付失败的情况下不显示支付按钮
                                cancelPayButton.setVisibility(View.GONE);// 支付失败的情况下不显示取消按钮
                                cancelPayAllowed = false;

                                showMessageDialogAndFinish("提示", "支付失败，请重新支付", "确认");
                            } else if (StringUtils.isNotEmpty(payState) && payState.equals(CloudConstants.PaymentStatus.EXPIRE_UN_PAY.getCode()) && !AppConfig.isLegacyFlow()) {
                                payStateText.setText(CloudConstants.PaymentStatus.EXPIRE_UN_PAY.getLabel());
                                payStateText.setTextColor(getResources().getColor(R.color.gray_settlement_tv_value));

                                payButton.setVisibility(View.GONE);// 已过期的情况下不显示支付按钮
                                cancelPayButton.setVisibility(View.GONE);// 已过期的情况下不显示取消按钮
                                cancelPayAllowed = false;
                            }

                            // 显示下单时间
                            if (StringUtils.isNotEmpty(createTime)) {
                                // The creation time is converted from the slash to the dash date
                                // format. If the conversion throws or returns empty, the raw
                                // string is shown instead.
                                String createTimeFormated = createTime;
                                try {
                                    createTimeFormated = DateUtil.reformatDate(createTime, DateUtil.SLASH_DATE_TIME_FORMAT, DateUtil.DASH_DATE_MINUTE_FORMAT);
                                } catch (Exception ignored) {

                                }
                                createTimeFormated = TextUtils.isEmpty(createTimeFormated) ? createTime : createTimeFormated;
                                // No container is passed, so only the text changes and the row's
                                // visibility stays as in the layout.
                                setTextOrHide(createTimeFormated, createTimeText, null);
                            }

                            // Builds one CostBean per non-null entry of costList; entries that are
                            // not objects are skipped.
                            JSONArray json_costList = JsonUtils.getJsonArray(json_data, "costList");
                            if (json_costList != null && json_costList.length() > 0) {
                                for (int i = 0; i < json_costList.length(); i++) {
                                    JSONObject itemObject = JsonUtils.getJsonObjectAt(json_costList, i);

                                    if (itemObject != null) {
                                        CostBean itemCost = new CostBean();
                                        itemCost.setSubCostTypeCode(JsonUtils.getStringOrNull(itemObject, "subCostTypeCode"));
                                        itemCost.setSubCostTypeName(JsonUtils.getStringOrNull(itemObject, "subCostTypeName"));
                                        itemCost.setSubCost(JsonUtils.getDoubleOrZero(itemObject, "subCost"));// 收费项总价
                                        itemCost.setAmount(JsonUtils.getStringOrNull(itemObject, "amount"));// 收费项数量
                                        itemCost.setItemSpec(JsonUtils.getStringOrNull(itemObject, "itemSpec"));// 收费项规格
                                        itemCost.setUnits(JsonUtils.getStringOrNull(itemObject, "units"));// 收费项单位
                                        itemCost.setSubId(JsonUtils.getStringOrNull(itemObject, "subId"));
                                        String applyNum = JsonUtils.getStringOrNull(itemObject, "applyNo");
                                        // isHaveApplyNo turns true at the first item with a
                                        // non-empty applyNo and stays true. Example: applyNo
                                        // values "", "A1", "" give false, true, true.
                                        if (!isHaveApplyNo && TextUtils.isEmpty(applyNum)) {
                                            isHaveApplyNo = false;
                                        } else {
                                            isHaveApplyNo = true;
                                        }
                                        itemCost.setApplyNo(applyNum);

                                        // A nested costList makes the item clickable by storing
                                        // the whole item JSON, and marks the list as expanded;
                                        // items without one store "".
                                        JSONArray json_sub_list = JsonUtils.getJsonArray(itemObject, "costList");
                                        if (json_sub_list != null && json_sub_list.length() > 0) {
                                            itemCost.setListObject(itemObject.toString());
                                            isExpand = true;
                                        } else {
                                            itemCost.setListObject("");
                                        }
                                        costList.add(itemCost);
                                    }
                                }
                            }
                        }
                        // Runs even when the data object was missing, so the list and its headers
                        // always match the response.
                        refreshListState(isHaveApplyNo, isExpand);
                        // This sends the disclaimer query (tag REQUEST_DISCLAIMER). It must follow
                        // the detail load because it uses the hosId that the detail response may
                        // have replaced.
                        queryDisclaimer();
                    } else if ("501".equals(JsonUtils.getStringOrNull(retMsg, "code"))) {
                        // Code 501 calls BaseActivity.getCaptcha for the detail, disclaimer,
                        // upload and cancel answers alike.
                        BaseActivity.getCaptcha();
                    } else {// 失败
                        String message = JsonUtils.getStringOrNull(retMsg, "messageOut");
                        if (message != null && !message.equals("")) {
                            alertMyDialog(message);
                        }
                    }
                }
            } else if (requestTag == REQUEST_DISCLAIMER) {// 获取免责申明
                // Disclaimer content is rendered as HTML. A missing data object or empty content
                // falls back to the default tip string; error codes follow the same pattern as the
                // detail branch.
                if (retMsg != null) {
                    String errorCode = JsonUtils.getStringOrNull(retMsg, "code");
                    if ("0".equals(errorCode)) {// 成功
                        JSONObject data = JsonUtils.getJsonObject(retMsg, "data");
                        if (data != null) {
                            String disclaimerContent = JsonUtils.getStringOrNull(data, "content");
                            if (StringUtils.isNotEmpty(disclaimerContent)) {
                                disclaimerText.setText(Html.fromHtml(disclaimerContent));
                            } else {// 如果免责申明内容为空，则反馈提示文本
                                disclaimerText.setText(getString(R.string.exam_settlement_disclaimer_tip));
                            }
                        } else {// 如果免责申明内容为空，则反馈提示文本
                            disclaimerText.setText(getString(R.string.exam_settlement_disclaimer_tip));
                        }
                    } else if ("501".equals(JsonUtils.getStringOrNull(retMsg, "code"))) {
                        BaseActivity.getCaptcha();
                    } else {// 失败
                        String message = JsonUtils.getStringOrNull(retMsg, "messageOut");
                        if (message != null && !message.equals("")) {
                            alertMyDialog(message);
                        }
                    }
                }
            } else if (requestTag == REQUEST_PAY_STATE) {// 上传收费信息
                // On code 0 each fee is overwritten only if its key is present and not null, so
                // absent fees keep the detail values. goToPay then runs only when a data object
                // came back.
                if (retMsg != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(retMsg, "code"))) {//成功
                        JSONObject payStateObj = JsonUtils.getJsonObject(retMsg, "data");
                        if (payStateObj != null) {
                            if (!payStateObj.isNull("personalPayFee")) {// 个人现金支出
                                personalPayFee = JsonUtils.getDoubleOrZero(payStateObj, "personalPayFee");
                            }
                            if (!payStateObj.isNull("personalAccountPayFee")) {// 个人账户支出
                                personalAccountPayFee = JsonUtils.getDoubleOrZero(payStateObj, "personalAccountPayFee");
                            }
                            if (!payStateObj.isNull("medicarePlanPayFee")) {// 医保支出
                                medicarePlanPayFee = JsonUtils.getDoubleOrZero(payStateObj, "medicarePlanPayFee");
                            }
                            goToPay();
                        }
                    } else if ("10002".equals(JsonUtils.getStringOrNull(retMsg, "code"))
                            || "10001".equals(JsonUtils.getStringOrNull(retMsg, "code"))) {// 待支付或订单冲突
                        // Code 10001 or 10002 keeps the code and, when data carries an orderId,
                        // offers a dialog whose "去撤销" button opens IncompleteOrderActivity with
                        // request code 73. The server's messageOut is used as the tip when
                        // present, otherwise a fixed text.
                        resultCode = JsonUtils.getStringOrNull(retMsg, "code");
                        JSONObject orderObj = JsonUtils.getJsonObject(retMsg, "data");
                        if (orderObj != null && !orderObj.isNull("orderId")) {
                            dealOrderId = JsonUtils.getStringOrNull(orderObj, "orderId");
                            String orderMessage = JsonUtils.getStringOrNull(orderObj, "messageOut");
                            String tip = StringUtils.isEmpty(orderMessage)
                                    ? "你有一笔订单处于结算中状态，由于院内系统限制，请撤销后再做操作！"
                                    : orderMessage;
                            DialogUtil.showTwoButtonDialog(ExamSettlementDetailNewActivity.this, "提示 ", tip, "取消",
                                    "去撤销", null, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    IncompleteOrderActivity.launch(ExamSettlementDetailNewActivity.this, dealOrderId,
                                            resultCode, hosId, 73);
                                }
                            });
                        }
                    } else if ("501".equals(JsonUtils.getStringOrNull(retMsg, "code"))) {
                        BaseActivity.getCaptcha();
                    } else {// 失败
                        String message = JsonUtils.getStringOrNull(retMsg, "messageOut");
                        if (message != null && !message.equals("")) {
                            showMessageDialog("提示", message, "确定");
                        }
                    }
                }
            } else if (requestTag == REQUEST_CANCEL) {// 撤销请求
                if (retMsg != null) {
                    //弹出提示，跳返回结果
                    String showResultText = JsonUtils.getStringOrNull(retMsg, "messageOut");
                    // On success the revoke confirmation is shown with messageOut, and dismissing
                    // it finishes with RESULT_CANCELED so the calling screen sees the order as not
                    // paid.
                    if ("0".equals(JsonUtils.getStringOrNull(retMsg, "code"))) {//成功
                        ConfirmDialog confirmDialog = new ConfirmDialog(ExamSettlementDetailNewActivity.this);
                        confirmDialog.setDismissListener(new ConfirmDialog.DismissListener() {
                            @Override
                            public void onDismiss() {
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        });
                        confirmDialog.show(3, showResultText);
                    } else if ("501".equals(JsonUtils.getStringOrNull(retMsg, "code"))) {
                        BaseActivity.getCaptcha();
                    } else {// 失败
                        if (showResultText != null && !showResultText.equals("")) {
                            showMessageDialog("提示", showResultText, "确定");
                        }
                    }
                }
            } else if (requestTag == REQUEST_PAY_APPLY) {// 支付申请返回
                // The pay-apply code is read as an int. On 0 the trade number is taken from data
                // before launching; 50011 launches with whatever tradeNo is already held, and
                // launchExternalPay reports an error if that is empty.
                int code = JsonUtils.getIntOrZero(retMsg, "code");
                if (code == 0) {
                    JSONObject data = JsonUtils.getJsonObject(retMsg, "data");
                    if (data != null) {
                        tradeNo = JsonUtils.getStringOrNull(data, "trade_no");
                        // 调起支付
                        launchExternalPay();
                    }
                } else if (code == 50011) {//有未完成的订单，可以直接支付
                    launchExternalPay();
                } else {
                    // This API's failure text is read from "message", not from the messageOut key
                    // the order APIs use.
                    String message = JsonUtils.getStringOrNull(retMsg, "message");
                    AppLogger.showMessage(ExamSettlementDetailNewActivity.this, message);
                }
            }
            // Reached after every branch, including a null response, so the loading dialog does
            // not stay open.
            loadingHelper.dismiss();
        }
    };

    // 取消加载时同时取消请求
    private final LoadingDialog.OnCancelListener progressCallback = new LoadingDialog.OnCancelListener() {
        @Override
        public void onCancel() {
            // Cancels the request in flight on the shared httpClient when the user cancels the
            // loading dialog, so queryCallback is not expected to run for it.
            httpClient.cancel();
            loadingHelper.dismiss();
        }
    };

    /**
     * Shows the order's code at the top of the list only when payState equals the YES code and
     * qrValue is non-empty; the legacy paid state "10" does not qualify. It is called from the
     * detail callback after both fields are updated.
     */
    private void updateQrCode() {
        // 二维码显示处理
        if (TextUtils.isEmpty(payState) || !payState.equals(CloudConstants.PaymentStatus.YES.getCode()) || TextUtils.isEmpty(qrValue)) {
            qrCodeLayout.setVisibility(View.GONE);
            qrCodeImageView.setVisibility(View.GONE);
        } else {
            qrCodeLayout.setVisibility(View.VISIBLE);
            // The title-bar code icon stays hidden in both cases; only the header block is used.
            qrCodeImageView.setVisibility(View.GONE);
            //获取提示语,如果没有则显示原文
            String qrCodeTip = AppSettings.getUserString("CLINIC_QR_NOTICE", hosId, "");
            // The per-hospital CLINIC_QR_NOTICE text is used when set, otherwise the default tip
            // string.
            String defaultTip = getString(R.string.info_exam_settlement_qr_code_display_tip);
            qrCodeTipText.setText(TextUtils.isEmpty(qrCodeTip) ? defaultTip : qrCodeTip);

            // 统一收费是否在一、二维码间切换
            if (!TextUtils.isEmpty(allClinicBarcodeType) && allClinicBarcodeType.equals("1")) {
                // Sizes derive from the stored display width, 480 when unset. Example with 480:
                // the QR image is 240 by 240 and the barcode below is 320 by 96.
                final int size = AppSettings.getInt("displayWidth", 480) / 2;
                Bitmap bitmap = BarcodeUtil.createTextBarcodeBitmap(this, qrValue, size, true);
                qrCodeImage.setImageBitmap(bitmap);
                qrCodeExpandText.setText("点击全屏查看二维码");
            } else {
                final int w = AppSettings.getInt("displayWidth", 480) * 2 / 3;
                final int h = AppSettings.getInt("displayWidth", 480) / 5;
                Bitmap bitmap = BarcodeUtil.createBarcodeBitmap(this, qrValue, w, h, true);
                qrCodeImage.setImageBitmap(bitmap);
                qrCodeExpandText.setText("点击全屏查看条形码");
            }

            // The listener is set again on every detail load and opens the full-screen page with
            // the same sizes as the inline image, plus 1.5f for the QR and 2f for the barcode.
            qrCodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击二维码显示大二维码页;
                    if (!TextUtils.isEmpty(allClinicBarcodeType) && allClinicBarcodeType.equals("1")) {
                        final int size = AppSettings.getInt("displayWidth", 480) / 2;
                        ExamSettlementCodeImageDisplayActivity.launch(ExamSettlementDetailNewActivity.this, qrValue,
                                allClinicBarcodeType, size, size, 1.5f);
                    } else {
                        final int size = AppSettings.getInt("displayWidth", 480);
                        final int w = size * 2 / 3;
                        final int h = size / 5;
                        ExamSettlementCodeImageDisplayActivity.launch(ExamSettlementDetailNewActivity.this, qrValue,
                                allClinicBarcodeType, w, h, 2f);
                    }
                }
            });
        }
    }

    /**
     * Chooses the pay page after the charge info is settled. Both pages use request code 57, whose
     * result onActivityResult turns into finishing or reloading the detail.
     */
    private void goToPay() {
        // 医保卡支付时跳转医保支付页，否则跳转网页支付
        boolean isShaoYang = !TextUtils.isEmpty(tradeType) && !tradeType.equals("1") &&
                !TextUtils.isEmpty(visitCardBean.getCardType()) && visitCardBean.getCardType().equals(CloudConstants.CardIdType.MEDICARE_CARD.getCode())
                && !TextUtils.isEmpty(medicareMode) && !medicareMode.equals("1");
        boolean hasMedicareCard = !TextUtils.isEmpty(visitCardBean.getCardType()) && visitCardBean.getCardType().equals(CloudConstants.CardIdType.MEDICARE_CARD.getCode());
        // The medicare pay page opens when the isShaoYang conditions hold, or when the card is a
        // medicare card and medicare cards are enabled. Example: tradeType "2", medicare card and
        // medicareMode "2" qualify for isShaoYang, while medicareMode "1" falls through to the web
        // page unless medicare cards are enabled. All amounts are passed as formatted strings.
        if (isShaoYang || (hasMedicareCard && AppConfig.isMedicareCardEnabled())) {
            Intent payIntent = new Intent(this, HmylPayActivity.class);
            payIntent.putExtra("orderId", "" + platOrderId);
            payIntent.putExtra("total_fee", StringUtils.formatMoney(totalCost));
            payIntent.putExtra("personalPayFee", StringUtils.formatMoney(personalPayFee));
            payIntent.putExtra("PERSONAL_ACCOUNT_PAY_FEE", StringUtils.formatMoney(personalAccountPayFee));
            payIntent.putExtra("medicarePlanPayFee", StringUtils.formatMoney(medicarePlanPayFee));
            payIntent.putExtra("registerType", "");
            payIntent.putExtra("payWebType", CloudConstants.RegistrationService.EXAM_SETTLEMENT.getCode());
            payIntent.putExtra("hosId", hosId);
            startActivityForResult(payIntent, 57);
            return;
        }
        ToPayWebActivity.launchWithPayType(this, platOrderId + "", hosId, CloudConstants.RegistrationService.EXAM_SETTLEMENT.getCode(),
                AppSettings.getUserString("HRREN_PAYFOR_URL", hosId, ""), 57);
    }

    //分项支付
    private void payChosenItems() {
        // An empty list returns silently, without the "请选择付费项" toast.
        if (costList == null || costList.size() == 0) {
            return;
        }

        // The id list starts with the order id and appends each checked item's subId, with the
        // trailing comma removed below. Example: order 88 with items "a" and "c" checked gives
        // "88,a,c".
        String payIds = platOrderId + ",";
        boolean chosen = false;
        boolean partPay = false;
        int size = costList.size();
        for (int i = 0; i < size; i++) {
            CostBean costBean = costList.get(i);
            // partPay records that at least one item is left unchecked, meaning only part of the
            // order is being paid.
            if (costBean.isCheckPartPay()) {
                payIds += costBean.getSubId() + ",";
                chosen = true;
            } else {
                partPay = true;
            }
        }
        // With nothing checked, a toast asks for a selection and nothing is sent.
        if (!chosen) {
            Toast.makeText(ExamSettlementDetailNewActivity.this, "请选择付费项", Toast.LENGTH_SHORT).show();
            return;
        }
        final String ids = payIds.substring(0, payIds.length() - 1);
        // The warning dialog appears only when some items are unchecked and the part-pay warning
        // is enabled. Its "否" button does nothing and "是" pays.
        if (partPay && AppConfig.isPartPayWarningEnabled()) {
            //弹出提示框
            String message = "选择分项支付将影响处方的完整性， 导致的医疗风险由本人承担， 是否确定选择分项支付？";
            String negativeLabel = "否";
            String positiveLabel = "是";
            String title = "健康服务平台";
            DialogUtil.showTwoButtonDialog(this, title, message, negativeLabel, positiveLabel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    payWithWebUrl(ids);
                }
            });
        } else {
            payWithWebUrl(ids);
        }
    }

    /**
     * Opens the web pay page with the comma-separated id list in place of the order id, using the
     * hospital's HRREN_PAYFOR_URL and request code 57.
     */
    private void payWithWebUrl(String payIds) {
        ToPayWebActivity.launchWithPayType(this, payIds + "", hosId, CloudConstants.RegistrationService.EXAM_SETTLEMENT.getCode(),
                AppSettings.getUserString("HRREN_PAYFOR_URL", hosId, ""), 57);
    }

    /**
     * Shows a non-cancelable message dialog whose button listener does nothing itself; a null
     * message shows nothing.
     */
    private void showMessageDialog(String title, String msg, String button) {
        if (msg != null) {
            new AlertDialogBuilder(this).withDefaults().setTitle(title)
                    .setMessage(msg).setPositiveButton(button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setCancelable(false).show();
        }
    }

    /**
     * Same dialog, but its button sets RESULT_CANCELED and finishes the screen.
     */
    private void showMessageDialogAndFinish(String title, String msg, String button) {
        if (msg != null) {
            new AlertDialogBuilder(this).withDefaults().setTitle(title)
                    .setMessage(msg).setPositiveButton(button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }).setCancelable(false).show();
        }
    }

    /**
     * Non-empty values are shown and their row made visible. Empty or null values clear the text
     * and hide the row, and a null container changes only the text.
     */
    private void setTextOrHide(String attrValue, TextView target, LinearLayout container) {
        if (StringUtils.isNotEmpty(attrValue)) {
            target.setText(attrValue);
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        } else {
            target.setText("");
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Request 57 comes from the pay pages: OK finishes with OK, CANCELED reloads the detail, and
     * 10 finishes with CANCELED; other result codes do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 57) {// 跳转支付界面
            if (resultCode == RESULT_OK) {// 支付成功
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == RESULT_CANCELED) {// 放弃支付
                requestDetail();
            } else if (resultCode == 10) {//网页支付界面 点击返回
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (requestCode == 50) {// 选择就诊卡后返回
            // A chosen card replaces visitCardBean completely and is uploaded straight away
            // through requestPay.
            if (resultCode == RESULT_OK) {
                visitCardBean = (VisitCardBean) data.getParcelableExtra("visitCardBean");
                requestPay();
            }
        } else if (requestCode == 73 && resultCode == RESULT_OK) {// 处理订单后返回
            // this.resultCode is the stored server code, not the resultCode parameter. A 10002
            // pending order finishes the screen; otherwise the detail is reloaded.
            if (!TextUtils.isEmpty(this.resultCode) && this.resultCode.equals("10002")) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                requestDetail();
            }
        }
    }

    /**
     * Called by CostAdapter when an item's code is tapped; it opens the per-item code dialog.
     */
    @Override
    public void onItemBarcodeClick(CostBean costBean) {
        showBarcodeDialog(costBean);
    }

    /**
     * 显示条形码，传值
     */
    private void showBarcodeDialog(CostBean costBean) {
        // A new non-cancelable dialog is built on each call and closes only through its close
        // button.
        barcodeDialog = new Dialog(this, R.style.dialog_translate);

        LayoutInflater inflater = (LayoutInflater) barcodeDialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_exam_settlement_item_barcode, null);
        ImageButton ibtnItemBarcodeClose = (ImageButton) view.findViewById(R.id.ibtn_item_barcode_close);
        TextView tvItemBarcodeInfo = (TextView) view.findViewById(R.id.tv_item_barcode_info);
        ImageView ivItemBarcode = (ImageView) view.findViewById(R.id.iv_item_barcode);

        String barCodeNumber = costBean.getApplyNo();
        // The info text is the apply-number tag plus the applyNo, then the item's sub-cost type
        // name on the next line.
        String info = getString(R.string.info_exam_settlement_apply_num_tag) + barCodeNumber + "\n" + costBean.getSubCostTypeName();
        tvItemBarcodeInfo.setText(info);
        // clinicBarcodeType "1" draws a 150 dp QR image with no padding on a transparent
        // background and 13 dp text padding. Otherwise a 200 by 70 dp barcode is drawn with 10 px
        // padding on white, and the text moves down 63 dp.
        if (!TextUtils.isEmpty(clinicBarcodeType) && clinicBarcodeType.equals("1")) {
            try {
                Bitmap bitmap = QrCodeEncoder.encode(costBean.getApplyNo(),
                        DensityUtils.dpToPx(barcodeDialog.getContext(), 150f));
                ivItemBarcode.setImageBitmap(bitmap);
                ivItemBarcode.setPadding(0, 0, 0, 0);
                ivItemBarcode.setBackgroundColor(Color.TRANSPARENT);
                tvItemBarcodeInfo.setPadding(0, DensityUtils.dpToPx(barcodeDialog.getContext(), 13f), 0, 0);
            } catch (WriterException e) {
                // If encoding fails, the stack trace is printed and the dialog opens without an
                // image.
                e.printStackTrace();
            }
        } else {
            Bitmap bitmap = BarcodeUtil.createBarcodeBitmap(this, costBean.getApplyNo(),
                    DensityUtils.dpToPx(barcodeDialog.getContext(), 200f),
                    DensityUtils.dpToPx(barcodeDialog.getContext(), 70f), false);
            ivItemBarcode.setImageBitmap(bitmap);
            ivItemBarcode.setPadding(10, 10, 10, 10);
            ivItemBarcode.setBackgroundColor(Color.WHITE);
            tvItemBarcodeInfo.setPadding(0, DensityUtils.dpToPx(barcodeDialog.getContext(), 63f), 0, 0);
        }
        ibtnItemBarcodeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                barcodeDialog.dismiss();
            }
        });
        barcodeDialog.setContentView(view);
        barcodeDialog.setCancelable(false);
        barcodeDialog.show();
    }

    /**
     * Starts the external pay SDK with the PaymentManager channel id, the trade number, this
     * package and this activity's local class name. Its answer reaches onResume through
     * onNewIntent, and an empty tradeNo shows a message instead of starting it.
     */
    private void launchExternalPay() {
        if (TextUtils.isEmpty(tradeNo)) {
            AppLogger.showMessage(this, "该单交易异常，请到其他途径进行缴费");
        } else {
            String channelId = PaymentManager.getInstance().getChannelId();
            EfastPayLauncher.startSettleAccounts(this, channelId, tradeNo, getPackageName(), getLocalClassName());
        }
    }

    /**
     * setIntent lets the onResume that follows read the pay result extras from the new intent
     * instead of the one that started the screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }


    /**
     * The part-pay total row and its amount text come from the list footer built in initViews.
     */
    private View partPayTotalLayout;
    private TextView partPayMoneyText;
    /**
     * "0" means item-by-item payment. It is read from the per-hospital IF_CLINIC_PART_PAY setting,
     * "1" when unset.
     */
    private String partPayFlag;
    /**
     * Set by the detail callback for a paid order; refreshListState passes its negation to
     * CostAdapter.
     */
    private boolean paidFlag;

    //设置左侧边距大小
    private void setLeftMargin(int left) {
        // Changes the left margin of the item-name column header in place, converting dp to pixels
        // with LayoutUtils.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subitemNameTipText.getLayoutParams();
        layoutParams.leftMargin = LayoutUtils.toPixels(this, left);
    }

    /**
     * Called by CostAdapter when an item's part-pay check changes. It sums the subCost of checked
     * items into the footer total; example: checked items of 12.5 and 30 show 42.5, and none
     * checked shows 0.
     */
    @Override
    public void onPartPayChanged() {
        if (costList == null) {
            return;
        }

        double money = 0;
        for (CostBean costBean : costList) {
            if (costBean.isCheckPartPay()) {
                money = money + costBean.getSubCost();
            }
        }
        partPayMoneyText.setText(StringUtils.formatMoney(money));
    }
}
