/*
 * Manages the list of friend-request messages. It fetches them through TIMSDKServiceImpl, keeps
 * them as FriendFuture objects in msgData, and reports results to a CheckMessageListView. Every
 * network call is asynchronous and answers only through its callback. removeFriendCheckMessage
 * reads entries by index from the list filled by the most recent successful getFriendshipMessage,
 * so a fetch must come first. Removal never edits msgData; only the view is told.
 */
package com.garnetia.imsdk.presentation.conversation;

import android.util.Log;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.model.friend.FriendFuture;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMGetFriendFutureListSucc;
import com.tencent.TIMPendencyGetType;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友验证消息列表presenter
 */

public class CheckMessageListPresenter
{
    /**
     * Every callback in this class reports to this view, which the constructor sets once.
     */
    private CheckMessageListView view;
    /**
     * Holds only the items of the last successful fetch. Positions given to
     * removeFriendCheckMessage index into this list.
     */
    private List<FriendFuture> msgData = new ArrayList<>();

    public CheckMessageListPresenter(CheckMessageListView view)
    {
        this.view = view;
    }


    /**
     * Returns the live list itself, so callers see later clears and refills.
     */
    public List<FriendFuture> getMsgData()
    {
        return msgData;
    }

    /**
     * 获取好友申请验证消息
     */
    public void getFriendshipMessage(final boolean loadMore, int pageIndex, int pageNum)
    {
        // The page index and page size are multiplied into one count argument; for example, page 3
        // of 20 passes 60. Because onSuccess clears and refills msgData, the list always mirrors
        // one whole response.
        TIMSDKServiceImpl.getFriendshipMessage(pageIndex * pageNum, new TIMValueCallBack<TIMGetFriendFutureListSucc>()
        {
            @Override
            public void onError(int code, String msg)
            {
                Log.e("tag", "onError code" + code + " msg " + msg);
                // Forwards the error code with a fixed message string, whatever the code.
                view.getFriendCheckMsgDataFail(code,"网络异常，请稍后再试");
            }

            @Override
            public void onSuccess(TIMGetFriendFutureListSucc data)
            {
                // A null result returns early: the old list stays and the view gets no callback.
                if (null == data)
                {
                    return;
                }
                if (null != msgData)
                {
                    msgData.clear();
                }
                List<TIMFriendFutureItem> dataList = data.getItems();
                // A null or empty item list leaves msgData empty, yet the view is still notified
                // below.
                if (dataList != null && dataList.size() != 0)
                {
                    for (TIMFriendFutureItem item : dataList)
                    {
                        msgData.add(new FriendFuture(item));
                    }
                }
                if (view != null)
                {
                    // Fires first the completion signal with the loadMore flag, then the raw item
                    // list from the response, which may be null.
                    view.friendUpLoadComplete(loadMore);
                    view.onGetFriendshipMessage(data.getItems());
                }
            }
        });
    }

    /**
     * Looks up the profile through UserProfileCache with the application context; the result
     * arrives only through the given callback.
     */
    public void getUserTypeByIndentify(String identify, IMGetProfileCacheCallback callback) {
        UserProfileCache.getUserProfile(IMApplication.getContext(), identify, callback);
    }

    /**
     * Sends two independent read reports with the same timestamp. Each success posts
     * OnFriendshipMessageRead, so one call can raise the event twice, and a failure of either
     * report is silently dropped.
     */
    public void readFriendshipMessage(final long timestamp)
    {
        TIMSDKServiceImpl.pendencyReport(timestamp, new TIMCallBack() {
            @Override
            public void onSuccess() {
                FriendshipEvent.getInstance().OnFriendshipMessageRead();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        //推荐好友申请已读上报
        TIMSDKServiceImpl.recommendReport(timestamp, new TIMCallBack() {
            @Override
            public void onSuccess() {
                FriendshipEvent.getInstance().OnFriendshipMessageRead();
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * 同意好友申请
     */
    public static void acceptFriendRequest(String identify, TIMValueCallBack<TIMFriendResult> callBack)
    {
        // Static and stateless: it neither touches msgData nor notifies any view, and the caller's
        // callback receives the result.
        TIMSDKServiceImpl.addFriendResponse(identify, callBack);
    }

    /**
     * 移除好友申请信息
     */
    public void removeFriendCheckMessage(final int position)
    {
        // The position must be a valid index into msgData. The entry's type picks the delete call:
        // decide entries use deleteDecide, sent-out pendencies delete with SEND_OUT, and every
        // other type deletes with COME_IN.
        TIMFutureFriendType type = msgData.get(position).getType();
        String identify = msgData.get(position).getIdentifier();

        if (type.equals(TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE))
        {
            TIMSDKServiceImpl.deleteDecide(identify, new TIMValueCallBack<List<TIMFriendResult>>()
            {
                @Override
                public void onError(int code, String msg)
                {
                    Log.e("tag", "onError code" + code + " msg " + msg);
                    view.getFriendCheckMsgDataFail(code,"网络异常，请稍后再试");
                }

                @Override
                public void onSuccess(List<TIMFriendResult> timFriendResults)
                {
                    view.onRemoveFriendCheckMessageSucc();
                }
            });
        }
        else if (type.equals(TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE))
        {
            TIMSDKServiceImpl.deletePendency(identify, TIMPendencyGetType.TIM_PENDENCY_GET_SEND_OUT, new TIMValueCallBack<List<TIMFriendResult>>()
            {
                @Override
                public void onError(int code, String msg)
                {
                    System.out.print("1111111"+msg);
                    view.getFriendCheckMsgDataFail(code,"网络异常，请稍后再试");
                }

                @Override
                public void onSuccess(List<TIMFriendResult> timFriendResults)
                {
                    view.onRemoveFriendCheckMessageSucc();
                }
            });
        }
        else
        {
            TIMSDKServiceImpl.deletePendency(identify, TIMPendencyGetType.TIM_PENDENCY_GET_COME_IN, new TIMValueCallBack<List<TIMFriendResult>>()
            {
                @Override
                public void onError(int code, String msg)
                {
                    Log.e("tag", "onError code" + code + " msg " + msg);
                    view.getFriendCheckMsgDataFail(code,"网络异常，请稍后再试");
                }

                @Override
                public void onSuccess(List<TIMFriendResult> timFriendResults)
                {
                    view.onRemoveFriendCheckMessageSucc();
                }
            });
        }
    }

    /**
     * Empties the list without notifying the view.
     */
    public void clearData()
    {
        msgData.clear();
    }
}
