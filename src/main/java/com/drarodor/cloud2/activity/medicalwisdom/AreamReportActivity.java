/*
 * Lets the user look up medical test reports by entering a hospital, date range, card or report
 * number, ID number and name, then opens the results screen when the server returns them. Field
 * visibility, prefilled values and required checks come from per-hospital settings keyed by
 * hospitalId, and they are rebuilt by showQueryFields each time the hospital changes. Requests go
 * through the inherited httpClient with a TYPE_* tag, and the single responseCallback routes each
 * reply by that tag. A submit can run a patient-ID lookup, then an optional confirmation, then the
 * report query, with each step started from the previous step's response. On the regional platform
 * a hospital list fetch can choose the first open hospital automatically, and that choice feeds
 * back into the same field-rebuild path.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.activity.hospital.DataParser;
import com.drarodor.cloud2.activity.personalcenter.RelativePersonActivity;
import com.drarodor.cloud2.codescan.MipcaActivityCapture;
import com.drarodor.cloud2.common.CardNumChecker;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title: 我的报告
 */
public class AreamReportActivity extends BaseActivity implements OnClickListener {

    // 查询报告
    private static final int TYPE_REPORT_QUERY = 2;
    // 获取医院列表
    private static final int TYPE_HOSPITAL_LIST = 3;
    // 查询就诊卡
    private static final int TYPE_VISIT_CARD = 4;

    // 查询PatientId
    private static final int TYPE_PATIENT_ID = 5;

    private static final int MODE_SINGLE = 1;
    private static final int MODE_DOUBLE = 2;
    /**
     * REQUEST_HOSPITAL and REQUEST_SCAN both equal 3 but never collide: the first is matched only
     * in onActivityResult, the second only in onRequestPermissionsResult.
     */
    private static final int REQUEST_HOSPITAL = 0X03;

    /**
     * Passed to requestPermissions in checkCameraAndScan; onRequestPermissionsResult starts the
     * scanner when this code comes back granted.
     */
    private static final int REQUEST_SCAN = 0X003;// 相机

    private LinearLayout inputLayout;

    private RelativeLayout hospitalLayout;// 所属医院
    private TextView hospitalText; // 所属医院
    private RelativeLayout startDateLayout;
    private RelativeLayout endDateLayout;// 结束日期
    private TextView startDateText; // 开始日期
    private TextView endDateText; // 结束日期
    private RelativeLayout usernameLayout;// 姓名
    private EditText usernameEdit;// 姓名
    private RelativeLayout idCardLayout;// 身份证或其他证件号
    private RelativeLayout cardNumLayout;// 卡号(住院号)
    private RelativeLayout reportNumLayout;// 报告单号
    private EditText idCardEdit;// 身份证或其他证件号
    private EditText cardNumEdit;// 卡号(住院号)
    private EditText reportNumEdit;// 报告单号
    private TextView cardNumTipText; // 卡号名称
    private ImageView scannerImage;// 扫码
    private Button lookButton;// 查看报告

    private ImageView relationImage;// 关联人入口
    private TextView usernameText; // 姓名（不可编辑时显示）

    // 医院列表分页参数
    private int page = 1;
    /**
     * Sent with page 1 in queryHospitals, so the whole hospital list normally arrives in one reply
     * for the open-hospital scan.
     */
    private int pageSize = 1000;
    // 已保存的身份证号和姓名
    private String savedIdCard;
    /**
     * Read once in readSavedInfo from the "name" setting; showQueryFields copies it into both the
     * editable and read-only name views.
     */
    private String savedName;

    /**
     * Key for every per-hospital AppSettings.getUserString lookup on this screen, and sent as
     * hosId in the patient and report requests; changed only through applySelectedHospital.
     */
    private String hospitalId;
    private String remark;
    // 查询提示语
    private TextView searchTipText;

    /**
     * Set by the visit-card response to the last card in the list whose defaultFlag is "1";
     * fillVisitCard reads it to prefill the card number.
     */
    private VisitCardBean visitCard; // 单个就诊卡(默认卡)信息

    /**
     * cardNum through patientName are captured from the inputs by submitQuery; queryReport reads
     * them, and the report response passes them on to the results screen.
     */
    private String cardNum;// 卡号（住院号）
    private String reportNum;// 报告单号
    private String idCardNum;// 身份证号
    /**
     * queryReport overwrites startDate and endDate with the slash-format version, so the results
     * screen receives that format, not the one shown in the text views.
     */
    private String startDate;// 开始时间
    private String endDate;// 结束时间
    private String patientName;// 用户姓名
    /**
     * Either the stored "patientId" setting or the value returned by the patient lookup; it is
     * sent with the report query and passed to the results screen.
     */
    private String patientId; // 患者编码

    // 可查询的天数，0为不限
    private int maxDays;
    /**
     * Set by onClick before showDatePicker opens, and read by the picker's title and its submit
     * handler to decide which date text to write.
     */
    private boolean selectingStartDate;// 是否在选择开始日期
    private Dialog datePickerDialog;// 日期选择器
    private DatePicker datePicker;

    /**
     * Chooses between querying visit cards and filling from the cached visitCard in initCardInput;
     * the shown code sets it only to true, in readSavedInfo and in the hospital-list response.
     */
    private boolean hospitalLoaded;// 为true时查询就诊卡，否则直接填充

    // 加载中
    private final LoadingDialog loadingDialog = new LoadingDialog();

    // 自定义标题栏
    @Override
    public void setTitle(String titleStr) {
        // titleView and rightButton are inherited fields bound here to this layout's title bar;
        // the button closes the screen instead of acting as a right-side action.
        titleView = (TextView) findViewById(R.id.tv_titlebar);
        rightButton = (Button) findViewById(R.id.iv_backtitle);
        titleView.setText(titleStr);
        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * The title comes from the "activityTitle" extra, with a default when it is missing; then
     * views are bound before the saved info fills them, because readSavedInfo writes into those
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aream_report);
        // 自定义标题栏
        String activititlebar = getIntent().getStringExtra("activityTitle");
        if (StringUtils.isNotEmpty(activititlebar)) {
            setTitle(activititlebar);
        } else {
            setTitle("我的报告");
        }

        initViews();
        readSavedInfo();
    }
    // 初始化控件
    private void initViews() {
        // 获取控件
        relationImage = (ImageView) findViewById(R.id.ralation_img);
        // Only binds views and listeners; the visibility of each query row is decided later in
        // showQueryFields.
        searchTipText = (TextView) findViewById(R.id.tv_report_search_tip);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input_data);// 输入专用
        hospitalLayout = (RelativeLayout) findViewById(R.id.rl_hospital);// 所属医院
        startDateLayout = (RelativeLayout) findViewById(R.id.rl_time_start);
        endDateLayout = (RelativeLayout) findViewById(R.id.rl_time_end);
        usernameLayout = (RelativeLayout) findViewById(R.id.rl_username);// 姓名
        idCardLayout = (RelativeLayout) findViewById(R.id.rl_idcard);// 身份证或其他证件号
        cardNumLayout = (RelativeLayout) findViewById(R.id.rl_card_num);// 卡号(住院号)
        reportNumLayout = (RelativeLayout) findViewById(R.id.rl_report_num);// 报告单号

        hospitalText = (TextView) findViewById(R.id.tv_hospital);// 所属医院
        startDateText = (TextView) findViewById(R.id.tv_time_start);
        endDateText = (TextView) findViewById(R.id.tv_time_end);
        usernameEdit = (EditText) findViewById(R.id.et_username);
        usernameText = (TextView) findViewById(R.id.username_text);
        idCardEdit = (EditText) findViewById(R.id.et_idcard);// 身份证或其他证件号
        cardNumTipText = (TextView) findViewById(R.id.tv_card_num_tip);
        cardNumEdit = (EditText) findViewById(R.id.et_card_num);// 卡号(住院号)
        reportNumEdit = (EditText) findViewById(R.id.et_report_num);// 报告单号
        scannerImage = (ImageView) findViewById(R.id.imgscanner);// 扫码
        lookButton = (Button) findViewById(R.id.btnlook);// 查看报告

        lookButton.setOnClickListener(this);
        scannerImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each flag is true when that row is hidden, so the XOR is true when exactly one
                // of the card-number and report-number rows is visible, and the scan target is
                // then unambiguous. When both rows are visible, one of the two edit fields must
                // have focus, otherwise a prompt asks the user to pick a field.
                boolean isCheckBarcode = reportNumLayout.getVisibility() == view.GONE ? true : false;
                boolean isCheckCardnum = cardNumLayout.getVisibility() == view.GONE ? true : false;

                if (isCheckBarcode ^ isCheckCardnum // 是否互斥（亦或）
                        || cardNumEdit.isFocused() || reportNumEdit.isFocused()) {
                    // 只有卡号或报告单号可见或者编辑卡号编辑框或报告单编辑框获取了焦点
                    checkCameraAndScan();
                } else {
                    DialogUtil.showInfoDialog(AreamReportActivity.this, "提示",
                            "请先选中" + cardNumTipText.getText().toString() + "或报告单号",
                            "确定");
                }
            }
        });

        // 是否允许选择关联人
        if ("0".equals(AppSettings.getString("IF_CHECK_RELATED_REPORT", "1"))) {
            // With IF_CHECK_RELATED_REPORT set to "0", tapping the name row opens the
            // related-person picker (request 70); the default "1" leaves the row without a click
            // listener.
            relationImage.setVisibility(View.VISIBLE);
            usernameLayout.setOnClickListener(this);
        } else {
            relationImage.setVisibility(View.GONE);
        }
    }
    // 读取已保存的姓名、身份证号和医院
    private void readSavedInfo() {
        // In the regional build, the hospital last chosen on this screen (the areaReport* keys) is
        // copied into the general hosId/hosName/hosAliasName keys, so this screen starts from its
        // own last hospital and not from one chosen elsewhere in the app; applySelectedHospital
        // writes the reverse direction.
        savedName = AppSettings.getString("name","");
        savedIdCard = AppSettings.getString("idcard","");
        if (AppConfig.isRegionalPlatform()) {
            AppSettings.setString("hosId", AppSettings.getString("areaReportHosId", ""));
            AppSettings.setString("hosName", AppSettings.getString("areaReportHosName", ""));
            AppSettings.setString("hosAliasName", AppSettings.getString("areaReportHosAliasName", ""));
        }
        hospitalId = AppSettings.getString("hosId", "");
        // This is set true before any hospital list is loaded, so the first initCardInput
        // pass queries visit cards rather than filling from cache.
        hospitalLoaded = true;
        showQueryFields();
    }
   // 按医院配置显示查询条件
    private void showQueryFields() {
        // 提示语
        String tip = AppSettings.getUserString("HOS_CARD_TITLE_TIPS", hospitalId, "");
        // Rebuilds the whole form from the current hospitalId's settings and then loads card data.
        // It runs at startup and again after each hospital change, so every branch both shows and
        // hides views and resets the values it owns.
        if (StringUtils.isNotEmpty(tip)) {
            searchTipText.setText(tip);
            searchTipText.setVisibility(View.VISIBLE);
        } else {
            searchTipText.setVisibility(View.GONE);
        }

        // 日期
        String showEndDate = AppSettings.getUserString("HOS_CARD_DATE_SHOW", hospitalId, "");
        // The end date defaults to today. With HOS_CARD_DAYS_NUM set to a positive value N, the
        // start date is end + (1 - N) days, giving an inclusive N-day window: for N = 7, the start
        // is today minus 6 days. A missing or non-positive value means no limit and a default
        // 30-day window (today minus 29).
        if (StringUtils.isNotEmpty(showEndDate) && showEndDate.equals(CloudConstants.ActiveFlag.YES.getCode())) {
            endDateLayout.setVisibility(View.VISIBLE);
            Date today = DateUtil.todayDate();
            endDateText.setText(DateUtil.formatWith(today, DateUtil.CHINESE_DATE_FORMAT));
            endDateLayout.setOnClickListener(this);
            String maxDaysStr = AppSettings.getUserString("HOS_CARD_DAYS_NUM", hospitalId, "");
            if (StringUtils.isNotEmpty(maxDaysStr)) {
                int temp = Integer.parseInt(maxDaysStr);
                if (temp > 0) {
                    maxDays = temp;
                } else {
                    maxDays = 0; // 不限
                }
            } else {
                maxDays = 0;  // 不限
            }
            if (maxDays > 0) {
                startDateLayout.setVisibility(View.VISIBLE);
                String from = DateUtil.addDaysToString(endDateText.getText().toString(), 1 - maxDays, DateUtil.CHINESE_DATE_FORMAT);
                startDateText.setText(from);
                startDateLayout.setOnClickListener(this);

            } else {
                startDateLayout.setVisibility(View.VISIBLE);
                String from = DateUtil.addDaysToString(endDateText.getText().toString(), -29, DateUtil.CHINESE_DATE_FORMAT);
                startDateText.setText(from);
                startDateLayout.setOnClickListener(this);

            }

        } else {
            // With the date rows hidden, both texts are cleared, and queryReport then sends empty
            // start and end dates.
            endDateLayout.setVisibility(View.GONE);
            startDateLayout.setVisibility(View.GONE);
            startDateText.setText("");
            endDateText.setText("");
        }
        // 卡号(住院号)
        String showCard = AppSettings.getUserString("HOS_CARD_CARD_SHOW", hospitalId, "");
        // The card-number and report-number flags are compared against different constant enums
        // (RefundFlag, SignedFlag), but submitQuery uses the same comparisons, so display and
        // validation stay in step.
        if (StringUtils.isNotEmpty(showCard) && showCard.equals(CloudConstants.RefundFlag.YES.getCode())) {

            cardNumLayout.setVisibility(View.VISIBLE);

        } else {
            cardNumLayout.setVisibility(View.GONE);
        }
        // 卡号名称
        String cardName = AppSettings.getUserString("REPORT_CARD_NAME", hospitalId, "");
        if (StringUtils.isNotEmpty(cardName)) {
            cardNumTipText.setText(cardName);
        } else {
            cardNumTipText.setText("卡号"); // 默认叫卡号
        }
        // 报告单号
        String showCheckNum = AppSettings.getUserString("HOS_CARD_CHECKNUM_SHOW", hospitalId, "");
        if (StringUtils.isNotEmpty(showCheckNum) && showCheckNum.equals(CloudConstants.SignedFlag.YES.getCode())) {
            reportNumLayout.setVisibility(View.VISIBLE);
        } else {
            reportNumLayout.setVisibility(View.GONE);
        }
        // 卡号或报告单号可见时显示扫码
        if (StringUtils.isNotEmpty(showCheckNum) && showCheckNum.equals(CloudConstants.SignedFlag.YES.getCode())
                || StringUtils.isNotEmpty(showCard) && showCard.equals(CloudConstants.RefundFlag.YES.getCode())) {
            scannerImage.setVisibility(View.VISIBLE);// 扫码
        } else {
            scannerImage.setVisibility(View.GONE);
        }
        // The name row is always visible. Both the editable and read-only views get savedName,
        // because submitQuery and queryByPatientId always read usernameEdit, even when it is
        // hidden.
        usernameLayout.setVisibility(View.VISIBLE);
        // 姓名是否可编辑
        String nameEdit = AppSettings.getUserString("HOS_CARD_NAME_EDIT", hospitalId, "");
        if (StringUtils.isNotEmpty(nameEdit) && nameEdit.equals(CloudConstants.PrintFlag.YES.getCode())) {
            usernameEdit.setVisibility(View.VISIBLE);
            usernameText.setVisibility(View.GONE);
            usernameText.setText(savedName);
            usernameEdit.setText(savedName);
            usernameEdit.setSelection(savedName.length());
        } else {
            usernameEdit.setVisibility(View.GONE);
            usernameText.setVisibility(View.VISIBLE);
            usernameEdit.setText(savedName);
            usernameText.setText(savedName);
        }
        // 身份证或其他证件号
        idCardLayout.setVisibility(View.VISIBLE);
            // HOS_CARD_IDCARD_SHOW controls only whether the saved ID number is prefilled, and
            // HOS_CARD_IDCARD_EDIT controls only whether the field can be edited; the two settings
            // are independent.
            String showIdCard = AppSettings.getUserString("HOS_CARD_IDCARD_EDIT", hospitalId, "");
            String showSfz = AppSettings.getUserString("HOS_CARD_IDCARD_SHOW", hospitalId, "");
        if (StringUtils.isNotEmpty(showSfz) && showSfz.equals(CloudConstants.LockFlag.YES.getCode())) {
            idCardEdit.setText(savedIdCard);
        }

        if (StringUtils.isNotEmpty(showIdCard) && showIdCard.equals(CloudConstants.DeleteFlag.YES.getCode())) {
            idCardEdit.setEnabled(true);
        } else {
            idCardEdit.setEnabled(false);
        }
        // On the regional platform, an empty hospitalId triggers the hospital-list fetch, whose
        // response picks a hospital and runs initCardInput. Otherwise the saved name is shown and
        // card input is set up at once.
        if (AppConfig.isRegionalPlatform()) {
            hospitalLayout.setOnClickListener(this);
            hospitalLayout.setVisibility(View.VISIBLE);// 所属医院

            // 区域平台多医院逻辑
            if (StringUtils.isEmpty(hospitalId)) {
                queryHospitals();// 查询出医院列表
            } else {
                String hospitalName = AppSettings.getString("areaReportHosName", "");
                if (!TextUtils.isEmpty(hospitalName)) {
                    hospitalText.setText(hospitalName);
                }
                initCardInput();
            }
        } else {
            hospitalLayout.setVisibility(View.GONE);// 所属医院
            initCardInput();
        }
    }

    // 设置卡号输入提示，配置了就诊卡时查询或填充就诊卡
    private void initCardInput() {
        // Clears the card number, then builds the hint from HOS_CHECK_CARD_TYPE, a comma-separated
        // list of card-type codes, skipping the NULL code. For two non-NULL codes with labels A
        // and B, the hint becomes "扫一扫或请输入A/B", plus "（选填）" when the patient-ID flow is on,
        // because submitQuery then allows an empty card number.
        cardNumEdit.setText(""); // 卡号

        String hint = "";
        String idCard = AppSettings.getUserString("HOS_CHECK_CARD_TYPE", hospitalId, "");
        if (StringUtils.isNotEmpty(idCard)) {
            String[] vetType = idCard.split(",");
            if (vetType.length > 0) {
                for (int i = 0; i < vetType.length; i++) {
                    if (StringUtils.isEmpty(hint) && !vetType[i].equals(CloudConstants.CardIdType.NULL.getCode())) {
                        hint = "扫一扫或请输入" + CloudConstants.CardIdType.fromCode(vetType[i]).getLabel();
                    } else if (!vetType[i].equals(CloudConstants.CardIdType.NULL.getCode())) {
                        hint += "/" + CloudConstants.CardIdType.fromCode(vetType[i]).getLabel();
                    }

                    if (i == vetType.length - 1) {
                        if (AppConfig.needsPatientIdQuery()) {
                            if (!TextUtils.isEmpty(hint)) {
                                hint = hint + "（选填）";
                            }
                        }
                    }
                    // For each entry equal to the HOS_CARD code, the visit-card step runs; the
                    // hint is set on the field only after the loop. When the setting is empty, the
                    // field keeps its previous hint.
                    if (vetType[i].equals(CloudConstants.CardIdType.HOS_CARD.getCode())) {// 选项中有就诊卡
                        if (hospitalLoaded) {
                            queryVisitCards();
                        } else {
                            fillVisitCard();
                        }
                    }
                }
            }
            cardNumEdit.setHint(hint);
        }
    }

    // 填充就诊卡
    private void fillVisitCard() {
        // A default card is used only if it has a number and either has no hospital or belongs to
        // the current hospital, so a card from another hospital is never copied in.
        if (visitCard != null
                && (TextUtils.isEmpty(visitCard.getHosId())
                || visitCard.getHosId().equals(hospitalId))
                && !TextUtils.isEmpty(visitCard.getCardNum())) {
            cardNumEdit.setText(visitCard.getCardNum());
            cardNumEdit.setSelection(cardNumEdit.length());
        } else {
            reportNumEdit.setText("");
        }

    }

    /**
     * The start-date row always opens the picker. The end-date row opens it only when there is no
     * day limit, because with a limit the end date is derived from the start date.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_hospital: // 所属医院
                openHospitalChooser();
                break;
            case R.id.rl_time_start: // 开始日期
                selectingStartDate = true;
                showDatePicker(startDateText.getText().toString());// 显示日期
                break;
            case R.id.rl_time_end: // 结束日期
                selectingStartDate = false;
                if (maxDays > 0) {// 限定天数时只能选开始日期
                    DialogUtil.showInfoDialog(
                            this, "提示", "结束日期不可选择，请您选择开始日期", "我知道了");
                } else {
                    showDatePicker(endDateText.getText().toString());
                }
                break;
            case R.id.rl_username:
                // Sends the current ID number to the related-person screen; the result comes back
                // to onActivityResult under request code 70.
                Intent intent2 = new Intent(this, RelativePersonActivity.class);
                intent2.putExtra("idCard", idCardEdit.getText().toString());
                startActivityForResult(intent2, 70);
                break;
            case R.id.btnlook: // 查看报告
                submitQuery();
                break;

            default:
                break;
        }
    }

    // 提交查询
    private void submitQuery() {
        // Validation runs in a fixed order, and the first failing check shows a dialog and stops
        // the submit. The order is: hospital (regional only), start not after end, required card
        // number, valid card number, required report number, ID number, then name.
        String showCard = AppSettings.getUserString("HOS_CARD_CARD_SHOW", hospitalId, "");
        String showCheckNum = AppSettings.getUserString("HOS_CARD_CHECKNUM_SHOW", hospitalId, "");

        String chHospital = hospitalText.getText().toString();// 所属医院
        cardNum = cardNumEdit.getText().toString();
        reportNum = reportNumEdit.getText().toString();
        idCardNum = idCardEdit.getText().toString();// 身份证号
        startDate = startDateText.getText().toString();
        endDate = endDateText.getText().toString();
        patientName = usernameEdit.getText().toString();
        cardNumEdit.setSelection(cardNumEdit.length());
        usernameEdit.setSelection(usernameEdit.length());
        idCardEdit.setSelection(idCardEdit.length());
        reportNumEdit.setSelection(reportNumEdit.length());
        // The hospital check reads the displayed hospital name, not hospitalId.
        if (AppConfig.isRegionalPlatform() && StringUtils.isEmpty(chHospital)) {
            DialogUtil.showInfoDialog(this, "提示", "请选择医院", "我知道了");
        } else if (DateUtil.daysBetweenStrings(startDate, endDate, DateUtil.CHINESE_DATE_FORMAT) > 0) {
            // 开始日期不能晚于结束日期
            DialogUtil.showInfoDialog(this, "提示", "您选择的开始日期大于结束日期，请重新选择！", "我知道了");
        } else if (StringUtils.isNotEmpty(showCard) && showCard.equals(CloudConstants.RefundFlag.YES.getCode())
                && StringUtils.isEmpty(cardNum) && !AppConfig.needsPatientIdQuery()) {
            // 卡号为必填却未填写
            DialogUtil.showInfoDialog(this, "提示", "请输入" + cardNumTipText.getText().toString(), "我知道了");
        } else if (StringUtils.isNotEmpty(showCard) && showCard.equals(CloudConstants.RefundFlag.YES.getCode())
                && !TextUtils.isEmpty(cardNum) && !CardNumChecker.isValidCardNum(cardNum)) {
            // 卡号不合法
            DialogUtil.showInfoDialog(this,
                    "提示", "输入的卡号有误，请重新输入", "我知道了");
        } else if (StringUtils.isNotEmpty(showCheckNum) && showCheckNum.equals(CloudConstants.SignedFlag.YES.getCode())
                && StringUtils.isEmpty(reportNum)) {
            // 报告单号为必填却未填写
            DialogUtil.showInfoDialog(this, "提示", "请输入报告单号", "我知道了");
        } else if (StringUtils.isEmpty(idCardNum)) {
            DialogUtil.showInfoDialog(this, "提示", "请输入身份证号", "我知道了");
        } else if (StringUtils.isEmpty(patientName)) {
            DialogUtil.showInfoDialog(this, "提示", "请输入姓名", "我知道了");
        } else if (AppConfig.needsPatientIdQuery()) { // 先查患者编号
            queryPatient(idCardNum, patientName);
        } else {
            patientId = AppSettings.getString("patientId","");
            queryByPatientId(patientId);
        }
    }
    // 有提示语时先确认，再查询报告
    private void queryByPatientId(final String patientId) {
        // When HOS_CARD_TIPS_SHOW has text, it is shown as a confirmation: "取消查询" does nothing and
        // "继续查询" runs the query. The name and ID number are read again from the fields, trimmed,
        // at that moment, not taken from the values submitQuery captured.
        String tipsShow = AppSettings.getUserString("HOS_CARD_TIPS_SHOW", hospitalId, "");

        if (StringUtils.isNotEmpty(tipsShow)) {
            DialogUtil.showTwoButtonDialog(this, "提示 ",  tipsShow,
                    "取消查询", "继续查询",
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    },
                    new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            queryReport(
                                    usernameEdit.getText().toString().trim(),
                                    idCardEdit.getText().toString().trim(),
                                    patientId);
                        }
                    });

        } else {
            queryReport(usernameEdit.getText().toString().trim(),
                    idCardEdit.getText().toString().trim(),
                    patientId);
        }
    }

    // 按身份证号和姓名查询患者编号
    private void queryPatient(String idNum, String patName) {
        // Request 100236 returns the patient ID for the ID number and name, and the
        // TYPE_PATIENT_ID branch of responseCallback handles the reply. The loading dialog is
        // shown only after all fields are put, so a JSON failure leaves no dialog open.
        if (!NetworkUtils.isNetworkAvailable(this)) { // 网络不可用

            showToast(getString(R.string.no_network));
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("hosId", hospitalId);
                jsonObject.put("sysCode", AppSettings.getString("sysCode", null));
                jsonObject.put("idCard", idNum);
                jsonObject.put("name", patName);
                loadingDialog.showWithCallback(AreamReportActivity.this, "查询中...", loadingCallback);
                httpClient.request("100236", jsonObject.toString(), AppSettings.getString("token", ""), responseCallback, TYPE_PATIENT_ID);
            } catch (JSONException e) {

            }
        }
    }

    // 查询医院列表
    private void queryHospitals() {

        // Requests the hospitals for the stored division. The TYPE_HOSPITAL_LIST reply picks the
        // first open hospital and then always runs initCardInput.
        if (!NetworkUtils.isNetworkAvailable(this)) { // 网络不可用

            alertMyDialog(getString(R.string.no_network));
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sysCode", AppSettings.getString("sysCode", ""));
                jsonObject.put("divisionCode", AppSettings.getString("divisionCode", ""));
                jsonObject.put("searchStr", "");
                jsonObject.put("page", page);
                jsonObject.put("orderStr", "");
                jsonObject.put("pageSize", pageSize);
                loadingDialog.showWithCallback(AreamReportActivity.this, "", loadingCallback);

                httpClient.request("300105", jsonObject.toString(), AppSettings.getString("token", null), responseCallback, TYPE_HOSPITAL_LIST);
            } catch (Exception e) {
            }
        }
    }

    // 查询电子就诊卡列表
    private void queryVisitCards() {
        // Request 100203 lists the user's visit cards by psnId; the TYPE_VISIT_CARD reply stores
        // the default card and then calls fillVisitCard.
        String psnId = AppSettings.getString("psnId", "");
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("psnId", psnId);
                jsonObject.put("sysCode", AppSettings.getString("sysCode", null));
                loadingDialog.showWithCallback(this, "查询中...", loadingCallback);

                httpClient.request("100203", jsonObject.toString(), AppSettings.getString("token", ""), responseCallback, TYPE_VISIT_CARD);
            } catch (JSONException e) {

            }
        }
    }

    // 查询报告
    private void queryReport(String patName, String idCard, final String patientId) {
        // barCode carries the card number when present and the report number only when the card
        // number is empty. The dates are sent only when both are set, converted from the Chinese
        // display format to slash format and written back into the fields.
        if (!NetworkUtils.isNetworkAvailable(this)) { // 网络不可用

            showToast(getString(R.string.no_network));
        } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    String psnId = AppSettings.getString("psnId", "");
                    jsonObject.put("psnId", psnId);
                    jsonObject.put("page", "1");
                    jsonObject.put("pageSize", "1000");
                    jsonObject.put("appImei", AppSettings.getString("deviceId", ""));
                    jsonObject.put("hosId", hospitalId);
                    jsonObject.put("patName", patName);
                    if (StringUtils.isNotEmpty(idCard)) {
                        jsonObject.put("cardNo", idCard);
                    }
                    if (StringUtils.isNotEmpty(cardNum)) {
                        jsonObject.put("barCode", cardNum);
                    } else if (StringUtils.isNotEmpty(reportNum)) {
                        jsonObject.put("barCode", reportNum);
                    }
                    if (StringUtils.isNotEmpty(startDate) && StringUtils.isNotEmpty(endDate)) {
                        startDate = DateUtil.reformatDate(startDate, DateUtil.CHINESE_DATE_FORMAT, DateUtil.SLASH_DATE_FORMAT);
                        endDate = DateUtil.reformatDate(endDate, DateUtil.CHINESE_DATE_FORMAT, DateUtil.SLASH_DATE_FORMAT);
                        jsonObject.put("startDate", startDate);
                        jsonObject.put("endDate", endDate);
                    } else {
                        jsonObject.put("startDate", "");
                        jsonObject.put("endDate", "");
                    }

                    jsonObject.put("patientId", patientId);
                    loadingDialog.showWithCallback(this,"正在查询中...", loadingCallback);
                    // 按医院配置选择查询接口
                    String isShowCheck = AppSettings.getUserString("IF_SHOW_EXAMING", AppSettings.getString("hosId", ""), "");
                    String code;
                    if (StringUtils.isNotEmpty(isShowCheck) && isShowCheck.equals(CloudConstants.MenuVisibility.HIDE.getCode())) {
                        code = "101003";
                    } else {
                        code = "101001";
                    }
                    httpClient.request(code, jsonObject.toString(), AppSettings.getString("token", ""), responseCallback, TYPE_REPORT_QUERY);
                } catch (JSONException e) {

                }
        }
    }

    // 开启医院选择器
    private void openHospitalChooser() {
        // The chooser is told it was opened from "areaReport"; when it returns RESULT_OK,
        // applySelectedHospital reads the new hospital from settings.
        Intent hospitalIntent = new Intent();
        hospitalIntent.setClass(this, ChooseHospitalActivity.class);
        hospitalIntent.putExtra("fromWhere", "areaReport");
        startActivityForResult(hospitalIntent, REQUEST_HOSPITAL);
    }

    /**
     * Scan results go into the card-number field (1) or the report-number field (2). Request 70
     * brings back a related person's ID number and name, which replace the current values only
     * when the ID is non-empty and different from the one shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Codes 1 and 2 are the scanner requests chosen in startScanner.
                if (resultCode == RESULT_OK) {
                    Bundle bd = data.getExtras();
                    cardNumEdit.setText(bd.getString("result"));
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Bundle bd = data.getExtras();
                    reportNumEdit.setText(bd.getString("result"));
                }
                break;
            case REQUEST_HOSPITAL:
                if (resultCode == RESULT_OK) {
                    applySelectedHospital();
                }
                break;

            case 70:
                if (resultCode == RESULT_OK) {
                    Bundle bd = data.getExtras();
                    String idCard = bd.getString("idcard");
                    String idCardNumOld = idCardEdit.getText().toString();
                    // 身份证号有变化时才更新
                    if (!TextUtils.isEmpty(idCard) && !idCard.equals(idCardNumOld)) {
                        String userName = bd.getString("username");
                        idCardEdit.setText(idCard);
                        idCardEdit.setSelection(idCard.length());
                        // Both name views are set, so the value survives whichever view the
                        // hospital's edit setting makes visible.
                        usernameText.setText(TextUtils.isEmpty(userName) ? "" : userName);
                        usernameEdit.setText(TextUtils.isEmpty(userName) ? "" : userName);
                        if (StringUtils.isNotEmpty(userName)) {
                            usernameEdit.setSelection(userName.length());
                        }
                    }
                }
                break;
        }
    }

    // 应用选择的就诊医院
    private void applySelectedHospital() {
        // Takes the "hosId" setting as the chosen hospital and acts only if it is non-empty and
        // differs from the current one; choosing the same hospital again leaves the form as it is.
        // A change is stored under the areaReport* keys for the next visit, and the form is
        // rebuilt for the new hospital.
        String hospitalChangeId = AppSettings.getString("hosId", "");
        if (!TextUtils.isEmpty(hospitalChangeId) && (TextUtils.isEmpty(hospitalId) || !hospitalChangeId.equals(hospitalId))) {
            hospitalId = hospitalChangeId;
            String hospitalChangeName = AppSettings.getString("hosName", "");
            AppSettings.setString("areaReportHosAliasName", AppSettings.getString("hosAliasName", ""));
            AppSettings.setString("areaReportHosId", hospitalId);
            AppSettings.setString("areaReportHosName", hospitalChangeName);

            showQueryFields();
        }
    }

    // 显示日期选择器
    private void showDatePicker(String dateStr) {
        // Builds a new dialog on every call and keeps it in a field so the buttons can dismiss it.
        // With a day limit N, the latest selectable date is today minus (N - 1) days, so the
        // derived end date, start + N - 1, can never pass today: for N = 7, the latest start is
        // today minus 6.
        int year = DateUtil.yearOf(dateStr, DateUtil.CHINESE_DATE_FORMAT);
        int month = DateUtil.monthOf(dateStr, DateUtil.CHINESE_DATE_FORMAT);
        int day = DateUtil.dayOf(dateStr, DateUtil.CHINESE_DATE_FORMAT);

        datePickerDialog = new Dialog(this, R.style.dialog_rounded);
        LayoutInflater inflaterDl = (LayoutInflater) datePickerDialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflaterDl.inflate(R.layout.dialog_datepicker, null);
        datePicker = (DatePicker) layout.findViewById(R.id.dp_report);
        if (maxDays > 0) {
            datePicker.setMaxDate(DateUtil.todayDate().getTime() - ((maxDays - 1) * 24L * 3600 * 1000));
        } else {

            datePicker.setMaxDate(DateUtil.todayDate().getTime());
        }
        datePicker.init(year, month, day, new OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
            }
        });

        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        if (selectingStartDate) {
            tvTitle.setText("开始日期");
        } else {
            tvTitle.setText("结束日期");
        }
        Button submit = (Button) layout.findViewById(R.id.btn_submit);
        final Button cancel = (Button) layout.findViewById(R.id.btn_cancel);
        datePickerDialog.setContentView(layout);
        datePickerDialog.getWindow().setGravity(Gravity.CENTER);
        submit.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int dayOfMonth = datePicker.getDayOfMonth();
                // Both DatePicker and GregorianCalendar use zero-based months, so the picked date
                // passes through unchanged. With a limit of N = 7, picking day D as the start sets
                // the end to D + 6; without a limit, only the field being edited changes.
                GregorianCalendar crdmonth = new GregorianCalendar(year, month, dayOfMonth);

                String selectedDate = DateUtil.formatWith(crdmonth.getTime(), DateUtil.CHINESE_DATE_FORMAT);
                if (maxDays > 0) {
                    // 限定天数时，结束日期随开始日期推算
                    if (selectingStartDate) {
                        startDateText.setText(selectedDate);
                        endDateText.setText(DateUtil.addDaysToString(selectedDate, maxDays - 1,
                                DateUtil.CHINESE_DATE_FORMAT));
                    }
                } else {
                    if (selectingStartDate) {
                        startDateText.setText(selectedDate);
                    } else { // 结束
                        endDateText.setText(selectedDate);
                    }
                }
                datePickerDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                datePickerDialog.dismiss();
            }
        });

        datePickerDialog.show();
    }

    // 检查相机权限并扫描
    private void checkCameraAndScan() {
        // On Android M and later, a missing camera permission is requested and the scan resumes in
        // onRequestPermissionsResult. On older versions the method only shows a toast, because the
        // permission can't be requested at runtime there.
        int hasCameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                        new String[] {Manifest.permission.CAMERA },
                        REQUEST_SCAN);

                return;
            }
            else {
                if (PackageManager.PERMISSION_DENIED == hasCameraPermission) {
                    showShortToast("请开启相机权限");
                    Log.e("获取相片", "失败:权限未打开");
                }
                return;
            }
        }

        startScanner();
    }

    // 开启扫描
    private void startScanner() {
        // The request code picks the target field: 1 (card number) when the card field has focus,
        // or when only the card row is visible; otherwise 2 (report number). For example, with
        // both rows visible and the report field focused, the code is 2.
        Intent openCameraIntent = new Intent();
        openCameraIntent.setClass(this, MipcaActivityCapture.class);
        openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 卡号输入框有焦点或只显示卡号时扫卡号(1)，否则扫报告单号(2)
        startActivityForResult(openCameraIntent,
        cardNumEdit.isFocused() ? 1 : reportNumLayout.getVisibility() == View.GONE
                && cardNumLayout.getVisibility() == View.VISIBLE ? 1 : 2);
    }

    /**
     * Only REQUEST_SCAN is handled here, and the first grant result decides whether the scanner
     * opens; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SCAN:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {   //用户已经同意该权限
                    startScanner();
                } else {
                    showShortToast("获取相机权限失败");
                    Log.e("获取相片", "失败:权限未打开");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }
    }

    /**
     * A single handler for every request, routed by tag. Code "0" means success and "501" triggers
     * getCaptcha; any other code shows messageOut when it has text. The loading dialog is
     * dismissed at the end on every path.
     */
    private final PhsRequestTask.ResponseCallback responseCallback = new PhsRequestTask.ResponseCallback() {
        @Override
        public void onResponse(String response, int tag) {
            JSONObject jsonObj = JsonUtils.parseJsonObject(response);

            if (tag == TYPE_REPORT_QUERY && jsonObj != null) {


                String code = JsonUtils.getStringOrNull(jsonObj, "code");
                if ("0".equals(code)) {

                    // On success the results screen is opened with the values captured at submit,
                    // including the dates already converted to slash format; the returned data
                    // object is not passed on.
                    JsonUtils.getJsonObject(jsonObj, "data");
                    // 跳转检验检查
                    Intent intent = new Intent(AreamReportActivity.this, InspectAndCheckActivity.class);
                    intent.putExtra("str_cardNum",cardNum);
                    intent.putExtra("str_reportNum",reportNum);
                    intent.putExtra("str_idCard",idCardNum);
                    intent.putExtra("str_timeStart",startDate);
                    intent.putExtra("str_timeEnd",endDate);
                    intent.putExtra("str_userName",patientName);
                    intent.putExtra("patientId", patientId);
                    startActivity(intent);

                } else {
                    if ("501".equals(JsonUtils.getStringOrNull(jsonObj, "code"))) {
                        getCaptcha();
                    } else {
                        String errorMsg = JsonUtils.getStringOrNull(jsonObj, "messageOut");
                        if (errorMsg != null && !errorMsg.equals("")) {
                            DialogUtil.showInfoDialog(AreamReportActivity.this,
                                    "提示", errorMsg, "我知道了");
                        }
                    }
                }
            } else if (tag == TYPE_HOSPITAL_LIST) {
                // The list is scanned in order and the first hospital whose clickable and shown
                // flags are null or true wins. It is written to the general hospital settings with
                // the department cleared, then applied through applySelectedHospital, which also
                // rebuilds the form.
                hospitalLoaded = true;
                if (jsonObj != null) {
                    String code = JsonUtils.getStringOrNull(jsonObj, "code");

                    if ("0".equals(code)) {
                        JSONObject data = JsonUtils.getJsonObject(jsonObj, "data");
                        if (data != null) {
                            JSONArray jsonArray = JsonUtils.getJsonArray(data, "hosList");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // 选出开放的医院，获取所需字段
                                    JSONObject hosData = JsonUtils.getJsonObjectAt(jsonArray, i);
                                    HospitalBean hospital = new DataParser().parseHospital(hosData);

                                    String isClick = hospital.getIfClick();
                                    String isShow = hospital.getIsShow();
                                    if ((isClick != null && !isClick.equals(CloudConstants.ClickableFlag.TURE.getCode()))
                                            || (isShow != null && !isShow.equals(CloudConstants.DisplayOption.TURE.getCode()))) {
                                        continue;
                                    }

                                    AppSettings.setString("hosName", hospital.getHosName());
                                    AppSettings.setString("hosId", hospital.getHosId());
                                    AppSettings.setString("hosAliasName", hospital.getAliasName());
                                    AppSettings.setString("deptid", null);
                                    AppSettings.setString("departName", null);
                                    applySelectedHospital();

                                    break;
                                }
                            }
                        }
                    } else {
                        if ("501".equals(JsonUtils.getStringOrNull(jsonObj, "code"))) {
                            getCaptcha();
                        } else {
                            String errorMsg = JsonUtils.getStringOrNull(jsonObj, "messageOut");
                            if (errorMsg != null && !errorMsg.equals("")) {
                                alertMyDialog(errorMsg);
                            }
                        }
                    }
                }

                // Runs after the list is handled, whether or not a hospital was found or the
                // request succeeded, so the card hint and visit-card step still happen.
                initCardInput();
            } else if (tag == TYPE_VISIT_CARD) {
                if ("0".equals(JsonUtils.getStringOrNull(jsonObj, "code"))) {
                    JSONObject data = JsonUtils.getJsonObject(jsonObj, "data");
                    if (data != null) {
                        JSONArray jsonArray = JsonUtils.getJsonArray(data, "cardList");

                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    String defaultFlag = JsonUtils.getStringOrNull(jsonObject, "defaultFlag");

                                    // Every card is checked, so if several are marked default, the
                                    // last one wins; a card that fails to read is logged and
                                    // skipped.
                                    if (defaultFlag != null && defaultFlag.equals("1")) {
                                        // 获取默认就诊卡
                                        VisitCardBean visitCarBean = new VisitCardBean(jsonObject);
                                        visitCard = visitCarBean;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    if ("501".equals(JsonUtils.getStringOrNull(jsonObj, "code"))) {
                        getCaptcha();
                    } else {
                        String errorMsg = JsonUtils.getStringOrNull(jsonObj, "messageOut");
                        if (StringUtils.isNotEmpty(errorMsg)) {
                            alertMyDialog(errorMsg);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                }

                // Runs on failure too, so the field is still set from whatever visitCard already
                // holds.
                fillVisitCard();// 填充就诊卡
            } else if (tag == TYPE_PATIENT_ID) {
                if (jsonObj != null) {
                    String code = JsonUtils.getStringOrNull(jsonObj, "code");
                    if ("0".equals(code)) {
                        JSONObject data = JsonUtils.getJsonObject(jsonObj, "data");
                        if (data != null) {
                            String retPatientId = JsonUtils.getStringOrNull(data, "patientId");
                            if (StringUtils.isNotEmpty(retPatientId)) {
                                // The returned ID is stored on the activity so the report response
                                // can pass it on, and the flow then continues to the confirmation
                                // and report query. An empty ID means the patient has no record at
                                // the hospital.
                                AreamReportActivity.this.patientId = retPatientId;
                                queryByPatientId(retPatientId);
                            } else {
                                DialogUtil.showOkDialog(
                                        AreamReportActivity.this, "您还未在医院建档，请去医院窗口建档！");
                            }
                        }

                    } else {
                        if ("501".equals(JsonUtils.getStringOrNull(jsonObj, "code"))) {
                            getCaptcha();
                        } else {
                            String errorMsg = JsonUtils.getStringOrNull(jsonObj, "messageOut");
                            if (errorMsg != null && !errorMsg.equals("")) {
                                alertMyDialog(errorMsg);
                            } else {
                                DialogUtil.showOkDialog(
                                        AreamReportActivity.this, "您还未在医院建档，请去医院窗口建档！");
                            }
                        }
                    }
                }
            }
            loadingDialog.dismiss();
        }
    };
    /**
     * Lets the user cancel a pending request from the loading dialog; httpClient.cancel() stops
     * the request, and the dialog is then dismissed.
     */
    private final LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            // 取消网络请求
            httpClient.cancel();
            // 关闭加载中
            loadingDialog.dismiss();
        }
    };
}
