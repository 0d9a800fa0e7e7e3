/*
 * A list adapter base that inflates or reuses each row through ViewHolder, records the row's
 * position, then has the subclass fill the row in convert.
 */
package com.garnetia.imsdk.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over mData whose rows all use one layout; a subclass fills a row in convert.
 */
public abstract class IMBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;
    protected final int mItemLayoutId;
    /** The position of the row convert is filling. */
    protected int mPosition;

    public IMBaseAdapter(Context context, List<T> data, int itemLayoutId) {
        this.mContext = context;
        this.mData = data;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder of a recycled row, or inflates mItemLayoutId for a new one.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        // Set before convert so the subclass can read which position it is filling.
        mPosition = position;
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);
}
