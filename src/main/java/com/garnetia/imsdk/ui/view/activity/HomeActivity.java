/*
 * Hosts the main screen: a bottom tab bar switching between conversation, contact and setting
 * fragments, a title-bar plus button that opens a popup menu, and an unread badge on the first
 * tab. HomePresenter supplies the popup items for each tab, maps a chosen popup item to an index,
 * and pushes unread counts back through showUnReadNum. processDatas builds the presenter and tabs
 * before registering the unread listener, and onDestroy unregisters it. The activity also requests
 * microphone and camera permissions at start and turns a QR scan result into a friend-profile
 * screen.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.presentation.home.HomePresenter;
import com.garnetia.imsdk.presentation.home.HomeView;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.activity.multisend.MultiSendListActivity;
import com.garnetia.imsdk.ui.view.fragment.ContactsFragment;
import com.garnetia.imsdk.ui.view.fragment.ConversationFragment;
import com.garnetia.imsdk.ui.view.fragment.SettingFragment;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.garnetia.imsdk.ui.widget.popup.TitlePopup;
import com.garnetia.imsdk.util.RegexUtils;
import com.garnetia.imsdk.util.permission.PermissionListener;
import com.garnetia.imsdk.util.ui.ItemClickTrickListener;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.garnetia.imsdk.vendors.zxing.activity.CaptureActivity;

import java.util.List;

/**
 * @类名 : HomeActivity.java
 */
public class HomeActivity extends IMBaseActivity implements View.OnClickListener, HomeView {

    private final static String TAG = "HomeActivity";
    private LayoutInflater layoutInflater;
    //选项卡控件
    private FragmentTabHost mTabHost;
    //选项卡的Fragment集合
    private final Class fragmentArray[] = {ConversationFragment.class, ContactsFragment.class, SettingFragment.class};
    //选项卡的标题数组
    private int mTitleArray[] = {R.string.home_conversation_tab, R.string.home_contact_tab, R.string.home_setting_tab};
    //选项卡的图片数组
    private int mImageViewArray[] = {R.drawable.tab_conversation, R.drawable.tab_contact, R.drawable.tab_setting};
    //选项卡的标签数组
    private String mTextviewArray[] = {"conversation", "contact", "setting"};
    //获取会话未读
    private TextView msgUnread;
    /**
     * A fresh popup is built on every plus-button click and cleared after an item is chosen.
     */
    private TitlePopup mconBox;
    private View view;
    private HomePresenter presenter;
    private final int QRREQUEST_CODE = 10101;

    /**
     * Popup items for the current tab; replaced on each tab change and read by both showRight and
     * topPopupWindow.
     */
    private List<ItemPopupEntity> entityList = null;
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * 进入聊天主页
     *
     * @param context 上下文
     */
    public static void navToChat(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.im_activity_main);
        setTitleBarIsShow(true);
    }

    @Override
    protected void findId() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
    }

    @Override
    protected void addOnListener() {
        // iv_right and rl_back_icon are title-bar views from the base class; both clicks go to
        // onClick.
        iv_right.setOnClickListener(this);
        rl_back_icon.setOnClickListener(this);

    }

    @Override
    protected void processDatas() {
        // Order matters: the tab listener and the popup both use presenter, and
        // registUnreadMsgListener comes after initTabView because showUnReadNum writes to
        // msgUnread, which is only assigned once tab 0 has been inflated.
        presenter = new HomePresenter(this);
        presenter.updateUserProfile();

        //初始化底部菜单
        initTabView();
        // The screen starts on the conversation tab, so its popup items decide whether the plus
        // button is visible.
        entityList = presenter.getConversationPopupItems();
        showRight(entityList);
        presenter.registUnreadMsgListener();
        permission();
    }

    /**
     * 权限处理
     */
    private void permission() {
        String[] permission = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        // Asks for microphone and camera together; granting needs no action, while any denial
        // triggers the toasts and the settings dialog below.
        requestRunPermission(permission, new PermissionListener() {

            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                // One toast per denied permission, so denying both shows two toasts, followed by a
                // single dialog.
                for (String permission : deniedPermission) {
                    if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                        Toast.makeText(HomeActivity.this, "被拒绝的权限：麦克风权限，如果拒绝将无法正常使用聊天功能",
                                Toast.LENGTH_SHORT).show();
                    } else if (permission.equals(Manifest.permission.CAMERA)) {
                        Toast.makeText(HomeActivity.this, "被拒绝的权限：摄像头权限，如果拒绝将无法正常使用聊天功能",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                new AlertDialog.Builder(HomeActivity.this).setMessage("需要开启权限才能使用此功能，否则无法正常使用")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 点击设置按钮跳转到程序的设置界面
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A "package" URI naming this app makes the details-settings
                                // screen open on this app, where the user can grant the
                                // permissions by hand.
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", null).create().show();
            }
        });
    }

    /**
     * 显示右上角的+号加号不显示
     *
     * @param entityList
     */
    private void showRight(List<ItemPopupEntity> entityList) {
        // A null or empty list hides the plus button, since the popup would have nothing to show.
        if (entityList != null && entityList.size() > 0) {
            iv_right.setVisibility(View.VISIBLE);
        } else {
            iv_right.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /***
     * 初始化底部导航栏
     */
    private void initTabView() {
        layoutInflater = LayoutInflater.from(this);
        // Fragments are placed into the R.id.contentPanel container and managed by the support
        // FragmentManager.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.contentPanel);
        //循环添加fragment
        int count = fragmentArray.length;
        // fragmentArray, mTitleArray, mImageViewArray and mTextviewArray are parallel: index i of
        // each describes the same tab, so they must stay equal in length and order.
        for (int i = 0; i < count; i++) {
            //给每个Tab按钮设置图标，文字和内容
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            //将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
            //去掉分割线
            mTabHost.getTabWidget().setDividerDrawable(null);

            // The listener is set again on each pass; TabHost holds one, so the last assignment
            // stays, and every pass installs identical code.
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                //此方法在tab改变时调用
                @Override
                public void onTabChanged(String tabId) {
                    // These tabIds are the mTextviewArray tags. Conversation and contact both show
                    // the add icon but load different popup items from the presenter; setting
                    // hides both right-side views and leaves entityList as it was.
                    if (tabId.toString().equals("conversation")) {
                        setShownTitle(R.string.conversation_tab);
                        setRightImage(R.drawable.icon_add_group_chat);
                        entityList = presenter.getConversationPopupItems();
                        showRight(entityList);
                    } else if (tabId.toString().equals("contact")) {
                        setShownTitle(R.string.home_contact_tab);
                        setRightImage(R.drawable.icon_add_group_chat);
                        entityList = presenter.getContactPopupItems();
                        showRight(entityList);
                    } else if (tabId.toString().equals("setting")) {
                        setShownTitle(R.string.home_setting_tab);
                        iv_right.setVisibility(View.GONE);
                        tv_right.setVisibility(View.GONE);
                    }

                }

            });

        }
        // Sets the title and icon for the start state to match the first tab; entityList is loaded
        // right after this in processDatas.
        setShownTitle(R.string.conversation_tab);
        setRightImage(R.drawable.icon_add_group_chat);
    }

    /***
     * 给tab按钮设置图标和文字，并获取会话未读
     */
    private View getTabItemView(int index) {
        // Inflated with no parent so it can serve as a tab indicator; the view field ends up
        // holding the last tab built.
        view = layoutInflater.inflate(R.layout.tab_home, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);//获取底部图标
        imageView.setImageResource(mImageViewArray[index]);//给底部图标赋值
        TextView textView = (TextView) view.findViewById(R.id.title);//获取底部文字
        textView.setText(mTitleArray[index]);
        //获取会话未读
        if (index == 0) {
            // Only the conversation tab keeps a handle on its badge; the other tabs' tabUnread
            // views are never touched.
            msgUnread = (TextView) view.findViewById(R.id.tabUnread);
        }
        return view;
    }

    /***
     * 实例化TitlePopup对象
     */
    public void topPopupWindow() {
        // 实例化标题栏弹窗
        mconBox = new TitlePopup(IMApplication.getContext(), entityList, new ItemClickTrickListener() {
            @Override
            public void OnClick(ItemPopupEntity item) {
                // The index returned by the presenter picks the screen: 0 opens add-friend, 1 asks
                // for the camera and opens the scanner, 2 opens friend-group management, 3 opens
                // multi-send; any other value only closes the popup.
                int index = presenter.navToActivity(HomeActivity.this, item);
                if (index == 0) {
                    Intent intent2 = new Intent(HomeActivity.this, AddFriendActivity.class);
                    startActivity(intent2);
                } else if (index == 1) {
                    String[] permission = {Manifest.permission.CAMERA};
                    // The scanner opens only once the camera is granted; a denial shows the same
                    // toast-and-settings flow as at start.
                    requestRunPermission(permission, new PermissionListener() {

                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
                            HomeActivity.this.startActivity(intent);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            for (String permission : deniedPermission) {
                                if (permission.equals(Manifest.permission.CAMERA)) {
                                    Toast.makeText(HomeActivity.this, "被拒绝的权限：摄像头权限，如果拒绝将无法正常使用聊天功能",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            new AlertDialog.Builder(HomeActivity.this).setMessage("需要开启权限才能使用此功能，否则无法正常使用")
                                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 点击设置按钮跳转到程序的设置界面
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", null).create().show();
                        }
                    });

                } else if (index == 2) {
                    Intent groupManageIntent = new Intent(HomeActivity.this, FriendGroupManageActivity.class);
                    startActivity(groupManageIntent);
                } else if (index == 3) {

                    Intent intent = new Intent(HomeActivity.this, MultiSendListActivity.class);
                    startActivity(intent);
                }
                // The popup is dismissed and dropped after every choice, so the next click builds
                // a new one from the current entityList.
                mconBox.dismiss();
                mconBox = null;
            }
        });

        // mconBox was just assigned, so the popup is anchored under the plus button.
        if (mconBox != null) {
            mconBox.show(iv_right);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the QR request code is handled; a missing intent or extras bundle ends quietly.
        if (requestCode == QRREQUEST_CODE) {  //二维码
            if (data == null) {
                return;
            }
            //处理扫描结果（在界面上显示）
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type 1 carries the scanned account in result_string; the profile screen gets
            // it unchanged, while the friend check uses the HerenToTecentAccount conversion.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                Intent intent = new Intent(HomeActivity.this, FriendProfileActivity.class);
                intent.putExtra("identify", result);  //identify 是heren
                String tecentResult = AccountManager.HerenToTecentAccount(result);

                if (FriendMethodManager.getInstance().isFriend(tecentResult)) {
                    intent.putExtra("state", "2");//state 2代表好友
                } else {
                    intent.putExtra("state", "1");//state 1代表非好友
                }
                startActivity(intent);

            } else if (bundle.getInt("result_type") == 2) {
                // result_type 2 means decoding failed; any other value is ignored.
                Toast.makeText(HomeActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The plus button opens the popup for the current tab; the back area closes the activity.
        if (view.getId() == R.id.iv_right) {
            topPopupWindow();
        } else if (view.getId() == R.id.rl_back_icon) {
            finish();
        }
    }

    @Override
    public void showUnReadNum(long num) {
        // The badge is hidden at zero or below; the visible text comes from
        // RegexUtils.showMessageNum, not the raw count.
        msgUnread.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        msgUnread.setText(RegexUtils.showMessageNum(num));
    }

    @Override
    protected void onDestroy() {
        // Pairs with registUnreadMsgListener in processDatas.
        presenter.unRegistUnreadMsgListener();
        super.onDestroy();
    }
}
