/*
 * Feeds an expandable list where each group is a hospital title and its children are that
 * hospital's visit card types. groupTitles and childLists are parallel lists: the child list at
 * index i belongs to the title at index i, so both need the same length and order. Group and child
 * views are recycled through holders kept in their tags. The group row swaps its arrow icon to
 * match its expanded state.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.activity.personalcenter.ChooseVisitCardTypeActivity;

import java.util.List;

/**
 * @Description:就诊卡类型列表适配器
 */
public class CardTypeAdapter extends BaseExpandableListAdapter{

    private List<String> groupTitles; //医院列表
    private List<List<VisitCardBean>> childLists; //卡类型列表
    private Context context;
    private ChooseVisitCardTypeActivity activity;

    public CardTypeAdapter(Context context, ChooseVisitCardTypeActivity activity,
                           List<String> groups, List<List<VisitCardBean>> child) {
        groupTitles = groups;
        childLists = child;
        this.context = context;
        this.activity=activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes the child list for the group. Either index out of range throws.
        return childLists.get(groupPosition).get(childPosition);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_card_type_child, parent, false);

            childViewHolder = new ChildViewHolder();
            childViewHolder.cardType =
                    (TextView) convertView.findViewById(R.id.tv_card_type);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The group's list is read on each bind. The size check skips the text only for an empty
        // group, which has no child rows because getChildrenCount returns zero for it.
        List<VisitCardBean> cardTypes=childLists.get(groupPosition);

        if(cardTypes.size()>0){
            childViewHolder.cardType.setText(cardTypes.get(childPosition).getCardTypeName());
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childLists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // The group count comes from the titles alone, so a title with no matching child list
        // makes getChildrenCount throw for that group.
        return groupTitles.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_card_type_father, parent, false);

            groupViewHolder = new GroupViewHolder();

            groupViewHolder.title =
                    (TextView) convertView.findViewById(R.id.tv_card_hospital);
            groupViewHolder.arrow=(ImageView)convertView.findViewById(R.id.iv_arrow_isExpand);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The arrow is reset on every bind, so a recycled group row never keeps the icon of the
        // group it showed before.
        if(groupTitles.size()>0){
            groupViewHolder.title.setText(groupTitles.get(groupPosition));
            if(isExpanded){
                groupViewHolder.arrow.setImageResource(R.drawable.ic_arrow_up_round);
            }else{
                groupViewHolder.arrow.setImageResource(R.drawable.ic_arrow_down_round);
            }
        }

        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list view does not rely
        // on them to track rows across data changes.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every card type row can be selected, so child clicks reach the list's child click
        // listener.
        return true;
    }

    static class GroupViewHolder {
        //父布局
        TextView title;
        ImageView arrow;
    }

    static class ChildViewHolder {
        //子布局
        TextView cardType;
    }
}
