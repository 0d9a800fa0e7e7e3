/*
 * Feeds a list of lab result items to an AdapterView, one row per item, showing its name, value,
 * unit and reference range. getView reuses recycled row views through a ViewHolder kept in the
 * view's tag. It then styles the value text from the item's flag: a blue down arrow for "L", a red
 * up arrow for "H", red text without an arrow for "Y", and the default color otherwise. The list
 * is held by reference, not copied, so edits to it are seen on the next getCount or getView.
 */
package com.drarodor.cloud2.activity.bean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;

import java.util.ArrayList;

public class LabReportListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<LabReportItemDetailsInfo> mlabReportItemDetailsList;

    private LayoutInflater inflater;

    public LabReportListAdapter(Context context, ArrayList<LabReportItemDetailsInfo> labReportItemDetailsList) {
        this.mlabReportItemDetailsList = labReportItemDetailsList;
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mlabReportItemDetailsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mlabReportItemDetailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; code that needs a row's identity
        // must use the position or getItem.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // 利用ViewHolder来减少系统资源的消耗
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lab_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tv_lab_item_name = ((TextView) convertView.findViewById(R.id.tv_lab_item_name));
            viewHolder.tv_lab_item_result = ((TextView) convertView.findViewById(R.id.tv_lab_item_result));
            viewHolder.tv_lab_item_unit = ((TextView) convertView.findViewById(R.id.tv_lab_item_unit));
            viewHolder.tv_lab_reference_range = ((TextView) convertView.findViewById(R.id.tv_lab_reference_range));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Each branch below sets both the compound drawable and the text color, because a recycled
        // row still carries the previous item's arrow and color; dropping either call would carry
        // styling over between rows. flag is read with equals, so it must not be null.
        Drawable arrowDrawable;
        viewHolder.tv_lab_item_name.setText(mlabReportItemDetailsList.get(position).itemName);
        viewHolder.tv_lab_item_result.setText(mlabReportItemDetailsList.get(position).itemVal);
        viewHolder.tv_lab_item_unit.setText(mlabReportItemDetailsList.get(position).itemUnits);
        viewHolder.tv_lab_reference_range.setText(mlabReportItemDetailsList.get(position).normalVal);
        if (mlabReportItemDetailsList.get(position).flag.equals("Y")) {
            viewHolder.tv_lab_item_result.setCompoundDrawables(null, null, null, null);
            viewHolder.tv_lab_item_result.setTextColor(Color.rgb(250, 0, 24));
        } else if (mlabReportItemDetailsList.get(position).flag.equals("L")) {
            arrowDrawable = mContext.getResources().getDrawable(R.drawable.examine_item_down);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the drawable's minimum size first.
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
            viewHolder.tv_lab_item_result.setCompoundDrawables(null, null, arrowDrawable, null);
            viewHolder.tv_lab_item_result.setTextColor(Color.rgb(44, 67, 240));
        } else if (mlabReportItemDetailsList.get(position).flag.equals("H")) {
            arrowDrawable = mContext.getResources().getDrawable(R.drawable.examine_item_up);
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
            viewHolder.tv_lab_item_result.setCompoundDrawables(null, null, arrowDrawable, null);
            viewHolder.tv_lab_item_result.setTextColor(Color.rgb(250, 0, 24));
        } else {
            viewHolder.tv_lab_item_result.setCompoundDrawables(null, null, null, null);
            viewHolder.tv_lab_item_result.setTextColor(mContext.getResources().getColor(R.color.black_two_font));
        }

        return convertView;
    }

    private final class ViewHolder {
        public TextView tv_lab_item_name;
        public TextView tv_lab_item_result;
        public TextView tv_lab_item_unit;
        public TextView tv_lab_reference_range;
    }
}
