/*
 * Pairs a list of SearchDocInfo with a list of SearchDeptInfo; both stay null until set, so
 * callers should check for null before iterating.
 */
package com.drarodor.cloud2.activity.bean;

import java.util.ArrayList;

public class SearchDocAndDeptInfo {
	private ArrayList<SearchDocInfo> docList;
	private ArrayList<SearchDeptInfo> deptList;

	public ArrayList<SearchDocInfo> getDocList() {
		return docList;
	}

	public void setDocList(ArrayList<SearchDocInfo> docList) {
		this.docList = docList;
	}

	public ArrayList<SearchDeptInfo> getDeptList() {
		return deptList;
	}

	public void setDeptList(ArrayList<SearchDeptInfo> deptList) {
		this.deptList = deptList;
	}
}
