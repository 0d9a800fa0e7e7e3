/*
 * Shows a level of the organization tree in one of two modes, chosen by the nextFlag extra.
 * Without it the screen shows the root, titled and loaded by organizationId; with it the screen
 * shows a department, titled and loaded by departmentId. The presenter's
 * showCurrentOrganizationList fills a column of sub-department rows and a staff ListView from the
 * first Organization returned, and showException reports failures; both close the loading dialog
 * opened in processDatas. Department rows open DepartmentActivity for a result, so the two screens
 * alternate as the user descends. A RESULT_OK from a child, or the close button, finishes this
 * screen with RESULT_OK.
 */
package com.garnetia.imsdk.ui.view.activity.organization;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.organization.OrgUser;
import com.garnetia.imsdk.model.organization.Organization;
import com.garnetia.imsdk.presentation.organization.OrganizationPresenter;
import com.garnetia.imsdk.presentation.organization.OrganizationView;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.adapter.OrganizationStaffAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrganizationActivity extends IMBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OrganizationView {
    /**
     * Request code checked in onActivityResult for the DepartmentActivity launched from a
     * department row.
     */
    private static final int CLOSEREQUESTCODE = 120;
    private ScrollView sv_activity_organization;
    private RelativeLayout rl_organization_search;
    private TextView tv_organization_department_search_hint;
    private LinearLayout ll_organization_department_item;
    private List<Organization> departmentData;
    private View view_department_line_1;
    private ListView lv_organization_listView;
    private List<OrgUser> orgUsers;
    private OrganizationStaffAdapter adapter;
    private OrganizationPresenter presenter;
    private View department_item_view;
    private RelativeLayout rl_organization_department_item;
    private TextView tv_organization_department_name;
    private TextView tv_organization_department_count;
    private String organizationId = null;
    private String organizationName = null;
    private String departmentId = null;
    private String departmentName = null;
    /**
     * When firstIntent is present in department mode, it keeps the close text from being turned on
     * here.
     */
    private String firstIntent = null;

    /**
     * Non-null means this screen was opened for a department; DepartmentActivity passes "next".
     */
    private String nextFlag=null;

    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_organization);
        setRightTextVisibility(false);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        rl_organization_search = (RelativeLayout) findViewById(R.id.rl_organization_search);
        tv_organization_department_search_hint = (TextView) findViewById(R.id.tv_organization_department_search_hint);
        ll_organization_department_item = (LinearLayout) findViewById(R.id.ll_organization_department_item);
        view_department_line_1 = findViewById(R.id.view_department_line_1);
        lv_organization_listView = (ListView) findViewById(R.id.lv_organization_listView);
        sv_activity_organization = (ScrollView) findViewById(R.id.sv_activity_organization);
    }

    @Override
    protected void addOnListener() {
        rl_organization_search.setOnClickListener(this);
        lv_organization_listView.setOnItemClickListener(this);
        tv_close.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {
        nextFlag = getIntent().getStringExtra("nextFlag");
        orgUsers = new ArrayList<>();
        sv_activity_organization.smoothScrollTo(0, 0);
        organizationId = getIntent().getStringExtra("organizationId");
        organizationName = getIntent().getStringExtra("organizationName");
        departmentId = getIntent().getStringExtra("departmentId");
        departmentName = getIntent().getStringExtra("departmentName");
        firstIntent = getIntent().getStringExtra("firstIntent");
        adapter = new OrganizationStaffAdapter(this, orgUsers);
        lv_organization_listView.setAdapter(adapter);
        presenter = new OrganizationPresenter(this, this);
        // In both modes the hint names the whole organization.
        tv_organization_department_search_hint.setText("搜索：" + organizationName);
        showLoadingDialog();
        // Department mode: for example, nextFlag "next" with departmentId set loads that
        // department's children, and the close text is shown unless firstIntent was also supplied.
        if (nextFlag != null) {
            if (firstIntent == null) {
                setCloseTextVisibility(true);
            }
            setShownTitle(departmentName);
            presenter.getCurrentOrganizationListFromServer(departmentId);
        } else {
            setShownTitle(organizationName);
            presenter.getCurrentOrganizationListFromServer(organizationId);
        }
    }

    /**
     * Builds one clickable row per child organization, tagged with its index, and appends it to
     * ll_organization_department_item on each call. Null or empty child data hides the container
     * and its divider. That is the only place this screen hides them, because an empty result
     * never reaches here.
     */
    private void handleDepartmentUi() {
        if (departmentData != null && departmentData.size() > 0) {
            for (int i = 0; i < departmentData.size(); i++) {
                department_item_view = LayoutInflater.from(this).inflate(R.layout.item_organization_department, null);
                rl_organization_department_item = (RelativeLayout) department_item_view.findViewById(R.id.rl_organization_department_item);
                tv_organization_department_name = (TextView) department_item_view.findViewById(R.id.tv_organization_department_name);
                tv_organization_department_count = (TextView) department_item_view.findViewById(R.id.tv_organization_department_count);
                tv_organization_department_name.setText(departmentData.get(i).getOrganizationName());
                rl_organization_department_item.setOnClickListener(clickListener);
                // The boxed index that clickListener reads back; row 0 maps to
                // departmentData.get(0).
                rl_organization_department_item.setTag(i);
                ll_organization_department_item.addView(department_item_view);
            }
        } else {
            ll_organization_department_item.setVisibility(View.GONE);
            view_department_line_1.setVisibility(View.GONE);
        }
    }

    /**
     * Opens DepartmentActivity for the tapped child. No nextFlag is sent, since DepartmentActivity
     * always loads by departmentId.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            Intent intent = new Intent(OrganizationActivity.this, DepartmentActivity.class);
            intent.putExtra("departmentName", departmentData.get(position).getOrganizationName());
            intent.putExtra("departmentId", departmentData.get(position).getOrganizationId());
            intent.putExtra("organizationId", organizationId);
            intent.putExtra("organizationName", organizationName);
            startActivityForResult(intent, CLOSEREQUESTCODE);
        }
    };

    /**
     * Propagates a RESULT_OK from a DepartmentActivity started with request code 120 and finishes,
     * so a close deep in the chain unwinds every screen opened for a result. RESULT_CANCELED, as
     * from the back button, leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CLOSEREQUESTCODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Search opens SearchStaffActivity already expanded (isShowSearch is non-null) and scoped
        // to the whole organization.
        if (view.getId() == R.id.rl_organization_search) {
            Intent intent = new Intent(this, SearchStaffActivity.class);
            intent.putExtra("isShowSearch", "show");
            intent.putExtra("organizationId", organizationId);
            intent.putExtra("organizationName", organizationName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }  else if (view.getId() == R.id.tv_close) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions outside the staff list and null entries are ignored.
        if (i >= 0 && i < orgUsers.size()) {
            OrgUser user = orgUsers.get(i);
            if (user != null) {
                // The dialog opens before the presenter check. In this class only
                // showCurrentOrganizationList and showException close it.
                showLoadingDialog();
                presenter.CheckTecentUserRegister(user);
            }
        }
    }

    @Override
    public void showCurrentOrganizationList(List<Organization> organizations) {
        // With a null or empty result the loading dialog is closed and nothing is shown.
        if (organizations == null || organizations.size() == 0) {
            cancelLoadingDialog();
            return;
        }
        // Only the first element of the result is read: its child organizations feed
        // handleDepartmentUi and its individuals feed the staff list.
        departmentData = organizations.get(0).getOrganizations();
        handleDepartmentUi();
        // The adapter's list is cleared and refilled in place and then notified; a null
        // individuals list leaves it empty.
        if (orgUsers != null) {
            orgUsers.clear();
        }
        if (organizations.get(0).getIndividuals() != null)
            orgUsers.addAll(organizations.get(0).getIndividuals());
        adapter.notifyDataSetChanged();
        cancelLoadingDialog();
    }

    @Override
    public void showException(String msg) {
        // The toast is skipped for an empty or null message, and the dialog is closed either way.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        cancelLoadingDialog();
    }

}
