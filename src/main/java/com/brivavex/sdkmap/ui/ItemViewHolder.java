/*
 * Caches the child views of one list row for a list adapter. A new row is inflated and tagged with
 * its holder. A recycled row gives back the holder from its tag, and findViewById remembers each
 * view it looks up so later binds skip the tree search.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a list row and the views found in it; the row keeps its holder in its tag so that a
 * recycled row finds its views without searching again.
 */
public class ItemViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ItemViewHolder(Context context, ViewGroup parent, int layoutResId) {
        // Inflating with attachToRoot false gives the row layout parameters from parent but leaves
        // adding the row to the ListView.
        this.convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        convertView.setTag(this);
    }

    /**
     * The holder of a recycled row, or a new row inflated from layoutResId.
     */
    public static ItemViewHolder create(Context context, View convertView, ViewGroup parent, int layoutResId,
                                        int position) {
        // A row with no holder tag, such as one inflated elsewhere, is treated like no row at all,
        // and a new one is inflated.
        if (convertView == null || !(convertView.getTag() instanceof ItemViewHolder)) {
            return new ItemViewHolder(context, parent, layoutResId);
        }
        return (ItemViewHolder) convertView.getTag();
    }

    public View findViewById(int id) {
        // Keyed by view id, so a rebind of a recycled row reuses the views found the first time.
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public View getView() {
        return convertView;
    }
}
