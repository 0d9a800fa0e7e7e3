/*
 * Lists department names from the inherited items list, which must hold DeptInfoOf301 entries
 * because getView casts each one. Each entry becomes one text_item row showing its department
 * name, and the row's position is stored as its tag for the reuse check.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DeptInfoOf301;

public class DeptInfoAdapter extends BaseInflaterAdapter{



    public DeptInfoAdapter(Context context) {
        super(context);

    }

    /**
     * Zero rows when items is null, otherwise one per entry.
     */
    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Rows expose no objects: null and id 0 for every position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rView = convertView;
        // The name is fetched before the reuse check because an empty name forces a new inflation.
        boolean newView = true;
        //查询科室名称
        String deptName = ((DeptInfoOf301) items.get(position)).getDeptName();
        if (rView != null) {
            // Reuses the recycled view only when it was built for the same position and the name
            // is not empty; otherwise a fresh view is inflated, so recycling rarely saves work.
            if ((Integer) rView.getTag() == position && !TextUtils.isEmpty(deptName))
                newView = false;
        }
        if (newView) {
            LayoutInflater inflater = LayoutInflater
                    .from(parent.getContext());
            // Inflated against the parent for layout params but not attached; the list view
            // attaches it.
            rView = inflater.inflate(R.layout.text_item, parent, false);

            rView.setTag(position);
        }
        // Runs for reused views too, so the text is refreshed; an empty name leaves the earlier
        // text in place.
        if (!TextUtils.isEmpty(deptName)) {
            final TextView textView = (TextView) rView
                    .findViewById(R.id.text_name);
            textView.setText(deptName);
        }

        return rView;
    }
}
