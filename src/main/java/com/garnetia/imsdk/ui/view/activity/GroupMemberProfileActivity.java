/*
 * Shows one group member's profile and lets the current user act on that member according to both
 * users' roles: toggle admin, mute or unmute, remove, or open the member's friend profile.
 * processDatas reads the member and group data from the launching Intent and looks up the current
 * user's role, then setProfileShow decides which rows and buttons appear. Clicks go to
 * GroupMemberProfilePresenter, which reports back through the GroupMemberProfileView callbacks;
 * these update both the screen and the shared memberProfile object. On finish or back,
 * memberProfile is returned to the caller with an isKick flag of "2" after a removal or quit,
 * otherwise "1".
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.group.GroupMemberProfile;
import com.garnetia.imsdk.presentation.group.GroupMemberProfilePresenter;
import com.garnetia.imsdk.presentation.group.GroupMemberProfileView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.widget.dialog.EditDialog;
import com.garnetia.imsdk.util.chatview.BottomPopupUtil;
import com.garnetia.imsdk.util.image.GlideUtil;
import com.tencent.TIMGroupMemberRoleType;

import java.util.Calendar;

/**
 * 群成员资料页面
 */
public class GroupMemberProfileActivity extends IMBaseActivity implements View.OnClickListener, GroupMemberProfileView {
    private ImageView iv_group_mem_profile_header, icon_bottom;
    private RelativeLayout rl_group_mem_profile_card, rl_group_mem_profile_forbid_chat,
            rl_group_mem_profile_manager, rl_check_msg_to_profile;

    private CheckBox cb_mem_profile_manager;
    private TextView tv_group_mem_profile_name, tv_group_profile_forbid, tv_group_profile_card;
    private Button btn_group_info_red;
    private EditDialog mEditNameDialog;
    private EditText et_content;
    private TextView editGroupTitle;
    private TextView editGourpContent;

    /**
     * Rebuilt on every tap of the mute row, so its item listener matches the mute state at that
     * moment.
     */
    private BottomPopupUtil forbidPopupUtil = null;    // 禁言的弹窗

    private GroupMemberProfilePresenter presenter; // 群成员管理的接口
    private View group_pro_view1, group_pro_view2, group_pro_view3, group_pro_view4;
    private String groupId = null, groupType = null, userIdentify = null,
            userCard = null, userType = null, newNameCard, imageUrl = null;
    private String[] quietingOpt;                       // 已禁言时弹窗的选项
    private String[] quietOpt;                          // 禁言弹窗的选项
    /**
     * Mute durations in seconds, matched by index to the three quietOpt labels; for example 0x258
     * is 600 seconds, and setForbiddingChatSuccess adds the chosen value to the current epoch
     * second to store the mute end.
     */
    private long[] quietTimeOpt = {0x258L, 0xe10L, 0x15180L};  // 禁言时间的可选项
    /**
     * Read once in processDatas; canManage and setProfileShow compare it with memberProfile's
     * role.
     */
    private TIMGroupMemberRoleType currentUserRole;         // 当前用户在群里的权限
    private GroupMemberProfile memberProfile; // 群成员的资料
    private boolean isManager = false;
    private String displayName = null;
    /**
     * Set to true after a removal or quit succeeds, so finish and onBackPressed report isKick "2".
     */
    private boolean delMember = false;


    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_group_member_profile);
        setBaseBackgroundColor(R.color.background);
        setRightTextVisibility(false);
        setShownTitle(R.string.group_member_profile_title);
    }

    @Override
    protected void findId() {
        cb_mem_profile_manager = (CheckBox) findViewById(R.id.cb_mem_profile_manager);
        tv_group_mem_profile_name = (TextView) findViewById(R.id.tv_group_mem_profile_name);
        rl_group_mem_profile_forbid_chat = (RelativeLayout) findViewById(R.id.rl_group_mem_profile_forbid_chat);
        btn_group_info_red = (Button) findViewById(R.id.btn_group_info_red);
        rl_check_msg_to_profile = (RelativeLayout) findViewById(R.id.rl_check_msg_to_profile);
        rl_group_mem_profile_manager = (RelativeLayout) findViewById(R.id.rl_group_mem_profile_manager);
        tv_group_profile_forbid = (TextView) findViewById(R.id.tv_group_profile_forbid);
        group_pro_view1 = findViewById(R.id.group_pro_view1);
        group_pro_view2 = findViewById(R.id.group_pro_view2);
        group_pro_view3 = findViewById(R.id.group_pro_view3);
        group_pro_view4 = findViewById(R.id.group_pro_view4);

        rl_group_mem_profile_card = (RelativeLayout) findViewById(R.id.rl_group_mem_profile_card);
        tv_group_profile_card = (TextView) findViewById(R.id.tv_group_profile_card);
        iv_group_mem_profile_header = (ImageView) findViewById(R.id.iv_group_mem_profile_header);
        icon_bottom = (ImageView) findViewById(R.id.icon_bottom);
    }

    @Override
    protected void addOnListener() {
        cb_mem_profile_manager.setOnClickListener(this);
        btn_group_info_red.setOnClickListener(this);
        rl_check_msg_to_profile.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {
        presenter = new GroupMemberProfilePresenter(this);
        // The member arrives as a serialized GroupMemberProfile under "memberList"; the code below
        // dereferences it directly, so the caller must always supply it.
        memberProfile = (GroupMemberProfile) getIntent().getSerializableExtra("memberList");
        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getStringExtra("groupType");
        userType = getIntent().getStringExtra("userType");
        imageUrl = getIntent().getStringExtra("imageUrl");
        displayName = getIntent().getStringExtra("displayName");

        // userIdentify stays null when the identifier is empty; setProfileShow and the click
        // handlers use it directly.
        if (!TextUtils.isEmpty(memberProfile.getIdentifier())) {
            userIdentify = memberProfile.getIdentifier();
        }
        if (!TextUtils.isEmpty(memberProfile.getNickName())) {
            userCard = memberProfile.getNickName();
            tv_group_profile_card.setText(userCard);
        }

        // userType "2" selects the doctor avatar and badge, any other non-empty value the patient
        // ones; an empty userType leaves both images untouched.
        if (!TextUtils.isEmpty(userType)) {
            if (userType.equals("2")) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    GlideUtil.setImageView(this, imageUrl, iv_group_mem_profile_header, R.drawable.avatar_doctor_normal);
                } else {
                    iv_group_mem_profile_header.setImageResource(R.drawable.avatar_doctor_normal);
                }
                icon_bottom.setImageResource(R.drawable.ic_doctor_bottom);
            } else {
                if (!TextUtils.isEmpty(imageUrl)) {
                    GlideUtil.setImageView(this, imageUrl, iv_group_mem_profile_header, R.drawable.avatar_patient_normal);
                } else {
                    iv_group_mem_profile_header.setImageResource(R.drawable.avatar_patient_normal);
                }

                icon_bottom.setImageResource(R.drawable.ic_patient_bottom);
            }
        }

        // The role and option labels must be ready before setProfileShow, which reads
        // currentUserRole through canManage and the labels through isQuiet-driven popups.
        currentUserRole = GroupMethodManager.getInstance().getRole(groupId);
        quietingOpt = new String[]{getString(R.string.group_member_quiet_cancel)};
        quietOpt = new String[]{getString(R.string.group_member_quiet_ten_min), getString(R.string.group_member_quiet_one_hour), getString(R.string.group_member_quiet_one_day)};
        setProfileShow();
    }

    /*
    *  ui的内容显示
    * */
    private void setProfileShow() {
        // 昵称
        if (!TextUtils.isEmpty(memberProfile.getNickName())) {
            // Name priority: the member's group nickname, then the logged-in user's own display
            // name when viewing oneself, then the "displayName" extra, finally the bare
            // identifier; the choice is kept in displayName for the friend profile screen.
            displayName = memberProfile.getNickName();
            tv_group_mem_profile_name.setText(memberProfile.getNickName());
        } else if (userIdentify.equals(UserInfo.getInstance().getId())) {
            displayName = UserInfo.getInstance().getDisplayName();
            tv_group_mem_profile_name.setText(UserInfo.getInstance().getDisplayName());
        } else {
            if (!TextUtils.isEmpty(displayName)) {
                tv_group_mem_profile_name.setText(displayName);
            } else {
                displayName = userIdentify;
                tv_group_mem_profile_name.setText(userIdentify);
            }

        }

        // In non-Private groups the red button appears whenever canManage holds; Private groups
        // override this just below.
        btn_group_info_red.setVisibility(canManage() && !groupType.equals("Private") ? View.VISIBLE : View.GONE);

        // In a Private group only the owner sees the button, and only on another member's profile,
        // with the remove-from-group label.
        if (groupType.equals("Private")) {
            if (currentUserRole == TIMGroupMemberRoleType.Owner && !userIdentify.equals(UserInfo.getInstance().getId())) {
                btn_group_info_red.setVisibility(View.VISIBLE);
                btn_group_info_red.setText("移出本群");
            } else {
                btn_group_info_red.setVisibility(View.GONE);
            }

        }



        // 成员身份
        rl_group_mem_profile_manager.setVisibility(currentUserRole == TIMGroupMemberRoleType.Owner && currentUserRole != memberProfile.getRole() && !groupType.equals("Private")
                ? View.VISIBLE : View.GONE);
        // 禁言
        rl_group_mem_profile_forbid_chat.setVisibility(canManage() && !groupType.equals("Private") ? View.VISIBLE : View.GONE);
        // The admin row set above appears only for the owner viewing a non-owner in a non-Private
        // group; when the mute row is hidden its three separators go too.
        if (rl_group_mem_profile_forbid_chat.getVisibility() == View.GONE) {
            group_pro_view1.setVisibility(View.GONE);
            group_pro_view2.setVisibility(View.GONE);
            group_pro_view3.setVisibility(View.GONE);
        }
        // The checkbox mirrors the member's current admin role; a click flips it before onClick
        // runs, so the presenter is handed a checkbox already showing the requested role.
        if (memberProfile.getRole() == TIMGroupMemberRoleType.Admin) {
            cb_mem_profile_manager.setChecked(true);
        } else {
            cb_mem_profile_manager.setChecked(false);
        }

        // The mute row is clickable only when the current user may manage this member; the muted
        // label is set only while the stored mute end is still in the future.
        if (canManage()) {
            if (isQuiet()) {
                tv_group_profile_forbid.setText(getString(R.string.group_member_quiet_ing));
            }
            rl_group_mem_profile_forbid_chat.setOnClickListener(this);
        }
        // A plain member viewing someone else also loses the separators of the hidden management
        // rows.
        if (!canManage() && !memberProfile.getIdentifier().equals(UserInfo.getInstance().getId())) {
            group_pro_view1.setVisibility(View.GONE);
            group_pro_view4.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cb_mem_profile_manager) {
            presenter.setGroupManager(groupId, userIdentify, cb_mem_profile_manager);

        } else if (v.getId() == R.id.btn_group_info_red) {
            // 删除群成员
            presenter.deleteMember(groupId, userIdentify);

        } else if (v.getId() == R.id.rl_group_mem_profile_forbid_chat) {
            setForbidChat();

        }
        else if (v.getId() == R.id.rl_check_msg_to_profile) {
            //查看好友的资料
            Intent intent = new Intent(this, FriendProfileActivity.class);

            intent.putExtra("identify", userIdentify);
            intent.putExtra("legalName", displayName);
            intent.putExtra("groupMember", "groupMember");
            // The state extra tells FriendProfileActivity the relation: friend "2" is checked
            // first, then self "5", otherwise "1".
            if (FriendMethodManager.getInstance().isFriend(userIdentify)) {
                intent.putExtra("state", "2");
            } else if (UserInfo.getInstance().getId().equals(userIdentify)) {
                intent.putExtra("state", "5");
            } else {
                intent.putExtra("state", "1");
            }
            startActivity(intent);
        }
    }

    /**
     * Opens an edit dialog pre-filled with the current card text; on confirm the trimmed text is
     * kept in newNameCard before the presenter call, because setGroupCardSuccess reads that field
     * to update the screen and memberProfile.
     */
    private void toResetGroupCard() {
        mEditNameDialog = new EditDialog(this);
        et_content = mEditNameDialog.getEditText();
        editGroupTitle = mEditNameDialog.getTextTitle();
        editGourpContent = mEditNameDialog.getTextContent();
        final String s = tv_group_profile_card.getText().toString();
        et_content.setHint(R.string.group_member_profile_card_defe);
        editGroupTitle.setText(R.string.group_member_profile_card_reset);
        editGourpContent.setText(R.string.group_member_profile_card_defe);
        et_content.setText(s);

        mEditNameDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newNameCard = et_content.getText().toString().trim();
                presenter.setGroupCard(groupId, userIdentify, newNameCard);
                mEditNameDialog.dismiss();
            }
        });
        mEditNameDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditNameDialog.dismiss();
            }
        });
        mEditNameDialog.show();
    }

    /**
     * 禁言设置
     */
    private void setForbidChat() {
        forbidPopupUtil = new BottomPopupUtil(GroupMemberProfileActivity.this);
        forbidPopupUtil.setItemText(getQuietOption());
        forbidPopupUtil.showPopupWindow();
        // The popup shows quietOpt when the member is not muted and the single cancel option when
        // muted; listener indexes map straight to quietTimeOpt, so index 1 sends 3600 seconds,
        // while in the muted state index 0 sends 0 through getQuietTime.
        if (!isQuiet()) {
            //点击弹出框写的选项
            forbidPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    if (i == 0) {
                        presenter.setForbiddingChat(groupId, userIdentify, getQuietTime(0), 0);
                    } else if (i == 1) {
                        presenter.setForbiddingChat(groupId, userIdentify, getQuietTime(1), 1);
                    } else if (i == 2) {
                        presenter.setForbiddingChat(groupId, userIdentify, getQuietTime(2), 2);
                    }
                    forbidPopupUtil.dismiss();
                }
            });
        } else {
            forbidPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    if (i == 0) {
                        presenter.setForbiddingChat(groupId, userIdentify, getQuietTime(0), 0);
                    }
                    forbidPopupUtil.dismiss();
                }
            });
        }
    }

    /**
     * 是否有管理权限
     */
    private boolean canManage() {
        // The owner may manage any member whose role is not Owner; an admin may manage only Normal
        // members; anyone else manages no one.
        return (currentUserRole == TIMGroupMemberRoleType.Owner && memberProfile.getRole() != TIMGroupMemberRoleType.Owner)
                || (currentUserRole == TIMGroupMemberRoleType.Admin && memberProfile.getRole() == TIMGroupMemberRoleType.Normal);
    }

    /**
     * 获取禁言弹窗的选项
     */
    private String[] getQuietOption() {
        return !isQuiet() ? quietOpt : quietingOpt;
    }

    private long getQuietTime(int i) {
        // Returns the duration for the option index, or 0 while the member is muted, since the
        // only option then is cancel.
        return !isQuiet() ? quietTimeOpt[i] : 0;
    }

    private boolean isQuiet() {
        // quietTime holds an epoch second; the member counts as muted only if it is non-zero and
        // later than now, e.g. quietTime 1000 with now 900 is muted, while 0 never is.
        return memberProfile == null ? false
                : memberProfile.getQuietTime() != 0 && memberProfile.getQuietTime() > Calendar.getInstance().getTimeInMillis() / 1000;
    }


    @Override
    public void setGroupManagerError(int code) {
        // Code 10004 gets its own message; every other code gets the generic failure message.
        if (code != 10004) {
            Toast.makeText(this, getString(R.string.group_member_profile_set_manage_fail), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.group_member_manage_set_type_err), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setGroupManagerSuccess() {
        // Refreshes cached group data, then commits the checkbox state to memberProfile so the
        // caller receives the new role.
        GroupMethodManager.getInstance().getGroupListData();
        if (cb_mem_profile_manager.isChecked()) {
            isManager = true;
        } else {
            isManager = false;
        }
        if (isManager) {
            Toast.makeText(this, getString(R.string.group_member_profile_set_manage_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.group_member_profile_cancal_manage_success), Toast.LENGTH_SHORT).show();
        }
        memberProfile.setRole(cb_mem_profile_manager.isChecked() ? TIMGroupMemberRoleType.Admin : TIMGroupMemberRoleType.Normal);
    }

    @Override
    public void setForbiddingChatError() {
        Toast.makeText(this, getString(R.string.group_member_quiet_err), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setForbiddingChatSuccess(int index) {
        // isQuiet still sees the old mute end here, so getQuietTime(index) gives the chosen
        // duration after a mute and 0 after a cancel; the stored end becomes now plus that
        // duration, and after a cancel it equals now, which isQuiet soon treats as not muted.
        if (getQuietTime(index) == 0) {
            tv_group_profile_forbid.setText("");
        } else {
            try {
                tv_group_profile_forbid.setText(getString(R.string.group_member_quiet_ing));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        memberProfile.setQuietTime(getQuietTime(index) + Calendar.getInstance().getTimeInMillis() / 1000);
    }

    @Override
    public void deleteMemberSuccess() {
        delMember = true;
        finish();

    }

    @Override
    public void onBackPressed() {

        // The result is set before the super call so the caller receives it when the activity
        // closes.
        if (delMember) {
            setBackResult("2");

        } else {
            setBackResult("1");

        }
        super.onBackPressed();
        delMember = false;
    }

    @Override
    public void finish() {

        // finish is also reached from deleteMemberSuccess and quitGroupSuccess, so the result is
        // set here too, before super.finish.
        if (delMember) {
            setBackResult("2");

        } else {
            setBackResult("1");
        }
        super.finish();
        delMember = false;
    }

    /**
     * The caller gets the possibly updated memberProfile (role, mute end, card) under "data" and
     * the removal flag under "isKick".
     */
    private void setBackResult(String s) {
        Intent intent = new Intent();
        intent.putExtra("data", memberProfile);
        intent.putExtra("isKick", s);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void deleteMemberError() {
        Toast.makeText(this, getString(R.string.group_member_profile_out_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void quitGroupError() {
        Toast.makeText(this, getString(R.string.group_info_quit_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void quitGroupSuccess() {
        delMember = true;
        finish();

    }

    @Override
    public void setGroupCardSuccess() {

        // The new card becomes both the card and the shown name, and is written into memberProfile
        // so the returned profile carries it.
        tv_group_profile_card.setText(newNameCard);
        userCard = newNameCard;
        memberProfile.setNickName(userCard);
        tv_group_mem_profile_name.setText(userCard);
    }

    @Override
    public void setGroupCardError() {
        Toast.makeText(this, getString(R.string.group_info_modify_card_fail), Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        delMember = false;
    }
}
