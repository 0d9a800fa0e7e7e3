/*
 * Feeds a ListView with second-level department entries, one row per DeptChildBean in the list
 * given to the constructor. getView inflates the shared text_item layout once per recycled row and
 * keeps its three child views in a ViewHolder2 stored as the row's tag. It then fills in the
 * department name and draws the row as unselected, with the tick image hidden and a white
 * background.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DeptChildBean;
import com.drarodor.cloud2.common.StringUtils;

import java.util.List;

/**
 * 科室二级目录
 * 
 */
public class DeptChildListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear after
     * notifyDataSetChanged; getCount and getItem read it directly.
     */
    private List<DeptChildBean> children;

    public DeptChildListAdapter(Context context, List<DeptChildBean> children) {
        super();
        this.context = context;
        this.children = children;
    }

    @Override
    public int getCount() {

        return children.size();
    }

    @Override
    public Object getItem(int position) {

        return children.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids shift when entries are added or removed.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;

        // A null convertView means no row is free for reuse, so the layout is inflated and its
        // views are looked up once; a recycled row brings its holder back through getTag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.text_item, parent, false);
            holder = new ViewHolder2();
            holder.selectedImage = (ImageView) convertView.findViewById(R.id.img_selected);
            holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
            holder.background = (RelativeLayout) convertView.findViewById(R.id.rl_list_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        if (children.size() > 0) {
            DeptChildBean item = (DeptChildBean) getItem(position);
            if (StringUtils.isNotEmpty(item.getDeptName())) {
                holder.nameText.setText(item.getDeptName());
            }
            // Child rows carry no selection state, and GONE also removes the tick's space from the
            // row layout.
            holder.selectedImage.setVisibility(View.GONE);
            holder.background.setBackgroundResource(R.color.white);
        }

        return convertView;
    }

    static class ViewHolder2 {
        ImageView selectedImage;
        TextView nameText;
        RelativeLayout background;
    }


}
