/*
 * Holds one appointment order record as plain strings: order and patient ids, several sets of ids
 * for hospital, department and doctor, visit date and half-day, fees, order and lock states,
 * evaluation flags, and reminder text. There is no logic here. Each getter returns exactly what
 * its setter stored, so every field may be null and each flag must be compared as text, such as
 * "0".equals(...). Several fields overlap in meaning but are not linked, and setting one never
 * updates another.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * <p>预约记录　信息
 */
public class OrderRecordInfo {

    //是否显示二次预约
    private String judgeDate; //0表示显示，　1:表示不显示
    //科室标识码
    private String deptId;
    /**
     * 医院标识码
     */
    private String hosDeptId;
    /**
     * The polarity is the opposite of judgeDate above: here "1" shows the visit location, while
     * judgeDate shows the second booking on "0".
     */
    private String visitingArea; //表示显示就诊地点的　0表示不显示　1:表示显示
    //自动退款标志
    private String autoRefund;
    //提示信息时间
    private String ts_time;
    //温馨提示
    private String ts_info;

    /**
     * The hosp, dep and doc ids here sit beside the plt-prefixed ids and hosOrderId below as
     * separate fields; nothing here keeps them in step, so setting one leaves the others
     * unchanged.
     */
    private String orderId;//订单ID
    private String patId;//就诊人ID;
    private String hospId;//医院ID
    private String hospName;//医院名称
    /**
     * depId and the deptId field above are two distinct fields with their own accessors; reading
     * one never yields the other's value.
     */
    private String depId;//科室ID
    private String depName;//科室名称
    private String docId;//医生ID
    private String doName;//医生姓名
    private String pltHosId;//平台医院代码
    private String pltDocId;
    private String pltDeptId;
    private String hosOrderId;
    /**
     * Times and dates are kept as received strings; this class neither parses them nor checks
     * their format, so sorting or comparing them needs parsing elsewhere.
     */
    private String orderGenerateTime;//订单生成时间
    private String orderDate;   //就诊日期
    /**
     * This class applies no default: registResult and registResultNumber stay null until their
     * setters run.
     */
    private String registResult;//挂号登记结果，由医院输入，默认为已登记
    private String registResultNumber;//由医院输入的挂号号码，默认为1
    /**
     * All fees, including registRealFee, are strings, so sums or comparisons need numeric parsing,
     * and a null or non-numeric value must be handled before that.
     */
    private String totalFee;   //挂号费
    private String regFee;     //诊察费
    private String orderNumber;//号源
    /**
     * Stored as text, so a check must compare "0" or "1" as strings, not as numbers.
     */
    private String orderTimeSign; //老系统使用。　0上午1下午
    private String appointmentNumber;//预约号源数量
    private String registerType;
    private String orderState;
    private String takeCode;
    /**
     * qhzt is a text code, so a caller branching on it must compare strings, for example
     * "4".equals(qhzt).
     */
    private String qhzt; //结果查询           0        失败    1    已通知锁号    3    已通知退款    4    已通知成功
    private String registRealFee;
    /**
     * ratFlag and ifAlreadyEvaluate below both record whether the order was evaluated, and
     * ifEvaluate records whether evaluation is shown. The three fields are independent, so a
     * caller that updates one must also update any of the others it relies on.
     */
    private String ratFlag;// 评价标志  1：表示已评价  0： 表示未评价

    private String ifEvaluate;  //标志是否显示评价　０：不显示　１：显示
    private String ifAlreadyEvaluate; //标志是否已评价　０：未评价　１：已评价


    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getHosDeptId() {
        return hosDeptId;
    }

    public void setHosDeptId(String hosDeptId) {
        this.hosDeptId = hosDeptId;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getOrderGenerateTime() {
        return orderGenerateTime;
    }

    public void setOrderGenerateTime(String orderGenerateTime) {
        this.orderGenerateTime = orderGenerateTime;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public String getPatId() {
        return patId;
    }

    public void setPatId(String patId) {
        this.patId = patId;
    }

    public String getPltDeptId() {
        return pltDeptId;
    }

    public void setPltDeptId(String pltDeptId) {
        this.pltDeptId = pltDeptId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getHospId() {
        return hospId;
    }

    public void setHospId(String hospId) {
        this.hospId = hospId;
    }

    public String getHospName() {
        return hospName;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getDoName() {
        return doName;
    }

    public void setDoName(String doName) {
        this.doName = doName;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getRegFee() {
        return regFee;
    }

    public void setRegFee(String regFee) {
        this.regFee = regFee;
    }

    public String getPltHosId() {
        return pltHosId;
    }

    public void setPltHosId(String pltHosId) {
        this.pltHosId = pltHosId;
    }

    public String getPltDocId() {
        return pltDocId;
    }

    public void setPltDocId(String pltDocId) {
        this.pltDocId = pltDocId;
    }

    public String getRegistResult() {
        return registResult;
    }

    public void setRegistResult(String registResult) {
        this.registResult = registResult;
    }

    public String getRegistResultNumber() {
        return registResultNumber;
    }

    public void setRegistResultNumber(String registResultNumber) {
        this.registResultNumber = registResultNumber;
    }

    public String getRegistRealFee() {
        return registRealFee;
    }

    public void setRegistRealFee(String registRealFee) {
        this.registRealFee = registRealFee;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderTimeSign() {
        return orderTimeSign;
    }

    public void setOrderTimeSign(String orderTimeSign) {
        this.orderTimeSign = orderTimeSign;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getQhzt() {
        return qhzt;
    }

    public void setQhzt(String qhzt) {
        this.qhzt = qhzt;
    }

    public String getRatFlag() {
        return ratFlag;
    }

    public void setRatFlag(String ratFlag) {
        this.ratFlag = ratFlag;
    }

    /**
     * Returns the code unchanged; since "0" means show the second booking, a null value fails that
     * test and the booking stays hidden.
     */
    public String getJudgeDate() {
        return judgeDate;
    }

    public void setJudgeDate(String judgeDate) {
        this.judgeDate = judgeDate;
    }

    public String getTakeCode() {
        return takeCode;
    }

    public void setTakeCode(String takeCode) {
        this.takeCode = takeCode;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getAppointmentNumber() {
        return appointmentNumber;
    }

    public void setAppointmentNumber(String appointmentNumber) {
        this.appointmentNumber = appointmentNumber;
    }

    public String getIfEvaluate() {
        return ifEvaluate;
    }

    public void setIfEvaluate(String ifEvaluate) {
        this.ifEvaluate = ifEvaluate;
    }

    public String getIfAlreadyEvaluate() {
        return ifAlreadyEvaluate;
    }

    public void setIfAlreadyEvaluate(String ifAlreadyEvaluate) {
        this.ifAlreadyEvaluate = ifAlreadyEvaluate;
    }

    public String getHosOrderId() {
        return hosOrderId;
    }

    public void setHosOrderId(String hosOrderId) {
        this.hosOrderId = hosOrderId;
    }

    public String getTs_info() {
        return ts_info;
    }

    public void setTs_info(String ts_info) {
        this.ts_info = ts_info;
    }

    public String getTs_time() {
        return ts_time;
    }

    public void setTs_time(String ts_time) {
        this.ts_time = ts_time;
    }

    public String getAutoRefund() {
        return autoRefund;
    }

    public void setAutoRefund(String autoRefund) {
        this.autoRefund = autoRefund;
    }

    /**
     * Returns the raw code. A caller decides visibility by testing "1".equals(getVisitingArea()),
     * and a record that never got the field is null, which that test treats as not shown.
     */
    public String getVisitingArea() {
        return visitingArea;
    }

    public void setVisitingArea(String visitingArea) {
        this.visitingArea = visitingArea;
    }
}
