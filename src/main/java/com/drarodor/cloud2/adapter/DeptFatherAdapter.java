/*
 * Lists the first-level departments and marks one of them as selected. The caller stores the
 * chosen index through setSelectedPosition. getView compares each row's position with it: the
 * matching row gets a visible tick and a white background, and every other row gets an invisible
 * tick over main_bg_color. Rows reuse text_item through a ViewHolder2 kept in the view tag.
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
import com.drarodor.cloud2.activity.bean.DeptFatherBean;
import com.drarodor.cloud2.common.StringUtils;

import java.util.List;

/**
 * 科室一级目录
 * 
 */
public class DeptFatherAdapter extends BaseAdapter {

    private Context context;
    private List<DeptFatherBean> depts;

    /**
     * Index of the highlighted row; because it is a boxed Integer it starts as null until
     * setSelectedPosition is called.
     */
    private Integer selectedPosition;

    /**
     * Only stores the index; the new highlight shows once the caller runs notifyDataSetChanged or
     * the rows are otherwise rebound.
     */
    public void setSelectedPosition(Integer selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public DeptFatherAdapter(Context context, List<DeptFatherBean> groups) {
        super();
        this.context = context;
        this.depts = groups;
    }

    @Override
    public int getCount() {

        return depts.size();
    }

    @Override
    public Object getItem(int position) {

        return depts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;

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

        if (depts.size() > 0) {
            DeptFatherBean item = (DeptFatherBean) getItem(position);
            if (StringUtils.isNotEmpty(item.getDeptName())) {
                holder.nameText.setText(item.getDeptName());
            }

            // The Integer is unboxed for this comparison, so a selection has to be set before rows
            // are drawn. With selectedPosition 2, row 2 turns white and shows the tick, while rows
            // 0, 1 and 3 fall back to main_bg_color.
            if (selectedPosition == position) {
                holder.selectedImage.setVisibility(View.VISIBLE);
                holder.background.setBackgroundResource(R.color.white);
            } else {
                // INVISIBLE, unlike GONE, keeps the tick's space, so the row layout does not shift
                // when the selection moves.
                holder.selectedImage.setVisibility(View.INVISIBLE);
                holder.background.setBackgroundResource(R.color.main_bg_color);
            }
        }

        return convertView;
    }



    static class ViewHolder2 {
        ImageView selectedImage;
        TextView nameText;
        RelativeLayout background;
    }


}
