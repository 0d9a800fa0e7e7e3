/*
 * Shows one examination or pathology report for a patient and lets the user page through the
 * reports the server returns, view key images, download a PDF report and open cloud images that
 * may need payment. At startup it reads intent extras and sends a report query (10100201). Its
 * reply fills imgArray, renders the entry at currentIndex through showReport, and then chains a
 * hint query (10040401) whose HTML fills the hint panel. Page changes go through
 * refreshPageIndicator, which rebuilds dicomUrls from the shown report and may start a pay-status
 * query whose reply sets paid and the cloud button icon. All replies land in queryCallback, keyed
 * by the QUERY_* type sent with each request, and the activity also implements DownloadUi for
 * ReaderPresenterImpl during PDF downloads.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.base.CommonImgReaderActivity;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.helper.PermissionHelper;
import com.drarodor.cloud2.helper.ResourceUtil2;
import com.drarodor.cloud2.helper.StorageDirs;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.ActionSheetDialog;
import com.drarodor.cloud2.view.fileReader.DownloadUi;
import com.drarodor.cloud2.view.fileReader.ReaderPresenter;
import com.drarodor.cloud2.view.fileReader.ReaderPresenterImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查报告详情页
 */
public class ZljyInspectReportActivity extends BaseActivity implements DownloadUi{
    /**
     * Request types passed with each startPhs call and handed back to queryCallback, which
     * branches on them; QUERY_REPORT tags the hint-content request and QUERY_REPORT_LIST tags the
     * report-detail request.
     */
    private final static int QUERY_REPORT = 1;
    private final static int QUERY_IMAGE = 2;
    private final static int QUERY_REPORT_LIST = 3;
    private final static int QUERY_PAY_STATUS = 4;
    /**
     * Static, so a single instance is shared by every instance of this activity; only the hint
     * request in queryReportList goes through it, while the other requests use httpClient.
     */
    protected static RequestManager httpRequest = new RequestManager();//发起网络请求

    private View  departNameLayout;//科室名称View
    private View   checkProjectLayout;//检查项目
    private View  checkFileLayout;//标本类型
    private View reportTimeLayout;//报告时间layout
    private View descriptionLayout;//影像所见layout
    private View diagnoseLayout;//诊断结论layout
    private View suggestLayout;//提示layout
    private View reportIdLayout;
    private LinearLayout hintLayout;//提示信息

    private String  hospitalId;//医院id
    private String dicomId;
    private String examNo;//检查号
    /**
     * Built in showReport from pdfBaseUrl plus examNo and examType query parameters; it stays null
     * until a report has been shown, which makes openPdfReport return silently.
     */
    private String pdfReportUrl;//pdf图文报告url
    /**
     * Read from the PDF_URL setting in initData; when that setting is empty the built PDF URL
     * starts with '?', fails the http check in openPdfReport and shows a toast.
     */
    private String pdfBaseUrl;

    private String userName;//患者姓名
    private View reportTypeLayout;
    private View reportTypeOperatorView;
    /**
     * JSON array from the data field of the report-detail reply; each element is one report object
     * rendered by showReport, and currentIndex selects which one is on screen.
     */
    private JSONArray imgArray;//报告list
    /**
     * Rebuilt by setupDicomPages on every cloud-image tap; it stays null when the shown report has
     * fewer than two DICOM entries, which tells showPageSelectDialog to show nothing.
     */
    private ActionSheetDialog pageSelectDialog;
    /**
     * Report object currently on screen, set by showReport; keyPicList and dicomList are read from
     * it, so key images and cloud pages follow the displayed page.
     */
    private JSONObject reportJson;
    /**
     * Taken from the first imgList element of the shown report; it keeps its previous value when a
     * later report has no imgList.
     */
    private String studyPk="";
    private View downloadView;
    private TextView fileNameText;//文件名
    private TextView sizeText;//已下载文件大小
    private TextView cancelText; //取消下载按钮
    private TextView processText;//下载进度百分比
    private TextView speedText;//正在下载中的时候显示具体的下载速度
    private ProgressBar progressBar;//下载时的进度条
    /**
     * One dialog shared by every request and by the presenter's progress calls; queryCallback
     * dismisses it after each reply and loadingCallback dismisses it on cancel.
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();
    private String  patientId;

    private ImageView tuwenReportImg;//图文报告
    private ImageView keyReportImg;//关键报告
    private ImageView cloudReportImg;//云影像

    /**
     * Created in initData; openPdfReport starts downloads through it and the cancel button stops
     * them.
     */
    private ReaderPresenter fileReaderController;//文件下载控制
    /**
     * Receive directory from StorageDirs; openPdfReport saves the PDF there as examNo followed by
     * '.pdf'.
     */
    private String downloadDir;                //文件保存路径

    private ImageView backImg;//上一页
    private ImageView nextImg;//下一页

    private TextView reportIdText;//报告单编号
    private TextView pageText;//影像按钮下的页数text
    private TextView departNameText;//科室名称Text
    private TextView  checkProjectText;//检查项目
    private TextView  checkFileText;//标本类型text
    private TextView checkTimeText;//检查时间Text
    private LinearLayout djTimeLayout;
    private TextView reportTimeText;//报告时间Text
    private TextView descriptionText;//影像所见text
    private TextView doctorText;//诊断医师
    private View  doctorLayout;
    private TextView diagnoseText;//诊断结论text
    private TextView suggestText;//提示信息text
    private TextView hintContentText;//提示信息

    //增加关键影像和云影像的状态判断
    private String  description;//影像所见,关键影像要用到
    /**
     * Price from the latest pay-status reply; goToPay forwards it unchanged to the payment page.
     */
    private String price;//支付的价格
    /**
     * Set by loadCloudPayStatus to the first entry of dicomUrls when payment applies; goToPay
     * sends it to the payment page, so it is null if no pay-status query has run.
     */
    private String firstDicomId;//第一张图的dicomId
    /**
     * Rebuilt from the shown report's dicomList by refreshPageIndicator; a null or empty list
     * makes the cloud button show a toast and makes goToPay return.
     */
    private List<String> dicomUrls;//dicomUrl列表
    /**
     * Title handed to the download presenter with the PDF; showReport reads it back from the
     * repName key it wrote from the intent extra.
     */
    private String reportName;//当前检查报告项目名称

    private String specialHosId;//医院编码

    /**
     * 图片页码
     */
    private String pageLabel;

    /**
     * Intent extras saved in initData; repName is copied into every shown report object, and
     * examType switches the title and is sent with the report and PDF requests.
     */
    private String repName = "";
    private String examType = "";

    /**
     * Zero-based index into imgArray of the shown report; it is not reset when a new report list
     * arrives.
     */
    private int currentIndex = 0;
    /**
     * Cloud-image payment flag, false until a pay-status reply reports '1'; the cloud button uses
     * it to choose between the pay prompt and the page chooser.
     */
    private boolean paid = false;
    /**
     * Given to the cancel button of the pay prompt, so cancelling runs no code of its own.
     */
    private final View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //取消，不做处理
            return;
        }
    };
    /**
     * Given to the pay button of the pay prompt; opens the payment page through goToPay.
     */
    private final View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goToPay();
        }
    };
    private DialogInterface.OnClickListener dialogCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zljy_inspect_report);
        // Order matters: views must be bound before listeners are attached and before initData
        // touches reportTypeLayout, descriptionLayout and the other view fields.
        bindViews();
        bindClickListeners();
        initData();
    }

    //绑定View控件
    private void bindViews() {
        // All lookups read the zljy_inspect_report layout set in onCreate; the download panel
        // views found here are later filled by the DownloadUi methods.
        downloadView = findViewById(R.id.download_view);
        fileNameText = (TextView) findViewById(R.id.file_name_text);
        sizeText = (TextView) findViewById(R.id.size_text);
        speedText = (TextView) findViewById(R.id.speed_text);
        processText = (TextView) findViewById(R.id.process_text);
        cancelText = (TextView) findViewById(R.id.cancel_text);
        progressBar = (ProgressBar) findViewById(R.id.file_processbar);

        backImg = (ImageView) findViewById(R.id.back_img);
        nextImg = (ImageView) findViewById(R.id.next_img);
        tuwenReportImg = (ImageView) findViewById(R.id.tuwen_report_img);//图文报告
        keyReportImg = (ImageView) findViewById(R.id.key_report_img);//关键报告
        cloudReportImg = (ImageView) findViewById(R.id.cloud_report_img);//云影像
        reportTypeLayout = findViewById(R.id.report_type_layout);
        reportTypeOperatorView = findViewById(R.id.report_type_operator_view);
        specialHosId = getIntent().getStringExtra("specialHosId");
        reportIdText = (TextView) findViewById(R.id.tv_report_id);
        pageText = (TextView) findViewById(R.id.report_page_text);//影像按钮下的页数text
        departNameText = (TextView) findViewById(R.id.tv_depart_name);//科室名称Text
        checkProjectText = (TextView) findViewById(R.id.tv_check_project);//检查项目
        checkFileText = (TextView) findViewById(R.id.tv_check_file);//标本类型text
        checkTimeText = (TextView) findViewById(R.id.tv_check_time);//检查时间Text
        djTimeLayout = (LinearLayout) findViewById(R.id.ll_dj_time);
        doctorLayout = findViewById(R.id.doctor_layout);
        suggestLayout = findViewById(R.id.tv_report_suggest_layout);
        diagnoseLayout = findViewById(R.id.tv_report_diagnose_layout);
        descriptionLayout = findViewById(R.id.tv_report_description_layout);
        reportTimeLayout = findViewById(R.id.tv_report_time_layout);
        checkFileLayout = findViewById(R.id.tv_check_file_layout);
        checkProjectLayout = findViewById(R.id.tv_check_project_layout);
        departNameLayout = findViewById(R.id.tv_depart_name_layout);
        reportIdLayout = findViewById(R.id.tv_report_id_layout);
        doctorText = (TextView) findViewById(R.id.tv_report_doctor);//诊断医师
        reportTimeText = (TextView) findViewById(R.id.tv_report_time);//报告时间
        descriptionText = (TextView) findViewById(R.id.tv_report_description);//影像所见text
        diagnoseText = (TextView) findViewById(R.id.tv_report_diagnose);//诊断结论text
        suggestText = (TextView) findViewById(R.id.tv_report_suggest);//提示信息text
        hintContentText = (TextView) findViewById(R.id.tv_hint_content);//提示信息
        hintLayout = (LinearLayout) findViewById(R.id.ll_hint_report);
    }


    //绑定点击事件
    private void bindClickListeners() {
        // Hides the download panel and then asks the presenter to stop the transfer; the null
        // check keeps the tap harmless if no presenter is set.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDownloadPanel();
                if (fileReaderController != null) {
                    fileReaderController.stopDownload();
                }
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevImage();
            }
        });

        nextImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextImage();
            }
        });


        tuwenReportImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPdfReport();
            }
        });


        keyReportImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyImages();
            }
        });

        // With no DICOM entries only a toast appears; when payment applies and paid is false it
        // offers the payment page; in every other case it opens the page chooser. The paid flag
        // reflects only the latest pay-status reply.
        cloudReportImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dicomUrls == null || dicomUrls.size() == 0) {
                    Toast.makeText(ZljyInspectReportActivity.this, "该影像还未成功上传至云端", Toast.LENGTH_SHORT).show();
                } else {
                    if (needPay()) {
                        if (!paid) {
                            String appName = ResourceUtil2.getStringResource("app_name",ZljyInspectReportActivity.this);
                            // The dialog title is the app_name string resource, looked up by name.
                            DialogUtil.showTwoButtonDialog(ZljyInspectReportActivity.this,appName, "云影像需付费查看，是否前往支付", "取消", "去支付", emptyClickListener,
                                    payClickListener);
                        } else {
                            showPageSelectDialog();
                        }
                    } else {
                        showPageSelectDialog();
                    }
                }
            }
        });
    }

    // 去支付
    private void goToPay() {
        // Returns on an empty DICOM list; request code 79 is matched in onActivityResult, which
        // re-queries the pay status after a successful payment. The payment URL comes from the
        // HRREN_PAYFOR_URL user setting.
        if (dicomUrls == null || dicomUrls.size() == 0) {
            return;
        }
        ToPayWebActivity.launchWithPatient(this, firstDicomId, patientId, price,
                CloudConstants.RegistrationService.CLOUDREPORT.getCode(), AppSettings.getUserString("HRREN_PAYFOR_URL", "", ""),
                79);
    }

    // KEY影像
    public void showKeyImages() {
        // Copies every keyPicList entry of the shown report into a string list for
        // CommonImgReaderActivity under imgUrlList; with no report a toast appears, and with an
        // empty or missing keyPicList nothing happens.
        if (reportJson != null) {
            JSONArray jsonArray = JsonUtils.getJsonArray(reportJson, "keyPicList");
            if (jsonArray != null && jsonArray.length() != 0){
                ArrayList<String> list = new ArrayList<>();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    list.add((String) JsonUtils.getValueAt(jsonArray, i));
                }
                if (list != null && list.size() != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("imgUrlList", list);
                    Intent intent = new Intent(this, CommonImgReaderActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "该影像还未成功上传至云端", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "该影像还未成功上传至云端", Toast.LENGTH_SHORT).show();
        }
    }

    //图文报告
    private void openPdfReport() {
        // Returns quietly before any report is shown, because pdfReportUrl is only built in
        // showReport.
        if (TextUtils.isEmpty(pdfReportUrl)) {
            return;
        }
        // Example: downloadDir '/x' and examNo 'A1' give '/x/A1.pdf'; a null examNo gives
        // 'null.pdf', since string concatenation writes null as text.
        String path = downloadDir + File.separator + examNo + ".pdf";
        String pdfUrl = pdfReportUrl;
        // The http prefix is the real check: an empty PDF_URL setting yields a URL starting with
        // '?examNo=', which ends here with the not-uploaded toast.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(pdfUrl) || !pdfUrl.startsWith("http")) {
            Toast.makeText(this, "该图文报告还未成功上传至云端", Toast.LENGTH_SHORT).show();
            return;
        }
        // Hands the URL, target path and report name to the presenter, which was built with this
        // activity as its DownloadUi.
        fileReaderController.download(pdfUrl, path, reportName,null);
    }

    // 判断云影像是否需要付费，返回 true：收费，false：免费
    private boolean needPay() {
        // The VIDEO_IF_NEED_PAY setting defaults to '1'; only '0' means payment is required, and
        // any other value counts as free, because the starting value is already the '0'
        // comparison.
        String temp = AppSettings.getString("VIDEO_IF_NEED_PAY", "1");
        boolean needPay = "0".equals(temp);
        if ("0".equals(temp)) {
            needPay = true;
        } else if ("1".equals(temp)) {
            needPay = false;
        }
        return needPay;
    }

    /**
     * Steps forward one report and updates the arrows. Example with three reports at index 1: the
     * index becomes 2, which equals max, so next is hidden, back is shown and the indicator reads
     * 3/3. With one report or none it does nothing.
     */
    private void showNextImage() {
         if (imgArray != null){
             int length = imgArray.length();
             if (length > 1){//多于1页时才显示影像按钮
                 int max = length - 1;
                 if (currentIndex < max) {
                     ++currentIndex;
                 }
                 if (currentIndex == max) {
                     nextImg.setVisibility(View.GONE);
                 }
                 if (currentIndex > 0) {
                     backImg.setVisibility(View.VISIBLE);
                 }
                 // showImageAt must run before refreshPageIndicator, because the latter rebuilds
                 // dicomUrls from reportJson, which showImageAt replaces with the new page.
                 showImageAt(currentIndex);
                 refreshPageIndicator();
             }
         }
    }


    /**
     * Mirror of showNextImage: the index drops only while it is at least 1, so at 0 it stays 0.
     * Example with three reports at index 1: it becomes 0, next is shown because 0 is below max 2,
     * and back is hidden.
     */
    private void showPrevImage() {
        if (imgArray != null){
            int length = imgArray.length();
            if (length > 1){//多于1页时才显示影像按钮
                int max = length - 1;
                if ((currentIndex <= max) && (currentIndex >= 1)) {
                    --currentIndex;
                }
                if (currentIndex < max) {
                    nextImg.setVisibility(View.VISIBLE);
                }
                if (currentIndex == 0) {
                    backImg.setVisibility(View.GONE);
                }
                showImageAt(currentIndex);
                refreshPageIndicator();
            }
        }

    }

    /**
     * Resets both arrows to hidden, then shows only next when there are two or more reports; back
     * stays hidden whatever currentIndex is, and the indicator refresh may start a pay-status
     * query.
     */
    private void updateNavButtons() {
        nextImg.setVisibility(View.GONE);
        backImg.setVisibility(View.GONE);
        if (imgArray != null) {
            switch (imgArray.length()) {
                case 0:
                case 1:
                    nextImg.setVisibility(View.GONE);
                    backImg.setVisibility(View.GONE);
                    break;
                default:
                    nextImg.setVisibility(View.VISIBLE);
                    break;
            }
            refreshPageIndicator();
        }
    }


    // 显示云影像页选择
    public void showPageSelectDialog() {
        // setupDicomPages either requests the single page at once or builds the chooser; a null
        // dialog afterwards means there was nothing to choose from.
        setupDicomPages();
        if (pageSelectDialog == null) {
            return;
        }
        pageSelectDialog.show();

    }

   private void setupDicomPages() {
        // Clearing the old dialog first keeps a stale chooser from an earlier report from being
        // shown when the current report has fewer than two DICOM entries.
        pageSelectDialog = null;
        if (reportJson == null) {
            showShortToast("该影像还未成功上传至云端");
            return;
        }
        JSONArray jsonArray = JsonUtils.getJsonArray(reportJson, "dicomList");
        if (jsonArray == null || jsonArray.length() == 0) {
            showShortToast("该影像还未成功上传至云端");
            return;
        }
        // 生成dicomId列表
        final List<String> dicomIds = new ArrayList<>();
        int length = jsonArray.length();
        String[] pages = new String[length];
        for (int i = 0; i < length; i++) {
            String dicomId = (String) JsonUtils.getValueAt(jsonArray, i);
            dicomIds.add(dicomId);
            // Labels are one-based: the entry at index 0 is shown as 第1页.
            pages[i] = "第" + (i + 1) + "页";
        }
        // A single entry skips the chooser: pageLabel becomes '1/1' and the image query starts at
        // once.
        if (jsonArray.length() == 1) {
            String dicomId = dicomIds.get(0);
            pageLabel = "1/1";
            showImageFor(dicomId);
        } else {
            pageSelectDialog = new ActionSheetDialog(this);
            Resources res = getResources();
            pageSelectDialog.reset();
            pageSelectDialog.setItems(pages);
            pageSelectDialog.setTextColors(new int[]{res.getColor(R.color.black_tv_payment_arrears),
                    res.getColor(R.color.black_tv_payment_arrears), res.getColor(R.color.black_tv_payment_arrears)});
            pageSelectDialog.setTitleColor(res.getColor(R.color.blue));
            pageSelectDialog.setOnCardSelectListener(new ActionSheetDialog.OnCardSelectListener() {
                @Override
                public void onCardSelected(int pos) {
                    String dicomId = dicomIds.get(pos);
                    // Example: picking the second of three entries gives pos 1 and the label
                    // '2/3', which appears in the title of the image page.
                    pageLabel = (pos + 1) + "/" + pages.length;
                    showImageFor(dicomId);
                    pageSelectDialog.dismiss();
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initData() {
        // Reads the intent extras; actNumber and itemNo fall back to an empty string when missing.
        patientId = getIntent().getStringExtra("patientId");
        downloadDir = StorageDirs.getRecvPath();
        pdfBaseUrl = AppSettings.getString("PDF_URL","");
        userName = getIntent().getStringExtra("userName");
        String repId = getIntent().getStringExtra("repId");//检查编号
        String hosId = getIntent().getStringExtra("hosId");
        String actNumber = getIntent().getStringExtra("actNumber");
        if (TextUtils.isEmpty(actNumber)){
            actNumber = "";
        }
        String itemNo = getIntent().getStringExtra("itemNo");
        repName = getIntent().getStringExtra("repName");
        if (TextUtils.isEmpty(itemNo)) {
            itemNo = "";
        }
        examType = getIntent().getStringExtra("examType");
        // examType '1' selects the pathology title and hides the report-type row; any other value,
        // or none, shows the examination title and the row.
        if (StringUtils.isNotEmpty(examType) && "1".equals(examType)) {
            //病理报告
            setTitle("病理报告");
            reportTypeLayout.setVisibility(View.GONE);//隐藏图文报告，
        } else {
            setTitle("检查报告");
            reportTypeLayout.setVisibility(View.VISIBLE);//显示图文报告，
        }
        // submitView is shown only when submission is enabled in AppConfig and no examType was
        // passed.
        if (AppConfig.isSubmitEnabled()){
            if (StringUtils.isNotEmpty(examType)) {
                setViewGoneBySynchronization(submitView);
            } else {
                setViewVisiableBySynchronization(submitView);
            }
        } else {
            setViewGoneBySynchronization(submitView);
        }
        //根据id请求检查报告接口
        queryReport(repId, hosId,actNumber,itemNo);

        fileReaderController = new ReaderPresenterImpl(this, this);
        // The storage permission request is posted to run one second later through a view's
        // message queue, and only if the presenter exists at that point.
        descriptionLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                //延迟1秒申请文件读写权限
                if (fileReaderController != null){
                    fileReaderController.requestStoragePermission();
                }
            }
        },1000);
    }

    /**
     * Shows current/total with a one-based current page, for example index 0 of two reports gives
     * '1/2', then rebuilds dicomUrls from the shown report and refreshes the cloud pay state, so
     * every page change may send a pay-status request.
     */
    private void refreshPageIndicator() {
        if (imgArray != null && imgArray.length() != 0) {
            pageText.setVisibility(View.VISIBLE);
            String str = (currentIndex + 1) + "/" + imgArray.length();
            pageText.setText(str);
            dicomUrls = buildDicomList();
            loadCloudPayStatus(dicomUrls);
        }
    }

    // dicomList转成list
    private List<String> buildDicomList() {
        // Always returns a list, empty when there is no report or no dicomList, so callers only
        // need a size check.
        List<String> list = new ArrayList<>();
        if (reportJson == null) {
            return list;
        }
        JSONArray jsonArray = JsonUtils.getJsonArray(reportJson, "dicomList");
        if (jsonArray == null || jsonArray.length() == 0) {
            return list;
        }
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            String dicomId = (String) JsonUtils.getValueAt(jsonArray, i);
            list.add(dicomId);
        }
        return list;
    }

    /*
    *  查询是否已支付云影像
    */
    private void loadCloudPayStatus(List<String> dicomUrls) {
        // An empty list or a free setting just sets the plain cloud icon; otherwise only the first
        // DICOM id is sent and kept for goToPay, and the reply is handled as QUERY_PAY_STATUS.
        if (dicomUrls == null || dicomUrls.size() == 0) {
            setCloudReportIcon(R.drawable.zljy_report_cloud_img);
            return;
        }
        if (needPay()) {
            String firstDicomId = dicomUrls.get(0);
            this.firstDicomId = firstDicomId;
            try{
                JSONObject json = new JSONObject();
                json.put("psnId", AppSettings.getString("psnId", null));
                json.put("hosId", getIntent().getStringExtra("hosId"));
                json.put("patientId", patientId);
                json.put("dicomId", firstDicomId);
                json.put("sysCode", AppSettings.getString("sysCode",""));
                // The loading dialog opens before the request starts, so cancelling it aborts the
                // request through loadingCallback.
                loadingDialog.showWithCallback(ZljyInspectReportActivity.this, "正在查询中...", loadingCallback);
                httpClient.startPhs("101030", json.toString(),
                        AppSettings.getString("token", ""), queryCallback, QUERY_PAY_STATUS);
            }catch (JSONException e){
            }

        } else {
            setCloudReportIcon(R.drawable.zljy_report_cloud_img);
        }
    }

    private void queryReport( String repId,String hosId, String actNumber, String itemNo) {
        // Without repId or hosId no request is sent and the page stays empty. The body mixes
        // intent values with stored settings for device id, patient name, card number and sysCode;
        // examType is added only when present, and the reply is handled as QUERY_REPORT_LIST.
        if (TextUtils.isEmpty(repId) || TextUtils.isEmpty(hosId)) {
            return;
        }
            try {
                JSONObject json = new JSONObject();
                json.put("appImei", AppSettings.getString("deviceId", null));
                json.put("actNumber", actNumber);
                json.put("patName", AppSettings.getString("name", ""));
                json.put("hosId", hosId);
                json.put("repId", repId);
                json.put("cardNo", AppSettings.getString("idcard", ""));
                json.put("sysCode", AppSettings.getString("sysCode", ""));
                if (StringUtils.isNotEmpty(examType)) {
                    json.put("examType", examType);
                }
                loadingDialog.showWithCallback(ZljyInspectReportActivity.this, "正在查询中...", loadingCallback);
                httpClient.startPhs("10100201", json.toString(),
                        AppSettings.getString("token", ""), queryCallback, QUERY_REPORT_LIST);
            } catch (JSONException json){
            }
    }

    private void showReport(JSONObject reportJson) {
        // Renders one report object and makes it the current reportJson; a null argument leaves
        // the screen and all fields unchanged.
        if (reportJson != null) {
            //添加repName放入json中
            try {
                // The repName intent extra overwrites any repName the server sent, so the project
                // row and reportName follow the value passed by the caller.
                reportJson.put("repName",repName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.reportJson = reportJson;
            //科室
            String departName = JsonUtils.getStringOrNull(reportJson, "deptName");
            String repNameStr = JsonUtils.getStringOrNull(reportJson, "repName");
            reportName = repNameStr;
            if (TextUtils.isEmpty(repNameStr)) {
                String repNameParam = getIntent().getStringExtra("repName");
                if (!TextUtils.isEmpty(repNameParam)) {
                    repNameStr = repNameParam;
                }
            }

            String repId = JsonUtils.getStringOrNull(reportJson, "repId");
            String hisExamId = JsonUtils.getStringOrNull(reportJson, "hisExamID");//HIS检查号
            //检查时间（未使用）
            String checkTime = JsonUtils.getStringOrNull(reportJson, "regTime");
             // Kept in a field because the QUERY_IMAGE reply passes it to the image page as
             // content.
             description = JsonUtils.getStringOrNull(reportJson, "description");
            String diagnosis = JsonUtils.getStringOrNull(reportJson, "diagnosis");
            String suggest = JsonUtils.getStringOrNull(reportJson, "suggest");
            //报告时间（未使用，显示审核时间）
            String reportTime = JsonUtils.getStringOrNull(reportJson, "repTime");
            //检查部位
            String part = JsonUtils.getStringOrNull(reportJson, "part");
            String verifier = JsonUtils.getStringOrNull(reportJson, "verifier");//审核医师
            String verifyDateTime = JsonUtils.getStringOrNull(reportJson, "verifyDateTime");//审核时间
            String examDateTime = JsonUtils.getStringOrNull(reportJson, "examDateTime");//检查时间

            hospitalId = JsonUtils.getStringOrNull(reportJson, "hospitalId");
            dicomId = JsonUtils.getStringOrNull(reportJson, "dicomId");
            examNo = JsonUtils.getStringOrNull(reportJson, "examNo");
            // Example: base B, examNo E9 and examType 1 give B?examNo=E9&examType=1; a null part
            // is written as the text null.
            pdfReportUrl = pdfBaseUrl + "?examNo=" + examNo + "&examType=" + examType;//pdf图文报告url,带入查询条件
            JSONArray jsonArray = JsonUtils.getJsonArray(reportJson, "imgList");
            // studyPk comes from the first imgList element only; a failure there is logged and the
            // rest of the report still renders.
            if (jsonArray != null && jsonArray.length() > 0) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    studyPk = JsonUtils.getStringOrNull(jsonObject, "studyPk");
                }catch (Exception e){
                    logError(e.toString());
                }
            }
            // The report-number row shows hisExamID or repId depending on AppConfig.useHisExamId
            // and is hidden when the chosen value is empty; the other value is not used as a
            // fallback.
            if (AppConfig.useHisExamId()){
                if (StringUtils.isNotEmpty(hisExamId)){
                    reportIdLayout.setVisibility(View.VISIBLE);
                    reportIdText.setText(hisExamId);
                }else {
                    reportIdLayout.setVisibility(View.GONE);
                }
            }else {
                if (StringUtils.isNotEmpty(repId)){
                    reportIdLayout.setVisibility(View.VISIBLE);
                    reportIdText.setText(repId);
                }else {
                    reportIdLayout.setVisibility(View.GONE);
                }
            }

            // The rows below are hidden when empty and shown again when the page has data.
            if (!TextUtils.isEmpty(departName)) {
                departNameLayout.setVisibility(View.VISIBLE);
                departNameText.setText(departName);
            } else {
                departNameLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(repNameStr)) {
                checkProjectLayout.setVisibility(View.VISIBLE);
                checkProjectText.setText(repNameStr);
            } else {
                checkProjectLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(part)) {
                checkFileLayout.setVisibility(View.VISIBLE);
                checkFileText.setText(part);
            } else {
                checkFileLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(description)) {
                descriptionLayout.setVisibility(View.VISIBLE);
                descriptionText.setText(description);
            } else {
                descriptionLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(diagnosis)) {
                diagnoseLayout.setVisibility(View.VISIBLE);
                diagnoseText.setText(diagnosis);
            } else {
                diagnoseLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(suggest)) {
                suggestLayout.setVisibility(View.VISIBLE);
                suggestText.setText(suggest);
            } else {
                suggestLayout.setVisibility(View.GONE);
            }
            // The check-time row uses examDateTime and the report-time row uses verifyDateTime,
            // both formatted by DateUtil.formatDashDateTime.
            if (StringUtils.isNotEmpty(examDateTime)){
                setViewVisiableBySynchronization(djTimeLayout);
                checkTimeText.setText(DateUtil.formatDashDateTime(examDateTime));
            }else {
                setViewGoneBySynchronization(djTimeLayout);
            }
            if (!TextUtils.isEmpty(verifyDateTime)) {
                reportTimeLayout.setVisibility(View.VISIBLE);
                reportTimeText.setText(DateUtil.formatDashDateTime(verifyDateTime));
            } else {
                reportTimeLayout.setVisibility(View.GONE);
            }
            // The doctor row is shown when a verifier is present and hidden otherwise.
            if (!TextUtils.isEmpty(verifier)){
                doctorLayout.setVisibility(View.VISIBLE);
                doctorText.setText(verifier);
            } else {
                doctorLayout.setVisibility(View.GONE);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 79, the payment page, is handled; on RESULT_OK the pay status is
        // queried again for the current dicomUrls so the icon and paid flag update, and any other
        // result leaves them unchanged.
        if (requestCode == 79) {
            switch (resultCode) {
                case RESULT_OK:
                    loadCloudPayStatus(dicomUrls);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 跳到网络获取图片
     *
     * @param accNo
     */
    private void showImageFor(String accNo) {
        // Stops with a no-network toast before any dialog opens; otherwise the DICOM id is sent as
        // accNo and the reply is handled as QUERY_IMAGE.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // 若网络不可用
            showToast(this.getString(R.string.no_network));
            return;
        }
        try{
            JSONObject json = new JSONObject();
            json.put("accNo", accNo);
            loadingDialog.showWithCallback(ZljyInspectReportActivity.this, "正在查询中...", loadingCallback);
            httpClient.startPhs("101008", json.toString(),
                    AppSettings.getString("token", ""), queryCallback, QUERY_IMAGE);
        }catch (JSONException e){
        }
    }


   private void queryReportList(){
       // Fetches the hint text for the report page using hosId and psnId from settings with
       // typeFlag 6; it goes through the static httpRequest and its reply is handled as
       // QUERY_REPORT.
       if (!NetworkUtils.isNetworkAvailable(this)) {
           // 若网络不可用
           showToast(this.getString(R.string.no_network));
           return;
       }
       try{
           JSONObject json = new JSONObject();
           json.put("hosId", AppSettings.getString("hosId",""));
           json.put("psnId", AppSettings.getString("psnId",""));
           json.put("typeFlag","6");
           loadingDialog.showWithCallback(ZljyInspectReportActivity.this, "正在查询中...", loadingCallback);
           httpRequest.startPhs("10040401", json.toString(),
                   AppSettings.getString("token", ""), queryCallback, QUERY_REPORT);
       }catch (JSONException e){
       }
   }


    /**
     * 设置支付状态
     *
     * @param payStatus 1:已支付，0:未支付
     */
    private void updatePayStatus(String payStatus,String price) {
        // paid changes only for '0' or '1', so an empty or unknown status keeps the previous
        // value; the final branch always sets the paid or unpaid icon, replacing the plain icon
        // set for an empty status.
        if (TextUtils.isEmpty(payStatus)) {
            setCloudReportIcon(R.drawable.zljy_report_cloud_img);
        }
        if ("0".equals(payStatus)) {
            paid = false;
        } else if ("1".equals(payStatus)) {
            paid = true;
        }
        if (paid){
            setCloudReportIcon(R.drawable.zljy_report_cloud_payed);
        }else {
            setCloudReportIcon(R.drawable.zljy_report_cloud_unpay);
        }
    }


    /**
     * 设置云影像按钮图标
     */
    private void setCloudReportIcon(int resId) {
        if (cloudReportImg != null){
            cloudReportImg.setImageResource(resId);
        }
    }

    /**
     * 根据索引显示报告
     *
     * @param index 报告索引，从0开始计
     */
    private void showImageAt(int index) {
        // Ignores calls before the list arrives or when it is empty; the object at index is passed
        // to showReport.
        if (imgArray == null || imgArray.length() == 0) {
            return;
        }
        showReport(JsonUtils.getJsonObjectAt(imgArray, index));
    }

    //****************************************************************************************
    //****************************************************************************************
    //网络请求
    private final PhsRequestTask.PhsResultCallback queryCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String contents, int type) {
            // Every request type shares this callback: the reply is parsed once, the branch is
            // picked by type, and the loading dialog is dismissed at the end whatever the outcome.
            // In each branch code '0' means success; for QUERY_REPORT and QUERY_IMAGE, code '501'
            // calls getCaptcha instead of showing an error.
            JSONObject json = JsonUtils.parseJsonObject(contents);
            if (type == QUERY_REPORT) {//提示信息结果
                if (json != null) {
                    String code = JsonUtils.getStringOrNull(json, "code");
                    if ("0".equals(code)) {
                        JSONObject dataObject = JsonUtils.getJsonObject(json, "data");
                        if (dataObject != null) {
                            String content = JsonUtils.getStringOrNull(dataObject,"content");
                            // The hint content is HTML rendered with Html.fromHtml; empty content
                            // leaves the hint panel as it was.
                            if (StringUtils.isNotEmpty(content)){
                                setViewVisiableBySynchronization(hintLayout);
                                hintContentText.setText(Html.fromHtml(content));
                            }
                        }
                    } else {
                        if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
                            getCaptcha();
                        } else {
                            String alertContents = JsonUtils.getStringOrNull(json, "messageOut");
                            if (alertContents != null && !alertContents.equals("")) {
                                alertMyDialog(alertContents);
                            }
                        }
                    }
                }
            } else if (type == QUERY_IMAGE) {
                if (json != null) {
                    String code = JsonUtils.getStringOrNull(json, "code");
                    if ("0".equals(code)) {
                        // 成功
                        JSONObject dataObject = JsonUtils.getJsonObject(json, "data");
                        if (dataObject != null) {
                            String imgUrl = JsonUtils.getStringOrNull(dataObject, "imgUrl");
                            String downloadUrl = JsonUtils.getStringOrNull(dataObject, "downloadUrl");
                            // Only an http URL opens the image page; its title is userName
                            // followed by 的云影像- and pageLabel, for example ending in -2/3, and the
                            // content extra carries the report's description.
                            if (StringUtils.isNotEmpty(imgUrl) && imgUrl.startsWith("http")) {
                                Intent it = new Intent(ZljyInspectReportActivity.this, ZljyCheckImageActivity.class);
                                it.putExtra("link_url", imgUrl);
                                it.putExtra("downloadUrl", downloadUrl);
                                it.putExtra("patName",userName + "的云影像-"+pageLabel);
                                it.putExtra("content",description);
                                it.putExtra("link_title", "查看影像");
                                startActivity(it);
                            } else {
                                DialogUtil.showInfoDialog(ZljyInspectReportActivity.this, "提示", "未查询到影像！", "关闭");
                            }
                        } else {
                            DialogUtil.showInfoDialog(ZljyInspectReportActivity.this, "提示", "未查询到影像！", "关闭");
                        }
                    } else {
                        if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
                            getCaptcha();
                        } else {
                            // 失败
                            DialogUtil.showInfoDialog(ZljyInspectReportActivity.this, "提示", "未查询到影像！", "关闭");
                        }
                    }
                }
            } else if (type ==QUERY_REPORT_LIST){
                if (json != null) {
                    String code = JsonUtils.getStringOrNull(json, "code");
                    // On success the data array replaces imgArray, the entry at currentIndex is
                    // rendered and the arrows reset; the hint request follows whatever the
                    // outcome, including a missing or unparsable reply.
                    if ("0".equals(code)) {
                        JSONArray jsonArray = JsonUtils.getJsonArray(json, "data");
                        imgArray = jsonArray;
                        if (imgArray != null && imgArray.length() != 0) {
                            showImageAt(currentIndex);
                        }
                        updateNavButtons();
                    } else {
                        String alertContents =JsonUtils.getStringOrNull(json, "messageOut");
                        if (!TextUtils.isEmpty(alertContents)){
                            alertMyDialog(alertContents);
                        }
                    }
                }
                queryReportList();

            } else if (type == QUERY_REPORT_LIST) {
                if (json != null) {
                    String code = JsonUtils.getStringOrNull(json, "code");
                    if ("0".equals(code)) {
                        JSONArray jsonArray = JsonUtils.getJsonArray(json, "data");
                        imgArray = jsonArray;
                        if (imgArray != null && imgArray.length() != 0) {
                            showImageAt(currentIndex);
                        }
                        updateNavButtons();
                    } else {
                        String alertContents =JsonUtils.getStringOrNull(json, "messageOut");
                        if (!TextUtils.isEmpty(alertContents)){
                            alertMyDialog(alertContents);
                        }
                    }
                }
                queryReportList();

            } else if (type == QUERY_PAY_STATUS) {
                if (json != null) {
                    String code = JsonUtils.getStringOrNull(json, "code");
                    if ("0".equals(code)) {
                        JSONObject dataObject = JsonUtils.getJsonObject(json, "data");
                        // This local paid hides the field, which changes only through
                        // updatePayStatus; price is stored first so goToPay sends the latest
                        // value.
                        String paid = JsonUtils.getStringOrNull(dataObject, "paid");
                        String price = JsonUtils.getStringOrNull(dataObject, "price");
                        ZljyInspectReportActivity.this.price = price;
                        updatePayStatus(paid, price);
                    } else {
                        String alertContents = JsonUtils.getStringOrNull(json,"messageOut");
                        if (!TextUtils.isEmpty(alertContents)){
                            alertMyDialog(alertContents);
                        }
                    }
                }
            }
            loadingDialog.dismiss();
        }
    };


    /**
     * Runs when the user cancels the loading dialog: cancels the request on httpClient and closes
     * the dialog.
     */
    private final LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            httpClient.cancel();
            loadingDialog.dismiss();
        }
    };

    //文件下载部分专用
    @Override
    public void  showDownloadPanel() {
        // The panel methods below check for null, so a presenter call that arrives while a view
        // reference is null is ignored.
        if (downloadView != null){
            downloadView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void  hideDownloadPanel() {
        if (downloadView != null){
            downloadView.setVisibility(View.GONE);
        }
    }

    //文件下载部分专用
    @Override
    public void setFileName(String maskAddress) {
        // Each text setter ignores a null value, so the last shown text stays on screen.
        if (maskAddress !=null ){
            if (fileNameText != null){
                fileNameText.setText(maskAddress);
            }
        }
    }

    //文件下载部分专用
    @Override
    public void setTotalSizeText(String maskAddress) {
        if (maskAddress !=null ){
            if (sizeText != null){
                sizeText.setText(maskAddress);
            }
        }
    }

    //文件下载部分专用
    @Override
    public void setPercentText(String maskAddress) {
        if (maskAddress !=null ){
            if (processText != null){
                processText.setText(maskAddress);
            }
        }
    }

    //文件下载部分专用
    @Override
    public void setSpeedText(String speed) {
        if (speed !=null ){
            if (speedText != null){
                speedText.setText(speed);
            }
        }
    }

    //文件下载部分专用
    @Override
    public ProgressBar getProgressBar() {
        // Exposes the panel's progress bar so the presenter can update it directly.
        return progressBar;
    }

    //文件下载部分专用
    @Override
    public void showMessage(String message) {

    }

    //文件下载部分专用
    @Override
    public void requestPermissions(String[] permissions, PermissionHelper.PermissionCallback callback) {
        // Delegates to the base activity's requestRunPermission, passing the presenter's callback
        // through.
        requestRunPermission(permissions,callback);
    }

    //文件下载部分专用
    @Override
    public void showProgressBar() {
        // Reuses the shared loading dialog with loadingCallback, so a cancel tap cancels
        // httpClient and closes the dialog.
        if (loadingDialog != null){
            loadingDialog.showWithCallback(ZljyInspectReportActivity.this, "正在加载中...",
                    loadingCallback);
        }
    }

    @Override
    public void hideProgressBar() {
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    //文件下载部分专用
    @Override
    public void showReadyState() {

    }

    //文件下载部分专用
    @Override
    public void showDownloadFailed() {

    }
}
