/*
 * Shows a list of check appointments, one row per CheckAppointmentBean in the list given to the
 * constructor. getView inflates item_check_appointment only when no recycled row is offered,
 * caches its child views in a ViewHolder2 kept in the row's tag, and then fills in the item name,
 * an optional hospital name, a status icon, the check date and time text, and an optional
 * check-number section. getCount and getAppointment both treat a null or empty list as having no
 * items. The list is kept by reference, so later changes to it show up once the host calls
 * notifyDataSetChanged.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.CheckAppointmentBean;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;

import java.util.List;

public class CheckAppointmentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * A null list is allowed and counts as zero rows.
     */
    private List<CheckAppointmentBean> appointments;
    private Context context;

	@Override
	public Object getItem(int arg0) {

		return getAppointment(arg0);

	}



	public CheckAppointmentAdapter(Context context,List<CheckAppointmentBean> appointments)
    {
        // The inflater is built once from the context and reused for every new row.
        this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.appointments = appointments;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0, so getView is only asked for rows when items
        // exist.
        if(appointments!=null && appointments.size()>0)
        {
            return appointments.size();
        }
       return 0;
    }

    public CheckAppointmentBean getAppointment(int arg0)
    {
        // Returns null for a null or empty list; otherwise List.get throws for an index outside
        // 0..size-1.
        if(appointments!=null && appointments.size()>0)
		{
			return appointments.get(arg0);
		}
		return null;
    }

    @Override
    public long getItemId(int arg0) {

        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {

        if(arg1==null)
        {
			// The row is inflated with a null parent, so the inflater does not apply the layout
			// parameters declared on the XML root.
			arg1 = inflater.inflate(R.layout.item_check_appointment, null);
            ViewHolder2 holder = new ViewHolder2();

            holder.itemName = (TextView) arg1.findViewById(R.id.tv_item_name);
            holder.hosName = (TextView) arg1.findViewById(R.id.tv_hos_name);
            holder.statusIcon = (ImageView) arg1.findViewById(R.id.iv_item_status);
            holder.checkTime = (TextView) arg1.findViewById(R.id.tv_check_time);
            holder.checkNumLayout = (LinearLayout) arg1.findViewById(R.id.ll_check_num);
            holder.checkNum = (TextView) arg1.findViewById(R.id.tv_check_num);
            arg1.setTag(holder);
        }

       // This works for new and recycled rows alike, because every row inflated here stores its
       // holder in the tag.
       final ViewHolder2 holder = (ViewHolder2) arg1.getTag();

        if(appointments!=null && appointments.size()>0)
        {
            CheckAppointmentBean appointmentBean = getAppointment(arg0);


            holder.itemName.setText(appointmentBean.getItemName());

			// The hospital name appears only when the app configuration asks for it; otherwise it
			// is set to GONE, so a recycled row never keeps an old name visible.
			if(AppConfig.showHospitalName())
			{
				holder.hosName.setText(appointmentBean.getHosName());
				holder.hosName.setVisibility(View.VISIBLE);
			}else
			{
				holder.hosName.setVisibility(View.GONE);
			}

            String apptStatus =  appointmentBean.getApptStatus();
            // The isNotEmpty check comes before equals so a null status cannot throw. Each of the
            // codes "0" to "3" picks its own drawable, and null, empty or any other value falls
            // through to the fallback icon.
            if(StringUtils.isNotEmpty(apptStatus) && apptStatus.equals("0"))
            {
                holder.statusIcon.setImageResource(R.drawable.ic_mark_wyy);
            }else if(StringUtils.isNotEmpty(apptStatus) && apptStatus.equals("1"))
            {
                holder.statusIcon.setImageResource(R.drawable.ic_mark_yyz);
            }else if(StringUtils.isNotEmpty(apptStatus) &&apptStatus.equals("2"))
            {
                holder.statusIcon.setImageResource(R.drawable.ic_mark_yycg);
            }else if(StringUtils.isNotEmpty(apptStatus) &&apptStatus.equals("3"))
            {
                holder.statusIcon.setImageResource(R.drawable.ic_mark_ygh);
            }else
			{
				holder.statusIcon.setImageResource(R.drawable.icon_unknow);
			}


			// Nulls become empty strings, so the equals checks below cannot throw and the text
			// never shows "null".
			String checkAmpm = emptyIfNull(appointmentBean.getCheckAmpm());
			String checkDate = emptyIfNull(appointmentBean.getCheckDate());
			String checkTime = emptyIfNull(appointmentBean.getCheckTime());


			// The fixed placeholder text is used only when all three parts are empty. If any part
			// is set, all three are joined with single spaces: date "D", empty half-day and time
			// "T" give "D  T", with two spaces.
			if(checkDate.equals("") && checkAmpm.equals("") && checkTime.equals(""))
			{
				holder.checkTime.setText("未知");
			}else
			{
				holder.checkTime.setText(checkDate + " " + checkAmpm
						+ " " + checkTime);
			}

            // The whole check-number layout is hidden when there is no number, so its label
            // disappears along with the value.
            if(StringUtils.isNotEmpty(appointmentBean.getCheckNum()))
            {
                holder.checkNumLayout.setVisibility(View.VISIBLE);
                holder.checkNum.setText(appointmentBean.getCheckNum());
            }else
            {
                holder.checkNumLayout.setVisibility(View.GONE);
            }


        }

        return arg1;
    }

	private String emptyIfNull(String s) {
		if (s == null) {
			return "";
		} else {
			return s;
		}
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	class ViewHolder2
    {
        TextView itemName;
		TextView hosName;
		ImageView statusIcon;
        TextView checkTime;
        TextView checkNum;
        LinearLayout checkNumLayout;
    }
}
