/*
 * Lists the members of the group named by the "groupId" extra and lets the user invite friends or
 * open a member's profile. The adapter is built once over the presenter's member list, and each
 * later change in this class calls notifyDataSetChanged on it. Loading runs in stages: the member
 * fetch reports to getGroupMemberSuccess, which requests user profiles for every member id, and
 * getAllUserProfileSuccess hands off to the presenter. Invites go through a friend picker and
 * reload members on success; a profile screen opened from a row returns a kick or an updated
 * profile for that row. Leaving the screen returns the member count as "gmCount".
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.group.GroupMemberProfile;
import com.garnetia.imsdk.presentation.group.GroupMemberListPresenter;
import com.garnetia.imsdk.presentation.group.GroupMemberListView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.GroupMemberListAdapter;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListActivity extends IMBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, GroupMemberListView {
    private GroupMemberListPresenter presenter;
    private GroupMemberListAdapter adapter;
    private ListView group_member_list;
    /**
     * Request code for the friend picker opened from the invite button; onActivityResult uses it
     * to tell invite results from profile results.
     */
    private final int INVITEREQUEST = 11001; //邀请操作
    /**
     * Request code for the member profile screen opened from a row.
     */
    private final int QUITMEMBER = 1211;
    /**
     * Position of the row last opened; -1 until a row is clicked. The profile screen's result is
     * applied at this position.
     */
    private int memIndex = -1;
    /**
     * Only its emptiness matters: a non-empty value together with group type "Private" shows the
     * invite button.
     */
    private String inviteEdit = null;
    private String groupId = null;
    private String groupType = null;
    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_group_member_list);
        setShownTitle(R.string.group_member_list_title);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        group_member_list = (ListView) findViewById(R.id.group_member_list);
    }

    @Override
    protected void addOnListener() {
        tv_right.setOnClickListener(this);
        group_member_list.setOnItemClickListener(this);
    }

    @Override
    protected void processDatas() {
        presenter = new GroupMemberListPresenter(this);
        inviteEdit = getIntent().getStringExtra("inviteEdit");
        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getStringExtra("groupType");
        // Example: inviteEdit "1" with groupType "Public" hides the button; only "Private" shows
        // it, and an empty or absent inviteEdit hides it whatever the type.
        if (!TextUtils.isEmpty(inviteEdit)){
            if (groupType.equals("Private")){
                setRightText(R.string.group_member_list_invate);
            }else{
                setRightTextVisibility(false);
            }
        }else{
            setRightTextVisibility(false);
        }
        // Built once from presenter.getMembers(); later updates call notifyDataSetChanged rather
        // than creating a new adapter.
        adapter = new GroupMemberListAdapter(this,presenter.getMembers());
        group_member_list.setAdapter(adapter);
        // Starts loading members for groupId; the view callbacks below refresh the list when the
        // presenter reports back.
        presenter.getGroupMember(this.groupId);
    }

    // 邀请成员或查看成员资料返回后的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("完成选择，返回了");
        if(requestCode == INVITEREQUEST){
            if(resultCode == RESULT_OK) {
                // The picker returns the chosen user ids under "groupSelectResult", and they are
                // sent as invitations to this group.
                ArrayList<String> selectPeers = data.getStringArrayListExtra("groupSelectResult");
                presenter.inviteGroupMember(groupId,selectPeers);
            }
        }else if(requestCode == QUITMEMBER){
            if (resultCode == RESULT_OK){
                String style =  data.getStringExtra("isKick");
                // An "isKick" value of "2" removes the row at memIndex; any other value means the
                // "data" extra holds an updated GroupMemberProfile that replaces that row.
                if (style.equals("2")){
                    presenter.remove(memIndex);
                    adapter.notifyDataSetChanged();
                }else{
                    GroupMemberProfile profile = (GroupMemberProfile)data.getSerializableExtra("data");
                    presenter.changeMemberProfile(profile, memIndex);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right){
            Intent intent = new Intent(GroupMemberListActivity.this, ChooseFriendActivity.class);
            intent.putExtra("groupSelect","groupSelect");
            //传入已选择列表，在选择列表里进行筛选。
            List<String> data= new ArrayList<>();
            // The ids are placed in an ArrayList because putStringArrayListExtra takes that type,
            // which is why the cast below holds.
            data.addAll(presenter.getAllMemberId());
            intent.putStringArrayListExtra( "MemberSelected", (ArrayList<String>) data);
            startActivityForResult(intent, INVITEREQUEST);
        }
    }
    @Override
    public void getGroupMemberError() {
        Toast.makeText(GroupMemberListActivity.this, getString(R.string.group_member_list_get_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getGroupMemberSuccess(List<TIMGroupMemberInfo> list) {
        // The list argument is not used; rows are refreshed from the presenter, then the members'
        // user profiles are requested.
        adapter.notifyDataSetChanged();
        getTencentInfo();
    }

    @Override
    public void invitesMemberSuccess() {
        // After invitations succeed the member list is fetched again so new members can appear.
        presenter.getGroupMember(groupId);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void invitesMemberError() {
    }

    @Override
    public void getCacheDataSuccess() {
        adapter.notifyDataSetChanged();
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
    public void finish() {
        onReturn();
        super.finish();
        presenter.clear();
    }

    @Override
    public void onBackPressed() {
        // Back press sets the same "gmCount" result as finish before the default handling closes
        // the screen.
        onReturn();
        super.onBackPressed();
        presenter.clear();
    }

    public void onReturn() {
        Intent intent = new Intent();
        // The count goes back as a String, e.g. 12 members gives "12".
        intent.putExtra("gmCount", String.valueOf(presenter.getCount()));
        setResult(RESULT_OK, intent);
    }
    /**
     * 获取群组成员的用户资料
     */
    private void getTencentInfo() {
        // Profiles from an earlier load are cleared before profiles are requested for every
        // current member id.
        if (presenter.getFriendProfiles() != null) {
            presenter.clearFriendProfiles();
        }
        List<String> users = presenter.getAllMemberId();
        presenter.getAllUserProfile(users);
    }

    @Override
    public void getAllUserProfileSuccess(List<TIMUserProfile> list) {
        // The list argument is ignored; the follow-up is left to presenter.setTIMUserProfile.
        presenter.setTIMUserProfile();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saved so the profile screen's result, arriving later in onActivityResult, is applied to
        // this same row.
        memIndex = position;
        GroupMemberProfile profile = presenter.getMembers().get(position);
        Intent intent = new Intent(GroupMemberListActivity.this, GroupMemberProfileActivity.class);
        // The whole profile goes under "memberList", with user type, face URL and nickname also
        // passed as separate extras.
        intent.putExtra("memberList",profile);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupType", groupType);
        intent.putExtra("userType",profile.getUserTypeSign());
        intent.putExtra("imageUrl",profile.getFaceUrl());
        intent.putExtra("displayName",profile.getNickName());
        startActivityForResult(intent, QUITMEMBER);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is cleared here as well as in finish and onBackPressed.
        presenter.clear();
    }
}
