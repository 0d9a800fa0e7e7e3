/*
 * Binds home-page function entries from a list of HomePageBean into rows that each show a title,
 * an optional remote icon and a lock marker. getView copies each bean's code, type, URL, open flag
 * and no-password-login value into hidden TextViews kept in a view holder, which is stored as the
 * row's tag. The row's click listener reads those values back from the tag, so a click acts on
 * whatever the row was last bound to, even after the view is recycled. Only entries whose open
 * flag is "0" and whose code is non-empty are routed through FunctionRouter; any other flag shows
 * a notice dialog.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.FunctionRouter;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppDataStore;

import java.util.ArrayList;

/**
 * 类描述：首页功能模块的适配器
 */

public class HomePageAdapter extends BaseInflaterAdapter {

    /**
     * Backing list supplied by the caller; a null list is reported by getCount as zero rows.
     */
    private ArrayList<HomePageBean> homePages;

    /**
     * Passed to FunctionRouter on a row click, together with the context inherited from the base
     * adapter.
     */
    private Activity activity;

    public HomePageAdapter(Context context, Activity activity, ArrayList<HomePageBean> homePages) {
        super(context);
        this.homePages = homePages;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both yield 0, so the list view shows no rows.
        if (homePages != null && homePages.size() > 0) {
            return homePages.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomePageHolder holder;
        // Each new row is inflated once and its child views are cached in a holder set as the tag;
        // the click listener relies on finding this holder on the clicked view.
        if (convertView == null) {
            holder = new HomePageHolder();
            convertView = inflater.inflate(R.layout.more_service_adapter_layout, parent,
                    false);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemlay);
            holder.icon = (ImageView) convertView.findViewById(R.id.homepage_item_img);
            holder.title = (TextView) convertView.findViewById(R.id.homepage_item_text);
            // 功能代码
            holder.functionCode = (TextView) convertView.findViewById(R.id.item_funcode);
            holder.functionType = (TextView) convertView.findViewById(R.id.item_funtype);
            holder.url = (TextView) convertView.findViewById(R.id.item_url);
            holder.text = (TextView) convertView.findViewById(R.id.item_txt);
            holder.unOpenIcon = (ImageView) convertView.findViewById(R.id.unOpenImg);
            holder.openFlag = (TextView) convertView.findViewById(R.id.item_isopen);
            holder.noPasswordLogin = (TextView) convertView.findViewById(R.id.item_no_psw_login);
            convertView.setTag(holder);
        } else {
            holder = (HomePageHolder) convertView.getTag();
        }

        String desc = homePages.get(position).getFunctionTitle();
        holder.title.setText(desc);
        String iconUrl = homePages.get(position).getIconUrl();
        holder.unOpenIcon.setVisibility(View.GONE);
        // 设置图标
        if (StringUtils.isNotEmpty(iconUrl)) {
            ImageViewHelper.loadImageWithPlaceholder(holder.icon, iconUrl, AppDataStore.getDownloadDir(), 0);
            // The lock icon is shown only when there is an icon URL and the flag is "1"; it is
            // hidden above first, so a recycled row does not keep a previously shown icon. A null
            // open flag throws here.
            if (homePages.get(position).getOpenFlag().equals("1")) {
                holder.unOpenIcon.setVisibility(View.VISIBLE);
            }
        }

        holder.functionCode.setText(homePages.get(position).getFunctionCode());
        holder.functionType.setText(homePages.get(position).getFunctionType());
        holder.url.setText(homePages.get(position).getUrl());
        // The function code is written into both functionCode and text; the click handler reads
        // the code from text.
        holder.text.setText(homePages.get(position).getFunctionCode());
        holder.openFlag.setText(homePages.get(position).getOpenFlag());
        holder.noPasswordLogin.setText(homePages.get(position).getNoPasswordLogin());

        // Each bind replaces the row's previous listener. The listener takes the holder from the
        // clicked view rather than capturing this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final HomePageHolder holder = (HomePageHolder) v.getTag();
                String code = holder.text.getText().toString();
                String type = holder.functionType.getText().toString();
                String url = holder.url.getText().toString();
                String title = holder.title.getText().toString();
                String isopen = holder.openFlag.getText().toString();
                String noPasswordLogin = holder.noPasswordLogin.getText().toString();
                // Example: flag "0" with code "A1" opens the function. Flag "1", an empty flag or
                // any other value shows the "no data" dialog. Flag "0" with an empty code does
                // nothing.
                if (StringUtils.isNotEmpty(isopen) && isopen.equals("0")) {
                    if (StringUtils.isNotEmpty(code)) {
                        FunctionRouter.openFunction(
                                code, type, url, noPasswordLogin, title, context, activity);
                    }
                } else {
                    DialogUtil.showOkDialog(context, "暂无数据");
                }

            }
        });

        return convertView;
    }

    class HomePageHolder {

        RelativeLayout itemLayout;

        ImageView icon;

        TextView title;
        //功能代码
        TextView functionCode;
        //功能类型
        TextView functionType;
        //功能链接
        TextView url;
        //功能代码，点击时读取
        TextView text;

        //未开放标志图标
        ImageView unOpenIcon;

        //是否开放标志 0 开放 1 未开放
        TextView openFlag;

        TextView noPasswordLogin;
    }
}
