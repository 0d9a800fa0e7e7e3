/*
 * Shows the contacts screen: an expandable list of friend groups, topped by a header that holds
 * search, a group-chat entry and one collapsible block per organization the user belongs to.
 * processDatas builds the friend presenter and the adapter, starts loading friend groups, then
 * asks the organization presenter about each configured organization for the current account. The
 * presenters answer through the ContactsView and OrganizationView callbacks, which either refresh
 * the adapter or build organization blocks into the header. Taps on friends, header entries and
 * department rows go to the friend's own click handling or start the matching activity.
 */
package com.garnetia.imsdk.ui.view.activity;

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
import com.garnetia.imsdk.presentation.friend.ContactsActivityPresenter;
import com.garnetia.imsdk.presentation.friend.ContactsPresenter;
import com.garnetia.imsdk.presentation.friend.ContactsView;
import com.garnetia.imsdk.presentation.organization.OrganizationPresenter;
import com.garnetia.imsdk.presentation.organization.OrganizationView;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.event.RefreshEvent;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.view.activity.organization.OrganizationActivity;
import com.garnetia.imsdk.ui.view.adapter.ExpandGroupListAdapter;
import com.garnetia.imsdk.util.permission.PermissionListener;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.util.List;

public class ContactsActivity extends IMBaseActivity implements View.OnClickListener, ContactsView, OrganizationView {

    private LinearLayout ll_conv_group;
    private RelativeLayout rl_contact_search;
    private View headerView;
    /**
     * Scratch references that showOrganizationUI overwrites on every inflate; after it runs they
     * point at the last views it built.
     */
    private View organization_header_view,insitution_body_view,view_organization_body_text_line;
    private TextView tv_organization_header_text;
    /**
     * ll_organization_header is the header container that receives one inflated block per
     * organization; blocks are only appended here, never removed.
     */
    private LinearLayout ll_organization_header,ll_organizational_organization;

    private ExpandableListView mGroupListView = null;
    private ExpandGroupListAdapter adapter;
    private ContactsActivityPresenter presenter;
    private boolean isShowFra=true;
    private ContactsPresenter contactsPresenter;
    private OrganizationPresenter organizationPresenter;

    /**
     * Organization entries read from the SDK config; processDatas sends one lookup per entry.
     */
    private List<OrganizationConfig> organzationConfigList=null;

    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.fragment_contact);
        setRightText("");
        // This right-hand image is the one that addOnListener wires to open the popup window.
        setRightImage(R.drawable.icon_add_group_chat);
        setShownTitle(R.string.home_contact_tab);
    }

    @Override
    public void findId() {
        mGroupListView = (ExpandableListView) findViewById(R.id.groupList);

        // The header is inflated on its own and added to the list later, so its children are
        // looked up inside headerView rather than in the activity layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_header_contacts, null);
        rl_contact_search = (RelativeLayout) headerView.findViewById(R.id.rl_contact_search);
        ll_conv_group = (LinearLayout) headerView.findViewById(R.id.ll_conv_group);
        ll_organizational_organization = (LinearLayout) headerView.findViewById(R.id.ll_organizational_organization);
        ll_organization_header = (LinearLayout) headerView.findViewById(R.id.ll_organization_header);
    }

    @Override
    public void addOnListener() {
        rl_contact_search.setOnClickListener(this);
        ll_conv_group.setOnClickListener(this);
        mGroupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View arg1,
                                        int groupPosition, int childPosition, long arg4) {

                // The group at groupPosition is the key looked up in getFriends(), and
                // childPosition then picks the friend inside that result.
                FriendProfile friend = presenter.getFriends().get(presenter.getGroups().get(groupPosition))
                        .get(childPosition);
                //会话界面请求
                friend.onClick(ContactsActivity.this);
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });
        //加号
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the tapped plus icon.
                presenter.topPopupWindow(v);
            }
        });
    }

    @Override
    public void processDatas() {
        // The presenter has to exist before initViewData, which reads its group and friend
        // collections to build the adapter.
        presenter = new ContactsActivityPresenter(this,this);
        initViewData();
        // Loading starts only after the adapter is set, so loadingDataSuccess has an adapter to
        // notify.
        presenter.loadFriendGroups();

        // 机构的presenter初始化。
        organizationPresenter=new OrganizationPresenter(this,this);

        // 读取配置中组织架构配置信息。
        organzationConfigList = IMApplication.getInstance().getSdkConfig().getOrganizationConfig().getOrganzationConfigList();
        // 获取当前用户的id。
        String accountId = AccountManager.TencentToHerenAccount(UserInfo.getInstance().getId());
        if (organzationConfigList != null && organzationConfigList.size() > 0) {
            // 通过用户id获取机构。
            for (int i = 0; i < organzationConfigList.size(); i++) {
                // Each configured organization gets its own request, and each answer arrives
                // separately in showCurrentOrganizationList, where it may add further blocks to
                // the header.
                organizationPresenter.getCurrentOrganizationAndSelfDepart(organzationConfigList.get(i).getOrganizationId(),accountId);
            }
        }
    }

    private void initViewData(){
        // The header is added before setAdapter, which is the order ListView requires on older
        // platform versions.
        mGroupListView.addHeaderView(headerView);
        // The adapter is built once over the presenter's group and friend collections; later
        // callbacks only call notifyDataSetChanged on it.
        adapter = new ExpandGroupListAdapter(this,presenter.getGroups(),presenter.getFriends());
        mGroupListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
        // A refresh event fires every time the screen returns to the foreground, and then the list
        // is redrawn.
        RefreshEvent.getInstance().onRefresh();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Only the two header entries register this listener; the friend rows and the plus icon
        // use their own listeners.
        if (view.getId() == R.id.rl_contact_search){
            startActivity(new Intent(this,SearchFriendActivity.class));
        } else if (view.getId() == R.id.ll_conv_group){
            Intent intent = new Intent(this,GroupListActivity.class);
            // The group list screen is opened with type "Public".
            intent.putExtra("type","Public");
            startActivity(intent);
        }
    }

    @Override
    public void loadingDataSuccess() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void delGroupSuccess() {
        adapter.notifyDataSetChanged();
        // This is the index of the last group; with no groups the count is 0, so the index is -1
        // and the method returns early.
        int position = mGroupListView.getExpandableListAdapter().getGroupCount() - 1;
        if (position < 0) {
            return;
        }
        // Toggling twice leaves the last group as it was (an expanded group is collapsed and then
        // expanded again, a collapsed one the reverse), which makes the list redraw that group
        // after a deletion.
        if (mGroupListView.isGroupExpanded(position)) {
            mGroupListView.collapseGroup(position);
            mGroupListView.expandGroup(position);
        } else {
            mGroupListView.expandGroup(position);
            mGroupListView.collapseGroup(position);
        }
    }

    @Override
    public void requestMyRunPermission(String[] permissions, PermissionListener permissionListener) {
        requestRunPermission(permissions,permissionListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The friend presenter is released after the base class has finished its own teardown.
        presenter.onDestroy();
    }

    @Override
    public void showCurrentOrganizationList(List<Organization> organizationList) {

        // A null list draws nothing.
        if(organizationList==null){
            return;
        }

        // With exactly one organization, the block is drawn only if that organization has a
        // non-empty name; two or more are always drawn; an empty list draws nothing.
        if(organizationList.size()>0 && organizationList.size()<2){
            // 说明该用户只有一个机构。
            if(!TextUtils.isEmpty(organizationList.get(0).getOrganizationName())) {
                // 如果该用户在某个机构维护了部门。就显示该机构的树形部门。
                showOrganizationUI(organizationList);
            }
        }
        else if(organizationList.size()>=2){
            // 多个机构，显示多个。
            // 显示多个机构的树形部门。
            showOrganizationUI(organizationList);
        }

    }

    @Override
    public void showException(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // 显示多个机构的树形部门。即显示头部数据和体部数据。
    public void showOrganizationUI(final List<Organization> organizationList){

        // The arrays are final and indexed per organization, so each header listener can still
        // reach its own arrow and body after the loop has moved on.
        final ImageView[] iv_organization_arrow =new ImageView[organizationList.size()];
        final RelativeLayout[]  layouts=new RelativeLayout[organizationList.size()];
        final LinearLayout[]  ll_organization_body=new LinearLayout[organizationList.size()];

        for(int i=0;i<organizationList.size();i++){

            //inflate组织机构的头部。
            organization_header_view = LayoutInflater.from(this).inflate(R.layout.item_organization_header, null);
            tv_organization_header_text = (TextView)organization_header_view.findViewById(R.id.tv_organizational_organization);// 获取头部信息。
            layouts[i] = (RelativeLayout) organization_header_view.findViewById(R.id.rl__organization_head);
            iv_organization_arrow[i] = (ImageView)organization_header_view.findViewById(R.id.iv_organization_arrow);
            ll_organization_body[i] = (LinearLayout)organization_header_view.findViewById(R.id.ll_organization_body);
            // 设置该用户在组织结构中的某个机构名称。
            tv_organization_header_text.setText(organizationList.get(i).getOrganizationName());

            // 显示该机构下的多个部门。即显示机构下的体部数据。
            TextView[][] tv_organization_body_text=new TextView[organizationList.size()][organizationList.get(i).getOrganizations().size()];

            // One body row is inflated for each entry in this organization's getOrganizations()
            // list.
            for(int j=0;j<organizationList.get(i).getOrganizations().size();j++){

                //inflate组织机构的体部。
                insitution_body_view = LayoutInflater.from(this).inflate(R.layout.item_organization_body, null);
                tv_organization_body_text[i][j] = (TextView)insitution_body_view.findViewById(R.id.tv_organization_body_text);// 获取组织机构体部所有几个部门中的某个部门的名称。
                // 第一个部门上方的线条不显示。
                view_organization_body_text_line= insitution_body_view.findViewById(R.id.view_organization_body_text_line);
                if(j==0) {
                    view_organization_body_text_line.setVisibility(View.GONE);
                }
                // 设置某个部门的名称。
                tv_organization_body_text[i][j].setText(organizationList.get(i).getOrganizations().get(j).getOrganizationName());
                // 将某个部门布局添加到该机构的体部布局。
                ll_organization_body[i].addView(insitution_body_view);

                // Copies of i and j, because the anonymous listener can only capture effectively
                // final values.
                final int finalI1 = i;
                final int finalJ = j;
                tv_organization_body_text[i][j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String organizationName = organizationList.get(finalI1).getOrganizations().get(finalJ).getOrganizationName();
                        String organizationId = organizationList.get(finalI1).getOrganizations().get(finalJ).getOrganizationId();
                        Intent intent = new Intent(ContactsActivity.this, OrganizationActivity.class);
                        // The intent carries the parent organization's id and name, together with
                        // the tapped department's id and name.
                        intent.putExtra("organizationId", organizationList.get(finalI1).getOrganizationId());
                        intent.putExtra("organizationName", organizationList.get(finalI1).getOrganizationName());

                        // Rows after the first also carry nextFlag and firstIntent, while the
                        // first row (j == 0) sends only ids and names; for example, tapping the
                        // third department (j = 2) adds both flags.
                        if (finalJ > 0) {
                            intent.putExtra("nextFlag","next");
                            intent.putExtra("firstIntent","first");
                        }
                        intent.putExtra("departmentId", organizationId);
                        intent.putExtra("departmentName", organizationName);
                        startActivity(intent);
                    }
                });

            }

            ll_organization_body[i].setVisibility(View.GONE);// 初始设置为隐藏状态
            // The down arrow matches the hidden body, and the header listener swaps it to the up
            // arrow whenever the body is shown.
            iv_organization_arrow[i].setBackgroundResource(R.drawable.cell_header_down);

            // 将inflate填充的本组织的头部组件布局添加到机构主布局
            ll_organization_header.addView(organization_header_view);

            final int finalI = i;
            layouts[i].setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    //体部的显示隐藏切换效果。
                    if(ll_organization_body[finalI].getVisibility() != View.VISIBLE){
                        iv_organization_arrow[finalI].setBackgroundResource(R.drawable.cell_header_up);
                        isShowFra=false;
                        ll_organization_body[finalI].setVisibility(View.VISIBLE);

                    }else {
                        iv_organization_arrow[finalI].setBackgroundResource(R.drawable.cell_header_down);
                        isShowFra=true;
                        ll_organization_body[finalI].setVisibility(View.GONE);
                    }
                }
            });
        }
    }


}
