/*
 * Maps user-type codes to avatar drawables, reading the code from a JSON signature string when
 * needed. Code "1" selects patient resources, "2" doctor resources and "3" the group head;
 * anything else falls back.
 */
package com.garnetia.imsdk.util.chatview;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.R;

public class DistinguishUtil {

    /**
     * The result is -1 for any type other than "1" or "2", which is not a valid resource id.
     */
    public static int getAvatarBottom(String userType){
        if("1".equals(userType)){
            return R.drawable.ic_patient_bottom;
        }else if("2".equals(userType)){
            return R.drawable.ic_doctor_bottom;
        }
        return -1;
    }

    public static int getDefaultAvatar(String userType){
        if("1".equals(userType)){
            return R.drawable.avatar_patient_normal;
        }else if("2".equals(userType)){
            return R.drawable.avatar_doctor_normal;
        } else if ("3".equals(userType)) {
            return R.drawable.head_group;
        }
        // Reached for "0", null and any unknown code.
        return R.drawable.default_head;
    }


    public static int getAvatarBottomFromSignature(String signature){
        return getAvatarBottom(getUserTypeFromSignature(signature));
    }


    public static int getDefaultAvatarFromSignature(String signature){
        return getDefaultAvatar(getUserTypeFromSignature(signature));
    }

    /***
     * 根据个人签名 获取用户类型
     */
    public static String getUserTypeFromSignature(String signature){
        // An empty signature or unparsable JSON yields "0". A parsed object without key "A" yields
        // null from getString, which the two mappers treat like any unknown type.
        if(TextUtils.isEmpty(signature)){
            return "0";
        }
        try{
            JSONObject json = JSONObject.parseObject(signature);
            if(json != null){
                return json.getString("A");
            }
        }catch (Exception e){

        }
        return "0";
    }

}
