/*
 * Shows calendar days in a grid and lets the user toggle selectable days in and out of a
 * selection. Each bind writes the day's time text, date text and a read-only flag into the cell's
 * views. The click handler then works only from those views, not from the list. Selected date
 * strings live in a static list that every instance shares and that outlives any one adapter, so
 * callers read and clear it directly.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.CalendarBean;
import com.drarodor.cloud2.common.ListUtils;
import com.drarodor.cloud2.common.StringUtil;

import java.util.List;

public class CalendarAdapter extends BaseAdapter {

    private List<CalendarBean> days;
    private Context context;

    /**
     * Holds date strings as returned by getDateStr. Membership in this list decides the
     * highlighted colour on bind, and a click toggles it.
     */
    public static List<String> selectedDates= ListUtils.newList();

    public CalendarAdapter(List<CalendarBean> days,Context context) {
        this.context=context;
        this.days=days;
    }


    @Override
    public int getCount() {
        // A null day list counts as empty rather than failing.
        if(days!=null){
            return days.size();
        }else{
            return 0;
        }

    }

    /**
     * Returns null when there is no list. A position past the end still throws.
     */
    public CalendarBean getDay(int position){
        if(days!=null){
            return days.get(position);
        }else{
            return null;
        }

    }

    @Override
    public Object getItem(int position) {
        return getDay(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        final ViewHolder2 viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if(convertView==null){
            viewHolder=new ViewHolder2();
            convertView = inflater.inflate(R.layout.common_calendar_gridview_item, parent, false);
            viewHolder.day= (TextView) convertView.findViewById(R.id.tv_calendar);
            viewHolder.readOnly=(TextView)convertView.findViewById(R.id.tv_readonly);
            viewHolder.schemeLayout=(LinearLayout)convertView.findViewById(R.id.ll_schemetime);
            viewHolder.dateText=(TextView)convertView.findViewById(R.id.tv_schemedate);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder2) convertView.getTag();
        }

        // The readOnly view doubles as a flag, "0" for locked and "1" for selectable, which the
        // click handler reads back. Locked days reset the background too, so a recycled cell
        // does not keep the selected colour.
        if(days!=null&&days.size()>0){
            CalendarBean bean=days.get(position);
            viewHolder.day.setText(bean.getTimeStr());
            viewHolder.dateText.setText(bean.getDateStr());
            if(bean.isReadOnly()){  //不能选
                viewHolder.readOnly.setText("0");
                viewHolder.day.setTextColor(Color.parseColor("#8F8F8F"));
                viewHolder.schemeLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
            }else{
                // A day already in the shared selection, for example one picked before the grid
                // was rebuilt, is drawn highlighted again.
                if(selectedDates.contains(bean.getDateStr())){
                    viewHolder.day.setTextColor(Color.parseColor("#ffffffff"));
                    viewHolder.schemeLayout.setBackgroundColor(Color.parseColor("#009ccf"));
                }else{
                    viewHolder.day.setTextColor(Color.parseColor("#2a2a2a"));
                    viewHolder.schemeLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
                }
                viewHolder.readOnly.setText("1");
            }

        }

        final ViewHolder2 clickHolder=viewHolder;
        viewHolder.schemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and date are read back from the cell's text views, so the click acts on
                // whatever day was last bound into this recycled cell.
                String readOnly=clickHolder.readOnly.getText().toString();

                String dateStr=clickHolder.dateText.getText().toString();

                // Only a flag of exactly "1" allows toggling, so locked days ignore clicks.
                if(StringUtil.isNotEmpty(readOnly) && readOnly.equals("1")){ //可选择时间

                    // A selected date is removed and its cell goes back to the plain colours.
                    // Otherwise the date is added and highlighted. The colours match those used on
                    // bind, so the look stays the same after scrolling.
                    if(selectedDates.contains(dateStr)){
                        clickHolder.day.setTextColor(Color.parseColor("#2a2a2a"));
                        clickHolder.schemeLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
                        selectedDates.remove(dateStr);
                    }else{
                        clickHolder.day.setTextColor(Color.parseColor("#ffffffff"));
                        clickHolder.schemeLayout.setBackgroundColor(Color.parseColor("#009ccf"));
                        selectedDates.add(dateStr);
                    }
                }
            }
        });

        return convertView;
    }

    class ViewHolder2{
        TextView day;
        TextView readOnly;
        TextView dateText;
        LinearLayout schemeLayout;
    }
}
