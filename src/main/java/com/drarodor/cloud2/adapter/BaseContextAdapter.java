/*
 * Holds the context for BaseAdapter subclasses, which use it to build row views and start screens.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base of list adapters that keep the context they were made with (to start screens from a row).
 */
public abstract class BaseContextAdapter extends BaseAdapter {

	protected Context context;

	public BaseContextAdapter(Context context) {
		this.context = context;
	}
}
