/*
 * Searches the organization's staff as the user types and opens a one-to-one chat with the chosen
 * person. Each non-empty edit of the search field sends the whole text and organizationId to
 * SearchStaffPresenter and shows an inline loading overlay. The adapter displays the presenter's
 * result list, and the presenter reports back through showSearchData, searchNoResult or
 * searchException. A tapped row is passed to the presenter by position, and the presenter answers
 * with intentToChatActivity. The isShowSearch extra selects between two modes: a search bar
 * already expanded that finishes on cancel, or a collapsed bar that expands on tap and collapses
 * back on cancel.
 */
package com.garnetia.imsdk.ui.view.activity.organization;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.organization.OrgUser;
import com.garnetia.imsdk.presentation.organization.SearchStaffPresenter;
import com.garnetia.imsdk.presentation.organization.SearchStaffView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.ui.view.adapter.OrganizationStaffAdapter;
import com.garnetia.imsdk.ui.widget.xlistview.LoadView;
import com.garnetia.imsdk.util.softkeyboard.HandleSoftKeyboard;
import com.garnetia.imsdk.util.storage.SharedPreferencesUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMConversationType;

import java.util.List;

public class SearchStaffActivity extends IMBaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, SearchStaffView {
    private RelativeLayout rl_organization_search_staff_hide;
    private TextView tv_organization_search_staff_cancal;
    private RelativeLayout rl_organization_search_staff_show;
    private EditText et_organization_search_staff;
    private ListView lv_staff_listView;
    private ImageView iv_organization_search_clear;
    private TextView tv_organization_search_staff_no_result;
    private SearchStaffPresenter presenter;
    private OrganizationStaffAdapter adapter;
    /**
     * Any non-null value, as both organization screens send, starts the screen in expanded mode
     * and makes cancel finish the activity.
     */
    private String isShowSearch = null;
    private String organizationId = null;
    private String organizationName = null;
    private FrameLayout fl_search_staff;
    /**
     * Overlay and animation shown while a search request is in flight, switched by
     * startStaticLoading and stopStaticLoading.
     */
    private LoadView load_search_staff;

    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_search_staff);
        setBaseBackgroundColor(R.color.white);
    }

    @Override
    protected void findId() {
        rl_organization_search_staff_hide = (RelativeLayout) findViewById(R.id.rl_organization_search_staff_hide);
        tv_organization_search_staff_cancal = (TextView) findViewById(R.id.tv_organization_search_staff_cancal);
        rl_organization_search_staff_show = (RelativeLayout) findViewById(R.id.rl_organization_search_staff_show);
        et_organization_search_staff = (EditText) findViewById(R.id.et_organization_search_staff);
        lv_staff_listView = (ListView) findViewById(R.id.lv_organization_search_staff_listView);
        iv_organization_search_clear = (ImageView) findViewById(R.id.iv_organization_search_clear);
        tv_organization_search_staff_no_result = (TextView) findViewById(R.id.tv_organization_search_staff_no_result);
        fl_search_staff = (FrameLayout) findViewById(R.id.fl_search_staff);
        load_search_staff = (LoadView) findViewById(R.id.load_search_staff);
    }

    @Override
    protected void addOnListener() {
        rl_organization_search_staff_show.setOnClickListener(this);
        et_organization_search_staff.addTextChangedListener(this);
        // Enter key events are consumed so they trigger nothing further. Actions without a key
        // event, such as an IME action button, return false and get default handling.
        et_organization_search_staff.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        iv_organization_search_clear.setOnClickListener(this);
        tv_organization_search_staff_cancal.setOnClickListener(this);
        lv_staff_listView.setOnItemClickListener(this);
    }

    @Override
    protected void processDatas() {
        isShowSearch = getIntent().getStringExtra("isShowSearch");
        organizationId = getIntent().getStringExtra("organizationId");
        organizationName = getIntent().getStringExtra("organizationName");
        // Expanded mode: the collapsed bar and the base title bar are hidden and the editable
        // search row is shown.
        if (isShowSearch != null) {
            rl_organization_search_staff_show.setVisibility(View.GONE);
            setTitleBarIsShow(false);
            rl_organization_search_staff_hide.setVisibility(View.VISIBLE);
        }
        // Without an organization name, the layout's own hint stays.
        if (organizationName != null) {
            et_organization_search_staff.setHint("搜索：" + organizationName);
        }
        presenter = new SearchStaffPresenter(this, this);
        // The adapter is built on the list from presenter.getOrgUserList(). This class never adds
        // to that list; it only calls notifyDataSetChanged after the presenter reports or is
        // cleared.
        adapter = new OrganizationStaffAdapter(this, presenter.getOrgUserList());
        lv_staff_listView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        // Tapping the collapsed bar expands it, the same way expanded mode does at start.
        if (v.getId() == R.id.rl_organization_search_staff_show) {
            rl_organization_search_staff_show.setVisibility(View.GONE);
            setTitleBarIsShow(false);
            rl_organization_search_staff_hide.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.iv_organization_search_clear) {
            presenter.clearData();
            adapter.notifyDataSetChanged();
            iv_organization_search_clear.setVisibility(View.GONE);
            et_organization_search_staff.setText("");
        } else if (v.getId() == R.id.tv_organization_search_staff_cancal) {
            // In expanded mode cancel leaves the screen; otherwise it only collapses back to the
            // bar and title bar, and the typed text and results remain.
            if (isShowSearch != null) {
                finish();
                HandleSoftKeyboard.closeKeyboard(v, this);
            } else {
                tv_organization_search_staff_no_result.setVisibility(View.GONE);
                rl_organization_search_staff_hide.setVisibility(View.GONE);
                setTitleBarIsShow(true);
                rl_organization_search_staff_show.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each change starts a new search with the full current text, so typing "ab" sends "a" and
        // then "ab".
        if (editable.length() > 0) {
            iv_organization_search_clear.setVisibility(View.VISIBLE);
            startStaticLoading();
            presenter.getSearchData(organizationId, editable.toString());
        } else {
            iv_organization_search_clear.setVisibility(View.GONE);
            tv_organization_search_staff_no_result.setVisibility(View.GONE);
            presenter.clearData();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The dialog is closed by intentToChatActivity or by searchException.
        showLoadingDialog();
        // Only the position is passed; the presenter looks up the user in its own list.
        presenter.CheckTecentUserRegister(i);
        HandleSoftKeyboard.closeKeyboard(view, this);
    }

    @Override
    public void showSearchData(List<OrgUser> userList) {
        // An empty list shows the no-result label in place of the list. In both cases the loading
        // overlay is stopped.
        if (userList.size() > 0) {
            tv_organization_search_staff_no_result.setVisibility(View.GONE);
            lv_staff_listView.setVisibility(View.VISIBLE);
        } else {
            tv_organization_search_staff_no_result.setVisibility(View.VISIBLE);
            lv_staff_listView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        stopStaticLoading();
    }

    /**
     * Shows the overlay container and the LoadView and starts its animation; stopStaticLoading
     * reverses all three steps.
     */
    public void startStaticLoading() {
        fl_search_staff.setVisibility(View.VISIBLE);
        load_search_staff.setVisibility(View.VISIBLE);
        load_search_staff.startLoad();
    }

    // 停止静态无数据的过度动画
    public void stopStaticLoading() {
        load_search_staff.stopLoad();
        load_search_staff.setVisibility(View.GONE);
        fl_search_staff.setVisibility(View.GONE);
    }

    @Override
    public void searchNoResult(String key) {
        // The current field text decides the outcome. If the user emptied the field while the
        // request was running, for example by deleting "a" before the answer came, the label stays
        // hidden and the list stays visible.
        if (!TextUtils.isEmpty(et_organization_search_staff.getText().toString())) {
            tv_organization_search_staff_no_result.setVisibility(View.VISIBLE);
            lv_staff_listView.setVisibility(View.GONE);
        } else {
            tv_organization_search_staff_no_result.setVisibility(View.GONE);
            lv_staff_listView.setVisibility(View.VISIBLE);
        }
        stopStaticLoading();
    }

    @Override
    public void searchException(String msg) {
        // Closes the dialog and toasts the message without checking whether it is empty; the
        // loading overlay is left to the other callbacks.
        cancelLoadingDialog();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void intentToChatActivity(String userID, String remark) {
        cancelLoadingDialog();
        // The current user's id from UserInfo, passed through AccountManager.HerenToTecentAccount,
        // is compared with userID; when they match, choosing oneself opens nothing.
        if (!AccountManager.HerenToTecentAccount(UserInfo.getInstance().getId()).equals(userID)) {
            // Stores "yes" under the key userID in the "organizationFlag" preferences before the
            // chat opens.
            SharedPreferencesUtil.savePreference(this, "organizationFlag", userID, "yes");
            Intent intent = new Intent(SearchStaffActivity.this, ChatActivity.class);
            intent.putExtra("identify", userID);
            // The chat is opened as a C2C conversation identified by userID, with remark passed
            // along as an extra.
            intent.putExtra("type", TIMConversationType.C2C);
            intent.putExtra("remark", remark);
            startActivity(intent);
        }
    }
}
