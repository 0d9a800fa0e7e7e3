/*
 * Lets the user pick friends from an expandable list grouped by friend group, in one of three
 * modes chosen by intent extras: group selection, group-creation selection, or editing a friend
 * group's members (the default). The presenter holds groups, friends and selection state, the
 * adapter reads them from it, and each change is followed by notifyDataSetChanged. Tapping the
 * right title text puts the chosen identifiers under a result key that matches the mode, clears
 * selection and finishes. The default mode first deletes the presenter's checked entries from
 * their friend groups.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.presentation.friend.ChooseFriendPresenter;
import com.garnetia.imsdk.presentation.friend.ChooseFriendView;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.ExpandGroupListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改成员
 */
public class ChooseFriendActivity extends IMBaseActivity implements View.OnClickListener, ChooseFriendView {
    private ExpandGroupListAdapter mGroupListAdapter; // group的listview适配器

    private ExpandableListView mGroupListView;

    private ChooseFriendPresenter presenter;

    /**
     * A non-null groupSelect or groupCreateSelect extra picks the mode for the title, while
     * onClick tests them with isEmpty, so an empty string gets a group title but the default
     * result.
     */
    private String groupSelect = null;
    private String friendGroupName = null;

    /**
     * Identifiers from the "MemberSelected" extra; null when the extra is absent.
     */
    private List<String> selected = null;

    private String groupCreateSelect = null;

    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_choose_friend);
        setRightTextVisibility(true);
        setRightText(R.string.choose_title_finish);
    }

    @Override
    protected void findId() {
        mGroupListView = (ExpandableListView) findViewById(R.id.groupList);
    }

    @Override
    protected void addOnListener() {
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {
        presenter = new ChooseFriendPresenter(this);
        groupSelect = getIntent().getStringExtra("groupSelect");
        groupCreateSelect = getIntent().getStringExtra("groupCreateSelect");
        friendGroupName = getIntent().getStringExtra("friendGroupName");
        selected = getIntent().getStringArrayListExtra("MemberSelected");
        if (groupSelect != null) {
            // 群记录--》要显示记录其实
            setShownTitle(R.string.choose_group_title_name);
        } else if (groupCreateSelect != null) {
            // 群选人--》也要显示记录
            setShownTitle(R.string.choose_group_title_name);
        } else {
            // 添加好友的话--》显示名称为添加好友
            setShownTitle(R.string.choose_title_name);
        }

        // The already-selected ids are given to the presenter before friends and groups load, and
        // memberSelected is applied only after they have loaded.
        if (selected != null) {
            presenter.setmAlreadySelect(selected);
        }
        presenter.getAllFriends();
        presenter.getAllGroups();

        if (selected != null) {
            presenter.memberSelected();
        }
        // 当前的群如果不为空的话
        if (!TextUtils.isEmpty(friendGroupName)) {
            // Passes the friend group currently being edited to the presenter.
            presenter.fadeSelfGroup(friendGroupName);
        }

        mGroupListAdapter = new ExpandGroupListAdapter(this, presenter.getGroups(), presenter.getFriends(), true);
        mGroupListView.setAdapter(mGroupListAdapter);
        mGroupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The group name at groupPosition is the key into the presenter's friends
                // collection, and childPosition indexes that group's list.
                FriendProfile profile = (FriendProfile) ((List) presenter.getFriends().get(presenter.getGroups().get(groupPosition))).get(childPosition);

                // Outside group-creation mode a friend the presenter reports as already existing
                // is ignored; the handler returns false in every case.
                if (TextUtils.isEmpty(groupCreateSelect)) {
                    if (presenter.compareIsExist(profile.getIdentifier()))
                        return false;
                    presenter.onSelect(profile);
                } else {
                    presenter.onGroupSelect(profile);
                }

                mGroupListAdapter.notifyDataSetChanged();

                return false;
            }
        });

        mGroupListAdapter.notifyDataSetChanged();
    }

    public void clearSelected() {
        presenter.clearIsSelected();
        mGroupListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Result keys per mode: "groupSelectResult", "groupCreateSelectResult" or, by default,
        // "memberSelected".
        if (v.getId() == R.id.tv_right) {
            // 当前如果不是群选人的话、不为空
            if (!TextUtils.isEmpty(groupSelect)) {
                Intent result = new Intent();
                result.putStringArrayListExtra("groupSelectResult", presenter.getGroupSelectIds());
                setResult(RESULT_OK, result);
                clearSelected();
            }
            // 群选人
            else if (!TextUtils.isEmpty(groupCreateSelect)) {
                Intent result = new Intent();
                result.putStringArrayListExtra("groupCreateSelectResult", presenter.getGroupCreateSelectIds());
                setResult(RESULT_OK, result);
                clearSelected();
            }
            // 选择好友
            else {
                // 首先、需要排除的是已经有选中列表中的成员
                presenter.setResultAllSelectedId();  // 获取当前的选中好友
                toDelOldSelected();  // 删除选中记录拉
                presenter.lastResult();
                Intent result = new Intent();
                ArrayList<String> list = new ArrayList<>();
                list.addAll(presenter.getResult());
                result.putStringArrayListExtra("memberSelected", list);
                setResult(RESULT_OK, result);
                mGroupListAdapter.notifyDataSetChanged();
                presenter.clear();
                clearSelected();
            }
            // Finishes in every mode once the result is set.
            this.finish();
        }
    }

    private void toDelOldSelected() {
        // 删除老的之前的好友记录
        List<String> delMembers = new ArrayList<>();
        presenter.getMember();

        // Each checked entry pairs a friend group name with one member name.
        for (int i = 0; i < presenter.getCheckedGroup_Child().size(); i++) {
            // delMembers is renewed for each entry, so each call sends just this entry's name.
            // The local friend list is updated at once, not in the callbacks.
            delMembers = new ArrayList<>();
            delMembers.add(presenter.getCheckedGroup_Child().get(i).getCheckedChildName());
            presenter.delFriendGroupMember(presenter.getCheckedGroup_Child().get(i).getCheckedGroupName(), delMembers);
            // 修改本地的数据
            FriendshipEvent.getInstance().OnDelFriends(delMembers);
        }
    }

    /**
     * 删除成员的成功回调
     */
    public void delMemberSucc() {

    }

    /**
     * 删除成员的失败回调
     */
    public void delMemberError() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Selection is cleared even when the screen is left without confirming.
        clearSelected();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenter state is cleared when the activity is destroyed.
        presenter.clear();
    }
}
