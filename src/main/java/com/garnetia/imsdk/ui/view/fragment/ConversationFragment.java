/*
 * Shows the conversation tab: a swipeable list of conversations inside a scroll view, with a
 * search entry above it. processDatas starts a group-list fetch, creates the ConversationPresenter
 * and hands its conversation data to a ConversationAdapter, which loads row details back through
 * ascynLoadData. Row 0 is a verification-message card: tapping it opens a separate list and
 * swipe-delete refuses it, while other rows open or delete their conversation through the
 * presenter. The presenter's observers are turned on in onResume and off in onStop, and onDestroy
 * removes it from the message and conversation events.
 */
package com.garnetia.imsdk.ui.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.conversation.Conversation;
import com.garnetia.imsdk.presentation.conversation.ConversationPresenter;
import com.garnetia.imsdk.presentation.conversation.ConversationView;
import com.garnetia.imsdk.service.event.ConversationEvent;
import com.garnetia.imsdk.service.event.MessageEvent;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseFragment;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.activity.CheckMessageListActivity;
import com.garnetia.imsdk.ui.view.activity.SearchFriendActivity;
import com.garnetia.imsdk.ui.view.adapter.ConversationAdapter;
import com.garnetia.imsdk.ui.widget.swipe.SwipeListView;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenu;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuCreator;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuItem;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuListView;
import com.garnetia.imsdk.util.push.PushUtil;
import com.garnetia.imsdk.util.system.SystemUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;

public class ConversationFragment extends IMBaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, ConversationView {
    private SwipeListView lv_conv;
    private ScrollView sv_conv;
    private ConversationAdapter adapter;
    private RelativeLayout linearLayout_message;
    private ConversationPresenter presenter;
    /**
     * Holds the touch-down coordinates for the gesture in progress, and both return to 0 on
     * release.
     */
    private int localWidth = 0, localHeigth = 0;

    @Override
    public int getLayoutView() {
        return R.layout.fragment_conversation;
    }

    @Override
    public void findId() {
        sv_conv = (ScrollView) findViewById(R.id.sv_conv);
        lv_conv = (SwipeListView) findViewById(R.id.lv_conv);
        linearLayout_message = (RelativeLayout) findViewById(R.id.linearLayout_message);
    }

    @Override
    public void addOnListener() {
        linearLayout_message.setOnClickListener(this);
        lv_conv.setOnItemClickListener(this);
    }

    @Override
    public void processDatas() {
        GroupMethodManager.getInstance().getGroupListData();
        presenter = new ConversationPresenter(this, getActivity());
        // Refreshing is enabled here and turned off again in onStop.
        presenter.setNeedRefresh(true);
        setListViewOnTouch();
        // The adapter receives the fragment so it can call back into ascynLoadData for each row.
        adapter = new ConversationAdapter(this, presenter.getConversationsData(),mContext);
        lv_conv.setAdapter(adapter);
    }

    private void setListViewOnTouch() {
        lv_conv.setFocusable(false);
        sv_conv.smoothScrollBy(0, 20);
        // 增加侧滑删除等操作
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row's swipe menu has a single red delete item, 80dp wide.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(mContext);
                // set item background
                openItem.setBackground(R.color.im_btn_red);
                // set item width
                openItem.setWidth(SystemUtil.dp2px(80, mContext));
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
        // set creator
        lv_conv.setMenuCreator(creator);
        // listener item click event
        lv_conv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                // 防止滑动验证消息卡片被删除
                if (position == 0) {
                    Toast.makeText(mContext, "验证消息不能被删除", Toast.LENGTH_SHORT)
                            .show();
                    return false;
                }
                // The presenter deletes by list position, and the list is redrawn through
                // updateView or removeConversation.
                presenter.delConversation(position);
                return false;
            }
        });

        // Decides, on each move, whether the surrounding ScrollView may take over the gesture, so
        // long vertical drags scroll the page and shorter ones stay with the list's swipe
        // handling.
        lv_conv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        localWidth = (int) event.getX();
                        localHeigth = (int) event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        localWidth = 0;
                        localHeigth = 0;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int movingX = (int) event.getX();
                        int movingY = (int) event.getY();
                        // The horizontal test sets the scroll view's permission first, but the
                        // vertical test below overrides it.
                        if (localWidth - movingX <= 10
                                && localWidth - movingX >= 10) {
                            sv_conv.requestDisallowInterceptTouchEvent(false);
                        } else {
                            sv_conv.requestDisallowInterceptTouchEvent(true);
                        }
                        // The vertical test runs last, so its call is the one left in effect. With
                        // a down at y = 200, moving to y = 100 gives 100 ≥ 80 and lets the
                        // ScrollView intercept, while moving to y = 150 gives 50 and keeps the
                        // gesture in the list.
                        if (localHeigth - movingY >= 80
                                || localHeigth - movingY < -80) {
                            sv_conv.requestDisallowInterceptTouchEvent(false);
                        } else {
                            sv_conv.requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the list still handles clicks
                // and swipes itself.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.linearLayout_message) {
            Intent i = new Intent(mContext, SearchFriendActivity.class);
            i.putExtra("conversationSearch", "conversationSearch");
            startActivity(i);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Row 0 is the verification-message card. It opens its own list and passes along the
        // presenter's first-show flag for group info.
        if (position == 0) {
            Intent intent = new Intent(mContext, CheckMessageListActivity.class);
            intent.putExtra("isFirstShowGroupInfo", presenter.isFirstShowGroupInfo());
            mContext.startActivity(intent);
        } else {
            // Every other row opens the conversation at that position through the presenter.
            presenter.navToDetail(mContext, position);
        }
    }

    @Override
    public void updateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeConversation(String id) {
        // Redraws the whole list rather than only the removed row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops refreshing and turns off the presenter's observers while the tab is not visible.
        presenter.setNeedRefresh(false);
        presenter.setActiveObservers(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets PushUtil, turns the observers back on and reloads conversations each time the tab
        // returns.
        PushUtil.getInstance().reset();
        presenter.setActiveObservers(true);
        presenter.getConversation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the presenter from both event sources, so they no longer call it once the
        // fragment is gone.
        MessageEvent.getInstance().deleteObserver(presenter);
        ConversationEvent.getInstance().deleteObserver(presenter);
    }

    @Override
    public void ascynLoadData(ViewHolder viewHolder, Conversation item, ViewHolderCallback callback) {
        // Row loading for the adapter is passed straight to the presenter.
        presenter.ascynLoadData(viewHolder, item, callback);
    }
}
