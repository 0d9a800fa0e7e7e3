/*
 * Shows pending friend requests and group join or invite requests in one pull-to-refresh,
 * swipe-to-delete list, and swaps a friend adapter for a group adapter when a tab header is
 * tapped. The two presenters own the list data. The activity starts requests through them and gets
 * results back through the view callbacks, where it refreshes the adapter, stops the list's
 * refresh and load-more indicators and sets whether more can load. Friend paging counts pages of
 * fixed size, while group paging follows a timestamp cursor returned by each request, with 0
 * meaning no further page. current_type decides which presenter refresh, load-more and
 * swipe-delete act on.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.conversation.CheckMessageListPresenter;
import com.garnetia.imsdk.presentation.conversation.CheckMessageListView;
import com.garnetia.imsdk.presentation.group.GroupCheckMsgPresenter;
import com.garnetia.imsdk.presentation.group.GroupCheckMsgView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.CheckMessageAdapter;
import com.garnetia.imsdk.ui.view.adapter.GroupManageMessageAdapter;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenu;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuCreator;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuItem;
import com.garnetia.imsdk.ui.widget.swipe.load.SwipeLoadListView;
import com.garnetia.imsdk.ui.widget.swipe.load.interfaces.OnMenuItemClickListener;
import com.garnetia.imsdk.ui.widget.swipe.load.interfaces.OnSwipeListener;
import com.garnetia.imsdk.ui.widget.swipe.load.pulltorefresh.IXListViewListener;
import com.garnetia.imsdk.util.system.SystemUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMGroupPendencyItem;

import java.util.List;

public class CheckMessageListActivity extends IMBaseActivity implements View.OnClickListener,
        CheckMessageListView, GroupCheckMsgView, IXListViewListener{

    // 好友相关
    private CheckMessageListPresenter friendPresenter;
    private CheckMessageAdapter adapter;

    /**
     * Request code that onActivityResult treats as the result of a friend-request detail screen.
     */
    private final int FRIENDSHIP_REQ = 100;

    /**
     * Row position of the entry whose detail screen was opened; -1 until startGroupCheckMessage
     * sets it, and onActivityResult bounds-checks it before touching the friend list.
     */
    private int index = -1;

    // 群验证相关
    private GroupCheckMsgPresenter groupPresenter;
    private GroupManageMessageAdapter groupAdapter;

    /**
     * Request code used by startGroupCheckMessage and matched in onActivityResult to route the
     * group result to doGroupCheckSelect.
     */
    private final int GROUP_REQ = 1003;

    private final int REQ_TYPE_FRIEND = 1;
    private final int REQ_TYPE_GROUP = 2;
    /**
     * Tab currently shown; onRefresh, onLoadMore and the swipe-delete handler all branch on it.
     */
    private int current_type = REQ_TYPE_FRIEND;

    //xlistview核心组件
    private SwipeLoadListView slv_check_msg;

    /**
     * Self-reference set in processDatas and handed to the group presenter and group adapter.
     */
    private CheckMessageListActivity activity;

    //展示验证信息页
    private TextView mTv_friendRequest;
    private TextView mTv_groupRequest;
    private View mView_friendRequest;
    private View mView_groupRequest;
    //验证信息获取失败或暂无验证信息
    private TextView tv_check_no_data;

    /**
     * One-based friend page counter; with a page size of 15, page 3 covers entries 31 to 45.
     */
    private int friendPageNum = 1;
    private int friendPageSize = 15;

    // 是否先展示群验证信息
    private boolean isFirstShowGroupInfo;

    private int groupPageNum = 1;
    private int groupPageSize = 15;
    /**
     * Cursor for the next group page, stored by groupUpLoadComplete; 0 makes onLoadMore stop
     * instead of requesting.
     */
    private long groupNextTimeStamp = 0;

    /**
     * Mark that the pending request came from pull-to-refresh; the matching result callback reads
     * and clears them.
     */
    private boolean isFriendRefresh = false;
    private boolean isGroupRefresh = false;

    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_check_message_list);
        setShownTitle(R.string.check_title);
        setRightTextVisibility(false);
    }

    @Override
    protected void findId() {
        slv_check_msg = (SwipeLoadListView) findViewById(R.id.slv_check_msg);
        mTv_friendRequest = (TextView) findViewById(R.id.tv_friend_request);
        mTv_groupRequest = (TextView) findViewById(R.id.tv_room_request);
        mView_friendRequest = findViewById(R.id.line_title1);
        mView_groupRequest = findViewById(R.id.line_title2);
        tv_check_no_data = (TextView) findViewById(R.id.tv_check_no_data);

    }

    @Override
    protected void addOnListener() {
        findViewById(R.id.ll_friend_request_left).setOnClickListener(this);
        findViewById(R.id.ll_friend_request_right).setOnClickListener(this);
    }

    @Override
    protected void processDatas() {
        this.activity = this;
        // Picks the tab that opens first; without the extra the friend tab is shown.
        isFirstShowGroupInfo = getIntent().getBooleanExtra("isFirstShowGroupInfo", false);

        friendPresenter = new CheckMessageListPresenter(this);
        groupPresenter = new GroupCheckMsgPresenter(this, activity);

        setListviewOnTouch();

        // The adapters get the presenters' data lists, and the callbacks below only call
        // notifyDataSetChanged instead of passing new lists.
        adapter = new CheckMessageAdapter(this, friendPresenter.getMsgData());
        groupAdapter = new GroupManageMessageAdapter(this, groupPresenter.getGroupMsgData(), activity);

        slv_check_msg.setAdapter(adapter);

        slv_check_msg.setPullRefreshEnable(true);
        slv_check_msg.setPullLoadEnable(true);
        slv_check_msg.setXListViewListener(this);

        // Opens the chosen tab with isInit true, which also issues its first request.
        getRequestDatas();
    }

    private void getRequestDatas() {
        if (isFirstShowGroupInfo) {
            showTypeOfCheckMessageList(REQ_TYPE_GROUP, true);
        } else {
            showTypeOfCheckMessageList(REQ_TYPE_FRIEND, true);
        }
    }

    /**
     * 侧滑删除
     */
    private void setListviewOnTouch() {
        // Builds one red, 80dp wide delete item, so index 0 in the click handler below is that
        // item.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        CheckMessageListActivity.this);
                // set item background
                openItem.setBackground(R.color.im_btn_red);
                // set item width
                openItem.setWidth(
                        SystemUtil.dp2px(80, CheckMessageListActivity.this));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(16);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };

        slv_check_msg.setMenuCreator(creator);

        slv_check_msg.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0: // 删除的时候、应该需要从position删除好友、同时用presenter 进行相应的数据处理
                        // position is a row of whichever adapter is attached, so the delete goes
                        // to the presenter of the current tab.
                        if(current_type == REQ_TYPE_FRIEND){
                            friendPresenter.removeFriendCheckMessage(position);
                        }else if(current_type == REQ_TYPE_GROUP){
                            groupPresenter.filterHandledData(position);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        slv_check_msg.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
    }

    @Override
    public void onRefresh() {
        if(current_type == REQ_TYPE_FRIEND){
            // Refresh restarts friend paging at page 1, and the flag lets onGetFriendshipMessage
            // know the result came from a refresh.
            friendPageNum = 1;
            isFriendRefresh = true;
            friendPresenter.getFriendshipMessage(false, friendPageNum, friendPageSize);
        }else if(current_type == REQ_TYPE_GROUP){
            groupPageNum = 1;
            isGroupRefresh = true;
            // Group refresh passes timestamp 0, the same start value used when the tab is opened,
            // rather than the saved cursor, and asks for one page only.
            groupPresenter.getGroupManageMessage(false, 0, groupPageSize);

        }
    }

    @Override
    public void onLoadMore() {
        if(current_type == REQ_TYPE_FRIEND){
            // A next page is requested only when the loaded count exactly fills the earlier pages,
            // e.g. 30 items at page 3 with size 15 gives (3-1)*15 = 30; with 27 items the load is
            // stopped.
            friendPageNum++;
            if(friendPresenter.getMsgData().size() == (friendPageNum-1)*friendPageSize){
                friendPresenter.getFriendshipMessage(true, friendPageNum, friendPageSize);
            }else{
                slv_check_msg.stopLoadMore();
            }
        }else if(current_type == REQ_TYPE_GROUP){
            groupPageNum++;
            // A zero cursor means the last group request reported no further page.
            if(groupNextTimeStamp != 0){
                groupPresenter.getGroupManageMessage(true, groupNextTimeStamp, groupPageSize);
            }else{
                slv_check_msg.stopLoadMore();
            }
        }
    }

    /**
     * 刷新加载更多好友申请更多完毕
     * @param todoCompleteSuccess 其中一步是否成功执行
     */
    public void friendUpLoadComplete(boolean todoCompleteSuccess){
        // Stops both indicators whichever one was running.
        slv_check_msg.stopRefresh();
        slv_check_msg.stopLoadMore();
    }

    /**
     * 获取好友申请数据失败
     * @param errorCode  errorCode 非法数据返回码： 6003
     *
     * @param str
     */
    public void getFriendCheckMsgDataFail(int errorCode, String str){
        // Code 6003 (the data-invalid code named above) is passed over silently; any other error
        // shows its message.
        if(errorCode != 6003) {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        }
        slv_check_msg.stopRefresh();
        slv_check_msg.stopLoadMore();

        cancelLoadingDialog();
    }

    /**
     * 刷新加载更多群申请更多完毕
     * @param timestamp 返回的时间戳
     * @param todoCompleteSuccess 其中一步是否成功执行
     */
    public void groupUpLoadComplete(long timestamp/*获取下一页数据的时间戳*/, boolean todoCompleteSuccess){
        // The returned timestamp becomes the next-page cursor, and load-more stays enabled only
        // while it is non-zero.
        groupNextTimeStamp = timestamp;
        //判断是否还能继续加载更多
        if(timestamp == 0){
            slv_check_msg.setPullLoadEnable(false);
        }else{
            slv_check_msg.setPullLoadEnable(true);
        }
        slv_check_msg.stopRefresh();
        slv_check_msg.stopLoadMore();
    }

    /**
     * 获取群申请数据失败
     * @param errorCode  errorCode 非法数据返回码： 6003
     *
     * @param str
     */
    public void getGroupCheckMsgDataFail(int errorCode, String str){
        // For 6003 the empty-list text is shown; after a refresh load-more stays on and the
        // refresh flag is cleared, otherwise the end has been reached, so the cursor is reset to 0
        // and load-more turned off.
        if(errorCode != 6003){
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        }else{
            setEmptyNoData(R.string.check_no_group_data);
            // 刷新到最后一页之后、没数据了
            if(isGroupRefresh){
                slv_check_msg.setPullLoadEnable(true);
                isGroupRefresh = false;
            }else{
                groupNextTimeStamp = 0;
                slv_check_msg.setPullLoadEnable(false);
            }

        }
        slv_check_msg.stopRefresh();
        slv_check_msg.stopLoadMore();
        cancelLoadingDialog();
    }

    /**
     * 处理群验证消息接变化事件
     * @param isAccept    是否同意或拒绝
     * @param identifier  用户标示
     */
    public void filterAcceptChangeData(String isAccept, String identifier){
        // The presenter updates its data first, then the group adapter redraws.
        groupPresenter.handleAcceptChange(isAccept, identifier);
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * 获取验证消息失败
     */
    public void getCheckMessageDatasError() {
        Toast.makeText(this, getString(R.string.check_get_data_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示好友验证信息
     * @param items
     */
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> items) {
        // 需要知道，是否有更多数据加载
        if(isFriendRefresh){
            // Load-more stays on only when the presenter holds at least pageNum * pageSize items,
            // e.g. page 2 with size 15 needs 30; 24 items turns it off.
            if(friendPresenter.getMsgData().size() < friendPageNum * friendPageSize){
                slv_check_msg.setPullLoadEnable(false);
            }else{
                slv_check_msg.setPullLoadEnable(true);
            }
            isFriendRefresh = false;
        } else{
            if (friendPresenter.getMsgData().size() < friendPageNum * friendPageSize) {
                slv_check_msg.setPullLoadEnable(false);
            } else {
                slv_check_msg.setPullLoadEnable(true);
            }
        }

        if (items != null && items.size() != 0){
            // Passes the add time of the first returned item to the presenter's read call.
            friendPresenter.readFriendshipMessage(items.get(0).getAddTime());
        }
        adapter.notifyDataSetChanged();

        // Sets the friend empty text and registers it as the list's empty view.
        setEmptyNoData(R.string.check_no_friend_data);

        cancelLoadingDialog();
    }

    public void onGetGroupManageLastMessage(TIMGroupPendencyItem item, long unReadCount) {

    }

    /**
     * 当删除好友的时候、该接口会有回调处理
     */
    public void onRemoveFriendCheckMessageSucc(){
        // 此时应该需要再一次刷新当前数据
        if(friendPresenter != null){
            // Re-fetches friend requests at the current page number so the list reflects the
            // deletion.
            friendPresenter.getFriendshipMessage(false, friendPageNum, friendPageSize);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //好友验证信息详情返回
        if (requestCode == FRIENDSHIP_REQ) {
            // The bounds check keeps a stale or unset index from reaching the list; an "operate"
            // extra that is true or missing marks the entry as decided, false removes it.
            if (resultCode == RESULT_OK && index >= 0 && index < friendPresenter.getMsgData().size()) {
                if (data.getBooleanExtra("operate", true)) {
                    friendPresenter.getMsgData().get(index).setType(TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE);
                } else {
                    friendPresenter.getMsgData().remove(index);
                }
                //刷新Adapter里的数据
                adapter.notifyDataSetChanged();
            }
        }
        //群管理信息详情返回
        else if (requestCode == GROUP_REQ) {
            if(resultCode == RESULT_OK){
                // The selection string from the group detail screen goes to the presenter together
                // with the remembered row.
                String checkSelect = data.getStringExtra("checkSelect");
                doGroupCheckSelect(checkSelect);
            }
        }
    }

    //打开第position条群申请的详情，其结果回到onActivityResult
    public void startGroupCheckMessage(Intent intent, int position) {
        // Remembers the row so the result in onActivityResult can be applied to it.
        index = position;
        startActivityForResult(intent, GROUP_REQ);
    }

    private void doGroupCheckSelect(String selectString) {
        groupPresenter.groupCheckSelect(selectString, index);
    }

    //切换titlebar
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_friend_request_left) {
            showTypeOfCheckMessageList(REQ_TYPE_FRIEND, false);
        } else if (v.getId() == R.id.ll_friend_request_right) {
            showTypeOfCheckMessageList(REQ_TYPE_GROUP, false);
        }
    }

    /**
     * 展示某种类型的验证框
     * @param req_type
     */
    private void showTypeOfCheckMessageList(int req_type, boolean isInit){
        // The selected tab gets the primary color and a 6px underline, the other tab gray text and
        // a 4px line; then the matching adapter is attached and its data requested.
        this.current_type = req_type;
        if(req_type == REQ_TYPE_FRIEND){
            mTv_friendRequest.setTextColor(getResources().getColor(R.color.im_colorPrimary));
            mView_friendRequest.setBackgroundColor(getResources().getColor(R.color.im_colorPrimary));
            ViewGroup.LayoutParams params = mView_friendRequest.getLayoutParams();
            params.height = 6;
            mView_friendRequest.setLayoutParams(params);

            mTv_groupRequest.setTextColor(getResources().getColor(R.color.text_gray1));
            mView_groupRequest.setBackgroundColor(getResources().getColor(R.color.line));
            ViewGroup.LayoutParams params1 = mView_groupRequest.getLayoutParams();
            params1.height = 4;
            mView_groupRequest.setLayoutParams(params1);
            slv_check_msg.setAdapter(adapter);

            // 重新清空 empty_no_data_text最好，好歹提示语要存在
            tv_check_no_data.setText("");

            showLoadingDialog();
            // Requests with the current page number, so pages already loaded are kept when the tab
            // is reopened.
            friendPresenter.getFriendshipMessage(true, friendPageNum, friendPageSize);

        }else if(req_type == REQ_TYPE_GROUP){
            mTv_groupRequest.setTextColor(getResources().getColor(R.color.im_colorPrimary));
            mView_groupRequest.setBackgroundColor(getResources().getColor(R.color.im_colorPrimary));
            ViewGroup.LayoutParams params = mView_groupRequest.getLayoutParams();
            params.height = 6;
            mView_groupRequest.setLayoutParams(params);

            mTv_friendRequest.setTextColor(getResources().getColor(R.color.text_gray1));
            mView_friendRequest.setBackgroundColor(getResources().getColor(R.color.line));
            ViewGroup.LayoutParams params1 = mView_friendRequest.getLayoutParams();
            params1.height = 4;
            mView_friendRequest.setLayoutParams(params1);

            slv_check_msg.setAdapter(groupAdapter);
            // 重新清空 empty_no_data_text最好，好歹提示语要存在
            tv_check_no_data.setText("");

            showLoadingDialog();
            // Asks for all group pages loaded so far in one call from timestamp 0, e.g.
            // groupPageNum 2 gives 30 items.
            int reqCount = groupPageNum * groupPageSize;
            groupPresenter.getGroupManageMessage(false, 0, reqCount);
        }
    }

    /**
     * 群邀请或申请信息
     * @param items
     */
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> items) {
        // Redraws the group list, reports pendency through the presenter, then closes the dialog
        // opened by the tab switch.
        groupAdapter.notifyDataSetChanged();
        groupPresenter.reportGroupPendency();

        cancelLoadingDialog();
    }

    /**
     * 群申请信息处理成功
     */
    public void filterHandledDataSuccess() {
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * 群申请信息处理失败
     */
    public void filterHandledDataFail() {
        groupAdapter.notifyDataSetChanged();
    }

    public void groupCheckSelectSuccess() {
        groupAdapter.notifyDataSetChanged();
    }

    public void getGroupUserProfileSuccess() {
        groupAdapter.notifyDataSetChanged();
    }

    public void getAllUserProfileSuccess() {
        adapter.notifyDataSetChanged();
    }



    public void getUserTypeByIdentifier(String identifier, IMGetProfileCacheCallback callback){
        friendPresenter.getUserTypeByIndentify(identifier, callback);
    }

    /**
     * Sets the message and registers the text view as the list's empty view.
     */
    public void setEmptyNoData(int stringResourceId){
        tv_check_no_data.setText(stringResourceId);
        slv_check_msg.setEmptyView(tv_check_no_data);
    }
}
