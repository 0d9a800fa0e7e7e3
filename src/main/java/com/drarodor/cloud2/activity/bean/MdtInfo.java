/*
 * Holds one MDT team: numeric id, department name and code, hospital id, intro text, and two
 * member lists of MdtMemInfo. All accessors are plain, so the lists are returned as stored and may
 * be null.
 */
package com.drarodor.cloud2.activity.bean;

import java.util.List;

public class MdtInfo{
	private int id;
	private String deptName;
	private String hosDeptId;//科室标识码
	private String hosId;
	private String teamIntr;
	/**
	 * Doctors and leaders are kept in separate lists of the same element type; nothing here stops
	 * one member from appearing in both.
	 */
	private List<MdtMemInfo> docList;
	private List<MdtMemInfo> leaderList;
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getHosDeptId() {
		return hosDeptId;
	}
	public void setHosDeptId(String hosDeptId) {
		this.hosDeptId = hosDeptId;
	}
	public String getHosId() {
		return hosId;
	}
	public void setHosId(String hosId) {
		this.hosId = hosId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTeamIntr() {
		return teamIntr;
	}
	public void setTeamIntr(String teamIntr) {
		this.teamIntr = teamIntr;
	}
	public List<MdtMemInfo> getDocList() {
		return docList;
	}
	public void setDocList(List<MdtMemInfo> docList) {
		this.docList = docList;
	}
	public List<MdtMemInfo> getLeaderList() {
		return leaderList;
	}
	public void setLeaderList(List<MdtMemInfo> leaderList) {
		this.leaderList = leaderList;
	}
	
}
