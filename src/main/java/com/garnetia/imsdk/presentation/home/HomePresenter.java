/*
 * Drives the home screen. It builds the popup menu entries for the contact and conversation pages
 * from the SDK menu configuration, and maps a tapped entry to a numeric navigation code. It also
 * relays the unread-message count to the view through one SDK listener object, which
 * registUnreadMsgListener and unRegistUnreadMsgListener share as a subscribe/unsubscribe pair. The
 * avatar refresh chains a user-info HTTP request, a profile-cache update and a background
 * download. The downloaded bitmap comes back through a Handler and is written to a file.
 */
package com.garnetia.imsdk.presentation.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.MBIMSdk;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.MBIMMenuConfig;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.presentation.BasePresenter;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.garnetia.imsdk.util.image.BitmapUtils;
import com.garnetia.imsdk.util.storage.FileUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HomePresenter extends BasePresenter {
    private HomeView view;
    private MBIMListener mbimListener;

    private MBIMMenuConfig menuConfig;
    private List<ItemPopupEntity> contact_entityList;
    private List<ItemPopupEntity> convsersation_entityList;

    public HomePresenter(HomeView view) {
        this.view = view;
        // Without an SDK config, menuConfig stays null and both popup builders return empty lists.
        if(IMApplication.getInstance().getSdkConfig()!= null){
            menuConfig = IMApplication.getInstance().getSdkConfig().getMenuConfig();
        }
        mbimListener = new MBIMListener() {
            @Override
            public void OnSuccess(Object unreadNum) {
                // The count arrives as an Object and is cast to Long before it reaches the view.
                view.showUnReadNum((Long) unreadNum);
            }

            @Override
            public void OnFailed(int errNo, String errDesc) {

            }
        };
    }

    public List<ItemPopupEntity> getContactPopupItems(){

        // The same list instance is reused and cleared on each call, so a caller still holding an
        // earlier result sees it replaced by the new contents.
        if(contact_entityList == null)
            contact_entityList = new ArrayList<ItemPopupEntity>();
        else
            contact_entityList.clear();

        List list = null;
        if(menuConfig != null)
            list = menuConfig.getContactMenu();
        if(list != null && list.size()>0){
            // Each configured menu enum is looked up in the application-wide map. Null entries,
            // and enums with no mapped entity, are skipped, so the result keeps the config order
            // minus those gaps.
            Map<Enum,ItemPopupEntity> enumItemPopupEntityMap = IMApplication.getInstance().getItemPopupEntityMap();
            for (int i = 0; i < list.size(); i++){
                if(enumItemPopupEntityMap != null && list.get(i) != null) {
                    ItemPopupEntity entity = enumItemPopupEntityMap.get(list.get(i));
                    if(entity != null)
                        contact_entityList.add(entity);
                }
            }
        }
        return contact_entityList;
    }

    public List<ItemPopupEntity> getConversationPopupItems(){
        if(convsersation_entityList == null)
            convsersation_entityList = new ArrayList<ItemPopupEntity>();
        else
            convsersation_entityList.clear();
        // Works like the contact builder, but reads the message menu list and fills its own reused
        // list.
        List list = null;
        if(menuConfig != null)
            list = menuConfig.getMessgeMenu();
        if(list != null && list.size()>0){
            Map<Enum,ItemPopupEntity> enumItemPopupEntityMap = IMApplication.getInstance().getItemPopupEntityMap();
            for (int i = 0; i < list.size(); i++){
                if(enumItemPopupEntityMap != null && list.get(i) != null) {
                    ItemPopupEntity entity = enumItemPopupEntityMap.get(list.get(i));
                    if(entity != null)
                        convsersation_entityList.add(entity);
                }
            }
        }
        return convsersation_entityList;
    }

    public void registUnreadMsgListener(){
        MBIMSdk.getInstance().getUnreadMsgCount(mbimListener);
    }
    public void unRegistUnreadMsgListener(){
        MBIMSdk.getInstance().removeUnReadMsgListener(mbimListener);
    }

    /**
     * Both menus share codes 0 for add friends and 1 for scan. Code 2 comes only from the contact
     * group manager entry and 3 only from the batch message entry. A null item, another enum type
     * or any other value yields -1.
     */
    public int navToActivity(Activity activity, ItemPopupEntity popupItem) {


        if(popupItem != null && popupItem.getType() instanceof EnumDefineConfig.MBIMContactMenu){
            if(popupItem.getType() ==  EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_ADDFRIENDS){
                return 0;
            }else if(popupItem.getType() == EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_SCAN){
                return 1;
            }else if(popupItem.getType() == EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_CONTACTGROUPMANAGER){
                return  2;
            }

        }else if(popupItem != null && popupItem.getType() instanceof EnumDefineConfig.MBIMMessageMenu){
            if(popupItem.getType() ==  EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_ADDFRIENDS){
                return 0;
            }else if(popupItem.getType() == EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_SCAN){
                return 1;
            }else if(popupItem.getType() == EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_BATCH_MSG){
                return  3;
            }
        }
        return -1;
    }

    //调用用户信息接口更新用户头像
    public void updateUserProfile() {
        // The stored id is converted to the other account format for the request, and converted
        // back below to find the cached profile.
        String heren_uid = AccountManager.TencentToHerenAccount(UserInfo.getInstance().getId());
        Map<String, Object> map = new HashMap<>();
        map.put("herenId", heren_uid);
        CommonHttpService.getInstance().getUserInfo(map, new JSONObjectListener() {

            @Override
            public void onResponse(JSONObject response) {
                String code = response.getString("code");
                if ("0".equals(code)) {
                    JSONObject jsonObject = response.getJSONObject("data");
                    UserProfile user = UserProfileCache.getUserProfile(IMApplication.getContext(), AccountManager.HerenToTecentAccount(heren_uid));

                    String portrait_filePath = jsonObject.getString("imageUrl100");

                    // The profile is saved and the image fetched only when the server returns a
                    // non-empty URL that differs from the cached one, so an unchanged avatar
                    // triggers no download.
                    if (!TextUtils.isEmpty(portrait_filePath)&& user!= null && !portrait_filePath.equals(user.getFaceUrl())) {
                        user.setFaceUrl(portrait_filePath);
                        UserProfileCache.saveUserProfile(IMApplication.getContext(), user);
                        saveImage(user.getFaceUrl(), user.getIdentifier());

                    }


                }

            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    private void saveImage(String portrait_path, final String tencenId) {
        //从网络获取图片并保存到本地
        HomePresenter.loadImageFromNetWork(portrait_path, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bitmap bm = (Bitmap) msg.obj;
                if(bm != null){
                    // The file is keyed by the account id; a failed download arrives as a null
                    // bitmap and nothing is written.
                    FileUtil.coverFile(bm,tencenId);
                }
            }
        });
    }
    public static void loadImageFromNetWork(final String url, final Handler handler){

        new Thread(){

            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Any exception is swallowed and leaves bitmap null, so the handler still gets
                    // one message for the call.
                    bitmap = BitmapUtils.GetLocalOrNetBitmap(url);
                } catch (Exception e) {
                }
                Message msg = handler.obtainMessage();
                msg.obj=bitmap;
                handler.sendMessage(msg);
            }
        }.start();
    }
}
