/*
 * Shows a list of medicine reminders, one row per MedicinalRemindBean, with up to three reminder
 * times, a dosage line and an on/off toggle. getView binds texts, colours and visibility from the
 * bean. The toggle's click listener, attached once per inflated row, finds its bean through the
 * position stored on the toggle as a tag. It flips the bean's isRemind flag between 1 and 0,
 * refreshes the list, saves the bean under the psnId from AppSettings and calls the application's
 * runStartupTask. The bean list is shared with the caller and changed in place by that toggle.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.MedicinalRemindBean;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.prefs.MedicinalDbHelper;

import java.util.Date;
import java.util.List;

public class MedicinalRemindAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and edited in place by the toggle, so the caller's list sees each change.
     */
    private List<MedicinalRemindBean> remindList;
    public MedicinalRemindAdapter(Context mContext,List<MedicinalRemindBean> mRemindList){
        this.context=mContext;
        this.remindList=mRemindList;
    }
    @Override
    public int getCount() {
        return remindList.size();
    }

    @Override
    public Object getItem(int position) {
        return remindList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MedicinalRemindHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medicinal_remind, parent, false);
            holder=new MedicinalRemindHolder();
            holder.icon=(ImageView)convertView.findViewById(R.id.iv_icon);
            holder.name=(TextView)convertView.findViewById(R.id.tv_name);
            holder.time1=(TextView)convertView.findViewById(R.id.tv_time1);
            holder.time2=(TextView)convertView.findViewById(R.id.tv_time2);
            holder.time3=(TextView)convertView.findViewById(R.id.tv_time3);
            holder.info=(TextView)convertView.findViewById(R.id.tv_info);
            holder.usableFrequency = (TextView) convertView.findViewById(R.id.tv_usable_frequency);
            holder.remindCheck=(RadioButton)convertView.findViewById(R.id.rb_isRemind);
            holder.timeLayout = (LinearLayout) convertView.findViewById(R.id.ll_time);
            // Created once per inflated view and kept through recycling, so it cannot capture a
            // position; it reads the row index from the toggle's tag, which getView rewrites on
            // every bind.
            holder.remindCheck.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // A flag of 1 becomes 0 and any other value becomes 1, so an unexpected value
                    // is treated as off.
                    int position= Integer.parseInt(v.getTag().toString());
                    MedicinalRemindBean bean=remindList.get(position);
                    int remind=bean.getIsRemind();
                    bean.setIsRemind(remind==1?0:1);
                    // Rebinds the visible rows so toggle, icon and colours match the new flag; the
                    // bean is then saved and the startup task run.
                    notifyDataSetChanged();
                    //保存
                    String psnId= AppSettings.getString("psnId", "");
                    MedicinalDbHelper.saveRemind(context, bean, psnId);
                    ((RCApplication)context.getApplicationContext()).runStartupTask();
                }
            });
            convertView.setTag(holder);
        }else {
            holder=(MedicinalRemindHolder)convertView.getTag();
        }
        MedicinalRemindBean remindBean=remindList.get(position);
        holder.name.setText(remindBean.getMedicinalName());
        holder.info.setText(remindBean.getUsableStyle()+remindBean.getUsableNumber());

        // INVISIBLE rather than GONE keeps the slot's space, so the remaining times stay in their
        // columns.
        if (remindBean.getRemindTimeOne()!=null){
            holder.time1.setText(remindBean.getRemindTimeOne());
            holder.time1.setVisibility(View.VISIBLE);
        }else {
            holder.time1.setVisibility(View.INVISIBLE);
        }
        if (remindBean.getRemindTimeOne()!=null){
            holder.time2.setText(remindBean.getRemindTimeTwo());
            holder.time2.setVisibility(View.VISIBLE);
        }else {
            holder.time2.setVisibility(View.INVISIBLE);
        }

        if (remindBean.getRemindTimeOne()!=null){
            holder.time3.setText(remindBean.getRemindTimeThree());
            holder.time3.setVisibility(View.VISIBLE);
        }else {
            holder.time3.setVisibility(View.INVISIBLE);
        }

        holder.remindCheck.setChecked(remindBean.getIsRemind()==1?true:false);

        //颜色
        int gray_time_default=context.getResources().getColor(R.color.gray_medicinal_remind_tv_time_default);
        int gray_name_default=context.getResources().getColor(R.color.gray_medicinal_remind_tv_name_default);
        int green_text=context.getResources().getColor(R.color.app_theme);
        int black_text_name=context.getResources().getColor(R.color.black_two_font);
        int gray_info_text=context.getResources().getColor(R.color.gray_medicinal_remind_tv_info);

        // With the reminder on, each time turns green only while that time of today is still ahead
        // of now: at 14:00 a time of 08:00 is gray and 20:00 is green. DateUtil.todayTimeToDate
        // places the time string on today's date for the comparison.
        if(remindBean.getIsRemind()==1){
            holder.name.setTextColor(black_text_name);
            holder.info.setTextColor(gray_info_text);
            holder.icon.setBackgroundResource(R.drawable.ic_clock_green);
            if (remindBean.getRemindTimeOne()!=null && new Date().compareTo(DateUtil.todayTimeToDate(remindBean.getRemindTimeOne()))<0){
                holder.time1.setTextColor(green_text);
            }else {
                holder.time1.setTextColor(gray_time_default);
            }
            if (remindBean.getRemindTimeTwo()!=null && new Date().compareTo(DateUtil.todayTimeToDate(remindBean.getRemindTimeTwo()))<0){
                holder.time2.setTextColor(green_text);
            }else {
                holder.time2.setTextColor(gray_time_default);
            }
            if (remindBean.getRemindTimeThree()!=null && new Date().compareTo(DateUtil.todayTimeToDate(remindBean.getRemindTimeThree()))<0){
                holder.time3.setTextColor(green_text);
            }else {
                holder.time3.setTextColor(gray_time_default);
            }
        }else{
            holder.name.setTextColor(gray_name_default);
            holder.info.setTextColor(gray_time_default);
            holder.icon.setBackgroundResource(R.drawable.ic_clock_gray);
            holder.time1.setTextColor(gray_time_default);
            holder.time2.setTextColor(gray_time_default);
            holder.time3.setTextColor(gray_time_default);
        }

        // Entries taken more than three times a day show a count such as 5次/天 in place of the time
        // row, and lose the icon and toggle, so they cannot be switched from here. This runs after
        // the colour block, so name and info get the active colours even when the reminder is off.
        if (remindBean.getUsableFrequency() > 3) {
            // Float.intValue drops any fractional part, so the count is shown as a whole number.
            int usableFrequency = Float.valueOf(remindBean.getUsableFrequency()).intValue();
            holder.usableFrequency.setText(usableFrequency+"次/天");
            holder.usableFrequency.setVisibility(View.VISIBLE);
            holder.timeLayout.setVisibility(View.GONE);
            holder.icon.setVisibility(View.INVISIBLE);
            holder.remindCheck.setVisibility(View.INVISIBLE);
            holder.name.setTextColor(black_text_name);
            holder.info.setTextColor(gray_info_text);
        } else {
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.usableFrequency.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.remindCheck.setVisibility(View.VISIBLE);
        }

        // Set last and on every bind, so a recycled toggle points at the row it now shows when
        // clicked.
        holder.remindCheck.setTag(position);

        return convertView;
    }
    class MedicinalRemindHolder{
        ImageView icon;
        TextView time1;
        TextView time2;
        TextView time3;
        TextView name;
        TextView info;
        TextView usableFrequency;
        RadioButton remindCheck;
        LinearLayout timeLayout;
    }
}
