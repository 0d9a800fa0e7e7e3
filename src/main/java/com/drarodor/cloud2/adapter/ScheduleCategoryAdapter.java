/*
 * Shows one row per schedule category, each holding a category title and a nested ListView of
 * doctor schedule entries. Every bind creates a new inner adapter for that category's scheme list,
 * either DoctorScheduleAdapter2 or DoctorScheduleAdapter depending on an AppConfig flag, and
 * passes the category name along so the doctor clicks in that section save it. After the adapter
 * is attached, ListViewUtils sets the inner list's height from its children.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.ScheduleInfoExpand;
import com.drarodor.cloud2.common.ListViewUtils;
import com.drarodor.cloud2.config.AppConfig;

import java.util.List;

public class ScheduleCategoryAdapter extends BaseAdapter {
    private List<ScheduleInfoExpand> schedules;
    private Context context;

    public ScheduleCategoryAdapter(Context context, List<ScheduleInfoExpand> schedules){
        this.schedules = schedules;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows.
        if (null != schedules && schedules.size() > 0) {
            return schedules.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return getSchedule(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns null for a null or empty list; on a non-empty list, an index out of range throws
     * from List.get.
     */
    public ScheduleInfoExpand getSchedule(int i){
        if((null != schedules) && schedules.size() > 0){
            return schedules.get(i);
        }
        return null;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CategoryViewHolder holder;
        if(convertView == null){
            holder = new CategoryViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.schedule_activity , null);
            holder.typeText = convertView.findViewById(R.id.clinic_type);
            holder.scheduleList = convertView.findViewById(R.id.list_schedule);
            holder.listLayout = convertView.findViewById(R.id.layout_schedule);
            convertView.setTag(holder);
        }else{
            holder = (CategoryViewHolder) convertView.getTag();
        }
        // The inner adapter is rebuilt on each bind, so a recycled row always shows the current
        // category's schedules.
        ScheduleInfoExpand schedule = getSchedule(i);
        if(schedule != null){
            holder.typeText.setText(schedule.getCategorName());
            if (AppConfig.isScheduleStyle2Enabled()) {
                // context must be an Activity, because the height helper receives it cast to
                // Activity.
                DoctorScheduleAdapter2 scheduleAdapter = new DoctorScheduleAdapter2(this.context, schedule.getSchemeList(), schedule.getCategorName());
                holder.scheduleList.setAdapter(scheduleAdapter);
                scheduleAdapter.notifyDataSetChanged();
                // Runs after setAdapter, because the height is worked out from the rows of the
                // adapter just attached.
                ListViewUtils.setListViewHeightBasedOnChildren(holder.scheduleList, (Activity) context);
            } else {
                DoctorScheduleAdapter scheduleAdapter = new DoctorScheduleAdapter(this.context, schedule.getSchemeList(), schedule.getCategorName());
                holder.scheduleList.setAdapter(scheduleAdapter);
                scheduleAdapter.notifyDataSetChanged();
                ListViewUtils.setListViewHeightBasedOnChildren(holder.scheduleList, (Activity) context);
            }

        }
        return convertView;
    }

    /**
     * Caches the title, the inner list and its layout for row reuse.
     */
    class CategoryViewHolder{
        TextView typeText;
        ListView scheduleList;
        LinearLayout listLayout;
    }
}
