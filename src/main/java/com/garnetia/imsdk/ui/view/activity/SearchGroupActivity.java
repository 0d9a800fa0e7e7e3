/*
 * Searches groups by name. It reuses the friend-search layout and its view ids. Every non-empty
 * edit calls SearchGroupPresenter.searchGroupByName, and the presenter answers through
 * showGroupInfo or showNoSuccResult. The adapter shows the presenter's own data list, so each
 * reset clears that list and notifies the adapter. Clicking a result opens GroupInfoActivity for
 * that group and resets the search.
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
import com.garnetia.imsdk.presentation.group.SearchGroupPresenter;
import com.garnetia.imsdk.presentation.group.SearchGroupView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.SearchGroupAdapter;
import com.garnetia.imsdk.util.ui.ClearEditTextUtil;

public class SearchGroupActivity extends IMBaseActivity implements
        TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,SearchGroupView {

    private TextView tv_search_cancal, tv_search_no_result;
    private EditText et_search_group_key;
    private ImageView img_search_clear;
    private ListView lv_groups;
    private SearchGroupAdapter mAdapter;
    private SearchGroupPresenter presenter;

    @Override
    protected void loadActivityLayout() {
        // Same layout as SearchFriendActivity, which is why findId looks up the friend-search ids.
        setContentView(R.layout.activity_search_friend);
        super.setTitleBarIsShow(false);
        //设置背景颜色
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        tv_search_cancal = (TextView) findViewById(R.id.tv_search_friend_cancal);
        et_search_group_key = (EditText) findViewById(R.id.et_search_friend_key);
        img_search_clear = (ImageView) findViewById(R.id.iv_search_friend_clear);
        lv_groups = (ListView) findViewById(R.id.lv_search_friend);
        tv_search_no_result=(TextView)findViewById(R.id.tv_search_no_result);
    }

    @Override
    protected void addOnListener() {
        img_search_clear.setOnClickListener(this);
        tv_search_cancal.setOnClickListener(this);
        et_search_group_key.addTextChangedListener(this);
        lv_groups.setOnItemClickListener(this);
        et_search_group_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key event is consumed. Any other action returns false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void processDatas() {
        presenter = new SearchGroupPresenter(this);
        // The adapter and presenter share one list, and every clear of presenter.getData() is
        // followed by notifyDataSetChanged.
        mAdapter = new SearchGroupAdapter(this, presenter.getData());
        lv_groups.setAdapter(mAdapter);
        // The hint asks for at least two characters, but afterTextChanged searches on any
        // non-empty key. The length filter sets the upper bound of 15 characters.
        et_search_group_key.setHint("不小于2个字符的群组名");
        et_search_group_key.setHintTextColor(getResources().getColor(R.color.text_gray1));
        et_search_group_key.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Each non-empty edit starts a new search with the untrimmed text. Clearing the field
        // hides the clear icon and the no-result text and empties the results.
        if (s.length() > 0 && !TextUtils.isEmpty(s.toString())) {
            presenter.searchGroupByName(s.toString());
            img_search_clear.setVisibility(View.VISIBLE);
        } else {
            img_search_clear.setVisibility(View.GONE);
            tv_search_no_result.setVisibility(View.GONE);
            presenter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search_friend_cancal) {// finish
            finish();
        } else if (v.getId() == R.id.iv_search_friend_clear) {// clear key
            ClearEditTextUtil.clearAccountInfo(img_search_clear, et_search_group_key);
            tv_search_no_result.setVisibility(View.GONE);
            presenter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    /*
     * to show group information.
     */
    @Override
    public void showGroupInfo() {
        // A non-empty result list shows the list and hides the message. A null or empty list shows
        // only the no-result text.
        if (presenter.getData() != null && presenter.getData().size() > 0) {
            lv_groups.setVisibility(View.VISIBLE);
            tv_search_no_result.setVisibility(View.GONE);
        } else {
            lv_groups.setVisibility(View.GONE);
            tv_search_no_result.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNoSuccResult() {
        lv_groups.setVisibility(View.GONE);
        tv_search_no_result.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(SearchGroupActivity.this, GroupInfoActivity.class);
        // The group id is read before the shared list is cleared below.
        intent.putExtra("groupId", presenter.getData().get(position).getIdentify());
        startActivity(intent);
        // setText fires afterTextChanged, which runs its empty-key branch as well as the reset
        // that follows.
        et_search_group_key.setText("");
        img_search_clear.setVisibility(View.GONE);
        tv_search_no_result.setVisibility(View.GONE);
        presenter.getData().clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared result list when the screen is destroyed.
        presenter.getData().clear();
    }
}
