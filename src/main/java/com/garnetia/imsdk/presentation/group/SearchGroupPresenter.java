/*
 * Searches groups by name through TIMSDKServiceImpl and keeps the matches, as
 * GroupDataManagerProfile items, in one list that the view reads through getData. A successful
 * search replaces the list contents and then calls showGroupInfo.
 */
package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.model.group.GroupDataManagerProfile;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupSearchSucc;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索群组presenter
 */

public class SearchGroupPresenter {

    private SearchGroupView view;
    /**
     * A single instance that is cleared in place, so the list returned by getData stays current.
     */
    private List<GroupDataManagerProfile> data;

    public SearchGroupPresenter(SearchGroupView view) {
        this.view = view;
        data = new ArrayList<>();
    }

    public List<GroupDataManagerProfile> getData() {
        return data;
    }

    /*根据群名称搜索群*/
    public void searchGroupByName(String groupName) {
        TIMSDKServiceImpl.searchGroup(groupName, new TIMValueCallBack<TIMGroupSearchSucc>() {
            @Override
            public void onError(int i, String s) {
                // Only error code 6003 reaches the view, as showNoSuccResult. Any other error
                // leaves the view and the previous results untouched.
                if (i == 6003) {
                    view.showNoSuccResult();
                }
            }

            @Override
            public void onSuccess(TIMGroupSearchSucc timGroupSearchSucc) {
                if (data != null) {
                    data.clear();
                }
                // Each detail info becomes one entry, in SDK order. An empty info list leaves data
                // empty, and showGroupInfo is still called.
                for (TIMGroupDetailInfo info : timGroupSearchSucc.getInfoList()) {
                    data.add(new GroupDataManagerProfile(info));

                }
                view.showGroupInfo();
            }
        });

    }

    /*清空数据*/
    public void clear() {
        data.clear();
    }
}
