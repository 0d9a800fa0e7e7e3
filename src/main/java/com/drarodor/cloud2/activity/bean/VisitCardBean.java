/*
 * Holds one visit card linked to a user and hospital and offers three ways to build it: an empty
 * default, a mapping from a JSONObject, and a Parcel read for passing between components. The JSON
 * constructor reads keys through JsonUtils helpers. writeToParcel and the Parcel constructor move
 * all twelve fields in one fixed order. needCharge is set only by its setter or by parceling; the
 * JSON path and toString leave it out.
 */
package com.drarodor.cloud2.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.drarodor.cloud2.common.JsonUtils;

import org.json.JSONObject;

public class VisitCardBean implements Parcelable {
	private String appImei; // 手机串号
	private int id; // 类型id
	private String cardTypeName; // 卡类型名称
	private String cardType; // 卡类型
	private String cardNum; // 卡号/就诊卡号
	private String defaultFlag; // 是否为默认就诊卡
	private String psnId; // 用户id
	private String hosId; // 医院id
	private String hosName; // 所属医院
	private String sysCode; // 接入系统代码
	private String needCharge; //需充值
	private String commonFlag;

	public String getNeedCharge() {
		return needCharge;
	}

	public void setNeedCharge(String needCharge) {
		this.needCharge = needCharge;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCardTypeName() {
		return cardTypeName;
	}

	public void setCardTypeName(String cardTypeName) {
		this.cardTypeName = cardTypeName;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getAppImei() {
		return appImei;
	}

	public void setAppImei(String appImei) {
		this.appImei = appImei;
	}

	public String getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(String defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public String getPsnId() {
		return psnId;
	}

	public void setPsnId(String psnId) {
		this.psnId = psnId;
	}

	public String getSysCode() {
		return sysCode;
	}

	public void setSysCode(String sysCode) {
		this.sysCode = sysCode;
	}

	

	public String getHosName() {
		return hosName;
	}

	public void setHosName(String hosName) {
		this.hosName = hosName;
	}

	public String getHosId() {
		return hosId;
	}

	public void setHosId(String hosId) {
		this.hosId = hosId;
	}


	public String getCommonFlag() {
		return commonFlag;
	}

	public void setCommonFlag(String commonFlag) {
		this.commonFlag = commonFlag;
	}

	/**
	 * needCharge is missing from this output, and commonFlag is printed before sysCode, the
	 * reverse of the parcel order.
	 */
	@Override
	public String toString() {
		return "VisitCardBean [appImei=" + appImei + ", id=" + id + ", cardTypeName=" + cardTypeName + ", cardType="
				+ cardType + ", cardNum=" + cardNum + ", defaultFlag=" + defaultFlag + ", psnId=" + psnId + ", hosId="
				+ hosId + ", hosName=" + hosName + ", commonFlag=" + commonFlag + ", sysCode=" + sysCode + "]";
	}

	/**
	 * Starts appImei and cardNum as empty strings, so code reading them gets "" instead of null;
	 * every other String field stays null and id is 0.
	 */
	public VisitCardBean() {
		super();
		this.appImei = "";
		this.cardNum = "";
	}

	/**
	 * Each field comes from the JSON key of the same name except cardNum, which reads
	 * "cardNumber"; needCharge is not read and stays null. id goes through getIntOrZero and the
	 * rest through getStringOrNull. Unlike the no-arg constructor, this one does not preset
	 * appImei and cardNum to empty strings.
	 */
	public VisitCardBean(JSONObject jsonObject) {
		id = JsonUtils.getIntOrZero(jsonObject, "id");
		cardNum = JsonUtils.getStringOrNull(jsonObject, "cardNumber");
		cardType = JsonUtils.getStringOrNull(jsonObject, "cardType");
		defaultFlag = JsonUtils.getStringOrNull(jsonObject, "defaultFlag");
		cardTypeName = JsonUtils.getStringOrNull(jsonObject, "cardTypeName");
		appImei = JsonUtils.getStringOrNull(jsonObject, "appImei");
		psnId = JsonUtils.getStringOrNull(jsonObject, "psnId");
		hosId = JsonUtils.getStringOrNull(jsonObject, "hosId");
		hosName = JsonUtils.getStringOrNull(jsonObject, "hosName");
		sysCode = JsonUtils.getStringOrNull(jsonObject, "sysCode");
		commonFlag = JsonUtils.getStringOrNull(jsonObject, "commonFlag");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes twelve values, appImei then id, then strings ending with sysCode, commonFlag and
	 * needCharge; this sequence is the wire format the Parcel constructor reads back.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(appImei);
		parcel.writeInt(id);
		parcel.writeString(cardTypeName);
		parcel.writeString(cardType);
		parcel.writeString(cardNum);
		parcel.writeString(defaultFlag);
		parcel.writeString(psnId);
		parcel.writeString(hosId);
		parcel.writeString(hosName);
		parcel.writeString(sysCode);
		parcel.writeString(commonFlag);
		parcel.writeString(needCharge);
	}
	
	/**
	 * Must read in exactly writeToParcel's order; id is the only int, so moving it would make
	 * readInt and readString consume the wrong data.
	 */
	protected VisitCardBean(Parcel parcel) {
		this.appImei = parcel.readString();
		this.id = parcel.readInt();
		this.cardTypeName = parcel.readString();
		this.cardType = parcel.readString();
		this.cardNum = parcel.readString();
		this.defaultFlag = parcel.readString();
		this.psnId = parcel.readString();
		this.hosId = parcel.readString();
		this.hosName = parcel.readString();
		this.sysCode = parcel.readString();
		this.commonFlag = parcel.readString();
		this.needCharge = parcel.readString();
	}
	
	public static final Parcelable.Creator<VisitCardBean> CREATOR = new Parcelable.Creator<VisitCardBean>() {
        @Override
        public VisitCardBean createFromParcel(Parcel parcel) {
            return new VisitCardBean(parcel);
        }

        @Override
        public VisitCardBean[] newArray(int i) {
            return new VisitCardBean[i];
        }
	};
}
