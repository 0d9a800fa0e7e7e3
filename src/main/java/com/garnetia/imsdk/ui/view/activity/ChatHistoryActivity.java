/*
 * Shows one group's message history in a pull-to-refresh list that a presenter fills. processDatas
 * reads the group id from the launching intent, builds the presenter and an adapter over the
 * presenter's message list, then asks for the first load. Pulling down asks the presenter again
 * with the same group id and different flags. The presenter drives the screen back through the
 * view methods, which refresh the adapter, move the selection, toggle pull-refresh and stop the
 * refresh indicator. The right header image opens a search screen for the same group.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.presentation.conversation.ChatAsyncInterface;
import com.garnetia.imsdk.presentation.group.ChatHistoryPresenter;
import com.garnetia.imsdk.presentation.group.ChatHistoryView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.photoview.PhotoViewInfo;
import com.garnetia.imsdk.ui.view.adapter.ChatAdapter;
import com.garnetia.imsdk.ui.widget.xlistview.XListView;
import com.garnetia.imsdk.util.common.DensityUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;

/**
 * 聊天记录展示页面
 */

public class ChatHistoryActivity extends IMBaseActivity implements ChatAsyncInterface, ChatHistoryView, XListView.IXListViewListener {

    /**
     * Side length in dp of the search icon, applied to both width and height so the icon is
     * square.
     */
    private static final int DEFAULT_SEARCH_ICON_SIZE = 26;
    private ChatHistoryPresenter chatHistoryPresenter;     //展示聊天记录的presenter
    private XListView chatHistoryListView;     //展示消息历史的View
    private ChatAdapter adapter;   //展示消息历史的adapter
    /**
     * Group id taken from the intent extra "groupId"; it stays null when the extra is absent and
     * is handed as is to the presenter and to the search screen.
     */
    private String groupId;

    /**
     * 加载actvity的layout
     */
    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_history_message);
        setRightTextVisibility(false);
        setRightImageVisibility(true);
        setImageRightWidth();
        setRightImage(R.drawable.history_search);
        setBackIconVisibility(true);
        setShownTitle(getResources().getString(R.string.group_info_chat_history));
    }

    private void setImageRightWidth() {
        // The existing layout params object is changed in place rather than a new one being
        // created.
        ViewGroup.LayoutParams layoutParams = iv_right.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(this, DEFAULT_SEARCH_ICON_SIZE);
        layoutParams.height = DensityUtil.dip2px(this, DEFAULT_SEARCH_ICON_SIZE);
    }

    /**
     * 查找控件的Id
     */
    @Override
    protected void findId() {
        chatHistoryListView = (XListView) findViewById(R.id.history_list);
    }

    @Override
    protected void addOnListener() {
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(ChatHistoryActivity.this, SearchHistoryActivity.class);
                // groupId is read when the click happens, so it carries whatever processDatas
                // stored.
                searchIntent.putExtra("groupId", groupId);
                startActivity(searchIntent);
            }
        });

    }

    /**
     * 处理数据
     */
    @Override
    protected void processDatas() {
        // In normal transcript mode the list scrolls to new rows only when its last row is already
        // visible.
        chatHistoryListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        chatHistoryListView.setPullRefreshEnable(true);
        // Only pull-down loading is used; onLoadMore is empty and the footer is removed below.
        chatHistoryListView.setPullLoadEnable(false);
        chatHistoryListView.setXListViewListener(this);
        Intent intent = getIntent();
        if (null != intent) {
            groupId = intent.getStringExtra("groupId");
        }
        chatHistoryPresenter = new ChatHistoryPresenter(this, this);
        // refreshUi only notifies this adapter, so rows change only through the list the presenter
        // hands over here.
        adapter = new ChatAdapter(chatHistoryPresenter.getMessageList(), this,
                this);
        chatHistoryListView.setAdapter(adapter);
        chatHistoryListView.removeFooterView();
        // Initial load passes true as the third argument, while onRefresh passes false.
        chatHistoryPresenter.showHistoryMessage(groupId, "", true, false);
    }

    @Override
    public void ascynLoadData(ViewHolder viewHolder, Message message, ViewHolderCallback<Message> callback) {
        chatHistoryPresenter.ascynLoadData(this, viewHolder, message, callback);
    }

    /**
     * 将消息会话定位到指定的消息
     */
    @Override
    public void showAtPosition(int location) {
        chatHistoryListView.setSelection(location);
    }

    @Override
    public void scrollToend() {
        // Selects the last row, e.g. index 19 when the adapter holds 20 messages.
        chatHistoryListView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void refreshUi() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadDialog() {
        showLoadingDialog();
    }

    @Override
    public void cancelLoadDialog() {
        cancelLoadingDialog();
    }

    @Override
    public void setPullRefreshEnable(boolean enable) {
        chatHistoryListView.setPullRefreshEnable(enable);
    }

    @Override
    public void stopRefresh() {
        chatHistoryListView.stopRefresh(true);
    }

    @Override
    public void onRefresh() {
        chatHistoryPresenter.showHistoryMessage(groupId, "", false, false);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void showMessage() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the history held by the shared PhotoViewInfo instance once this screen is
        // destroyed.
        PhotoViewInfo.getInstance().clearHistory();
    }
}
