/*
 * Lists the staff of an organization unit, one OrgUser per row, through IMBaseAdapter. Each row
 * shows the display name, an avatar with a type-based placeholder and badge, and a marker on the
 * signed-in user's own row.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.organization.OrgUser;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.util.List;

/**
 * 描述：组织架构-机构-员工 adapter
 */

public class OrganizationStaffAdapter extends IMBaseAdapter<OrgUser> {


    public OrganizationStaffAdapter(Context context, List<OrgUser> staffs) {

        super(context,staffs,R.layout.item_organization_staff_listview);
    }

    @Override
    public void convert(ViewHolder holder, OrgUser orgUser) {

        if (orgUser == null) return;

        holder.setText(R.id.tv_organization_staff_name, orgUser.getDisplayName());

        // The user type picks two images: resDefaultId holds the badge icon and resId holds the
        // placeholder avatar.
        String type = orgUser.getUserType();
        int resDefaultId= DistinguishUtil.getAvatarBottom(type);
        int resId= DistinguishUtil.getDefaultAvatar(type);
        // Loads getImageUrl100 into the avatar with the placeholder, passing the staff id
        // converted by AccountManager.HerenToTecentAccount.
        holder.setImageView(R.id.leftAvatar, orgUser.getImageUrl100(), resId, AccountManager.HerenToTecentAccount(orgUser.getHerenId()));
        holder.setImageView(R.id.icon_left_bottom, resDefaultId);
        holder.setVisibility(R.id.icon_left_bottom, true);

        // Compares the row's herenId with the signed-in UserInfo id converted by
        // TencentToHerenAccount; both branches set the marker's visibility so recycled rows do not
        // keep it.
        if (orgUser.getHerenId().equals(AccountManager.TencentToHerenAccount(UserInfo.getInstance().getId()))){
            holder.setVisibility(R.id.tv_organization_staff_isSelf,true);
        }else {
            holder.setVisibility(R.id.tv_organization_staff_isSelf,false);
        }
    }
}
