/*
 * Loads the group list through TIMSDKServiceImpl into a static list that getTim exposes.
 */
package com.garnetia.imsdk.service;

import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class GroupListService {
    private static List<TIMGroupBaseInfo> tim;
    /**
     * 获取群列表
     *
     */
    public static void getGroupList(){
        // A fresh list is installed before the request, so getTim gives an empty list until
        // onSuccess fills it, and null before the first call.
        tim = new ArrayList<>();
        TIMSDKServiceImpl.getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> timGroupBaseInfos) {
                if (timGroupBaseInfos == null) {
                    return;
                }
                tim.addAll(timGroupBaseInfos);
            }
        });
    }

    public static List<TIMGroupBaseInfo> getTim() {
        return tim;
    }
}
