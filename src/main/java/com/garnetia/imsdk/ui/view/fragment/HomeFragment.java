/*
 * Shows the conversation list screen: a swipeable list inside a ScrollView, a search bar, a popup
 * trigger, and links to validation messages, contacts and settings. processDatas builds a
 * HomeFragmentPresenter and builds the ConversationAdapter on the presenter's conversation data.
 * The presenter owns that data, and the fragment only refreshes the adapter or the badge when the
 * presenter calls back through HomeFragmentView methods such as updateView and
 * updateValidateMessageCount. onResume turns the presenter's observers on and reloads
 * conversations, onStop turns them off, and onDestroy removes the presenter from the message and
 * conversation events. A touch listener decides per move event whether the list or its enclosing
 * ScrollView handles the gesture.
 */
package com.garnetia.imsdk.ui.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.conversation.Conversation;
import com.garnetia.imsdk.presentation.conversation.HomeFragmentPresenter;
import com.garnetia.imsdk.presentation.conversation.HomeFragmentView;
import com.garnetia.imsdk.service.event.ConversationEvent;
import com.garnetia.imsdk.service.event.MessageEvent;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseFragment;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.activity.CheckMessageListActivity;
import com.garnetia.imsdk.ui.view.activity.ContactsActivity;
import com.garnetia.imsdk.ui.view.activity.SearchFriendActivity;
import com.garnetia.imsdk.ui.view.activity.SettingActivity;
import com.garnetia.imsdk.ui.view.adapter.ConversationAdapter;
import com.garnetia.imsdk.ui.widget.swipe.SwipeListView;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenu;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuCreator;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuItem;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuListView;
import com.garnetia.imsdk.util.permission.PermissionListener;
import com.garnetia.imsdk.util.push.PushUtil;
import com.garnetia.imsdk.util.system.SystemUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 展示会话列表的界面
 */
public class HomeFragment extends IMBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, HomeFragmentView {

    private RelativeLayout linearLayout_message;
    private SwipeListView lv_conv;
    private ScrollView sv_conv;
    private ConversationAdapter adapter;
    /**
     * Pixel coordinates of the last ACTION_DOWN on the list; ACTION_MOVE measures offsets against
     * them and ACTION_UP resets both to 0.
     */
    private int localWidth = 0;
    private int localHeigth = 0;
    /**
     * Created in processDatas; the click handlers and lifecycle callbacks below use it without a
     * null check, so processDatas must have run before any of them fires.
     */
    private HomeFragmentPresenter presenter;
    private ImageView moreImage;
    private TextView invalidateMessageText;
    private TextView contactsText;
    private TextView settingText;
    /**
     * Built on the first count update and reused afterwards, so repeated updates change the number
     * on one badge instead of binding new ones to the text.
     */
    private Badge unreadBadge;
    private FrameLayout titleFramelayout;

    @Override
    public int getLayoutView() {
        return R.layout.fragment_home;
    }

    @Override
    public void findId() {
        sv_conv = (ScrollView) findViewById(R.id.sv_conv);
        lv_conv = (SwipeListView) findViewById(R.id.lv_conv);
        linearLayout_message = (RelativeLayout) findViewById(R.id.linearLayout_message);
        titleFramelayout = (FrameLayout) findViewById(R.id.action_bar_framelayout);
        moreImage = (ImageView) findViewById(R.id.add_image);
        invalidateMessageText = (TextView) findViewById(R.id.validate_text);
        contactsText = (TextView) findViewById(R.id.contacts_text);
        settingText = (TextView) findViewById(R.id.setting_text);

    }

    @Override
    public void addOnListener() {
        linearLayout_message.setOnClickListener(this);
        lv_conv.setOnItemClickListener(this);
        //弹出popupWindow
        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter builds the popup and anchors it to the more icon.
                presenter.topPopupWindow(moreImage);
            }
        });

        //显示验证消息列表（来自添加好友与接受好友请求时的验证信息）
        invalidateMessageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到验证消息列表界面
                Intent intent = new Intent(mContext, CheckMessageListActivity.class);
                // Forwards the presenter's isFirstShowGroupInfo flag to the validation list under
                // the same extra key.
                intent.putExtra("isFirstShowGroupInfo", presenter.isFirstShowGroupInfo());
                startActivity(intent);
            }
        });

        //显示联系人列表
        contactsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到联系人列表界面
                Intent intent = new Intent(mContext, ContactsActivity.class);
                startActivity(intent);
            }
        });

        //显示设置界面
        settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到设置界面
                Intent intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void processDatas() {
        // Takes nothing from this fragment, so it can run before the presenter is built.
        GroupMethodManager.getInstance().getGroupListData();
        // The presenter must exist before the adapter, because the adapter is built on
        // presenter.getConversationsData().
        presenter = new HomeFragmentPresenter(this, getActivity());
        presenter.setNeedRefresh(true);
        // Needs lv_conv and sv_conv bound by findId, and the presenter, which the delete handler
        // calls.
        setListViewOnTouch();
        adapter = new ConversationAdapter(this, presenter.getConversationsData(), mContext);
        lv_conv.setAdapter(adapter);
        // Tints the title bar with the immersive colour resource from the SDK style configuration.
        titleFramelayout.setBackgroundResource(IMApplication.getInstance().getSdkConfig().getMbimStyleConfig().getImmersiveColorRes());
    }


    /**
     * lv_conv在sc_conv中触摸滑动内容区ListView的属性动态设置
     */
    private void setListViewOnTouch() {
        lv_conv.setFocusable(false);
        sv_conv.smoothScrollBy(0, 20);

        // Each row gets one red swipe item labelled 删除 (delete), 80dp wide converted to pixels for
        // the screen density, with size 16 white text.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create( SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        mContext);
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
        lv_conv.setMenuCreator(creator);
        lv_conv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Row 0 is the validation-message entry and is refused with a toast; any other row
                // is removed through the presenter by its position. Both branches return false.
                if (position == 0) {
                    Toast.makeText(mContext, "验证消息不能被删除", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    presenter.delConversation(position);
                    return false;
                }
            }
        });

        //设置lv_conv在sv_conv中的事件处理
        lv_conv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    // Remember where the finger went down; each MOVE compares against this point.
                    case MotionEvent.ACTION_DOWN:
                        localWidth = (int) event.getX();
                        localHeigth = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        localWidth = 0;
                        localHeigth = 0;
                        //重置按下时的xy
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //当手指移动时，根据当前的x、y和按下时的x、y来判断移动的方向，是左右移动还是上下移动
                        //得到x和y的变化大小判断出是上下滑动还是左右滑动，根据这个对requestDisallowInterceptTouchEvent进行动态属性设置
                        int cuX = (int) event.getX();
                        int cuY = (int) event.getY();
                        if ((localWidth - cuX <= 10) && (localWidth - cuX >= 10)) {
                            sv_conv.requestDisallowInterceptTouchEvent(false);
                        } else {
                            sv_conv.requestDisallowInterceptTouchEvent(true);
                        }
                        // The vertical test runs last, so its call is the one in effect after each
                        // move. A vertical offset from -80 up to 79 pixels keeps the ScrollView
                        // from intercepting and leaves the gesture to the list; larger travel lets
                        // the ScrollView scroll. Example: down at y=300, move to y=250 gives 50,
                        // so interception stays off; move to y=400 gives -100, so the ScrollView
                        // may intercept.
                        if (localHeigth - cuY < 80 && localHeigth - cuY >= -80) {
                            sv_conv.requestDisallowInterceptTouchEvent(true);
                        } else {
                            sv_conv.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the list's own touch handling
                // still runs.
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the search bar registers this fragment as its click listener; the extra marks the
        // search as a conversationSearch.
        if (v.getId() == R.id.linearLayout_message) {
            Intent intent1 = new Intent(mContext, SearchFriendActivity.class);
            intent1.putExtra("conversationSearch", "conversationSearch");
            startActivity(intent1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Navigation is handed to the presenter with the raw list position.
        presenter.navToDetail(mContext, position);
    }

    @Override
    public void updateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeConversation(String desStr) {
        // Refreshes the whole list rather than a single row.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops refreshes and observer callbacks while the fragment is not visible; onResume turns
        // the observers back on.
        presenter.setNeedRefresh(false);
        presenter.setActiveObservers(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Push state is reset each time the list returns to the foreground, before observers are
        // reactivated and data is reloaded.
        PushUtil.getInstance().reset();
        presenter.setActiveObservers(true);
        presenter.getConversation();
        presenter.getDependcyMsgOfFriend();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the presenter from both event sources, so they stop delivering updates to a
        // destroyed view.
        MessageEvent.getInstance().deleteObserver(presenter);
        ConversationEvent.getInstance().deleteObserver(presenter);
    }

    @Override
    public void ascynLoadData(ViewHolder holder, Conversation conversation, ViewHolderCallback viewHolderCallback) {
        // Lets the adapter load per-row data through the presenter; the holder and callback are
        // passed through unchanged.
        presenter.ascynLoadData(holder,conversation,viewHolderCallback);
    }

    @Override
    public void requestMyRunPermission(String[] permissions, PermissionListener listener) {
        // Gives the presenter access to the base fragment's runtime permission request through the
        // view interface.
        requestRunPermission(permissions,listener);
    }

    @Override
    public void updateValidateMessageCount(int count) {
        // Skips the update if findId has not yet bound the validation text.
        if(invalidateMessageText!=null){
            if(unreadBadge!=null){
                unreadBadge.setBadgeNumber(count);
            }else{
                // First call only: pins a badge to the top end of the validation text with 12sp
                // text (the true flag means sp units) and no shadow.
                unreadBadge= new QBadgeView(mContext)
                        .bindTarget(invalidateMessageText)
                        .setBadgeNumber(count)
                        .setBadgeTextSize(12.0F,true)
                        .setBadgeGravity(Gravity.TOP|Gravity.END)
                        .setShowShadow(false)
                        .setExactMode(false);
            }
        }
    }

    @Override
    public void showMyLoadingDialog() {
        // Routes the presenter's loading requests to the base fragment's dialog.
        showLoadingDialog();
    }

    @Override
    public void hideMyLoadingDialog() {
        cancelLoadingDialog();
    }


}
