/*
 * A presenter that links an organization view to one-to-one chat and to a local organization
 * cache. Selecting a user converts its id to a chat account id. A friend opens chat directly.
 * Otherwise the account's profile is queried, an account is registered over HTTP if needed, its
 * profile is set, and then chat opens. Each step runs in an asynchronous callback. Organization
 * lookups fill the single shared dtoList and push it to the view.
 */
package com.garnetia.imsdk.presentation.organization;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.cache.OrgnizationCache;
import com.garnetia.imsdk.model.organization.OrgUser;
import com.garnetia.imsdk.model.organization.Organization;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.TIMProfileSettingService;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.service.register.TIMProfileSettingListener;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.util.pswgen.PswGenUtil;
import com.garnetia.imsdk.util.storage.SharedPreferencesUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 组织业务处理类
 */
public class OrganizationPresenter {

    /**
     * Receives lists and messages; showException("") is also sent after a chat screen is started,
     * not only on errors.
     */
    private OrganizationView view;
    /**
     * One list instance for the presenter's lifetime: callbacks clear and refill it in place, so a
     * reference taken from getDtoList sees later updates.
     */
    private List<Organization> dtoList;
    private Context context;

    public OrganizationPresenter(OrganizationView view,Context context){
        this.view = view;
        dtoList = new ArrayList<>();
        this.context = context;
    }

    public List<Organization> getDtoList() {
        return dtoList;
    }

    /**
     * Empties the same instance rather than replacing it, so earlier references stay valid.
     */
    public void clearDtoList(){
        if(dtoList!=null){
            dtoList.clear();
        }
    }

    /**
     * 腾讯账号检测
     * @param user
     */
    public void CheckTecentUserRegister(OrgUser user){
        // A null user returns without any callback to the view.
        if(user == null) return;
        final String tecentId = AccountManager.HerenToTecentAccount(user.getHerenId());// 腾讯账号ID
        // 是否是好友 是的话就直接进入聊天界面 否则走注册逻辑
        if(FriendMethodManager.getInstance().isFriend(tecentId)){
            // The friend name becomes the chat screen's "remark" extra.
            String friendName = FriendMethodManager.getInstance().getFriendName(tecentId);
            // If the id is the current user's own converted id, nothing opens and the view gets no
            // callback in this branch.
            if(!AccountManager.HerenToTecentAccount(UserInfo.getInstance().getId()).equals(tecentId)) { // 防止跟自己聊天
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("identify", tecentId);
                intent.putExtra("type", TIMConversationType.C2C);
                intent.putExtra("remark", friendName);
                context.startActivity(intent);
                view.showException("");
            }
        }else{
            // 是否有腾讯账号, 如果没有就要注册
            final String m_userType = user.getUserType();
            final String m_displayName = user.getDisplayName();
            final String m_imageUrl = user.getImageUrl100();
            // The password is generated from the converted id and is only used if registration
            // follows.
            final String m_tencentPwd = PswGenUtil.genPsw(tecentId);
            List<String> list = new ArrayList<>();
            list.add(tecentId);
            // Asynchronous profile lookup: each outcome below either opens chat, starts
            // registration or reports an error to the view.
            TIMFriendshipManager.getInstance().getUsersProfile(list, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int errorCode, String erroInfo) {
                    System.out.print(erroInfo.toString());
                    // Only error code 40002 leads to registration; any other error code shows a
                    // retry message.
                    if(errorCode == 40002){
                        tencentRegister(tecentId,m_tencentPwd,m_imageUrl,m_displayName,m_userType);
                    }else{
                        view.showException("账号异常，请稍后再试");
                    }
                }

                @Override
                public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                    // A non-empty result means the account exists; the first profile's nickname is
                    // used as the remark instead of the organization display name.
                    if(timUserProfiles!=null&&timUserProfiles.size()>0){ // 如果账号已经注册，则直接跳转聊天页面
                        final TIMUserProfile userProfile = timUserProfiles.get(0);
                        String nickName = userProfile.getNickName();
                        NavtoChatActivity(tecentId, nickName);
                    }else{
                        // A null or empty result is treated like the 40002 error and registers the
                        // account.
                        tencentRegister(tecentId,m_tencentPwd,m_imageUrl,m_displayName,m_userType);
                    }
                }
            });

        }
    }

    /**
     * 腾讯账号注册
     * @param tecentId
     * @param password
     * @param imageUrl
     * @param displayName
     * @param userType
     */
    public void tencentRegister(final String tecentId,String password,final String imageUrl,final String displayName,final String userType) {
        // Request body for the registration call: the converted id, a fixed identifier type and
        // the generated password.
        Map<String, Object> map = new HashMap<>();
        map.put("Identifier", tecentId);
        map.put("IdentifierType", 3);
        map.put("Password", password);
        CommonHttpService.getInstance().tencentRegister(map, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Only ErrorCode 0 continues to profile setup; any other code ends the chain here
                // without a message to the view.
                int code = response.getIntValue("ErrorCode");
                if (code == 0) {
                    setUserProfile(tecentId, imageUrl, displayName, userType);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                view.showException("网络异常，请稍后再试");
            }
        });
    }

    /**
     * 设置用户资料
     * @param tecentId
     * @param imageUrl
     * @param displayName
     * @param userType
     */
    public void setUserProfile(final String tecentId, String imageUrl, final String displayName, String userType) {
        // On success the chat opens with the organization display name as remark; failure and
        // timeout both show the same network message.
        TIMProfileSettingService.getInstance().porfileSetting(tecentId, imageUrl, displayName, userType, false, new TIMProfileSettingListener() {
            @Override
            public void OnRegSuccess() {
                NavtoChatActivity(tecentId,displayName);
            }

            @Override
            public void OnRegFail() {
                view.showException("网络异常，请稍后再试");
            }

            @Override
            public void OnRegTimeout() {
                view.showException("网络异常，请稍后再试");
            }
        });
    }

    /**
     * 跳转到聊天界面
     * @param tecentId
     * @param remark
     */
    public void NavtoChatActivity(final String tecentId,String remark) {
        // 如果选择的不是自己 那么则进入聊天界面
        if (!AccountManager.HerenToTecentAccount(UserInfo.getInstance().getId()).equals(tecentId)) { // 防止跟自己聊天
            // Stores "yes" under the key equal to tecentId in the "organizationFlag" preferences
            // before the chat screen starts.
            SharedPreferencesUtil.savePreference(context,"organizationFlag",tecentId,"yes");
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("identify", tecentId);
            intent.putExtra("type", TIMConversationType.C2C);
            intent.putExtra("remark", remark);
            context.startActivity(intent);
        }
        // Runs whether or not chat was opened, so the view is notified even when the selected user
        // is the current user.
        view.showException("");
    }

    /**
     * 获取本地存储的组织
     * @param orgId
     */
    public void getCurrentOrganizationListFromServer(String orgId){
        // Reads through OrgnizationCache; the callback clears the list, adds the organization only
        // if non-null, and always pushes the list, so the view can receive an empty list.
        OrgnizationCache.getOrgnization(context, orgId, new IMGetProfileCacheCallback<Organization>() {
            @Override
            public void OnReturn(Organization obj) {
                dtoList.clear();
                if (obj != null) {
                    dtoList.add(obj);
                }
                view.showCurrentOrganizationList(dtoList);
            }
        });
    }

    /**
     * Two chained cache lookups: the organization itself, then the current user's department
     * within it, whose child organizations are merged into the result.
     */
    public void getCurrentOrganizationAndSelfDepart(final String orgId, final String herenId){
        OrgnizationCache.getOrgnization(context, orgId, new IMGetProfileCacheCallback<Organization>() {
            @Override
            public void OnReturn(Organization obj) {
                if (obj == null) {
                    // A null organization returns without updating the view, so the view keeps
                    // whatever it showed before.
                    return;
                }
                // Fields are copied into a fresh Organization, so the setOrganizations call below
                // changes this new object and not obj.
                final Organization org = new Organization();
                org.setOrganizationId(obj.getOrganizationId());
                org.setOrganizationName(obj.getOrganizationName());
                org.setOrganizationType(obj.getOrganizationType());
                org.setStatus(obj.getStatus());
                org.setParentOrganizationId(obj.getParentOrganizationId());
                org.setIndividuals(obj.getIndividuals());
                OrgnizationCache.getSelfDepartment(context, orgId,herenId, new IMGetProfileCacheCallback<Organization>() {
                    @Override
                    public void OnReturn(Organization obj) {
                        // Only the child organization list comes from the department result; all
                        // other fields come from the first lookup.
                        org.setOrganizations(obj.getOrganizations());
                        dtoList.clear();
                        dtoList.add(org);
                        view.showCurrentOrganizationList(dtoList);
                    }
                });
            }
        });
    }

    /**
     * Null organizations are ignored; otherwise the organization is written through
     * OrgnizationCache.
     */
    private void saveToLocalCache(Organization organization){
        if(organization == null) return;
        OrgnizationCache.saveOrgnization(context, organization);
    }

}
