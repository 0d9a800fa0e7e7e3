/*
 * Searches either the user's friends or their conversations on one screen. The mode is fixed in
 * processDatas: a non-empty "conversationSearch" intent extra selects conversations, and anything
 * else selects friends. processDatas wraps every friend or conversation in a BaseSortModel, fills
 * in pinyin spellings and sorts the full list once. On each edit, afterTextChanged copies the
 * models that doFilter accepts into the displayed list and notifies that mode's adapter. Item
 * clicks index into the same displayed list. The listeners use lists and adapters that only
 * processDatas creates, so it must run before the first keystroke or click.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.conversation.Conversation;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.sort.BaseComparator;
import com.garnetia.imsdk.model.sort.BaseSortModel;
import com.garnetia.imsdk.presentation.conversation.ConversationSearchPresenter;
import com.garnetia.imsdk.presentation.conversation.ConversationView;
import com.garnetia.imsdk.service.event.MessageEvent;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.service.register.UnReadMessagesListener;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.adapter.SearchConversationAdapter;
import com.garnetia.imsdk.ui.view.adapter.SearchFriendAdapter;
import com.garnetia.imsdk.util.pingyin.PingyinUtil;
import com.garnetia.imsdk.util.ui.ClearEditTextUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

//搜索
public class SearchFriendActivity extends IMBaseActivity implements
        TextWatcher, View.OnClickListener,ConversationView,UnReadMessagesListener{

    private TextView tv_search_friend_cancal, tv_search_no_result;
    private EditText et_search_friend_key;

    private ImageView iv_search_friend_clear;
    private ListView lv_search_friend;
    private SearchFriendAdapter mAdapter;
    /**
     * Every friend as a sorted model, built once in processDatas. It is the source the friend
     * filter reads from and is never shown directly.
     */
    private List<BaseSortModel<FriendProfile>> mAllModelFriends = null;
    /**
     * Friends currently shown. SearchFriendAdapter holds this same list object, so it is always
     * cleared and refilled in place, never reassigned, and the adapter is then notified.
     */
    private List<BaseSortModel<FriendProfile>> mData=null;
    private List<String> groupList;
    /**
     * Starts as an empty LinkedList and is replaced in processDatas by the presenter's
     * conversation list. updateView later refills it in place.
     */
    private List<Conversation> datas;
    /**
     * Every conversation as a sorted model, built once in processDatas. It is the
     * conversation-mode filter source.
     */
    private List<BaseSortModel<Conversation>> mAllConversation = null;
    /**
     * Conversations currently shown. The SearchConversationAdapter shares this list object, so it
     * is only cleared and refilled in place.
     */
    private List<BaseSortModel<Conversation>> mDataConversation=null;
    private ConversationSearchPresenter conversationSearchPresenter;
    /**
     * Selects the mode: non-empty means conversation search, null or empty means friend search.
     * Every branch in the class tests it the same way.
     */
    private String conversationSearch=null;
    private SearchConversationAdapter conversationAdapter=null;
    /**
     * Last trimmed search key, passed to doFilter.
     */
    private String filter="";

    public SearchFriendActivity() {
        datas=new LinkedList<Conversation>();
    }

    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_search_friend);
        super.setTitleBarIsShow(false);
        //设置背景颜色
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        tv_search_friend_cancal = (TextView) findViewById(R.id.tv_search_friend_cancal);
        et_search_friend_key = (EditText) findViewById(R.id.et_search_friend_key);
        iv_search_friend_clear = (ImageView) findViewById(R.id.iv_search_friend_clear);
        lv_search_friend = (ListView) findViewById(R.id.lv_search_friend);
        tv_search_no_result=(TextView)findViewById(R.id.tv_search_no_result);
    }

    @Override
    protected void addOnListener() {
        iv_search_friend_clear.setOnClickListener(this);
        tv_search_friend_cancal.setOnClickListener(this);
        et_search_friend_key.addTextChangedListener(this);
        lv_search_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This test must match the one in processDatas. In conversation mode, position
                // indexes mDataConversation; in friend mode it indexes mData.
                if(!TextUtils.isEmpty(conversationSearch)){
                    // C2C and Group conversations both open ChatActivity with the participant's
                    // identify and name, and differ only in the TIMConversationType extra. Any
                    // other custom type opens CheckMessageListActivity with no extras.
                    if(mDataConversation.get(position).getBean().getConversationType()== Conversation.CustomConversationType.C2C){

                        Intent intent=new Intent(SearchFriendActivity.this,ChatActivity.class);
                        intent.putExtra("identify",mDataConversation.get(position).getBean().getParticipant().getIdentify());
                        intent.putExtra("type",TIMConversationType.C2C);
                        intent.putExtra("remark", mDataConversation.get(position).getBean().getParticipant().getName());
                        startActivity(intent);
                    }else if(mDataConversation.get(position).getBean().getConversationType()== Conversation.CustomConversationType.Group){
                        Intent intent=new Intent(SearchFriendActivity.this,ChatActivity.class);
                        intent.putExtra("identify",mDataConversation.get(position).getBean().getParticipant().getIdentify());
                        intent.putExtra("type",TIMConversationType.Group);
                        intent.putExtra("remark", mDataConversation.get(position).getBean().getParticipant().getName());
                        startActivity(intent);
                    }else{
                        Intent intent2 = new Intent(SearchFriendActivity.this,CheckMessageListActivity.class);
                        startActivity(intent2);
                    }
                }else{
                    // In friend mode the FriendProfile itself decides what a click does.
                    mData.get(position).getBean().onClick(SearchFriendActivity.this);
                }

            }
        });
        et_search_friend_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key event is consumed here. Other editor actions, including IME
                // actions that arrive with a null event, return false and keep their default
                // handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        // Caps the search key at 15 characters.
        et_search_friend_key.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
    }

    @Override
    protected void processDatas() {


        // Built with this activity as its ConversationView. onDestroy removes it from the
        // MessageEvent observers.
        conversationSearchPresenter = new ConversationSearchPresenter(this);
        conversationSearch=getIntent().getStringExtra("conversationSearch");
        mData = new ArrayList<BaseSortModel<FriendProfile>>();
        mAllModelFriends = new ArrayList<BaseSortModel<FriendProfile>>();
        mAllConversation=new ArrayList<BaseSortModel<Conversation>>();
        mDataConversation=new ArrayList<BaseSortModel<Conversation>>();
        // Loaded in both modes, but only conversation mode reads it below.
        datas=conversationSearchPresenter.getConversation();
        if(!TextUtils.isEmpty(conversationSearch)){
            mAllConversation.clear();
            // The adapter starts on the empty mDataConversation, so nothing is listed until the
            // user types.
            conversationAdapter=new SearchConversationAdapter(this,mDataConversation);
            lv_search_friend.setAdapter(conversationAdapter);

            conversationSearchPresenter.getConversation();
            // A null or empty conversation list leaves mAllConversation empty, so every later
            // search shows the no-result text.
            if (datas !=null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    BaseSortModel<Conversation> model = new BaseSortModel<Conversation>();
                    model.setBean(datas.get(i));
                    setSortConversation(model);
                    mAllConversation.add(model);
                }
                // Sorted once here. Filtering keeps this order because afterTextChanged walks the
                // list front to back.
                Collections.sort(mAllConversation, new BaseComparator());
            }

        }else {
            mAllModelFriends.clear();
            mAdapter = new SearchFriendAdapter(this, mData);
            lv_search_friend.setAdapter(mAdapter);
            // Friends are read once from FriendMethodManager, and the sorted snapshot is what
            // later searches filter.
            List<FriendProfile> allFriends = FriendMethodManager.getInstance().getAllFriends();
            if (allFriends != null && allFriends.size() > 0) {
                for (int i = 0; i < allFriends.size(); i++) {
                    BaseSortModel<FriendProfile> model = new BaseSortModel<FriendProfile>();
                    model.setBean(allFriends.get(i));
                    setSortCondition(model);
                    mAllModelFriends.add(model);
                }
                Collections.sort(mAllModelFriends, new BaseComparator());
            }
        }
    }

    //填充数据
    private void setSortConversation(BaseSortModel<Conversation> model) {
        // Gives the model pinyin spellings from the conversation's show name. The whole spelling
        // comes from getPingYin, the first letter is its first character, and the simple spelling
        // comes from converterToFirstSpell. A null bean leaves the model untouched. A name whose
        // pinyin is empty gets "#" in all three fields.
        Conversation bean = model.getBean();
        if (bean == null) {
            return;
        }
        String getName = bean.getShowName();
        String pingYin = PingyinUtil.getPingYin(getName);
        if (!TextUtils.isEmpty(pingYin)) {
            String firstLetter = Character.toString(pingYin.charAt(0));
            model.setWholeSpell(pingYin);
            model.setFirstLetter(firstLetter);
            model.setSimpleSpell(PingyinUtil.converterToFirstSpell(getName));
        } else {
            model.setWholeSpell("#");
            model.setFirstLetter("#");
            model.setSimpleSpell("#");
        }
    }

    /**
     * Same derivation as setSortConversation, applied to a friend's show name.
     */
    private void setSortCondition(BaseSortModel<FriendProfile> model) {
        FriendProfile bean = model.getBean();
        if (bean == null) {
            return;
        }
        String getName = bean.getShowName();
        String pingYin = PingyinUtil.getPingYin(getName);
        if (!TextUtils.isEmpty(pingYin)) {
            String firstLetter = Character.toString(pingYin.charAt(0));
            model.setWholeSpell(pingYin);
            model.setFirstLetter(firstLetter);
            model.setSimpleSpell(PingyinUtil.converterToFirstSpell(getName));
        } else {
            model.setWholeSpell("#");
            model.setFirstLetter("#");
            model.setSimpleSpell("#");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The key is trimmed for filtering, but the branch below tests the untrimmed text. A key
        // of only spaces therefore takes the search path with an empty filter.
        filter = s.toString().trim();

        if (s != null && s.length() > 0) {
            if(TextUtils.isEmpty(conversationSearch)){
                mData.clear();
                if (mAllModelFriends != null && mAllModelFriends.size() > 0) {
                    for (int i = 0; i < mAllModelFriends.size(); i++) {
                        BaseSortModel<FriendProfile> model = mAllModelFriends.get(i);
                        // Each model decides on its own whether it matches the key.
                        if (model.getBean().doFilter(model, filter)) {
                            mData.add(model);
                        }
                    }
                }
                // When nothing matches, the no-result text is set and registered as the ListView's
                // empty view, so it appears in place of the empty list.
                if(mData!=null&&mData.size()==0){
                    tv_search_no_result.setText(R.string.search_no_result);
                    lv_search_friend.setEmptyView(tv_search_no_result);
                }
                mAdapter.notifyDataSetChanged();
            }else{
                mDataConversation.clear();
                if (mAllConversation != null && mAllConversation.size() > 0) {
                    for (int i = 0; i < mAllConversation.size(); i++) {
                        BaseSortModel<Conversation> model = mAllConversation.get(i);
                        if (model.getBean().doFilter(model, filter)) {
                            mDataConversation.add(model);
                        }
                    }
                }
                // Same empty-view handling as in friend mode.
                if(mDataConversation!=null&&mDataConversation.size()==0){
                    tv_search_no_result.setText(R.string.search_no_result);
                    lv_search_friend.setEmptyView(tv_search_no_result);
                }
                conversationAdapter.notifyDataSetChanged();
            }


            // The clear icon is shown only while the field holds text.
            iv_search_friend_clear.setVisibility(View.VISIBLE);
        } else {
            // An empty field clears both displayed lists, hides the clear icon, refreshes the
            // current mode's adapter and blanks the no-result text. The screen then shows neither
            // results nor the message.
            mDataConversation.clear();
            mData.clear();

            iv_search_friend_clear.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(conversationSearch)){
                conversationAdapter.notifyDataSetChanged();
            }else{
                mAdapter.notifyDataSetChanged();
            }
            tv_search_no_result.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search_friend_cancal) {// finish
            finish();
        } else if (v.getId() == R.id.iv_search_friend_clear) {// clear key
            // Besides clearing the field, this empties both displayed lists and refreshes only the
            // adapter of the current mode.
            ClearEditTextUtil.clearAccountInfo(iv_search_friend_clear,
                    et_search_friend_key);
            mDataConversation.clear();
            mData.clear();
            if(!TextUtils.isEmpty(conversationSearch)){
                conversationAdapter.notifyDataSetChanged();
            }else{
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter from MessageEvent, then empties all four model lists.
        MessageEvent.getInstance().deleteObserver(conversationSearchPresenter);
        mData.clear();
        mAllModelFriends.clear();
        mDataConversation.clear();
        mAllConversation.clear();
    }

    //===============================刷新列表================================================
    @Override
    public void updateView() {
        // Refills datas in place from the presenter and notifies conversationAdapter, which is
        // created only in conversation mode.
        datas.clear();
        datas.addAll(conversationSearchPresenter.getConversationsData());
        conversationAdapter.notifyDataSetChanged();
    }

    /**
     * This screen takes no action on conversation removal, message counts or async row loading;
     * these three callbacks are empty.
     */
    @Override
    public void removeConversation(String identify) {

    }

    @Override
    public void updateMessageCount(TIMMessage timMessage) {}

    @Override
    public void ascynLoadData(ViewHolder holder, Conversation conversation, ViewHolderCallback callback) {}
}
