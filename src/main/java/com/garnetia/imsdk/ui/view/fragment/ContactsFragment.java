/*
 * Shows the contacts tab: an expandable list of friend groups under a header with search,
 * group-list and organization entries. processDatas builds the ContactsPresenter, attaches the
 * header and an adapter built from the presenter's groups and friends, and then asks the presenter
 * to load the groups. It also asks the OrganizationPresenter for one organization tree per
 * configured organization. Results come back through the ContactsView and OrganizationView
 * methods, which redraw the adapter or build collapsible organization sections inside the header.
 */
package com.garnetia.imsdk.ui.view.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.organization.Organization;
import com.garnetia.imsdk.model.organization.OrganizationConfig;
import com.garnetia.imsdk.presentation.friend.ContactsPresenter;
import com.garnetia.imsdk.presentation.friend.ContactsView;
import com.garnetia.imsdk.presentation.friend.HerenUserInfoPresenter;
import com.garnetia.imsdk.presentation.friend.SetUserInfoPresenter;
import com.garnetia.imsdk.presentation.organization.OrganizationPresenter;
import com.garnetia.imsdk.presentation.organization.OrganizationView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.event.RefreshEvent;
import com.garnetia.imsdk.ui.base.IMBaseFragment;
import com.garnetia.imsdk.ui.view.activity.GroupListActivity;
import com.garnetia.imsdk.ui.view.activity.SearchFriendActivity;
import com.garnetia.imsdk.ui.view.activity.organization.OrganizationActivity;
import com.garnetia.imsdk.ui.view.adapter.ExpandGroupListAdapter;
import com.garnetia.imsdk.util.permission.PermissionListener;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.util.List;

public class ContactsFragment extends IMBaseFragment implements
        View.OnClickListener, ContactsView, OrganizationView {
    private ExpandableListView mGroupListView = null;
    private RelativeLayout rl_contact_search;
    private ExpandGroupListAdapter adapter;
    private ContactsPresenter presenter;
    private HerenUserInfoPresenter infoPresenter;
    private LinearLayout ll_conv_group, ll_organization_header,
            ll_organizational_organization;
    private TextView tv_organization_header_text;
    private View insitution_body_view, organization_header_view;
    private View view_organization_body_text_line, view_organization_line_1, view_organization_line_2;
    private RelativeLayout rl__organization_head[];
    private View headerView;
    private SetUserInfoPresenter setPresenter;
    private OrganizationPresenter organizationPresenter;
    private boolean isShowFra = true;
    private List<OrganizationConfig> organzationConfigList = null;


    @Override
    public int getLayoutView() {
        return R.layout.fragment_contact;
    }

    @Override
    public void findId() {
        // The header is inflated with no parent and its views are looked up on headerView, not on
        // the fragment layout, because they live only in the header.
        mGroupListView = (ExpandableListView) findViewById(R.id.groupList);
        headerView = LayoutInflater.from(mContext).inflate(
                R.layout.item_header_contacts, null);
        rl_contact_search = (RelativeLayout) headerView
                .findViewById(R.id.rl_contact_search);
        ll_conv_group = (LinearLayout) headerView
                .findViewById(R.id.ll_conv_group);

        ll_organizational_organization = (LinearLayout) headerView
                .findViewById(R.id.ll_organizational_organization);
        ll_organization_header = (LinearLayout) headerView
                .findViewById(R.id.ll_organization_header);

    }

    @Override
    public void addOnListener() {
        rl_contact_search.setOnClickListener(this);
        ll_conv_group.setOnClickListener(this);

        // Child clicks are resolved against the presenter's data, not the adapter's.
        mGroupListView
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int groupPosition, int childPosition, long id) {
                        // The group entry at groupPosition is the key into the friends collection,
                        // and childPosition then picks the profile. The adapter must therefore
                        // show groups and children in the presenter's order.
                        FriendProfile profile = presenter.getFriends()
                                .get(presenter.getGroups().get(groupPosition))
                                .get(childPosition);
                        profile.onClick(mContext);
                        // Returning false leaves the click unconsumed, so the list's default
                        // handling still runs.
                        return false;
                    }
                });
    }


    @Override
    public void processDatas() {
        // The presenter must exist before initViewData, because the adapter is built from its
        // groups and friends.
        presenter = new ContactsPresenter(this);
        initViewData();
        presenter.loadFriendGroups();
        organizationPresenter = new OrganizationPresenter(this, getActivity());
        // The configured list may be null or empty, and in that case no organization request is
        // made.
        organzationConfigList = IMApplication.getInstance().getSdkConfig()
                .getOrganizationConfig().getOrganzationConfigList();
        // The local user id is converted once and reused for every organization request.
        String localUserId = AccountManager.TencentToHerenAccount(UserInfo.getInstance().getId());
        if (organzationConfigList != null && organzationConfigList.size() > 0) {
            for (int i = 0; i < organzationConfigList.size(); i++) {
                // Sends one request per configured organization. With three configs, three
                // requests go out with the same local user id.
                organizationPresenter.getCurrentOrganizationAndSelfDepart(organzationConfigList.get(i).getOrganizationId(),
                        localUserId);
            }
        }
    }

    private void initViewData() {
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        mGroupListView.addHeaderView(headerView);
        adapter = new ExpandGroupListAdapter(mContext, presenter.getGroups(),
                presenter.getFriends());
        mGroupListView.setAdapter(adapter);
        // The adapter is drawn empty at first and filled when loadingDataSuccess reports loaded
        // groups.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires the shared RefreshEvent and then redraws. This relies on processDatas having
        // created the adapter first.
        RefreshEvent.getInstance().onRefresh();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // One listener serves both header entries, so the view id picks the target screen.
        if (v.getId() == R.id.rl_contact_search) {
            Intent intent = new Intent(mContext, SearchFriendActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_conv_group) {
            Intent intent = new Intent(mContext, GroupListActivity.class);
            intent.putExtra("type", "Public");
            startActivity(intent);
        }
    }

    @Override
    public void loadingDataSuccess() {
        // Loaded data is already in the presenter's collections that the adapter reads, so a
        // redraw is all that is needed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void delGroupSuccess() {
        adapter.notifyDataSetChanged();
        // The last group is collapsed and re-expanded, or the reverse, so it keeps its state while
        // its children are redrawn. With zero groups there is nothing to redraw.
        int count = mGroupListView.getExpandableListAdapter().getGroupCount();
        if (count == 0) {
            return;
        }
        if (mGroupListView.isGroupExpanded(count - 1) == true) {
            mGroupListView.collapseGroup(count - 1);
            mGroupListView.expandGroup(count - 1);
        } else {
            mGroupListView.expandGroup(count - 1);
            mGroupListView.collapseGroup(count - 1);
        }

    }


    /**
     * 请求权限
     *
     * @param permissions
     * @param listener
     */
    @Override
    public void requestMyRunPermission(String[] permissions, PermissionListener listener) {
        // Passes the request straight to the base fragment's requestRunPermission.
        requestRunPermission(permissions, listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its own resources once the fragment is gone.
        presenter.onDestroy();
    }

    @Override
    public void showCurrentOrganizationList(List<Organization> organizationList) {
        // A null or empty list is ignored. A single organization is shown only if it has a
        // non-empty name, and two or more are always shown. For example, one unnamed organization
        // draws nothing, while two unnamed ones draw two sections.
        if (organizationList == null) {
            return;
        }
        if (organizationList.size() > 0 && organizationList.size() < 2) {
            if (!TextUtils.isEmpty(organizationList.get(0)
                    .getOrganizationName())) {
                showOrganizationUI(organizationList);
            }
        } else if (organizationList.size() >= 2) {
            showOrganizationUI(organizationList);
        }

    }

    @Override
    public void showException(String exceptionMsg) {
        // Reports presenter errors as a short toast with the given message.
        Toast.makeText(mContext, exceptionMsg, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * For each organization, builds a header row with its name and an arrow, plus a body listing
     * its sub-organizations, and appends both into ll_organization_header. Each call appends
     * another set, because nothing is removed first.
     */
    public void showOrganizationUI(final List<Organization> organizationList) {
        // Parallel arrays indexed by organization position let each header's click listener reach
        // its own arrow and body.
        final RelativeLayout rl_organization_head[] = new RelativeLayout[organizationList.size()];
        final ImageView iv_organization_arrow[] = new ImageView[organizationList.size()];
        final LinearLayout ll_organization_body[] = new LinearLayout[organizationList.size()];
        for (int i = 0; i < organizationList.size(); i++) {
            // These fields are overwritten on every pass, so only the arrays and the final locals
            // keep the per-organization references.
            organization_header_view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_organization_header, null);
            tv_organization_header_text = (TextView) organization_header_view
                    .findViewById(R.id.tv_organizational_organization);
            rl_organization_head[i] = (RelativeLayout) organization_header_view
                    .findViewById(R.id.rl__organization_head);
            iv_organization_arrow[i] = (ImageView) organization_header_view
                    .findViewById(R.id.iv_organization_arrow);
            ll_organization_body[i] = (LinearLayout) organization_header_view
                    .findViewById(R.id.ll_organization_body);
            tv_organization_header_text.setText(organizationList.get(i)
                    .getOrganizationName());

            final TextView tv_organization_body_text[][] = new TextView[organizationList
                    .size()][organizationList.get(i).getOrganizations().size()];
            for (int j = 0; j < organizationList.get(i).getOrganizations()
                    .size(); j++) {
                insitution_body_view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_organization_body, null);
                tv_organization_body_text[i][j] = (TextView) insitution_body_view
                        .findViewById(R.id.tv_organization_body_text);
                view_organization_body_text_line = insitution_body_view
                        .findViewById(R.id.view_organization_body_text_line);
                // The divider is hidden on the first sub-row, so no line appears above the first
                // entry.
                if (j == 0) {
                    view_organization_body_text_line.setVisibility(View.GONE);
                }

                tv_organization_body_text[i][j].setText(organizationList
                        .get(i).getOrganizations().get(j).getOrganizationName());
                ll_organization_body[i].addView(insitution_body_view);
                // Final copies of the loop indexes let the anonymous listener capture the
                // positions of this row.
                final int l = i;
                final int m = j;
                tv_organization_body_text[i][j]
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Names and ids are read from organizationList when the click
                                // happens, using the captured positions.
                                String departmentName = organizationList.get(l)
                                        .getOrganizations().get(m)
                                        .getOrganizationName();
                                String departmentId = organizationList.get(l)
                                        .getOrganizations().get(m)
                                        .getOrganizationId();
                                Intent intent = new Intent(getActivity(),
                                        OrganizationActivity.class);

                                // The intent carries the top organization's id and name, together
                                // with the selected sub-organization's id and name.
                                intent.putExtra("organizationId",
                                        organizationList.get(l)
                                                .getOrganizationId());
                                intent.putExtra("organizationName",
                                        organizationList.get(l)
                                                .getOrganizationName());

                                // Only rows after the first add the nextFlag and firstIntent
                                // extras. Tapping the second entry (m = 1) adds both, while
                                // tapping the first (m = 0) adds neither.
                                if (m > 0) {
                                    intent.putExtra("nextFlag", "next");
                                    intent.putExtra("firstIntent", "first");
                                }
                                intent.putExtra("departmentId", departmentId);
                                intent.putExtra("departmentName",
                                        departmentName);
                                startActivity(intent);
                            }
                        });

            }
            // Each body starts collapsed with the down arrow, so the first tap on its header
            // expands it.
            ll_organization_body[i].setVisibility(View.GONE);
            iv_organization_arrow[i]
                    .setBackgroundResource(R.drawable.cell_header_down);
            ll_organization_header.addView(organization_header_view);
            final int k = i;


            rl_organization_head[i].setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Each header toggles its own body by that body's visibility.
                    if (ll_organization_body[k].getVisibility() != View.VISIBLE) {
                        // The up arrow goes with the expanded state and the down arrow with the
                        // collapsed state, which keeps the icon matched to the body.
                        iv_organization_arrow[k]
                                .setBackgroundResource(R.drawable.cell_header_up);
                        isShowFra = false;
                        ll_organization_body[k].setVisibility(View.VISIBLE);
                    } else {
                        iv_organization_arrow[k]
                                .setBackgroundResource(R.drawable.cell_header_down);
                        isShowFra = true;
                        ll_organization_body[k].setVisibility(View.GONE);
                    }

                }
            });
        }
    }

}
