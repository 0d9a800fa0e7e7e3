/*
 * Final step of group creation. It shows the chosen name and lets the user pick members, an
 * introduction, a notice and, for public groups, a join-verification mode before creating the
 * group. Member selection and the notice and introduction editors run as separate activities
 * started for results, and onActivityResult stores their answers in fields and updates the labels.
 * The join mode is chosen from a bottom popup. Tapping the right title text sends everything to
 * the presenter, guarded against repeat taps, and the presenter reports back through
 * createGroupSuccess or createGroupError.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.group.GroupCreateSuccessPresenter;
import com.garnetia.imsdk.presentation.group.GroupCreateSuccessView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.util.chatview.BottomPopupUtil;
import com.garnetia.imsdk.util.system.PreventDoubleClickUtil;

import java.util.ArrayList;

/**
 * Function: 创建群组的个性化设置
 */
public class GroupCreateSuccessActivity extends IMBaseActivity implements View.OnClickListener, GroupCreateSuccessView {

    /**
     * The three request codes tell onActivityResult which child screen is answering.
     */
    private final int INVITEREQUESTCODE = 10010;            // 邀请
    private final int INTRODUCTIONCODE = 10086;             // 群介绍
    private final int NOTICECODE = 11120;                   // 群公告
    private ImageView iv_group_succ_header;                 // 头像
    private RelativeLayout rl_group_succ_invate;            // 邀请成员
    private RelativeLayout rl_group_success_input_method;   // 入群方式
    private RelativeLayout rl_group_success_interface;      // 群介绍
    private RelativeLayout rl_group_success_notice;         // 群公告
    private TextView tv_group_succ_name;                    // 群名称
    private TextView tv_group_info_member;                  // 成员
    private TextView tv_group_success_input_method;         // 群模式
    private TextView tv_group_success_introduction;         // 群介绍
    private TextView tv_group_success_notice;               // 群公告
    private View view_line1;

    private BottomPopupUtil bottomPopupUtil = null;                                     //弹出窗口-群验证
    private BottomPopupUtil headerPopupUtil = null;                                     //弹出窗口-修改头像

    private String groupType = null;                        // 群组类型
    private String groupName = null;                        // 群名字
    /**
     * Mirrors members.size() after the last invite result.
     */
    private int count = 0;                                // 群成员人数
    private String faceUrl = null;                          // 群头像
    private String addOption = null;                        // 验证模式
    private String notice = null;                           // 群公告
    private String introduction = null;                     // 群介绍
    /**
     * Holds the member ids returned by ChooseFriendActivity; each invite result replaces the whole
     * list rather than adding to it.
     */
    private ArrayList<String> members = null;               // 群成员

    private GroupCreateSuccessPresenter presenter;
    /**
     * True while no create request is pending. It is cleared on send and set again by either
     * presenter callback, so at most one request is in flight at a time.
     */
    private boolean createControl = true;                   // 创建群
    /**
     * Bound to the main looper; onActivityResult posts its label updates through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void loadActivityLayout() {

        setContentView(R.layout.activity_group_create_success);

        setShownTitle(R.string.group_success_title);

        setRightText(R.string.group_success_finish);

        setBaseBackgroundColor(R.color.background);

    }

    @Override
    protected void findId() {

        iv_group_succ_header = (ImageView) findViewById(R.id.iv_group_succ_header);

        tv_group_succ_name = (TextView) findViewById(R.id.tv_group_succ_name);

        tv_group_success_introduction = (TextView) findViewById(R.id.tv_group_success_introduction);

        tv_group_success_notice = (TextView) findViewById(R.id.tv_group_success_notice);

        tv_group_info_member = (TextView) findViewById(R.id.tv_group_info_member);

        tv_group_success_input_method = (TextView) findViewById(R.id.tv_group_success_input_method);


        rl_group_succ_invate = (RelativeLayout) findViewById(R.id.rl_group_succ_invate);

        rl_group_success_input_method = (RelativeLayout) findViewById(R.id.rl_group_success_input_method);

        rl_group_success_interface = (RelativeLayout) findViewById(R.id.rl_group_success_interface);

        rl_group_success_notice = (RelativeLayout) findViewById(R.id.rl_group_success_notice);

        view_line1 = findViewById(R.id.view_line1);
    }

    @Override
    protected void addOnListener() {

        tv_right.setOnClickListener(this);

        iv_group_succ_header.setOnClickListener(this);

        rl_group_succ_invate.setOnClickListener(this);

        rl_group_success_input_method.setOnClickListener(this);

        rl_group_success_interface.setOnClickListener(this);

        rl_group_success_notice.setOnClickListener(this);
    }


    @Override
    protected void processDatas() {

        // Starts empty, so a group can be created without inviting anyone and the picker gets a
        // non-null "MemberSelected" list.
        members = new ArrayList<>();

        presenter = new GroupCreateSuccessPresenter(this);

        groupType = getIntent().getStringExtra("groupType");           //群组属性

        groupName = getIntent().getStringExtra("groupName");           //群组名字

        if (groupName != null) {
            tv_group_succ_name.setText(groupName);
        }

        // Private groups hide the join-method row and its divider, so the mode popup cannot be
        // opened for them.
        if (groupType.equals("Private")) {
            view_line1.setVisibility(View.GONE);
            rl_group_success_input_method.setVisibility(View.GONE);
        }

        // The default verification mode is whatever text the layout puts in this label, until the
        // popup replaces it.
        addOption = tv_group_success_input_method.getText().toString().trim();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == INVITEREQUESTCODE && resultCode == RESULT_OK) {
            // For example, picking three friends sets members to their three ids, count to 3 and
            // the member label to "3".
            members = data.getStringArrayListExtra("groupCreateSelectResult");

            this.count = members.size();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    tv_group_info_member.setText(String.valueOf(count));
                }
            });

        } else if (requestCode == INTRODUCTIONCODE && resultCode == RESULT_OK) {                                //群介绍
            introduction = data.getStringExtra("groupInterface");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(introduction)) {
                        tv_group_success_introduction.setText(introduction);
                    } else {
                        // An emptied introduction shows "空", and since creation reads the label,
                        // that text is what gets sent.
                        tv_group_success_introduction.setText("空");
                    }
                }
            });

        } else if (requestCode == NOTICECODE && resultCode == RESULT_OK) {                                      //群公告
            notice = data.getStringExtra("groupNotice");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(notice)) {
                        tv_group_success_notice.setText(notice);
                    } else {
                        tv_group_success_notice.setText("空");
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_right) {                                                                                                   //创建群
            // Both the click guard and createControl must pass; the second keeps blocking until
            // the presenter answers.
            if (PreventDoubleClickUtil.noDoubleClick()) {
                if (createControl) {
                    createControl = false;
                    // Notice and introduction are read from the labels rather than the fields, so
                    // unedited ones send the layout's default label text.
                    presenter.createGroup(groupName, groupType, members, tv_group_success_notice.getText().toString().trim(), tv_group_success_introduction.getText().toString().trim(), addOption);
                }
            }
        } else if (v.getId() == R.id.iv_group_succ_header) {                                      //群头像修改
            Toast.makeText(this, getString(R.string.group_success_no_header), Toast.LENGTH_SHORT).show();                               //设置头像暂不开放
        } else if (v.getId() == R.id.rl_group_succ_invate) {                                      //成员邀请
            Intent intent = new Intent(this, ChooseFriendActivity.class);
            intent.putExtra("groupCreateSelect", "invite");
            // Passes the current selection so the picker can start from it.
            intent.putStringArrayListExtra("MemberSelected", members);
            startActivityForResult(intent, INVITEREQUESTCODE);
        } else if (v.getId() == R.id.rl_group_success_input_method) {                             //验证方式
            toAddOption();
        } else if (v.getId() == R.id.rl_group_success_interface) {                                //群介绍编辑
            Intent intent = new Intent(this, GroupNoticeInterfaceActivity.class);
            // "1" opens the editor for a notice and "2" for an introduction; the current text goes
            // under the key that matches that mode.
            intent.putExtra("notiOrInte", "2");
            intent.putExtra("groupInterfaceStr", introduction);
            startActivityForResult(intent, INTRODUCTIONCODE);
        } else if (v.getId() == R.id.rl_group_success_notice) {                                   //群公告编辑
            Intent intent = new Intent(this, GroupNoticeInterfaceActivity.class);
            intent.putExtra("notiOrInte", "1");
            intent.putExtra("groupNoticeStr", notice);
            startActivityForResult(intent, NOTICECODE);
        }
    }


    /**
     * 实现更改头像
     */
    private void upHeadPicture() {
        String[] items = {getString(R.string.group_success_album), getString(R.string.group_success_photo)};
        headerPopupUtil = new BottomPopupUtil(this);
        headerPopupUtil.setItemText(items);
        headerPopupUtil.showPopupWindow();
        headerPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                headerPopupUtil.dismiss();
            }
        });
    }

    /**
     * 实现验证方式选择
     */
    private void toAddOption() {
        // The three mode labels are resource strings. The chosen label text itself becomes
        // addOption, so the presenter receives display text, not a code.
        final String[] items = {getString(R.string.group_info_input_method_m1), getString(R.string.group_info_input_method_m2), getString(R.string.group_info_input_method_m3)};

        bottomPopupUtil = new BottomPopupUtil(this);
        bottomPopupUtil.setItemText(items);
        bottomPopupUtil.showPopupWindow();
        popupOnclick(items);
    }

    /**
     * 窗口回调
     */
    private void popupOnclick(final String[] stringList) {

        bottomPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int pos) {

                // Positions 0 to 2 map to the three labels, and any other position leaves the mode
                // unchanged; every tap ends by dismissing the popup.
                switch (pos) {
                    case 0:
                        addOption = stringList[0];
                        tv_group_success_input_method.setText(addOption);
                        break;
                    case 1:
                        addOption = stringList[1];
                        tv_group_success_input_method.setText(addOption);
                        break;
                    case 2:
                        addOption = stringList[2];
                        tv_group_success_input_method.setText(addOption);
                        break;
                    default:
                        bottomPopupUtil.dismiss();
                        break;
                }
                bottomPopupUtil.dismiss();
            }
        });
    }

    @Override
    public void createGroupSuccess() {
        createControl = true;
        Toast.makeText(this, getString(R.string.group_success_create_succ), Toast.LENGTH_SHORT).show();
        // Closing after success ends the creation flow, since the earlier steps already finished
        // themselves.
        finish();
    }

    @Override
    public void createGroupError(int Error) {
        createControl = true;
        // Error code 80001 gets its own message, and every other code shows the generic failure
        // text. The user may tap again because createControl has been reset.
        if (Error == 80001) {
            Toast.makeText(this, getString(R.string.group_success_create_fail_smart), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.group_success_create_fail), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    protected void onDestroy() {

        // Drops the popup references once the activity is destroyed.
        super.onDestroy();

        if (bottomPopupUtil != null) {
            bottomPopupUtil = null;
        }

        if (headerPopupUtil != null) {
            headerPopupUtil = null;
        }
    }

}
