/*
 * Plain holder for one doctor schedule entry, with getters and setters and no other logic. Unlike
 * ScheduleInfo2, it keeps the fees, counts, half-day, state and date in numeric fields, so any the
 * source leaves unset read as 0, not null. The date is a long, and the identifiers and names are
 * strings.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 查询医生号源对应的实体类（普通及专科预约）
 */
public class SearchDocSchedulInfo {
	/**
	 * fee and regfee are ints, so adding them is a plain integer sum, for example 10 + 5 gives 15;
	 * a fractional amount cannot be held.
	 */
	private int fee; //诊疗费
	private String docid; //医生编号
	private String docname; //医生姓名
	private String empno;
	private String schname; //科室名称
	private String title; //医生职称
	private String schid; //排班号
	private String deptid; //科室代码
	private int regfee; // 挂号费
	private String docsex; //医生性别
	/**
	 * numremain and numcount are separate ints and nothing ties them together, so a setter can
	 * make numremain larger than numcount.
	 */
	private int numremain; //剩余挂号量
	/**
	 * ampm is an int here, while ScheduleInfo2 keeps it as text, so converting between the two
	 * needs an explicit parse or String.valueOf.
	 */
	private int ampm; //时段
	private int numcount; //挂号量
	private String categor; //号别名称
	/**
	 * categor and categorcode are set separately, so the caller must update both together.
	 */
	private String categorcode;//号别代码
	/**
	 * A schdate that was never set reads as 0L.
	 */
	private long schdate; //排班日期
	private String deptname; //科室名称
	private String goodat; // 擅长
	private int schstate; //排班状态
    private String specialDisease;// 特色疾病
	
	
	public String getSpecialDisease() {
		return specialDisease;
	}
	public void setSpecialDisease(String specialDisease) {
		this.specialDisease = specialDisease;
	}
	public int getNumcount() {
		return numcount;
	}
	public void setNumcount(int numcount) {
		this.numcount = numcount;
	}
	public String getEmpno() {
		return empno;
	}
	public void setEmpno(String empno) {
		this.empno = empno;
	}
	public int getSchstate() {
		return schstate;
	}
	public void setSchstate(int schstate) {
		this.schstate = schstate;
	}
	public String getCategor() {
		return categor;
	}
	public void setCategor(String categor) {
		this.categor = categor;
	}
	public String getSchid() {
		return schid;
	}
	public void setSchid(String schid) {
		this.schid = schid;
	}
	public int getNumremain() {
		return numremain;
	}
	public void setNumremain(int numremain) {
		this.numremain = numremain;
	}
	public String getDocname() {
		return docname;
	}
	public void setDocname(String docname) {
		this.docname = docname;
	}
	public String getGoodat() {
		return goodat;
	}
	public void setGoodat(String goodat) {
		this.goodat = goodat;
	}
	public int getFee() {
		return fee;
	}
	public void setFee(int fee) {
		this.fee = fee;
	}
	public String getDocid() {
		return docid;
	}
	public void setDocid(String docid) {
		this.docid = docid;
	}
	
	public String getSchname() {
		return schname;
	}
	public void setSchname(String schname) {
		this.schname = schname;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDeptid() {
		return deptid;
	}
	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}
	public int getAmpm() {
		return ampm;
	}
	public void setAmpm(int ampm) {
		this.ampm = ampm;
	}
	public int getRegfee() {
		return regfee;
	}
	public void setRegfee(int regfee) {
		this.regfee = regfee;
	}
	public String getDocsex() {
		return docsex;
	}
	public void setDocsex(String docsex) {
		this.docsex = docsex;
	}
	public String getCategorcode() {
		return categorcode;
	}
	public void setCategorcode(String categorcode) {
		this.categorcode = categorcode;
	}
	public long getSchdate() {
		return schdate;
	}
	public void setSchdate(long schdate) {
		this.schdate = schdate;
	}
	public String getDeptname() {
		return deptname;
	}
	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	
	
}
