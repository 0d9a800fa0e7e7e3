/*
 * Fills a grid or list of home-page function entries from a list of HomePageBean and reports taps
 * to an OnItemClickListener. getView inflates a row, caches its child views in a HomePageHolder
 * stored as the row's tag, and copies each bean field into a view. Some of these text views serve
 * only as storage for the function code, type, url, open flag and login flag. The click handler
 * reads those values back from the tapped row's holder rather than from the list, so it reports
 * what was last bound to that recycled row.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.common.TextHelper;
import com.drarodor.cloud2.helper.ImageLoadHelper;

import java.util.List;

public class HomePageAdapter3 extends BaseListAdapter {
    /**
     * Read on every bind, and getCount returns its size, so the list has to be non-null before the
     * adapter is attached.
     */
    private final List<HomePageBean> homePageList;
    private Context context;
    /**
     * May be null; taps are then dropped without a callback.
     */
    private OnItemClickListener listener;


    public HomePageAdapter3(Context context, List<HomePageBean> homePageList,
                            OnItemClickListener listener) {
        super(context);
        this.homePageList = homePageList;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return homePageList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomePageHolder holder = null;
        if (convertView == null) {
            holder = new HomePageHolder();
            convertView = inflater.inflate(R.layout.more_service_adapter_layout,
                    parent, false);
            holder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.itemlay);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.homepage_item_img);
            holder.title = (TextView) convertView
                    .findViewById(R.id.homepage_item_text);
            holder.functionCode = (TextView) convertView.findViewById(R.id.item_funcode);
            holder.functionType = (TextView) convertView.findViewById(R.id.item_funtype);
            holder.url = (TextView) convertView.findViewById(R.id.item_url);
            holder.itemText = (TextView) convertView.findViewById(R.id.item_txt);
            holder.unOpenIcon = (ImageView) convertView.findViewById(R.id.unOpenImg);
            holder.isOpen = (TextView) convertView.findViewById(R.id.item_isopen);
            holder.noPasswordLogin = (TextView) convertView.findViewById(R.id.item_no_psw_login);
            convertView.setTag(holder);
        } else {
            holder = (HomePageHolder) convertView.getTag();
        }
        String title = homePageList.get(position).getFunctionTitle();
        holder.title.setText(title);
        final String imgUrl = homePageList.get(position).getIconUrl();
        // Reset before deciding, because a recycled row may still show the badge from the bean it
        // displayed before.
        holder.unOpenIcon.setVisibility(View.GONE);
        // The badge appears only when the entry has an icon url and its open flag is exactly the
        // string "1" (the holder's note reads this as not yet opened); an entry without an icon
        // url gets no badge, whatever its flag.
        if (TextHelper.isNotEmpty(imgUrl)) {
            ImageLoadHelper.loadImage(context, imgUrl, holder.icon, R.drawable.index_default);
            if (homePageList.get(position).getOpenFlag().equals("1")) {
                holder.unOpenIcon.setVisibility(View.VISIBLE);
            }
        }
        holder.functionCode.setText(homePageList.get(position).getFunctionCode());
        holder.functionType.setText(homePageList.get(position).getFunctionType());
        holder.url.setText(homePageList.get(position).getUrl());
        // itemText receives the same function code as functionCode, and itemText is the view the
        // click handler reads the code from.
        holder.itemText.setText(homePageList.get(position).getFunctionCode());
        holder.isOpen.setText(homePageList.get(position).getOpenFlag());
        holder.noPasswordLogin.setText(homePageList.get(position).getNoPasswordLogin());
        // A listener is set on every bind; v.getTag() returns the holder stored on this row, so
        // the handler sees the texts of whichever bean the row currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageHolder tag = (HomePageHolder) v.getTag();
                String functionCode = tag.itemText.getText().toString();
                String functionType = tag.functionType.getText().toString();
                String url = tag.url.getText().toString();
                String functionTitle = tag.title.getText().toString();
                String isOpen = tag.isOpen.getText().toString();
                String noPasswordLogin = tag.noPasswordLogin.getText().toString();
                // A row whose function code is empty gives no callback, even when a listener is
                // present.
                if (TextHelper.isNotEmpty(functionCode)) {
                    if (null != listener) {
                        listener.onItemClick(functionCode, functionType, url, functionTitle, isOpen, noPasswordLogin);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views so findViewById runs only when a row is first inflated, not on
     * every scroll.
     */
    class HomePageHolder {
        RelativeLayout itemLayout;
        ImageView icon;
        TextView title;
        TextView functionCode;  //功能代码
        TextView functionType; //功能类型
        TextView url;   //链接
        TextView itemText;
        ImageView unOpenIcon;   //未开通图标
        TextView isOpen;    //是否开通，1：未开通
        TextView noPasswordLogin;    //是否需要登录


    }

    /**
     * Receives the tapped row's values as the strings held in its views, in the order code, type,
     * url, title, open flag, login flag.
     */
    public interface OnItemClickListener {
        public void onItemClick(String functionCode, String functionType,
                                String url, String functionTitle, String isOpen, String noPasswordLogin);
    }
}
