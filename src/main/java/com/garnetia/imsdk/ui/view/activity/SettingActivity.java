/*
 * Shows the signed-in user's settings screen: name, id, avatar, QR entry, friend-confirmation
 * mode, video and vibration switches, cache clearing and version text. The activity acts as
 * MySettingView. processDatas reads the current user from UserInfo, creates MySettingPresenter and
 * asks it for the profile and version, and the presenter then calls back into the show and set
 * methods to fill the views. One BottomPopupUtil serves both the friend-confirmation popup and the
 * clear-cache popup, so each click resets its item text and item listener before use. The two
 * switches keep their state in the "setVideoOrVibrator" preferences as "1" for on and "2" for off.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.presentation.setting.MySettingPresenter;
import com.garnetia.imsdk.presentation.setting.MySettingView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.widget.dialog.EditDialog;
import com.garnetia.imsdk.ui.widget.lineController.LineControllerView;
import com.garnetia.imsdk.util.chatview.BottomPopupUtil;
import com.garnetia.imsdk.util.image.GlideUtil;
import com.garnetia.imsdk.util.storage.SharedPreferencesUtil;
import com.garnetia.imsdk.util.system.ToastUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendAllowType;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class SettingActivity extends IMBaseActivity implements CompoundButton.OnCheckedChangeListener, MySettingView{
    //显示账号的名称
    private TextView name;
    //显示herenid
    private TextView idtext;
    //显示名称
    private LineControllerView nickName;
    //显示用户头像
    private ImageView img_head;
    //显示用户头像bottom image
    private ImageView icon_bottom;
    //好友确认方式
    private LineControllerView friendConfirm;

    /**
     * Tapping this opens QrcodeGenerateActivity; the presenter shows or hides it through
     * setQRVisibility.
     */
    private ImageView iv_setting_qr;

    /**
     * Row that opens the user's own profile in FriendProfileActivity.
     */
    private RelativeLayout rl_qrcode;
    //版本号
    private TextView versionText;
    //选择POPUP的工具类
    private BottomPopupUtil bottomPopupUtil;
    //视频限制
    private Switch sw_setting_video;
    //震动
    private Switch sw_setting_vibrator;
    //清理缓存
    private LineControllerView clearCache;
    /**
     * Created in processDatas and null until then, which onResume checks.
     */
    private MySettingPresenter mySettingPresenter;
    /**
     * Labels of the friend-confirmation popup, taken from allowTypeContent's keys, so their order
     * follows HashMap iteration rather than the order of the put calls.
     */
    private String[] stringList;
    /**
     * Holds the two items of the clear-cache popup; only index 1 triggers clearing.
     */
    private String[] clearCacheList;
    private final int REQ_CHANGE_NICK = 1000;
    private EditDialog editNameDialog;
    /**
     * Maps each localized label to its TIMFriendAllowType; setFriendAllowType looks up from label
     * to type, and showUserAllowType looks up from type to label.
     */
    private Map<String,TIMFriendAllowType> allowTypeContent;
    private View view;
    /**
     * m_userType, identification and displayName are filled from UserInfo in processDatas and stay
     * null before that, which the click handlers check.
     */
    private String m_userType = null;
    /**
     * Raw preference strings read back in setVideoOrVibrator.
     */
    private String setVideo = "";
    private String setVibrator = "";
    private String identification = null;
    private String displayName = null;
    private View topLine;

    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.fragment_setting);
        setShownTitle(R.string.home_setting_tab);
        setRightText("");
    }

    @Override
    public void findId() {
        idtext = (TextView) findViewById(R.id.idtext);
        name = (TextView) findViewById(R.id.name);
        nickName = (LineControllerView) findViewById(R.id.nickName);
        rl_qrcode = (RelativeLayout) findViewById(R.id.rl_qrcode);
        img_head = (ImageView) findViewById(R.id.img_head);
        icon_bottom = (ImageView) findViewById(R.id.icon_bottom);
        iv_setting_qr = (ImageView) findViewById(R.id.iv_setting_qr);
        sw_setting_video = (Switch) findViewById(R.id.sw_setting_video);
        sw_setting_vibrator = (Switch) findViewById(R.id.sw_setting_vibrator);
        friendConfirm = (LineControllerView) findViewById(R.id.friendConfirm);
        clearCache = (LineControllerView) findViewById(R.id.clear_cache);
        versionText = (TextView) findViewById(R.id.version_txt);
        topLine = findViewById(R.id.top_line);
    }

    /**
     * Builds the popup helper and its item data. An existing map is kept, so repeated calls
     * overwrite the same three keys rather than adding more. stringList is then rebuilt from those
     * keys: three labels in whatever order the HashMap yields.
     */
    private void getPopupData(){
        bottomPopupUtil = new BottomPopupUtil(this);
        if(allowTypeContent == null){
            allowTypeContent = new HashMap<>();
        }
        allowTypeContent.put(getString(R.string.friend_need_confirm),TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM);
        allowTypeContent.put(getString(R.string.friend_allow_all),TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY);
        allowTypeContent.put(getString(R.string.friend_refuse_all),TIMFriendAllowType.TIM_FRIEND_DENY_ANY);
        stringList = allowTypeContent.keySet().toArray(new String[allowTypeContent.size()]);
        clearCacheList = new String[]{getResources().getString(R.string.setting_friend_confirm_clear),
                getResources().getString(R.string.setting_friend_clear)};
    }



    @Override
    public void addOnListener() {
        // Must run before the listeners below, since they use bottomPopupUtil, stringList and
        // clearCacheList.
        getPopupData();
        friendConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**点击好友验证方式的popup*/
                bottomPopupUtil.setItemText(stringList);
                bottomPopupUtil.showPopupWindow();
                // The item listener is installed here and replaces the one the clear-cache popup
                // set, because both popups share one BottomPopupUtil.
                popupOnclick(friendConfirm,stringList);
            }
        });

        iv_setting_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three values go into the QR screen's intent, so the tap is ignored until
                // processDatas has set them.
                if(identification!=null&&displayName!=null && m_userType!= null){
                    Intent intent = new Intent(SettingActivity.this, QrcodeGenerateActivity.class);
                    intent.putExtra("herenId", identification);
                    intent.putExtra("nickName", displayName);
                    intent.putExtra("userType",m_userType);
                    startActivity(intent);
                }
            }
        });

        rl_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the id is required here; displayName may still be null when passed as
                // legalName.
                if(identification!=null){
                    Intent intent = new Intent(SettingActivity.this, FriendProfileActivity.class);
                    intent.putExtra("identify", identification);
                    intent.putExtra("legalName", displayName);
                    intent.putExtra("state", "5");
                    startActivity(intent);
                }
            }
        });
        // Both switches route to onCheckedChanged, which tells them apart by view id.
        sw_setting_video.setOnCheckedChangeListener(this);
        sw_setting_vibrator.setOnCheckedChangeListener(this);
        clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomPopupUtil.setItemText(clearCacheList);
                // Colors and text sizes are set only for this popup; the friend popup sets item
                // text only.
                bottomPopupUtil.setColors(getResources().getColor(R.color.grey),getResources().getColor(R.color.im_btn_red));
                bottomPopupUtil.setTextSizes(12,18);
                bottomPopupUtil.showPopupWindow();
                popupOnclickClearCache(clearCache,clearCacheList);
            }
        });

    }

    @Override
    public void processDatas() {
        // The Tencent account id is converted with AccountManager before it is shown or passed in
        // intents.
        identification = AccountManager.TencentToHerenAccount(UserInfo.getInstance().getId());
        displayName = UserInfo.getInstance().getDisplayName();
        m_userType = UserInfo.getInstance().getUserType();
        mySettingPresenter = new MySettingPresenter(this);
        //显示自己的详细信息
        mySettingPresenter.showMyProfile();
        // Restores both switch states from preferences.
        setVideoOrVibrator();
        mySettingPresenter.setVersionInfo(this);
    }

    /**
     * 好友验证方式弹窗里条目的点击
     */
    public void popupOnclick(LinearLayout layout1,final String[] stringList){
        // Indexes 0 to 2 pick the matching label from the array captured when the popup opened;
        // any other index only dismisses the popup.
        bottomPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int whichOne) {
                switch (whichOne){
                    case 0:
                        setFriendAllowType(stringList[0]);
                        break;
                    case 1:
                        setFriendAllowType(stringList[1]);
                        break;
                    case 2:
                        setFriendAllowType(stringList[2]);
                        break;
                    default:
                        bottomPopupUtil.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * 清理缓存弹窗里条目的点击
     */
    public void popupOnclickClearCache(LinearLayout layout1,final String[] items){
        // Index 0 does nothing; index 1 asks the presenter to clear the cache; any other index
        // dismisses the popup.
        bottomPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int whichOne) {
                switch (whichOne){
                    case 0:
                        break;
                    case 1:
                        mySettingPresenter.clearCache();
                        break;
                    default:
                        bottomPopupUtil.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * 改变好友验证方式
     */
    public void setFriendAllowType(final String allowTypeName) {
        // The label is mapped back to its allow type. The row text changes only in onSuccess; a
        // failure shows a toast and keeps the old text.
        mySettingPresenter.setFriendAllowType(allowTypeContent.get(allowTypeName), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(SettingActivity.this, getString(R.string.setting_friend_confirm_change_err), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                friendConfirm.setContent(allowTypeName);
            }
        });
        // Dismisses at once, without waiting for the callback.
        bottomPopupUtil.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile whenever the screen returns to the foreground. The null check covers
        // a resume before processDatas has created the presenter.
        if (mySettingPresenter != null) {
            mySettingPresenter.showMyProfile();
        }
    }

    /**
     * Reads the stored values: "1" means on, any other non-empty value means off, and a missing or
     * empty value means on. For example, setVideo "2" with no setVibrator leaves video off and
     * vibration on; with neither stored, both switches are on.
     */
    private void setVideoOrVibrator() {
        setVideo = SharedPreferencesUtil.getPreference(IMApplication.getContext(),"setVideoOrVibrator", "setVideo", null);
        setVibrator = SharedPreferencesUtil.getPreference(IMApplication.getContext(),"setVideoOrVibrator", "setVibrator", null);
        if (!TextUtils.isEmpty(setVideo) && !TextUtils.isEmpty(setVibrator)) {
            if (setVideo.equals("1")) {
                sw_setting_video.setChecked(true);
            } else {
                sw_setting_video.setChecked(false);
            }
            if (setVibrator.equals("1")) {
                sw_setting_vibrator.setChecked(true);
            } else {
                sw_setting_vibrator.setChecked(false);
            }
        } else if (!TextUtils.isEmpty(setVideo) && TextUtils.isEmpty(setVibrator)){
            if (setVideo.equals("1")) {
                sw_setting_video.setChecked(true);
            } else {
                sw_setting_video.setChecked(false);
            }
            sw_setting_vibrator.setChecked(true);
        } else if (TextUtils.isEmpty(setVideo) && !TextUtils.isEmpty(setVibrator)) {
            sw_setting_video.setChecked(true);
            if (setVibrator.equals("1")) {
                sw_setting_vibrator.setChecked(true);
            } else {
                sw_setting_vibrator.setChecked(false);
            }
        } else {
            sw_setting_video.setChecked(true);
            sw_setting_vibrator.setChecked(true);
        }
    }

    @Override
    public void showNickName(String nickName1) {
        // A null name leaves both the title and the row unchanged.
        if (nickName1 == null) {
            return;
        }
        name.setText(nickName1);
        nickName.setContent(nickName1);
    }

    @Override
    public void setQRVisibility(boolean show) {
        if(show){
            iv_setting_qr.setVisibility(View.VISIBLE);
        }else{
            iv_setting_qr.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUserAllowType(TIMFriendAllowType allowType) {
        // Reverse lookup by enum identity. If no label maps to allowType, the row keeps its
        // current text.
        for(String key : allowTypeContent.keySet()){
            if(allowTypeContent.get(key) == allowType){
                friendConfirm.setContent(key);
                break;
            }
        }
    }

    @Override
    public void setTopLineLayoutParams() {
        // The cast requires topLine's params to be LinearLayout.LayoutParams; all four margins are
        // set to zero on the existing params object.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topLine.getLayoutParams();
        lp.setMargins(0,0,0,0);
    }

    @Override
    public void setVersionTxtVisibility(boolean show) {
        if(show){
            versionText.setVisibility(View.VISIBLE);
        }else{
            versionText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVersionInfo(String versionInfo) {
        versionText.setText(versionInfo);
    }

    @Override
    public void dimissBottomPopWindow(boolean oretate) {
        // Dismisses only when the flag is true, and does nothing once onDestroy has dropped the
        // popup.
        if(bottomPopupUtil != null && oretate ){
            bottomPopupUtil.dismiss();
        }
    }

    @Override
    public void showToast(String info) {
        ToastUtil.showClearSucessToast(this, info);
    }

    @Override
    public void showDialog() {
        showLoadingDialog();
    }

    @Override
    public void hideDialog() {
        cancelLoadingDialog();
    }

    @Override
    public void showHerenIdText(String identification) {
        // The id is inserted into the herenId_info format string.
        String info = String.format(IMApplication.mContext.getResources().getString(R.string.herenId_info), identification);
        idtext.setText(info);
    }

    @Override
    public void showMyAvatar(String avatarUrl, int whichDrawable, String gender) {
        // GlideUtil loads the URL into the head image; whichDrawable and gender are passed through
        // to it.
        GlideUtil.setProfileImage(IMApplication.mContext, avatarUrl, img_head, whichDrawable,gender);
    }

    @Override
    public void showMyAvatarBottom(int whichDrawable) {
        icon_bottom.setImageResource(whichDrawable);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped here so that dimissBottomPopWindow does nothing after destruction.
        bottomPopupUtil = null;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saves "1" when checked and "2" when unchecked, under the key of the switch that changed.
        // setVideoOrVibrator reads the same file and keys.
        if (buttonView.getId() == R.id.sw_setting_video) {
            if (isChecked) {
                SharedPreferencesUtil.savePreference(IMApplication.mContext,"setVideoOrVibrator","setVideo", "1");
            } else {
                SharedPreferencesUtil.savePreference(IMApplication.mContext,"setVideoOrVibrator","setVideo","2");
            }
        } else if (buttonView.getId() == R.id.sw_setting_vibrator) {
            if (isChecked) {
                SharedPreferencesUtil.savePreference(IMApplication.mContext,"setVideoOrVibrator","setVibrator", "1");
            } else {
                SharedPreferencesUtil.savePreference(IMApplication.mContext,"setVideoOrVibrator","setVibrator","2");
            }
        }
    }
}
