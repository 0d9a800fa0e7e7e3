/*
 * Lists clinic time periods, each row showing "start~end" and its number text. A tapped row's
 * period fields are reported to the OnPeriodClickListener passed to the constructor. Rows reuse a
 * ViewHolder2 stored in the view tag and are inflated with the inflater from BaseInflaterAdapter.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.ClinicPeriod;

import java.util.ArrayList;

public class ClinicPeriodAdapter2 extends BaseInflaterAdapter {

    private final ArrayList<ClinicPeriod> periods;
    private Context context;
    private OnPeriodClickListener listener;


    public ClinicPeriodAdapter2(Context baseContext, ArrayList<ClinicPeriod> periods, OnPeriodClickListener listener) {
        super(baseContext);
        this.periods = periods;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // periods must not be null, because size is called on it directly.
        return periods.size();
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
        ViewHolder2 holder;

        if (convertView == null) {
            holder = new ViewHolder2();

            convertView = inflater.inflate(R.layout.activity_arrange_by_time_item, parent, false);
            holder.periodText = (TextView) convertView.findViewById(R.id.clinicPeriod);
            holder.numText = (TextView) convertView.findViewById(R.id.disno);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2)  convertView.getTag();
        }

        // Each field is read once per bind into a final local, so the click listener below
        // captures this row's values and not the values of a later position.
        final String startTime = periods.get(position).getStartTime();
        final String endTime = periods.get(position).getEndTime();
        final String numId = periods.get(position).getNumId();
        final String disNo = periods.get(position).getDisNo();
        final String timeDesc = periods.get(position).getTimeDesc();
        final String timePoint = periods.get(position).getTimePoint();

        // Start "08:00" and end "08:30" display as "08:00~08:30".
        holder.periodText.setText(startTime + "~" + endTime);
        holder.numText.setText(disNo);

        // The row's listener is replaced on every bind. The listener passed to the constructor
        // must not be null, since onClick calls it without a check.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPeriodClick(endTime, startTime,numId,timeDesc,timePoint);
            }
        });

        return convertView;
    }

    private class ViewHolder2 {
        private TextView periodText;
        private TextView numText;
    }
    /**
     * 点击监听
     */
    public interface OnPeriodClickListener{
        /**
         * Called once per tap, with the values captured when the row was last bound.
         */
        void onPeriodClick(String startTime,String endTime,String numId,String timeDesc,String timePoint);
    }

}
