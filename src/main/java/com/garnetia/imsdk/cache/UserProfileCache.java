/*
 * Caches user profiles in the context's ACache keyed by identifier, filling them from the Tencent
 * IM SDK and the app's user-info service. Both the list and the TIMUserProfile overloads funnel
 * into saveUserProfile(Context, UserProfile), which skips identifiers containing SYSTEM. When the
 * user type is missing, that method stores the profile only after the server supplies one. The
 * async getter answers from the cache, then fetches through TIMFriendshipManager, converts, saves
 * and notifies only if nothing was cached. convertProfile carries the TIM self-signature into the
 * userType field.
 */
package com.garnetia.imsdk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class UserProfileCache {
    private static String USERPROFILE = "UserProfile";
    public static void saveUserProfile(final Context context, final UserProfile userProfile){
        if(userProfile == null){
            return;
        }
        if(context == null){
            return;
        }

        // Identifiers containing SYSTEM are never cached; the async getUserProfile rejects them
        // the same way.
        if(userProfile.getIdentifier() != null && userProfile.getIdentifier().contains("SYSTEM")){
            return ;
        }

        // 检查信息完整性，缺少用户类型时先从服务端获取再缓存
         if (!isProfileInfoComplete(userProfile)) {
            // The identifier is converted to its herenId form with
            // AccountManager.TencentToHerenAccount for the service request.
            String herenId = userProfile.getIdentifier();
            Map<String,Object> postParams = new HashMap<String,Object>();
            postParams.put("herenId", AccountManager.TencentToHerenAccount(herenId));
            // The save finishes asynchronously on this path, so a cache read made right after the
            // call may still miss.
            CommonHttpService.getInstance().getUserInfo(postParams, new JSONObjectListener() {
                @Override
                public void onError(Call e, Exception resp) {
                }

                @Override
                public void onResponse(JSONObject resp) {
                    if ("0".equals(resp.getString("code"))) {
                        JSONObject data = resp.getJSONObject("data");
                        String userType = data.getString("userType");
                        String newSelfSign = "{\"A\":\"" + userType + "\"}"; // 直接构建json.userType
                        // This changes the caller's profile object, which is then cached; for
                        // userType x the stored string is {"A":"x"}.
                        userProfile.setUserType(newSelfSign);
                        ACache aCache = ACache.get(context);
                        aCache.put(userProfile.getIdentifier(), userProfile);
                    }
                }
            });
        } else {
            ACache aCache = ACache.get(context);
            aCache.put(userProfile.getIdentifier(), userProfile);
        }
    }

    /**
     * A profile counts as complete when its userType is non-empty; identifier, nickname and face
     * URL are not checked.
     */
    private static boolean isProfileInfoComplete(UserProfile profile) {
        return profile != null
                && !TextUtils.isEmpty(profile.getUserType());
    }

    /**
     * Each TIM profile is converted and saved in turn; a null or empty list, or a null context,
     * does nothing.
     */
    public static void saveUserProfile(Context context, List<TIMUserProfile> timUserProfiles){
        if(timUserProfiles == null || timUserProfiles.size() == 0){
            return;
        }
        if(context == null){
            return;
        }
        for (TIMUserProfile info: timUserProfiles
                ) {
            saveUserProfile(context,info);
        }
    }

    public static void saveUserProfile(Context context, TIMUserProfile timUserProfile){
        UserProfileCache.saveUserProfile(context,UserProfileCache.convertProfile(timUserProfile));
    }

    public static void getUserProfile(final Context context, final String identifier, final IMGetProfileCacheCallback listener){
        if(TextUtils.isEmpty(identifier)){
            return;
        }
        if(identifier.contains("SYSTEM")){
            return ;
        }
        boolean iscache = false;
        ACache aCache =  ACache.get(context);
        UserProfile userProfile = (UserProfile)aCache.getAsObject(identifier);
        if(userProfile != null){
            iscache = true;
            listener.OnReturn(userProfile);
        }
        List<String> userIdList = new ArrayList<String>();
        userIdList.add(identifier);
        // Final copy that tells the callback whether a cached profile was already delivered.
        final boolean finalIscache=iscache;
        TIMFriendshipManager.getInstance().getUsersProfile(userIdList, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                listener.OnReturn(null);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // Only the first result is used; its save goes through the completeness check, so
                // a profile lacking a type reaches the listener at once but is cached only later.
                if (timUserProfiles != null && timUserProfiles.size() > 0){
                    final UserProfile userProfile = convertProfile(timUserProfiles.get(0));
                    UserProfileCache.saveUserProfile(context,userProfile);
                    if(!finalIscache){
                        listener.OnReturn(userProfile);
                    }
                }
            }
        });
    }

    /**
     * Cache-only read returning null for an empty id, a null context or a miss; unlike the async
     * getter, it does not filter SYSTEM identifiers.
     */
    public static UserProfile getUserProfile(Context context,String identifier){
        if(TextUtils.isEmpty(identifier)){
            return null;
        }
        if(context == null){
            return null;
        }
        ACache aCache =  ACache.get(context);
        UserProfile userProfile = (UserProfile)aCache.getAsObject(identifier);
        return userProfile;
    }

    /**
     * Copies identifier, nickname, face URL and self-signature (stored as userType); other TIM
     * fields are dropped.
     */
    public static UserProfile convertProfile(TIMUserProfile timUserProfile){
        UserProfile userProfile = new UserProfile();
        userProfile.setIdentifier(timUserProfile.getIdentifier());
        userProfile.setNickName(timUserProfile.getNickName());
        userProfile.setFaceUrl(timUserProfile.getFaceUrl());
        userProfile.setUserType(timUserProfile.getSelfSignature());
        return userProfile;
    }

    /**
     * Uses the application context and saves only when no profile is cached for the identifier, so
     * existing entries are kept.
     */
    public static void ExsitOrSaveUserPrfile(TIMUserProfile userProfile){
        if(userProfile == null){
            return;
        }
        UserProfile cacheUserProfile = UserProfileCache.getUserProfile(IMApplication.getContext(),userProfile.getIdentifier());
        if(cacheUserProfile == null){
            UserProfileCache.saveUserProfile(IMApplication.getContext(),userProfile);
        }
    }
}
