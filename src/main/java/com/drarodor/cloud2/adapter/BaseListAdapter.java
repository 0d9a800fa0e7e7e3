/*
 * Keeps a LayoutInflater built from the constructor's context so subclasses can inflate row
 * layouts. The context itself is not stored.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base of list adapters that inflate their rows with the context's inflater.
 */
public abstract class BaseListAdapter extends BaseAdapter {

	protected LayoutInflater inflater;

	public BaseListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}
}
