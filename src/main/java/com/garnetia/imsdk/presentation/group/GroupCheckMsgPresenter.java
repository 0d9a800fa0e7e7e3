/*
 * Manages pending group join requests for a review list. getGroupManageMessage fetches a page of
 * pendencies and keeps every raw item of that page in groupMsgAllData. Only items whose add time
 * is not yet marked handled in a SharedPreferences file are wrapped into groupMsgData, and then
 * each applicant's display name is resolved. Accepting or refusing goes through the pendency item
 * itself; a refusal also records the add time and removes the entry, so later fetches filter it
 * out. getGroupManageLastMessage and reportGroupPendency give the view the latest request and the
 * unread count.
 */
package com.garnetia.imsdk.presentation.group;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.group.GroupFuture;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.ui.view.activity.CheckMessageListActivity;
import com.garnetia.imsdk.util.storage.SharedPreferencesUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupPendencyHandledStatus;
import com.tencent.TIMGroupPendencyItem;
import com.tencent.TIMGroupPendencyListGetSucc;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 群组消息处理逻辑
 */

public class GroupCheckMsgPresenter {

    private static final String TAG = "GroupCheckMsgPresenter";

    private GroupCheckMsgView view;

    /**
     * Name of the SharedPreferences file whose keys are the add times of requests already handled,
     * stored as decimal strings.
     */
    private final String groupFileName = "GROUPMSGTIMEFILE";

    private Context context;

    //未处理过的群组申请消息
    private List<GroupFuture> groupMsgData = new ArrayList<GroupFuture>();
    /**
     * Holds only the last page fetched, unfiltered, since each fetch clears it first; groupMsgData
     * instead builds up across load-more pages.
     */
    private List<TIMGroupPendencyItem> groupMsgAllData = new ArrayList<>();

    public GroupCheckMsgPresenter(GroupCheckMsgView view, CheckMessageListActivity context) {
        this.view = view;
        this.context = context;
    }

    public List<GroupFuture> getGroupMsgData() {
        return groupMsgData;
    }

    public List<TIMGroupPendencyItem> getGroupMsgAllData() {
        return groupMsgAllData;
    }



    public void getGroupManageLastMessage(){

        TIMSDKServiceImpl.getGroupPendencyList(new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG,"onError code"+code+" msg "+desc);
            }

            @Override
            public void onSuccess(final TIMGroupPendencyListGetSucc timGroupPendencyListGetSucc) {
                // Only the first pendency is reported, with the unread count; an empty list or a
                // failure gives the view no callback.
                if(view!=null &&timGroupPendencyListGetSucc.getPendencies().size()>0){
                    view.onGetGroupManageLastMessage(
                            timGroupPendencyListGetSucc.getPendencies().get(0),
                            timGroupPendencyListGetSucc.getPendencyMeta().getUnReadCount());
                }
            }


        });
    }

    /**
     * 获取群组消息
     * @param seq 拉取的起始消息id
     * @param num 拉取的消息个数
     */
    public void getGroupManageMessage(final boolean isLoadMore, final long seq, final int num){

        TIMSDKServiceImpl.getGroupPendency(num, seq, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG,"onError code"+code+" msg "+desc);
                view.getGroupCheckMsgDataFail(code, "网络异常，请稍后再试");
            }

            @Override
            public void onSuccess(final TIMGroupPendencyListGetSucc timGroupPendencyListGetSucc) {

                    // This local shadows the seq parameter and is overwritten with the next start
                    // timestamp, which the view receives to ask for the following page.
                    long seq =0;

                    // A load-more keeps the entries already shown and appends; any other fetch
                    // starts the filtered list over.
                    if (!isLoadMore) {//如果是主动拉取的话才清除之前的数据
                        if (groupMsgData != null) {
                            groupMsgData.clear();
                        }
                    }

                seq =   timGroupPendencyListGetSucc.getPendencyMeta().getNextStartTimestamp();//获取消息时间戳

                    List<TIMGroupPendencyItem> items = timGroupPendencyListGetSucc.getPendencies();//获取当前的消息集合

                groupMsgAllData.clear();
                groupMsgAllData.addAll(items);

                    //如果集合不为空
                    if (items != null && items.size() > 0) {

                        for (int i=0;i< items.size();i++){
                            TIMGroupPendencyItem item = items.get(i);
                            //如果这个时间的消息未处理过，添加到内存集合，否则不添加
                            if (!isGetGroupMsgTime(item.getAddTime())) {
                                GroupFuture data = new GroupFuture(item);
                                groupMsgData.add(data);
                            }
                        }

                    }
                if(view!=null){
                    view.groupUpLoadComplete(seq, isLoadMore);
                    view.onGetGroupManageMessage(timGroupPendencyListGetSucc.getPendencies());
                }
                // Names are looked up for every entry in groupMsgData, including those from
                // earlier pages, each time a page arrives.
                getCacheUserProfile();
            }


        });
    }


    public void filterHandledData(int position){
        //该消息已经被处理过，从数据集中删除该消息，并存储到SP中区分
        saveGroupMsgTime(groupMsgData.get(position).getAddTime());    //存储当前消息时间到fileName
        remove(position);    //清除该消息
        view.filterHandledDataSuccess();
    }


    /**
     * 判断该时间的消息是否已被处理过
     * @param addTime 消息唯一标识
     */
    public boolean isGetGroupMsgTime(long addTime) {
        String key = String.valueOf(addTime);
        String val = SharedPreferencesUtil.getPreference(context, groupFileName, key, "");

        // saveGroupMsgTime stores the key itself as the value, so any stored mark is non-empty;
        // addTime 12345 is saved as key "12345" with value "12345".
        return !TextUtils.isEmpty(val);

    }


    /**
     * 存储消息时间，标记该消息已被处理
     * @param addTime 消息时间
     */
    public void saveGroupMsgTime(long addTime) {
        String key = String.valueOf(addTime);
        String val = key;
        SharedPreferencesUtil.savePreference(context, groupFileName, key, val);
    }

    public void handleAcceptChange(String currentLoginUser, String groupId) {
        int currentPosition = -1;
        for (int i = 0; i < groupMsgData.size(); i++) {
            GroupFuture data = groupMsgData.get(i);
            // If several entries match, the last one wins; the change stays in memory and is not
            // written to the preferences file.
            if (data.getFutureItem().getFromUser().equals(currentLoginUser) && data.getFutureItem().getGroupId().equals(groupId)) {
                currentPosition = i;
            }
        }

        if (currentPosition >= 0) {
            groupMsgData.get(currentPosition).setType(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF);
        }
    }


    /**
     * 处理入群申请情况
     * @param action "accept" 表示同意，否则拒绝
     * @param position 当前点击的item所在的position
     */
    public void groupCheckSelect(String action, final int position) {

        // Any action other than exactly "accept" is treated as a refusal.
        if (action.equals("accept")) {

            final GroupFuture accepted = groupMsgData.get(position);
            accepted.getFutureItem().accept("", new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    view.getGroupCheckMsgDataFail(i, "网络异常，请稍后再试");
                }

                @Override
                public void onSuccess() {
                    // An accepted entry is only marked handled; unlike a refusal, it stays in the
                    // list and its add time is not saved.
                    accepted.setType(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF);
                    view.groupCheckSelectSuccess();
                }
            });

        } else {

            final GroupFuture future = groupMsgData.get(position);
            future.getFutureItem().refuse("", new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    view.getGroupCheckMsgDataFail(i, "网络异常，请稍后再试");
                }

                @Override
                public void onSuccess() {
                    future.setType(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF);
                    view.groupCheckSelectSuccess();
                    // This runs after groupCheckSelectSuccess, so the view refreshes while the
                    // refused item is still listed; the item is looked up again when the callback
                    // arrives.
                    int current = groupMsgData.indexOf(future);
                    if (current >= 0) {
                        filterHandledData(current);
                    } else {
                        saveGroupMsgTime(future.getAddTime());
                    }
                }
            });

        }
    }


    public void remove(int position) {
        groupMsgData.remove(position);
    }


    //已读上报
    public void reportGroupPendency() {
        // The current time in milliseconds is reported as the read point; on success the latest
        // request and unread count are fetched again so the view can refresh.
        TIMGroupManager.getInstance().reportGroupPendency(Calendar.getInstance().getTimeInMillis(), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess() {
                        getGroupManageLastMessage();
                    }
                });
    }


    /**
     * 获取当前集合中所有申请人的id
     */
    public List<String> getAllUserId() {
        List<String> allUserId = new ArrayList<>();
        for (GroupFuture future : groupMsgData) {
            // Sender ids of eight characters or fewer are skipped; longer ones lose their first
            // four characters, as "abcd123456" becomes "123456".
            if(future.getFutureItem().getFromUser().length()>8) {
                String userId = future.getFutureItem().getFromUser().substring(4);
                allUserId.add(userId);
            }
        }
        return allUserId;
    }


    /**
     * 获取用户资料
     * @param allUserId 用户id集合
     */
    public void getAllUserProfile(List<String>  allUserId){

        TIMSDKServiceImpl.getUserProfile(allUserId, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
            }
        });


    }

    /**处理用户昵称**/
    private void getCacheUserProfile() {
        for (int i = 0;i<groupMsgData.size();i++) {

            final GroupFuture groupFuture = groupMsgData.get(i);
            final String tencentId = groupFuture.getFutureItem().getFromUser();
            // Each lookup completes on its own, and the view is notified once per entry rather
            // than once after all names are in.
            UserProfileCache.getUserProfile(IMApplication.getContext(), tencentId, new IMGetProfileCacheCallback<UserProfile>() {
                @Override
                public void OnReturn(UserProfile userProfile) {
                    // Uses the entry captured when the request was made.
                    if (userProfile!=null){
                        groupFuture.setPeerName(userProfile.getNickName());
                    }else {
                        // With no cached profile, the name shown is the sender id converted by
                        // AccountManager.
                        groupFuture.setPeerName(AccountManager.TencentToHerenAccount(tencentId));
                    }
                    view.getGroupUserProfileSuccess();

                }
            });
        }
    }





}
