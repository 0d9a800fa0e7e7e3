/*
 * Shows a user's medicine reminders, with the same toggle as the plain reminder list: it flips the
 * bean's isRemind flag, refreshes, saves the bean for the stored psnId and calls runStartupTask.
 * On top of that, it marks a fourth reminder time with "..." on the third slot and checks whether
 * the course has ended. With a start date, the end date is the start plus durationDays minus one.
 * The last filled reminder time is joined to that end date and compared with now. If that moment
 * has passed, or no time is filled, setInactiveStyle grays the row and hides the toggle.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.drarodor.cloud2.helper.TimeFormatter;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.prefs.MedicinalDbHelper;

import java.util.Date;
import java.util.List;

public class MedicinalRemindUserAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and edited in place by the toggle, so the caller's list sees each change.
     */
    private List<MedicinalRemindBean> remindList;
    public MedicinalRemindUserAdapter(Context mContext,List<MedicinalRemindBean> mRemindList){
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
        MedicinalRemindUserHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medicinal_remind_for_user, parent, false);
            holder=new MedicinalRemindUserHolder();
            holder.icon=(ImageView)convertView.findViewById(R.id.iv_icon);
            holder.name=(TextView)convertView.findViewById(R.id.tv_name);
            holder.time1=(TextView)convertView.findViewById(R.id.tv_time1);
            holder.time2=(TextView)convertView.findViewById(R.id.tv_time2);
            holder.time3=(TextView)convertView.findViewById(R.id.tv_time3);
            holder.info=(TextView)convertView.findViewById(R.id.tv_info);
            holder.usableFrequency = (TextView) convertView.findViewById(R.id.tv_usable_frequency);
            holder.remindCheck=(RadioButton)convertView.findViewById(R.id.rb_isRemind);
            holder.timeLayout = (LinearLayout) convertView.findViewById(R.id.ll_time);
            // Created once per inflated view, so it reads the row index from the toggle's tag
            // instead of capturing position; getView rewrites that tag on every bind.
            holder.remindCheck.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The tag is the Integer stored at the end of getView; toString then parseInt
                    // turns it back into an index.
                    int position= Integer.parseInt(v.getTag().toString());
                    MedicinalRemindBean bean=remindList.get(position);
                    int remind=bean.getIsRemind();
                    bean.setIsRemind(remind==1?0:1);
                    notifyDataSetChanged();
                    //保存
                    String psnId= AppSettings.getString("psnId", "");
                    MedicinalDbHelper.saveRemind(context, bean, psnId);
                    ((RCApplication)context.getApplicationContext()).runStartupTask();
                }
            });
            convertView.setTag(holder);
        }else {
            holder=(MedicinalRemindUserHolder)convertView.getTag();
        }
        MedicinalRemindBean remindBean=remindList.get(position);
        holder.name.setText(remindBean.getMedicinalName());
        holder.info.setText(remindBean.getUsableStyle()+remindBean.getUsableNumber());

        // Each of the three slots is filled from its own field; a missing time is made INVISIBLE
        // so the others keep their places.
        if (remindBean.getRemindTimeOne()!=null){
            holder.time1.setText(remindBean.getRemindTimeOne());
            holder.time1.setVisibility(View.VISIBLE);
        }else {
            holder.time1.setVisibility(View.INVISIBLE);
        }
        if (remindBean.getRemindTimeTwo()!=null){
            holder.time2.setText(remindBean.getRemindTimeTwo());
            holder.time2.setVisibility(View.VISIBLE);
        }else {
            holder.time2.setVisibility(View.INVISIBLE);
        }

        if (remindBean.getRemindTimeThree()!=null){
            String remindTimeThree = remindBean.getRemindTimeThree();
            // Only three slots exist, so a fourth time is hinted by a trailing "...": a third time
            // of 20:00 is shown as "20:00..." when a fourth time is set.
            remindTimeThree = remindBean.getRemindTimeFour()!=null ? remindTimeThree+"..." : remindTimeThree ;
            holder.time3.setText(remindTimeThree);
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
        // of now; otherwise it is gray.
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

        //设置提醒日期是否过期, 如过期，选择框隐藏只展示
        String startDate = remindBean.getStartDate();
        // Minus one because the start day is the first day of the course: a 7-day course ends 6
        // days after its start date.
        int durationDays = remindBean.getDurationDays()-1;
        // With no start date no expiry check is made, so the toggle is simply shown.
        if(!TextUtils.isEmpty(startDate)) {
            // A date string in DateUtil.DASH_DATE_FORMAT, later joined with a time so it can be
            // compared against now.
            String endDate = DateUtil.addDaysToString(remindBean.getStartDate(), durationDays, DateUtil.DASH_DATE_FORMAT);
            String firstRemindTime = remindBean.getRemindTimeOne();
            String secondRemindTime = remindBean.getRemindTimeTwo();
            String thirdRemindTime = remindBean.getRemindTimeThree();
            String forthRemindTime = remindBean.getRemindTimeFour();
            String fifthRemindTime = remindBean.getRemindTimeFive();
            String sixthRemindTime = remindBean.getRemindTimeSix();
            String seventhRemindTime = remindBean.getRemindTimeSeven();
            String eighthRemindTime = remindBean.getRemindTimeEight();
            //最后提醒时间
            String latestRemindTime;
            // Walks the times in order and stops at the first empty one, taking the time before
            // it: with times one and two set and three empty, the result is time two. Times after
            // a gap are not looked at, so beans are expected to fill their times from one upward.
            if (TextUtils.isEmpty(firstRemindTime)) {
                latestRemindTime = "";
            } else if (TextUtils.isEmpty(secondRemindTime)) {
                latestRemindTime = firstRemindTime;
            } else if (TextUtils.isEmpty(thirdRemindTime)) {
                latestRemindTime = secondRemindTime;
            } else if (TextUtils.isEmpty(forthRemindTime)) {
                latestRemindTime = thirdRemindTime;
            } else if (TextUtils.isEmpty(fifthRemindTime)) {
                latestRemindTime = forthRemindTime;
            } else if (TextUtils.isEmpty(sixthRemindTime)) {
                latestRemindTime = fifthRemindTime;
            } else if (TextUtils.isEmpty(seventhRemindTime)) {
                latestRemindTime = sixthRemindTime;
            } else if (TextUtils.isEmpty(eighthRemindTime)) {
                latestRemindTime = seventhRemindTime;
            } else {
                latestRemindTime = eighthRemindTime;
            }
            // With no reminder time at all there is nothing left to remind, so the row is shown as
            // inactive.
            if (TextUtils.isEmpty(latestRemindTime)) {
                setInactiveStyle(holder, gray_name_default, gray_time_default);
            } else {
                String latestDate = endDate+" "+latestRemindTime;
                String currentDate = TimeFormatter.formatNow("yyy-MM-dd HH:mm");
                // Both sides are plain strings compared character by character; a result below
                // zero means the last reminder of the final day lies before now, so the course is
                // over.
                if (latestDate.compareTo(currentDate) < 0) {
                    setInactiveStyle(holder, gray_name_default, gray_time_default);
                } else {
                    // Shown explicitly because a recycled row may still carry GONE from an expired
                    // entry.
                    holder.remindCheck.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.remindCheck.setVisibility(View.VISIBLE);
        }

        holder.remindCheck.setTag(position);

        return convertView;
    }

    /**
     * Called after the on/off colour block, so its gray overrides any green set there. GONE,
     * unlike INVISIBLE, also frees the toggle's space in the row.
     */
    private void setInactiveStyle(MedicinalRemindUserHolder holder, int gray_name_default, int gray_time_default) {
        holder.remindCheck.setVisibility(View.GONE);
        holder.name.setTextColor(gray_name_default);
        holder.info.setTextColor(gray_time_default);
        holder.icon.setBackgroundResource(R.drawable.ic_clock_gray);
        holder.time1.setTextColor(gray_time_default);
        holder.time2.setTextColor(gray_time_default);
        holder.time3.setTextColor(gray_time_default);
    }

    class MedicinalRemindUserHolder {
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
