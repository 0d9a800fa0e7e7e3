// Stand-in for FloatingGroupExpandableListView (com.diegocarloslima.fgelv, not served by any registry), a small
// working one: wraps the app's expandable adapter and hands every call on to it, so the list shows its groups
// and children and follows its data changes.
package com.diegocarloslima.fgelv.lib;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Every override hands the call straight to the wrapped adapter, observer registration and change
 * notices included, so observers sit on the wrapped adapter and this wrapper keeps no state of its
 * own.
 */
public class WrapperExpandableListAdapter extends BaseExpandableListAdapter {

    private final BaseExpandableListAdapter wrapped;

    public WrapperExpandableListAdapter(BaseExpandableListAdapter wrapped) {
        this.wrapped = wrapped;
    }

    public BaseExpandableListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        wrapped.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        wrapped.notifyDataSetInvalidated();
    }

    @Override
    public int getGroupCount() {
        return wrapped.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return wrapped.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return wrapped.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return wrapped.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return wrapped.getGroupId(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return wrapped.getChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return wrapped.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return wrapped.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return wrapped.isChildSelectable(groupPosition, childPosition);
    }

    @Override
    public int getGroupTypeCount() {
        return wrapped.getGroupTypeCount();
    }

    @Override
    public int getGroupType(int groupPosition) {
        return wrapped.getGroupType(groupPosition);
    }

    @Override
    public int getChildTypeCount() {
        return wrapped.getChildTypeCount();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return wrapped.getChildType(groupPosition, childPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        wrapped.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        wrapped.onGroupCollapsed(groupPosition);
    }
}
