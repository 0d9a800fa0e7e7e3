/*
 * Searches one group's chat history. Typing only stores the trimmed key. A query is sent only by
 * the keyboard's search action or by pull-to-refresh, which both call
 * SearchHistoryPresenter.showHistoryMessage with the groupId extra and that key. The presenter
 * fills the message list that ChatAdapter displays and drives the screen through the
 * ChatHistoryView callbacks: refreshUi, scrolling, the progress bar and the refresh state.
 * ChatAdapter routes loading of message content back through ascynLoadData to the presenter.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.presentation.conversation.ChatAsyncInterface;
import com.garnetia.imsdk.presentation.group.ChatHistoryView;
import com.garnetia.imsdk.presentation.group.SearchHistoryPresenter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.adapter.ChatAdapter;
import com.garnetia.imsdk.ui.widget.xlistview.XListView;
import com.garnetia.imsdk.util.ui.ClearEditTextUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;

/**
 * Chat History Activity
 */
public class SearchHistoryActivity extends Activity implements TextWatcher, ChatAsyncInterface, ChatHistoryView, XListView.IXListViewListener {
    private XListView chatHistoryListView;
    private ProgressBar progressBar;
    private EditText historyEdit;
    private ImageView clearImage;
    private TextView cancelTxt;
    private ChatAdapter adapter;
    private String searchKey = "";
    private String groupId;
    private SearchHistoryPresenter chatHistoryPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An activity recreated from saved state marks itself finishing but still completes
        // onCreate, so later calls still find the presenter.
        if (savedInstanceState != null) {
            finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history);
        initView();
        // processDatas must run before addOnlistener, because the listeners use
        // chatHistoryPresenter, which is created there.
        processDatas();
        addOnlistener();
    }

    protected void processDatas() {
        chatHistoryListView.setPullRefreshEnable(true);
        chatHistoryListView.setXListViewListener(this);
        chatHistoryListView.setTranscriptMode(XListView.TRANSCRIPT_MODE_NORMAL);
        Intent intent = getIntent();
        if (intent != null) {
            // groupId stays null when the intent has no "groupId" extra, and that null is passed
            // to every query.
            groupId = intent.getStringExtra("groupId");
        }
        chatHistoryPresenter = new SearchHistoryPresenter(this, this, this);
        // ChatAdapter shows the presenter's message list, so refreshUi only needs to notify it.
        adapter = new ChatAdapter(chatHistoryPresenter.getMessageList(), this, this);
        chatHistoryListView.setAdapter(adapter);
        // The load-more footer is removed and onLoadMore is empty, so pull-to-refresh is the only
        // paging path.
        chatHistoryListView.removeFooterView();//移除底部加载更多

    }

    /**
     * initial listeners for the search text, the clear button and the cancel button
     */
    private void addOnlistener() {
        historyEdit.addTextChangedListener(this);
        clearImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //ClearEditTextUtil clear searching text
                ClearEditTextUtil.clearAccountInfo(clearImage, historyEdit);
                chatHistoryPresenter.showNullMessage();
            }
        });
        cancelTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        historyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches with the current trimmed key, passing true for both flags, and consumes
                // the action. Other actions return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    chatHistoryPresenter.showHistoryMessage(groupId, searchKey, true, true);
                    return true;
                }
                return false;
            }
        });

        chatHistoryListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard when the presenter reports it showing.
                // Returning false lets the list still scroll.
                if (chatHistoryPresenter.ismIsSoftKeyboardShowing()) {
                    hideKeyboard();
                }
                return false;
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) historyEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(historyEdit.getApplicationWindowToken(), 0);
        }
    }

    private void initView() {
        chatHistoryListView = (XListView) findViewById(R.id.history_list);
        // Doubles the default scroll friction so a fling slows down sooner.
        chatHistoryListView.setFriction(ViewConfiguration.getScrollFriction() * 2);
        historyEdit = (EditText) findViewById(R.id.edit_txt);
        clearImage = (ImageView) findViewById(R.id.clear_img);
        cancelTxt = (TextView) findViewById(R.id.cancel_text);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) {
            searchKey = "";
            return;
        }
        // searchKey is trimmed, while the clear icon depends on the untrimmed length. Typing " a "
        // stores "a" and shows the icon.
        searchKey = s.toString().trim();
        if (s != null && s.length() > 0) {
            clearImage.setVisibility(View.VISIBLE);
        } else {
            clearImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showAtPosition(int position) {
        chatHistoryListView.setSelection(position);
    }

    @Override
    public void scrollToend() {
        // Selects the last adapter row.
        chatHistoryListView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void refreshUi() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadDialog() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void cancelLoadDialog() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setPullRefreshEnable(boolean enable) {
        chatHistoryListView.setPullRefreshEnable(enable);
    }

    @Override
    public void stopRefresh() {
        chatHistoryListView.stopRefresh(true);
    }

    /**
     * 交给presenter异步加载消息内容
     *
     * @param viewHolder     控件父布局
     * @param msg            要加载的消息
     * @param viewHolderTask 加载完成后的回调
     */
    @Override
    public void ascynLoadData(ViewHolder viewHolder, Message msg, ViewHolderCallback<Message> viewHolderTask) {
        // Hands loading of the row's message content to the presenter, which reports back through
        // viewHolderTask.
        chatHistoryPresenter.ascynLoadData(this, viewHolder, msg, viewHolderTask);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressBar != null) {
            progressBar = null;
        }
        // Lets the presenter remove its global layout listener before the activity goes away.
        chatHistoryPresenter.removeOnGlobalLayoutListener();
    }

    @Override
    public void showMessage() {
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the search with the current key, passing false for both flags.
        chatHistoryPresenter.showHistoryMessage(groupId, searchKey, false, false);
    }
}
