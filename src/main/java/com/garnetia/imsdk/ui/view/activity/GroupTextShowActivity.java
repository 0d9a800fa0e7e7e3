/*
 * Shows a group's notice or introduction read-only, with a length counter beside it. The intent's
 * "groupNotice" extra only chooses the mode (title and a 100 or 80 character limit), while
 * "groupText" supplies the text shown. processDatas relies on the two TextViews that findId looks
 * up.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.base.IMBaseActivity;

/**
 * @功能描述 : 显示群公告和群介绍
 */
public class GroupTextShowActivity extends IMBaseActivity {

    private TextView group_text_show, group_text_show_count;
    private String groupNotice = null, groupText = null;


    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_group_text_show);
        setRightTextVisibility(false);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        group_text_show = (TextView) this.findViewById(R.id.group_text_show);
        group_text_show_count = (TextView) this.findViewById(R.id.group_text_show_count);
    }

    @Override
    protected void addOnListener() {
    }

    @Override
    protected void processDatas() {
        // 获取传过来的值
        groupNotice = getIntent().getStringExtra("groupNotice");
        groupText = getIntent().getStringExtra("groupText");
        // Any non-empty notice extra picks notice mode; a null or empty one falls back to the
        // introduction title and the 80 limit.
        if (!TextUtils.isEmpty(groupNotice)) {
            setShownTitle(R.string.group_notice_title);
            group_text_show_count.setText("0/100");
        } else {
            setShownTitle(R.string.group_interface_title);
            group_text_show_count.setText("0/80");
        }

        if (!TextUtils.isEmpty(groupText)) {
            // The literal placeholder "空" counts as no text: the field is cleared and the counter
            // keeps its 0/N value in the default colour.
            if (groupText.equals("空")) {
                group_text_show.setText("");
            } else {
                group_text_show.setText(groupText);

                if (!TextUtils.isEmpty(groupNotice)) {
                    // length() counts UTF-16 chars, so a 35-character notice shows "35/100" in
                    // green_white.
                    group_text_show_count.setText(groupText.length() + "/100");
                    group_text_show_count.setTextColor(getResources().getColor(R.color.green_white));
                } else {
                    group_text_show_count.setText(groupText.length() + "/80");
                    group_text_show_count.setTextColor(getResources().getColor(R.color.green_white));
                }
            }
        }
    }
}
