/*
 * Runs the personal-center screen of a hospital app: a header with name, avatar and unread badge,
 * a four-column grid of record functions, optional rows and a bottom tab bar. onCreate binds
 * views, reads the stored page source, wires the tabs and builds the grid from a fixed item list
 * patched with server settings cached in AppDataStore. Each onResume rereads AppSettings to
 * refresh the header, row visibility and unread count, so changes made on other screens show on
 * return. The share and QR-code rows send requests whose replies reach one callback that branches
 * on a request-type tag. Back asks for confirmation, then wipes session data and ends the process.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.FunctionAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.bean.MeFunctionBean;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.activity.multiregion.HealthManagerActivity;
import com.drarodor.cloud2.activity.multiregion.JhAreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.MyMessageActivity;
import com.drarodor.cloud2.activity.multiregion.PublicHealthActivity;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.FunctionRouter;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.PhsRequestTask.PhsResultCallback;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.helper.GsonUtil;
import com.drarodor.cloud2.helper.ImageLoader;
import com.drarodor.cloud2.view.AlertDialogBuilder;
import com.drarodor.cloud2.view.CircleImageView;
import com.drarodor.cloud2.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心页面
 */
public class JhMeActivity extends BaseActivity implements View.OnClickListener {
    // ==================是否展示部分================
    private RelativeLayout collectionLayout;// 我的收藏
    private RelativeLayout moreLayout;// 更多
    private RelativeLayout accountSettingsLayout;// 账号设置
    private RelativeLayout relatedPersonLayout;// 相关人员
    private RelativeLayout checkListLayout;// 检查清单
    private RelativeLayout feedbackLayout;// 意见反馈
    private RelativeLayout shareLayout;// 软件分享
    private RelativeLayout callPhoneLayout;// 拨打电话
    private RelativeLayout qrCodeLayout;// 我的二维码
    private RelativeLayout mustCardLayout;// 我的就诊卡
    /**
     * The visit-card list row is shown only when AppConfig enables it, and its click goes to
     * openSinCardList.
     */
    private RelativeLayout visitCardListLayout;// 就诊卡列表
    // ===============================================

    /**
     * 进入个人信息
     */
    private View userInfoView;

    /**
     * 医院电话
     */
    private String hospitalPhone;

    /**
     * 客服电话对话框
     */
    private Dialog serviceDialog;

    /**
     * 加载提示框
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();

    // ^^^^^^^^^^^^^^^^^用户头部
    /**
     * 所有消息数量
     */
    private TextView messageCountView;
    /**
     * 名字
     */
    private TextView nameView;

    /**
     * 头像
     */
    private CircleImageView avatarView;

    /**
     * A row whose click only shows a no-data alert, through showNoData.
     */
    private RelativeLayout medicalInfoLayout;


    private View funcodeCardView;

    /**
     * 首页项目列表
     */
    private List<MeFunctionBean> functionItems;

    /**
     * 首页项目列表控件
     */
    private RecyclerView functionRecyclerView;

    /**
     * 首页项目列表适配器
     */
    private FunctionAdapter functionAdapter;

    /**
     * 首页项目功能排序
     */
    private static List<String> functionCodes;

    /**
     * The codes for which isFunctionVisible returns true. The list is built on first use and,
     * being static, is shared by every instance. It leaves out ANDROIDXT005 and ANDROIDXT014 from
     * the eight codes in defaultCodes.
     */
    private static List<String> visibleCodes;

    /**
     * 请求后台api
     */
    protected RequestManager requestHelper = new RequestManager();

    /**
     * 页面来源
     */
    private String whereFrom;
    /**
     * The page source read from AppSettings at creation. whereFrom comes from the launching
     * intent, but setupLinkClicks uses this stored value to choose which bottom tabs to hide in
     * area mode.
     */
    private String savedWhereFrom;

    /**
     * 我的收藏
     */
    private View myCollectLine;
    /**
     * 检查清单
     */
    private View checkListLine;
    /**
     * 相关人员
     */
    private View relatedPersonLine;
    /**
     * 分享
     */
    private View shareLine;
    /**
     * 拨打电话
     */
    private View callLine;
    /**
     * 我的二维码
     */
    private View qrCodeLine;
    /**
     * 我的就诊卡
     */
    private View mustCardLine;

    /**
     * These request-type tags are passed to httpClient.send and come back to shareCallback as
     * requestType. That is how the one callback tells a QR-code reply (1) from a share reply (4).
     */
    private final int mineCodeType = 1;
    private final int shareType = 4;

    /**
     * The order matters. bindViews must follow setContentView because it looks views up in the
     * inflated layout. savedWhereFrom must be read before setupLinkClicks, which uses it to hide
     * tabs. The header and row visibility are left to onResume, which runs after onCreate before
     * the screen shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jh_me_activity);

        bindViews();
        whereFrom = getIntent().getStringExtra("whereFrom");
        savedWhereFrom = AppSettings.getString("whereFrom", "");
        setupLinkClicks();

        // 设置标题
        setTitle("我");
        setupFunctionGrid();
    }

    /**
     * Replaces the stored intent so later getIntent calls see the newest one. whereFrom is not
     * reread here, because only onCreate reads it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        LogUtils.logInfo("JhMeActivity==onNewIntent");
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen. A login, logout or settings change made elsewhere
        // therefore shows in the header, rows and badge without recreating the activity.
        super.onResume();
        refreshUserInfo();
        refreshViews();
    }

    private void refreshViews() {
        // In single-hospital mode the chosen hospital id and name are cleared before
        // updateVisibility. The hosId-scoped flags are then read with an empty id. Clearing after
        // that call would leave the rows based on the previous hospital.
        if (AppConfig.isSingleHospital()) {
            AppSettings.setString("hosId", "");
            AppSettings.setString("hosName", "");
        }
        updateVisibility();
        AppSettings.setString("categor", "");
        updateUnreadCount();
    }

    /**
     * 设置用户姓名和头像
     */
    private void refreshUserInfo() {
        // When logged in, the name and avatar URL come from the values saved in AppSettings. When
        // logged out, a prompt replaces the name, and the loader gets an empty URL with the
        // placeholder drawable as its error image.
        if (isLogin()) {
            String name = AppSettings.getString("name", "");
            nameView.setText(name);

            String picture = AppSettings.getString("picture", "");
            ImageLoader.loadWithError(this, picture, avatarView, R.drawable.placeholderimag);
        } else {
            nameView.setText("您还未登录");
            ImageLoader.loadWithError(this, "", avatarView, R.drawable.placeholderimag);
        }
    }

    /**
     * initFunctionItems must run before mergeFunctionList, which patches entries of functionItems
     * by position. With four columns the eight fixed items fill two rows. A click passes the
     * tapped bean's code, type, URL, password-free flag and title to FunctionRouter, with this
     * activity as both of its last two arguments.
     */
    private void setupFunctionGrid() {
        // 初始化本地数据
        initFunctionItems();

        // 用后台配置的功能项更新本地功能项
        mergeFunctionList();

        functionRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        functionAdapter = new FunctionAdapter(functionItems, this);
        functionAdapter.setListener(new FunctionAdapter.FunctionClickListener() {
            @Override
            public void onFunctionClick(MeFunctionBean functionBean) {
                FunctionRouter.openFunction(functionBean.getFunctionCode(), functionBean.getFunctionType(),
                        functionBean.getUrl(), functionBean.getNoPasswordLogin(), functionBean.getFunctionTitle(),
                        JhMeActivity.this, JhMeActivity.this);
            }
        });
        functionRecyclerView.setAdapter(functionAdapter);
    }

    private List<MeFunctionBean> loadFunctionList() {
        // Returns null in three cases: no listHomePage JSON is cached, the JSON has no data array,
        // or that array is empty. Otherwise the array is turned back into a string and parsed by
        // GsonUtil into MeFunctionBean objects.
        JSONObject jsonHospital = AppDataStore.loadTmpJson("listHomePage");

        if (jsonHospital != null) {
            JSONArray jsonArray = JsonUtils.getJsonArray(jsonHospital, "data");
            if (jsonArray == null || jsonArray.length() == 0) {
                return null;
            }

            return GsonUtil.parseList(jsonArray.toString(), MeFunctionBean.class);
        }
        return null;
    }

    /**
     * 用本地存储的首页项目配置更新本地功能项
     */
    private void mergeFunctionList() {
        // Start time for the elapsed-time log line at the end of the method.
        long t = System.currentTimeMillis();
        // 加载本地存储的首页项目json
        List<MeFunctionBean> list = loadFunctionList();
        // Each server entry's code is looked up in defaultCodes, and the same index is used in
        // functionItems, so both lists must keep the same order. For example, an entry for
        // ANDROIDXT026 finds index 2 and updates the 住院清单 item. Codes outside the fixed list are
        // skipped. Only the URL, open flag, function type and password-free flag are copied, so
        // titles and icons stay local. With no cached list, the items keep their constructor
        // values.
        if (list != null && list.size() != 0) {
            for (MeFunctionBean functionBean : list) {
                String code = functionBean.getFunctionCode();

                List<String> usualList = defaultCodes();
                int index = usualList.indexOf(code);
                if (index != -1) {
                    MeFunctionBean temp = functionItems.get(index);
                    temp.setUrl(functionBean.getUrl());
                    temp.setOpenFlag(functionBean.getOpenFlag());
                    temp.setFunctionType(functionBean.getFunctionType());
                    temp.setNoPasswordLogin(functionBean.getNoPasswordLogin());
                }
            }
        }

        // Milliseconds divided by 1000.0 give seconds, so 250 ms logs as 0.25.
        LogUtils.logInfo("耗时==" + (System.currentTimeMillis() - t) / 1000.0);
    }

    /**
     * Returns true only for the six codes in visibleFunctionCodes. ANDROIDXT005 and ANDROIDXT014
     * give false even though both appear in the grid.
     */
    public static boolean isFunctionVisible(String code) {
        return visibleFunctionCodes().contains(code);
    }

    /**
     * Builds the static list on the first call and reuses it after that. Its order is the index
     * map that mergeFunctionList relies on, so adding or moving a code here needs the same change
     * in initFunctionItems.
     */
    private static List<String> defaultCodes() {
        if (functionCodes == null) {
            functionCodes = new ArrayList<>();

            functionCodes.add("ANDROIDXT024");
            functionCodes.add("ANDROIDXT005");
            functionCodes.add("ANDROIDXT026");
            functionCodes.add("ANDROIDXT045");
            functionCodes.add("ANDROIDXT030");
            functionCodes.add("ANDROIDXT040");
            functionCodes.add("ANDROIDXT014");
            functionCodes.add("ANDROIDXT054");
        }

        return functionCodes;
    }

    private static List<String> visibleFunctionCodes() {
        if (visibleCodes == null) {
            visibleCodes = new ArrayList<>();

            visibleCodes.add("ANDROIDXT024");
            visibleCodes.add("ANDROIDXT026");
            visibleCodes.add("ANDROIDXT045");
            visibleCodes.add("ANDROIDXT030");
            visibleCodes.add("ANDROIDXT040");
            visibleCodes.add("ANDROIDXT054");
        }

        return visibleCodes;
    }

    /**
     * Creates a new list on each call. Each item takes a title, a function code and two drawable
     * ids. The position of each code here must equal its position in defaultCodes.
     */
    private void initFunctionItems() {
        functionItems = new ArrayList<>();

        functionItems.add(new MeFunctionBean("挂号记录", "ANDROIDXT024", R.drawable.jh_my_register_info, R.drawable.jh_my_register_info_closed));
        functionItems.add(new MeFunctionBean("缴费记录", "ANDROIDXT005", R.drawable.jh_settlement_open, R.drawable.jh_settlement_closed));
        functionItems.add(new MeFunctionBean("住院清单", "ANDROIDXT026", R.drawable.jh_hospital_details_open, R.drawable.jh_hospital_details_closed));
        functionItems.add(new MeFunctionBean("血糖血压", "ANDROIDXT045", R.drawable.xuetangxueya, R.drawable.jh_clinic_details_closed));
        functionItems.add(new MeFunctionBean("体检报告", "ANDROIDXT030", R.drawable.jh_physical_eaxm_opened, R.drawable.jh_physical_eaxm_closed));
        functionItems.add(new MeFunctionBean("健康档案", "ANDROIDXT040", R.drawable.jh_health_records_open, R.drawable.jh_health_records_closed));
        functionItems.add(new MeFunctionBean("我的报告", "ANDROIDXT014", R.drawable.ic_wodebaogao, R.drawable.jh_physical_eaxm_closed));
        functionItems.add(new MeFunctionBean("家庭医生", "ANDROIDXT054", R.drawable.jh_family_doctor_open, R.drawable.jh_family_doctor_closed));
    }

    /**
     * 根据session存储的状态隐藏项目
     */
    private void updateVisibility() {
        // 拨打医院电话号码
        if (AppConfig.isSingleHospital()) {
            // The phone setting is scoped by an empty id in single-hospital mode and by the
            // current hosId otherwise. The result is kept in hospitalPhone, which
            // showServicePhoneDialog reads later.
            hospitalPhone = AppSettings.getUserString("HOSPITAL_PHONE", "", "");
        } else {
            hospitalPhone = AppSettings.getUserString("HOSPITAL_PHONE", AppSettings.getString("hosId", ""), "");
        }

        if (StringUtils.isEmpty(hospitalPhone)) {
            callPhoneLayout.setVisibility(View.GONE);
            callLine.setVisibility(View.GONE);
        } else {
            callPhoneLayout.setVisibility(View.VISIBLE);
            callLine.setVisibility(View.VISIBLE);
        }

        // Each of the next three flags shows its row and divider only when the stored value is
        // exactly "0". An empty value or any other value hides both.
        String isCollect = AppSettings.getUserString("IF_COLLECT", AppSettings.getString("hosId", ""), "");
        if (StringUtils.isNotEmpty(isCollect) && "0".equals(isCollect)) {
            setViewVisiableBySynchronization(collectionLayout);
            setViewVisiableBySynchronization(myCollectLine);
        } else {
            setViewGoneBySynchronization(collectionLayout);
            setViewGoneBySynchronization(myCollectLine);
        }

        String isCheckList = AppSettings.getUserString("IF_HOSPITAL_INFO", AppSettings.getString("hosId", ""), "");
        if (StringUtils.isNotEmpty(isCheckList) && "0".equals(isCheckList)) {
            setViewVisiableBySynchronization(checkListLayout);
            setViewVisiableBySynchronization(checkListLine);
        } else {
            setViewGoneBySynchronization(checkListLayout);
            setViewGoneBySynchronization(checkListLine);
        }

        String isRelated = AppSettings.getUserString("IF_SHOW_RELATED", AppSettings.getString("hosId", ""), "");
        if (StringUtils.isNotEmpty(isRelated) && "0".equals(isRelated)) {
            setViewVisiableBySynchronization(relatedPersonLayout);
            setViewVisiableBySynchronization(relatedPersonLine);
        } else {
            setViewGoneBySynchronization(relatedPersonLayout);
            setViewGoneBySynchronization(relatedPersonLine);
        }

        // 我的二维码
        if (isLogin() && AppConfig.isQrCodeEnabled()) {
            setViewVisiableBySynchronization(qrCodeLayout);
            setViewVisiableBySynchronization(qrCodeLine);
        }

        // 我的就诊卡
        if (isLogin()) {
            // The card setting is read with an empty scope in single-hospital mode and with the
            // hosId otherwise. The row shows for the MUST or MAYBE requirement codes and hides for
            // any other value. When logged out, the whole block is skipped and the row keeps its
            // previous state.
            String hosId = AppSettings.getString("hosId", "");
            String isCard = AppSettings.getUserString("HOS_MUST_CARD",
                    AppConfig.isSingleHospital() ? "" : hosId, "");
            if (isCard != null && (isCard.equals(CloudConstants.RequirementLevel.MUST.getCode()) || isCard.equals(CloudConstants.RequirementLevel.MAYBE.getCode()))) {
                setViewVisiableBySynchronization(mustCardLayout);
                setViewVisiableBySynchronization(mustCardLine);
            } else {
                setViewGoneBySynchronization(mustCardLayout);
                setViewGoneBySynchronization(mustCardLine);
            }
        }

        // 简洁风格隐藏分享、检查清单分隔线和我的就诊卡
        if (AppConfig.isSimpleMode()) {
            setViewGoneBySynchronization(shareLayout);
            setViewGoneBySynchronization(shareLine);
            setViewGoneBySynchronization(checkListLine);
            setViewGoneBySynchronization(mustCardLayout);
        }

        // 就诊卡列表
        if (AppConfig.isSinCardEnabled()) {
            setViewVisiableBySynchronization(visitCardListLayout);
        }
    }

    /**
     * 更新消息数量
     */
    private void updateUnreadCount() {
        // Counts push messages whose read flag is the string "0" plus medication reminders whose
        // isRead is 0. For example, two unread messages and one unread reminder give a badge of 3.
        // If both lists are null or empty the count stays 0 and the badge is hidden.
        int messageCount = 0;

        if (list != null && list.size() > 0) {
            for (GeiTuiMessage m : list) {
                if (m.getRead().equals("0")) {
                    messageCount++;
                }
            }
        }

        if (medicinalRemindList != null && medicinalRemindList.size() > 0) {
            for (NotificationDetailBean medicinalRemind : medicinalRemindList) {
                if (medicinalRemind.getIsRead() == 0) {
                    messageCount++;
                }
            }
        }

        if (messageCount == 0) {
            setViewGoneBySynchronization(messageCountView);
        } else {
            setViewVisiableBySynchronization(messageCountView);
            // Concatenating with an empty string passes text. TextView.setText with a bare int
            // would be treated as a string resource id.
            messageCountView.setText("" + messageCount);
        }
    }

    /**
     * Must run after setContentView, because every lookup reads the inflated layout, and before
     * any method that uses these fields. rightButton is hidden right away. The name text is
     * clickable too, so a logged-out user can tap it to log in. Every registered view routes to
     * this activity's onClick.
     */
    private void bindViews() {
        avatarView = (CircleImageView) findViewById(R.id.patient_img);
        funcodeCardView = findViewById(R.id.funcode_cardview);
        nameView = (TextView) findViewById(R.id.patient_name);
        userInfoView = findViewById(R.id.img_go_userinfo);

        medicalInfoLayout = (RelativeLayout) findViewById(R.id.img_medicalinfomation);
        collectionLayout = (RelativeLayout) findViewById(R.id.img_mycollection);
        moreLayout = (RelativeLayout) findViewById(R.id.img_more);
        accountSettingsLayout = (RelativeLayout) findViewById(R.id.account_settings);
        visitCardListLayout = (RelativeLayout) findViewById(R.id.sin_card_list);
        relatedPersonLayout = (RelativeLayout) findViewById(R.id.related_person);
        relatedPersonLine = findViewById(R.id.view_related);

        rightButton = (Button) findViewById(R.id.iv_backtitle);
        setViewGoneBySynchronization(rightButton);
        checkListLayout = (RelativeLayout) findViewById(R.id.check_list);
        myCollectLine = findViewById(R.id.view_my_collect);
        checkListLine = findViewById(R.id.view_check_list);
        feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_list);
        shareLayout = (RelativeLayout) findViewById(R.id.softShare_list);
        messageCountView = (TextView) findViewById(R.id.all_count);
        callPhoneLayout = (RelativeLayout) findViewById(R.id.call_phoner_layout);
        callLine = findViewById(R.id.view_call);

        qrCodeLayout = (RelativeLayout) findViewById(R.id.rl_my_qrcode);
        qrCodeLine = findViewById(R.id.view_qrcode);
        mustCardLayout = (RelativeLayout) findViewById(R.id.rl_my_must_card);
        mustCardLine = findViewById(R.id.view_must_card);

        shareLine = findViewById(R.id.share_line);

        functionRecyclerView = (RecyclerView) findViewById(R.id.me_funcode_recyclerview);

        userInfoView.setOnClickListener(this);
        medicalInfoLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        nameView.setOnClickListener(this);
        accountSettingsLayout.setOnClickListener(this);
        relatedPersonLayout.setOnClickListener(this);

        checkListLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        callPhoneLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        mustCardLayout.setOnClickListener(this);
        visitCardListLayout.setOnClickListener(this);
    }

    /**
     * Looks up titleView and rightButton again from the layout before setting the text. Because
     * the lookup returns the same button view, the hidden state set in bindViews is kept.
     */
    @Override
    public void setTitle(String title) {
        titleView = (TextView) findViewById(R.id.tv_titlebar);
        rightButton = (Button) findViewById(R.id.iv_backtitle);

        titleView.setText(title);
    }

    /**
     * 绑定各种点击事件
     */
    private void setupLinkClicks() {
        // In the bottom tab bar, the me tab's radio button is checked, and each other tab starts
        // its activity with no extras.
        LinearLayout choiceAreaLayout = (LinearLayout) findViewById(R.id.linear0);// 选择地域
        RelativeLayout messageLayout = (RelativeLayout) findViewById(R.id.linear1);// 消息
        LinearLayout myHealth = (LinearLayout) findViewById(R.id.linear2);// 健康管理
        LinearLayout me = (LinearLayout) findViewById(R.id.linear3);// 我

        RadioButton rd_me = (RadioButton) findViewById(R.id.rbtn_home_person_center);
        rd_me.setChecked(true);

        choiceAreaLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(JhMeActivity.this, JhAreaHomepageActivity.class);
                startActivity(intent);
            }
        });
        final LinearLayout publicHealth = (LinearLayout) findViewById(R.id.linear22);
        publicHealth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JhMeActivity.this, PublicHealthActivity.class);
                startActivity(intent);
            }
        });

        myHealth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(JhMeActivity.this, HealthManagerActivity.class);
                startActivity(intent);
            }
        });

        messageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(JhMeActivity.this, MyMessageActivity.class);
                startActivity(intent);
            }
        });

        // In area mode, savedWhereFrom picks which two of the three other tabs to hide. "area"
        // keeps only the area tab, "myhealth" keeps only health management, and "publicHealth"
        // keeps only public health. An empty or any other value hides none. Simple mode hides only
        // the health management tab.
        if (AppConfig.isAreaMode()) {
            if (StringUtils.isNotEmpty(savedWhereFrom) && savedWhereFrom.equals("area")) {
                setViewGoneBySynchronization(myHealth);
                setViewGoneBySynchronization(publicHealth);
            } else if (StringUtils.isNotEmpty(savedWhereFrom) && savedWhereFrom.equals("myhealth")) {
                setViewGoneBySynchronization(choiceAreaLayout);
                setViewGoneBySynchronization(publicHealth);
            } else if (StringUtils.isNotEmpty(savedWhereFrom) && savedWhereFrom.equals("publicHealth")) {
                setViewGoneBySynchronization(choiceAreaLayout);
                setViewGoneBySynchronization(myHealth);
            }
        } else if (AppConfig.isSimpleMode()) {
            setViewGoneBySynchronization(myHealth);
        }
    }

    /**
     * One callback serves both requests, and requestType picks the branch. A reply whose type
     * matches neither tag, or whose body JsonUtils.parseJsonObject turns into null, only dismisses
     * the loading dialog at the end.
     */
    private final PhsResultCallback shareCallback = new PhsResultCallback() {
        @Override
        public void onResult(String result, int requestType) {
            //　Json对象
            JSONObject json = JsonUtils.parseJsonObject(result);

            if (requestType == shareType && json != null) {
                // 成功
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    JSONObject data = JsonUtils.getJsonObject(json, "data");

                    if (data != null) {
                        String title = "";
                        String content = "";
                        String wxShare = "";
                        String qqShare = "";
                        String downloadUrl = "";
                        String shareUrl = "";

                        title = JsonUtils.getStringOrNull(data, "shareSubject");
                        content = JsonUtils.getStringOrNull(data, "shareContent");
                        downloadUrl = JsonUtils.getStringOrNull(data, "downloadUrl");
                        shareUrl = JsonUtils.getStringOrNull(data, "shareUrl");

                        // Each accountInfo entry carries a target code. "1" puts the entry's
                        // shareId into the QQ id and "0" puts it into the WeChat id. A later entry
                        // with the same code overwrites an earlier one. With no entries both ids
                        // stay empty strings, but the share screen is still opened.
                        JSONArray jsonArray = JsonUtils.getJsonArray(data, "accountInfo");

                        // 长度
                        int len = 0;

                        if (jsonArray != null && jsonArray.length() > 0) {
                            len = jsonArray.length();

                            JSONObject jsonObject = null;

                            try {
                                for (int i = 0; i < len; i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    String shareTargetCode = JsonUtils.getStringOrNull(jsonObject, "shareTargetCode");
                                    String shareId = JsonUtils.getStringOrNull(jsonObject, "shareId");
                                    String shareKey = JsonUtils.getStringOrNull(jsonObject, "shareKey");

                                    if (StringUtils.isNotEmpty(shareTargetCode) && shareTargetCode.equals("1")) {
                                        qqShare = shareId;
                                    } else if (StringUtils.isNotEmpty(shareTargetCode) && shareTargetCode.equals("0")) {
                                        wxShare = shareId;
                                    }
                                }
                            } catch (JSONException e) {
                                // A JSONException stops the loop, but the ids already read are
                                // kept and the share screen still starts.
                                e.printStackTrace();
                            }
                        }

                        // The share data goes to WXEntryActivity as intent extras. The download
                        // URL travels under the lowercase key downloadurl.
                        Intent intent = new Intent(JhMeActivity.this, WXEntryActivity.class);
                        intent.putExtra("appId_wx", wxShare);
                        intent.putExtra("appId_qq", qqShare);
                        intent.putExtra("title", title);
                        intent.putExtra("content", content);
                        intent.putExtra("shareUrl", shareUrl);
                        intent.putExtra("downloadurl", downloadUrl);
                        startActivity(intent);
                    } else {
                        alertMyDialog("暂无数据！");
                    }
                } else if ("501".equals(JsonUtils.getStringOrNull(json, "code")))  {
                    // 当验证码失效时，重新获取一次验证码
                    getCaptcha();
                } else {
                    String messageOut = JsonUtils.getStringOrNull(json, "messageOut");

                    if (StringUtils.isNotEmpty(messageOut)) {
                        alertMyDialog(messageOut);
                    }
                }
            }

            // In the QR branch, idCardEncode becomes the qrValue extra and remark the tips extra
            // for MineCodeImageActivity. The response codes are handled the same way as in the
            // share branch.
            if (requestType == mineCodeType && json != null) {
                // 成功
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    JSONObject data = JsonUtils.getJsonObject(json, "data");

                    if (data != null) {
                        String idCardEncode = JsonUtils.getStringOrNull(data, "idCardEncode");
                        String remark = JsonUtils.getStringOrNull(data, "remark");

                        Intent intent = new Intent(JhMeActivity.this, MineCodeImageActivity.class);
                        intent.putExtra("qrValue", idCardEncode);
                        intent.putExtra("tips", remark);
                        startActivity(intent);

                    } else {
                        alertMyDialog("暂无数据！");
                    }
                } else if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    // 当验证码失效时，重新获取一次验证码
                    getCaptcha();
                } else {
                    String messageOut = JsonUtils.getStringOrNull(json, "messageOut");

                    if (StringUtils.isNotEmpty(messageOut)) {
                        alertMyDialog(messageOut);
                    }
                }
            }

            // Reached for every result that gets this far, whichever branch ran, so the dialog
            // opened before each send gets closed.
            loadingDialog.dismiss();
        }
    };

    /**
     * Called when the user cancels the loading dialog. It asks requestHelper to cancel its pending
     * request and then closes the dialog.
     */
    private final LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            requestHelper.cancelPhs();
            loadingDialog.dismiss();
        }
    };

    /**
     * Dispatches by view id to the handler for each row. Ids not listed fall to the default case
     * and do nothing.
     */
    @Override
    public void onClick(View v) {

        // The comment on each case states the target page.
        switch (v.getId()) {

            // 点击进入个人信息
            case R.id.img_go_userinfo:
                openUserInfo();
                break;
            // 点击进入就诊卡列表
            case R.id.sin_card_list:
                openSinCardList();
                break;
            // 点击进入账号设置
            case R.id.account_settings:
                openAccountSettings();
                break;
            // 点击进入我的检查清单
            case R.id.check_list:
                openCheckList();
                break;
            // 点击进入意见反馈
            case R.id.feedback_list:
                openFeedback();
                break;
            // 软件分享
            case R.id.softShare_list:
                // Passing shareType makes the reply land in the share branch of shareCallback.
                requestShare(shareType);
                break;
            // 我的二维码
            case R.id.rl_my_qrcode:
                openMineQrCode();
                break;
            // 我的就诊卡
            case R.id.rl_my_must_card:
                openVisitCard();
                break;
            // 点击进入相关人员
            case R.id.related_person:
                openRelatedPerson();
                break;
            case R.id.call_phoner_layout:
                // The dialog uses the hospitalPhone value read during the last updateVisibility.
                showServicePhone();
                break;


            // 点击姓名，未登录时进入登录
            case R.id.patient_name:
                openLogin();
                break;
            // 点击进入医疗信息

            case R.id.img_medicalinfomation:
                showNoData();
                break;
            // 点击进入我的收藏
            case R.id.img_mycollection:
                openCollect();
                break;
            // 点击进入更多
            case R.id.img_more:
                openMoreInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 打开就诊卡列表
     */
    private void openVisitCard() {
        // Unlike the other row handlers, this one makes no login check. With Xy3 enabled a
        // different card screen opens. Both screens get isVisitCardSelfFlag true and
        // chooseCardType 1.
        Intent intent;
        if(AppConfig.isXy3Enabled()){
            intent = new Intent(this, Xy3MyVisitCardActivity.class);
        }else {
            intent = new Intent(this, VisitCardListActivity.class);
        }
        intent.putExtra("isVisitCardSelfFlag", true);
        intent.putExtra("chooseCardType", 1);
        startActivity(intent);
    }

    /**
     * 打开我的二维码
     */
    private void openMineQrCode() {
        // Stops with a toast when there is no network. Otherwise it sends hosId, idCard and
        // sysCode from AppSettings under the code string 100236 with the stored token. The request
        // is tagged mineCodeType so the reply takes the QR branch of shareCallback. The loading
        // dialog is shown before sending so that the callback can dismiss it.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject requestFormJson = new JSONObject();

        try {
            requestFormJson.put("hosId", AppSettings.getString("hosId", ""));
            requestFormJson.put("idCard", AppSettings.getString("idcard", ""));
            requestFormJson.put("sysCode", AppSettings.getString("sysCode", ""));
            loadingDialog.showWithCallback(JhMeActivity.this, "正在获取数据...", loadingCallback);
            httpClient.send("100236", requestFormJson.toString(), AppSettings.getString("token", ""), shareCallback, mineCodeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示客服电话
     */
    public void showServicePhone() {
        showServicePhoneDialog();
    }

    /**
     * 进入检查清单
     */
    public void openCheckList() {
        // A logged-out user gets the dialogLogin prompt instead of the screen. openRelatedPerson,
        // openAccountSettings and openSinCardList follow the same pattern.
        if (isLogin()) {
            Intent it = new Intent(this, CheckListActivity.class);

            startActivity(it);
        } else {
            dialogLogin("您还未登录");
        }
    }

    /**
     * 进入意见反馈
     */
    public void openFeedback() {
        // 根据软件配置的意见反馈文字选择页面
        String feedback = getString(R.string.info_feedback);

        // The choice rests on the info_feedback string resource. Exactly 意见反馈 opens
        // FeedBackActivity; an empty or any other text opens HelpAndFeedBackActivity.
        if (!TextUtils.isEmpty(feedback) && feedback.equals("意见反馈")) {
            startActivity(new Intent(this, FeedBackActivity.class));
        } else {
            startActivity(new Intent(this, HelpAndFeedBackActivity.class));
        }
    }

    /**
     * 进入相关人员
     */
    public void openRelatedPerson() {
        if (isLogin()) {
            Intent it = new Intent(this, RelatedPersonActivity.class);

            startActivity(it);
        } else {
            dialogLogin("您还未登录");
        }
    }

    /**
     * 软件分享
     *
     * @param requestType 请求类型
     */
    private void requestShare(int requestType) {
        // Same flow as openMineQrCode, but it sends shareSource "3" and sysCode under 100225. The
        // requestType argument becomes the callback's tag, so only shareType reaches the share
        // branch.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject body = new JSONObject();

        try {
            body.put("shareSource", "3");
            body.put("sysCode", AppSettings.getString("sysCode", ""));
            loadingDialog.showWithCallback(JhMeActivity.this, "正在获取数据...", loadingCallback);
            httpClient.send("100225", body.toString(), AppSettings.getString("token", ""), shareCallback, requestType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入个人信息，未登录时进入登录
     */
    public void openUserInfo() {
        // A logged-out user goes straight to LoginActivity after "0001" is stored under the key
        // "0000". openLogin writes the same value, and openCollect writes "0006".
        Intent intent = new Intent();

        //是否已登录
        if (isLogin()) {
            intent.setClass(JhMeActivity.this, UserInfoActivity.class);
        } else {
            AppSettings.setString("0000", "0001");
            intent.setClass(JhMeActivity.this, LoginActivity.class);
        }
        startActivity(intent);
    }

    /**
     * 医疗信息
     */
    public void showNoData() {
        alertMyDialog("暂无数据...");
    }

    /**
     * 我的收藏
     */
    public void openCollect() {
        if (isLogin()) {
            Intent it = new Intent(this, MyCollectActivity.class);

            startActivity(it);
        } else {
            // A logged-out user gets a confirm dialog. Its button stores "0006" under "0000"
            // before opening LoginActivity.
            AlertDialogBuilder builder = new AlertDialogBuilder(this);

            builder.init().setMessage("请登录！")
                    .setPositiveButton("确定", new OnClickListener() {
                        public void onClick(View view) {
                            AppSettings.setString("0000", "0006");
                            Intent it = new Intent(JhMeActivity.this, LoginActivity.class);

                            startActivity(it);
                        }
                    }).show();
        }
    }

    /**
     * 更多
     */
    private void openMoreInfo() {
        Intent it = new Intent(this, MoreInfoActivity.class);

        startActivity(it);
    }

    // 根据包名启动第三方app
    private void launchApp(String packname) {
        // Opens another installed app by package name. A missing package raises
        // NameNotFoundException, which is logged, and the method returns. Otherwise it asks the
        // package manager for that package's launcher activities, takes the first one, and starts
        // it through an explicit ComponentName built from its package and class name.
        PackageInfo packageinfo = null;

        try {
            packageinfo = getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }

        // 创建一个类别为CATEGORY_LAUNCHER的intent
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 设置包名
        intent.setPackage(packageinfo.packageName);
        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = getPackageManager().queryIntentActivities(intent, 0);
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();

        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            startActivity(intent);
        }
    }

    /**
     * 登录
     */
    public void openLogin() {
        // Does nothing when already logged in. This is the handler for taps on the name text.
        if (!isLogin()) {
            AppSettings.setString("0000", "0001");
            Intent it = new Intent(this, LoginActivity.class);
            startActivity(it);
        }
    }

    /**
     * 账号设置
     */
    public void openAccountSettings() {
        if (isLogin()) {
            Intent it = new Intent(this, AccountSettingsActivity.class);

            startActivity(it);
        } else {
            dialogLogin("您还未登录");
        }
    }

    /**
     * 进入就诊卡列表
     */
    public void openSinCardList() {
        if (isLogin()) {
            Intent it = new Intent(this, SinCardListActivity.class);

            startActivity(it);
        } else {
            dialogLogin("您还未登录");
        }
    }

    /**
     * Empty handler for the exit dialog's cancel button, so cancelling leaves the app running.
     */
    private final OnClickListener cancelClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Clears the cached data store and hospital info, sets isFirst to false, saves the current
     * time in milliseconds as exitTime and clears the token. All of this happens before finish,
     * logout and System.exit(0), because the exit ends the process and nothing after it runs.
     */
    private final OnClickListener exitClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            AppDataStore.clear();
            AppSettings.clearHospitalInfo();
            AppSettings.setBoolean("isFirst", false);
            // 记录下最近一次退出的时间
            AppSettings.setString("exitTime", String.valueOf(System.currentTimeMillis()));
            AppSettings.setString("token", null);
            finish();
            AppManager.getInstance().logout();
            System.exit(0);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press (repeat count 0) is consumed and shows the exit
        // confirmation. Other keys and repeated back events go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DialogUtil.showTwoButtonDialog(this, "提示 ", "你确定要退出应用吗?", "取消", "确定",
                    cancelClickListener, exitClickListener);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示客服电话Dialog
     */
    private void showServicePhoneDialog() {
        // 对话框布局
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_service_phone, null);

        // 对话框组件
        Button btnClose = (Button) rootView.findViewById(R.id.btn_dialog_close);

        TextView tvServicePhone = (TextView) rootView.findViewById(R.id.tv_hospital_phone);
        TextView tvServicePhoneTip = (TextView) rootView.findViewById(R.id.tv_hospital_phone_tip);

        // With no phone number, a toast is shown and the method returns before any dialog is
        // built, so serviceDialog keeps whatever it held before.
        if (StringUtils.isEmpty(hospitalPhone)) {
            showShortToast("暂无客服电话服务");
            return;
        } else if (hospitalPhone == null || hospitalPhone.equals("")) {
            tvServicePhoneTip.setVisibility(View.GONE);
            tvServicePhone.setVisibility(View.GONE);
        } else {
            tvServicePhoneTip.setVisibility(View.VISIBLE);
            tvServicePhone.setVisibility(View.VISIBLE);
            tvServicePhone.setText(hospitalPhone);
            // The number is underlined to mark it as a tap target.
            tvServicePhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            tvServicePhone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + hospitalPhone));

                    // Without the CALL_PHONE permission, the tap returns without dialing or asking
                    // for the permission, and the dialog stays open. serviceDialog is read when
                    // the tap happens, which is after the assignment below.
                    if (ActivityCompat.checkSelfPermission(JhMeActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // 拨打电话的权限请求未申请
                        return;
                    }

                    // 拨打电话
                    startActivity(intent);
                    serviceDialog.dismiss();
                }
            });
        }

        // 创建Dialog对象
        serviceDialog = new Dialog(this, R.style.dialog_rounded);
        // 设置对话框布局
        serviceDialog.setContentView(rootView);

        // 获取Dialog对话框布局窗口
        Window Window = serviceDialog.getWindow();

        // 设置窗口位置
        Window.setGravity(Gravity.CENTER);

        Display display = getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
        WindowManager.LayoutParams lp = Window.getAttributes(); //获取对话框当前的参数值
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is 80% of the screen width, so a 1080-pixel-wide display gives 864. The height
        // wraps the content.
        lp.width = (int) (display.getWidth() * 0.8); //宽度为屏幕宽度的0.8
        Window.setAttributes(lp);

        // 点击按钮关闭对话框
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceDialog.dismiss();
            }
        });

        //对话框外部不能取消
        serviceDialog.setCanceledOnTouchOutside(false);
        // Each call builds a new Dialog and replaces the serviceDialog field before showing it.
        // Touches outside the dialog do not close it.
        serviceDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("JhMeActivity====onDestroy");
    }
}
