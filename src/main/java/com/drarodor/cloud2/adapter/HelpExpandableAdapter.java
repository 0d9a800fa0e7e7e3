/*
 * Backs an expandable help list where the groups are InformationTypeBean categories and the
 * children are InformationBean questions. types and childItems are parallel lists: child list i
 * belongs to group i, so both need the same length and order. getChildView draws each question and
 * chooses the divider under it from its position, using getChildrenCount and getGroupCount. Group
 * rows show the category's type name and are marked clickable.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.InformationBean;
import com.drarodor.cloud2.activity.bean.InformationTypeBean;
import com.drarodor.cloud2.common.StringUtils;

import java.util.List;

/**
 * 功能描述:常见问题Adapter
 */
public class HelpExpandableAdapter extends BaseExpandableListAdapter {

    private List<InformationTypeBean> types;

    /**
     * Entry i holds the questions of types.get(i); a missing or null inner list makes that group's
     * child lookups throw.
     */
    private List<List<InformationBean>> childItems;

    private Context context;

    public HelpExpandableAdapter(Context context, List<InformationTypeBean> types, List<List<InformationBean>> childItems) {
        this.types = types;
        this.childItems = childItems;
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Both indexes go straight to List.get, so an out-of-range position throws
        // IndexOutOfBoundsException.
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        if (convertView == null) {
            // The inflater is fetched only when a new child row must be inflated.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_help_child, parent, false);
            holder = new ChildHolder();
            holder.questionText = (TextView) convertView.findViewById(R.id.tv_question);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);

        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Guards against a group with no children before reading one.
        if (getChildrenCount(groupPosition) > 0) {
            InformationBean child = (InformationBean) getChild(
                    groupPosition, childPosition);

            holder.questionText.setBackgroundResource(R.color.white);

            // The title is written only when it is non-empty, so a recycled row with an
            // empty-titled item keeps its old text.
            if (StringUtils.isNotEmpty(child.getTitle())) {
                holder.questionText.setText(TextUtils.isEmpty(child.getTitle()) ? ""
                        : child.getTitle());
            }

            // The last child of any group but the final one gets no line, so the next group's
            // header sits directly below it. For example, with three groups, the last child of
            // group 0 hides its line, while the last child of group 2 shows one. Visibility is set
            // in every branch because rows are recycled.
            if (childPosition == getChildrenCount(groupPosition) - 1 && groupPosition != getGroupCount() -1) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
                // The very last child of the list gets a full-width gray_divider line. Other
                // children get the layer_list_divider_marge_left drawable.
                if (childPosition == getChildrenCount(groupPosition) - 1) {
                    holder.bottomLine.setBackgroundResource(R.color.gray_divider);
                } else {
                    holder.bottomLine.setBackgroundResource(R.drawable.layer_list_divider_marge_left);
                }
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from the parallel childItems list, not from the group bean.
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return types.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return types.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Group rows use item_help_father and cache only the class-name text view.
            convertView = inflater.inflate(R.layout.item_help_father, parent, false);
            holder = new GroupHolder();
            holder.classText = (TextView) convertView.findViewById(R.id.tv_question_class);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        if (getGroupCount() > 0) {
            InformationTypeBean group = (InformationTypeBean) getGroup(groupPosition);

            // As with children, an empty type name leaves a recycled group row's previous text in
            // place.
            if (StringUtils.isNotEmpty(group.getTypeName())) {
                holder.classText.setText(TextUtils.isEmpty(group.getTypeName()) ? "" : group.getTypeName());
            }
        }

        // Marks the group row clickable, so the row takes taps itself rather than leaving them to
        // the list's own group click handling.
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions and are not reported as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable so the list's child click listener receives question taps.
        return true;
    }

    static class GroupHolder {
        TextView classText;
    }

    static class ChildHolder {
        TextView questionText;
        View bottomLine;
    }
}
