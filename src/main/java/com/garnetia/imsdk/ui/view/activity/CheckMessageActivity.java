package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.conversation.CheckMessagePresenter;
import com.garnetia.imsdk.presentation.conversation.CheckMessageView;
import com.garnetia.imsdk.presentation.friend.HerenUserInfoPresenter;
import com.garnetia.imsdk.presentation.friend.HerenUserInfoView;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.util.image.GlideUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证消息，收到好友请求后来到的页面
 */
public class CheckMessageActivity extends IMBaseActivity implements
        View.OnClickListener, CheckMessageView, HerenUserInfoView {
    /**
     * Shows a friend request: the sender is looked up to choose the doctor or patient avatar, and
     * the user can accept, refuse, or open the profile and decide there.
     */
    private TextView tv_check_msg_name;// 来源名字
    private TextView tv_check_msg_zwyyxx;// 执业医院信息
    private TextView tv_check_msg_zwksxx;// 执业科室信息
    private TextView tv_check_msg_fjxx;// 说明，附加信息
    private LinearLayout ll_check_msg_yyxx;// 来自医院平台的基本信息显示界面
    private RelativeLayout rl_check_msg_to_profile;// 进入详情页面
    private Button btn_check_msg_refuse;// 拒绝申请
    private Button btn_check_msg_accept;// 通过申请
    private ImageView iv_apply_header; // 添加对象的头像
    private ImageView icon_bottom;//图片角标

    private String identify = null;// 添加来源
    private String description = null;// 附加信息
    private CheckMessagePresenter presenter;
    /**
     * Request code for the profile page, matched in onActivityResult.
     */
    private int FROMPROFILE = 2016;
    private HerenUserInfoPresenter infoPresenter;
    private List<BaseUser> baseUsers;
    private Handler handler = new Handler();
    private String legalName = null;

    /**
     * 加载actvity的layout
     */
    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_check_message);
        setRightTextVisibility(false);
        setShownTitle(R.string.check_msg_title);
        setBaseBackgroundColor(R.color.background);
    }

    /**
     * 查找控件的Id
     */
    @Override
    protected void findId() {
        tv_check_msg_name = (TextView) findViewById(R.id.tv_check_msg_name);
        tv_check_msg_zwyyxx = (TextView) findViewById(R.id.tv_check_msg_zwyyxx);
        tv_check_msg_zwksxx = (TextView) findViewById(R.id.tv_check_msg_zwksxx);
        tv_check_msg_fjxx = (TextView) findViewById(R.id.tv_check_msg_fjxx);
        ll_check_msg_yyxx = (LinearLayout) findViewById(R.id.ll_check_msg_yyxx);
        rl_check_msg_to_profile = (RelativeLayout) findViewById(R.id.rl_check_msg_to_profile);
        btn_check_msg_refuse = (Button) findViewById(R.id.btn_check_msg_refuse);
        btn_check_msg_accept = (Button) findViewById(R.id.btn_check_msg_accept);
        iv_apply_header = (ImageView) findViewById(R.id.iv_apply_header);
        icon_bottom = (ImageView) findViewById(R.id.icon_bottom);
    }

    /**
     * 给控件设置监听器
     */
    @Override
    protected void addOnListener() {
        rl_check_msg_to_profile.setOnClickListener(this);
        btn_check_msg_refuse.setOnClickListener(this);
        btn_check_msg_accept.setOnClickListener(this);
    }

    /**
     * 处理数据
     */
    @Override
    protected void processDatas() {
        // baseUsers has to exist before the lookup starts, because its callback appends to this
        // list.
        baseUsers = new ArrayList<BaseUser>();
        identify = getIntent().getStringExtra("identify");
        description = getIntent().getStringExtra("description");
        // legalName is still null at this point, so the raw identify shows until the account
        // lookup replaces it.
        setTextInfo();
        presenter = new CheckMessagePresenter(this);
        infoPresenter = new HerenUserInfoPresenter(this);
        //查询账户信息，判断是医生还是患者
        infoPresenter.searchHerenInfo(AccountManager.TencentToHerenAccount(identify));
    }

    /**
     * 设置标签显示的内容
     */
    private void setTextInfo() {
        if (legalName != null) {
            tv_check_msg_name.setText(legalName);
        } else {
            tv_check_msg_name.setText(identify);
        }
        // An empty description leaves the layout's default text in place.
        if (description != null && !description.equals("")) {
            tv_check_msg_fjxx.setText(description);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_check_msg_to_profile) {
            // 进入好友资料页面
            Intent intent = new Intent(this, FriendProfileActivity.class);
            intent.putExtra("identify", identify);
            intent.putExtra("state", "3");
            startActivityForResult(intent, FROMPROFILE);

        } else if (v.getId() == R.id.btn_check_msg_refuse) {
            // 拒绝申请
            presenter.refuseFriendRequest(identify);

        } else if (v.getId() == R.id.btn_check_msg_accept) {
            // 同意申请
            presenter.acceptFriendRequest(identify);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile page returns 1 to refuse and 2 to accept; any other code, including cancel,
        // does nothing. Here the account is converted before the presenter is called, while the
        // buttons in onClick pass identify as is.
        if (requestCode == FROMPROFILE) {
            if (resultCode == 1) {
                // 拒绝申请
                presenter.refuseFriendRequest(AccountManager
                        .HerenToTecentAccount(identify));
            } else if (resultCode == 2) {
                // 同意申请
                presenter.acceptFriendRequest(AccountManager
                        .HerenToTecentAccount(identify));
            }
        }
    }

    /**
     * Both outcomes finish with RESULT_OK; the caller tells accept from refuse by the boolean
     * "operate" extra.
     */
    @Override
    public void acceptHandleSucc() {
        Intent intent = new Intent();
        /**
         * 同意成功，返回true
         */
        intent.putExtra("operate", true);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void acceptHandleError() {
        Toast.makeText(this, getString(R.string.check_msg_failed),
                Toast.LENGTH_SHORT).show();

    }

    @Override
    public void refuseHandleSucc() {
        Intent intent = new Intent();
        /**
         * 拒绝成功，返回false
         */
        intent.putExtra("operate", false);
        setResult(RESULT_OK, intent);

        finish();

    }

    @Override
    public void refuseHandleError() {
        Toast.makeText(this, getString(R.string.check_msg_failed),
                Toast.LENGTH_SHORT).show();

    }

    /**
     * Results are added to the list, not swapped in, so a repeated callback keeps the first user
     * at index 0. The UI update is posted to the main-thread Handler because the callback may come
     * from another thread.
     */
    @Override
    public void getHerenUserInfoSuccess(String account, List<BaseUser> baseUser) {
        baseUsers.addAll(baseUser);
        if (!baseUsers.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    legalName = String.valueOf(baseUsers.get(0).getDisplayName());
                    // User type "2" gets the doctor avatar and badge; every other type, including
                    // null, falls through to the patient ones.
                    if (baseUsers.get(0).getUserType().equals("2")) {
                        GlideUtil.setImageView(CheckMessageActivity.this, baseUsers.get(0).getImageUrl(), iv_apply_header, R.drawable.avatar_doctor_normal);
                        icon_bottom.setImageResource(R.drawable.ic_doctor_bottom);
                    } else {
                        GlideUtil.setImageView(CheckMessageActivity.this, baseUsers.get(0).getImageUrl(), iv_apply_header, R.drawable.avatar_patient_normal);
                        icon_bottom.setImageResource(R.drawable.ic_patient_bottom);
                    }
                    // Appending "" keeps a null display name from being passed to setText.
                    tv_check_msg_name.setText(legalName + "");
                }
            });
        }
    }

    @Override
    public void getHerenUserInfoError(String error) {

    }
}
