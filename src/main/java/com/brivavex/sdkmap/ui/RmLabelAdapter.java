/*
 * Shows a list of strings through BaseListAdapter, setting each string as the text of the
 * brivavex_rm_label_name view in every cell.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.widget.TextView;

import com.brivavex.sdkmap.R;

import java.util.List;

public class RmLabelAdapter extends BaseListAdapter<String> {

    public RmLabelAdapter(Context context, List<String> list) {
        super(context, list, R.layout.brivavex_gridview_rm_label);
    }

    @Override
    public void bindView(final ItemViewHolder holder, final String s, int position) {
        TextView name = (TextView) holder.findViewById(R.id.brivavex_rm_label_name);
        name.setText(s);
    }
}
