/*
 * Shows one level of an organization tree: a column of sub-department rows built from the first
 * Organization the presenter returns, above a ListView of that level's individual staff.
 * processDatas reads the ids and names from the launching intent, shows the loading dialog and
 * asks OrganizationPresenter for the list keyed by departmentId. The presenter answers through
 * showCurrentOrganizationList or showException, and both close the dialog. Tapping a department
 * row opens OrganizationActivity for that department with startActivityForResult. A RESULT_OK
 * coming back finishes this screen with RESULT_OK too, so a close at any depth unwinds the whole
 * chain.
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

public class DepartmentActivity extends IMBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OrganizationView {
    /**
     * Request code for the child OrganizationActivity; onActivityResult only reacts to results
     * that carry this value.
     */
    private static final int CLOSEREQUESTCODE = 121;
    private ScrollView sv_organization_department;
    private RelativeLayout rl_department_search;
    private TextView tv_department_search_hint;
    private LinearLayout ll_department_item;
    private List<Organization> departmentData;
    private View view_department_line_1;
    private ListView lv_department_listView;
    private List<OrgUser> orgUsers;
    private OrganizationStaffAdapter adapter;
    private OrganizationPresenter presenter;
    /**
     * Intent extras read in processDatas. organizationId and organizationName are passed on
     * unchanged to every child screen and to the search, while departmentId selects which level is
     * loaded.
     */
    private String nextFlag = null;
    private String organizationId = null;
    private String organizationName = null;
    private String departmentName = null;
    private String departmentId = null;
    /**
     * Scratch references reassigned on each pass of handleDepartmentUi; after the loop they point
     * only at the last inflated row.
     */
    private View department_item_view;
    private RelativeLayout rl_department_item;
    private TextView tv_department_name;
    private TextView tv_department_count;

    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_department);
        setCloseTextVisibility(true);
        setRightTextVisibility(false);
        setCloseTextVisibility(true);
        setBaseBackgroundColor(R.color.background);

    }

    @Override
    protected void findId() {
        sv_organization_department = (ScrollView) findViewById(R.id.sv_organization_department);
        rl_department_search = (RelativeLayout) findViewById(R.id.rl_department_search);
        tv_department_search_hint = (TextView) findViewById(R.id.tv_department_department_search_hint);
        ll_department_item = (LinearLayout) findViewById(R.id.ll_department_department_item);
        view_department_line_1 = findViewById(R.id.view_department_line_1);
        lv_department_listView = (ListView) findViewById(R.id.lv_department_listView);
    }

    @Override
    protected void addOnListener() {
        rl_department_search.setOnClickListener(this);
        lv_department_listView.setOnItemClickListener(this);
        tv_close.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {
        sv_organization_department.smoothScrollTo(0, 0);
        orgUsers = new ArrayList<>();
        nextFlag = getIntent().getStringExtra("nextFlag");
        organizationId = getIntent().getStringExtra("organizationId");
        organizationName = getIntent().getStringExtra("organizationName");
        departmentName = getIntent().getStringExtra("departmentName");
        departmentId = getIntent().getStringExtra("departmentId");
        // The hint names the whole organization rather than this department, matching the
        // organizationId the search screen is later given.
        tv_department_search_hint.setText("搜索：" + organizationName);
        if (nextFlag != null) {
            setCloseTextVisibility(true);
        }
        setShownTitle(departmentName);
        adapter = new OrganizationStaffAdapter(this, orgUsers);
        lv_department_listView.setAdapter(adapter);
        // The presenter takes this activity both as context and as the OrganizationView that
        // receives results, so it must exist before any row or list item is tapped.
        presenter = new OrganizationPresenter(this, this);
        showLoadingDialog();
        // Needs the views from findId to be bound, since the callbacks write into them.
        presenter.getCurrentOrganizationListFromServer(departmentId);
    }

    /**
     * Inflates one row per entry of departmentData into ll_department_item and tags each with its
     * index, so clickListener can find the matching Organization. Rows are appended to whatever
     * the container already holds. With null or empty data the container and its divider line are
     * hidden instead.
     */
    private void handleDepartmentUi() {
        if (departmentData != null && departmentData.size() > 0) {
            for (int i = 0; i < departmentData.size(); i++) {
                department_item_view = LayoutInflater.from(this).inflate(R.layout.item_organization_department, null);
                rl_department_item = (RelativeLayout) department_item_view.findViewById(R.id.rl_organization_department_item);
                tv_department_name = (TextView) department_item_view.findViewById(R.id.tv_organization_department_name);
                tv_department_count = (TextView) department_item_view.findViewById(R.id.tv_organization_department_count);
                tv_department_name.setText(departmentData.get(i).getOrganizationName());
                rl_department_item.setOnClickListener(clickListener);
                // The tag is the boxed index i; for the third department it is 2, which
                // clickListener unboxes to read departmentData.get(2).
                rl_department_item.setTag(i);
                ll_department_item.addView(department_item_view);
            }
        } else {
            ll_department_item.setVisibility(View.GONE);
            view_department_line_1.setVisibility(View.GONE);
        }
    }

    /**
     * Opens OrganizationActivity for the tapped department. The nextFlag extra "next" makes that
     * screen load by departmentId and take departmentName as its title instead of the
     * organization's.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            Intent intent = new Intent(DepartmentActivity.this, OrganizationActivity.class);
            intent.putExtra("departmentName", departmentData.get(position).getOrganizationName());
            intent.putExtra("departmentId", departmentData.get(position).getOrganizationId());
            intent.putExtra("organizationId", organizationId);
            intent.putExtra("organizationName", organizationName);
            intent.putExtra("nextFlag", "next");
            // Started for a result so that a close in the child reaches onActivityResult here.
            startActivityForResult(intent, CLOSEREQUESTCODE);
        }
    };

    /**
     * Only RESULT_OK with request code 121 propagates; a child left with the back button returns
     * RESULT_CANCELED, so this screen stays open. For example, in Organization → Department →
     * Organization, pressing close in the last one sets RESULT_OK, and each parent in turn
     * receives it and finishes.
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
        // Search opens SearchStaffActivity already expanded (any non-null isShowSearch does this)
        // and scoped to the whole organization.
        if (view.getId() == R.id.rl_department_search) {
            Intent intent = new Intent(this, SearchStaffActivity.class);
            intent.putExtra("isShowSearch", "show");
            intent.putExtra("organizationId", organizationId);
            intent.putExtra("organizationName", organizationName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (view.getId() == R.id.tv_close) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions outside the current staff list are ignored, as are null entries.
        if (i >= 0 && i < orgUsers.size()) {
            OrgUser user = orgUsers.get(i);
            if (user != null) {
                presenter.CheckTecentUserRegister(user);
            }
        }
    }

    @Override
    public void showCurrentOrganizationList(List<Organization> organizations) {
        // An empty or null result hides the department section and closes the loading dialog.
        if (organizations == null || organizations.size() == 0) {
            ll_department_item.setVisibility(View.GONE);
            view_department_line_1.setVisibility(View.GONE);
            cancelLoadingDialog();
            return;
        }
        // Only the first Organization of the result is used: its child organizations become the
        // department rows and its individuals become the staff list.
        departmentData = organizations.get(0).getOrganizations();
        handleDepartmentUi();
        // The list passed to the adapter is cleared and refilled in place rather than replaced,
        // and then the adapter is notified.
        if (orgUsers != null) {
            orgUsers.clear();
        }
        // A null individuals list leaves the staff list empty.
        if (organizations.get(0).getIndividuals() != null)
            orgUsers.addAll(organizations.get(0).getIndividuals());
        adapter.notifyDataSetChanged();
        cancelLoadingDialog();
    }

    @Override
    public void showException(String msg) {
        // Empty or null messages skip the toast, but the dialog is closed in every case.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        cancelLoadingDialog();
    }
}
