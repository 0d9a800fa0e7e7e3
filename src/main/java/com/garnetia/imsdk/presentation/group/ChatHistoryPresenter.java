/*
 * Loads chat history search results page by page and keeps a ChatHistoryView in step with them.
 * showHistoryMessage chooses the page, going back to the first on a fresh search and stopping once
 * the manager's page count is passed. getHistroyMessage sends the request, hands the JSON to the
 * HistoryMessageManager for parsing, then positions the list. isSearchingHistory lets one request
 * run at a time, and currentPageIndex advances only after a page parses with data. ascynLoadData
 * fills in a message sender's name and avatar from the profile cache for a list row.
 */
package com.garnetia.imsdk.presentation.group;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.conversation.Participant;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.SearchChatHistoryService;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.util.manager.HistoryMessageManager;
import com.garnetia.imsdk.util.system.ToastUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 聊天历史记录查询的业务实现
 *
 */
public class ChatHistoryPresenter {

    /**
     * 表示当前是否正在加载信息
     */
    private boolean isSearchingHistory = false;

    /**
     * 历史消息管理类
     */
    private HistoryMessageManager historyMessageManager;
    private Context context;
    private ChatHistoryView chatHistoryView;

    private boolean clickSearch;

    /**
     * 当前的页码
     */
    private int currentPageIndex =  1;

    public ChatHistoryPresenter(Context context, ChatHistoryView chatHistoryView) {

        this.context = context;
        this.chatHistoryView = chatHistoryView;
        historyMessageManager =  new HistoryMessageManager(context);
    }


    public ArrayList<Message> getMessageList(){
        return historyMessageManager.getMessageArrayList();
    }

    public boolean isClickSearch() {
        return clickSearch;
    }

    public void setClickSearch(boolean clickSearch) {
        this.clickSearch = clickSearch;
    }

    /**
     * 根据向服务器请求历史数据,如果有数据，请刷新界面
     * clearShowMessage: true表示清除已显示的消息, false表示每次都要追加
     * needScrollToEnd:true 表示加载完成后显示在最末端, false表示显示到刚加入的第一个item
     */
    private void getHistroyMessage(String chatId, String keyword, final int pagenum, final boolean needScrollToEnd, final boolean clearShowMessage) {

        // A call made while a request is running is dropped, not queued; every response path
        // clears the flag so the next call can go ahead.
        if(isSearchingHistory){
            return;
        }

        // Only the first page shows the blocking dialog; later pages rely on the pull-to-refresh
        // indicator, which stopRefresh ends.
        if(pagenum == 1) {
            chatHistoryView.showLoadDialog();
        }

        isSearchingHistory = true;

        //向后台请求历史消息
        final int  beforeFreshSize = historyMessageManager.getHistoryMessageSize();
        SearchChatHistoryService.getInstance().searchChatHistory(chatId,keyword, pagenum, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A null response resets isSearchingHistory and stops the dialog and refresh
                // before returning, so later requests can still run.
                if(jsonObject == null){
                    chatHistoryView.cancelLoadDialog();
                    chatHistoryView.stopRefresh();
                    isSearchingHistory = false;
                    return;
                }

                chatHistoryView.cancelLoadDialog();
                historyMessageManager.setHistoryJsonObject(jsonObject);
                historyMessageManager.parseHistoryMessage(clearShowMessage,new HistoryMessageManager.HistoryParserListener() {
                    @Override
                    public void onSucess() {

                        chatHistoryView.refreshUi();
                        // The page advances only on a parse with data; when nothing matches, the
                        // index stays put and the next call asks for the same page again.
                        currentPageIndex++;
                        canPullToLoadMore();

                    }

                    @Override
                    public void onNoData() {//没有匹配的消息

                        chatHistoryView.refreshUi();

                        ToastUtil.showToastCenter(context,context.getResources().getString(R.string.no_match_message));


                    }

                });

                if(needScrollToEnd){
                    //加载完成滚动到末尾
                    chatHistoryView.scrollToend();
                }else {

                    //显示到刚加入的第一个item位置
                    int  newPosition = historyMessageManager.getHistoryMessageSize() - beforeFreshSize;
                    chatHistoryView.showAtPosition(newPosition);
                }

                isSearchingHistory = false;
                chatHistoryView.stopRefresh();

            }

            @Override
            public void onError(Call call, Exception e) {

                chatHistoryView.cancelLoadDialog();
                chatHistoryView.stopRefresh();
                isSearchingHistory = false;

                ToastUtil.showToastCenter(context,"消息查询失败,请重试");


            }
        });
    }


    /**
     * 展示历史消息
     */
    public void showHistoryMessage(final String chatId, String keyword, final boolean needScrollToEnd, final boolean clearShowMessage) {

        if(clearShowMessage) {
            currentPageIndex = 1;
        }

        // Once the index is past the manager's page count, the call returns without a request or
        // any view update.
        if(currentPageIndex>historyMessageManager.getTotalPage()){
            return;
        }

        getHistroyMessage(chatId,keyword,currentPageIndex,needScrollToEnd,clearShowMessage);
    }

    /**
     * 检测是否可以开启上拉刷新
     */
    private void canPullToLoadMore() {
        // With three pages in total, loading page 3 moves the index to 4, which exceeds the total
        // and turns pulling off.
        if (currentPageIndex > historyMessageManager.getTotalPage()) {
            chatHistoryView.setPullRefreshEnable(false);
        } else {
            chatHistoryView.setPullRefreshEnable(true);
        }
    }

    public void ascynLoadData(final Context context, final ViewHolder holder, final Message message, final ViewHolderCallback<Message> callback){
        UserProfileCache.getUserProfile(context, message.getSender(), new IMGetProfileCacheCallback<UserProfile>() {
            // The holder's tag is captured when the lookup starts; if the holder carries another
            // tag when the profile arrives, the message is still updated but the callback is
            // skipped, so the row is not filled with the wrong message.
            private String tag = holder.getTag();
            @Override
            public void OnReturn(UserProfile userProfile) {
            // When no profile is found the participant is left as it was and is not marked loaded.
            if(userProfile != null){
                Participant participant = message.getParticipant();
                participant.setName(userProfile.getNickName());
                participant.setAvatarUrl(userProfile.getFaceUrl());
                participant.setType("0");
                participant.setUserType(userProfile.getUserType());
                participant.setLoaded(true);
            }

            if(tag.equalsIgnoreCase(holder.getTag())){
                callback.returnData(message);
            }

            }
        });
    }

    public void showNullMessage() {

        // Empties the manager's messages and redraws without resetting the page index or the
        // searching flag.
        historyMessageManager.clearMessage();
        chatHistoryView.refreshUi();
    }
}
