/*
 * Shows a cost breakdown with one row per MedicalCostBean, giving the cost type's name and its
 * total as a formatted amount. Rows come from item_settlement_ty and are recycled through a
 * ViewHolder2 that caches the two text views.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.MedicalCostBean;
import com.drarodor.cloud2.common.StringUtils;

import java.util.List;

public class MedicalCostAdapter extends BaseAdapter {
    private Context    context;
    private List<MedicalCostBean> items;

    public MedicalCostAdapter(Context context, List<MedicalCostBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public int getCount() {
        // Reads the live size of the caller's list, so rows added or removed there show after
        // notifyDataSetChanged.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_settlement_ty, parent, false);
            holder = new ViewHolder2();
            holder.itemNameText = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.itemCostText = (TextView) convertView.findViewById(R.id.tv_item_cost);
            // Caching the holder in the tag means findViewById runs only when a row is first
            // inflated.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        if (items.size() > 0) {
            MedicalCostBean item = (MedicalCostBean) getItem(position);
            if (StringUtils.isNotEmpty(item.getCostTypeName())) {
                holder.itemNameText.setText(item.getCostTypeName());
            }

            // getTotalCost is a string: Float.parseFloat turns it into a number, which
            // StringUtils.formatAmount then formats, so "12.5" becomes 12.5f first. A null value
            // makes parseFloat throw NullPointerException and non-numeric text throws
            // NumberFormatException, and either exception leaves getView.
            holder.itemCostText.setText(StringUtils.formatAmount(Float.parseFloat(item.getTotalCost())));
        }

        return convertView;
    }



    static class ViewHolder2 {
        TextView itemNameText;
        TextView itemCostText;
    }


}
