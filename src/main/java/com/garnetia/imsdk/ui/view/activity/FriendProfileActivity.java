/*
 * Shows another user's profile as a web page with a bottom bar of friend actions, picked from the
 * intent's "state" extra or, when that is absent, from the local friend list. processDatas reads
 * the extras and requests the user's info. When that succeeds, a profile URL is built from the
 * user type and loaded into the WebView. It also fetches the IM profile to learn the friend-allow
 * type; when "addFriend" is set, it first fetches the user from the server, registers their IM
 * account and sets their profile. Presenters report back through the view callbacks implemented
 * here, which share identify, state, legalName, onIntentClick and timFriendAllowType.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.presentation.friend.FriendApplyPresenter;
import com.garnetia.imsdk.presentation.friend.FriendApplyView;
import com.garnetia.imsdk.presentation.friend.FriendGroupEditPresenter;
import com.garnetia.imsdk.presentation.friend.FriendGroupEditView;
import com.garnetia.imsdk.presentation.friend.FriendProfilePresenter;
import com.garnetia.imsdk.presentation.friend.FriendProfileView;
import com.garnetia.imsdk.presentation.friend.HerenUserInfoPresenter;
import com.garnetia.imsdk.presentation.friend.HerenUserInfoView;
import com.garnetia.imsdk.presentation.register.RegisterPresenter;
import com.garnetia.imsdk.presentation.register.RegisterView;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.util.chatview.BottomPopupUtil;
import com.garnetia.imsdk.util.pswgen.PswGenUtil;
import com.garnetia.imsdk.util.system.PreventDoubleClickUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;

import tencent.tls.platform.TLSHelper;

/**
 * Acts as the view for five presenters, so many callbacks are empty and exist only to satisfy
 * those interfaces.
 */
public class FriendProfileActivity extends IMBaseActivity implements View.OnClickListener, FriendApplyView, FriendGroupEditView, FriendProfileView, HerenUserInfoView, RegisterView {
    //腾讯云 IM 的 SDKAppID
    private static final long SDK_APP_ID = 0L;

    /**
     * Request code used when opening FriendApplyActivity; onActivityResult only reacts to results
     * carrying this code.
     */
    private final int NEEDCHECK = 1211;

    private WebView wv_profile;
    private FrameLayout fl_profile_bottom;
    private LinearLayout ll_add_or_cancal;
    private LinearLayout ll_del_or_send;
    private LinearLayout ll_acc_or_ref;
    private LinearLayout ll_nodata;
    private TextView tv_profile_jiaguanzhu;
    private TextView btn_profile_del_fri;
    private TextView btn_profile_send_msg;
    private TextView btn_profile_ref;
    private TextView btn_profile_acc;
    private TextView tv_nodata;

    private ProgressBar progressBar;

    private FriendGroupEditPresenter delPresenter;
    private FriendApplyPresenter applyPresenter;
    private FriendProfilePresenter profilePresenter;

    /**
     * Stored in Tencent account form after processDatas; calls to presenters convert it again with
     * AccountManager before use.
     */
    private String identify = null;//唯一标识ID
    private String legalName = null;//联系人名称
    private String addFriend = null;
    private String groupMember = null; //群成员标记
    /**
     * "1" shows the add bar, "2" delete/send, "3" and "4" accept/refuse, "5" hides the whole
     * bottom bar, and "-1" marks a user who was not found; null means the bar is chosen from the
     * friend list.
     */
    private String state = null; //状态标记

    private BottomPopupUtil bottomPopupUtil;//指的是删除好友
    private BottomPopupUtil optionPopupUtil;//刷新、用浏览器打开

    /**
     * Becomes true once an IM profile fetch succeeds; until then a tap on the follow button
     * retries the fetch instead of sending a request.
     */
    private boolean onIntentClick = false;

    private FrameLayout notice_layout;
    private HerenUserInfoPresenter userInfoPresenter;

    /**
     * Filled by setAllInformation and opened by the "open in browser" option; it stays null until
     * user info arrives with a known user type.
     */
    private String personProfileUrl;

    /**
     * Starts as NEED_CONFIRM and is replaced by the fetched profile's allow type;
     * intentToFriendApply and status_succ branch on it.
     */
    private TIMFriendAllowType timFriendAllowType = TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM;

    private TLSHelper tlsHelper;
    private RegisterPresenter registerPresenter;
    private BaseUser mBaseUser;

    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_friend_profile);
        setTitleBarIsShow(true);
        setShownTitle(R.string.profile_person_data);
        setRightTextVisibility(false);
        setRightImageVisibility(true);
        setRightImage(R.drawable.profile_option);
    }

    @Override
    protected void findId() {
        wv_profile = (WebView) findViewById(R.id.wv_profile);
        fl_profile_bottom = (FrameLayout) findViewById(R.id.fl_profile_bottom);
        ll_add_or_cancal = (LinearLayout) findViewById(R.id.ll_add_or_cancal);
        ll_del_or_send = (LinearLayout) findViewById(R.id.ll_del_or_send);
        ll_acc_or_ref = (LinearLayout) findViewById(R.id.ll_acc_or_ref);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

        tv_profile_jiaguanzhu = (TextView) findViewById(R.id.tv_profile_jiaguanzhu);
        btn_profile_del_fri = (TextView) findViewById(R.id.btn_profile_del_fri);
        btn_profile_send_msg = (TextView) findViewById(R.id.btn_profile_send_msg);
        btn_profile_ref = (TextView) findViewById(R.id.btn_profile_ref);
        btn_profile_acc = (TextView) findViewById(R.id.btn_profile_acc);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        notice_layout = (FrameLayout) findViewById(R.id.notice_layout);

    }

    @Override
    protected void addOnListener() {
        tv_profile_jiaguanzhu.setOnClickListener(this);
        btn_profile_del_fri.setOnClickListener(this);
        btn_profile_send_msg.setOnClickListener(this);
        btn_profile_ref.setOnClickListener(this);
        btn_profile_acc.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {
        // The TLS helper is initialised once per activity instance and handed to RegisterPresenter
        // for account registration.
        if (tlsHelper == null) {
            tlsHelper = TLSHelper.getInstance().init(getApplicationContext(), SDK_APP_ID);
        }
        userInfoPresenter = new HerenUserInfoPresenter(this);
        registerPresenter = new RegisterPresenter(this,this,tlsHelper);
        delPresenter = new FriendGroupEditPresenter(this);
        applyPresenter = new FriendApplyPresenter(this);
        profilePresenter = new FriendProfilePresenter(this);
        identify = getIntent().getStringExtra("identify");//唯一标识ID
        identify = AccountManager.HerenToTecentAccount(identify);
        state = getIntent().getStringExtra("state"); //状态标记
        legalName = getIntent().getStringExtra("legalName");//用户姓名
        addFriend = getIntent().getStringExtra("addFriend");
        groupMember = getIntent().getStringExtra("groupMember"); //群成员标记

        // The identify was just converted to Tencent form, so it is converted back to the server's
        // account form for the user-info request.
        userInfoPresenter.getHerenUserInfo(AccountManager.TencentToHerenAccount(identify));

        // Shows a bar right away from the extras or the cached friend list; error callbacks later
        // set state to "-1" and call this again.
        showState();
        // A non-null addFriend runs the chain getHerenUser, OnRegSuccess, inputAccount,
        // registerAccountSuccess, profileSetting, profileSettingSuccess, and only then fetches the
        // IM profile.
        if (addFriend != null) {
            getUserFromHerenServer(identify);
        } else {
            applyPresenter.toGetUsersProfile(AccountManager.HerenToTecentAccount(identify));
        }

        String[] delItems = new String[]{getString(R.string.profile_del_friend)};
        // The null checks reuse an existing popup instead of creating a second one.
        if (bottomPopupUtil == null)
            bottomPopupUtil = new BottomPopupUtil(this, getString(R.string.profile_del_inf));
        popupOnclick();

        // The item order matters: optionPopupOnclick maps position 0 to reload and position 1 to
        // opening the external browser.
        String[] optionItems = new String[]{"刷新","用浏览器打开"};
        bottomPopupUtil.setItemText(delItems);
        if (optionPopupUtil == null)
            optionPopupUtil = new BottomPopupUtil(this);
        optionPopupUtil.setItemText(optionItems);
        optionPopupOnclick();
    }

    private void showState() {
        //设定赋值
        if (state != null) {
            if (state.equals("1")) {
                ll_add_or_cancal.setVisibility(View.VISIBLE);
                ll_del_or_send.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.GONE);
            } else if (state.equals("2")) {
                ll_add_or_cancal.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.GONE);
                ll_del_or_send.setVisibility(View.VISIBLE);
            } else if (state.equals("3")) {
                ll_add_or_cancal.setVisibility(View.GONE);
                ll_del_or_send.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.VISIBLE);
            } else if (state.equals("4")) {
                ll_add_or_cancal.setVisibility(View.GONE);
                ll_del_or_send.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.VISIBLE);
            } else if (state.equals("5"))
                fl_profile_bottom.setVisibility(View.GONE);
            else if (state.equals("-1")) {//没找到该用户
                fl_profile_bottom.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.GONE);
                ll_del_or_send.setVisibility(View.GONE);
            }
        } else {
            // With no state extra, a friend gets the delete/send bar and anyone else gets the add
            // bar.
            if (FriendMethodManager.getInstance().isFriend(AccountManager.HerenToTecentAccount(identify))) {
                ll_add_or_cancal.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.GONE);
                ll_del_or_send.setVisibility(View.VISIBLE);
            } else {
                ll_add_or_cancal.setVisibility(View.VISIBLE);
                ll_del_or_send.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.GONE);
            }
        }
    }

    public void popupOnclick() {
        bottomPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        // The delete list has a single item, so position 0 is the only real
                        // choice; the outcome arrives in delMemberSucc or delMemberError.
                        delPresenter.toDelFriends(-1, identify);
                        bottomPopupUtil.dismiss();
                        break;
                    case 1:
                        bottomPopupUtil.dismiss();
                        break;
                    default:
                        bottomPopupUtil.dismiss();
                        break;
                }
            }
        });
    }

    public void optionPopupOnclick() {
        optionPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        // Reloads whatever page the WebView is currently on, which may be a linked
                        // page rather than the first profile URL.
                        if (wv_profile != null)
                            wv_profile.reload();
                        optionPopupUtil.dismiss();
                        break;
                    case 1:
                        openWithBrowser(personProfileUrl);
                        optionPopupUtil.dismiss();
                        break;
                    default:
                        optionPopupUtil.dismiss();
                        break;
                }
            }
        });
    }


    //加载数据，处理事务
    private void setAllInformation(String userType,String herenId) {
        ll_nodata.setVisibility(View.GONE);
        if (wv_profile != null)
            wv_profile.setVisibility(View.VISIBLE);
        // JavaScript and file access are switched on before the URL is loaded.
        WebSettings webSettings = wv_profile.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true); // 设置允许访问文件数据

        // The user type picks the base URL and the numeric id is appended: type "2" with id 42
        // gives the doctor base URL followed by "42". Any other type keeps the previous URL.
        if ("1".equals(userType)) {
            personProfileUrl = IMApplication.getInstance().getSdkConfig().getUrlConfig().getPatient_profile_url() + herenId;
        } else if ("2".equals(userType)) {
            personProfileUrl =  IMApplication.getInstance().getSdkConfig().getUrlConfig().getDoctor_profile_url() + herenId;
        }
        wv_profile.loadUrl(personProfileUrl);
        wv_profile.setWebViewClient(new MyWebViewClient());
        wv_profile.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress != 100) {
                    progressBar.getVisibility();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);// 设置在当前页跳转
            return true;
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links ending in "target=_blank" are handed to the system browser, and returning true
            // stops the WebView from loading them; all other links get the default handling.
            if(!TextUtils.isEmpty(url) && url.endsWith("target=_blank")){
                openWithBrowser(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is enabled again after every page finishes loading.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }
    }

    private void openWithBrowser(String url) {
        // A null or empty URL is ignored, for example when the option is chosen before any profile
        // URL is set.
        if (TextUtils.isEmpty(url))
            return;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.rl_back_icon) {
            finish();
        }else if (v.getId()==R.id.tv_profile_jiaguanzhu) {
            // Taps that come too quickly after the previous one are dropped.
            if (PreventDoubleClickUtil.noDoubleClick()) {
                // Once the IM profile has been fetched, the tap starts the friend request; before
                // that, it repeats the same fetch that processDatas started.
                if (onIntentClick) {
                    onIntentClick = true;
                    intentToFriendApply();
                } else {
                    if (addFriend != null) {
                        getUserFromHerenServer(AccountManager.TencentToHerenAccount(identify));
                    } else {
                        applyPresenter.toGetUsersProfile(AccountManager.HerenToTecentAccount(identify));
                    }
                }
            }
        }else if (v.getId()==R.id.btn_profile_del_fri) {
            if (bottomPopupUtil != null)
                bottomPopupUtil.showPopupWindow();
        }else if (v.getId()==R.id.btn_profile_send_msg) {
            // The chat opens as a one-to-one conversation. The title prefers the friend-list name
            // for friends, and otherwise uses legalName, which may already have been updated from
            // the server.
            Intent intent = new Intent(this, ChatActivity.class);
            String account = AccountManager.HerenToTecentAccount(identify);
            intent.putExtra("identify", account);
            if (FriendMethodManager.getInstance().isFriend(account)) {
                String remark = FriendMethodManager.getInstance().getFriendName(account);
                intent.putExtra("remark", remark);
            } else {
                intent.putExtra("remark", legalName);
            }
            intent.putExtra("type", TIMConversationType.C2C);
            // When the page was not opened from a group member, CLEAR_TOP removes any activities
            // above an existing ChatActivity in the task. This activity then finishes either way.
            if (groupMember == null)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else if (v.getId()==R.id.btn_profile_ref) {
            // State "3" returns bare result codes (1 for refuse, 2 for accept), while "4" returns
            // RESULT_OK with a "checkSelect" extra; any other state returns no result.
            if (state.equals("3"))
                setResult(1);
            else if (state.equals("4"))
                setGroupCheckResult("refuse");
            finish();
        }else if (v.getId()==R.id.btn_profile_acc) {
            if (state.equals("3"))
                setResult(2);
            else if (state.equals("4"))
                setGroupCheckResult("accept");
            finish();
        }else if (v.getId()==R.id.iv_right) {
            if (optionPopupUtil != null)
                optionPopupUtil.showPopupWindow();
        }
    }

    public void intentToFriendApply() {
        // NEED_CONFIRM opens the apply form and waits for its result, and ALLOW_ANY adds the
        // friend directly. DENY_ANY does neither, and its button listener was already removed.
        if (timFriendAllowType == TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM) {
            Intent intent = new Intent(this, FriendApplyActivity.class);
            intent.putExtra("identify", identify);
            intent.putExtra("legalName", legalName);
            startActivityForResult(intent, NEEDCHECK);
        } else if (timFriendAllowType == TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY) {
            applyPresenter.addFriend(0, AccountManager.HerenToTecentAccount(identify), legalName, "","");
        }
    }


    /**
     * The caller reads "checkSelect" as "accept" or "refuse" for a state "4" check.
     */
    private void setGroupCheckResult(String checkSelect) {
        Intent intent = new Intent();
        intent.putExtra("checkSelect", checkSelect);
        setResult(RESULT_OK, intent);
    }

    //    =============================== 从服务器拉取账号  =======================================
    public void getUserFromHerenServer(String identify) {
        // Whichever account form the caller passes, it is converted to the server form before the
        // lookup.
        identify = AccountManager.TencentToHerenAccount(identify);
        // Clearing the user first means registerAccountSuccess only continues for a user set by
        // this lookup's OnRegSuccess.
        mBaseUser = null;
        registerPresenter.getHerenUser(identify);
    }


    @Override
    public void OnRegSuccess(BaseUser baseUser) {
        if(baseUser != null){
            mBaseUser = baseUser;
            // The server id is turned into the IM account, and the password is computed from that
            // account string before the account is registered.
            String account = AccountManager.HerenToTecentAccount(baseUser.getHerenId()+"");
            String psw = PswGenUtil.genPsw(account);
            registerPresenter.inputAccount(0,account,psw,mBaseUser);
        }
    }

    @Override
    public void OnRegFail(String s) {
        Toast.makeText(this,"此用户不存在",Toast.LENGTH_SHORT).show();
    }


    @Override
    public void registerAccountSuccess(int coed,String account,String psw) {
        if(mBaseUser != null){
            profilePresenter.profileSetting(mBaseUser);
        }
    }

    @Override
    public void profileSettingSuccess() {
        applyPresenter.toGetUsersProfile(AccountManager.HerenToTecentAccount(identify));
    }

    @Override
    public void profileSettingFail() {
        Toast.makeText(this,"对方注册错误",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnRegTimeout() {
        Toast.makeText(this,"查询用户超时",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void profileSettingTimeOut() {
        Toast.makeText(this,"用户设置超时",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void registerAccountFailed(int code ,String account,String psw ,int errCode) {
        // Error code 70402 does not stop the flow, which goes on to fetch the IM profile; any
        // other code only shows a toast.
        if (errCode == 70402) {
            applyPresenter.toGetUsersProfile(AccountManager.HerenToTecentAccount(identify));
        } else {
            Toast.makeText(this, "注入失败,没有激活，无法添加好友", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void addFriendSucc(List<TIMFriendResult> result) {
    }

    @Override
    public void existed_friend() {
    }

    @Override
    public void status_succ(int homePageItemType,String account) {
        // Only the ALLOW_ANY path marks the button as applied and disables it. It also records the
        // add event, and inputEventSuccess then broadcasts it.
        if (timFriendAllowType == TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY) {
            tv_profile_jiaguanzhu.setText(R.string.add_friend_already_apply);
            tv_profile_jiaguanzhu.setTextColor(getResources().getColor(R.color.text_hint_color));
            tv_profile_jiaguanzhu.setOnClickListener(null);
            profilePresenter.inputAddFriendsEven(account);

            return;
        }
    }

    @Override
    public void status_pending(int homePageItemType) {
    }

    @Override
    public void status_user_not_found() {
    }

    @Override
    public void status_in_other_side_black_list() {
    }

    @Override
    public void status_in_self_black_list(String account) {
    }

    @Override
    public void status_friend_side_forbid_add() {
    }

    @Override
    public void status_failed() {
    }

    @Override
    public void getUsersProfileError() {
        state = "-1";
        showState();
    }

    @Override
    public void getUsersProfileSuccess(List<TIMUserProfile> profiles) {
        // The flag is set before the null check, so even an empty reply switches the follow button
        // into request mode.
        onIntentClick = true;
        if (profiles == null)
            return;
        // Only the first profile's allow type is used.
        timFriendAllowType = profiles.get(0).getAllowType();
        if (!FriendMethodManager.getInstance().isFriend(AccountManager.HerenToTecentAccount(identify))) {
            // For non-friends, DENY_ANY shows a "forbidden" label and disables the button; the
            // other types leave it active.
            if (timFriendAllowType == TIMFriendAllowType.TIM_FRIEND_DENY_ANY) {
                tv_profile_jiaguanzhu.setText(R.string.add_friend_forbbid_apply);
                tv_profile_jiaguanzhu.setTextColor(getResources().getColor(R.color.text_gray1));
                tv_profile_jiaguanzhu.setOnClickListener(null);
                return;
            } else if (timFriendAllowType == TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY) {
                return;
            } else if (timFriendAllowType == TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM) {
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the apply form marks the request as sent and disables the button.
        if (requestCode == NEEDCHECK && resultCode == RESULT_OK) {
            tv_profile_jiaguanzhu.setText(R.string.add_friend_sended_apply);
            tv_profile_jiaguanzhu.setTextColor(getResources().getColor(R.color.text_hint_color));
            tv_profile_jiaguanzhu.setOnClickListener(null);
        }
    }

    @Override
    public void inputEventSuccess() {
        sendToMsgAddFriend();
    }


    private void sendToMsgAddFriend() {
        // The local broadcast carries the Tencent account so that receivers inside the app can
        // react to the new friend.
        Intent intent = new Intent("android.intent.action.ADD");
        intent.putExtra("identify", AccountManager.HerenToTecentAccount(identify));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void addFriendError() {
    }

    @Override
    public void delMemberError() {
        Toast.makeText(this, getResources().getString(R.string.del_firend_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getHerenUserInfoError(String s) {
        // A failed info lookup swaps the WebView for the no-data message and hides the action bar
        // through state "-1".
        wv_profile.setVisibility(View.GONE);
        ll_nodata.setVisibility(View.VISIBLE);
        tv_nodata.setText(s);
        state = "-1";
        showState();
        notice_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void getFriendGroupsError() {

    }

    @Override
    public void addMemberError() {
    }

    @Override
    public void delBlackListError() {
    }

    @Override
    public void delMemberSucc(int pos) {
        // Result code 125 and the "DELFRIENG" broadcast tell the caller and other screens which
        // account was removed, before this screen closes.
        setResult(125);
        Intent intent = new Intent("android.intent.action.DELFRIENG");
        intent.putExtra("identify", AccountManager.HerenToTecentAccount(identify));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void delBlackListSucc() {
    }

    @Override
    public void getFriendGroupsSucc(List<Long> tuijian, ArrayList<String> disposeTuijian) {

    }

    @Override
    public void addMemberSucc(ArrayList<String> addIds) {
    }

    @Override
    public void getHerenUserInfoSuccess(String s,List<BaseUser> mBaseUserList) {
        // Only the first user in the list is used. Its display name replaces legalName, so a later
        // chat or apply uses the name from the server.
        if(mBaseUserList != null){
            notice_layout.setVisibility(View.GONE);
            setAllInformation(mBaseUserList.get(0).getUserType(),String.valueOf(mBaseUserList.get(0).getHerenId()));
            legalName = mBaseUserList.get(0).getDisplayName();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through the WebView's history first and leaves the activity only
        // when there is no page to return to.
        if (keyCode == KeyEvent.KEYCODE_BACK && (wv_profile != null) && wv_profile.canGoBack()) {
            wv_profile.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
