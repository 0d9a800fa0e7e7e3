/*
 * Lists department names from the inherited items list, one text_item row per entry. Every entry
 * of items must be a DepartmentInfo, because getView casts it. A reused or new row gets its text
 * from the entry's department name.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DepartmentInfo;

/**
 * 科室列表适配器
 */
public class DepartmentAdapter extends BaseInflaterAdapter {
    public DepartmentAdapter(Context context) {
        super(context);
    }

    /**
     * A null items list gives zero rows.
     */
    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * No objects or ids are exposed: every position yields null and id 0.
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
        boolean newView = true;
        //查询科室名称
        DepartmentInfo department=(DepartmentInfo)items.get(position);
        // The name is read before the reuse check because that check depends on it being
        // non-empty.
        String deptName =department.getDeptName();
        if (rView != null) {
            // A recycled view is kept only if its tag equals this position and the name is
            // not empty; any other view is replaced by a new inflation.
            if ((Integer) rView.getTag() == position && !TextUtils.isEmpty(deptName))
                newView = false;
        }
        if (newView) {
            LayoutInflater inflater = LayoutInflater
                    .from(parent.getContext());
            // Inflated with attachToRoot false; the list attaches the returned view itself.
            rView = inflater.inflate(R.layout.text_item, parent, false);

            // Records the position that the reuse check compares against on later calls.
            rView.setTag(position);
        }
        // Text is set for both new and reused views; an empty name leaves whatever text the layout
        // or an earlier binding put there.
        if (!TextUtils.isEmpty(deptName)) {
            final TextView textView = (TextView) rView
                    .findViewById(R.id.text_name);
            textView.setText(deptName);
        }

        return rView;
    }
  }
