/*
 * Serializable holder for one message record with twenty-five String fields and one int; every
 * accessor is a plain read or write, so unset Strings stay null and isRead stays 0.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class GeiTuiMessage implements Serializable {

    private String actNumber;
    /**
     * beforeNum and actNumber are strings; any count they hold needs parsing before arithmetic.
     */
    private String beforeNum;
    /**
     * cardNum is text, so it keeps leading zeros and long digit runs that a numeric type would
     * lose.
     */
    private String cardNum;
    private String cardType;
    /**
     * content and userContent are stored apart; neither setter fills the other.
     */
    private String content;
    /**
     * count is text; Integer.parseInt("3") gives 3, but a null or empty count throws
     * NumberFormatException.
     */
    private String count;
    private String deptName;
    private String docName;
    /**
     * hosId and hosName are not checked against each other.
     */
    private String hosId;
    private String hosName;
    /**
     * info is free text with no length limit.
     */
    private String info;
    private String itemNo;
    private String orderId;
    /**
     * read is a String and isRead an int; they are separate fields, so setting one never updates
     * the other and they can disagree.
     */
    private String read;
    /**
     * repDateTime, tsTime, operateTime and the appointment date and time are all text; parse them
     * before sorting or comparing, since string order matches time order only for fixed-width
     * formats.
     */
    private String repDateTime;
    /**
     * repId and orderId are independent identifiers; the bean does not link them.
     */
    private String repId;
    private String repTitle;
    private String repType;
    private String tsTime;
    /**
     * type and repType are separate fields; this class never checks one against the other.
     */
    private String type;
    /**
     * ampm is stored as given; nothing restricts it to two values.
     */
    private String ampm;
    private String appointmentDate;
    private String appointmentTime;
    private String operateTime;
    private String userContent;
    /**
     * Primitive int, so it reads 0 until setIsRead runs; that default can't be told apart from an
     * explicit 0.
     */
    private int isRead;

    public String getActNumber() {
        return actNumber;
    }

    public void setActNumber(String actNumber) {
        this.actNumber = actNumber;
    }

    public String getBeforeNum() {
        return beforeNum;
    }

    public void setBeforeNum(String beforeNum) {
        this.beforeNum = beforeNum;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getRepDateTime() {
        return repDateTime;
    }

    public void setRepDateTime(String repDateTime) {
        this.repDateTime = repDateTime;
    }

    public String getRepId() {
        return repId;
    }

    public void setRepId(String repId) {
        this.repId = repId;
    }

    public String getRepTitle() {
        return repTitle;
    }

    public void setRepTitle(String repTitle) {
        this.repTitle = repTitle;
    }

    public String getRepType() {
        return repType;
    }

    public void setRepType(String repType) {
        this.repType = repType;
    }

    public String getTsTime() {
        return tsTime;
    }

    public void setTsTime(String tsTime) {
        this.tsTime = tsTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getUserContent() {
        return userContent;
    }

    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
