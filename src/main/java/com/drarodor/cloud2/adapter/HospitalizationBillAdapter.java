/*
 * Shows a hospitalization bill as an expandable list. Each group is a month from months, and its
 * children are the days in the list at the same index of days, so the two lists must stay
 * parallel. Child rows show a reformatted date and a formatted cost, and the bill type chosen at
 * construction controls the red-dot marker and the arrow. AppConfig switches decide whether the
 * first day of each month carries a hospital-name header, which also changes which rows get
 * rounded corners.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HospitalizationBillDayBean;
import com.drarodor.cloud2.activity.bean.HospitalizationBillMonthBean;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;

import java.util.List;

/**
 *
 * 类描述：住院账单适配器
 */
public class HospitalizationBillAdapter extends BaseExpandableListAdapter {

    // 月份集合
    private List<HospitalizationBillMonthBean> months;

    // 日期集合
    private List<List<HospitalizationBillDayBean>> days;

    // 上下文
    private Context context;

    // 账单类型
    private String billType;

    /**
     * 构造函数
     *
     * @param context
     *            上下文
     * @param months
     *            住院账单月份集合
     * @param days
     *            住院账单日期集合
     * @param billType
     *            账单类型
     */
    public HospitalizationBillAdapter(Context context, List<HospitalizationBillMonthBean> months,
            List<List<HospitalizationBillDayBean>> days, String billType) {
        this.months = months;
        // days.get(i) must exist for every group index i below months.size(), because
        // getChildrenCount and getChildView index it by group position.
        this.days = days;
        this.context = context;
        this.billType = billType;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes both levels directly; an out-of-range position throws from List.get.
        return days.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        BillDayHolder holder;
        if (convertView == null) {
            // The inflater is fetched from the system service only when a row is first inflated.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater
                    .inflate(R.layout.item_hospitalization_bill_child, parent, false);
            holder = new BillDayHolder();
            holder.dayText = (TextView) convertView.findViewById(R.id.tv_day);
            holder.costText = (TextView) convertView.findViewById(R.id.tv_day_cost);
            holder.costLayout = (LinearLayout) convertView.findViewById(R.id.ll_day_cost);
            holder.hospitalLayout = (LinearLayout) convertView.findViewById(R.id.ll_hospital_top);
            holder.hospitalText = (TextView) convertView.findViewById(R.id.tv_hospital);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (BillDayHolder) convertView.getTag();
        }

        List<HospitalizationBillDayBean> dayList = days.get(groupPosition);
        // An empty day list skips binding, and the row is returned as it is.
        if (dayList.size() > 0) {
            // The date is converted from the slash format to the dash format. A failed conversion
            // is swallowed, leaving whatever text the row already had.
            if (StringUtils.isNotEmpty(dayList.get(childPosition).getDay())) {
                try {
                    holder.dayText.setText(DateUtil.reformatDate(dayList.get(childPosition).getDay(),
                            DateUtil.SLASH_DATE_FORMAT, DateUtil.DASH_DATE_FORMAT));
                } catch (Exception e) {
                }
            }
            try {
                // A numeric cost is formatted by StringUtils.formatAmount. A cost that does not
                // parse, such as "abc", is shown as the raw string.
                holder.costText.setText(StringUtils.formatAmount(Double.parseDouble(dayList.get(childPosition).getCost())));
            } catch (Exception e) {
                holder.costText.setText(dayList.get(childPosition).getCost());
            }

            // When the bill type is empty or matches none of the three codes, the drawable and
            // arrow keep whatever state this view last had.
            if (!TextUtils.isEmpty(billType)) {

                if (billType.equals(CloudConstants.BillKind.REMINDER_BILL.getCode())) {
                    holder.dayText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_little_red_dot, 0, 0, 0);
                    holder.arrow.setVisibility(View.VISIBLE);
                } else if (billType.equals(CloudConstants.BillKind.DAILY_EXPENSE_BILL.getCode())) {
                    holder.dayText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.arrow.setVisibility(View.VISIBLE);
                } else if (billType.equals(CloudConstants.BillKind.TOTAL_BILL.getCode())) {
                    // For total bills the arrow's visibility depends on
                    // AppConfig.hideTotalBillArrow; the other two types always show it.
                    holder.dayText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    if (AppConfig.hideTotalBillArrow()) {
                        holder.arrow.setVisibility(View.GONE);
                    } else {
                        holder.arrow.setVisibility(View.VISIBLE);
                    }
                }
            }
            // With the header enabled, only the first day of each month shows the hospital name,
            // taken from months at the same group index.
            if (AppConfig.showBillHospitalName() && childPosition == 0) {
                holder.hospitalLayout.setVisibility(View.VISIBLE);
                holder.hospitalText.setText(months.get(groupPosition).getHosName());
            } else {
                holder.hospitalLayout.setVisibility(View.GONE);
            }
            // Picks backgrounds so the day rows form one card. Example with three days and no
            // header: child 0 is top-rounded, child 1 plain white, child 2 bottom-rounded; a
            // single day is fully rounded. With the header enabled the first row is never
            // top-rounded, and a lone day is bottom-rounded because it is also the last row.
            if (dayList.size() == 1 && !AppConfig.showBillHospitalName()) {
                holder.costLayout.setBackgroundResource(R.drawable.shape_rounded_white);
            } else
                if (childPosition == 0 && !AppConfig.showBillHospitalName()) {
                    holder.costLayout.setBackgroundResource(R.drawable.shape_rounded_top_white);
                } else if (childPosition == dayList.size() - 1) {
                    holder.costLayout.setBackgroundResource(R.drawable.shape_rounded_bottom_white);
                } else {
                    holder.costLayout.setBackgroundColor(Color.WHITE);
                }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if days has fewer lists than months has groups.
        return days.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return months.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // The group count comes from months alone.
        return months.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        BillMonthHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater
                    .inflate(R.layout.item_hospitalization_bill_father, parent, false);
            holder = new BillMonthHolder();
            holder.monthText = (TextView) convertView.findViewById(R.id.tv_month);
            convertView.setTag(holder);
        } else {
            holder = (BillMonthHolder) convertView.getTag();
        }

        // The month is converted from the slash year-month format to the dash year-month format;
        // failures are swallowed and the old text stays.
        if (months.size() > 0 && StringUtils.isNotEmpty(months.get(groupPosition).getMonth())) {
            try {
                holder.monthText.setText(DateUtil.reformatDate(months.get(groupPosition).getMonth(),
                        DateUtil.SLASH_YEAR_MONTH_FORMAT, DateUtil.DASH_YEAR_MONTH_FORMAT));
            } catch (Exception e) {
            }
        }

        // A clickable group row takes its own touch events, so the expandable list does not
        // receive a group click for it and tapping the header does not toggle the group.
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they do not stay the same across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class BillMonthHolder {

        TextView monthText;
    }

    static class BillDayHolder {
        TextView dayText;

        TextView costText;

        LinearLayout costLayout;

        LinearLayout hospitalLayout;

        TextView hospitalText;

        ImageView arrow;
    }
}
