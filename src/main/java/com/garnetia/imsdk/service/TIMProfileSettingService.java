/*
 * Builds a profile update for one user as a list of tag/value items, serialises it with Gson and
 * posts it through CommonHttpService.userProfileSet. The JSON reply is turned into the success or
 * failure callback of TIMProfileSettingListener.
 */
package com.garnetia.imsdk.service;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.garnetia.imsdk.service.bean.ProfileWrap;
import com.garnetia.imsdk.service.bean.TagInfo;
import com.garnetia.imsdk.service.register.TIMProfileSettingListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TIMProfileSettingService {

    private static TIMProfileSettingService Instance ;

    public static TIMProfileSettingService getInstance() {
        // Created on the first call and reused after that.
        if (Instance == null){
            Instance = new TIMProfileSettingService();
        }
        return Instance;
    }

    public void porfileSetting(String userId,String faceUrl,String nick,String signature,boolean allowtype,final TIMProfileSettingListener listener){
        Gson tagGson = new Gson();
        TagInfo nickInfo = new TagInfo();
        // A null nick or face URL becomes an empty string, so each item always carries a value.
        nickInfo.setValue(nick == null?"":nick);
        nickInfo.setTag("Tag_Profile_IM_Nick");

        TagInfo faceUrlInfo = new TagInfo();
        faceUrlInfo.setValue(faceUrl == null?"":faceUrl);
        faceUrlInfo.setTag("Tag_Profile_IM_Image");

        TagInfo type = new TagInfo();
        type.setValue("AllowType_Type_NeedConfirm");
        type.setTag("Tag_Profile_IM_AllowType");

        TagInfo signatureInfo = new TagInfo();
        // The signature is concatenated into a string of the form {"A":"text"}, and a null
        // signature gives {"A":""}.
        signatureInfo.setValue("{\"A\":\"" + (signature == null?"":signature) +"\"}");
        signatureInfo.setTag("Tag_Profile_IM_SelfSignature");

        List<TagInfo> list = new ArrayList<>();
        list.add(nickInfo);
        list.add(faceUrlInfo);
        // The allow-type item, fixed to AllowType_Type_NeedConfirm, is sent only when allowtype is
        // true, between the face URL and signature items.
        if(allowtype){
            list.add(type);
        }
        list.add(signatureInfo);
        ProfileWrap profileWrap = new ProfileWrap();
        profileWrap.setFrom_Account(userId);
        profileWrap.setProfileItem(list);
        String date = tagGson.toJson(profileWrap);
        CommonHttpService.getInstance().userProfileSet(date, new JSONObjectListener() {
            @Override
            public void onError(Call call, Exception e) {
                // Network failures and replies that are not JSON objects both end in OnRegFail.
                listener.OnRegFail();
            }

            @Override
            public void onResponse(JSONObject response) {
                // fastjson's getIntValue returns 0 for a missing key, so a reply without ErrorCode
                // is also treated as success.
                int resultCode = response.getIntValue("ErrorCode");
                if (resultCode == 0) {
                    //设置成功
                    listener.OnRegSuccess();
                } else {
                    listener.OnRegFail();
                }
            }
        });
    }

}
