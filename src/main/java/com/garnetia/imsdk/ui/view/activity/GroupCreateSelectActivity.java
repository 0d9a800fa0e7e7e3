/*
 * First step of group creation: the user picks a private or public group. The choice is sent as
 * the "groupType" extra, "Private" or "Public", to GroupCreateNameActivity. This screen finishes
 * as it launches the next one, so back navigation from the name screen does not return here. The
 * right title text is hidden.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.base.IMBaseActivity;

/**
 * Function: 创建群组类型选择
 */
public class GroupCreateSelectActivity extends IMBaseActivity implements View.OnClickListener {


    private RelativeLayout rl_group_select_private;         // 私有群
    private RelativeLayout rl_group_select_public;          // 公开群

    @Override
    protected void loadActivityLayout() {

        setContentView(R.layout.activity_group_create_select);

        setShownTitle(R.string.group_select_sort);

        setRightTextVisibility(false);

    }


    @Override
    protected void findId() {

        rl_group_select_private = (RelativeLayout) findViewById(R.id.rl_group_select_private);

        rl_group_select_public = (RelativeLayout) findViewById(R.id.rl_group_select_public);
    }

    @Override
    protected void addOnListener() {

        rl_group_select_private.setOnClickListener(this);

        rl_group_select_public.setOnClickListener(this);
    }


    @Override
    protected void processDatas() {

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.rl_group_select_private) {                              //私有群
            Intent intent = new Intent(this, GroupCreateNameActivity.class);
            // These exact strings are compared later; GroupCreateSuccessActivity checks for
            // "Private" to hide the join-method row.
            intent.putExtra("groupType", "Private");
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.rl_group_select_public) {                        //公开群
            Intent intent = new Intent(this, GroupCreateNameActivity.class);
            intent.putExtra("groupType", "Public");
            startActivity(intent);
            finish();
        }
    }
}
