/*
 * Describes the other side of a conversation: its identifier, name, avatar URL, conversation type
 * code and a user-type string. getBottomResId and getFaceResId map the type code and the user
 * type, through DistinguishUtil, to drawable ids, and each stores its result in a field before
 * returning it. The loaded flag is only stored and read here.
 */
package com.garnetia.imsdk.model.conversation;

import android.text.TextUtils;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.io.Serializable;

public class Participant implements Serializable {

    protected String identify;  //用户唯一标识
    protected String name;
    protected String avatarUrl; //用户头像
    protected String type;//会话类型

    protected  String userType;

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getName() {
        //如果服务器没有返回群组名称，就显示群组id
        return name == null ?getHerenId():name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Hold the last results of getFaceResId and getBottomResId. Both methods recompute their value
     * on every call.
     */
    protected int faceResId;
    protected int bottomResId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Converts the stored Tencent identifier through AccountManager. getName uses this result when
     * no name was set.
     */
    public String getHerenId() {
        return  AccountManager.TencentToHerenAccount(identify);
    }

    protected boolean loaded=false;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }


    /**
     * Only type "0" with a user-type sign of "1" or "2" yields a badge drawable. An empty type,
     * any other type or any other sign gives 0.
     */
    public int getBottomResId() {
        String userTypeSign= DistinguishUtil.getUserTypeFromSignature(userType);
        if (TextUtils.isEmpty(type)) {
            bottomResId=0;
        } else {
            //c2c会话
            if ("0".equals(type)) {
                /*判断对方用户的用户类型
                1为患者
                2为医生
                */
                if ("1".equals(userTypeSign)) {
                    //患者
                    bottomResId= R.drawable.ic_patient_bottom;
                } else if ("2".equals(userTypeSign)) {
                    //医生
                    bottomResId= R.drawable.ic_doctor_bottom;
                } else {
                    bottomResId= 0;
                }
            }else{
                bottomResId= 0;
            }
        }
        return bottomResId;
    }

    /**
     * An empty type gives the default head. Type "0" picks a patient or doctor avatar by sign, or
     * the default head otherwise, and types "1" and "2" pick the group and system icons. Any other
     * non-empty type leaves faceResId unchanged, so a fresh object returns 0.
     */
    public int getFaceResId() {

        String userTypeSign=DistinguishUtil.getUserTypeFromSignature(userType);

        if (TextUtils.isEmpty(type)) {
            faceResId=R.drawable.av_default_head;
        } else {
            //c2c会话
            if ("0".equals(type)) {
                /*判断对方用户的用户类型
                1为患者
                2为医生
                */
                if ("1".equals(userTypeSign)) {
                    //患者
                    faceResId= R.drawable.avatar_patient_normal;
                } else if ("2".equals(userTypeSign)) {
                    //医生
                    faceResId= R.drawable.avatar_doctor_normal;
                } else {
                    faceResId= R.drawable.av_default_head;
                }
            } else if ("1".equals(type)) {
                //群组会话
                faceResId=R.drawable.head_group;
            } else if ("2".equals(type)) {
                //系统会话
                faceResId=R.drawable.im_conversation_validation_message;
            }
        }
        return faceResId;
    }

}
