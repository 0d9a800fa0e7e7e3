/*
 * Keeps the division list in one lazily created instance, so the list outlives the activity that
 * filled it.
 */
package com.drarodor.cloud2.activity.familydoctor;

import com.drarodor.cloud2.activity.familydoctor.bean.DivisionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存Division
 */
public class DivisionHolder {

	private static DivisionHolder instance;

	private ArrayList<DivisionBean> divisions = new ArrayList<DivisionBean>();

	public static DivisionHolder getInstance() {
		if (instance == null) {
			instance = new DivisionHolder();
		}
		return instance;
	}

	public ArrayList<DivisionBean> getDivisions() {
		return divisions;
	}

	/**
	 * 缓存科室列表
	 */
	public void setDivisions(final List<DivisionBean> divisions) {
		// A null argument leaves the list untouched. Otherwise the contents are replaced inside
		// the same list object that getDivisions hands out.
		if (divisions != null) {
			this.divisions.clear();
			this.divisions.addAll(divisions);
		}
	}

}
