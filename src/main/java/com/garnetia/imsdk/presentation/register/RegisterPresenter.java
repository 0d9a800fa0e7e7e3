/*
 * Handles account setup for chat: TLS string-account registration, importing an account over HTTP
 * and then setting its chat profile, checking for an existing chat profile before importing, and
 * fetching a user record by herenId. Registration results go to RegisterView through
 * registerAccountSuccess or registerAccountFailed, which carry the caller's list position, while
 * user lookups go through OnRegSuccess, OnRegFail and OnRegTimeout. toGetUsersProfile calls
 * inputAccount only when the profile lookup returns no profile. The userName and password fields
 * keep the credentials used by the last registerAccount call.
 */
package com.garnetia.imsdk.presentation.register;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.presentation.BasePresenter;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.InputAccountHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.TIMProfileSettingService;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.service.register.IMGetUserInfoListener;
import com.garnetia.imsdk.service.register.TIMProfileSettingListener;
import com.garnetia.imsdk.util.TypeUtils;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSHelper;
import tencent.tls.platform.TLSStrAccRegListener;
import tencent.tls.platform.TLSUserInfo;

public class RegisterPresenter extends BasePresenter {
    private RegisterView view;
    private TLSHelper tlsHelper;
    private Context context;
    private String userName;
    private String password;

    public RegisterPresenter(RegisterView view, Context context, TLSHelper tlsHelper) {
        this.view = view;
        this.tlsHelper = tlsHelper;
        this.context = context;
    }

    //注册帐号
    public void registerAccount(boolean isCache, String userName, String password) {
        // When isCache is true the passed credentials are ignored and the saved "account"
        // preferences are used instead, with empty strings for missing keys.
        SharedPreferences pref = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        if (isCache) {
            if (pref != null) {
                this.userName = pref.getString("userName", "");
                this.password = pref.getString("password", "");
            }
        } else {
            this.userName = userName;
            this.password = password;
        }
        // Registration goes through the instance returned by TLSHelper.getInstance(), not the
        // tlsHelper field.
        TLSHelper.getInstance().TLSStrAccReg(this.userName, this.password, new TLSStrAccRegListener() {
            @Override
            public void OnStrAccRegSuccess(TLSUserInfo tlsUserInfo) {
                // This path always reports position 0 with a null id and name, unlike the import
                // path, which reports the caller's position.
                view.registerAccountSuccess(0, null, null);
            }

            @Override
            public void OnStrAccRegFail(TLSErrInfo tlsErrInfo) {
                // Failure and timeout are reported the same way, with the TLS message and error
                // code at position 0.
                view.registerAccountFailed(0, "", tlsErrInfo.Msg, tlsErrInfo.ErrCode);
            }

            @Override
            public void OnStrAccRegTimeout(TLSErrInfo tlsErrInfo) {
                view.registerAccountFailed(0, "", tlsErrInfo.Msg, tlsErrInfo.ErrCode);
            }
        });
    }

    //帐号导入
    public void inputAccount(final int position, final String tencentId, final String password, final BaseUser baseUser) {
        // The request carries the id as Identifier, IdentifierType 3 and the password.
        Map<String, Object> params = new HashMap();
        params.put("Identifier", tencentId);
        params.put("IdentifierType", 3);
        params.put("Password", password);
        InputAccountHttpService.getInstance().inputTXAccount(params, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The import counts as successful only when ActionStatus is "OK" and ErrorCode is
                // "0"; any other combination goes to the failure branch.
                if (response.getString("ActionStatus").equals("OK")
                        && response.getString("ErrorCode").equals("0")) {
                    // After a successful import the profile is set from the user's image URL,
                    // display name and user type.
                    TIMProfileSettingService.getInstance().porfileSetting(tencentId, baseUser.getImageUrl(), baseUser.getDisplayName(), baseUser.getUserType(), false, new TIMProfileSettingListener() {
                        @Override
                        public void OnRegSuccess() {
                            // All three profile-setting outcomes report success with the same id
                            // and display name, so the import alone decides the reported result.
                            view.registerAccountSuccess(position,tencentId,baseUser.getDisplayName());
                        }

                        @Override
                        public void OnRegFail() {
                            view.registerAccountSuccess(position,tencentId,baseUser.getDisplayName());

                        }

                        @Override
                        public void OnRegTimeout() {
                            view.registerAccountSuccess(position,tencentId,baseUser.getDisplayName());

                        }
                    });
                } else {
                    // ErrorCode is read as an int here, while the success check above compares it
                    // as a string.
                    view.registerAccountFailed(position, "", response.getString("ErrorMsg"), response.getIntValue("ErrorCode"));
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A transport error reports the caller's position with code -1.
                view.registerAccountFailed(position, "", "注册发生异常", -1);
            }
        });
    }


    //查询腾讯用户资料，若不存在则导入
    public void toGetUsersProfile(final int position, final String identify, final String password, final BaseUser baseUser) {
        // Asks for the profile of the single given identifier.
        List<String> users = new ArrayList<>();
        users.add(identify);
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                view.registerAccountFailed(position, "", desc, code);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // A null or empty result means no chat profile exists, so the account is imported
                // with the same position and password; otherwise the first profile's identifier
                // and nickname are reported.
                if (timUserProfiles != null && timUserProfiles.size() > 0) {
                    TIMUserProfile profile = timUserProfiles.get(0);
                    view.registerAccountSuccess(position, profile.getIdentifier(), profile.getNickName());
                } else {
                    inputAccount(position, identify, password, baseUser);
                }
            }
        });
    }

    /**
     * Code "0" with data converts the data into a BaseUser for OnRegSuccess; code "0" without data
     * calls no listener method; any other code passes the response's "message" to OnRegFail.
     */
    public void getHerenUserInfo(String herenId,final IMGetUserInfoListener listener){
        HashMap params=new HashMap();
        params.put("herenId",herenId);
        CommonHttpService.getInstance().getUserInfo(params, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                String code=response.getString("code");
                if(code.equals("0")){
                    JSONObject data=response.getJSONObject("data");
                    if(data!=null){
                        BaseUser baseUser= TypeUtils.castToJavaBean(data.toJSONString(),BaseUser.class);
                        listener.OnRegSuccess(baseUser);
                    }
                }else{
                    String message=response.getString("message");
                    listener.OnRegFail(message);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Transport errors reach the listener as a fixed message, with no timeout call.
                listener.OnRegFail("请求服务错误");
            }
        });
    }

    /**
     * Forwards each listener outcome to the matching view method; getHerenUserInfo invokes only
     * the success and failure methods.
     */
    public void getHerenUser(String herenId){
        getHerenUserInfo(herenId, new IMGetUserInfoListener() {
            @Override
            public void OnRegSuccess(BaseUser baseUser) {
                view.OnRegSuccess(baseUser);
            }

            @Override
            public void OnRegFail(String errMsg) {
                view.OnRegFail(errMsg);
            }

            @Override
            public void OnRegTimeout() {
                view.OnRegTimeout();
            }
        });
    }

}
