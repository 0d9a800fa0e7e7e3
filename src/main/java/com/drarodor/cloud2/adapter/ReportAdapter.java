/*
 * Feeds an expandable list of reports grouped by date. It reads everything from the temporary JSON
 * stored under the key "reportList" rather than keeping its own copy. The stored object's "list"
 * array gives the groups, and each group's "sublist" array gives its reports. Every count and
 * lookup reloads that JSON, so a redraw always reflects the latest stored data. Group rows show
 * the formatted "repDate", and child rows show "repName".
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
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.prefs.AppDataStore;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportAdapter extends BaseExpandableListAdapter {

    private final Context context;

    public ReportAdapter(Context context) {
        this.context = context;
    }

    /**
     * 获取报告分组列表
     */
    private JSONArray getReportList() {
        // Loaded afresh on each call and never cached. Writing new data under the same key and
        // refreshing the list is enough to show it.
        JSONObject missionInfo = AppDataStore.loadTmpJson("reportList");
        return JsonUtils.getJsonArray(missionInfo, "list");
    }

    /**
     * 获取分组下的报告列表
     */
    private JSONArray getSubList(int position) {
        // Returns null when the stored JSON has no "list". getChildrenCount turns that null into
        // zero children.
        if (getReportList() != null) {
            // The stored JSON is loaded a second time here: one load for the check and one for the
            // lookup.
            JSONObject data =  JsonUtils.getJsonObjectAt(getReportList(), position);
            return JsonUtils.getJsonArray(data, "sublist");
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        // With no stored list the group count is zero, so the list shows nothing instead of
        // failing.
        if (getReportList() != null) {
            return getReportList().length();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (getSubList(groupPosition) != null) {
            return getSubList(groupPosition).length();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (getReportList() != null) {
            return JsonUtils.getJsonObjectAt(getReportList(), groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (getReportList() != null) {
            return JsonUtils.getJsonObjectAt(getSubList(groupPosition), childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids equal positions, so they stay meaningful only while the stored list keeps its order.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = LayoutInflater.from(context);
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = infalInflater.inflate(R.layout.group, parent, false);
            groupViewHolder.dateText = (TextView) convertView.findViewById(R.id.repDate);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // A null group leaves the recycled row's date text as it was.
        JSONObject data = (JSONObject) getGroup(groupPosition);
        if (data != null) {
            String repDate = JsonUtils.getStringOrNull(data, "repDate");
            // An empty or missing date shows the unknown label. Otherwise the date is formatted
            // with slashes after the start-time prefix.
            if (!TextUtils.isEmpty(repDate)) {
                groupViewHolder.dateText.setText("开始时间:" + DateUtil.formatSlashDate(repDate));
            } else {
                groupViewHolder.dateText.setText("未知");
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = LayoutInflater.from(context);
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = infalInflater.inflate(R.layout.child_check, parent, false);
            childViewHolder.title = (TextView) convertView.findViewById(R.id.tv_check_title);
            convertView.setTag(childViewHolder);

        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The child object is looked up through the same stored JSON, so group and child reads
        // stay in step.
        JSONObject data = (JSONObject) getChild(groupPosition, childPosition);
        childViewHolder.title.setText(JsonUtils.getStringOrNull(data, "repName"));
        return convertView;
    }

    private void sortByTime(List<JSONObject> list){
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareRepTime((JSONObject)o1, (JSONObject)o2);
            }
            public int compareRepTime(JSONObject o1,JSONObject o2) {
                if (StringUtil.isNotEmpty(JsonUtils.getStringOrNull(o1, "repTime"))) {
                    if (Long.parseLong(JsonUtils.getStringOrNull(o1, "repTime")) < Long.parseLong(JsonUtils.getStringOrNull(o2, "repTime"))) {
                        return 1;
                    }
                    return -1;
                } else {
                    return -1;
                }
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // All report rows are selectable, so child clicks reach the list's listener.
        return true;
    }

    private class GroupViewHolder {
        private TextView dateText;
    }

    private class ChildViewHolder {
        private TextView title;
    }
}
