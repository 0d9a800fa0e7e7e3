/*
 * Feeds an expandable list of expense categories. Each group row shows a category and its cost,
 * and each child row shows one charge with its name, amount, unit, quantity and unit price.
 * fathers and children are parallel lists, so children.get(i) holds the charges of group i and
 * must exist for every group index. Both row kinds reuse recycled views through holder objects
 * kept in the view tag. The last child of each group also shows how many children the group has.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DailyExpenseChildBean;
import com.drarodor.cloud2.activity.bean.DailyExpenseFatherBean;

import java.util.List;

/**
 * 费用Adapter
 */
public class DailyExpenseAdapter extends BaseExpandableListAdapter {
	private final LayoutInflater inflater;
	/**
	 * Indexed by the same group position as children. getGroupCount uses its size, so children
	 * needs at least as many entries.
	 */
	private List<DailyExpenseFatherBean> fathers;
	/**
	 * One inner list per group. getChildrenCount and getChildView read children.get(groupPosition)
	 * with no bounds check.
	 */
	private List<List<DailyExpenseChildBean>> children;
	private final Context context;

	public DailyExpenseAdapter(Context context,
			List<DailyExpenseFatherBean> fathers,
			List<List<DailyExpenseChildBean>> child) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fathers = fathers;
		this.children = child;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within a group and repeat across groups, which matches hasStableIds
		// returning false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean arg2,
			View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder;
		// A new row is inflated and its views are looked up once. On reuse the holder from the tag
		// supplies them, which assumes every recycled child view was built by this method.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_daily_expense_child,parent, false);
			viewHolder = new ChildViewHolder();
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_sub_item_name);
			viewHolder.costText = (TextView) convertView.findViewById(R.id.tv_sub_item_cost);
			viewHolder.unitText = (TextView) convertView.findViewById(R.id.tv_unit);
			viewHolder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
			viewHolder.unitPriceText = (TextView) convertView.findViewById(R.id.tv_unit_price);
			viewHolder.numberLayout = (LinearLayout) convertView.findViewById(R.id.ll_child_item_num);
			viewHolder.numberValueText = (TextView) convertView.findViewById(R.id.tv_child_item_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		List<DailyExpenseChildBean> childList = children.get(groupPosition);
		// Guards against an empty group only; childPosition itself is not checked against the list
		// size.
		if (childList.size() > 0) {
			DailyExpenseChildBean childBean = childList.get(childPosition);
			viewHolder.nameText.setText(childBean.getCostName());
			viewHolder.costText.setText(childBean.getValuationAmount());
			viewHolder.unitText.setText(childBean.getUnit());
			viewHolder.numberText.setText(childBean.getQuantity());
			viewHolder.unitPriceText.setText(childBean.getUnitPrice());
			// Only the last child shows the count layout: for example, position 2 in a group of 3
			// shows "3". Every other child sets it to GONE, which also hides it on recycled views
			// that were last rows before.
			if (childPosition == getChildrenCount(groupPosition) - 1) {
				//每个组子条目的数量
				viewHolder.numberLayout.setVisibility(View.VISIBLE);
				viewHolder.numberValueText.setText(getChildrenCount(groupPosition) + "");
			} else {
				viewHolder.numberLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return fathers.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return fathers.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_daily_expense_father,parent, false);
			viewHolder = new GroupViewHolder();
			viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_isExpand);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_item_name);
			viewHolder.costText = (TextView) convertView.findViewById(R.id.tv_item_cost);
			viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_father_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		// Both branches below set the background and the arrow, so a recycled group row does not
		// keep the look of its earlier expanded state.
		if (fathers.size() > 0) {
			DailyExpenseFatherBean father = fathers.get(groupPosition);
			// Expanded groups get a light gray background and an up arrow; collapsed groups get
			// white and a down arrow.
			if (isExpanded) {
				viewHolder.itemLayout.setBackgroundResource(R.color.home_bg_light_gray);
				viewHolder.arrowIcon.setImageResource(R.drawable.ic_arrow_up_round);
			} else {
				viewHolder.itemLayout.setBackgroundResource(R.color.white);
				viewHolder.arrowIcon.setImageResource(R.drawable.ic_arrow_down_round);
			}
			viewHolder.nameText.setText(father.getCategory());
			viewHolder.costText.setText(father.getCategoryCost());
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report themselves as not selectable, so child rows are display only.
		return false;
	}

	/**
	 * Caches the group row's views so findViewById runs only when the row is first inflated.
	 */
	static class GroupViewHolder {
		ImageView arrowIcon;
		TextView nameText;
		TextView costText;
		LinearLayout itemLayout;
	}

	/**
	 * Caches the child row's views. numberLayout and numberValueText hold the group's child count,
	 * which only the last child shows.
	 */
	static class ChildViewHolder {
		TextView nameText;
		TextView costText;
		TextView unitText;
		TextView numberText;
		TextView unitPriceText;
		LinearLayout numberLayout;
		TextView numberValueText;
	}
}
