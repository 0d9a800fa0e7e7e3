/*
 * Lists physical examination categories, each PhysicalExaminationSort shown by its sort name, with
 * optional single selection. setSelectedPosition stores the index and calls notifyDataSetChanged,
 * so the list rebinds at once. getView then highlights the matching row with a visible tick and a
 * white background, and shows the others with an invisible tick over main_bg_color. While no index
 * is set, rows get their names but their tick and background are left unchanged.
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
import com.drarodor.cloud2.activity.bean.PhysicalExaminationSort;
import com.drarodor.cloud2.common.StringUtils;

import java.util.List;

/**
 * 体检类型adapter
 * 
 */
public class PhysicalExaminationSortAdapter extends BaseAdapter {

    private Context context;
    private List<PhysicalExaminationSort> sorts;

    /**
     * Null means nothing has been chosen yet; getSelectedPosition returns this value as it is,
     * null included.
     */
    private Integer selectedPosition;

    public void setSelectedPosition(Integer selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Because notifyDataSetChanged is called here, callers need no separate refresh after
        // changing the selection.
        notifyDataSetChanged();
    }

    public Integer getSelectedPosition() {
        return selectedPosition;
    }

    public PhysicalExaminationSortAdapter(Context context, List<PhysicalExaminationSort> groups) {
        super();
        this.context = context;
        this.sorts = groups;
    }

    @Override
    public int getCount() {

        return sorts.size();
    }

    @Override
    public Object getItem(int position) {

        return sorts.get(position);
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

        if (sorts.size() > 0) {
            PhysicalExaminationSort item = (PhysicalExaminationSort) getItem(position);
            if (StringUtils.isNotEmpty(item.getSortName())) {
                holder.nameText.setText(item.getSortName());
            }

            // The null check must come first: comparing a null Integer with an int unboxes it and
            // throws NullPointerException.
            if (selectedPosition != null) {
                // Comparing an Integer with an int unboxes it, so values are compared, not object
                // identity; selectedPosition 0 matches only the first row.
                if (selectedPosition == position) {
                    holder.selectedImage.setVisibility(View.VISIBLE);
                    holder.background.setBackgroundResource(R.color.white);
                } else {
                    holder.selectedImage.setVisibility(View.INVISIBLE);
                    holder.background.setBackgroundResource(R.color.main_bg_color);
                }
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
