/*
 * Shows the user's groups in one of two modes chosen by the boolean extra "isForward": a browse
 * mode with a right-hand add icon and popup menu, or a selection mode titled for picking a group.
 * processDatas creates the presenter, asks it to load, then builds the popup from the presenter's
 * popup data. The presenter answers through the GroupListView callbacks: groupData rebuilds the
 * list adapter from the presenter's ranked data, and reloadDataSuccess asks for the group data
 * again. The presenter is released in onDestroy.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.model.group.GroupListInfo;
import com.garnetia.imsdk.presentation.conversation.ForwardPresenter;
import com.garnetia.imsdk.presentation.group.GroupListPresenter;
import com.garnetia.imsdk.presentation.group.GroupListView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.GroupListAdapter;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.garnetia.imsdk.ui.widget.popup.TitlePopup;
import com.garnetia.imsdk.util.ui.ItemClickTrickListener;
import com.garnetia.imsdk.util.ui.ScreenUtil;

import java.util.List;

public class GroupListActivity extends IMBaseActivity  implements View.OnClickListener,GroupListView {
    private GroupListPresenter presenter;
    private ListView lv_group_list;
    private TextView group_no_datas;
    private GroupListAdapter adapter;
    private TitlePopup titlePopup;
    private boolean isForward;
    /**
     * Starts the screen without the "isForward" extra, so getBooleanExtra falls back to false and
     * it opens in browse mode.
     */
    public static void navToGroupList(Context context){
        Intent intent = new Intent(context, GroupListActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_group_list);
        setRightTextVisibility(false);
        setRightImageVisibility(true);
        setBaseBackgroundColor(R.color.background);

        // A missing extra means false; the same flag is passed to every adapter built in showData.
        isForward = getIntent().getBooleanExtra("isForward",false);
        if (isForward){
            setShownTitle(R.string.select_group);
        }else{
            setShownTitle(R.string.public_group);
            setRightImage(R.drawable.icon_add_group_chat);
        }
    }

    @Override
    protected void findId() {
        lv_group_list = (ListView) findViewById(R.id.lv_group_list);
        group_no_datas = (TextView) findViewById(R.id.group_no_datas);
    }

    @Override
    protected void addOnListener() {
        iv_right.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {
        presenter = new GroupListPresenter(this,this);
        presenter.loadData();
        initPopupMenu();
    }
    /**
     * The right icon is shown only when the presenter supplies at least one menu entry; a null or
     * empty list hides it, though the popup object is still created.
     */
    private void initPopupMenu(){
        if (presenter.getPopupData() != null && presenter.getPopupData().size() > 0) {
            iv_right.setVisibility(View.VISIBLE);
        }else{
            iv_right.setVisibility(View.GONE);
        }
        // The popup is half the screen width, e.g. 540 pixels on a 1080-pixel-wide screen, and
        // wraps its content in height.
        titlePopup = new TitlePopup(this, ScreenUtil.getScreenWidth(this)/2, ViewGroup.LayoutParams.WRAP_CONTENT,presenter.getPopupData(),
                new ItemClickTrickListener() {
                    @Override
                    public void OnClick(ItemPopupEntity t) {
                        // Entries whose type is not an MBIMGroupMenu value, or is a menu value
                        // other than create or search, are ignored and leave the popup open.
                        if (t != null && t.getType() instanceof EnumDefineConfig.MBIMGroupMenu) {
                            if (t.getType() == EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_CREATEGROUPS) {
                                startActivity(new Intent(GroupListActivity.this, GroupCreateSelectActivity.class));
                                titlePopup.dismiss();
                            }else if (t.getType() == EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_SEARCHGROUPS) {
                                startActivity(new Intent(GroupListActivity.this, SearchGroupActivity.class));
                                titlePopup.dismiss();
                            }
                        }
                    }
                });
    }

    @Override
    public void groupData(List<GroupListInfo> list) {
        showData();
    }
    private void showData(){
        // A new adapter is created on every data callback instead of updating the previous one.
        adapter = new GroupListAdapter(GroupListActivity.this,presenter.rankGroupData(),isForward);
        lv_group_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * Returns the given intent with ForwardPresenter.FORWARD_RESULT_CODE rather than RESULT_OK,
     * then closes the screen.
     */
    public void finish(Intent intent) {
        setResult(ForwardPresenter.FORWARD_RESULT_CODE,intent);
        finish();
    }
    public void reloding(){
        presenter.getGroupData();
    }

    @Override
    public void reloadDataSuccess() {
        reloding();
    }

    @Override
    public void showDataLoadingDialog() {
        showLoadingDialog();
    }

    @Override
    public void cancelDataLoadingDialog() {
        cancelLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        // titlePopup stays null until processDatas has run initPopupMenu, so a click before that
        // does nothing.
        if (v.getId() == R.id.iv_right){
            if (titlePopup != null) {
                titlePopup.show(v);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is assigned in processDatas, which must have run before the activity is
        // destroyed.
        presenter.destroy();
    }
}
