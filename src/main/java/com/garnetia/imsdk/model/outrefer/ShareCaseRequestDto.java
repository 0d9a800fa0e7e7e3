/*
 * Extends CommonRequestDto with a patient id, a visit id, a button flag and a free-form JSONObject
 * of extras for sharing a case. The button flag can only be set from an enum, and it is held as an
 * int.
 */
package com.garnetia.imsdk.model.outrefer;

import com.garnetia.imsdk.config.EnumDefineConfig;

import org.json.JSONObject;

public class ShareCaseRequestDto  extends  CommonRequestDto{

    /**
     * 患者
     */
    private  String patientId;

    /**
     * 本次就诊Id
     */
    private  String  visitId;

    /**
     * 是否显示添加诊断按钮
     */
    private  int  displayButton;

    /**
     * extras扩展字段
     */
    private JSONObject extras;


    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    /**
     * Returns 0 when the setter was never called.
     */
    public int getDisplayButton() {
        return displayButton;
    }

    /**
     * Stores the ordinal of the constant, so the int depends on the declaration order in
     * MBIMSendShareCaseDisplayButton; reordering that enum changes the value sent.
     */
    public void setDisplayButton(EnumDefineConfig.MBIMSendShareCaseDisplayButton showButton) {
        this.displayButton = showButton.ordinal();
    }

    @Override
    public String toString() {
        // Mixes these fields with patientName and idCard, which come from CommonRequestDto;
        // displayButton is not printed.
        return "ShareCaseRequestDto{" +
                "patientId='" + patientId + '\'' +
                ", patientName='" + patientName + '\'' +
                ", visitId='" + visitId + '\'' +
                ", idCard='" + idCard + '\'' +
                ", extras='" + extras + '\'' +
                '}';
    }
}
