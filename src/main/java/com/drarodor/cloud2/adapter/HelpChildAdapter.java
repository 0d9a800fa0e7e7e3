/*
 * Shows a flat list of InformationBean items, one title per row, in rows inflated from
 * item_help_child. Rows are recycled through a ViewHolder2 kept in each view's tag, and an item's
 * position doubles as its id.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.InformationBean;
import com.drarodor.cloud2.common.StringUtils;

import java.util.List;

/**
 * 功能描述:常见问题子项Adapter
 */
public class HelpChildAdapter extends BaseAdapter {

    /**
     * Same list the caller passed in; getCount and getItem call it directly, so it must be
     * non-null.
     */
    private List<InformationBean> items ;

    private Context context;

    public HelpChildAdapter(Context context, List<InformationBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        if (convertView == null) {
            // The inflater is fetched from the system service only when no recycled row exists.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_help_child, parent, false);
            holder = new ViewHolder2();
            holder.questionText = (TextView) convertView.findViewById(R.id.tv_question);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // The size check means an empty list binds nothing; with a non-empty list, position is in
        // range as the list view supplies it.
        if (items != null && items.size() > 0) {
            InformationBean child = items.get(position);

            // The background is reset to white on each bind so a recycled row never carries
            // another background.
            holder.questionText.setBackgroundResource(R.color.white);

            // The text is set only when StringUtils.isNotEmpty accepts the title. A recycled row
            // whose new item has no title therefore keeps the previous row's text.
            if (StringUtils.isNotEmpty(child.getTitle())) {
                holder.questionText.setText(TextUtils.isEmpty(child.getTitle()) ? ""
                        : child.getTitle());
            }
        }

        return convertView;
    }

    /**
     * Holds a row's question text and bottom line, looked up once per inflated row.
     */
    static class ViewHolder2 {

        TextView questionText;

        View bottomLine;
    }

}
