/*
 * Holds one inflated list row, its view looked up once per id, and the position it currently
 * shows. The row view carries the holder as its tag, which is how get recognises a recycled row.
 * Setter methods return the holder so calls can be chained inside an adapter's convert. Each
 * holder gets a random tag fixed for its lifetime.
 */
package com.garnetia.imsdk.ui.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetia.imsdk.util.image.GlideUtil;

import java.util.UUID;

/**
 * The views of one list row of an IMBaseAdapter, found once and kept. Each holder carries its own
 * tag, so that a late answer can tell whether the row still shows the item it was loaded for.
 */
public class ViewHolder {

    /**
     * Caches findViewById results by view id, so each id is searched in the row only once.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final Context context;
    /**
     * Random per holder and never changed, so it identifies this row view for as long as it lives.
     */
    private final String tag = UUID.randomUUID().toString();
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        // Inflated against parent without attaching, so the layout params come from the list but
        // the adapter decides where the row goes.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder on the row is what lets get recognise the row when it comes back
        // recycled.
        convertView.setTag(this);
    }

    /** The holder of a recycled row, or a new one. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder;
        // A recycled view without a holder tag is not reused; a new row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            holder = new ViewHolder(context, parent, layoutId);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Updated every time, because a recycled row moves to a new position.
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public String getTag() {
        return tag;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: a wrong view type fails with ClassCastException where the caller assigns
        // the result.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        view.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setVisibility(int viewId, boolean visible) {
        // False means GONE, so the row's layout closes the gap instead of leaving an empty space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setBackground(int viewId, int colorRes) {
        getView(viewId).setBackgroundColor(context.getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setImageView(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setBitmap(int viewId, int resId) {
        return setImageView(viewId, resId);
    }

    /** Shows the picture at url, with defaultResId until (or unless) it loads. */
    public ViewHolder setImageView(int viewId, String url, int defaultResId) {
        ImageView view = getView(viewId);
        // The default is set first so a recycled row does not keep showing the previous item's
        // picture while this one loads.
        view.setImageResource(defaultResId);
        GlideUtil.setImageView(context, url, view);
        return this;
    }

    /** Shows the user's avatar from url, with defaultResId until (or unless) it loads. */
    public ViewHolder setImageView(int viewId, String url, int defaultResId, String userId) {
        ImageView view = getView(viewId);
        // Unlike the plain url variant, the default picture is handed to GlideUtil along with the
        // user id, and nothing is set here.
        GlideUtil.setProfileImage(context, url, view, defaultResId, userId);
        return this;
    }
}
