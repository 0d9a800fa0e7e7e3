/*
 * Shows suspension reminder rows in a ListView from a list of OrderRecordInfo: hospital,
 * department, doctor, reminder time and reminder text, without the appointment date. getView
 * reuses rows through the SuspendViewHolder tag and, on each bind, sets a click on the detail area
 * that opens RegistrationDetailActivity with the order's identifiers as extras. The context given
 * to the constructor both builds the inflater and starts that activity.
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

public class MedicalSuspendReminderAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private ArrayList<OrderRecordInfo> orderList;

    protected Context context;

    public MedicalSuspendReminderAdapter(Context context,
                                         ArrayList<OrderRecordInfo> orderList) {
        this.orderList = orderList;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Calls size() with no check, so the list must be non-null; the ListView asks for this
        // count before any getView call.
        return orderList.size();
    }

    @Override
    public Object getItem(int i) {
        return orderList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Named like the reminder holder, but it is the SuspendViewHolder for the suspend layout,
        // which has a tips text and no date text.
        SuspendViewHolder reminderViewHolder;
        if (view == null) {
            // 获得容器
            view = inflater.inflate(R.layout.medical_suspend_reminder_layout,
                    viewGroup, false);

            // 初始化组件
            reminderViewHolder = new SuspendViewHolder();
            reminderViewHolder.tipsText = (TextView) view.findViewById(R.id.tv_medical_tips);
            reminderViewHolder.hospitalText = (TextView) view.findViewById(R.id.medical_hospital);
            reminderViewHolder.deptText = (TextView) view
                    .findViewById(R.id.medical_depts);

            reminderViewHolder.doctorText = (TextView) view.findViewById(R.id.medical_doctor);

            reminderViewHolder.detailLayout = (RelativeLayout) view
                    .findViewById(R.id.medical_detail);
            reminderViewHolder.timeText = (TextView) view
                    .findViewById(R.id.medical_time);
            view.setTag(reminderViewHolder);

        } else {
            reminderViewHolder = (SuspendViewHolder) view.getTag();
        }
        // With no data the row comes back with its views unfilled.
        if (orderList == null || orderList.isEmpty()) {
            return view;
        }
        // Only the final values are captured by the click listener; the department and doctor
        // names are used once for display.
        final String hosId = orderList.get(i).getHospId();
        final String hosName = orderList.get(i).getHospName();
        final String orderId = orderList.get(i).getOrderId();
        final String hosOrderId = orderList.get(i).getHosOrderId();
        String doName = orderList.get(i).getDoName();
        String depName = orderList.get(i).getDepName();
        orderList.get(i).getOrderDate();
        final String orderState = orderList.get(i).getOrderState();
        final String registerType = orderList.get(i).getRegisterType();
        orderList.get(i).getAppointmentNumber();
        String ts_time = orderList.get(i).getTs_time();
        String ts_info = orderList.get(i).getTs_info();
        reminderViewHolder.hospitalText.setText(hosName);
        //科室名称
        reminderViewHolder.deptText.setText(depName);
        //医生名称
        reminderViewHolder.doctorText.setText(doName);
        // ts_time must be a decimal string of epoch milliseconds; Long.parseLong throws
        // NumberFormatException on null, empty or non-numeric text, and nothing here catches it.
        long milliseconds = Long.parseLong(ts_time);
        reminderViewHolder.timeText.setText(DateUtil.formatSlashDateMinute(new Date(milliseconds)));
        // The reminder text goes into the tips view, which takes the place of the date view in
        // this layout.
        reminderViewHolder.tipsText.setText(ts_info);

        // A new listener on every bind keeps a recycled row bound to its current order.
        reminderViewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        RegistrationDetailActivity.class);
                // The extra keys are the same as in the appointment reminder list, so
                // RegistrationDetailActivity reads both lists the same way; hosOrderId travels
                // under "orderNum".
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
     * Views found once per inflated suspend row and kept in its tag.
     */
    private final class SuspendViewHolder {
        public TextView timeText;
        public TextView tipsText;
        public TextView hospitalText;
        public TextView deptText;
        public TextView doctorText;
        public RelativeLayout detailLayout;
    }
}
