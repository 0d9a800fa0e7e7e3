/*
 * Adds two home-page jobs to ConversationPresenter. getDependcyMsgOfFriend asks TIMSDKServiceImpl
 * for pending friend requests and sends the view the sum of two unread counters. topPopupWindow
 * builds the menu once, from the host's menu config and the application's entity map, and reuses
 * it after that. A tap closes the menu, and onMenuItem starts the matching screen; for scan it
 * asks for the camera permission first.
 */
package com.garnetia.imsdk.presentation.conversation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.MBIMMenuConfig;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.ui.view.activity.AddFriendActivity;
import com.garnetia.imsdk.ui.view.activity.multisend.MultiSendListActivity;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.garnetia.imsdk.ui.widget.popup.TitlePopup;
import com.garnetia.imsdk.util.permission.PermissionListener;
import com.garnetia.imsdk.util.ui.ItemClickTrickListener;
import com.garnetia.imsdk.vendors.zxing.activity.CaptureActivity;
import com.tencent.TIMGetFriendFutureListSucc;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The conversation list of the one-page IM home, with the count of unread friend requests and
 * the messages menu (add friend, scan, multi-send) of the host's menu config.
 */
public class HomeFragmentPresenter extends ConversationPresenter {

    private final HomeFragmentView view;
    private final Context context;
    /**
     * Created on the first topPopupWindow call and kept, so the menu items are read from the
     * config only once.
     */
    private TitlePopup titlePopup;

    public HomeFragmentPresenter(HomeFragmentView view, Context context) {
        super(view, context);
        this.view = view;
        this.context = context;
    }

    /** Reads the unread friend requests and shows their count. */
    public void getDependcyMsgOfFriend() {
        TIMSDKServiceImpl.getPendencyInType(20, new TIMValueCallBack<TIMGetFriendFutureListSucc>() {
            // Errors are ignored, so the count on screen stays as it was.
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMGetFriendFutureListSucc succ) {
                // A null result or a null meta also leaves the count unchanged.
                if (succ == null || succ.getMeta() == null) {
                    return;
                }
                // The count is unread pending plus unread decided, for example 2 + 1 shows 3; the
                // long sum is cast to int.
                view.updateValidateMessageCount((int) (succ.getMeta().getPendencyUnReadCnt()
                        + succ.getMeta().getDecideUnReadCnt()));
            }
        });
    }

    /**
     * Keeps the config's order. Each menu enum is looked up in the entity map and dropped when it
     * is null or has no entry. With no config, no menu or no map, the list is empty.
     */
    private List<ItemPopupEntity> popupItems() {
        List<ItemPopupEntity> items = new ArrayList<>();
        MBIMMenuConfig menuConfig = IMApplication.getInstance().getSdkConfig() == null ? null
                : IMApplication.getInstance().getSdkConfig().getMenuConfig();
        Map<Enum, ItemPopupEntity> entities = IMApplication.getInstance().getItemPopupEntityMap();
        if (menuConfig == null || menuConfig.getMessgeMenu() == null || entities == null) {
            return items;
        }
        for (Enum type : menuConfig.getMessgeMenu()) {
            ItemPopupEntity entity = type == null ? null : entities.get(type);
            if (entity != null) {
                items.add(entity);
            }
        }
        return items;
    }

    /** Shows the messages menu under anchor. */
    public void topPopupWindow(ImageView anchor) {
        // Only the first call builds the popup; later calls show the same one.
        if (titlePopup == null) {
            titlePopup = new TitlePopup(context, popupItems(), new ItemClickTrickListener() {
                @Override
                public void OnClick(ItemPopupEntity item) {
                    // The menu is closed before acting, so it is already gone when the next screen
                    // or the permission prompt appears.
                    titlePopup.dismiss();
                    onMenuItem(item);
                }
            });
        }
        titlePopup.show(anchor);
    }

    private void onMenuItem(ItemPopupEntity item) {
        // Types other than the three checked here do nothing.
        if (item.getType() == EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_ADDFRIENDS) {
            context.startActivity(new Intent(context, AddFriendActivity.class));
        } else if (item.getType() == EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_SCAN) {
            // Scanning needs the camera. The view runs the permission request, and CaptureActivity
            // starts only from onGranted.
            view.requestMyRunPermission(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
                @Override
                public void onGranted() {
                    context.startActivity(new Intent(context, CaptureActivity.class));
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                }
            });
        } else if (item.getType() == EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_BATCH_MSG) {
            context.startActivity(new Intent(context, MultiSendListActivity.class));
        }
    }
}
