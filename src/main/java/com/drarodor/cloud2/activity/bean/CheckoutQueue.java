/*
 * Holds one patient's queue status for a visit as serializable strings plus one boolean: current
 * call number, waiting and booked counts, dates, missed-turn flag, building and reminder text. Two
 * accessor pairs read and write the same isTakeQueueNum field, so a value set through either pair
 * is seen through both.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * Because the class implements Serializable, any field added here must also be serializable, or
 * marked transient, for Java serialization of the object to succeed.
 */
public class CheckoutQueue implements Serializable {

    private String curNum;         //当前叫号
    private String waitingNum;     //待诊人数
    private String queueNum;        //预约人数
    private String currentDate;     //日期
    private String patName;         //就诊人
    private String checkOutDate;    //看诊时间
    private String isGuoHao;        //过号

    private String inHosType  ; // 就诊人身份 BRLX BLH
    private String building   ; // 大楼Id
    private String attention ;       // 温馨提醒
    /**
     * Primitive flag, so it starts false and can never hold null.
     */
    private boolean isTakeQueueNum;
    private String buildingStatus;

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    public String getInHosType() {
        return inHosType;
    }

    public void setInHosType(String inHosType) {
        this.inHosType = inHosType;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getWaitingNum() {
        return waitingNum;
    }

    public void setWaitingNum(String waitingNum) {
        this.waitingNum = waitingNum;
    }

    public String getQueueNum() {
        return queueNum;
    }

    public void setQueueNum(String queueNum) {
        this.queueNum = queueNum;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getPatName() {
        return patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public String getCurNum() {
        return curNum;
    }

    public void setCurNum(String curNum) {
        this.curNum = curNum;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }


    public String getIsGuoHao() {
        return isGuoHao;
    }

    public void setIsGuoHao(String isGuoHao) {
        this.isGuoHao = isGuoHao;
    }
    /**
     * Boxes the primitive field, so this Boolean getter never returns null.
     */
    public Boolean getIsTakeQueueNum() {
        return isTakeQueueNum;
    }

    /**
     * Unboxes its argument into the primitive field, so passing null throws NullPointerException.
     */
    public void setIsTakeQueueNum(Boolean takeQueueNum) {
        isTakeQueueNum = takeQueueNum;
    }
    /**
     * Primitive-typed pair over the same field as getIsTakeQueueNum and setIsTakeQueueNum.
     */
    public boolean isTakeQueueNum() {
        return isTakeQueueNum;
    }

    public void setTakeQueueNum(boolean takeQueueNum) {
        isTakeQueueNum = takeQueueNum;
    }

    public String getBuildingStatus() {
        return buildingStatus;
    }

    public void setBuildingStatus(String buildingStatus) {
        this.buildingStatus = buildingStatus;
    }
}
