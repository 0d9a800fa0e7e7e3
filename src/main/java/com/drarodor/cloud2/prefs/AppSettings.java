/*
 * Keeps app settings in one SharedPreferences file through a single static PrefsHelper and offers
 * static typed getters and setters, plus clear methods for login, hospital and department entries.
 * The String constants below are the keys those calls take, and IntentKeys holds keys for data
 * passed between screens. init must run before any read or write: until a store is opened, reads
 * return false, 0 or null whatever default is passed, and writes return false. Per-user and
 * per-hospital values go under the key with a suffix added, and fall back to a shared "0" suffix.
 */
package com.drarodor.cloud2.prefs;

import android.content.Context;

import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.DateUtil;

public class AppSettings {

    /**
     * Every static method here uses this one helper. It is created with the class and is not
     * reassigned here, but the store behind it stays closed until init calls open.
     */
    private static PrefsHelper prefs = new PrefsHelper();

    // 常量
    public final static String saveDataGrobal = "saveDataGrobal";

    /**
     * Opens the file named by saveDataGrobal. Calling it again reopens that file and replaces the
     * store that every PrefsHelper shares.
     */
    public static void init(Context context) {

        prefs.open(context, saveDataGrobal);
    }

    /**
     * 登陆与个人信息清除
     */
    public static void clearLoginInfo() {

        // Passing null to SharedPreferences removes the entry, so these calls delete their keys.
        // Each call commits on its own, so a failure partway leaves the earlier keys already
        // removed. tokenKey is not touched, but removing psnId is enough to make isLoggedIn return
        // false.
        if (prefs != null) {
            prefs.setString(AppSettings.isLogin, null);
            prefs.setString(AppSettings.autologin, null);
            prefs.setString(AppSettings.psnId, null);
            // herenId gets an empty string, not null, so its entry stays: getString(herenId, d)
            // then returns "" rather than d.
            prefs.setString(AppSettings.herenId, "");
            prefs.setString(AppSettings.idcard, null);
            prefs.setString(AppSettings.name, null);
            prefs.setString(AppSettings.userAuthFlag, null);

            prefs.setString(AppSettings.settlementHosId, null);
            prefs.setString(AppSettings.settlementHosName, null);

            // The report-collection and inpatient-billing hospital choices are reset on logout
            // too; clearHospitalInfo leaves them alone.
            prefs.setString(AppSettings.areaReportHosId, null);
            prefs.setString(AppSettings.areaReportHosName, null);
            prefs.setString(AppSettings.areaReportHosAliasName, null);

            prefs.setString(AppSettings.hospitalizationBillHosId, null);
            prefs.setString(AppSettings.hospitalizationBillHosName, null);
            prefs.setString(AppSettings.hospitalizationBillHosAliasName, null);

            // Only the entry whose key is inhosNum plus the current DateUtil.today() result is
            // removed; entries saved under any other suffix stay.
            prefs.setString(AppSettings.inhosNum + DateUtil.today(), null);
        }
    }

    /**
     * 用户当前医院信息
     */
    public static void clearHospitalInfo() {

        // Login entries are left in place, and so are the settlement, report and billing hospital
        // keys that clearLoginInfo handles.
        if (prefs != null) {
            // The id, name and alias are cleared together, so none of the three is left over from
            // the previous choice.
            prefs.setString(AppSettings.hosId, null);
            prefs.setString(AppSettings.hosName, null);
            prefs.setString(AppSettings.hosAliasName, null);

            // deptId is stored under the lower-case string "deptid", so code that reads the raw
            // string must use that spelling.
            prefs.setString(AppSettings.deptId, null);
            prefs.setString(AppSettings.departName, null);
            prefs.setString(AppSettings.parentDeptid, null);

            prefs.setString(AppSettings.areaCode, null);
            prefs.setString(AppSettings.areaName, null);

            // categor is also cleared by clearDeptInfo, so switching department resets the
            // registration category as well.
            prefs.setString(AppSettings.categor, null);
        }
    }

    /*
     * 切换主页科室时，清除科室信息，其他保留
     */
    public static void clearDeptInfo() {

        // Unlike clearHospitalInfo, this keeps departName and the hospital and area keys, so a
        // stored department name can remain after its deptId is gone.
        if (prefs != null) {
            prefs.setString(AppSettings.deptId, null);
            prefs.setString(AppSettings.categor, null);
            prefs.setString(AppSettings.parentDeptid, null);

        }
    }

    /**
     * If prefs is null this returns false instead of defValue; the getters below follow the same
     * pattern and return 0 or null.
     */
    public static boolean getBoolean(String key, boolean defValue) {

        if (prefs != null) {
            return prefs.getBoolean(key, defValue);
        }
        return false;
    }

    /**
     * Returns the result of a synchronous commit. False means the value was not saved or no store
     * is open.
     */
    public static boolean setBoolean(String key, boolean value) {

        if (prefs != null) {
            return prefs.setBoolean(key, value);
        }
        return false;
    }

    public static int getInt(String key, int defValue) {

        if (prefs != null) {
            return prefs.getInt(key, defValue);
        }
        return 0;
    }

    public static boolean setInt(String key, int value) {

        if (prefs != null) {
            return prefs.setInt(key, value);
        }
        return false;
    }

    public static long getLong(String key, long defValue) {

        if (prefs != null) {
            return prefs.getLong(key, defValue);
        }
        return 0;
    }

    public static boolean setLong(String key, long value) {

        if (prefs != null) {
            return prefs.setLong(key, value);
        }
        return false;
    }

    public static String getString(String key, String defValue) {

        if (prefs != null) {
            return prefs.getString(key, defValue);
        }
        return null;
    }

    public static boolean setString(String key, String value) {

        // A null value removes the entry; the clear methods above rely on this.
        if (prefs != null) {
            return prefs.setString(key, value);
        }
        return false;
    }

    // / 针对以用户名作为KEY等以下方法
    // 其他的KEY如token， herenId 只存一份，不用关联用户名
    public static boolean setUserString(String key, String userName, String value) {

        // A user name that StringUtils.isEmpty rejects maps to the shared suffix "0". For key "k",
        // a blank name writes "k0" and the name "alice" writes "kalice".
        if (StringUtils.isEmpty(userName)) {
            userName = "0";
        }
        if (prefs != null) {
            // The suffix is added with no separator, so key "ab" with user "c" and key "a" with
            // user "bc" both land on entry "abc".
            return prefs.setString(key + userName, value);
        }
        return false;
    }

    public static String getUserString(String key, String userName, String defValue) {

        if (StringUtils.isEmpty(userName)) {
            userName = "0";
        }
        if (prefs != null) {
            // The lookup uses a null default so that a missing entry can be told apart from a
            // stored value before the fallback.
            String str = prefs.getString(key + userName, null);
            if (str == null) {
                // Trace for key "k" and user "alice": if "kalice" is absent, the value saved under
                // "k0" is returned, and defValue only if "k0" is absent too. For a blank user the
                // first lookup is already "k0", so the result goes straight to defValue.
                if (!userName.equals("0")) {
                    // 先查找之前以0保存的值
                    return prefs.getString(key + "0", defValue);
                } else {
                    return defValue;
                }
            } else {
                // A stored empty string is returned as it is, because only null triggers the
                // fallback.
                return str;
            }
        }
        // With no helper this returns null, not defValue.
        return null;
    }

    public static boolean isLoggedIn() {
        // Both the token and psnId must be non-empty. A token without psnId, as clearLoginInfo
        // leaves things, counts as logged out.
        return StringUtils.isNotEmpty(getString(AppSettings.tokenKey, null)) && StringUtils.isNotEmpty(getString(AppSettings.psnId, null));
    }

    //========================  SharePreferences keys ====================================// 

    /*配置缓存时间*/
    public static final String configCacheTime = "configCacheTime";

    /**
     * Stored under "token". None of the clear methods removes it.
     */
    public static final String tokenKey = "token";
    public static final String timeout = "timeout";

    /**
     * 问题优先标志
     */
    public static final String xy3ProblemFirstIn = "XY3_PROBLEM_FIRST_IN";

    /*网络连接超时时间*/
    public static final String connTime = "connTime";
    /*是否启用https*/
    public static final String isHttps = "isHttps";

    /***** 是否已登录*/
    public static final String isLogin = "isLogin";

    /*是否登陆后第一次进入*/
    public static final String isFirstLogin = "isFirstLogin";
    /*是否第一次启动*/
    public static final String isFirst = "isFirst";
    public static final String isFirstRefreshCallNum = "ISFIRST_REFRESH_CALL_NUM";

    /***** 自动登录*/
    public static final String autologin = "autologin";

    /****** 签名平台登录返回信息********/
    public static final String signLoginSucess = "signLoginSucess";

    /***** 用户密码*/
    public static final String password = "password";

    /***** 用户名*/
    public static final String usercode = "usercode";

    /*就诊卡号*/
    public static final String hosCardId = "hosCardId";

    /*屏幕宽度*/
    public static final String displayWidth = "displayWidth";
    /*屏幕高度*/
    public static final String displayHeight = "displayHeight";

    /*区县编号*/
    public static final String areaCode = "areaCode";

    /*区县名称*/
    public static final String areaName = "areaName";

    /****** 父科室id********/
    public static final String parentDeptid = "parentDeptid";

    /****** 科室id********/
    public static final String deptId = "deptid";

    /**
     * 专家查询筛选ID
     */
    public static final String specialtyId = "specialtyId";

    /**
     * 综合查询方式--选择查询方式 定向或非定向
     */
    public static final String registrationSpecialMode = "REGISTRATION_SPECIAL_MODE";

    /**********
     * 医生所在科室id（或分院id）
     *******/
    public static final String hosDeptid = "hosDeptid";

    /****** 医生名称********/
    public static final String doctorname = "doctorname";

    /****** 科室名称********/
    public static final String departName = "departName";

    /****** 几号患者信息********/
    public static final String keyOne = "1";

    /**
     * With keyOne, these are the bare digit strings "1" to "5". Passed to setUserString as the
     * user name, keyTwo turns key "k" into entry "k2", which is separate from the "0" fallback
     * entry.
     */
    public static final String keyTwo = "2";
    public static final String keyThree = "3";
    public static final String keyFour = "4";
    public static final String keyFive = "5";

    /*****挂号时间********/
    public static final String resTime = "resTime";

    /*****排班信息********/
    public static final String resNumber = "resNumber";

    /*****排班ID，用户历史记录********/
    public static final String numId = "numId";

    /*****挂号费********/
    public static final String regFee = "regFee";

    /*****诊疗费********/
    public static final String fee = "fee";

    /*****广告栏********/
    public static final String banner = "banner";

    /*****定点挂号转单分享页来源********/
    public static final String turnFrom = "turnFrom";

    /*****排班id********/
    public static final String schemeId = "schemeId";

    /*****挂号日期********/
    public static final String resDate = "resDate";

    /*****挂号时段********/
    public static final String resTimeSign = "resTimeSign";

    /*****全局变量，挂号分类********/
    public static final String categor = "categor";

    /*****擅长********/
    public static final String goodAt = "goodAt";

    /*****挂号分类名称********/
    public static final String categorName = "categorName";

    /*****扩展字段********/
    public static final String extend = "extend";

    /*****切换账户判定标志********/
    public static final String isSwitchAccount = "isSwitchAccount";

    /*****查询平台----登录保存健管院id********/
    public static final String isInHealth = "isInHealth";

    public static final String isAccept = "isAccept";

    /*******APP名称*******/
    public final static String appName = "app_name";

    /*******APK名称*******/
    public final static String apkName = "apk_name";

    /*******平台名称*******/
    public final static String hospitalFullName = "hospital_full_name";

    /*******互操作评估链接地址*******/
    public final static String interoperabilityEvaluationUrl = "INTEROPERABILITY_EVALUATION_URL";

    /*******PDF报告地址*******/
    public final static String pdfUrl = "PDF_URL";

    /*****用户信息********/

    /*用户系统账户ID，切换账户后，这个数值不变*/
    /*只有登录的时候才能获取到,后端返回的*/
    public final static String psnId = "psnId";

    /*健康账号*/
    public final static String herenId = "herenId";

    /*用户id*/
    public final static String patientId = "patientId";

    /*切换账户后对应新账户的明文姓名*/
    public final static String name = "name";

    /*切换账号后新账户的身份证号*/
    public final static String idcard = "idcard";

    /*******院内id*******/
    public final static String xy3Inhosid = "xy3_inhosid";


    /*切换账号后电话号码*/
    public final static String phoneNumber = "phoneNumber";

    /*切换账号后图片*/
    public final static String picture = "picture";

    /**
     * 用户认证标示
     */
    public final static String userAuthFlag = "userAuthFlag";

    /**
     * 亲情账号psnId
     */
    public final static String relativepsnId = "relativepsnId";

    /**
     * 签约人最近一次成功登录的身份证号
     */
    public final static String lastSuccessIdCard = "lastSuccessIdCard";

    /**
     * 签约人最近一次切换选择的账户ID
     */
    public final static String selectAccountId = "selectAccountId";

    /*********
     * 是否弹出身份验证弹框：0.不提示 1.提示
     ********/
    public final static String isSureInfo = "isSureInfo";
    /********
     * 个推――设备唯一id
     *************/
    public final static String deviceId = "deviceId";

    public final static String title = "title";

    public final static String turnFlag = "turnFlag";

    public final static String cardNumber = "cardNumber";

    /*报告解读报告列表*/
    public final static String reportList = "reportList";

    /*报告解读pacs列表*/
    public final static String pacsList = "pacsList";

    /*pacs*/
    public final static String pacsInfo = "pacsInfo";

    /*报告解读检验列表*/
    public final static String reportListInfo = "reportListInfo";

    /*检验*/
    public final static String reportListInfoAlt = "reportListInfo";

    /**
     * 签约合同列表
     */
    public final static String contractSignListInfo = "contractSignListInfo";

    public final static String shipList = "shipList";

    /**
     * 数字化签名系统编码(两个地方用)
     */
    public final static String sysCode = "sysCode";

    /**
     * 数字化签名登陆密码
     */
    public final static String authPsw = "authPsw";

    /**
     * 用户当前区
     */
    public final static String currentArea = "currentArea";

    /**
     * 智能预问诊、线下就诊记录区分（1:线上 0：线下）
     */
    public final static String type = "type";

    /**
     * 是否显示区域标志
     */
    public final static String showAreaFlag = "showAreaFlag";

    /*区划编码 */
    public final static String divisionCode = "divisionCode";

    /**
     * Lower-case key for a stored modification time. The manual refresh time below has its own
     * key, "MODIFYTIME_NOW".
     */
    public final static String modifyTime = "modifyTime";
    /*用户手动刷新排队号--手动刷新时间*/
    public final static String modifyTimeNow = "MODIFYTIME_NOW";

    /**
     * 系统名称
     */
    public final static String sysName = "sysName";

    /*******在本地缓存-------当前用户关注的医院id********/
    public static final String hosId = "hosId";

    /*******在本地缓存-------当前用户关注的医生id********/
    public static final String docId = "docId";

    /*******在本地缓存-------当前医生的hosdocId********/
    public static final String hosDocId = "HOS_DOCID";

    /*******在本地缓存-------当前医生的头像********/
    public static final String docPhoto = "DOC_PHOTO";
    /*******在本地缓存-------当前用户关注的医院********/
    public static final String hosName = "hosName";

    /*******在本地缓存-------当前用户关注的医院别名********/
    public static final String hosAliasName = "hosAliasName";


    /*******登陆密码********/
    public final static String passwordSaved = "password";

    /**
     * 忘记密码
     */
    public final static String passwordForget = "password_forget";

    /**
     * 合作医院
     */
    public final static String docFlag = "docFlag";

    /**
     * 结果收取特需
     */
    public final static String areaReportHosId = "areaReportHosId";
    /**
     * Cleared together with areaReportHosId by clearLoginInfo.
     */
    public final static String areaReportHosName = "areaReportHosName";
    public final static String areaReportHosAliasName = "areaReportHosAliasName";

    /**
     * 住院缴费
     */
    public final static String hospitalizationBillHosId = "hospitalizationBillHosId";
    /**
     * Cleared together with hospitalizationBillHosId by clearLoginInfo.
     */
    public final static String hospitalizationBillHosName = "hospitalizationBillHosName";
    public final static String hospitalizationBillHosAliasName = "hospitalizationBillHosAliasName";
    /*信用就诊模式*/
    public final static String creditMedicalMode = "CREDIT_MEDICAL_MODE";

    /*是否 加密*/
    public final static String ifNeedEncrypt = "IF_NEED_ENCRYPT";

    /***升级的内容***/
    public static final String updateUrl = "updateUrl";//更新的apk的下载地址
    public static final String exitTime = "exitTime";//退出时间
    public static final String isForceUpdate = "isForceUpdate";//是否强制更新


    public static final String sign = "sign";
    public static final String signtype = "signtype";

    public static final String doctorTitle = "doctorTitle";

    /**
     * The four visit_patient_* keys use snake_case stored names, unlike the camel-case keys around
     * them.
     */
    public final static String visitPatientCard = "visit_patient_card";

    public final static String visitPatientName = "visit_patient_name";

    public final static String visitPatientPhone = "visit_patient_phone";

    public final static String visitPatientCardId = "visit_patient_card_id";

    /******** 某一位患者的报告详情 ***********/
    public final static String reportInfo = "reportInfo";

    public final static String checkInspectid = "checkInspectid";

    public final static String checklistinfo = "checklistinfo";

    public final static String checklistnewinfo = "checklistnewinfo";

    /**
     * The stored string is "reportAndNumberhospitalId", with a lower-case h that differs from the
     * field name. Lookups by raw string must match it.
     */
    public final static String reportAndNumberHospitalId = "reportAndNumberhospitalId";

    public final static String healthReportList = "healthReportList";

    public final static String healthPacsList = "healthPacsList";
    //------------------医院配置参数--------------------//

    public final static String docIntroUrl = "DOC_INTRO_URL";

    /**
     * The stored string is spelled "CONPANY_PHONE", and lookups by raw string must use that
     * spelling.
     */
    public final static String companyPhone = "CONPANY_PHONE";

    public final static String hospitalPhone = "HOSPITAL_PHONE";

    public final static String CLINIC_TRAIN_URL = "CLINIC_TRAIN_URL";//  线上问诊

    public final static String newsCenterUrl = "NEWS_CENTER_URL";

    /*排队时间*/
    public final static String queueTime = "QUEUE_TIME";


    /**
     * 接口返回code
     **/
    public final static String code0000 = "0000";

    public final static String code0001 = "0001";

    public final static String code0002 = "0002";

    public final static String code0004 = "0004";

    public final static String code0005 = "0005";

    public final static String code0006 = "0006";

    public final static String code1005 = "1005";

    public final static String code1006 = "1006";

    public final static String code1007 = "1007";

    public final static String code1008 = "1008";

    public final static String code1009 = "1009";

    public final static String code1010 = "1010";

    public final static String code1011 = "1011";

    public final static String code1012 = "1012";

    public final static String code1013 = "1013";

    public final static String code1014 = "1014";

    public final static String code1015 = "1015";

    public final static String code1016 = "1016";

    public final static String code1017 = "1017";

    public final static String code1018 = "1018";

    public final static String code1019 = "1019";

    public final static String code1020 = "1020";

    public final static String code1021 = "1021";

    public final static String code1022 = "1022";

    public final static String code1023 = "1023";

    public final static String code1024 = "1024";

    public final static String code1025 = "1025";

    public final static String code1026 = "1026";

    public final static String code1027 = "1027";

    public final static String code1030 = "1030";

    public final static String code1028 = "1028";

    public final static String code1029 = "1029";
    /*患者是否产生就诊记录*/
    public final static String code1031 = "1031";
    /*生命体征监测*/
    public final static String code1032 = "1032";

    /**
     * Stored in all lower case as "patientrecordsum".
     */
    public final static String patientRecordSum = "patientrecordsum";


    public final static String searchDeptTxt = "search_dept_txt";  //搜索科室条件值

    public final static String doctorSex = "doctor_sex";    //医生性别

    public final static String searchHosTxt = "search_hos_txt";           //选择医院条件值

    public final static String searchExpectNameText = "searchExpectNameText";

    public final static String searchPhysicalExaminationNameText = "searchPhysicalExaminationNameText";


    /** 预约守约提醒*/
    public final static String yuyueNotice = "yuyueNotice";

    /*是否快捷拨号*/
    public final static String ifSpeedDial = "ifSpeedDial";

    /*是否展示首页医院介绍*/
    public final static String ifHosInfo = "ifHosInfo";

    /*自助结算临时保存数据 visit_no*/
    public final static String settlementVisitNo = "settlementVisitNo";   //前页传值过来

    /***** 自助取号-----临时保存单据数据  appointment_number*/
    public final static String settlementAppointmentNumber = "settlementAppointmentNumber";

    /***** 预约单据排班时间------传到第三方 挂号接口*/
    public final static String settlementResDate = "settlementResDate";

    /******挂号前对单据做缓存 orderNo*/
    public final static String settlementTransactNo = "settlementTransactNo";
    //存储患者信息

    /**** 存就诊号hosPatientId*/
    public final static String settlementHosPatientId = "settlementHosPatientId";

    /**** 挂号 就诊  取号 */
    public final static String settlementHosId = "settlementHosId";

    /*后台接口返回的订单id*/
    public final static String settlementPlatOrderId = "settlementPlatOrderId";

    public final static String settlementPayState = "settlementPayState";

    public final static String settlementCostTypeName = "settlementCostTypeName";
    /*医保校验的交易流水号*/
    public final static String settlementPaySeq = "settlementPaySeq";
    /*
     *面部识别返回的 tradeType*/
    public final static String settlementTradeType = "settlementTradeType";
    /*面部识别返回的 hosName*/
    public final static String settlementHosName = "settlementHosName";
    /*面部识别返回的 maskShow*/
    public final static String settlementDetailBarcodeMaskShow = "settlementDetailBarcodeMaskShow";
    /*面部识别返回的 barcodeType*/
    public final static String settlementClinicPayType = "settlementClinicPayType";
    /*面部识别收费人员姓名*/
    public final static String settlementName = "settlementName";
    /*面部识别收费人员身份证号*/
    public final static String settlementIdCard = "settlementIdCard";

    public final static String isInMainActivity = "isInMainActivity"; //是否进入了首页

    /*平台新--取消时间*/
    public final static String cancelTimePerDay = "CANCEL_TIME_PER_DAY";

    /**
     * 存 返回预缴费 类型， 1显示联系方式 2显号  3 显示在医院取消  4 医联体转号显示
     */
    public final static String ifBackOrderType = "IF_BACK_ORDER_TYPE";

    /**
     * 挂号数据接口的内容
     */
    public final static String registerAmountDispContent = "REGISTER_AMOUNT_DISP_CONTENT";

    public final static String needToPayOrders = "NEED_TO_PAY_ORDERS";

    public final static String ifOnlineBack = "IF_ONLINE_BACK"; /*退费是否线上退费*/

    public final static String ifShowClinicAge = "IF_SHOW_CLINIC_AGE"; /*是否显示门诊缴费年龄*/

    public final static String backOrderDeadline = "BACK_ORDER_DEADLINE"; /*线上申请退号截止时间-就诊前*/


    public final static String ifShowCalendars = "IF_SHOW_CALENDARS";//是否显示日历

    public final static String hosReservationType3 = "HOS_RESERVATION_TYPE_3";// 体检预约通知内容


    public final static String physicalNotice = "PHYSICAL_NOTICE";// 体检公告


    /**
     * 分诊显示信息的数据 DETAIL_MESSAGE
     ****/
    public final static String noticeContent = "NOTICE_CONTENT";


    /**
     * 电子交互 问题类型（0 动态问题  1静态问题）
     *****/
    public final static String followUpQuestionType = "FOLLOW_UP_QUESTION_TYPE";


    /*电子交互如果显示流水号*/
    public final static String followUpIfShowTransactNo = "FOLLOW_UP_IF_SHOW_TRANSACTNO";


    /*消息推送设置参数  IF_MESSAGE_PUSH_OPEN  */
    public final static String ifMessagePushOpen = "IF_MESSAGE_PUSH_OPEN";


    public final static String ifShowClinicCancel = "IF_SHOW_CLINIC_CANCEL";


    public final static String ifOpenHealth = "IF_OPEN_HEALTH";

    public final static String orderValidTime = "ORDER_VALID_TIME";

    public final static String ifShowRelated = "IF_SHOW_RELATED";


    /*（1）无参数取默认 参数设置时注意 就诊界面参数如果存储未“1”就需要也存储到这里*/
    public final static String ifHosShow = "IF_HOS_SHOW";

    /*展示类型
	 * 1.完全展示
	 * 2.号不显示*/

    public final static String barcodeType = "BARCODE_TYPE";


    /*表明全院所有就诊默认显示 barcode_url*/
    public final static String allClinicBarcodeType = "ALL_CLINIC_BARCODE_TYPE";


    /*门诊提醒 几天 */
    public final static String medicalReminderType = "MEDICAL_REMINDER_TYPE";

    public final static String clinicBarcodeType = "CLINIC_BARCODE_TYPE";


    public final static String firstClinicBarcodeTip = "FIRST_CLINIC_BARCODE_TIP";


    /*平台 环境配置的IF_HISTORY_PAYMENT_SHOW（默认 1）。0就隐藏历史待缴费记录字段*/
    public final static String ifHistoryPaymentShow = "IF_HISTORY_PAYMENT_SHOW";

    public final static String whereFrom = "whereFrom";

    /*就诊卡界面配置的参数*/
    public final static String hosCardIdcardShow = "HOS_CARD_IDCARD_SHOW";
    public final static String hosCardChecknumShow = "HOS_CARD_CHECKNUM_SHOW";
    public final static String hosCardTitleTips = "HOS_CARD_TITLE_TIPS";
    public final static String hosCardCardShow = "HOS_CARD_CARD_SHOW";
    public final static String hosCardDateShow = "HOS_CARD_DATE_SHOW";
    public final static String hosCardNameEdit = "HOS_CARD_NAME_EDIT";
    public final static String hosCardIdcardEdit = "HOS_CARD_IDCARD_EDIT";
    public final static String hosCardTipsShow = "HOS_CARD_TIPS_SHOW";
    public final static String hosCardDaysNum = "HOS_CARD_DAYS_NUM";


    /*是否显示 取号页面的 个人化 顺位排队*/
    public final static String ifShowGhNumber = "IF_SHOW_GH_NUMBER";
    /*--1.是否 显示排队 0否*/
    public final static String ifShowQueuing = "IF_SHOW_QUEUING";
    /*--2.排队时间 type
         （1）为1 仍然按照默认来。（就是跟电子交互保持一致 ）
                     （2）为2是 后台接口护士站排队
                */
    public final static String queueType = "QUEUE_TYPE";
    /*--3.叫号时间计算 0仍然默认就按 audio_num*/
    public final static String ifShowExaming = "IF_SHOW_EXAMING";
    /*4.费用类型配置*/
    public final static String hosPayor = "HOS_PAYOR";
    /*5.加号提示 是扫描检查单号小票 还是就诊卡小票*/
    public final static String hosCheckCardType = "HOS_CHECK_CARD_TYPE";
    /*6.已挂号按钮文字*/
    public final static String reportCardName = "REPORT_CARD_NAME";


    //  支付方式
    public final static String payMode = "PAY_MODE";

    /*首页挂号界面，展示单个医院布局（门诊、住院、体检）*/
    public static final String listHomePage = "listHomePage";

    /*用作 获取 对应展示 类型。
     * 用于 展示 跳转 H5 还是 新开发 展示*/
    public final static String hospitalTabDis = "HOSPITAL_TAB_DIS";

    public final static String ifMediShow = "IF_MEDI_SHOW";

    public final static String clinicMode = "CLINIC_MODE";

    public final static String ifRealCost = "IF_REAL_COST";

    public final static String ifMediCardShow = "IF_MEDI_CARD_SHOW";

    /*- 住院查询 住院号 名称*/
    public final static String queryInhospitalIdName = "QUERY_INHOSPITAL_ID_NAME";
    /*住院号编码*/
    public final static String queryInhospitalIdCode = "QUERY_INHOSPITAL_ID_CODE";

    /*门诊二维码提示*/
    public final static String clinicQrNotice = "CLINIC_QR_NOTICE";
    /*:是否短信开通提醒*/
    public final static String ifMedicareSms = "IF_MEDICARE_SMS";


    public static final String medicareMode = "MEDICARE_MODE";

    /*就诊信息是否展示医生头像**/
    public static final String ifShowDoctorCard = "IF_SHOW_DOCTOR_CARD";

    /*是否显示导诊图**/
    public static final String hospitalGuideType = "HOSPITAL_GUIDE_TYPE";

    /*门诊报告解读默认 查询几天*/
    public static final String outpatientReportDistance = "OUTPATIENT_REPORT_DISTANCE";

    /*就诊卡界面查询 展示条码 0 表示就诊卡号  1表示就诊卡条码*/
    public static final String hosCardBarcodeType = "HOS_CARD_BARCODE_TYPE";
    /*部分扣费*/
    public static final String ifClinicPartPay = "IF_CLINIC_PART_PAY";
    /*住院展示日历 默认显示日历图标圈 IF_SHOW_INHOSPITAL_CALENDAR*/
    public static final String ifShowInhospitalCalendar = "IF_SHOW_INHOSPITAL_CALENDAR";
    /*检查相关报告  IF_CHECK_RELATED_REPORT*/
    public static final String ifCheckRelatedReport = "IF_CHECK_RELATED_REPORT";

    public final static String reservationInterContent = "RESERVATION_INTER_CONTENT";


    public final static String cardLimitNum = "CARD_LIMIT_NUM";

    /*电子卡是否支持部分扣费*/
    public final static String ifElePardPay = "IF_ELE_CARD_PAY";

    /*就诊卡充值金额的最小值*/
    public final static String chargeMinLimitMoney = "CHARGE_MIN_LIMIT_MONEY";

    public final static String inhosNum = "inhos_num";  /*+ 年月日 存储*/


    /**
     * 自助出院楼栋处理配置参数
     */
    public final static String checkOutBuildingType = "CHECK_OUT_BUILDING_TYPE";
    /*选择楼栋字符串*/
    public final static String checkOutBuildingString = "CHECK_OUT_BUILDING_STRING";
    /*自助出院结帐成功并完成出院则值为已出院*/
    public final static String checkOuted = "CHECK_OUTED";

    public final static String hasShowZljyReportNotice = "HAS_SHOW_ZLJY_REPORT_NOTICE";

    /*视频流问诊是否需要收费  是就需要*/
    public final static String videoIfNeedPay = "VIDEO_IF_NEED_PAY";

    public final static String autoHomeXml = "autoHomeXml";

    public final static String autoHomeVersion = "autoHomeVersion";

    /*出诊信息展示方式标志*/
    /*1排版下载完展示，需携带是否显示列表标志；0出诊界面选择后再展示*/
    public final static String schemeDisplayType = "SCHEME_DISPLAY_TYPE";

    public final static String schedulingIsNullMsg = "SCHEDULING_IS_NULL_MSG";

    /*需要 判定就诊卡的医院key*/
    public final static String hosMustCard = "HOS_MUST_CARD";

    /*是否显示医院介绍*/
    public final static String ifHospitalInfo = "IF_HOSPITAL_INFO";
    public final static String hosGhTimeSharingType = "HOS_GH_TIME_SHARING_TYPE";
    public final static String dayPartingTodayReg = "DAY_PARTING_TODAY_REG";
    public final static String dayPartingNRegister = "DAY_PARTING_N_REGISTER";
    public final static String dayPartingRealTimeReg = "DAY_PARTING_REAL_TIME_REG";
    /**
     * Stored as "DAY_PARTING_APPIONTMENT", and any raw-string lookup must match that spelling.
     */
    public final static String dayPartingAppiontment = "DAY_PARTING_APPIONTMENT";

    public final static String ifTreatmentNo = "IF_TREATMENT_NO";
    public final static String treatmentContent = "TREATMENT_CONTENT";

    public static final String ifBindDevice = "IF_BIND_DEVICE";
    //代煎展示类型
    public final static String hosReservationType = "HOS_RESERVATION_TYPE";

    /**
     * The stored string is "HRREN_PAYFOR_URL".
     */
    public final static String hrrenPayforUrl = "HRREN_PAYFOR_URL";


    /*是否就诊记录支持收藏功能*/
    public final static String ifCollect = "IF_COLLECT";

    /*评价是否打开*/
    public final static String ifLeaveCommentsOpen = "IF_LEAVE_COMMENTS_OPEN";//1开；0 关(默认)
    /*满意度是否打开*/
    public final static String ifSatisfactorifyAssessOpen = "IF_SATISFACTORIFY_ASSESS_OPEN";//1开；0 关(默认)
    /*
     -- 基层分级诊疗模式是否开启*/
    public final static String isAreaHos = "IS_AREA_HOS";

    /*是否显示 邀请通知*/
    public final static String ifShowInvitation = "IF_SHOW_INVITATION";  //    1显示0不显示

    /**
     * 页面间传递数据的key
     */
    public static class IntentKeys {

        /**
         * These names label extras passed between screens. No method in AppSettings reads or
         * writes them through the preference store.
         */
        public final static String isShowRegisterBtn = "isShowRegisterBtn";

        public final static String activityTitle = "activityTitle";

        public final static String isFromIntelligentTriage = "isFromIntelligentTriage";

        public final static String physicalExamReportId = "physicalExamReportId";

        public final static String activityNextTitle = "activityNextTitle";

        public final static String satisfactionQuestionnairesType = "satisfactionQuestionnairesType";

        public final static String fromWhere = "fromWhere";

        public final static String paymentArrearsBillId = "paymentArrearsBillId";

        public final static String visitCardBean = "visitCardBean";

        public final static String visitCardNum = "visitCardNum";

        public final static String visitCardType = "visitCardType";

        public final static String helpBean = "helpBean";

        public final static String isVisitCardSelfFlag = "isVisitCardSelfFlag";

        public final static String chooseCardType = "chooseCardType";

        public final static String hospitalizationBillCardType = "hospitalizationBillCardType";

        public final static String hospitalizationBillCardNum = "hospitalizationBillCardNum";

        public final static String codeImageSource = "codeImageSource";

        public final static String codeImageType = "codeImageType";

        public final static String examSettlementItemDetail = "examSettlementItemDetail";

        public final static String payWebType = "payWebType";

        public final static String codeImageExpand = "codeImageExpand";

        public final static String codeImageWidth = "codeImageWidth";

        public final static String codeImageHeight = "codeImageHeight";

        public final static String visitCenterListType = "visitCenterListType";
    }


    /** 按医院保存的设置（key + hosId），同 getUserString */
    public static String getHospitalString(String key, String hosId, String defValue) {
        // Hospital values reuse the per-user suffix scheme. For key "k" and hosId "12" the entry
        // is "k12", falling back to "k0" and then to defValue; a blank hosId reads "k0" directly.
        return getUserString(key, hosId, defValue);
    }

    /**
     * Same as setString: it returns the commit result, or false when no store is open.
     */
    public static boolean putString(String key, String value) {
        return setString(key, value);
    }

    /** 退出时清除当前医院信息 */
    public static void clear() {
        // Clears only the hospital, department, area and category entries. The token and psnId
        // stay, so isLoggedIn gives the same answer after this call.
        clearHospitalInfo();
    }
}
