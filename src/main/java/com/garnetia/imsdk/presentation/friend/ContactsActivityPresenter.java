/*
 * Backs a contacts screen: it loads the grouped friend map and the group names from
 * FriendMethodManager, reloads them whenever FriendshipEvent broadcasts a friendship change, and
 * runs the title-bar popup menu. The menu entries come from the configured contact menu, mapped
 * through the application's item map. A tapped entry becomes a numeric code that decides which
 * activity opens. loadFriendGroups registers this presenter as an observer, and onDestroy
 * unregisters it and drops the view. The QR scanner opens only after the view's permission request
 * grants camera access.
 */
package com.garnetia.imsdk.presentation.friend;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.MBIMMenuConfig;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.ui.view.activity.AddFriendActivity;
import com.garnetia.imsdk.ui.view.activity.FriendGroupManageActivity;
import com.garnetia.imsdk.ui.view.activity.multisend.MultiSendListActivity;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.garnetia.imsdk.ui.widget.popup.TitlePopup;
import com.garnetia.imsdk.util.permission.PermissionListener;
import com.garnetia.imsdk.util.ui.ItemClickTrickListener;
import com.garnetia.imsdk.vendors.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ContactsActivityPresenter implements Observer {
    /**
     * Reused by getContactPopupItems, which clears and refills it, so entityList and this field
     * refer to the same list.
     */
    private List<ItemPopupEntity> contact_entityList;
    private List<ItemPopupEntity> entityList = null;
    /**
     * Maps a group name to its friends. It is refilled in place, so a caller holding the map from
     * getFriends sees each reload.
     */
    private Map<String, List<FriendProfile>> divideFriends = new HashMap<>();
    private List<String> groups = new ArrayList<>();
    private ContactsView view;
    private TitlePopup mconBox;
    private Context context;

    public ContactsActivityPresenter(ContactsView view, Context context) {
        this.view = view;
        this.context = context;
        //加载弹层框数据
        entityList = getContactPopupItems();
    }

    public Map<String, List<FriendProfile>> getFriends() {
        return divideFriends;
    }

    public List<String> getGroups() {
        return groups;
    }

    public void loadFriendGroups() {
        // Registers before the first load. Observable.addObserver ignores a second registration of
        // the same observer, so calling this twice adds no extra listener.
        FriendshipEvent.getInstance().addObserver(this);//添加监听器
        getAllData();//加载数据
    }

    private void getAllData() {
        getFriendsData();
        getGroupsData();
        // Friends and groups are both replaced before the view is notified.
        view.loadingDataSuccess();
    }

    /**
     * 获取规定格式的本地可用好友列表
     */
    public void getFriendsData() {
        divideFriends.clear();
        divideFriends.putAll(FriendMethodManager.getInstance().getDividedFriends());// 本地好友进行数据对齐
    }

    /**
     * 获取本地好友组列表
     */
    public void getGroupsData() {
        groups.clear();
        groups.addAll(FriendMethodManager.getInstance().getGroups());
    }

    @Override
    public void update(Observable observable, Object data) {
        // Broadcasts from other observables, or with other payloads, are ignored.
        if (observable instanceof FriendshipEvent && data instanceof FriendshipEvent.NotifyCmd) {
            FriendshipEvent.NotifyCmd notifyCmd = (FriendshipEvent.NotifyCmd) data;
            switch (notifyCmd.type) {
                case REFRESH:
                case DEL:
                case ADD:
                case PROFILE_UPDATE:
                case ADD_REQ:
                    // getAllData already notifies the view, so these events reach
                    // loadingDataSuccess twice.
                    getAllData();//刷新啊
                    view.loadingDataSuccess();
                    break;
                case GROUP_UPDATE:
                    // A group change reloads everything, which also reports loadingDataSuccess,
                    // and then reports delGroupSuccess.
                    getAllData();
                    view.delGroupSuccess();
                    break;
                default:
                    break;
            }
        }
    }

    public void onDestroy() {
        // Unregistering stops FriendshipEvent broadcasts from reaching update, which calls into
        // view.
        if (FriendshipEvent.getInstance() != null) FriendshipEvent.getInstance().deleteObserver(this);
        view = null;
    }


    /**
     * 点击菜单跳转
     */
    public int navToActivity(ItemPopupEntity entity) {
        // Codes: 0 add friend, 1 scan QR code, 2 contact group management, 3 batch message list.
        // Both menu enums share codes 0 and 1. A null entity, any other type, or an unlisted menu
        // value gives -1; for example, CONTACT_MENU_CONTACTGROUPMANAGER gives 2.
        if (entity != null && entity.getType() instanceof EnumDefineConfig.MBIMMessageMenu) {
            if (entity.getType() == EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_ADDFRIENDS) {//跳转添加好友
                return 0;
            } else if (entity.getType() == EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_SCAN) {//跳转扫描二维码
                return 1;
            }else if (entity.getType() == EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_BATCH_MSG) {//跳转群发消息列表
                return 3;
            }
        } else if (entity != null && entity.getType() instanceof EnumDefineConfig.MBIMContactMenu) {
            if (entity.getType() == EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_ADDFRIENDS) {//跳转添加好友
                return 0;
            } else if (entity.getType() == EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_SCAN) {//跳转扫描二维码
                return 1;
            } else if (entity.getType() == EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_CONTACTGROUPMANAGER) {//跳转联系人分组管理
                return 2;
            }
        }
        return -1;
    }

    public void topPopupWindow(View target) {
        // A new popup is built on every call from the cached entityList.
        mconBox = new TitlePopup(IMApplication.getContext(), entityList, new ItemClickTrickListener() {
            @Override
            public void OnClick(ItemPopupEntity entity) {
                int position = navToActivity(entity);
                if (position == 0) {
                    context.startActivity(new Intent(context, AddFriendActivity.class));
                } else if (position == 1) {
                    // The scanner needs the camera, so it opens only from onGranted. On denial, a
                    // toast is shown for a denied camera permission, followed by a dialog whose
                    // positive button opens the settings page.
                    view.requestMyRunPermission(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(context, CaptureActivity.class);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            for (String permission : deniedPermission) {
                                if (permission.equals(Manifest.permission.CAMERA)) {
                                    Toast.makeText(context, "被拒绝的权限：摄像头权限，如果拒绝将无法正常使用聊天功能", Toast.LENGTH_SHORT).show();
                                }
                            }
                            new AlertDialog.Builder(context).setMessage("需要开启权限才能使用此功能，否则无法正常使用")
                                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // A package URI built from this context's package name
                                            // points the system settings screen at this app.
                                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                            context.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .create().show();
                        }
                    });
                } else if (position == 2) { //联系人设置（跳转到联系人分组设置）
                    context.startActivity(new Intent(context, FriendGroupManageActivity.class));
                } else if (position == 3) { //跳转群发消息管理列表
                    Intent intent = new Intent(context, MultiSendListActivity.class);
                    context.startActivity(intent);
                }

                // The popup is dismissed after any tap, including one mapped to -1. The field is
                // then cleared, so the next topPopupWindow builds a fresh popup.
                mconBox.dismiss();
                mconBox = null;
            }
        });
        if (mconBox != null) mconBox.show(target);
    }

    public List<ItemPopupEntity> getContactPopupItems() {
        if (contact_entityList == null) {
            contact_entityList = new ArrayList<>();
        } else {
            contact_entityList.clear();
        }
        List<Enum> items = null;
        //获取弹层菜单缓存
        MBIMMenuConfig menuConfig = IMApplication.getInstance().getSdkConfig().getMenuConfig();
        // Without a menu config, or with an empty contact menu, the returned list is empty.
        if (menuConfig != null) {
            items = menuConfig.getContactMenu();
        }
        if (items != null && items.size() > 0) {
            Map<Enum, ItemPopupEntity> itemPopupEntityMap = IMApplication.getInstance().getItemPopupEntityMap();
            for (int i = 0; i < items.size(); i++) {
                // Null menu entries and entries missing from the application's item map are
                // skipped, so the popup shows only mapped items, in the configured order.
                if (itemPopupEntityMap == null || items.get(i) == null) continue;
                ItemPopupEntity itemPopupEntity = itemPopupEntityMap.get(items.get(i));
                if (itemPopupEntity != null) {
                    contact_entityList.add(itemPopupEntity);
                }
            }
        }

        return contact_entityList;
    }


}
