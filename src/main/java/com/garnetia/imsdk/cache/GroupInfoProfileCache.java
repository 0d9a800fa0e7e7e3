/*
 * Caches group details per group id and keeps them in step with the Tencent IM SDK. The async
 * getter answers from the cache at once when it can, then asks TIMGroupManager for the group,
 * converts the first result with convertProfile and stores it through saveGroupInfoProfile. The
 * listener gets the fresh value only if nothing was cached. The synchronous getter reads the cache
 * alone, and all entries share the context's ACache, keyed by the bare group id.
 */
package com.garnetia.imsdk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.model.group.GroupInfoProfile;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoProfileCache {
    private static String GROUP_INOF_PROFILE = "GroupInfoProfile";

    public static void saveGroupInfoProfile(Context context, GroupInfoProfile groupInfoProfile){
        if(groupInfoProfile == null){
            return;
        }
        if(context == null){
            return;
        }
        ACache aCache =  ACache.get(context);
        // Keyed by the bare group id with no prefix, so group ids share one key space with every
        // other cache using ACache.get(context).
        aCache.put(groupInfoProfile.getGroupId(),groupInfoProfile);
    }

    public static void getGroupInfoProfile(final Context context, final String identifier, final IMGetProfileCacheCallback<GroupInfoProfile> listener){
        // An empty id returns at once without ever calling the listener.
        if(TextUtils.isEmpty(identifier)){
            return;
        }
        boolean iscache = false;
        ACache aCache =  ACache.get(context);
        GroupInfoProfile groupInfoProfile = (GroupInfoProfile)aCache.getAsObject(identifier);
        if(groupInfoProfile != null){
            iscache = true;
            listener.OnReturn(groupInfoProfile);
        }
        List<String> groupIdList = new ArrayList<String>();
        groupIdList.add(identifier);
        // Copied into a final local so the anonymous callback can read it; it decides whether the
        // server result still has to be handed to the listener.
        final boolean finalIscache=iscache;
        TIMGroupManager.getInstance().getGroupDetailInfo(groupIdList, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int i, String s) {
                listener.OnReturn(null);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> groupInfoProfiles) {
                // Only the first element is used, since a single id was requested; a null or empty
                // list neither caches nor calls the listener.
                if (groupInfoProfiles != null && groupInfoProfiles.size() > 0){
                    final GroupInfoProfile groupInfoProfile = convertProfile(groupInfoProfiles.get(0));
                    GroupInfoProfileCache.saveGroupInfoProfile(context,groupInfoProfile);
                    if(!finalIscache){
                        listener.OnReturn(groupInfoProfile);
                    }
                }
            }
        });
    }

    /**
     * Cache-only lookup that returns null for an empty id or a miss and never contacts the server.
     */
    public static GroupInfoProfile getGroupInfoProfile(Context context,String identifier){
        if(TextUtils.isEmpty(identifier)){
            return null;
        }
        ACache aCache =  ACache.get(context);
        GroupInfoProfile groupInfoProfile = (GroupInfoProfile)aCache.getAsObject(identifier);
        return groupInfoProfile;
    }

    /**
     * Field-by-field copy of the SDK detail into the model, with the group notification mapped to
     * groupNotice; null in gives null out, which saveGroupInfoProfile then ignores.
     */
    public static GroupInfoProfile convertProfile(TIMGroupDetailInfo groupDetailInfo){
        if(groupDetailInfo == null){
            return null;
        }

        GroupInfoProfile groupInfoProfile = new GroupInfoProfile();
        groupInfoProfile.setCreateTime(groupDetailInfo.getCreateTime());
        groupInfoProfile.setGroupFaceUrl(groupDetailInfo.getFaceUrl());
        groupInfoProfile.setGroupId(groupDetailInfo.getGroupId());
        groupInfoProfile.setGroupIntroduction(groupDetailInfo.getGroupIntroduction());
        groupInfoProfile.setGroupName(groupDetailInfo.getGroupName());
        groupInfoProfile.setGroupNotice(groupDetailInfo.getGroupNotification());
        groupInfoProfile.setGroupOwner(groupDetailInfo.getGroupOwner());
        groupInfoProfile.setGroupType(groupDetailInfo.getGroupType());
        groupInfoProfile.setLastInfoTime(groupDetailInfo.getLastInfoTime());
        groupInfoProfile.setLastMsgTime(groupDetailInfo.getLastMsgTime());
        groupInfoProfile.setMemberNum(groupDetailInfo.getMemberNum());
        groupInfoProfile.setMaxMemberNum(groupDetailInfo.getMaxMemberNum());

        return groupInfoProfile;
    }
}
