/*
 * Drives the add-friend screen: it looks up users by exact ID through the IM SDK or by keyword
 * through a paged HTTP search, keeps the accumulated search hits in one list, and reports each
 * outcome to an AddFriendView. Page 1 replaces the list and later pages append to it, so an
 * adapter can hold the same list that getResults returns. isFriendAddData and isFriend change the
 * friend flag on entries of that list, by position or by prefixed ID. After onDestroy clears the
 * view, pending callbacks return without touching the UI.
 */
package com.garnetia.imsdk.presentation.friend;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.config.MBIMSDKConfig;
import com.garnetia.imsdk.presentation.BasePresenter;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.imcore.FriendProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddFriendPresenter extends BasePresenter {
    private AddFriendView view;
    /**
     * Shared list of search hits. getResults hands out this same instance, and clear, remove and
     * the search callback all change it in place.
     */
    private List<BaseUser> results;
    private boolean isEnd;
    private final int PAGE_COUNT = 20;
    private int index;

    public AddFriendPresenter(AddFriendView view) {
        this.view = view;
        results = new ArrayList<>();
    }

    public List<BaseUser> getResults() {
        return results;
    }

    /**
     * Does nothing once onDestroy has cleared the view; the callbacks also skip the view once it
     * has been cleared.
     */
    public void searchFriendById(final String userId) {
        if (view == null) {
            return;
        }
        TIMSDKServiceImpl.searchFriend(userId, new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int i, String s) {
                if (view == null) {
                    return;
                }
                view.searchFriendError();
            }

            @Override
            public void onSuccess(TIMUserProfile user) {
                if (view == null) {
                    return;
                }
                view.showUserInfo(Collections.singletonList(user));
            }
        });
    }

    /**
     * Sends pageIndex and pageSize as strings, along with the configured system code and an empty
     * user type.
     */
    public void searchFriend(String kayword, final int pageIndex, final int pageSize) {
        final Map<String, Object> params = new HashMap<>();
        params.put("searchCriteria", kayword);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("sysCode", MBIMSDKConfig.getInstance().getMbimSystemConfig().getSysCode());
        params.put("userType", "");
        CommonHttpService.getInstance().searchFriend(params, new JSONObjectListener() {  //服务器根据关键字查询所有用户列表
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (view == null) {
                    return;
                }
                // A non-zero code or a missing results list counts as failure. On a later page
                // only the footer is removed, so the rows already shown stay; on page 1 the error
                // view is shown.
                if (jsonObject.getString("code").equals("0") && results != null) {//数据返回成功
                    // A total of zero or less shows the no-data view on any page, including later
                    // pages.
                    if (jsonObject.getIntValue("total") > 0) {
                        List<BaseUser> _results = JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(), BaseUser.class);
                        if (pageIndex == 1 && _results != null) {
                            results.clear();
                            results.addAll(_results);
                            view.resultGetResultCodeSuccPageIndex1(results);
                        } else {
                            results.addAll(_results);
                            view.resultGetResultCodeSuccPageIndexN(results);
                        }
                        // A page shorter than requested is taken as the last one. For example,
                        // with pageSize 20, a page that returns 13 users removes the footer so no
                        // further page is loaded.
                        if (_results.size() < pageSize) {
                            view.removeFooterView();
                        }

                    } else {
                        view.listViewNotData();
                    }
                } else {
                    if (pageIndex != 1) {
                        view.removeFooterView();
                    } else {
                        view.searchFriendError();//显示查询异常界面
                    }
                }
            }


            @Override
            public void onError(Call call, Exception e) {
                if (view == null) {
                    return;
                }
                view.searchFriendError();
            }
        });
    }

    //添加好友
    public void isFriendAddData(int postion, String userId) {


        // Wraps the ID in a bare profile and broadcasts it through FriendshipEvent as a newly
        // added friend, so observers such as the contacts presenters reload. The hit at postion is
        // then marked as a friend; this throws if postion is outside results.
        FriendProfile friendProfile = new FriendProfile();
        friendProfile.setSIdentifier(userId);
        TIMUserProfile tIMUserProfile = new TIMUserProfile(friendProfile);
        tIMUserProfile.getIdentifier();
        List<TIMUserProfile> profiles = new ArrayList<>();
        profiles.add(tIMUserProfile);
        FriendshipEvent.getInstance().OnAddFriends(profiles);
        results.get(postion).setIsFriend("1");  //值等于1表示已是好友
    }

    public void isFriend(String identifier) {
        String prefix = AccountManager.getPrefix();
        for (int i = 0; i < results.size(); i++) {
            // Compares identifier with each hit's HerenId after prepending the account prefix, and
            // marks every match with "0". For example, prefix P and HerenId 42 match identifier
            // P42.
            if (identifier.equals(prefix + results.get(i).getHerenId())) {
                results.get(i).setIsFriend("0");
            }
        }
    }

    public void remove(int index) {
        // Removes by position, so later entries shift down by one.
        results.remove(index);
    }

    public void clear() {
        results.clear();
    }


    @Override
    public void onDestroy() {
        // Only the view is dropped; results stays in memory, and each callback checks for a null
        // view before using it.
        view = null;
    }

}
