/*
 * Edits either a group notice or a group introduction, chosen by the "notiOrInte" extra: "1" means
 * notice, limited to 100 characters, anything else means introduction, limited to 80. processDatas
 * sets the title, length filter and pre-filled text; the TextWatcher keeps a live count under the
 * input; the right-hand title button returns the trimmed text as "groupNotice" or "groupInterface"
 * and closes the screen.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.base.IMBaseActivity;

/**
 * 群公告群介绍的页面
 */

public class GroupNoticeInterfaceActivity extends IMBaseActivity implements TextWatcher, View.OnClickListener {

    private EditText et_group_noti_inte_input;           //群公告群介绍的输入框
    private TextView tv_noti_inte_count;                 //群公告群介绍的输入数
    /**
     * Overwritten from the Intent in processDatas; the extra must be present, since processDatas,
     * onClick and afterTextChanged all call equals on it.
     */
    private String notiOrInte = "1";                     //1为群公告，其他为群介绍
    private String groupInterfaceStr = null;
    private String groupNoticeStr = null;

    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_group_notice_interface);
        setRightText(R.string.group_noti_inte_sure);
        setBaseBackgroundColor(R.color.background);

    }

    @Override
    protected void findId() {
        et_group_noti_inte_input = (EditText) findViewById(R.id.et_group_noti_inte_input);
        tv_noti_inte_count = (TextView) findViewById(R.id.tv_noti_inte_count);


    }

    @Override
    protected void addOnListener() {
        tv_right.setOnClickListener(this);
        et_group_noti_inte_input.addTextChangedListener(this);
    }

    @Override
    protected void processDatas() {
        groupInterfaceStr = getIntent().getStringExtra("groupInterfaceStr");
        groupNoticeStr = getIntent().getStringExtra("groupNoticeStr");
        notiOrInte = getIntent().getStringExtra("notiOrInte");
        if (notiOrInte.equals("1")) {
            toShowNotice();
            // LengthFilter caps typed input at 100 characters for a notice and 80 for an
            // introduction.
            et_group_noti_inte_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        } else {
            et_group_noti_inte_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
            toShowInface();
        }

    }

    private void toShowNotice() {
        setShownTitle(R.string.group_notice_title);
        tv_noti_inte_count.setText("0/100");
        tv_noti_inte_count.setTextColor(getResources().getColor(R.color.text_gray1));
        if (!TextUtils.isEmpty(groupNoticeStr)) {
            // An existing value of "空" is treated as no content, so the box starts empty instead
            // of showing it.
            if (groupNoticeStr.equals("空")) {
                et_group_noti_inte_input.setText("");
            } else {
                et_group_noti_inte_input.setText(groupNoticeStr);
            }
        }

    }

    private void toShowInface() {
        setShownTitle(R.string.group_interface_title);
        tv_noti_inte_count.setText("0/80");
        tv_noti_inte_count.setTextColor(getResources().getColor(R.color.text_gray1));
        if (!TextUtils.isEmpty(groupInterfaceStr)) {
            if (groupInterfaceStr.equals("空")) {
                et_group_noti_inte_input.setText("");
            } else {
                et_group_noti_inte_input.setText(groupInterfaceStr);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {

            // Lengths are checked on trimmed text; both the 1-100 branch and the empty branch
            // return the text, so an empty notice comes back as an empty string, and only text
            // over 100 stays on screen with a toast.
            if (notiOrInte.equals("1")) {
                //群公告
                if (et_group_noti_inte_input.getText().toString().trim().length() > 0 && et_group_noti_inte_input.getText().toString().trim().length() <= 100) {
                    //可以返回
                    Intent intent = new Intent();
                    intent.putExtra("groupNotice", et_group_noti_inte_input.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (et_group_noti_inte_input.getText().toString().trim().length() > 100) {
                    Toast.makeText(this, getString(R.string.group_noti_fast_more), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("groupNotice", et_group_noti_inte_input.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                }

            } else {
                //群介绍
                if (et_group_noti_inte_input.getText().toString().trim().length() > 0 && et_group_noti_inte_input.getText().toString().trim().length() <= 80) {
                    // Same rule as the notice with an 80-character limit; an empty introduction is
                    // returned too.
                    Intent intent = new Intent();
                    intent.putExtra("groupInterface", et_group_noti_inte_input.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (et_group_noti_inte_input.getText().toString().trim().length() > 80) {
                    Toast.makeText(this, getString(R.string.group_inter_fast_more), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("groupInterface", et_group_noti_inte_input.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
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
        // The counter uses the raw length including spaces while onClick checks the trimmed
        // length, so "  hi " shows 5/100 but returns "hi"; colour is gray at 0, green within the
        // limit and red above it.
        if (notiOrInte.equals("1")) {
            //群公告
            if (s.length() > 0 && s.length() <= 100) {
                tv_noti_inte_count.setText(s.length() + "/100");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.green_white));
            } else if (s.length() == 0) {
                tv_noti_inte_count.setText(s.length() + "/100");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.text_gray1));
            } else {
                tv_noti_inte_count.setText(s.length() + "/100");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.im_btn_red));
            }
        } else {
            //群介绍
            if (s.length() > 0 && s.length() <= 80) {
                tv_noti_inte_count.setText(s.length() + "/80");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.green_white));
            } else if (s.length() == 0) {
                tv_noti_inte_count.setText(s.length() + "/80");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.text_gray1));
            } else {
                tv_noti_inte_count.setText(s.length() + "/80");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.im_btn_red));
            }
        }
    }
}
