/*
 * Shows a list of strings as text_item rows. getItems hands back the same list the adapter reads,
 * not a copy. Each row's text is also stored as its tag, and the reuse check at the top of getView
 * reads that tag.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;

import java.util.List;

public class TextListAdapter extends BaseInflaterAdapter {
    private List<String> textItems;

    /**
     * Callers that change this list change the adapter's rows directly.
     */
    public List<String> getItems() {
        return textItems;
    }

    public TextListAdapter(Context context,
                           List<String> textItems) {
        super(context);
        this.textItems = textItems;
    }

    /**
     * The list must not be null, because size is called without a check.
     */
    @Override
    public int getCount() {
        return textItems.size();
    }

    @Override
    public Object getItem(int position) {
        return textItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rView = convertView;
        boolean newView = true;
        // A recycled view is kept only when its tag is null; views built here carry their text as
        // the tag, so they are inflated again.
        if (rView != null) {
            if ((String) rView.getTag() == null)
                newView = false;
        }
        // An empty list returns convertView unchanged.
        if (newView && textItems != null && !textItems.isEmpty()) {
            LayoutInflater inflater = LayoutInflater
                    .from(parent.getContext());
            rView = inflater.inflate(R.layout.text_item, parent, false);
            final TextView textView = (TextView) rView
                    .findViewById(R.id.text_name);
            final String name = textItems.get(position);
            textView.setText(name);
            // The name doubles as the tag that the reuse check reads.
            rView.setTag(name);

        }
        return rView;
    }
}
