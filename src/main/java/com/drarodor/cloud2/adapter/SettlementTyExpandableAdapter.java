/*
 * Drives an ExpandableListView of payment records grouped by reservation date. Each
 * SettlementRegisterTyFatherBean is a group header, and the list at the same index in childLists
 * holds its SettlementTyRegisterBean entries. getGroupView shows the reformatted date and falls
 * back to the raw string; getChildView shows the department and doctor and picks a rounded
 * background from the child's place in its group. Two AppConfig flags change child rows: one
 * appends the transaction number, and the other puts a hospital header above the first child.
 * groups and childLists must be the same length, because every group index is used in both.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.SettlementRegisterTyFatherBean;
import com.drarodor.cloud2.activity.bean.SettlementTyRegisterBean;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.view.MTextView;

import java.util.List;

/**
 * 卫生机构缴费
 * 
 */
public class SettlementTyExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Group headers; the entry at index i pairs with childLists.get(i).
     */
    private List<SettlementRegisterTyFatherBean> groups;
    /**
     * One child list per group, in group order; getChildrenCount, getChild and getChildView all
     * index it by group position.
     */
    private List<List<SettlementTyRegisterBean>> childLists;
    private Context context;

    public SettlementTyExpandableAdapter(Context context, List<SettlementRegisterTyFatherBean> groups,
            List<List<SettlementTyRegisterBean>> childLists) {
        super();
        this.groups = groups;
        this.childLists = childLists;
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so the same id repeats across groups;
        // hasStableIds reports false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_settlement_register_ty_child, parent, false);
            holder = new ChildHolder();

            holder.deptNameText = (MTextView) convertView.findViewById(R.id.tv_dept_name);
            holder.docNameText = (TextView) convertView.findViewById(R.id.tv_doc_name);
            holder.deptLayout = (LinearLayout) convertView.findViewById(R.id.ll_dept);
            holder.hospitalLayout = (LinearLayout) convertView.findViewById(R.id.ll_hospital_top);
            holder.hospitalText = (TextView) convertView.findViewById(R.id.tv_hospital);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Both lists are read with the same groupPosition, which is why they must stay parallel.
        List<SettlementTyRegisterBean> child = childLists.get(groupPosition);
        SettlementRegisterTyFatherBean group = groups.get(groupPosition);
        if (child.size() > 0) {
            // With transaction numbers enabled, the number is added in parentheses: a department
            // "Cardiology" with transaction number "T01" shows "Cardiology(T01)". Otherwise only
            // the department name appears.
            holder.deptNameText
                    .setText(AppConfig.isShowTransactNo() ? child.get(childPosition).getDeptName() + "(" + child.get(childPosition).getTransactNo()
                            + ")" : child.get(childPosition).getDeptName());
            holder.docNameText.setText(child.get(childPosition).getDocName());
            // In cross-hospital mode the group's hospital name heads its first child only; the
            // other children hide that header so a recycled row does not carry it over.
            if (AppConfig.isCrossHospital() && childPosition == 0) {// 跨院
                holder.hospitalLayout.setVisibility(View.VISIBLE);
                holder.hospitalText.setText(group.getHosName());
            } else {
                holder.hospitalLayout.setVisibility(View.GONE);
            }

            // Backgrounds are checked in order and the first match wins. Without cross-hospital
            // mode, a lone child is fully rounded; with three children, child 0 gets the rounded
            // top, child 1 plain white and child 2 the rounded bottom. In cross-hospital mode the
            // hospital header sits above child 0, so the first two cases are skipped: a lone child
            // gets the rounded bottom, and the first of several gets plain white.
            if (child.size() == 1 && !AppConfig.isCrossHospital() ) {// 单个child，背景是圆角
                holder.deptLayout.setBackgroundResource(R.drawable.shape_rounded_white);
            } else if (childPosition == 0 && !AppConfig.isCrossHospital()) {// 多个child时第一个背景是圆角
                holder.deptLayout.setBackgroundResource(R.drawable.shape_rounded_top_white);
            } else if (childPosition == child.size() - 1) {
                holder.deptLayout.setBackgroundResource(R.drawable.shape_rounded_bottom_white);
            } else {// 中间
                holder.deptLayout.setBackgroundColor(Color.WHITE);

            }
            // Focusable views inside a list row can keep the row from receiving item clicks, so
            // each view in the child row is made non-focusable.
            holder.deptNameText.setFocusable(false);
            holder.docNameText.setFocusable(false);
            holder.deptLayout.setFocusable(false);
            holder.hospitalLayout.setFocusable(false);
            holder.hospitalText.setFocusable(false);

        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childLists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Group rows use their own holder type and layout, so they are never mixed up with the
        // child rows' views.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_settlement_father, parent, false);

            holder = new GroupHolder();
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.weekText = (TextView) convertView.findViewById(R.id.tv_week);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        if (groups.size() > 0) {
            String dateStr = "";
            try {
                // Converts the stored date from the compact format to the weekday format; if
                // reformatDate throws for any reason, the raw getResDate string is used as it is.
                dateStr = DateUtil.reformatDate(groups.get(groupPosition).getResDate(),
                        DateUtil.COMPACT_DATE_FORMAT, DateUtil.WEEKDAY_DATE_FORMAT);
            } catch (Exception e) {
                dateStr = groups.get(groupPosition).getResDate();
            }


                // The date text is written only when non-empty, and the separate week view is
                // hidden on each bound header.
                if (StringUtils.isNotEmpty(dateStr))
                    holder.dateText.setText(dateStr);
                holder.weekText.setVisibility(View.GONE);

        }
        // A clickable group view handles its own touches, so tapping a header does not reach the
        // ExpandableListView's expand and collapse handling.
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Returning true lets child rows be clicked, so a child click listener set on the list
        // receives those clicks.
        return true;
    }

    static class GroupHolder {
        TextView dateText;
        TextView weekText;
    }

    static class ChildHolder {
        MTextView deptNameText;
        TextView docNameText;
        LinearLayout deptLayout;
        LinearLayout hospitalLayout;
        TextView hospitalText;
    }

}
