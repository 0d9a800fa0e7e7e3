/*
 * Common state for inflating list adapters. It keeps a LayoutInflater made from the context and a
 * raw, untyped item list. It also records a cache file name that subclasses read back through
 * getCacheKey or getDataKey.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the app's list adapters: keeps the context and its inflater, an optional list of items
 * (setData/setList) and the name of the cache file the rows are read from (setCacheFileName /
 * loadCache, read back by getCacheKey/getDataKey).
 */
public abstract class BaseInflaterAdapter extends BaseAdapter {

	protected Context context;
	protected Context baseContext;
	protected LayoutInflater inflater;
	/**
	 * Raw and null until setData or setList is called. Both setters replace the reference and do
	 * not notify the list.
	 */
	protected List items;
	private String cacheFileName;

	public BaseInflaterAdapter(Context context) {
		this.context = context;
		this.baseContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List data) {
		this.items = data;
	}

	public void setList(List data) {
		this.items = data;
	}

	public List getData() {
		return items;
	}

	public void setCacheFileName(String cacheFileName) {
		this.cacheFileName = cacheFileName;
	}

	/**
	 * Only records the name, exactly like setCacheFileName; nothing is read here.
	 */
	public void loadCache(String cacheFileName) {
		this.cacheFileName = cacheFileName;
	}

	/**
	 * getCacheKey and getDataKey both return the recorded name, or null if none was set.
	 */
	protected String getCacheKey() {
		return cacheFileName;
	}

	protected String getDataKey() {
		return cacheFileName;
	}
}
