/*
 * Generic list adapter. It holds a list and one row layout id, and getView gets a row holder from
 * ItemViewHolder, passing in the recycled view, then lets the subclass's bindView fill that row
 * for its item.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> items;
	protected final int layoutResId;

	public BaseListAdapter(Context context, List<T> items, int layoutResId) {
		super();

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.layoutResId = layoutResId;
	}

	public abstract void bindView(ItemViewHolder viewHolder, T item, int position);

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of throwing.
		if (null == items) {
			return 0;
		} else {
			return items.size();
		}
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	private ItemViewHolder createHolder(int position, View view, ViewGroup parent) {
		return ItemViewHolder.create(context, view, parent, layoutResId, position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when items are inserted or removed.
		return position;
	}

	/**
	 * 创建一个新的ConvertView，并关联本地Holder
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 创建一个 ViewHolder
		ItemViewHolder viewHolder = createHolder(position, convertView, parent);

		// 数据绑定
		bindView(viewHolder, getItem(position), position);

		// The row shown is whatever view the holder wraps, whether fresh or recycled.
		return viewHolder.getView();
	}

}
