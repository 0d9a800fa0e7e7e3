/*
 * Process-wide holder for data gathered across sign-up screens, such as the member, the admin
 * flag, the address and the combo choices. getInstance creates the single instance lazily, and
 * clearData drops it so that the next getInstance starts empty.
 */
package com.drarodor.cloud2.activity.familydoctor.bean;

public class SignDataHolder {

	private MemberInfo memberInfo;

	private String isMaster;
	private boolean signAgain;
	/**
	 * Public, so code can read or replace it directly as well as through getInstance.
	 */
	public static SignDataHolder instance;
	private String address;
	private String masterIdCard;
	private String masterCombos;
	private ComboAndTeamInfo comboAndTeamInfo;

	public static SignDataHolder getInstance() {
		if (null == instance) {
			instance = new SignDataHolder();
		}
		return instance;
	}

	public ComboAndTeamInfo getComboAndTeamInfo() {
		return comboAndTeamInfo;
	}

	public void setComboAndTeamInfo(ComboAndTeamInfo comboAndTeamInfo) {
		this.comboAndTeamInfo = comboAndTeamInfo;
	}

	public String getMasterIdCard() {
		return masterIdCard;
	}

	public void setMasterIdCard(String masterIdCard) {
		this.masterIdCard = masterIdCard;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public MemberInfo getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;
	}

	public String getIsMaster() {
		return isMaster;
	}

	public void setIsMaster(String isMaster) {
		this.isMaster = isMaster;
	}

	public boolean isSignAgain() {
		return signAgain;
	}

	public void setSignAgain(boolean signAgain) {
		this.signAgain = signAgain;
	}

	/**
	 * Only clears the static reference. Holders that callers already obtained keep their data, and
	 * this object stays usable.
	 */
	public void clearData() {
		if (null != instance) {
			instance = null;
		}
	}

	public String getMasterCombos() {
		return masterCombos;
	}

	public void setMasterCombos(String masterCombos) {
		this.masterCombos = masterCombos;
	}

}
