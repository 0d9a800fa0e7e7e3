/*
 * Collects the name for a new group and passes it on to the settings screen, together with the
 * group type received from the previous screen. A 10-character input filter and a live counter
 * guide the user while typing, and the title bar's right text acts as the next button. toNext
 * checks the trimmed length. A name of 2 to 10 characters moves on and finishes this screen, while
 * shorter or empty input shows a toast and stays.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.util.ui.ClearEditTextUtil;

/**
 * Function: 创建群组输入名字
 */
public class GroupCreateNameActivity extends IMBaseActivity implements TextWatcher, View.OnClickListener {

    private EditText group_create_name_input;        // 创建群组名字输入
    private TextView group_create_name_count;        // 计数
    private ImageView group_create_name_clear;       // 清空按钮
    private String groupType = null;                 // 群组属性

    @Override
    protected void loadActivityLayout() {

        setContentView(R.layout.activity_group_create_name);

        setShownTitle(R.string.group_name_title);

        setRightText(R.string.group_name_next);

        setBaseBackgroundColor(R.color.background);
    }


    @Override
    protected void findId() {

        group_create_name_input = (EditText) findViewById(R.id.group_create_name_input);

        group_create_name_clear = (ImageView) findViewById(R.id.group_create_name_clear);

        group_create_name_count = (TextView) findViewById(R.id.group_create_name_count);
    }

    @Override
    protected void addOnListener() {

        // tv_right is the title-bar text set by setRightText above, inherited from the base
        // activity.
        tv_right.setOnClickListener(this);

        group_create_name_clear.setOnClickListener(this);

        group_create_name_input.addTextChangedListener(this);
    }


    @Override
    protected void processDatas() {

        // Received from GroupCreateSelectActivity as "Private" or "Public" and forwarded
        // untouched.
        groupType = getIntent().getStringExtra("groupType");

        //设置群名的输入限制
        group_create_name_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_right) {                                                           // 下一步
            toNext();
        } else if (v.getId() == R.id.group_create_name_clear) {                                     // 清除按钮
            // Resets the counter text and colour itself before clearing the field.
            group_create_name_count.setText("0/10");
            group_create_name_count.setTextColor(getResources().getColor(R.color.text_gray1));
            ClearEditTextUtil.clearAccountInfo(group_create_name_clear, group_create_name_input);
        }
    }

    /**
     * 进入群组设置
     */
    private void toNext() {
        // The checks use the trimmed text while the counter counts raw characters, so "  a " shows
        // 4/10 yet trims to length 1 and gets the too-short toast here.
        if (group_create_name_input.getText().toString().trim().length() > 0 && group_create_name_input.getText().toString().trim().length() <= 1) {
            Toast.makeText(this, getString(R.string.group_name_error), Toast.LENGTH_SHORT).show();                //提示至少输入两个字符
        } else if (group_create_name_input.getText().toString().trim().length() > 1 && group_create_name_input.getText().toString().trim().length() <= 10) {
            Intent intent = new Intent(this, GroupCreateSuccessActivity.class);
            intent.putExtra("groupType", groupType);
            intent.putExtra("groupName", group_create_name_input.getText().toString().trim());
            // finish removes this step, so pressing back on the settings screen skips the name
            // input.
            startActivity(intent);
            finish();
        } else if (group_create_name_input.getText().toString().trim().length() > 10) {
            Toast.makeText(this, getString(R.string.group_name_error_more), Toast.LENGTH_SHORT).show();       //提示超过十个字符
        } else if (group_create_name_input.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getString(R.string.group_name_error_null), Toast.LENGTH_SHORT).show();        //提示为空
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A single character shows its count in red, and two to nine characters show green.
        // Clearing to empty restores grey and hides the clear button.
        if (s.length() > 0) {                                                                       //设置计数字符
            group_create_name_clear.setVisibility(View.VISIBLE);
            if (s.length() > 1 && s.length() < 10) {
                group_create_name_count.setText(s.length() + "/10");
                group_create_name_count.setTextColor(getResources().getColor(R.color.green_white));
            } else {
                group_create_name_count.setText(s.length() + "/10");
                group_create_name_count.setTextColor(getResources().getColor(R.color.im_btn_red));
            }
        } else {
            group_create_name_count.setText("0/10");
            group_create_name_count.setTextColor(getResources().getColor(R.color.text_gray1));
            group_create_name_clear.setVisibility(View.GONE);
        }
    }
}
