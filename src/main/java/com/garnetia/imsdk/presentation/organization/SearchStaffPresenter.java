/*
 * Backs staff search: it queries OrganizationService by organization id and keyword, keeps the
 * matches in orgUserList, and opens a chat with the member at a chosen index. The chat chain
 * matches the organization presenter: friend check, profile lookup, registration, then profile
 * setup. After the lookup or registration, navigation is delegated to view.intentToChatActivity,
 * and every failure ends in view.searchException. Positions given to CheckTecentUserRegister index
 * orgUserList, so the list must hold the results the view is showing.
 */
package com.garnetia.imsdk.presentation.organization;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.model.organization.OrgUser;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.OrganizationService;
import com.garnetia.imsdk.service.TIMProfileSettingService;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.service.register.TIMProfileSettingListener;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.util.pswgen.PswGenUtil;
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

public class SearchStaffPresenter {

    private SearchStaffView view;
    private Context context;
    /**
     * Results of the last successful search; a failed or empty-code search leaves the previous
     * results in place.
     */
    private List<OrgUser> orgUserList;

    public SearchStaffPresenter(SearchStaffView view, Context context){
        this.view = view;
        orgUserList = new ArrayList<>();
        this.context = context;
    }

    public List<OrgUser> getOrgUserList() {
        return orgUserList;
    }

    /**
     * 用户搜索
     * @param organizationId
     * @param keyStr
     */
    public void getSearchData(String organizationId,String keyStr){
        HashMap<String,Object> map = new HashMap<>();
        map.put("organizationId",organizationId);
        map.put("keyword",keyStr);
        OrganizationService.getInstance().getSearchDoctorData(map, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                if(response.getString("code").equals("0")){
                    // The data array is re-serialized and parsed into OrgUser objects.
                    List<OrgUser> list = JSONObject.parseArray(response.getJSONArray("data").toJSONString(),OrgUser.class);
                    if(orgUserList.size()>0) orgUserList.clear();
                    orgUserList.addAll(list);
                    // The view gets the parsed list itself, a separate instance from orgUserList,
                    // though both hold the same OrgUser objects.
                    view.showSearchData(list);
                }else{
                    String message = response.getString("message");
                    view.searchNoResult(message);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                view.searchException("网络异常，请稍后再试");
            }
        });
    }

    /**
     * 腾讯账号检测
     * @param position
     */
    public void CheckTecentUserRegister(int position){
        // An out-of-range position throws IndexOutOfBoundsException, for example any position
        // after clearData; the null check only covers null entries.
        OrgUser user = orgUserList.get(position);
        if(user == null) return;
        final String tecentId = AccountManager.HerenToTecentAccount(user.getHerenId());// 腾讯账号ID
        // 是否是好友 是的话就直接进入聊天界面 否则走注册逻辑
        if(FriendMethodManager.getInstance().isFriend(tecentId)){
            String friendName = FriendMethodManager.getInstance().getFriendName(tecentId);
            if(!AccountManager.HerenToTecentAccount(UserInfo.getInstance().getId()).equals(tecentId)) { // 防止跟自己聊天
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("identify", tecentId);
                intent.putExtra("type", TIMConversationType.C2C);
                intent.putExtra("remark", friendName);
                context.startActivity(intent);
            }
        }else{
            // 是否有腾讯账号, 如果没有就要注册
            final String m_userType = user.getUserType();
            final String m_displayName = user.getDisplayName();
            final String m_imageUrl = user.getImageUrl100();
            final String m_tencentPwd = PswGenUtil.genPsw(tecentId);
            List<String> list = new ArrayList<>();
            list.add(tecentId);
            TIMFriendshipManager.getInstance().getUsersProfile(list, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int errorCode, String erroInfo) {
                    // Only error code 40002 leads to registration; any other code reports the
                    // account error to the view.
                    if(errorCode == 40002){
                        tencentRegister(tecentId,m_tencentPwd,m_imageUrl,m_displayName,m_userType);
                    }else{
                        view.searchException("账号异常，请稍后重试");
                    }
                }

                @Override
                public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                    if(timUserProfiles!=null&&timUserProfiles.size()>0){ // 如果账号已经注册，则直接跳转聊天页面
                        final TIMUserProfile userProfile = timUserProfiles.get(0);
                        String nickName = userProfile.getNickName();
                        // A registered account opens chat with the profile nickname as remark, and
                        // navigation is left to the view.
                        view.intentToChatActivity(tecentId,nickName);
                    }else{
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
        Map<String, Object> map = new HashMap<>();
        map.put("Identifier", tecentId);
        map.put("IdentifierType", 3);
        map.put("Password", password);
        // Unlike OrganizationPresenter, a non-zero ErrorCode here is reported to the view, so
        // every outcome of registration reaches it.
        CommonHttpService.getInstance().tencentRegister(map, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.getIntValue("ErrorCode");
                if (code == 0) {
                    setUserProfile(tecentId, imageUrl, displayName, userType);
                }else{
                    view.searchException("网络异常，请稍后重试");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                view.searchException("网络异常，请稍后重试");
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
        // On success, the locally known displayName becomes the chat remark; failure and timeout
        // both give the network message.
        TIMProfileSettingService.getInstance().porfileSetting(tecentId, imageUrl, displayName, userType, false, new TIMProfileSettingListener() {
            @Override
            public void OnRegSuccess() {
                view.intentToChatActivity(tecentId,displayName);
            }

            @Override
            public void OnRegFail() {
                view.searchException("网络异常，请稍后重试");
            }

            @Override
            public void OnRegTimeout() {
                view.searchException("网络异常，请稍后重试");
            }
        });
    }

    /**
     * Empties the results, so no position is valid for CheckTecentUserRegister until the next
     * successful search.
     */
    public void clearData(){
        orgUserList.clear();
    }


}
