/*
 * Shows appointment reminder rows in a ListView from a list of OrderRecordInfo: hospital,
 * department, doctor, appointment date, reminder time and reminder text. getView reuses rows
 * through the ReminderViewHolder tag and, on each bind, sets a click on the detail area that opens
 * RegistrationDetailActivity with the order's identifiers as extras. The context passed in is used
 * both to build the inflater and to start that activity.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.OrderRecordInfo;
import com.drarodor.cloud2.activity.medicalwisdom.RegistrationDetailActivity;
import com.drarodor.cloud2.common.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class MedicalReminderAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private ArrayList<OrderRecordInfo> orderList;

    protected Context context;

    public MedicalReminderAdapter(Context context,
                                  ArrayList<OrderRecordInfo> orderList) {
        this.orderList = orderList;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Calls size() with no check, so the list must be non-null; the null check in getView
        // comes after the ListView has already asked for this count.
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ReminderViewHolder reminderViewHolder;
        if (view == null) {
            // 获得容器
            view = inflater.inflate(R.layout.medical_reminder_layout,
                    viewGroup, false);

            // 初始化组件
            reminderViewHolder = new ReminderViewHolder();
            reminderViewHolder.successText = (TextView) view.findViewById(R.id.medical_succuess);
            reminderViewHolder.hospitalText = (TextView) view.findViewById(R.id.medical_hospital);
            reminderViewHolder.deptsText = (TextView) view
                    .findViewById(R.id.medical_depts);

            reminderViewHolder.doctorText = (TextView) view.findViewById(R.id.medical_doctor);

            reminderViewHolder.dateText = (TextView) view.findViewById(R.id.medical_date);
            reminderViewHolder.detailLayout = (RelativeLayout) view
                    .findViewById(R.id.medical_detail);
            reminderViewHolder.timeText = (TextView) view
                    .findViewById(R.id.medical_time);
            view.setTag(reminderViewHolder);

        } else {
            reminderViewHolder = (ReminderViewHolder) view.getTag();
        }
        // With no data the row comes back with its views unfilled.
        if (orderList == null || orderList.isEmpty()) {
            return view;
        }
        // Values are read once per bind; the final ones are captured by the click listener below,
        // so each row opens the order it was last bound to.
        final String hosId = orderList.get(i).getHospId();
        final String hosName = orderList.get(i).getHospName();
        final String orderId = orderList.get(i).getOrderId();
        final String hosOrderId = orderList.get(i).getHosOrderId();
        String doName = orderList.get(i).getDoName();
        String depName = orderList.get(i).getDepName();
        String orderDate = orderList.get(i).getOrderDate();
        final String orderState = orderList.get(i).getOrderState();
        final String registerType = orderList.get(i).getRegisterType();
        orderList.get(i).getAppointmentNumber();
        String ts_time = orderList.get(i).getTs_time();
        String ts_info = orderList.get(i).getTs_info();
        reminderViewHolder.hospitalText.setText(hosName);
        //科室名称
        reminderViewHolder.deptsText.setText(depName);
        //医生名称
        reminderViewHolder.doctorText.setText(doName);
        //预约日期
        reminderViewHolder.dateText.setText(orderDate);
        // ts_time must be a decimal string of epoch milliseconds, e.g. "1500000000000";
        // Long.parseLong throws NumberFormatException on null, empty or non-numeric text, and
        // nothing here catches it.
        long milliseconds = Long.parseLong(ts_time);
        reminderViewHolder.timeText.setText(DateUtil.formatSlashDateMinute(new Date(milliseconds)));
        reminderViewHolder.successText.setText(ts_info);

        // Replaced on every bind, so a recycled row never keeps the previous order's listener.
        reminderViewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        RegistrationDetailActivity.class);
                // hosOrderId is sent under the key "orderNum", and orderId goes under its own key;
                // RegistrationDetailActivity reads these extras by name, so renaming a key on
                // either side breaks the hand-off.
                intent.putExtra("orderNum", hosOrderId);
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderState", orderState);
                intent.putExtra("registerType", registerType);
                intent.putExtra("hosId", hosId);
                intent.putExtra("hosName", hosName);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Views found once per inflated row and kept in its tag.
     */
    private final class ReminderViewHolder {
        public TextView timeText;
        public TextView successText;
        public TextView hospitalText;
        public TextView deptsText;
        public TextView doctorText;
        public TextView dateText;
        public RelativeLayout detailLayout;
    }
}
