/*
 * Lets the user send a request to join a group, with a reason of at most 15 characters, and
 * reports the outcome back to the screen that opened it. The base-class hooks look up views and
 * attach listeners. processDatas then builds the presenter and reads the target group id from the
 * intent extra "groupId". Tapping send hands the id and trimmed reason to the presenter, which
 * answers through groupApplySuccess or groupApplyError. On success the screen returns RESULT_OK
 * and closes; on failure it only shows a toast, so the user can retry.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.group.GroupApplyPresenter;
import com.garnetia.imsdk.presentation.group.GroupApplyView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;

/**
 * Function: 群组申请
 */
public class GroupApplyActivity extends IMBaseActivity implements TextWatcher, View.OnClickListener, GroupApplyView {

    private RelativeLayout rl_back_icon;            // 返回按钮
    private TextView tv_right_send;                 // 发送
    private TextView tv_group_apply_count;          // 计数
    private EditText et_group_apply_reason;         // 申请原因

    private String groupId = null;

    private GroupApplyPresenter presenter;

    @Override
    protected void loadActivityLayout() {

        setContentView(R.layout.activity_group_apply);

        // The layout supplies its own back button and send text, so the shared title bar is
        // hidden.
        setTitleBarIsShow(false);

        setBaseBackgroundColor(R.color.background);
    }


    @Override
    protected void findId() {

        rl_back_icon = (RelativeLayout) findViewById(R.id.rl_back_icon);


        tv_right_send = (TextView) findViewById(R.id.tv_right_send);

        tv_group_apply_count = (TextView) findViewById(R.id.tv_group_apply_count);

        et_group_apply_reason = (EditText) findViewById(R.id.et_group_apply_reason);
    }

    @Override
    protected void addOnListener() {

        rl_back_icon.setOnClickListener(this);

        tv_right_send.setOnClickListener(this);

        et_group_apply_reason.addTextChangedListener(this);
    }


    @Override
    protected void processDatas() {

        presenter = new GroupApplyPresenter(this);

        // This is null if the starter omitted the extra, and it is passed to the presenter
        // unchanged.
        groupId = getIntent().getStringExtra("groupId");

        //设置发送原因的输入限制
        et_group_apply_reason.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.rl_back_icon) {                                         //结束操作
            finish();
        } else if (v.getId() == R.id.tv_right_send) {                                //确定发送
            // Leading and trailing spaces are trimmed, so a reason made only of spaces is sent as
            // an empty string.
            presenter.applyAddGroup(groupId, et_group_apply_reason.getText().toString().trim());
        }
    }

    @Override
    public void groupApplySuccess() {
        // The caller gets only the result code, with no data intent.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void groupApplyError() {
        Toast.makeText(this, getString(R.string.group_info_apply_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The LengthFilter caps the text at 15, so the counter runs from 0/15 to 15/15; typing
        // "hello" shows 5/15.
        if (s.toString().length() > 0) {
            tv_group_apply_count.setText(s.toString().length() + "/15");
        } else {
            tv_group_apply_count.setText("0/15");
        }
    }
}
