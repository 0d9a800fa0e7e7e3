/*
 * Static settings for the app: builds service and web-page addresses, reads per-build values from
 * the manifest meta-data, and answers feature questions for the rest of the code. getSysParams
 * reads the meta-data, stores app_name, apk_name, hospital_full_name and "type" in AppSettings,
 * and maps area_name to a sys_code and auth_psw pair. The many isXxxSysCode checks compare the
 * stored "sysCode" setting with those same codes, so they only answer usefully once that setting
 * has been saved. Address getters chain: getServerAddress comes from meta-data or from
 * getServiceUrl's root, and getServerUrl and getBaseUrl append fixed paths. Feature flags are
 * constant, tied to one sys code or to type 3, or read per hospital via hospitalFlag.
 */
package com.drarodor.cloud2.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.ApiClient;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.HashMap;

/**
 * 保存一些常用配置
 */
public class AppConfig {

    /**
     * Keeps everything before the last "services/f/", so a service address ending in
     * "hosws/services/f/" yields its prefix ending in "hosws/"; if the marker were absent,
     * lastIndexOf gives -1 and substring throws StringIndexOutOfBoundsException.
     */
    public static String getServicesRootUrl() {

        String serviceUrl = getServiceUrl();
        return serviceUrl.substring(0, serviceUrl.lastIndexOf("services/f/"));

    }

    /**
     * The initial value, the jh branch and the final branch all build getServerUrl() +
     * "jsp/findParts.htm?sourceType=1"; only zljy takes the separate KANG_FU_ZI_URL. The scheme is
     * then upgraded when isHttpsEnabled, and one query parameter is appended: sysCode for the type
     * 3 platform, otherwise hosId, each empty when unset, giving for example
     * "...sourceType=1&hosId=".
     */
    public static String getFindPartsUrl() {

        String findPartsUrl = getServerUrl() + "jsp/findParts.htm?sourceType=1";
        if (isJhSysCode()) {
            findPartsUrl = getServerUrl() + "jsp/findParts.htm?sourceType=1";
        } else if (isZljySysCode()) {
            findPartsUrl = KANG_FU_ZI_URL;
        } else {
            findPartsUrl = getServerUrl() + "jsp/findParts.htm?sourceType=1";
        }

        if (isHttpsEnabled() && findPartsUrl.startsWith("http://")) {
            findPartsUrl = findPartsUrl.replace("http://", "https://");
        }

        if (isType3()) {
            findPartsUrl = findPartsUrl + "&sysCode=" + AppSettings.getString("sysCode", "");
        } else {
            findPartsUrl = findPartsUrl + "&hosId=" + AppSettings.getString("hosId", "");
        }
        return findPartsUrl;
    }

    /**
     * 根据清单中的 area_name 返回对应地区的 sys_code 和 auth_psw，
     * 并保存 app_name、apk_name、hospital_full_name 和 type
     */
    public static HashMap<String, String> getSysParams() {
        // Keys "sys_code" and "auth_psw" are filled only when area_name matches one of the known
        // keys; any other value returns an empty map.
        HashMap<String, String> map = new HashMap<>();
        ApplicationInfo appInfo = null;
        try {
            Context context = RCApplication.getAppContext();
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // area_name selects the code pair below; app_name, apk_name and hospital_full_name are
        // copied into AppSettings on every call.
        String key = appInfo.metaData.getString("area_name");
        String appName = appInfo.metaData.getString("app_name");
        String apkName = appInfo.metaData.getString("apk_name");

        String fullName = appInfo.metaData.getString("hospital_full_name");
        AppSettings.setString("app_name", appName);
        AppSettings.setString("apk_name", apkName);
        AppSettings.setString("hospital_full_name", fullName);

        // Only the exact value "yes" gives type "3", the setting isType3 reads; a missing or other
        // value gives "1".
        String isArea = appInfo.metaData.getString("is_area");
        if (StringUtil.isNotEmpty(isArea) && isArea.equals("yes")) {
            AppSettings.setString("type", "3");
        } else {
            AppSettings.setString("type", "1");
        }

        // Each key is tested in its own if rather than else-if, but the keys are distinct, so at
        // most one pair is put and no later test overwrites an earlier one.
        if (key.equals("fy")) {
            map.put("sys_code", "1001003");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("jdz")) {
            map.put("sys_code", "1001005");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("ty")) {
            map.put("sys_code", "1001008");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("bj")) {
            map.put("sys_code", "1001002");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("zysy")) {
            map.put("sys_code", "1001004");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("h301")) {
            map.put("sys_code", "1001001");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("ed")) {
            map.put("sys_code", "1001007");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("hrtest")) {
            map.put("sys_code", "0000000");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("tjjy")) {
            map.put("sys_code", "1001012");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("xy3ey")) {
            map.put("sys_code", "1001010");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("lz")) {
            map.put("sys_code", "8001001");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("jyzd")) {
            map.put("sys_code", "1001013");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("hebjy")) {
            map.put("sys_code", "1001014");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("sy")) {
            map.put("sys_code", "1001016");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("tjxk")) {
            map.put("sys_code", "1001015");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("stcyy")) {
            map.put("sys_code", "1001018");
            map.put("auth_psw", "<auth_psw>");
        }
        if(key.equals("zljy")){
            map.put("sys_code","1001017");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("hmyl")) {
            map.put("sys_code", "1001019");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("jkgy")) {
            map.put("sys_code", "1001020");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("xzj")) {
            map.put("sys_code", "1001021");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("jksz")) {
            map.put("sys_code", "1001022");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("jh")) {
            map.put("sys_code", "1001023");
            map.put("auth_psw", "<auth_psw>");
        }
        if (key.equals("jkhtw")) {
            map.put("sys_code", "1001024");
            map.put("auth_psw", "<auth_psw>");
        }
        if(key.equals("zhgem")){
            map.put("sys_code","1001028");
            map.put("auth_psw","<auth_psw>");

        }

        return map;
    }

    /**
     * http 服务器地址
     */
    public static final String SERVICE_URL_HTTP = "http://service.health.example/hosws/services/f/";
    /**
     * getServiceUrl picks among these service constants by sys code; the choice matters only while
     * their values differ.
     */
    public static final String SERVICE_URL_HTTP_SECONDARY = "http://service.health.example/hosws/services/f/";

    /**
     * https 服务器地址
     */
    public static final String SERVICE_URL_HTTPS = "https://service.health.example/hosws/services/f/";
    public static final String SERVICE_URL_HTTPS_SECONDARY = "https://service.health.example/hosws/services/f/";
    public static final String SERVICE_URL_HTTPS_ALT = "https://service.health.example/hosws/services/f/";

    /**
     * findParts 地址
     */
    public static final String FIND_PARTS_URL = "http://service.health.example/hosws/jsp/findParts.htm?sourceType=1";
    public static final String FIND_PARTS_URL_ALT = "http://service.health.example/hosws/jsp/findParts.htm?sourceType=1";

    /**
     * 康复滋地址
     */
    public static final String KANG_FU_ZI_URL = "http://service.health.example:5527/hosws/goToKangFuZi.do?sourceType=1";

    /**
     * IP 形式的服务器地址
     */
    public static final String SERVICE_URL_IP = "http://203.0.113.10:5527/hosws/services/f/";

    /**
     * 端口号5527的服务器地址
     */
    public static final String SERVICE_URL_PORT_5527 = "http://service.health.example:5527/hosws/services/f/";

    /**
     * xy3ey 微信用户身份地址
     */
    public static final String XY_WECHAT_USER_IDENTITY_URL = "http://wechat-a.health.example/xywechat/weChat/patient/userIdentity.htm?params=";

    /**
     * zljy 微信用户身份地址
     */
    public static final String ZLJY_WECHAT_USER_IDENTITY_URL = "http://wechat-b.health.example/hr-ws-web/weChat/patient/userIdentity.htm?params=";

    /**
     * 测试服务器地址
     */
    public static final String TEST_SERVICE_URL = "http://test.health.example:8088/services/f/";

    /**
     * phs01 服务器地址
     */
    public static final String PHS01_SERVICE_URL = "http://node1.health.example:5573/hosws/services/f/";

    private static boolean isHttpsEnabled() {
        if ("0".equals(AppSettings.getString("isHttps", "1"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fixed address that, unlike the service addresses, is never upgraded by the isHttps setting.
     */
    public static String getMapApiUrl() {
        return "http://api.map.baidu.com";
    }

    public static String getXyWechatUserIdentityUrl() {
        return AppConfig.XY_WECHAT_USER_IDENTITY_URL;
    }

    public static String getZljyWechatUserIdentityUrl() {
        return AppConfig.ZLJY_WECHAT_USER_IDENTITY_URL;
    }

    /**
     * Matches the codes getSysParams assigns to the "fy" and "jdz" area names; a missing sysCode
     * compares as "" and returns false.
     */
    public static boolean isFyOrJdzSysCode() {
        return AppSettings.getString("sysCode", "").equals("1001003") || AppSettings.getString("sysCode", "").equals("1001005");
    }

    /**
     * Each check below compares the stored "sysCode" with one code from getSysParams; a missing
     * setting reads as "" and never matches.
     */
    public static boolean isJdzSysCode() {
        if (AppSettings.getString("sysCode", "").equals("1001005")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFySysCode() {
        if (AppSettings.getString("sysCode", "").equals("1001003")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isZysySysCode() {
        if (AppSettings.getString("sysCode", "").equals("1001004")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTySysCode() {
        if (AppSettings.getString("sysCode", "").equals("1001008")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isJyzdSysCode() {
        if (AppSettings.getString("sysCode", "").equals("1001013")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isBjSysCode() {
        if (AppSettings.getString("sysCode", "").equals("1001002")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * xy3ey's code; several feature flags further down, such as the electronic card ones, return
     * this same check.
     */
    public static boolean isXy3eySysCode() {
        if (AppSettings.getString("sysCode", "").equals("1001010")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isHebjySysCode() {
        if (AppSettings.getString("sysCode", "").equals("1001014")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isH301SysCode() {
        if (AppSettings.getString("sysCode", "").equals("1001001")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isJkhtwSysCode() {
        if (AppSettings.getString("sysCode", "").equals("1001024")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The earlier checks wrap a boolean in if/else, while the later ones return the comparison
     * directly; both give the same result.
     */
    public static boolean isTjjySysCode() {
        if (AppSettings.getString("sysCode", "").equals("1001012")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEdSysCode() {
        if (AppSettings.getString("sysCode", "").equals("1001007")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSySysCode() {
        if (AppSettings.getString("sysCode", "").equals("1001016")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTjxkSysCode() {
        if (AppSettings.getString("sysCode", "").equals("1001015")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isHmylSysCode() {
        if (AppSettings.getString("sysCode", "").equals("1001019")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isJkszSysCode() {
        return AppSettings.getString("sysCode", "").equals("1001022");
    }

    public static boolean isJkgySysCode() {
        return AppSettings.getString("sysCode", "").equals("1001020");
    }

    /**
     * Used by getServiceUrl and getFindPartsUrl to pick their first branch.
     */
    public static boolean isJhSysCode() {
        return AppSettings.getString("sysCode", "").equals("1001023");
    }

    /**
     * True for either code; since a stored sysCode holds a single value, at most one side matches.
     */
    public static boolean isSyOrH301SysCode(){
        return isSySysCode()||isH301SysCode();
    }

    public static boolean isStcyySysCode() {
        return AppSettings.getString("sysCode", "").equals("1001018");
    }
    /**
     * Decides both the separate find-parts address and the reservation mode flag below.
     */
    public static boolean isZljySysCode(){
        return AppSettings.getString("sysCode","").equals("1001017");
    }

    /**
     * 系统版本判断 1适用于本系统 3适用于地区平台
     */
    public static boolean isType3() {
        // "type" is written by getSysParams: "3" for an is_area build, "1" otherwise; before that
        // runs the setting reads as "" and this returns false.
        String type = AppSettings.getString("type", "");
        if (StringUtil.isNotEmpty(type) && type.equals("3")) {
            return true;
        }
        return false;
    }

    /**
     * 服务网址
     */
    public static String getServiceUrl() {
        String serviceUrl = SERVICE_URL_HTTP;
        if (isJhSysCode()) {
            serviceUrl = SERVICE_URL_HTTP;
        } else if (isBjSysCode()) {
            serviceUrl = SERVICE_URL_HTTPS;
        } else if (isHebjySysCode()) {
            serviceUrl = SERVICE_URL_HTTPS_SECONDARY;
        } else {
            serviceUrl = SERVICE_URL_HTTP_SECONDARY;
        }

        if (isHttpsEnabled() && serviceUrl.startsWith("http://")) {
            serviceUrl = serviceUrl.replace("http://", "https://");
        }

        return serviceUrl;
    }


    /**
     * 服务器地址：清单 meta-data server_address（以 / 结尾）；没有配置时取 getServiceUrl 的根
     */
    public static String getServerAddress() {
        // A manifest server_address wins and gets a trailing slash if missing, so "a" becomes
        // "a/". Without one, or when reading fails, the address is cut from getServiceUrl:
        // getServicesRootUrl leaves the part ending in "hosws/", and cutting at the last "hosws/"
        // leaves scheme, host and trailing slash.
        try {
            Context context = RCApplication.getAppContext();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, so it is checked
            // before reading.
            String address = appInfo.metaData == null ? null : appInfo.metaData.getString("server_address");
            if (StringUtil.isNotEmpty(address)) {
                return address.endsWith("/") ? address : address + "/";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String root = getServicesRootUrl();
        return root.substring(0, root.lastIndexOf("hosws/"));
    }

    /**
     * 接口地址：funcode 接在后面
     */
    public static String getBaseUrl() {
        // A funcode is appended directly to this string, which relies on getServerAddress always
        // ending in "/".
        return getServerAddress() + "hosws/services/f/";
    }

    /**
     * 服务根地址（hosws/），网页与 .do 接口接在后面
     */
    public static String getServerUrl() {
        return getServerAddress() + "hosws/";
    }

    /**
     * GET 接口的地址前缀
     */
    public static String getAppKey() {
        // Returns exactly the same string as getBaseUrl.
        return getBaseUrl();
    }

    /**
     * 预问诊网页，参数以 &amp; 接在后面
     */
    public static String getWebBaseUrl() {
        return getServerUrl() + "jsp/preInquiry.htm?sourceType=1";
    }

    /**
     * 门诊网页，加密的就诊人参数接在后面
     */
    public static String getOutpatientUrl() {
        return getServerUrl() + "jsp/outpatient.htm?params=";
    }

    /**
     * 智能分诊网页
     */
    public static String getTriageUrl() {
        return getServerUrl() + "jsp/triage.htm?sourceType=1";
    }

    /**
     * 电子诊疗卡网页
     */
    public static String getEleCardUrl() {
        return getServerUrl() + "jsp/eleCard.htm?params=";
    }

    /**
     * 本地区的 sys_code 与 auth_psw（见 getSysParams）
     */
    public static HashMap<String, String> getAppSignature() {
        // A fresh map on every call, built by getSysParams, which also rewrites the app_name,
        // apk_name, hospital_full_name and type settings.
        return getSysParams();
    }

    public static String getVersionName() {
        // Delegates to ApiClient with the application context, so it does not depend on any
        // activity being alive.
        return ApiClient.getVersionName(RCApplication.getAppContext());
    }

    /** 当前医院的参数（BaseActivity.putParams 按医院保存）为 "1" */
    private static boolean hospitalFlag(String key) {
        // The stored hosId, or "" when unset, is passed along with a default of "0"; only an exact
        // "1" turns the flag on, so a missing value reads as off.
        return "1".equals(AppSettings.getUserString(key, AppSettings.getString("hosId", ""), "0"));
    }

    /**
     * These wrappers give feature-specific names to the sys-code checks above; several ask the
     * same question, so changing one does not change its siblings.
     */
    public static boolean is301Hospital() {
        return isH301SysCode();
    }

    public static boolean isJhArea() {
        return isJhSysCode();
    }

    public static boolean isJyzdArea() {
        return isJyzdSysCode();
    }

    public static boolean isXy3Enabled() {
        return isXy3eySysCode();
    }

    public static boolean useXySettlementDetail() {
        return isXy3eySysCode();
    }

    public static boolean isEleCardEnabled() {
        return isXy3eySysCode();
    }

    public static boolean isEleCardMode() {
        return isXy3eySysCode();
    }

    public static boolean useZljyInspectReport() {
        return isZljySysCode();
    }

    public static boolean isFamDocEnabled() {
        return isJkhtwSysCode();
    }

    public static boolean isSinCardEnabled() {
        return isHebjySysCode();
    }

    /**
     * All of these return isType3, so every regional or multi-hospital display option is on
     * exactly when the build's is_area meta-data is "yes".
     */
    public static boolean isMultiRegion() {
        return isType3();
    }

    public static boolean isAreaMode() {
        return isType3();
    }

    public static boolean isRegionalMode() {
        return isType3();
    }

    public static boolean isRegionalPlatform() {
        return isType3();
    }

    public static boolean isMultiHospital() {
        return isType3();
    }

    public static boolean isHospitalSelectable() {
        return isType3();
    }

    public static boolean isHospitalDetailVisible() {
        return isType3();
    }

    public static boolean isHospitalNameVisible() {
        return isType3();
    }

    public static boolean isShowHospitalName() {
        return isType3();
    }

    public static boolean showHospitalName() {
        return isType3();
    }

    public static boolean isSingleHospital() {
        // True only when the build is not type 3 and the sysCode is not ty's; for example type "1"
        // with ty's code gives false, and so do the two guide-mode flags that wrap this.
        return !isType3() && !isTySysCode();
    }

    public static boolean isDefaultGuideMode() {
        return isSingleHospital();
    }

    public static boolean isStandardHospitalGuide() {
        return isSingleHospital();
    }

    /**
     * Unconditional: these four always return true whatever the settings.
     */
    public static boolean isDeptIdRequired() {
        return true;
    }

    public static boolean isDeptIncluded() {
        return true;
    }

    public static boolean isDeptScopedDoctor() {
        return true;
    }

    public static boolean isQrCodeEnabled() {
        return true;
    }

    public static boolean isDebug() {
        // Depends on ApiClient's debuggable check for the running package, not on any stored
        // setting.
        return ApiClient.isDebuggable(RCApplication.getAppContext());
    }

    public static boolean isPushEnabled() {
        // A global setting rather than a per-hospital one; it counts only when exactly "1", and
        // its default "0" keeps it off.
        return "1".equals(AppSettings.getString("IF_MESSAGE_PUSH_OPEN", "0"));
    }

    public static boolean isMedicareMode() {
        // The flags from here on are per hospital: each reads its key through hospitalFlag, so
        // switching the stored hosId can change every result.
        return hospitalFlag("MEDICARE_MODE");
    }

    public static boolean isHealthMode() {
        return hospitalFlag("IF_OPEN_HEALTH");
    }

    public static boolean isServiceEvaluation() {
        return hospitalFlag("IF_SATISFACTORIFY_ASSESS_OPEN");
    }

    /**
     * Reads the same key as isServiceEvaluation, so both always agree.
     */
    public static boolean useServiceEvaluation() {
        return hospitalFlag("IF_SATISFACTORIFY_ASSESS_OPEN");
    }

    public static boolean isShowTransactNo() {
        return hospitalFlag("FOLLOW_UP_IF_SHOW_TRANSACTNO");
    }

    public static boolean isAreaNavigation() {
        return hospitalFlag("IF_AREA_NAVIGATION");
    }

    public static boolean isCallNumberNotice() {
        return hospitalFlag("IF_CALL_NUMBER_NOTICE");
    }

    public static boolean isCallNumberNoticeMode() {
        // Same key as isCallNumberNotice.
        return hospitalFlag("IF_CALL_NUMBER_NOTICE");
    }

    public static boolean isDepartmentNavigation() {
        return hospitalFlag("IF_DEPT_NAVIGATION");
    }

    public static boolean isExtendedReportMode() {
        return hospitalFlag("IF_EXTENDED_REPORT");
    }

    public static boolean isLegacyFlow() {
        return hospitalFlag("IF_EFAST_PAY");
    }

    public static boolean isMedicareCardEnabled() {
        return hospitalFlag("IF_MEDI_CARD_PAY");
    }

    public static boolean isNavigationEnabled() {
        return hospitalFlag("IF_OPEN_NAVIGATION");
    }

    public static boolean isPacsImageEnabled() {
        return hospitalFlag("IF_SHOW_PACS_IMAGE");
    }

    public static boolean isScannerEnabled() {
        return hospitalFlag("IF_OPEN_SCAN");
    }

    public static boolean isSpecialtyMode() {
        return hospitalFlag("IF_OPEN_MDT");
    }

    /*
     * 以下为个别医院的变体流程。代码没有说明由哪些医院使用，按标准流程一律关闭。
     */
    public static boolean hideOwnPayRate() {
        // Every method in this block is a constant except isIndoorNavEnabled,
        // isPhotoCaptchaRequired and isReservationMode, so callers' branches on them never run.
        return false;
    }

    public static boolean hideTotalBillArrow() {
        return false;
    }

    public static boolean isAutoHome() {
        return false;
    }

    public static boolean isAutoRefundEnabled() {
        return false;
    }

    public static boolean isAutoRefundMode() {
        return false;
    }

    public static boolean isBarCodeQueryEnabled() {
        return false;
    }

    public static boolean isBlankSpecialtyEnabled() {
        return false;
    }

    public static boolean isCancelByPayMode() {
        return false;
    }

    public static boolean isCancelRefundEnabled() {
        return false;
    }

    public static boolean isCardTypeHidden() {
        return false;
    }

    public static boolean isCaseSensitiveIdCard() {
        return false;
    }

    public static boolean isClinicCheckInQueryEnabled() {
        return false;
    }

    public static boolean isClinicPayEnabled() {
        return false;
    }

    public static boolean isCloudClinic() {
        return false;
    }

    public static boolean isCollectEnabled() {
        return false;
    }

    public static boolean isCollectionHosDept() {
        return false;
    }

    public static boolean isCompactMode() {
        return false;
    }

    public static boolean isConfirmMode() {
        return false;
    }

    public static boolean isCrossHospital() {
        return false;
    }

    public static boolean isDayRegistrationSupported() {
        return false;
    }

    public static boolean isDesignatedHospital() {
        return false;
    }

    public static boolean isDoctorInfoLabel() {
        return false;
    }

    public static boolean isDoctorSearchEnabled() {
        return false;
    }

    public static boolean isDoctorSearchPreloaded() {
        return false;
    }

    public static boolean isExpertMode() {
        return false;
    }

    public static boolean isExtendScheduleId() {
        return false;
    }

    public static boolean isExtendScheme() {
        return false;
    }

    public static boolean isFreeRegistration() {
        return false;
    }

    public static boolean isFullDay() {
        return false;
    }

    public static boolean isHealthCheckMode() {
        return false;
    }

    public static boolean isHisLabTestIdShown() {
        return false;
    }

    public static boolean isIdentityLocked() {
        return false;
    }

    public static boolean isIdentityReadOnly() {
        return false;
    }

    public static boolean isInHospitalIdEnabled() {
        return false;
    }

    public static boolean isIndoorNavEnabled() {
        // Follows the per-hospital IF_OPEN_NAVIGATION setting instead of returning a constant like
        // its neighbours.
        return isNavigationEnabled();
    }

    public static boolean isInsuranceCardMode() {
        return false;
    }

    public static boolean isLargeFontMode() {
        return false;
    }

    public static boolean isMessageInMode() {
        return false;
    }

    public static boolean isNewsFromInformation() {
        return false;
    }

    public static boolean isOnlineMode() {
        return false;
    }

    public static boolean isOwnPayRateHidden() {
        return false;
    }

    public static boolean isPartPayWarningEnabled() {
        return false;
    }

    public static boolean isPatientInfoLocked() {
        return false;
    }

    public static boolean isPayLaterRegistration() {
        return false;
    }

    public static boolean isPayTitleTipEnabled() {
        return false;
    }

    public static boolean isPaymentFlowMode() {
        return false;
    }

    public static boolean isPersonalCenterHome() {
        return false;
    }

    public static boolean isPhotoCaptchaRequired() {
        // Returns true, unlike the surrounding constants, so the photo captcha step is always
        // required.
        return true;
    }

    public static boolean isPreBookingMode() {
        return false;
    }

    public static boolean isPrepayMode() {
        return false;
    }

    public static boolean isQrOnlyMode() {
        return false;
    }

    public static boolean isQueryPatientByIdCard() {
        return false;
    }

    public static boolean isRatingIconEnabled() {
        return false;
    }

    public static boolean isRegisterDisabled() {
        return false;
    }

    public static boolean isRegisterHidden() {
        return false;
    }

    public static boolean isRegistrationMode() {
        return false;
    }

    public static boolean isRelationPayEnabled() {
        return false;
    }

    public static boolean isReportNoticeEnabled() {
        return false;
    }

    public static boolean isReportQueueEnabled() {
        return false;
    }

    public static boolean isRequireArchive() {
        return false;
    }

    public static boolean isResTypeRequired() {
        return false;
    }

    /** 预约模式（取号候诊、就诊地点与院内导航）：其当日挂号文案为 zljy_day_regist_time，属 zljy */
    public static boolean isReservationMode() {
        // One of the few non-constant flags in this block: it is on only for zljy's sysCode.
        return isZljySysCode();
    }

    public static boolean isReserveTakeNumber() {
        return false;
    }

    public static boolean isScheduleStyle2Enabled() {
        return false;
    }

    public static boolean isSchemeMode() {
        return false;
    }

    public static boolean isSelfPayMode() {
        return false;
    }

    public static boolean isSelfServiceKiosk() {
        return false;
    }

    public static boolean isSettlementEnabled() {
        return false;
    }

    public static boolean isShortRegTitle() {
        return false;
    }

    public static boolean isShowHisExamId() {
        return false;
    }

    public static boolean isSignLoginMode() {
        return false;
    }

    public static boolean isSimpleMode() {
        return false;
    }

    public static boolean isSpecialChargeMode() {
        return false;
    }

    public static boolean isSpecialDiseaseEnabled() {
        return false;
    }

    public static boolean isSpecialtyDeptEnabled() {
        return false;
    }

    public static boolean isSpecialtyDeptMode() {
        return false;
    }

    public static boolean isSpecialtyEnabled() {
        return false;
    }

    public static boolean isSpecialtyOpen() {
        return false;
    }

    public static boolean isSubmitEnabled() {
        return false;
    }

    public static boolean isSyncMode() {
        return false;
    }

    public static boolean isTimeRangeRequired() {
        return false;
    }

    public static boolean isTotalBillDetailDisabled() {
        return false;
    }

    public static boolean isUploadUnpaidEnabled() {
        return false;
    }

    public static boolean isUserInfoLocked() {
        return false;
    }

    public static boolean isVisitCardMode() {
        return false;
    }

    public static boolean isWdbgHidden() {
        return false;
    }

    public static boolean isX5Enabled() {
        return false;
    }

    public static boolean isYuyueMode() {
        return false;
    }

    public static boolean isYuyueNoticeEnabled() {
        return false;
    }

    /**
     * These need, should, show and use flags are constant false as well, so the standard flow is
     * taken wherever they are tested.
     */
    public static boolean needCheckPatient() {
        return false;
    }

    public static boolean needChooseHospitalForQueue() {
        return false;
    }

    public static boolean needsPatientIdQuery() {
        return false;
    }

    public static boolean shouldClearDeptOnClose() {
        return false;
    }

    public static boolean shouldSaveDoctorName() {
        return false;
    }

    public static boolean showBillHospitalName() {
        return false;
    }

    public static boolean showPeopleAhead() {
        return false;
    }

    public static boolean showTimeDesc() {
        return false;
    }

    public static boolean showWaitTime() {
        return false;
    }

    public static boolean showsDayRegistrationTab() {
        return false;
    }

    public static boolean showsTodayRegistrationTab() {
        return false;
    }

    public static boolean useDetailedVisitHeader() {
        return false;
    }

    public static boolean useDoctorSchemeAndMemo() {
        return false;
    }

    public static boolean useExpertIntroduction() {
        return false;
    }

    public static boolean useHisExamId() {
        return false;
    }

    public static boolean useUserNoticeTitle() {
        return false;
    }

}
