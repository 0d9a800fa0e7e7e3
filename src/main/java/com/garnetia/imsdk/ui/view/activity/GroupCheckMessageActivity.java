/*
 * Shows one incoming request to join a group and lets the reviewer accept or refuse it, returning
 * the choice to the starting activity. processDatas copies the group id, reason, applicant id,
 * applicant type, name and avatar URL out of the intent. setShowInfomation then fills the views
 * from those fields. Accept and refuse call checkConfirm directly. The applicant's profile screen
 * is opened for a result, and a RESULT_OK answer from it is forwarded through the same
 * checkConfirm path. Every decision reaches the caller as RESULT_OK with the extra "checkSelect".
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.util.image.GlideUtil;

/**
 * Function: 群验证消息详情
 */
public class GroupCheckMessageActivity extends IMBaseActivity implements View.OnClickListener {

    private Button btn_group_check_msg_accept;                // 接受
    private Button btn_group_check_msg_refuse;                // 拒绝
    private ImageView iv_group_apply_header;                // 头像
    private ImageView icon_bottom;

    private TextView tv_group_check_name;                   // 申请群组
    private TextView tv_group_check_user_name;              // 申请人
    private TextView tv_group_check_msg_reason;             // 申请原因

    private RelativeLayout rl_group_check_msg_to_profile;   // 申请人资料

    private String groupId = null;                          // 群ID
    private String applyReason = null;                      // 申请原因
    private String fromUser = null;                         // 申请人ID
    private String fromUserName = null;                     // 申请人姓名
    private String fromUserImageUrl = null;                       // 申请人头像
    /**
     * Request code for the applicant profile screen; onActivityResult matches on it to forward
     * that screen's decision.
     */
    private final int GROUPCHECKSELECT_REQ = 1330;
    private String fromUserType = null;

    @Override
    protected void loadActivityLayout() {

        setContentView(R.layout.activity_group_check_message_imsdk);

        setRightTextVisibility(false);

        setShownTitle(R.string.group_apply_title);

        setBaseBackgroundColor(R.color.background);
    }


    @Override
    protected void findId() {

        tv_group_check_user_name = (TextView) findViewById(R.id.tv_group_check_user_name);

        tv_group_check_msg_reason = (TextView) findViewById(R.id.tv_group_check_msg_reason);

        tv_group_check_name = (TextView) findViewById(R.id.tv_group_check_name);

        rl_group_check_msg_to_profile = (RelativeLayout) findViewById(R.id.rl_group_check_msg_to_profile);

        btn_group_check_msg_refuse = (Button) findViewById(R.id.btn_group_check_msg_refuse);

        btn_group_check_msg_accept = (Button) findViewById(R.id.btn_group_check_msg_accept);

        iv_group_apply_header = (ImageView) findViewById(R.id.iv_group_apply_header);

        icon_bottom = (ImageView) findViewById(R.id.icon_bottom);
    }


    @Override
    protected void addOnListener() {

        rl_group_check_msg_to_profile.setOnClickListener(this);

        btn_group_check_msg_refuse.setOnClickListener(this);

        btn_group_check_msg_accept.setOnClickListener(this);

        tv_group_check_name.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {

        groupId = getIntent().getStringExtra("groupId");

        applyReason = getIntent().getStringExtra("applyReason");

        fromUser = getIntent().getStringExtra("fromUser");

        fromUserType = getIntent().getStringExtra("fromUserType");

        fromUserName = getIntent().getStringExtra("fromUserName");

        fromUserImageUrl = getIntent().getStringExtra("fromUserImageUrl");

        setShowInfomation();
    }


    /**
     * 界面内容填充
     */
    private void setShowInfomation() {

        // Falls back to the raw applicant id when no display name came with the intent.
        if (!TextUtils.isEmpty(fromUserName)) {                  //申请人姓名
            tv_group_check_user_name.setText(fromUserName);
        } else {
            tv_group_check_user_name.setText(fromUser);
        }

        // Type "2" selects the avatar_doctor_normal placeholder and the ic_doctor_bottom badge;
        // any other value gets the patient pair. The placeholder is what GlideUtil receives for
        // the avatar view alongside the URL.
        if (fromUserType.equals("2")) {                     //申请人头像
            GlideUtil.setImageView(this, fromUserImageUrl, iv_group_apply_header, R.drawable.avatar_doctor_normal);
            icon_bottom.setImageResource(R.drawable.ic_doctor_bottom);
        } else {
            GlideUtil.setImageView(this, fromUserImageUrl, iv_group_apply_header, R.drawable.avatar_patient_normal);
            icon_bottom.setImageResource(R.drawable.ic_patient_bottom);
        }

        if (!TextUtils.isEmpty(groupId)) {                      //群组名字
            // The name comes from GroupMethodManager's lookup by id, not from the intent; with an
            // empty id the view keeps its layout text.
            tv_group_check_name.setText(GroupMethodManager.getInstance().getGroupName(groupId));
        }

        if (!TextUtils.isEmpty(applyReason)) {                  //申请原因
            tv_group_check_msg_reason.setText(applyReason);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and non-OK results are ignored, so backing out of the profile page
        // leaves this screen open with no decision made.
        if (requestCode == GROUPCHECKSELECT_REQ && resultCode == RESULT_OK) {

            // Passes the profile page's "checkSelect" value through unchanged, so this screen's
            // caller sees whatever string that page chose.
            checkConfirm(data.getStringExtra("checkSelect"));

        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.rl_group_check_msg_to_profile) {                        //申请人资料页
            Intent intent = new Intent(this, FriendProfileActivity.class);
            intent.putExtra("identify", fromUser);
            // The profile page receives state "4" alongside the applicant id.
            intent.putExtra("state", "4");
            startActivityForResult(intent, GROUPCHECKSELECT_REQ);
        } else if (v.getId() == R.id.btn_group_check_msg_refuse) {                    //拒绝入群申请
            checkConfirm("refuse");
        } else if (v.getId() == R.id.btn_group_check_msg_accept) {                    //同意入群申请
            checkConfirm("accept");
        } else if (v.getId() == R.id.tv_group_check_name) {                           //跳转群资料
            Intent intent = new Intent(this, GroupInfoActivity.class);
            intent.putExtra("groupId", groupId);
            // Opened without a result, so returning from group info leaves this screen as it was.
            startActivity(intent);
        }
    }

    /**
     * 验证接受与拒绝
     *
     * @param result "refuse" or "accept"
     */
    private void checkConfirm(String result) {
        // Builds the reply intent and closes, so each decision ends this screen; the caller reads
        // "checkSelect" to tell "accept" from "refuse".
        Intent intent = new Intent();
        intent.putExtra("checkSelect", result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
