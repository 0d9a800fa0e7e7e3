/*
 * Shows and edits one chat group's details in two modes, chosen by whether the "groupEdit" extra
 * is non-empty. In creation mode the values arrive as intent extras, edits stay on screen, and the
 * right-hand title button hands them back as a result. In view mode the "groupId" extra drives a
 * presenter load; its showGroupInfo callback fills the labels and then picks one of four
 * permission methods, which decide which rows take clicks, which arrows show and what the bottom
 * button does. onClick routes each click by view id and by the membership and role state set
 * during that load, and sends changes through GroupInfoPresenter. A rename is reported to the
 * caller with result code 226, and leaving or dissolving the group with 225.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.presentation.group.GroupInfoPresenter;
import com.garnetia.imsdk.presentation.group.GroupInfoView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.widget.dialog.EditDialog;
import com.garnetia.imsdk.ui.widget.dialog.NewAlertDialog;
import com.garnetia.imsdk.util.chatview.BottomPopupUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupReceiveMessageOpt;

import java.util.List;

/**
 * Serves as the click listener for every row and as the GroupInfoView that GroupInfoPresenter
 * calls back, so presenter results land in the override methods further down.
 */
public class GroupInfoActivity extends IMBaseActivity implements View.OnClickListener, GroupInfoView {

    private RelativeLayout rl_group_info_header;//点击事件，修改群头像
    private RelativeLayout rl_group_info_name;//点击事件，修改群名字
    private RelativeLayout rl_group_info_member;//点击事件，进入群成员列表
    private RelativeLayout rl_group_info_notice;//点击事件,群公告
    private View group_info_view_notice; //隐藏群公告
    private RelativeLayout rl_group_info_interface;//点击事件，进入群简介
    private RelativeLayout rl_group_info_msg_remaind;//点击事件，设置群消息提醒
    private RelativeLayout rl_group_info_input_method;//点击事件，设置群验证方式
    private RelativeLayout rl_group_info_chat_history;//点击事件,查找聊天记录
    private ImageView iv_group_info_header;//群头像
    private TextView tv_group_info_name;//群名字
    private TextView tv_group_info_member;//群成员数量
    private TextView tv_group_info_notice;//群公告
    private TextView tv_group_info_interface;//群简介
    private TextView tv_group_msg_remind;//群消息提醒选择
    private TextView tv_group_info_input_method;//加群验证方式
    private Button btn_group_info_red;//搜索用户可申请入群,或退出群聊,或解散群聊
    private View group_info_view1;//隐藏群界面四个
    private View group_info_view2;//隐藏群界面三个
    private ImageView iv_group_header_arrow;//群头像箭头
    private ImageView iv_group_name_arrow;//群名称箭头
    private ImageView iv_group_notice_arrow;//群公告箭头
    private ImageView iv_group_introduction_arrow;//群简介箭头
    private ImageView iv_group_join_arrow;//加群验证方式箭头
    private ImageView iv_group_mem_arrow;//群成员箭头

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; GROUPQUIT is
     * used for the chat screen opened after joining, and its RESULT_OK closes this screen as well.
     */
    private final int GRROUPMEMBERREQUEST = 1101;
    private final int GROUPNOTICEREQUEST = 1102;
    private final int GROUPINTERFACEREQUEST = 1103;
    private final int GROUPAPPLYSUCCESS = 1104;
    private final int GROUPQUIT = 1105;

    private GroupInfoPresenter presenter;
    /**
     * A non-empty value means creation mode; nearly every onClick branch and onActivityResult test
     * it with TextUtils.isEmpty before deciding whether to call the presenter.
     */
    private String groupEdit;//新建群聊界面的编辑标记
    private String groupNoticeStr;//从新建群聊界面传递过来群公告
    private String groupInterfaceStr;//从新建群聊界面传递过来群简介
    private String groupName;//接受修改后的群名称，返回群聊信息列表刷新列表数据，修改的原始群名称
    private String addOption;//从新建群聊界面传递过来加群验证方式
    private String groupId;//群聊ID，发起网络请求
    /**
     * Set from the first element given to showGroupInfo; it stays null in creation mode and until
     * that callback runs, and only the chat-history click checks it for null.
     */
    private TIMGroupDetailInfo info;
    private EditDialog mEditNameDialog;
    private EditText et_content; // 修改名称内容
    private TextView editGroupTitle; // 修改名称标题
    private TextView editGourpContent; // 弹出框内容
    private TextView applyGroupTitle; // 申请框标题
    private TextView applyGourpContent; // 申请框内容
    private EditText apply_content;     // 申请内容
    private EditDialog applyAddGroupDialog;
    private String groupType; // 群类型

    /**
     * Both popups are built anew each time their row is clicked and are only cleared in onDestroy.
     */
    private BottomPopupUtil msgPopupUtil  = null;
    private BottomPopupUtil addOptionPopupUtil  = null;
    /**
     * Set only by modifyGroupNameSucc; finish and onBackPressed read it to return the new name,
     * and the quit and dismiss callbacks clear it so their 225 result is not replaced.
     */
    private boolean modifyGroupName;
    private boolean isInGroup; // 判断是否在当前群组中
    private boolean isGroupOwner; // 判断是否是群主
    private int memerCount; // 群成员数量
    /**
     * Holds the "gmCount" string the member list screen returns, shown as-is in the member count
     * label.
     */
    private String groupMemerCount = ""; // 群成员数量跳转过来的时候的数量

    /**
     * Filled from GroupMethodManager in showGroupInfo; until then isManager returns false.
     */
    private TIMGroupMemberRoleType roleType = TIMGroupMemberRoleType.NotMember; //判断的权限

    /**
     * Replaced in processDatas for view mode; groupInfoShow turns it into one of three reminder
     * labels.
     */
    private TIMGroupReceiveMessageOpt receiveMessageOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify; // 获取群聊消息屏蔽类型

    /**
     * Bound to the main looper, so posted runnables update views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_group_info);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        rl_group_info_header = (RelativeLayout) findViewById(R.id.rl_group_info_header);
        rl_group_info_name = (RelativeLayout) findViewById(R.id.rl_group_info_name);
        rl_group_info_member = (RelativeLayout) findViewById(R.id.rl_group_info_member);
        rl_group_info_notice = (RelativeLayout) findViewById(R.id.rl_group_info_notice);
        group_info_view_notice =  findViewById(R.id.group_info_view_notice);
        rl_group_info_interface = (RelativeLayout) findViewById(R.id.rl_group_info_interface);
        rl_group_info_msg_remaind = (RelativeLayout) findViewById(R.id.rl_group_info_msg_remaind);
        rl_group_info_input_method = (RelativeLayout) findViewById(R.id.rl_group_info_input_method);
        rl_group_info_chat_history = (RelativeLayout) findViewById(R.id.rl_group_info_chat_history);
        iv_group_info_header = (ImageView) findViewById(R.id.iv_group_info_header);
        tv_group_info_name = (TextView) findViewById(R.id.tv_group_info_name);
        tv_group_info_member = (TextView) findViewById(R.id.tv_group_info_member);
        tv_group_info_notice = (TextView) findViewById(R.id.tv_group_info_notice);
        tv_group_info_interface = (TextView) findViewById(R.id.tv_group_info_interface);
        tv_group_msg_remind = (TextView) findViewById(R.id.tv_group_msg_remind);
        tv_group_info_input_method = (TextView) findViewById(R.id.tv_group_info_input_method);
        btn_group_info_red = (Button) findViewById(R.id.btn_group_info_red);
        group_info_view1 = findViewById(R.id.group_info_view1);
        group_info_view2 = findViewById(R.id.group_info_view2);
        iv_group_header_arrow = (ImageView) findViewById(R.id.iv_group_header_arrow);
        iv_group_name_arrow = (ImageView) findViewById(R.id.iv_group_name_arrow);
        iv_group_notice_arrow = (ImageView) findViewById(R.id.iv_group_notice_arrow);
        iv_group_introduction_arrow = (ImageView) findViewById(R.id.iv_group_introduction_arrow);
        iv_group_join_arrow = (ImageView) findViewById(R.id.iv_group_join_arrow);
        iv_group_mem_arrow = (ImageView) findViewById(R.id.iv_group_mem_arrow);
    }


    @Override
    protected void addOnListener() {
        // Only the chat-history row is wired here; the other rows get their listeners from
        // createGroupEdit or from a permission method once the role is known, so until then they
        // ignore taps.
        rl_group_info_chat_history.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {

        // The same refresh runs again in onDestroy, before the manager's isInGroup,
        // getRecvMessageOpt and getRole are read for this group.
        GroupMethodManager.getInstance().getGroupListData();
        presenter = new GroupInfoPresenter(this);
        groupEdit = getIntent().getStringExtra("groupEdit");

        // Creation mode: there is no groupId, all values come from extras, and the rows are wired
        // before setBaseInfo copies those values into the labels.
        if(!TextUtils.isEmpty(groupEdit)){
            groupName = getIntent().getStringExtra("groupName");
            groupNoticeStr = getIntent().getStringExtra("groupNotice");
            groupInterfaceStr = getIntent().getStringExtra("groupIntroduction");
            addOption = getIntent().getStringExtra("addOption");
            createGroupEdit();
            setBaseInfo();
        }else{
            // View mode: the receive option and membership are read before the presenter load
            // because groupInfoShow and showGroupInfo use them when the result arrives.
            groupId = getIntent().getStringExtra("groupId");
            showGroupEdit();
            receiveMessageOpt = GroupMethodManager.getInstance().getRecvMessageOpt(groupId);
            isInGroup = GroupMethodManager.getInstance().isInGroup(groupId);
            // Members and non-members are loaded through different presenter calls.
            if(isInGroup){
                presenter.isGroupShowInfo(groupId);
            }else {
                presenter.notGroupShowInfo(groupId);
            }
        }


        // The history row needs both the config flag and membership; in creation mode isInGroup is
        // still false, so the row is always hidden there.
        if(IMApplication.getInstance().getSdkConfig().getGroupInfoConfig().isCanSearchGroupHistory() && isInGroup){
            showChatHistory(true);
        }else{
            showChatHistory(false);
        }
    }

    private void showChatHistory(boolean isShow){
        // Guards against a call before findId has bound the row.
        if(rl_group_info_chat_history == null) return;

        // 是否可以查看聊天记录
        if(isShow){
            rl_group_info_chat_history.setVisibility(View.VISIBLE);
        }else {
            rl_group_info_chat_history.setVisibility(View.GONE);
        }
    }

    /** 设置基本信息**/
    private void setBaseInfo(){
        if(!TextUtils.isEmpty(groupName))
            tv_group_info_name.setText(groupName);
        if(!TextUtils.isEmpty(groupNoticeStr)){
            tv_group_info_notice.setText(groupNoticeStr);
        }else{
            tv_group_info_notice.setText("空");
        }
        if(!TextUtils.isEmpty(groupInterfaceStr)){
            tv_group_info_interface.setText(groupInterfaceStr);
        }else{
            tv_group_info_interface.setText("空");
        }
        if(!TextUtils.isEmpty(addOption)){
            tv_group_info_input_method.setText(addOption);
        }
    }



    //群信息创建聊天窗口
    private void createGroupEdit(){

        rl_group_info_header.setOnClickListener(this);
        rl_group_info_name.setOnClickListener(this);
        rl_group_info_member.setOnClickListener(this);
        rl_group_info_notice.setOnClickListener(this);
        rl_group_info_interface.setOnClickListener(this);
        rl_group_info_msg_remaind.setOnClickListener(this);
        rl_group_info_input_method.setOnClickListener(this);
        btn_group_info_red.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        setShownTitle(R.string.group_info_edit_title);
        setRightText(R.string.group_info_edit_finish);
        //群创建时隐藏不需要设置的项目
        rl_group_info_member.setVisibility(View.GONE);
        rl_group_info_msg_remaind.setVisibility(View.GONE);
        btn_group_info_red.setVisibility(View.GONE);
        group_info_view1.setVisibility(View.GONE);
        group_info_view2.setVisibility(View.GONE);
    }

    /**
     * In view mode the right-hand text is hidden; the permission methods still attach a listener
     * to tv_right.
     */
    private void showGroupEdit(){
        setShownTitle(R.string.group_info_title);
        setRightTextVisibility(false);
    }


    @Override
    public void onClick(View v) {
        // Each branch tests, in order, creation mode, membership, owner, isManager and finally
        // whether the group type is "Private"; many inner branches read info directly.
        if(v.getId() == R.id.rl_group_info_chat_history){
            // 进入聊天记录
            if(info == null){
                Toast.makeText(this,"群信息加载失败",Toast.LENGTH_SHORT).show();
            }else{
                Intent intent = new Intent(this, ChatHistoryActivity.class);
                intent.putExtra("groupId",info.getGroupId());
                startActivity(intent);
            }
        }else if(v.getId() == R.id.rl_group_info_header){
            // 暂不支持修改群头像
            Toast.makeText(this, getString(R.string.group_success_no_header),Toast.LENGTH_SHORT).show();
        }else if(v.getId() == R.id.rl_group_info_name){
            // Rename is allowed in creation mode, or in view mode for a member who is owner,
            // manager, or in a "Private" group; for example an ordinary member of any other type
            // gets no dialog.
            if(TextUtils.isEmpty(groupEdit)){
                if(isInGroup){
                    if(isGroupOwner){
                        toResetGroupName();
                    }else{
                        if(isManager()){
                            toResetGroupName();
                        }else{
                            if(info.getGroupType().equals("Private")){ // 判断群类型
                                toResetGroupName();
                            }
                        }
                    }
                }
            }else{
                toResetGroupName();
            }
        }else if(v.getId() == R.id.rl_group_info_member){
            // Every member gets the "inviteEdit" extra whatever the role, non-members get none;
            // group id and type come from info, and any result returns under GRROUPMEMBERREQUEST.
            Intent intent = new Intent(this, GroupMemberListActivity.class);
            if(isInGroup){ // 判断是否是群成员身份
                if(isGroupOwner){
                    intent.putExtra("inviteEdit","inviteEdit");
                }else{
                    if(isManager()){
                        intent.putExtra("inviteEdit","inviteEdit");
                    }else{
                        intent.putExtra("inviteEdit","inviteEdit");
                    }
                }
            }
            intent.putExtra("groupType",info.getGroupType()); // 群组类型
            intent.putExtra("groupId",info.getGroupId());
            startActivityForResult(intent,GRROUPMEMBERREQUEST);
        }else if(v.getId() == R.id.rl_group_info_notice){
            // Editors open GroupNoticeInterfaceActivity with "notiOrInte" set to "1" and get the
            // new text in onActivityResult; ordinary members of non-"Private" groups only get the
            // read-only GroupTextShowActivity.
            if(TextUtils.isEmpty(groupEdit)){
                if(isInGroup){
                    if(isGroupOwner){
                        Intent intent = new Intent(this, GroupNoticeInterfaceActivity.class);
                        intent.putExtra("notiOrInte","1");
                        intent.putExtra("groupNoticeStr",groupNoticeStr);
                        startActivityForResult(intent, GROUPNOTICEREQUEST);//群公告
                    }else{
                        if(isManager()){
                            Intent intent = new Intent(this, GroupNoticeInterfaceActivity.class);
                            intent.putExtra("notiOrInte","1");
                            intent.putExtra("groupNoticeStr",groupNoticeStr);
                            startActivityForResult(intent, GROUPNOTICEREQUEST);//群公告
                        }else{
                            if(info.getGroupType().equals("Private")){
                                Intent intent = new Intent(this, GroupNoticeInterfaceActivity.class);
                                intent.putExtra("notiOrInte","1");
                                intent.putExtra("groupNoticeStr",groupNoticeStr);
                                startActivityForResult(intent, GROUPNOTICEREQUEST);//群公告
                            }else{
                                // 普通成员只能查看群公告
                                Intent intent = new Intent(this, GroupTextShowActivity.class);
                                intent.putExtra("groupNotice","groupNotice");
                                intent.putExtra("groupText",groupNoticeStr);
                                startActivity(intent);//群公告
                            }
                        }
                    }
                }else{
                    // 非群成员（未加群）
                    if(!tv_group_info_notice.getText().toString().equals("空")){
                        Intent intent = new Intent(this, GroupTextShowActivity.class);
                        intent.putExtra("groupNotice","groupNotice");
                        intent.putExtra("groupText",groupNoticeStr);
                        startActivity(intent);//群公告
                    }
                }
            }else{
                Intent intent = new Intent(this, GroupNoticeInterfaceActivity.class);
                intent.putExtra("notiOrInte","1");
                intent.putExtra("groupNoticeStr",groupNoticeStr);
                startActivityForResult(intent, GROUPNOTICEREQUEST);//群公告
            }

        }else if(v.getId() == R.id.rl_group_info_interface) {
            // Mirrors the notice branch with "notiOrInte" "2" and GROUPINTERFACEREQUEST; its
            // read-only viewer call passes no "groupNotice" extra, unlike the notice one.
            if (TextUtils.isEmpty(groupEdit)) {
                if(isInGroup){
                    if(isGroupOwner){
                        Intent intent = new Intent(this, GroupNoticeInterfaceActivity.class);
                        intent.putExtra("notiOrInte","2");
                        intent.putExtra("groupInterfaceStr",groupInterfaceStr);
                        startActivityForResult(intent, GROUPINTERFACEREQUEST);//群简介
                    }else{
                        if(isManager()){
                            Intent intent = new Intent(this, GroupNoticeInterfaceActivity.class);
                            intent.putExtra("notiOrInte","2");
                            intent.putExtra("groupInterfaceStr",groupInterfaceStr);
                            startActivityForResult(intent, GROUPINTERFACEREQUEST);//群简介
                        }else{
                            if(info.getGroupType().equals("Private")){
                                Intent intent = new Intent(this, GroupNoticeInterfaceActivity.class);
                                intent.putExtra("notiOrInte","2");
                                intent.putExtra("groupInterfaceStr",groupInterfaceStr);
                                startActivityForResult(intent, GROUPINTERFACEREQUEST);//群简介
                            }else{
                                // 普通成员只能查看群简介
                                Intent intent = new Intent(this, GroupTextShowActivity.class);
                                intent.putExtra("groupText",groupInterfaceStr);
                                startActivity(intent);//群简介
                            }
                        }
                    }
                }else{
                    // Unlike the notice check, the label is trimmed before comparing with "空".
                    if(!tv_group_info_interface.getText().toString().trim().equals("空")){
                        Intent intent = new Intent(this, GroupTextShowActivity.class);
                        intent.putExtra("groupText",groupInterfaceStr);
                        startActivity(intent);//群简介
                    }

                }
            }else {
                Intent intent = new Intent(this, GroupNoticeInterfaceActivity.class);
                intent.putExtra("notiOrInte","2");
                intent.putExtra("groupInterfaceStr",groupInterfaceStr);
                startActivityForResult(intent, GROUPINTERFACEREQUEST);//群简介
            }

        }else if (v.getId() == R.id.rl_group_info_msg_remaind){
            // In view mode every member role opens the same reminder popup, non-members get
            // nothing; creation mode hides this row in createGroupEdit.
            if(TextUtils.isEmpty(groupEdit)){
                if(isInGroup){
                    if(isGroupOwner){
                        // 消息提醒
                        getMessageStatus();
                    }else{
                        if(isManager()){
                            // 消息提醒
                            getMessageStatus();
                        }else{
                            getMessageStatus();
                        }
                    }
                }
            }else {
                // 消息提醒
                getMessageStatus();
            }
        }else if (v.getId() == R.id.rl_group_info_input_method){
            // In view mode only the owner or a manager opens the join-option popup; note that
            // isManager also returns true for the Owner role.
            if(TextUtils.isEmpty(groupEdit)){
                if(isInGroup){
                    if(isGroupOwner){
                        // 加群验证方式
                        injoinMethod();
                    }else{
                        if(isManager()){
                            // 加群验证方式
                            injoinMethod();
                        }
                    }
                }
            }else{
                // 加群验证方式
                injoinMethod();
            }
        }else if(v.getId() == R.id.btn_group_info_red){
            // Owner of a "Private" group leaves it, owner of any other type dissolves it, every
            // other member leaves, and a non-member applies to join.
            if(isInGroup){
                if(isGroupOwner){
                    if(info.getGroupType().equals("Private")){ // 判断群类型
                        // 退出群
                        outGroup();
                    }else{
                        // 解散群
                        dismissGroup();
                    }
                }else{
                    if(isManager()){
                        outGroup();
                    }else{
                        outGroup();
                    }
                }
            }else {
                // 申请入群
                applyJoinInGroup();
            }
        }else if(v.getId() == R.id.tv_right){
            // In creation mode the current labels are packed into the result before closing;
            // finish may then add the rename result as well.
            if(!TextUtils.isEmpty(groupEdit)){
                toReturnDatas(); // 新建群聊
            }
            finish();
        }
    }

    /**
     * Asks for confirmation first; only the positive button calls quitGroup, and the outcome comes
     * back through quitGroupSuccess or quitGroupError.
     */
    private void outGroup() {
        final NewAlertDialog mAlerDialog = new NewAlertDialog(this).builder();
        mAlerDialog.setNegativeButton("取消",  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlerDialog.dismissDialog();
            }
        }).setPositiveButton("确定",  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.quitGroup(groupId);
                mAlerDialog.dismissDialog();
            }
        }).setMsg("您确定要退出该群吗？").show();
    }

    /**
     * Same confirmation flow as outGroup, but the positive button asks the presenter to dissolve
     * the group.
     */
    private void dismissGroup(){
        final NewAlertDialog mDialog = new NewAlertDialog(this).builder();
        mDialog.setNegativeButton("取消",  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismissDialog();
            }
        }).setPositiveButton("确定",  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.dismissGroup(groupId);
                mDialog.dismissDialog();
            }
        }).setMsg("您确定要解散该群吗？").show();
    }

    /**
     * With open joining the request is sent at once with an empty message; otherwise
     * GroupApplyActivity collects one and its RESULT_OK runs groupApplySuccess.
     */
    private void applyJoinInGroup() {
        if(info.getGroupAddOpt() == TIMGroupAddOpt.TIM_GROUP_ADD_ANY) { //是否允许任何人入群
            presenter.applyAddGroup(groupId,"");
        }else{
            Intent intent = new Intent(this, GroupApplyActivity.class);
            intent.putExtra("groupId",groupId);
            startActivityForResult(intent,GROUPAPPLYSUCCESS);
        }
    }

    /**
     * Values are read back from the labels, so an unset notice or introduction is returned as the
     * text "空"; the keys "notice" and "introduction" differ from the incoming "groupNotice" and
     * "groupIntroduction".
     */
    private void toReturnDatas() {
        addOption = tv_group_info_input_method.getText().toString().trim();
        groupName = tv_group_info_name.getText().toString().trim();
        groupNoticeStr = tv_group_info_notice.getText().toString().trim();
        groupInterfaceStr = tv_group_info_interface.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("addOption",addOption);
        intent.putExtra("groupName",groupName);
        intent.putExtra("notice",groupNoticeStr);
        intent.putExtra("introduction",groupInterfaceStr);
        setResult(RESULT_OK,intent);
    }


    /**
     * Builds a fresh EditDialog each time, prefilled with the current label and limited to 10
     * characters.
     */
    private void toResetGroupName() {
        mEditNameDialog = new EditDialog(this);
        et_content = mEditNameDialog.getEditText();
        editGroupTitle = mEditNameDialog.getTextTitle();
        editGourpContent = mEditNameDialog.getTextContent();
        String name = tv_group_info_name.getText().toString().trim();
        editGroupTitle.setText(R.string.group_noti_inte_name_title);
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)
        });
        et_content.setHint(R.string.group_noti_inte_name_content_hint);
        editGourpContent.setText(R.string.group_noti_inte_name_content);
        et_content.setText(name);
        mEditNameDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows the hint as a toast; in creation mode the label is
                // updated at once, while in view mode the label changes later in
                // modifyGroupNameSucc, which reads this same EditText again.
                String name = et_content.getText().toString().trim();
                if(!TextUtils.isEmpty(name)){
                    if(!TextUtils.isEmpty(groupEdit)){
                        tv_group_info_name.setText(name);
                    }else if(!name.equals(groupName))
                    presenter.modifyGroupName(groupId,name);
                }else{
                    Toast.makeText(GroupInfoActivity.this,getString(R.string.group_noti_inte_name_content_hint),Toast.LENGTH_SHORT).show();
                }
                // The dialog closes after every confirm, including the empty-input case.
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
     * The three labels line up with the mapping in groupInfoShow: m1 for NotReceive, m2 for
     * ReceiveAndNotify, m3 for anything else. The chosen label text itself is passed to the
     * presenter, and the on-screen label changes before any reply.
     */
    private void getMessageStatus(){
        final String[] messageRem={getString(R.string.group_info_msg_remind_m1),getString(R.string.group_info_msg_remind_m2),getString(R.string.group_info_msg_remind_m3)};
        msgPopupUtil = new BottomPopupUtil(this);
        msgPopupUtil.setItemText(messageRem);
        msgPopupUtil.showPopupWindow();
        msgPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(position >= 0 && position < 4){
                    String remind = messageRem[position];
                    tv_group_msg_remind.setText(remind);
                    presenter.modifyGroupReceiveMessageOpt(groupId,remind);
                }
                // The popup is closed after every item tap.
                msgPopupUtil.dismiss();
            }
        });
    }

    /**
     * Labels match groupInfoShow: m1 for TIM_GROUP_ADD_FORBID, m2 for TIM_GROUP_ADD_AUTH, m3
     * otherwise; the chosen text is stored in addOption, so creation mode returns it through
     * toReturnDatas.
     */
    private void injoinMethod() {
        final String [] joinMethod = {getString(R.string.group_info_input_method_m1),getString(R.string.group_info_input_method_m2),getString(R.string.group_info_input_method_m3)};
        addOptionPopupUtil = new BottomPopupUtil(this);
        addOptionPopupUtil.setItemText(joinMethod);
        addOptionPopupUtil.showPopupWindow();
        addOptionPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(position >= 0 && position < 4){
                    addOption = joinMethod[position];
                    tv_group_info_input_method.setText(addOption);

                    presenter.modifyAddOpt(groupId,addOption);
                }
                addOptionPopupUtil.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The member list result is handled whatever the result code; with no data the count
        // loaded earlier is shown again, e.g. memerCount 12 puts back "12".
        if(requestCode == GRROUPMEMBERREQUEST){
            if(data!= null){
                groupMemerCount = data.getStringExtra("gmCount");

                // The label change is posted to the main-thread handler, so it runs after this
                // callback returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_group_info_member.setText(groupMemerCount);
                    }
                });
            }else{
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_group_info_member.setText("" + memerCount);
                    }
                });
            }
        }else if(requestCode == GROUPNOTICEREQUEST && resultCode == RESULT_OK){
            // The notice editor only returns here on RESULT_OK; an empty result shows "空", and
            // only view mode sends the new text to the presenter.
            groupNoticeStr = data.getStringExtra("groupNotice");
            if(!TextUtils.isEmpty(groupNoticeStr)){
                tv_group_info_notice.setText(groupNoticeStr);
            }else{
                tv_group_info_notice.setText("空");
            }
            if(TextUtils.isEmpty(groupEdit)){
                presenter.modifyGroupNotice(groupId,groupNoticeStr);
            }

        }else if (requestCode == GROUPINTERFACEREQUEST && resultCode == RESULT_OK){
            // Same flow for the introduction, using the "groupInterface" extra.
            groupInterfaceStr = data.getStringExtra("groupInterface");
            if(!TextUtils.isEmpty(groupInterfaceStr)){
                tv_group_info_interface.setText(groupInterfaceStr);
            }else{
                tv_group_info_interface.setText("空");
            }
            if(TextUtils.isEmpty(groupEdit)){
                presenter.modifyGroupIntroduction(groupId,groupInterfaceStr);
            }
        }else if(requestCode == GROUPAPPLYSUCCESS && resultCode == RESULT_OK){
            // An application finished in GroupApplyActivity reaches the same button update as a
            // direct join.
            groupApplySuccess();
        }else if(requestCode == GROUPQUIT && resultCode == RESULT_OK){
            finish();
        }
    }

    @Override
    public void showGroupInfoError() {
        Toast.makeText(this, getString(R.string.group_info_load_fail),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showGroupInfo(List<TIMGroupDetailInfo> list) {
        // Only the first element of the list is used.
        info = list.get(0);
        // groupInfoShow runs first and may detach the notice and introduction listeners; the
        // permission method chosen next can attach them again.
        groupInfoShow();
        if(isInGroup){
            // Ownership compares the group's owner id with the current user's id; roleType is read
            // before isManager is called below, e.g. an Admin role without owner id match leads to
            // managerPermissions.
            isGroupOwner = info.getGroupOwner().equals(UserInfo.getInstance().getId());
            roleType = GroupMethodManager.getInstance().getRole(groupId); //群成员权限
            groupType = info.getGroupType();
            if(isGroupOwner){
                // 群主权限
                ownerPermissions();
            }else{
                // 群管理员 or 普通成员
                if(isManager()){
                    // 群管理员权限
                    managerPermissions();
                }else{
                    // 群普通成员权限
                    consumerPermissions();
                }
            }
        }else{
            // 非群成员权限
            searchUserPermissions();
        }
    }

    /**
     * Fills the labels from the loaded info. The notice and introduction rows only accept clicks
     * and show an arrow when there is real text, and "空" itself counts as empty; the role
     * methods that run after this make both rows clickable again for owners, managers and members
     * of "Private" groups, so they can add the text.
     */
    private void groupInfoShow(){
        tv_group_info_name.setText(info.getGroupName());

        // The member number is cast to int, and a count of zero or less is shown as "0".
        memerCount = (int)info.getMemberNum();
        if(memerCount > 0)
            tv_group_info_member.setText(""+memerCount);
        else tv_group_info_member.setText("0");
        if(!TextUtils.isEmpty(info.getGroupNotification()) && !"空".equals(info.getGroupNotification())){
            tv_group_info_notice.setText(info.getGroupNotification());
            rl_group_info_notice.setOnClickListener(this);
            iv_group_notice_arrow.setVisibility(View.VISIBLE);
        }else{
            tv_group_info_notice.setText("空");
            iv_group_notice_arrow.setVisibility(View.GONE);
            rl_group_info_notice.setOnClickListener(null);
        }

        if(!TextUtils.isEmpty(info.getGroupIntroduction()) && !"空".equals(info.getGroupIntroduction())){
            tv_group_info_interface.setText(info.getGroupIntroduction());
            iv_group_introduction_arrow.setVisibility(View.VISIBLE);
            rl_group_info_interface.setOnClickListener(this);
        }else{
            tv_group_info_interface.setText("空");
            iv_group_introduction_arrow.setVisibility(View.GONE);
            rl_group_info_interface.setOnClickListener(null);
        }

        if(receiveMessageOpt == TIMGroupReceiveMessageOpt.NotReceive){ // 消息提醒
            tv_group_msg_remind.setText(R.string.group_info_msg_remind_m1);
        }else if(receiveMessageOpt == TIMGroupReceiveMessageOpt.ReceiveAndNotify){
            tv_group_msg_remind.setText(R.string.group_info_msg_remind_m2);
        }else{
            tv_group_msg_remind.setText(R.string.group_info_msg_remind_m3);
        }

        if(info.getGroupAddOpt() == TIMGroupAddOpt.TIM_GROUP_ADD_FORBID){
            tv_group_info_input_method.setText(R.string.group_info_input_method_m1);
        }else if(info.getGroupAddOpt() == TIMGroupAddOpt.TIM_GROUP_ADD_AUTH){
            tv_group_info_input_method.setText(R.string.group_info_input_method_m2);
        }else{
            tv_group_info_input_method.setText(R.string.group_info_input_method_m3);
        }

        // The fields keep their earlier value when the loaded text is empty; these fields, not the
        // labels, are what the editor and viewer screens receive.
        if(!TextUtils.isEmpty(info.getGroupNotification()))
            groupNoticeStr = info.getGroupNotification();
        if(!TextUtils.isEmpty(info.getGroupIntroduction()))
            groupInterfaceStr = info.getGroupIntroduction();
    }

    private void searchUserPermissions(){
        // Non-members see no arrows and no reminder row, while the notice row stays visible; the
        // bottom button's look and listener follow the group's add option.
        iv_group_header_arrow.setVisibility(View.GONE);
        iv_group_name_arrow.setVisibility(View.GONE);
        iv_group_mem_arrow.setVisibility(View.GONE);
        iv_group_join_arrow.setVisibility(View.GONE);
        iv_group_notice_arrow.setVisibility(View.GONE);
        iv_group_introduction_arrow.setVisibility(View.GONE);

        rl_group_info_msg_remaind.setVisibility(View.GONE);
        group_info_view2.setVisibility(View.GONE);
        btn_group_info_red.setVisibility(View.VISIBLE);
        rl_group_info_notice.setVisibility(View.VISIBLE);
        group_info_view_notice.setVisibility(View.VISIBLE);
        // Forbidden joining shows a grey button with no listener; approval-based joining shows the
        // apply label plus a toast, and any other option shows the apply label on a blue button.
        if(info.getGroupAddOpt() == TIMGroupAddOpt.TIM_GROUP_ADD_FORBID){
            btn_group_info_red.setText(R.string.group_info_apply_refuse_join);
            btn_group_info_red.setTextColor(getResources().getColor(R.color.text_gray_color));
            btn_group_info_red.setBackgroundResource(R.drawable.btn_gray_bg);
            btn_group_info_red.setOnClickListener(null);
        }else if(info.getGroupAddOpt() == TIMGroupAddOpt.TIM_GROUP_ADD_AUTH){
            btn_group_info_red.setText(R.string.group_info_apply);
            Toast.makeText(this,getString(R.string.group_info_apply_success_toast),Toast.LENGTH_SHORT).show();
            btn_group_info_red.setOnClickListener(this);
            btn_group_info_red.setBackgroundResource(R.drawable.btn_blue_bg);
        }else{
            btn_group_info_red.setText(R.string.group_info_apply);
            btn_group_info_red.setOnClickListener(this);
            btn_group_info_red.setBackgroundResource(R.drawable.btn_blue_bg);
        }
    }

    /**
     * Ordinary member: can see members, set message reminders and leave. Renaming, and editing the
     * notice and introduction, are allowed only in "Private" groups.
     */
    private void consumerPermissions(){
        // Member count, reminder popup, the leave button and tv_right are wired; in a "Private"
        // group the name, notice and introduction rows are also wired.
        iv_group_join_arrow.setVisibility(View.GONE);
        iv_group_join_arrow.setVisibility(View.GONE);
        rl_group_info_msg_remaind.setVisibility(View.VISIBLE);
        group_info_view2.setVisibility(View.VISIBLE);
        btn_group_info_red.setVisibility(View.VISIBLE);
        rl_group_info_member.setOnClickListener(this);
        rl_group_info_msg_remaind.setOnClickListener(this);
        btn_group_info_red.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        if(info.getGroupType().equals("Private")){
            iv_group_name_arrow.setVisibility(View.VISIBLE);
            rl_group_info_name.setOnClickListener(this);
            rl_group_info_notice.setOnClickListener(this);
            rl_group_info_interface.setOnClickListener(this);
        }else{
            rl_group_info_name.setOnClickListener(null);
            iv_group_name_arrow.setVisibility(View.GONE);
        }
            btn_group_info_red.setText(R.string.group_info_out);
    }

    /**
     * Name arrow is hidden and the name row gets no listener here; in non-"Private" groups the
     * join-option row is wired, and in both cases the button gets a leave label.
     */
    private void managerPermissions(){
        iv_group_name_arrow.setVisibility(View.GONE);
        iv_group_join_arrow.setVisibility(View.VISIBLE);
        rl_group_info_msg_remaind.setVisibility(View.VISIBLE);
        group_info_view2.setVisibility(View.VISIBLE);
        btn_group_info_red.setVisibility(View.VISIBLE);
        rl_group_info_header.setOnClickListener(this);
        rl_group_info_member.setOnClickListener(this);
        rl_group_info_notice.setOnClickListener(this);
        rl_group_info_interface.setOnClickListener(this);
        rl_group_info_msg_remaind.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        if(info.getGroupType().equals("Private")){
            iv_group_join_arrow.setVisibility(View.GONE);
            btn_group_info_red.setOnClickListener(this);
            btn_group_info_red.setText(R.string.group_info_quit_group);
        }else {
            rl_group_info_input_method.setOnClickListener(this);
            btn_group_info_red.setOnClickListener(this);
            btn_group_info_red.setText(R.string.group_info_out);
        }
    }

    /**
     * Owner wires every editable row; in non-"Private" groups the join-option row is wired and the
     * button reads as dissolve, matching the dismissGroup path in onClick.
     */
    private void ownerPermissions(){
        iv_group_name_arrow.setVisibility(View.VISIBLE);
        rl_group_info_msg_remaind.setVisibility(View.VISIBLE);
        group_info_view2.setVisibility(View.VISIBLE);
        btn_group_info_red.setVisibility(View.VISIBLE);

        rl_group_info_header.setOnClickListener(this);
        rl_group_info_name.setOnClickListener(this);
        rl_group_info_member.setOnClickListener(this);
        rl_group_info_notice.setOnClickListener(this);
        rl_group_info_interface.setOnClickListener(this);
        rl_group_info_msg_remaind.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        if(info.getGroupType().equals("Private")){
            iv_group_join_arrow.setVisibility(View.GONE);
            btn_group_info_red.setOnClickListener(this);
            btn_group_info_red.setText(R.string.group_info_quit_group);
        }else {
            iv_group_join_arrow.setVisibility(View.VISIBLE);
            btn_group_info_red.setOnClickListener(this);
            rl_group_info_input_method.setOnClickListener(this);
            btn_group_info_red.setText(R.string.group_info_dissolution);
        }
    }

    // 判断是否是管理员
    private boolean isManager(){
        // Owner and Admin roles both count, so an owner whose id check failed is still treated as
        // a manager.
        return roleType == TIMGroupMemberRoleType.Owner || roleType == TIMGroupMemberRoleType.Admin;
    }


    @Override
    public void modifyGroupNameSucc() {
        modifyGroupName = true;
        groupName = et_content.getText().toString().trim();
        tv_group_info_name.setText(et_content.getText().toString().trim());
    }

    @Override
    public void onBackPressed() {
        // The base implementation normally ends in finish, which sets the same 226 result again.
        if(modifyGroupName){
            Intent intent = new Intent();
            intent.putExtra("groupName",groupName);
            setResult(226,intent);
        }
        super.onBackPressed();
    }

    /**
     * finish is overridden so every exit path, including the tv_right button, reports a renamed
     * group to the caller with result code 226, unless the user has left the group.
     */
    @Override
    public void finish() {
        if(modifyGroupName){
            Intent intent = new Intent();
            intent.putExtra("groupName",groupName);
            setResult(226,intent);
        }
        super.finish();
    }

    @Override
    public void modifySuccess() {
        // 群聊信息改变成功
    }

    @Override
    public void modifyError() {
        Toast.makeText(this, getString(R.string.group_info_modify_fail),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void quitGroupSuccess() {
        // The flag is cleared so finish does not overwrite the 225 result with 226.
        modifyGroupName = false;
        setResult(225);
        finish();
    }

    @Override
    public void quitGroupError() {
        Toast.makeText(this, getString(R.string.group_info_quit_fail),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissGroupSuccess() {
        // Same as quitGroupSuccess: 225 tells the caller the group is gone, and clearing the flag
        // keeps it.
        modifyGroupName = false;
        setResult(225);
        finish();
    }

    @Override
    public void dismissGroupError() {
        Toast.makeText(this, getString(R.string.group_info_dismiss_fail),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void modifyGroupNameSuccess() {
        if(info.getGroupType().equals("Private")){
            // 状态栏显示个人姓名
        }else{
            // 状态栏显示群姓名以及群人数

        }
    }

    @Override
    public void modifyGroupNameError() {
        // 群聊信息改变失败
    }

    @Override
    public void groupApplySuccess() {
        btn_group_info_red.setTextColor(getResources().getColor(R.color.text_gray_color));
        btn_group_info_red.setBackgroundResource(R.drawable.btn_gray_bg);
        btn_group_info_red.setOnClickListener(null);
        if(info.getGroupAddOpt() == TIMGroupAddOpt.TIM_GROUP_ADD_ANY){ // 公开设置
            btn_group_info_red.setText(R.string.group_info_apply_success_already_join);
            // 发起加群申请自行加群成功则直接跳转聊天页面
            Intent intent = new Intent(GroupInfoActivity.this, ChatActivity.class);
            intent.putExtra("identify", groupId);
            intent.putExtra("type", TIMConversationType.Group);
            intent.putExtra("remark", info.getGroupName());
            startActivityForResult(intent,GROUPQUIT);
        }else{
            btn_group_info_red.setText(R.string.group_info_apply_success_already);
        }
    }

    @Override
    public void groupApplyError() {
        // 申请加群失败
    }


    @Override
    protected void onDestroy() {
        // Refreshes the group list again so screens opened earlier see changes made here; the
        // popup references are then dropped.
        GroupMethodManager.getInstance().getGroupListData();
        super.onDestroy();
        if(msgPopupUtil != null){
            msgPopupUtil = null;
        }
        if(addOptionPopupUtil != null){
            addOptionPopupUtil = null;
        }
    }
}
