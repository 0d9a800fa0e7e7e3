/*
 * A friend-search screen built in code: a search bar, a phone-book entry, an empty-result message
 * and a result list that loads more pages as the user reaches its end. The presenter runs the
 * searches and calls back through the AddFriendView methods below. The adapter shows
 * presenter.getResults(), so callbacks only need to refresh it. Local broadcasts about added and
 * deleted friends update the marks in that list. hasMore, loading and pageIndex together gate the
 * next page request.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.friend.AddFriendPresenter;
import com.garnetia.imsdk.presentation.friend.AddFriendView;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.AddFriendAdapter;
import com.garnetia.imsdk.util.softkeyboard.HandleSoftKeyboard;
import com.tencent.TIMUserProfile;

import java.util.List;

/**
 * Add a friend: search the Heren users by a key word (321004, 20 a page, more as the list is
 * scrolled to its end), and open a found user's profile to apply; the list marks who is a friend
 * as requests are sent and friends deleted.
 */
public class AddFriendActivity extends IMBaseActivity implements AddFriendView {

    /**
     * Rows asked for per page request.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Local broadcast actions this screen listens to.
     */
    private static final String ACTION_ADD = "android.intent.action.ADD";
    private static final String ACTION_DEL = "android.intent.action.DELFRIENG";

    private EditText searchInput;
    private TextView searchButton;
    private ListView resultList;
    private TextView footerView;
    private TextView emptyView;
    private AddFriendPresenter presenter;
    private AddFriendAdapter adapter;
    private String keyword;
    private int pageIndex = 1;
    /**
     * Also tells whether the footer is attached; showResults and removeFooterView add or remove it
     * together with this flag.
     */
    private boolean hasMore;
    /**
     * Blocks a second page request until the current one answers.
     */
    private boolean loading;
    /**
     * The row whose profile was last opened, so an add broadcast can mark that row; -1 means none.
     */
    private int openedPosition = -1;

    private final BroadcastReceiver friendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String identify = intent.getStringExtra("identify");
            if (ACTION_ADD.equals(intent.getAction())) {
                // The add is applied to the remembered row only if that position still exists in
                // the results.
                if (openedPosition >= 0 && openedPosition < presenter.getResults().size()) {
                    presenter.isFriendAddData(openedPosition, identify);
                }
            } else if (identify != null) {
                // A delete is matched by the identify extra, not by position.
                presenter.isFriend(identify);
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void loadActivityLayout() {
        // 12 dp in pixels; at density 3 this is 36 px, so the bar's vertical padding is 18 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad / 2, pad, pad / 2);
        bar.setBackgroundColor(Color.WHITE);
        searchInput = new EditText(this);
        searchInput.setId(R.id.search_input);
        searchInput.setSingleLine(true);
        searchInput.setHint("好人号/姓名/手机号");
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Weight 1 with zero width lets the input take all space left of the button.
        bar.addView(searchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        searchButton = new TextView(this);
        searchButton.setText("搜索");
        searchButton.setPadding(pad, pad, 0, pad);
        bar.addView(searchButton);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // friends from the phone book, invited by SMS
        TextView phoneBook = new TextView(this);
        phoneBook.setText(R.string.phone_con_title);
        phoneBook.setPadding(pad, pad, pad, pad);
        phoneBook.setBackgroundColor(Color.WHITE);
        phoneBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddFriendActivity.this, PhoneContactsActivity.class));
            }
        });
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Half the padding separates this row from the search bar.
        rowParams.topMargin = pad / 2;
        root.addView(phoneBook, rowParams);

        emptyView = new TextView(this);
        emptyView.setGravity(Gravity.CENTER);
        // The extra top padding (three times pad) sets the message lower under the bar.
        emptyView.setPadding(pad, pad * 3, pad, pad);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        resultList = new ListView(this);
        // Zero height with weight 1 gives the list all remaining height.
        root.addView(resultList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Built here but attached only while more pages may follow.
        footerView = new TextView(this);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(pad, pad, pad, pad);
        footerView.setText("加载中...");

        setContentView(root);
        setShownTitle(R.string.add_friend);
        setRightTextVisibility(false);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
    }

    @Override
    protected void addOnListener() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // Any editor action, not only search, starts a search and is reported as handled.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer counts in totalItemCount: with 20 rows plus footer (21), the request
                // fires once the first visible item plus the visible count reaches 21.
                if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Set before the request so further scroll events do not fire it again.
                    loading = true;
                    // pageIndex is raised before the call, so the second request asks for page 2.
                    presenter.searchFriend(keyword, ++pageIndex, PAGE_SIZE);
                }
            }
        });
    }

    @Override
    protected void processDatas() {
        presenter = new AddFriendPresenter(this);
        // Built on the presenter's own results list, so refreshing the adapter is enough to show
        // new results.
        adapter = new AddFriendAdapter(this, presenter.getResults(), this);
        // On older Android versions a footer can only be added before setAdapter; adding and
        // removing it once here makes later addFooterView calls work.
        resultList.addFooterView(footerView, null, false);
        resultList.setAdapter(adapter);
        resultList.removeFooterView(footerView);
        IntentFilter filter = new IntentFilter(ACTION_ADD);
        filter.addAction(ACTION_DEL);
        LocalBroadcastManager.getInstance(this).registerReceiver(friendReceiver, filter);
    }

    private void search() {
        String text = searchInput.getText().toString().trim();
        // Blank input is ignored, leaving the previous results in place.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        HandleSoftKeyboard.closeKeyboard(searchInput, this);
        keyword = text;
        // A new keyword starts again from the first page.
        pageIndex = 1;
        loading = true;
        showLoadingDialog();
        presenter.searchFriend(keyword, pageIndex, PAGE_SIZE);
    }

    /** Opens the profile of the user at position, from which the friend request is sent. */
    public void toAddFriend(int position, String herenId, BaseUser user) {
        // Remembered so the add broadcast that follows can update this row.
        openedPosition = position;
        Intent intent = new Intent(this, FriendProfileActivity.class);
        intent.putExtra("identify", herenId);
        // Falls back to the display name when the legal name is empty.
        intent.putExtra("legalName", !TextUtils.isEmpty(user.getLegalName()) ? user.getLegalName() : user.getDisplayName());
        // State "2" is sent when getIsFriend is "1", and "1" in every other case.
        intent.putExtra("state", "1".equals(user.getIsFriend()) ? "2" : "1");
        intent.putExtra("addFriend", "addFriend");
        startActivity(intent);
    }

    private void showResults(List<BaseUser> results) {
        cancelLoadingDialog();
        loading = false;
        emptyView.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        // The footer is attached only if it is not already, so it is never added twice.
        if (!hasMore) {
            hasMore = true;
            resultList.addFooterView(footerView, null, false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void resultGetResultCodeSuccPageIndex1(List<BaseUser> results) {
        showResults(results);
        // A first page of a new search scrolls back to the top.
        resultList.setSelection(0);
    }

    @Override
    public void resultGetResultCodeSuccPageIndexN(List<BaseUser> results) {
        showResults(results);
    }

    @Override
    public void removeFooterView() {
        // Loading is always cleared, even when the footer is already gone.
        loading = false;
        if (hasMore) {
            hasMore = false;
            resultList.removeFooterView(footerView);
        }
    }

    @Override
    public void listViewNotData() {
        cancelLoadingDialog();
        loading = false;
        removeFooterView();
        // Clears the presenter's results so the list empties before the message is shown.
        presenter.clear();
        adapter.notifyDataSetChanged();
        emptyView.setText(R.string.search_no_result);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void searchFriendError() {
        cancelLoadingDialog();
        loading = false;
        removeFooterView();
        emptyView.setText("查询异常，请稍后再试");
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUserInfo(List<TIMUserProfile> users) {
        // Only the loading dialog is closed here; the profiles are not shown on this screen.
        cancelLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the presenter is released, so no broadcast reaches a presenter being
        // torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(friendReceiver);
        presenter.onDestroy();
        super.onDestroy();
    }
}
