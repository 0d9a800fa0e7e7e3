/*
 * Shows the user's own settings page: profile header, QR code entry, a friend-request policy
 * selector, a cache-clearing action, ring and vibrate switches, and the app version. processDatas
 * reads the current user from UserInfo, creates MySettingPresenter and asks it for the profile and
 * version. The presenter answers through MySettingView methods such as showNickName,
 * showUserAllowType and setVersionInfo. Both bottom popups share one BottomPopupUtil; each click
 * handler sets its own item texts and replaces the item-click listener inside the same click,
 * before a row can be tapped. The switch states are stored in the setVideoOrVibrator preference
 * file as "1" for on and "2" for off.
 */
package com.garnetia.imsdk.ui.view.fragment;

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
import com.garnetia.imsdk.ui.base.IMBaseFragment;
import com.garnetia.imsdk.ui.view.activity.FriendProfileActivity;
import com.garnetia.imsdk.ui.view.activity.QrcodeGenerateActivity;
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
 * 展示设置界面
 */
public class SettingFragment extends IMBaseFragment implements  CompoundButton.OnCheckedChangeListener,MySettingView {
    private View view;
    private TextView idtext;
    private TextView name;
    private LineControllerView nickName;
    private RelativeLayout rl_qrcode;
    private ImageView img_head, icon_bottom, iv_setting_qr;
    private Switch sw_setting_video, sw_setting_vibrator;
    private LineControllerView friendConfirm;
    private LineControllerView clearCache;
    private TextView versionText;
    private final int REQ_CHANGE_NICK = 1000;
    /**
     * User type read from UserInfo; the QR icon opens the generator only after this and both
     * identity fields are set.
     */
    private String m_userType = null;
    private EditDialog editNameDialog;
    /**
     * Policy labels in the map's key iteration order. The popup shows them in this order and the
     * item click indexes into the same array, so a tapped label always maps back to its own
     * policy, even though HashMap order is unspecified.
     */
    private String[] stringList;

    private String[] clearCacheList;
    /**
     * Maps each localized policy label to its TIM friend-allow type; used both to send a chosen
     * policy and to find the label for a reported one.
     */
    private Map<String, TIMFriendAllowType> allowTypeContent;
    private View topLine;
    /**
     * One popup helper serves both selectors; set to null in onDestroy.
     */
    private BottomPopupUtil bottomPopupUtil;
    private MySettingPresenter mySettingPresenter;
    /**
     * Raw preference strings read in setVideoOrVibrator; null when never saved.
     */
    private String setVideo = "", setVibrator = "";

    public SettingFragment() {
    }

    @Override
    public int getLayoutView() {
        return R.layout.fragment_setting;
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
     * Called at the start of addOnListener, so the popup helper and both label arrays exist before
     * any click handler reads them.
     */
    private void getPopupData() {
        bottomPopupUtil = new BottomPopupUtil(mContext); //加好友的认证方式
        // Reusing an existing map is harmless: the three puts overwrite the same keys, so the size
        // stays 3.
        if (allowTypeContent == null) {
            allowTypeContent = new HashMap<>();
        }

        allowTypeContent.put(getString(R.string.friend_need_confirm), TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM);
        allowTypeContent.put(getString(R.string.friend_allow_all), TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY);
        allowTypeContent.put(getString(R.string.friend_refuse_all), TIMFriendAllowType.TIM_FRIEND_DENY_ANY);
        stringList = allowTypeContent.keySet().toArray(new String[allowTypeContent.size()]);

        // Two entries, read by popupOnclickClearCache as positions 0 and 1.
        clearCacheList = new String[]{getResources().getString(R.string.setting_friend_confirm_clear),
                getResources().getString(R.string.setting_friend_clear)};
    }

    @Override
    public void addOnListener() {
        getPopupData();


        // Order matters: texts are set and the popup is shown, then popupOnclick installs the
        // policy listener, replacing whatever listener the cache popup left.
        friendConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopupUtil.setItemText(stringList);
                bottomPopupUtil.showPopupWindow();
                popupOnclick(friendConfirm, stringList);
            }
        });
        iv_setting_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before processDatas has filled all three user fields, a tap does nothing.
                if (identification != null && displayName != null && m_userType != null) {
                    Intent intent = new Intent(getActivity(), QrcodeGenerateActivity.class);
                    startActivity(intent);
                }
            }
        });

        rl_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (identification != null) {
                    Intent intent = new Intent(getActivity(), FriendProfileActivity.class);
                    // Opens the user's own profile with the current id and display name; state "5"
                    // is passed as given.
                    intent.putExtra("identify", identification);
                    intent.putExtra("legalName", displayName);
                    intent.putExtra("state", "5");
                    startActivity(intent);
                }
            }
        });

        // Both switches share onCheckedChanged, which tells them apart by view id.
        sw_setting_video.setOnCheckedChangeListener(this);
        sw_setting_vibrator.setOnCheckedChangeListener(this);

        clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopupUtil.setItemText(clearCacheList);
                // Grey and red colours and text sizes 12 and 18 are applied to the shared helper
                // for this popup.
                bottomPopupUtil.setColors(getResources().getColor(R.color.grey), getResources().getColor(R.color.im_btn_red));
                bottomPopupUtil.setTextSizes(12, 18);
                bottomPopupUtil.showPopupWindow();
                popupOnclickClearCache(clearCache, clearCacheList);
            }
        });

    }

    @Override
    public void processDatas() {
        // The id from UserInfo is converted with AccountManager.TencentToHerenAccount; the QR and
        // profile clicks check these fields for null.
        identification = AccountManager.TencentToHerenAccount(UserInfo.getInstance().getId());//获取用户的唯一标识
        displayName = UserInfo.getInstance().getDisplayName();
        m_userType = UserInfo.getInstance().getUserType();//标识该用户为游客或者用户

        // The presenter must be created before showMyProfile and setVersionInfo use it.
        initPresention();
        mySettingPresenter.showMyProfile();
        setVideoOrVibrator();  //设置响铃和震动事件
        mySettingPresenter.setVersionInfo(getActivity());
    }


    /**
     * 弹出的PopupWindow的布局用一个ListView实现，不同条目的点击实现不同的自定义功能
     *
     * @param view
     */
    public void popupOnclick(LinearLayout view, final String[] stringList) {
        bottomPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Positions 0 to 2 index the same stringList the popup displays; any other
                // position only closes the popup.
                switch (position) {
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
     * 弹出的PopupWindow的布局用一个ListView实现，不同条目的点击实现不同的自定义功能
     *
     * @param view
     */
    public void popupOnclickClearCache(LinearLayout view, final String[] string) {
        bottomPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Position 1 clears the cache through the presenter, position 0 has no action, and
                // any other position closes the popup.
                switch (position) {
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
     * desc always comes from stringList, so the map lookup yields one of the three allow types.
     * The popup closes at once without waiting for the callback. The label changes only on
     * success; a failure shows a toast and keeps the old label.
     */
    public void setFriendAllowType(final String desc) {
        mySettingPresenter.setFriendAllowType(allowTypeContent.get(desc), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Toast.makeText(mContext, mContext.getString(R.string.setting_friend_confirm_change_err), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                friendConfirm.setContent(desc);
            }
        });
        bottomPopupUtil.dismiss();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The presenter is null until processDatas has run; after that, each return to the page
        // reloads the profile.
        if (mySettingPresenter != null) {
            mySettingPresenter.showMyProfile();
        }
    }


    /**
     * Restores both switches from preferences; a missing value counts as on and any stored value
     * other than "1" as off. Example: setVideo "2" with setVibrator never saved gives video off
     * and vibrator on. If the listener is already attached, each setChecked that changes a switch
     * writes its value back through onCheckedChanged.
     */
    private void setVideoOrVibrator() {
        setVideo = SharedPreferencesUtil.getPreference(IMApplication.getContext(), "setVideoOrVibrator", "setVideo", null);
        setVibrator = SharedPreferencesUtil.getPreference(IMApplication.getContext(), "setVideoOrVibrator", "setVibrator", null);
        if (!TextUtils.isEmpty(setVideo) && !TextUtils.isEmpty(setVibrator)) {  //都有值响铃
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
        } else if (!TextUtils.isEmpty(setVideo) && TextUtils.isEmpty(setVibrator)) {
            if (setVideo.equals("1")) {
                sw_setting_video.setChecked(true);
            } else {
                sw_setting_video.setChecked(false);
            }
            // No vibrator value saved: it defaults to on.
            sw_setting_vibrator.setChecked(true);
        } else if (TextUtils.isEmpty(setVideo) && !TextUtils.isEmpty(setVibrator)) {
            // No ring value saved: it defaults to on.
            sw_setting_video.setChecked(true);
            if (setVibrator.equals("1")) {
                sw_setting_vibrator.setChecked(true);
            } else {
                sw_setting_vibrator.setChecked(false);
            }
        } else {
            // Nothing saved yet: both default to on.
            sw_setting_video.setChecked(true);
            sw_setting_vibrator.setChecked(true);
        }
    }

    private void initPresention() {
        mySettingPresenter = new MySettingPresenter(this);
    }


    @Override
    public void showNickName(String name) {
        // A null name leaves both the header and the nickname row unchanged.
        if (name == null) {
            return;
        }
        this.name.setText(name);
        nickName.setContent(name);
    }


    @Override
    public void setQRVisibility(boolean visibility) {
        if (visibility) {
            iv_setting_qr.setVisibility(View.VISIBLE);
        } else {
            iv_setting_qr.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUserAllowType(TIMFriendAllowType type) {
        // Reverse lookup by enum identity; a type with no label leaves the row unchanged.
        for (String content : allowTypeContent.keySet()) {
            if (allowTypeContent.get(content) == type) {
                friendConfirm.setContent(content);
                break;
            }
        }
    }


    @Override
    public void setTopLineLayoutParams() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topLine.getLayoutParams();
        // Sets all four margins of the top divider to zero in its current layout params.
        lp.setMargins(0, 0, 0, 0);

    }

    @Override
    public void setVersionTxtVisibility(boolean visibility) {
        if (visibility) {
            versionText.setVisibility(View.VISIBLE);
        } else {
            versionText.setVisibility(View.GONE);
        }

    }

    @Override
    public void setVersionInfo(String version) {
        versionText.setText(version);
    }


    @Override
    public void dimissBottomPopWindow(boolean flag) {
        // The helper is null after onDestroy, so later presenter calls do nothing.
        if (bottomPopupUtil == null) {
            return;
        }
        if (flag) {
            bottomPopupUtil.dismiss();
        }
    }

    /**
     * Filled in processDatas; the QR and profile click handlers read them.
     */
    private String identification=null;

    private String displayName=null;


    @Override
    public void showToast(String message) {
        ToastUtil.showClearSucessToast(mContext, message);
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
    public void showHerenIdText(String text) {
        // Inserts the id into the herenId_info format string before display.
        text = String.format(mContext.getResources().getString(R.string.herenId_info), text);
        this.idtext.setText(text);
    }

    @Override
    public void showMyAvatar(String imgUrl, int defaultImgId, String key) {
        // Loads the avatar into the header through GlideUtil, passing defaultImgId and key
        // through.
        GlideUtil.setProfileImage(mContext, imgUrl, img_head, defaultImgId, key);
    }

    @Override
    public void showMyAvatarBottom(int id) {
        icon_bottom.setImageResource(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the popup reference, so dimissBottomPopWindow returns early afterwards.
        bottomPopupUtil = null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saves "1" when on and "2" when off under setVideo or setVibrator, the values
        // setVideoOrVibrator reads back. Other views change nothing.
        if (buttonView.getId() == R.id.sw_setting_video) {
            if (isChecked) {
                SharedPreferencesUtil.savePreference(mContext, "setVideoOrVibrator", "setVideo", "1");
            } else {
                SharedPreferencesUtil.savePreference(mContext, "setVideoOrVibrator", "setVideo", "2");
            }
        } else if (buttonView.getId() == R.id.sw_setting_vibrator) {
            if (isChecked) {
                SharedPreferencesUtil.savePreference(mContext, "setVideoOrVibrator", "setVibrator", "1");
            } else {
                SharedPreferencesUtil.savePreference(mContext, "setVideoOrVibrator", "setVibrator", "2");
            }
        }
    }
}
