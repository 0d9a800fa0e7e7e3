/*
 * Holds one MDT team member's profile, mostly as strings, plus the display fields itemTitle,
 * teamIntr and mdtInfoType. A few getters derive their result instead of returning the field.
 * getMdtInfoType maps leaderMdtFlag to an MdtInfoType code, and getDocSexFormat turns the sex code
 * into a label. getGoodat and getIntro replace an empty value with "无" and store it back.
 */
package com.drarodor.cloud2.activity.bean;

import android.text.TextUtils;

public class MdtMemInfo{
	private String clinicTime;
	private String deptName;
	private String docEdu;
	private int docId;
	private String docJob;
	private String docName;
	private String docPhoto;
	private String docSex;
	private String docTitle;
	private String goodat;
	private String hosDocId;
	private int hosId;
	private String intro;
	private String invalidFlag;
	private String leaderMdtFlag;
	private String mdtHosId;
	private String source;
	private String weibo;
	private String weixin;
	private String itemTitle;
	private String teamIntr;
	/**
	 * Starts at 0, which matches no MdtInfoType constant, until a setter or getMdtInfoType assigns
	 * it.
	 */
	private int mdtInfoType;
	public String getItemTitle() {
		return itemTitle;
	}
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}
	public String getTeamIntr() {
		return teamIntr;
	}
	public void setTeamIntr(String teamIntr) {
		this.teamIntr = teamIntr;
	}
	/**
	 * The flag wins over any stored value: "1" yields memberIntroduce (3) and "0" yields
	 * leaderIntroduce (2), and the result is written into the field. Any other flag, null
	 * included, returns whatever setMdtInfoType last stored, so a bean with a null flag after
	 * setMdtInfoType(1) returns teamIntroduce.
	 */
	public int getMdtInfoType() {
		if("1".equals(leaderMdtFlag)){//成员
			mdtInfoType= MdtInfoType.memberIntroduce;
		}else if("0".equals(leaderMdtFlag)) {//负责人
			mdtInfoType= MdtInfoType.leaderIntroduce;
		}
		return mdtInfoType;
	}
	public void setMdtInfoType(int mdtInfoType) {
		this.mdtInfoType = mdtInfoType;
	}
	public String getClinicTime()
	{
		return clinicTime;
	}
	public void setClinicTime(String clinicTime)
	{
		this.clinicTime = clinicTime;
	}
	public String getDeptName()
	{
		return deptName;
	}
	public void setDeptName(String deptName)
	{
		this.deptName = deptName;
	}
	public String getDocEdu()
	{
		return docEdu;
	}
	public void setDocEdu(String docEdu)
	{
		this.docEdu = docEdu;
	}
	public int getDocId()
	{
		return docId;
	}
	public void setDocId(int docId)
	{
		this.docId = docId;
	}
	public String getDocJob()
	{
		return docJob;
	}
	public void setDocJob(String docJob)
	{
		this.docJob = docJob;
	}
	public String getDocName()
	{
		return docName;
	}
	public void setDocName(String docName)
	{
		this.docName = docName;
	}
	public String getDocPhoto()
	{
		return docPhoto;
	}
	public void setDocPhoto(String docPhoto)
	{
		this.docPhoto = docPhoto;
	}
	public String getDocSex()
	{
		return docSex;
	}
	/**
	 * Maps the raw code for display: "1" to 男, "2" to 女, and anything else, null included, to
	 * 未知性别; getDocSex still returns the raw code.
	 */
	public String getDocSexFormat(){
		if("1".equals(docSex)){
			return "男";
		}else if("2".equals(docSex)) {
			return "女";
		}
		return "未知性别";
	}
	public void setDocSex(String docSex)
	{
		this.docSex = docSex;
	}
	public String getDocTitle()
	{
		return docTitle;
	}
	public void setDocTitle(String docTitle)
	{
		this.docTitle = docTitle;
	}
	public String getGoodat()
	{
		// The getter writes "无" into the field when goodat is null or empty, so after one call the
		// bean itself holds "无" and getGoodat never returns null; getIntro does the same for
		// intro.
		if(TextUtils.isEmpty(goodat)){
			goodat="无";
		}
		return goodat;
	}
	public void setGoodat(String goodat)
	{
		this.goodat = goodat;
	}
	public String getHosDocId()
	{
		return hosDocId;
	}
	public void setHosDocId(String hosDocId)
	{
		this.hosDocId = hosDocId;
	}
	public int getHosId()
	{
		return hosId;
	}
	public void setHosId(int hosId)
	{
		this.hosId = hosId;
	}
	public String getIntro()
	{
		if(TextUtils.isEmpty(intro)){
			intro="无";
		}
		return intro;
	}
	public void setIntro(String intro)
	{
		this.intro = intro;
	}
	public String getInvalidFlag()
	{
		return invalidFlag;
	}
	public void setInvalidFlag(String invalidFlag)
	{
		this.invalidFlag = invalidFlag;
	}
	public String getLeaderMdtFlag()
	{
		return leaderMdtFlag;
	}
	public void setLeaderMdtFlag(String leaderMdtFlag)
	{
		this.leaderMdtFlag = leaderMdtFlag;
	}
	public String getMdtHosId()
	{
		return mdtHosId;
	}
	public void setMdtHosId(String mdtHosId)
	{
		this.mdtHosId = mdtHosId;
	}
	public String getSource()
	{
		return source;
	}
	public void setSource(String source)
	{
		this.source = source;
	}
	public String getWeibo()
	{
		return weibo;
	}
	public void setWeibo(String weibo)
	{
		this.weibo = weibo;
	}
	public String getWeixin()
	{
		return weixin;
	}
	public void setWeixin(String weixin)
	{
		this.weixin = weixin;
	}

	

}
