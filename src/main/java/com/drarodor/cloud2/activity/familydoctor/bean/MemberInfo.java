/*
 * Serializable data bean for one member of a family-doctor sign-up, made mostly of plain fields
 * with getters and setters. A few getters derive display text instead of returning the stored
 * value: the age is computed from the ID card, sex and sign-status codes become labels, and the
 * creation time is formatted as a date string.
 */
package com.drarodor.cloud2.activity.familydoctor.bean;

import android.text.TextUtils;

import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.helper.IdCardHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class MemberInfo implements Serializable {

	private long signTime; // 签约时间
	private String phone;// 电话
	private String address;// 地址
	private int age; // 年龄
	private long createTime;
	private String idCard;
	private String master;
	private String masterPsnId;
	private String name;
	private String patientId;
	private String psnId;
	private String relationIdCard;
	private String signStatus;
	private String sex;
	private String signId;
	private String relationPatId;
	private String signStatusName;
	private long validTerm;
	private ArrayList<ComboBean> comboList;
	private String expireTime;
	private String expireFlag;
	private String teamName;
	private String teamId;

	public long getSignTime() {
		return signTime;
	}

	public void setSignTime(long signTime) {
		this.signTime = signTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getAge() {
		return age;
	}

	/**
	 * Ignores the age field and asks IdCardHelper for an age derived from idCard. A result of -1
	 * becomes the unknown label, and any other result becomes its decimal text, so 35 gives "35".
	 */
	public String getAgeFormat() {
		int age = IdCardHelper.getAge(idCard);
		if (-1 == age) {
			return "未知";
		}
		return age + "";
	}

	public void setAge(int age) {
		this.age = age;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * Passes createTime as a decimal string to DateUtil.formatMillisString with a pattern precise
	 * to the minute.
	 */
	public String getCreateTimeFormat() {
		return DateUtil.formatMillisString("" + createTime, "yyyy-MM-dd HH:mm");
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getMaster() {
		return master;
	}

	public void setMaster(String master) {
		this.master = master;
	}

	public String getMasterPsnId() {
		return masterPsnId;
	}

	public void setMasterPsnId(String masterPsnId) {
		this.masterPsnId = masterPsnId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getPsnId() {
		return psnId;
	}

	public void setPsnId(String psnId) {
		this.psnId = psnId;
	}

	public String getRelationIdCard() {
		return relationIdCard;
	}

	public void setRelationIdCard(String relationIdCard) {
		this.relationIdCard = relationIdCard;
	}

	public String getSignStatus() {
		return signStatus;
	}

	public void setSignStatus(String signStatus) {
		this.signStatus = signStatus;
	}

	/**
	 * Returns a label, not the stored code: 1 and 2 map to male and female, and 5 and 6 to the two
	 * transition labels. Null or any other code gives the unknown label.
	 */
	public String getSex() {
		if ("1".equals(sex)) {
			return "男";
		} else if ("2".equals(sex)) {
			return "女";
		} else if ("5".equals(sex)) {
			return "女性变为男性";
		} else if ("6".equals(sex)) {
			return "男性变为女性";
		}
		return "未知";
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSignId() {
		return signId;
	}

	public void setSignId(String signId) {
		this.signId = signId;
	}

	public String getRelationPatId() {
		return relationPatId;
	}

	public void setRelationPatId(String relationPatId) {
		this.relationPatId = relationPatId;
	}

	/**
	 * When signStatus is non-empty, the mapped label replaces any value given to
	 * setSignStatusName. Codes 30 and 35 share one label, and an unmapped code such as 50 gives
	 * the unknown label. A null or empty status returns signStatusName unchanged, which may itself
	 * be null.
	 */
	public String getSignStatusName() {

		if (!TextUtils.isEmpty(signStatus)) {
			if ("0".equals(signStatus)) {
				signStatusName = "已签约";
			} else if ("10".equals(signStatus)) {
				signStatusName = "待支付";
			} else if ("20".equals(signStatus)) {
				signStatusName = "待审核";
			} else if ("30".equals(signStatus) || "35".equals(signStatus)) {
				signStatusName = "已拒绝";
			} else if ("90".equals(signStatus)) {
				signStatusName = "未申请";
			} else if ("80".equals(signStatus)) {
				signStatusName = "已解约";
			} else {
				signStatusName = "未知";
			}
		}
		return signStatusName;
	}

	public void setSignStatusName(String signStatusName) {
		this.signStatusName = signStatusName;
	}

	public long getValidTerm() {
		return validTerm;
	}

	public void setValidTerm(long validTerm) {
		this.validTerm = validTerm;
	}

	/**
	 * Returns the stored list itself, which may be null. MemberAdapter checks for null before
	 * joining the combo names.
	 */
	public ArrayList<ComboBean> getComboList() {
		return comboList;
	}

	public void setComboList(ArrayList<ComboBean> comboList) {
		this.comboList = comboList;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getExpireFlag() {
		return expireFlag;
	}

	public void setExpireFlag(String expireFlag) {
		this.expireFlag = expireFlag;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	/**
	 * Runs IdCardHelper.getAge on a fixed sample string and prints the result to standard output.
	 */
	public static void main(String[] args) {
		int age = IdCardHelper.getAge("11010119900101000x");
		System.out.print(age);

	}

}
