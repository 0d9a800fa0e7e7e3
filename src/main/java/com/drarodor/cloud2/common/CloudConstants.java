/*
 * Holds the shared code tables: plain nested classes of compile-time constants for status, flag,
 * mode and type values, and nested enums that pair each wire code with a Chinese display label.
 * Each enum exposes getCode and getLabel for output, and static lookups (fromCode or fromValue,
 * plus fromLabel) that map a raw value back to a constant by exact, case-sensitive comparison. No
 * lookup keeps state, and every one returns null when nothing matches. The String lookups call
 * equals or switch on their argument, so passing null throws NullPointerException rather than
 * returning null. Code conventions differ between tables: most yes/no enums use "0" for the
 * affirmative, while ArrivalFlag and AnswerFlag start their affirmative at 1.
 */
package com.drarodor.cloud2.common;

/**
 * 常量类
 */
public class CloudConstants {
    /**
     * 到达标志常量
     */
    public class ArrivalFlag {
        /**
         * Unlike most tables here these are int values, and NO is 0 while YES is 1, the reverse of
         * the "0"-means-yes convention in ConfirmFlag, ValidFlag and similar enums. A value read
         * through one table must not be interpreted with the other. Because the fields are
         * compile-time constants they can be read as CloudConstants.ArrivalFlag.YES even though
         * the holder is a non-static inner class.
         */
        public final static int NO = 0;
        public final static int YES = 1;
    }

    /**
     * 就诊状态常量
     */
    public class ClinicStatus {
        /**
         * Status codes are Strings, so a value that arrives at run time should be tested with
         * equals, for example WAITING.equals(status); == compares references and can fail for an
         * equal string built at run time.
         */
        public final static String WAITING = "1";

        public final static String IN_PROGRESS = "2";

        public final static String COMPLETED = "3";

        public final static String CANCELLED = "4";
    }

    /**
     * 开关常量
     */
    public class SwitchFlag {
        /**
         * Int switch values: OFF is 0 and ON is 1, matching the numbering of ArrivalFlag rather
         * than the String flag enums below.
         */
        public final static int OFF = 0;
        public final static int ON = 1;
    }

    /**
     * 收费方式
     */
    public class ChargeMode {
        /**
         * String codes "1" and "2"; they are plain constants with no label lookup, so an unknown
         * mode string simply matches neither.
         */
        public final static String PREPAID = "1";
        public final static String POSTPAID = "2";

    }

    /**
     * Both constant names embed their own value, so renaming or changing a value must keep the two
     * in step or the name will mislead readers.
     */
    public class ResponseCode {
        public final static String SUCCESS_10002 = "10002";
        public final static String SUCCESS_10001 = "10001";
    }

    /**
     * Values "1" to "5" equal the codes of RegistrationType, so RegistrationType.fromCode(TYPE_3)
     * returns REALTIME_REGISTRATION. TYPE_6 has no RegistrationType counterpart, and
     * RegistrationType.fromCode(TYPE_6) returns null.
     */
    public class ServiceTypeCode {
        // 预约挂号
        public final static String TYPE_1 = "1";

        // 当日挂号
        public final static String TYPE_2 = "2";

        // 实时挂号
        public final static String TYPE_3 = "3";

        // 预约
        public final static String TYPE_4 = "4";

        // 弹性门诊
        public final static String TYPE_5 = "5";

        public final static String TYPE_6 = "6";

    }

    /**
     * Six String codes whose names only restate their values; no enum in this class maps them to
     * labels or back.
     */
    public class OrderStatusCode {
        public final static String STATUS_1 = "1";

        public final static String STATUS_2 = "2";

        public final static String STATUS_3 = "3";

        public final static String STATUS_4 = "4";

        public final static String STATUS_5 = "5";

        public final static String STATUS_6 = "6";
    }

    /**
     * 位置API参数类
     */
    public class LocationParams {
        /**
         * These are parameter key names rather than codes: each value is the literal text used as
         * the key, for example LOCATION_LAT is the text locationLat.
         */
        public final static String LOCATION = "location";
        public final static String LOCATION_LNG = "locationLng";
        public final static String LOCATION_LAT = "locationLat";
        public final static String LOCATION_ACTION = "locationAction";
    }

    /**
     * 付款方式类
     */
    public class PaymentMethod {
        /**
         * Three String codes with numbered names; like OrderStatusCode they have no label mapping
         * in this class.
         */
        public final static String METHOD_1 = "1";

        public final static String METHOD_2 = "2";

        public final static String METHOD_3 = "3";
    }

    /**
     * 显示/隐藏标志
     */
    public enum ShowHideFlag {
        /**
         * Codes are "0" for SHOW and "1" for HIDE. The same pairs of code and label recur in
         * DisplayFlag, ShowState, PanelVisibility and the other visibility enums below.
         */
        SHOW("0", "显示"),
        HIDE("1", "隐藏");

        /**
         * Wire value returned unchanged by getCode. fromCode compares against string literals
         * rather than reading this field, so changing a constructor argument requires the matching
         * literal in fromCode to change too.
         */
        private final String code;
        private final String label;

        ShowHideFlag(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * Runs a chain of exact equals tests on the argument: fromCode("1") fails the "0" test and
         * returns HIDE. Text with spaces such as " 0", or any other unmatched text, returns null,
         * and a null argument throws NullPointerException because equals is invoked on it.
         */
        public static ShowHideFlag fromCode(String code) {
            if (code.equals("0")) {
                return SHOW;
            }
            if (code.equals("1")) {
                return HIDE;
            }
            return null;
        }

        /**
         * Compares the full label text exactly; any other text returns null, and null throws
         * NullPointerException.
         */
        public static ShowHideFlag fromLabel(String label) {
            if (label.equals("显示")) {
                return SHOW;
            }

            if (label.equals("隐藏")) {
                return HIDE;
            }
            return null;
        }
    }

    /**
     * 是否医保标志
     */
    public enum InsuranceFlag {
        /**
         * The codes are not consecutive: NO is "0" and YES is "6", the same value that CardIdType
         * uses for MEDICARE_CARD. A 0/1 yes-no value therefore maps only partly here, and "1"
         * finds nothing.
         */
        NO("0", "其他"),
        YES("6", "医保卡");

        private final String code;
        private final String label;

        InsuranceFlag(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("6") fails the "0" test, passes the second and returns YES. fromCode("1")
         * returns null, as does every code besides "0" and "6".
         */
        public static InsuranceFlag fromCode(String code) {
            if (code.equals("0")) {
                return NO;
            }
            if (code.equals("6")) {
                return YES;
            }
            return null;
        }

        /**
         * The label of NO is the generic text for other, so a label outside the two listed strings
         * returns null rather than NO.
         */
        public static InsuranceFlag fromLabel(String label) {
            if (label.equals("其他")) {
                return NO;
            }

            if (label.equals("医保卡")) {
                return YES;
            }
            return null;
        }
    }

    /**
     * 门诊缴费类型
     */
    public enum VisitFeeType {
        /**
         * Codes start at "1": NOW is "1" and HISTORY is "2", so "0" is not a valid code here.
         */
        NOW("1", "门诊缴费"),
        HISTORY("2", "历史缴费");

        private final String code;
        private final String label;

        VisitFeeType(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("2") returns HISTORY; "0", "3" and any other text return null, and null throws
         * NullPointerException.
         */
        public static VisitFeeType fromCode(String code) {
            if (code.equals("1")) {
                return NOW;
            }
            if (code.equals("2")) {
                return HISTORY;
            }
            return null;
        }

        /**
         * Exact label match only; a label with added text or whitespace returns null.
         */
        public static VisitFeeType fromLabel(String label) {
            if (label.equals("门诊缴费")) {
                return NOW;
            }

            if (label.equals("历史缴费")) {
                return HISTORY;
            }
            return null;
        }
    }

    /**
     * 页面元素显示标志
     */
    public enum DisplayFlag {
        /**
         * Same codes and labels as ShowHideFlag, but it is a separate type. Constants of two enums
         * are never equal to each other, so converting between them should go through getCode, for
         * example ShowHideFlag.fromCode(DisplayFlag.HIDE.getCode()) returns ShowHideFlag.HIDE.
         */
        SHOW("0", "显示"),
        HIDE("1", "隐藏");

        private final String code;
        private final String label;

        DisplayFlag(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * Two equals tests in order, "0" then "1"; anything else, including an empty string,
         * returns null.
         */
        public static DisplayFlag fromCode(String code) {
            if (code.equals("0")) {
                return SHOW;
            }
            if (code.equals("1")) {
                return HIDE;
            }
            return null;
        }

        /**
         * Matches the show and hide labels only; a null label throws NullPointerException on the
         * first equals call.
         */
        public static DisplayFlag fromLabel(String label) {
            if (label.equals("显示")) {
                return SHOW;
            }

            if (label.equals("隐藏")) {
                return HIDE;
            }
            return null;
        }
    }

    /**
     * 确认标志
     */
    public enum ConfirmFlag {
        /**
         * YES carries code "0" and NO carries "1", so a stored "0" means yes here while the same
         * "0" means no in ArrivalFlag.
         */
        YES("0", "是"),
        NO("1", "否");

        private final String code;
        private final String label;

        ConfirmFlag(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("0") returns YES on the first test; "1" returns NO; all other input returns
         * null.
         */
        public static ConfirmFlag fromCode(String code) {
            if (code.equals("0")) {
                return YES;
            }
            if (code.equals("1")) {
                return NO;
            }
            return null;
        }

        /**
         * Maps the yes and no labels; AnswerFlag uses the same two labels with different codes, so
         * a label alone does not say which table a code belongs to.
         */
        public static ConfirmFlag fromLabel(String label) {
            if (label.equals("是")) {
                return YES;
            }

            if (label.equals("否")) {
                return NO;
            }
            return null;
        }
    }

    /**
     * 认证状态
     */
    public enum VerificationStatus {
        /**
         * VERIFIED is "0" and UN_VERIFIED is "1", following the "0"-first order of the other
         * two-state enums.
         */
        VERIFIED("0", "已认证"),
        UN_VERIFIED("1", "未认证");

        private final String code;
        private final String label;

        VerificationStatus(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("1") returns UN_VERIFIED; any code other than "0" or "1" returns null rather
         * than defaulting to either state.
         */
        public static VerificationStatus fromCode(String code) {
            if (code.equals("0")) {
                return VERIFIED;
            }
            if (code.equals("1")) {
                return UN_VERIFIED;
            }
            return null;
        }

        /**
         * Only the two exact status labels match; other text returns null.
         */
        public static VerificationStatus fromLabel(String label) {
            if (label.equals("已认证")) {
                return VERIFIED;
            }

            if (label.equals("未认证")) {
                return UN_VERIFIED;
            }
            return null;
        }
    }

    /**
     * 显示/隐藏状态
     */
    public enum ShowState {
        /**
         * Another show/hide pair with codes "0" and "1"; it is a distinct type from the other
         * visibility enums, so values are shared only through their codes.
         */
        SHOW("0", "显示"),
        HIDE("1", "隐藏");

        private final String code;
        private final String label;

        ShowState(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("0") returns SHOW; unmatched codes return null and null throws
         * NullPointerException.
         */
        public static ShowState fromCode(String code) {
            if (code.equals("0")) {
                return SHOW;
            }
            if (code.equals("1")) {
                return HIDE;
            }
            return null;
        }

        /**
         * Label lookup mirrors fromCode; a null result means the text was not one of the two
         * labels.
         */
        public static ShowState fromLabel(String label) {
            if (label.equals("显示")) {
                return SHOW;
            }

            if (label.equals("隐藏")) {
                return HIDE;
            }
            return null;
        }
    }

    /**
     * 有效标志
     */
    public enum ValidFlag {
        /**
         * YES is "0" and NO is "1", the same codes as ConfirmFlag.
         */
        YES("0", "是"),
        NO("1", "否");

        private final String code;
        private final String label;

        ValidFlag(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * Sequential equals tests; fromCode("1") returns NO, and any other value returns null.
         */
        public static ValidFlag fromCode(String code) {
            if (code.equals("0")) {
                return YES;
            }
            if (code.equals("1")) {
                return NO;
            }
            return null;
        }

        /**
         * Accepts the yes and no labels exactly; any other text, including an empty string,
         * returns null.
         */
        public static ValidFlag fromLabel(String label) {
            if (label.equals("是")) {
                return YES;
            }

            if (label.equals("否")) {
                return NO;
            }
            return null;
        }
    }

    /**
     * 面板状态
     */
    public enum PanelVisibility {
        /**
         * Visibility pair with SHOW as "0" and HIDE as "1".
         */
        SHOW("0", "显示"),
        HIDE("1", "隐藏");

        private final String code;
        private final String label;

        PanelVisibility(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * Returns SHOW for "0", HIDE for "1", otherwise null; null input throws
         * NullPointerException.
         */
        public static PanelVisibility fromCode(String code) {
            if (code.equals("0")) {
                return SHOW;
            }
            if (code.equals("1")) {
                return HIDE;
            }
            return null;
        }

        /**
         * Exact label match; the result is null for any text not equal to one of the two labels.
         */
        public static PanelVisibility fromLabel(String label) {
            if (label.equals("显示")) {
                return SHOW;
            }

            if (label.equals("隐藏")) {
                return HIDE;
            }
            return null;
        }
    }

    /**
     * 需要/不需要
     */
    public enum NeedFlag {
        /**
         * YES is "0" and NO is "1", while the labels are the needed and not-needed texts.
         */
        YES("0", "需要"),
        NO("1", "不需要");

        private final String code;
        private final String label;

        NeedFlag(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("0") returns YES; other codes return null.
         */
        public static NeedFlag fromCode(String code) {
            if (code.equals("0")) {
                return YES;
            }
            if (code.equals("1")) {
                return NO;
            }
            return null;
        }

        /**
         * Checks the shorter needed label first. Because equals compares the whole string, the
         * longer not-needed label does not match the first test and reaches the second one.
         */
        public static NeedFlag fromLabel(String label) {
            if (label.equals("需要")) {
                return YES;
            }

            if (label.equals("不需要")) {
                return NO;
            }
            return null;
        }
    }

    /**
     * 挂号类型
     */
    public enum RegistrationType {
        /**
         * Codes run "1" to "5" in declaration order, so each ordinal is one less than its code:
         * ELASTIC_CLINIC has ordinal 4 and code "5". ServiceTypeCode.TYPE_1 to TYPE_5 hold the
         * same values.
         */
        APPOINMENT_REGISTRATION("1", "预约挂号"),
        DAY_REGISTRATION("2", "当日挂号"),
        REALTIME_REGISTRATION("3", "实时挂号"),
        APPOINMENT("4", "预约"),
        ELASTIC_CLINIC("5", "弹性门诊");

        private final String code;
        private final String label;

        RegistrationType(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * Five sequential equals tests; fromCode("4") passes the fourth and returns APPOINMENT.
         * "6" and every other unmatched value fall through to null.
         */
        public static RegistrationType fromCode(String code) {
            if (code.equals("1")) {
                return APPOINMENT_REGISTRATION;
            }
            if (code.equals("2")) {
                return DAY_REGISTRATION;
            }
            if (code.equals("3")) {
                return REALTIME_REGISTRATION;
            }
            if (code.equals("4")) {
                return APPOINMENT;
            }
            if (code.equals("5")) {
                return ELASTIC_CLINIC;
            }
            return null;
        }

        /**
         * The label of APPOINMENT is a prefix of the label of APPOINMENT_REGISTRATION, but equals
         * compares whole strings, so each label reaches only its own constant whatever the test
         * order.
         */
        public static RegistrationType fromLabel(String label) {
            if (label.equals("预约挂号")) {
                return APPOINMENT_REGISTRATION;
            }

            if (label.equals("当日挂号")) {
                return DAY_REGISTRATION;
            }
            if (label.equals("实时挂号")) {
                return REALTIME_REGISTRATION;
            }
            if (label.equals("预约")) {
                return APPOINMENT;
            }
            if (label.equals("弹性门诊")) {
                return ELASTIC_CLINIC;
            }
            return null;
        }
    }

    /**
     * 项目显示标志
     */
    public enum ItemVisibility {
        /**
         * Visibility pair with SHOW as "0" and HIDE as "1".
         */
        SHOW("0", "显示"),
        HIDE("1", "隐藏");

        private final String code;
        private final String label;

        ItemVisibility(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("1") returns HIDE; codes other than "0" and "1" return null.
         */
        public static ItemVisibility fromCode(String code) {
            if (code.equals("0")) {
                return SHOW;
            }
            if (code.equals("1")) {
                return HIDE;
            }
            return null;
        }

        /**
         * Exact match on the two labels; other text returns null.
         */
        public static ItemVisibility fromLabel(String label) {
            if (label.equals("显示")) {
                return SHOW;
            }

            if (label.equals("隐藏")) {
                return HIDE;
            }
            return null;
        }
    }

    /**
     * 启用标志
     */
    public enum EnabledFlag {
        /**
         * YES is "0" and NO is "1".
         */
        YES("0", "是"),
        NO("1", "否");

        private final String code;
        private final String label;

        EnabledFlag(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("0") returns YES; unknown input returns null and null input throws
         * NullPointerException.
         */
        public static EnabledFlag fromCode(String code) {
            if (code.equals("0")) {
                return YES;
            }
            if (code.equals("1")) {
                return NO;
            }
            return null;
        }

        /**
         * Maps the yes and no labels; any other text returns null.
         */
        public static EnabledFlag fromLabel(String label) {
            if (label.equals("是")) {
                return YES;
            }

            if (label.equals("否")) {
                return NO;
            }
            return null;
        }
    }

    /**
     * 院区
     */
    public enum HospitalBranch {
        /**
         * The three constants XY, TY and ED carry codes "1", "2" and "3" in declaration order.
         */
        XY("1", "甲院区"),
        TY("2", "乙院区"),
        ED("3", "丙院区");

        private final String code;
        private final String label;

        HospitalBranch(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * Uses a String switch instead of an equals chain. A null argument still throws
         * NullPointerException, because switching on a null String does. Unmatched codes reach
         * default and return null, for example fromCode("4").
         */
        public static HospitalBranch fromCode(String code) {
            switch (code) {
                case "1":
                    return XY;
                case "2":
                    return TY;
                case "3":
                    return ED;
                default:
                    return null;
            }
        }

        /**
         * Switches on the whole label text; any value not among the three labels returns null
         * through default.
         */
        public static HospitalBranch fromLabel(String label) {
            switch (label) {
                case "甲院区":
                    return XY;
                case "乙院区":
                    return TY;
                case "丙院区":
                    return ED;
                default:
                    return null;
            }
        }
    }

    /**
     * 视图显示标志
     */
    public enum ViewVisibility {
        /**
         * Visibility pair with SHOW as "0" and HIDE as "1".
         */
        SHOW("0", "显示"),
        HIDE("1", "隐藏");

        private final String code;
        private final String label;

        ViewVisibility(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * Returns SHOW or HIDE for "0" or "1"; anything else returns null.
         */
        public static ViewVisibility fromCode(String code) {
            if (code.equals("0")) {
                return SHOW;
            }
            if (code.equals("1")) {
                return HIDE;
            }
            return null;
        }

        /**
         * Exact label match only, with null for unknown text.
         */
        public static ViewVisibility fromLabel(String label) {
            if (label.equals("显示")) {
                return SHOW;
            }

            if (label.equals("隐藏")) {
                return HIDE;
            }
            return null;
        }
    }

    /**
     * 单据类型
     */
    public enum BillType {
        /**
         * Every constant uses the same Chinese text for code and label, so getCode returns the
         * label text, not a number. BillKind covers three of these same labels with numeric codes,
         * and BillKind.fromLabel(DAILY_EXPENSE_BILL.getLabel()) returns
         * BillKind.DAILY_EXPENSE_BILL, whereas CHARGE has no BillKind counterpart and yields null.
         */
        CHARGE("预交金充值", "预交金充值"),
        DAILY_EXPENSE_BILL("日费用单", "日费用单"),
        TOTAL_EXPENSE_BILL("总计清单", "总计清单"),
        REMINDER_BILL("催款单", "催款单");

        private final String code;
        private final String label;

        BillType(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * Because code and label coincide, fromCode and fromLabel accept exactly the same four
         * strings and return the same constant for each.
         */
        public static BillType fromCode(String code) {
            if (code.equals("预交金充值")) {
                return CHARGE;
            }
            if (code.equals("日费用单")) {
                return DAILY_EXPENSE_BILL;
            }
            if (code.equals("总计清单")) {
                return TOTAL_EXPENSE_BILL;
            }

            if (code.equals("催款单")) {
                return REMINDER_BILL;
            }
            return null;
        }

        /**
         * Same four tests as fromCode; the bill labels share no whole-string match, so test order
         * does not affect the result.
         */
        public static BillType fromLabel(String label) {
            if (label.equals("预交金充值")) {
                return CHARGE;
            }
            if (label.equals("日费用单")) {
                return DAILY_EXPENSE_BILL;
            }
            if (label.equals("总计清单")) {
                return TOTAL_EXPENSE_BILL;
            }
            if (label.equals("催款单")) {
                return REMINDER_BILL;
            }
            return null;
        }
    }

    /**
     * 服务功能
     */
    public enum RegistrationService {
        /**
         * Codes are ints 0 to 8 and match each constant's ordinal, so CLOUDREPORT has ordinal 8
         * and code 8. getCode returns int, unlike the String getCode of the other enums.
         */
        REGISTER(0, "挂号"),
        EXAM_SETTLEMENT(1, "诊间结算"),
        PHYSICALORDER(2, "体检套餐"),
        PAYMENTARREARS(3, "欠费缴费"),
        CHARGE(4, "预交金充值"),
        FAMDOCSIGN(5, "家庭医生签约"),
        VISITCARDCHARGE(6, "就诊卡充值"),
        BUYCASEBOOK(7, "购买病历本"),
        CLOUDREPORT(8, "云影像收费");

        /**
         * Primitive code, so values are compared with == and never null.
         */
        private final int code;
        private final String label;

        RegistrationService(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public int getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * Takes a primitive int, so there is no null case. It compares literal ints rather than
         * ordinal(), so it still maps correctly if the constants are reordered. Negative values or
         * values above 8 return null; for example fromValue(9) returns null.
         */
        public static RegistrationService fromValue(int value) {
            if (value == 0) {
                return REGISTER;
            }
            if (value == 1) {
                return EXAM_SETTLEMENT;
            }
            if (value == 2) {
                return PHYSICALORDER;
            }
            if (value == 3) {
                return PAYMENTARREARS;
            }
            if (value == 4) {
                return CHARGE;
            }
            if (value == 5) {
                return FAMDOCSIGN;
            }
            if (value == 6) {
                return VISITCARDCHARGE;
            }
            if (value == 7) {
                return BUYCASEBOOK;
            }
            if (value == 8) {
                return CLOUDREPORT;
            }
            return null;
        }

        /**
         * The CHARGE label has the same text as the code of BillType.CHARGE, so a text value alone
         * does not reveal which table it came from. Unknown labels return null.
         */
        public static RegistrationService fromLabel(String label) {
            if (label.equals("挂号")) {
                return REGISTER;
            }

            if (label.equals("诊间结算")) {
                return EXAM_SETTLEMENT;
            }
            if (label.equals("体检套餐")) {
                return PHYSICALORDER;
            }
            if (label.equals("欠费缴费")) {
                return PAYMENTARREARS;
            }
            if (label.equals("预交金充值")) {
                return CHARGE;
            }
            if (label.equals("家庭医生签约")) {
                return FAMDOCSIGN;
            }
            if (label.equals("就诊卡充值")) {
                return VISITCARDCHARGE;
            }
            if (label.equals("购买病历本")) {
                return BUYCASEBOOK;
            }
            if (label.equals("云影像收费")) {
                return CLOUDREPORT;
            }
            return null;
        }
    }

    /**
     * 星期
     */
    public enum WeekDay {
        /**
         * Codes follow the numbering that java.util.Calendar uses for DAY_OF_WEEK: Sun is "1" and
         * Mon to Sat are "2" to "7". Because Sun is declared last, ordinal and code disagree; Mon
         * has ordinal 0 and code "2".
         */
        Mon("2", "星期一"),
        Tues("3", "星期二"),
        Wed("4", "星期三"),
        Thur("5", "星期四"),
        Fri("6", "星期五"),
        Sat("7", "星期六"),
        Sun("1", "星期天");

        private final String code;
        private final String label;

        WeekDay(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * Tests Monday to Saturday first and Sunday last, but matching is exact, so order only
         * affects speed: fromCode("1") passes only the final test and returns Sun. "0" or "8"
         * return null.
         */
        public static WeekDay fromCode(String code) {
            if (code.equals("2")) {
                return Mon;
            }
            if (code.equals("3")) {
                return Tues;
            }
            if (code.equals("4")) {
                return Wed;
            }
            if (code.equals("5")) {
                return Thur;
            }
            if (code.equals("6")) {
                return Fri;
            }
            if (code.equals("7")) {
                return Sat;
            }
            if (code.equals("1")) {
                return Sun;
            }
            return null;
        }

        /**
         * Matches the seven full weekday labels; shortened forms return null.
         */
        public static WeekDay fromLabel(String label) {
            if (label.equals("星期一")) {
                return Mon;
            }
            if (label.equals("星期二")) {
                return Tues;
            }
            if (label.equals("星期三")) {
                return Wed;
            }
            if (label.equals("星期四")) {
                return Thur;
            }
            if (label.equals("星期五")) {
                return Fri;
            }
            if (label.equals("星期六")) {
                return Sat;
            }
            if (label.equals("星期天")) {
                return Sun;
            }
            return null;
        }
    }

    /**
     * 卡片ID类型
     */
    public enum CardIdType {
        /**
         * Codes cover "1" to "15" and also "17" and "18"; "16" is not assigned. The constant named
         * NULL is a real enum value with code "8" and an empty label, distinct from the Java null
         * these lookups return for unmatched input.
         */
        HOS_CARD("1", "就诊卡号"),
        HEALTH_CARD("2", "健康卡号"),
        CASE_ID("3", "病历ID号"),
        OUTPATIENT_CARD("4", "门诊卡号"),
        GUIDE_NUM("5", "引导单号"),
        MEDICARE_CARD("6", "医保卡号"),
        BANK_CARD("7", "银行卡号"),
        NULL("8", ""),
        CONTRACT_CARD("9", "合同号"),
        NO_CARD("10", "无卡"),
        HOS_NUM("11", "住院号"),
        MEDICAL_RECORD_NUM("12", "病历号"),
        BABY_DRAGON_CARD("13", "宝贝龙卡"),
        JT_BANK_DEBIT_CARD("14", "交通银行借记卡"),
        CITIZEN_CARD("15", "市民卡"),
        CLOUD_CARD("17", "云卡"),
        SIN_CARD("18", "社保卡");

        /**
         * Stored as a String, so "10" to "18" are two-character values; numeric-looking input such
         * as "01" does not equal "1".
         */
        private final String code;
        private final String label;

        CardIdType(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * Tests "17" and "18" before "15"; since each test is a whole-string equals, the order
         * does not change the result. fromCode("8") returns the constant NULL, while
         * fromCode("16") returns Java null, so callers need to tell these two apart.
         */
        public static CardIdType fromCode(String code) {
            if (code.equals("1")) {
                return HOS_CARD;
            }
            if (code.equals("2")) {
                return HEALTH_CARD;
            }
            if (code.equals("3")) {
                return CASE_ID;
            }
            if (code.equals("4")) {
                return OUTPATIENT_CARD;
            }
            if (code.equals("5")) {
                return GUIDE_NUM;
            }
            if (code.equals("6")) {
                return MEDICARE_CARD;
            }
            if (code.equals("7")) {
                return BANK_CARD;
            }
            if (code.equals("8")) {
                return NULL;
            }
            if (code.equals("9")) {
                return CONTRACT_CARD;
            }
            if (code.equals("10")) {
                return NO_CARD;
            }
            if (code.equals("11")) {
                return HOS_NUM;
            }
            if (code.equals("12")) {
                return MEDICAL_RECORD_NUM;
            }
            if (code.equals("13")) {
                return BABY_DRAGON_CARD;
            }
            if (code.equals("14")) {
                return JT_BANK_DEBIT_CARD;
            }
            if (code.equals("17")) {
                return CLOUD_CARD;
            }
            if (code.equals("18")) {
                return SIN_CARD;
            }
            if (code.equals("15")) {
                return CITIZEN_CARD;
            }     
            return null;
        }

        /**
         * An empty label returns the constant NULL rather than Java null, because NULL is declared
         * with an empty label. Every other label must match exactly; unknown text returns Java
         * null and null input throws NullPointerException.
         */
        public static CardIdType fromLabel(String label) {
            if (label.equals("就诊卡号")) {
                return HOS_CARD;
            }

            if (label.equals("健康卡号")) {
                return HEALTH_CARD;
            }
            if (label.equals("病历ID号")) {
                return CASE_ID;
            }
            if (label.equals("门诊卡号")) {
                return OUTPATIENT_CARD;
            }
            if (label.equals("引导单号")) {
                return GUIDE_NUM;
            }
            if (label.equals("医保卡号")) {
                return MEDICARE_CARD;
            }
            if (label.equals("银行卡号")) {
                return BANK_CARD;
            }
            if (label.equals("")) {
                return NULL;
            }
            if (label.equals("合同号")) {
                return CONTRACT_CARD;
            }
            if (label.equals("无卡")) {
                return NO_CARD;
            }
            if (label.equals("住院号")) {
                return HOS_NUM;
            }
            if (label.equals("病历号")) {
                return MEDICAL_RECORD_NUM;
            }
            if (label.equals("宝贝龙卡")) {
                return BABY_DRAGON_CARD;
            }
            if (label.equals("交通银行借记卡")) {
                return JT_BANK_DEBIT_CARD;
            }
            if (label.equals("市民卡")) {
                return CITIZEN_CARD;
            }
            if (label.equals("云卡")) {
                return CLOUD_CARD;
            }
            if (label.equals("社保卡")) {
                return SIN_CARD;
            }
            return null;
        }
    }
    
    /**
     * 费用种类
     */
    public enum BillKind {
        /**
         * Declared order is daily, total, reminder, but the codes are "1", "3", "2", so TOTAL_BILL
         * has ordinal 1 and code "3". Any conversion must use getCode, not ordinal().
         */
        DAILY_EXPENSE_BILL("1", "日费用单"),
        TOTAL_BILL("3", "总计清单"),
        REMINDER_BILL("2", "催款单");

        private final String code;
        private final String label;

        BillKind(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("2") passes the third test and returns REMINDER_BILL; codes outside "1" to "3"
         * return null.
         */
        public static BillKind fromCode(String code) {
            if (code.equals("1")) {
                return DAILY_EXPENSE_BILL;
            }
            if (code.equals("3")) {
                return TOTAL_BILL;
            }

            if (code.equals("2")) {
                return REMINDER_BILL;
            }
            return null;
        }

        /**
         * Labels are the same texts BillType uses for three of its constants, which lets a
         * BillType label be looked up here; any other text returns null.
         */
        public static BillKind fromLabel(String label) {
            if (label.equals("日费用单")) {
                return DAILY_EXPENSE_BILL;
            }
            if (label.equals("总计清单")) {
                return TOTAL_BILL;
            }
            if (label.equals("催款单")) {
                return REMINDER_BILL;
            }
            return null;
        }
    }
    
    /**
     * 财务付费状态
     */
    public enum PaymentStatus{
    	/**
    	 * Five states with codes "0", "1", "2", "3" and "10". NOT and EXPIRE_UN_PAY share the same
    	 * label text while having different codes.
    	 */
    	YES("0","已付费"),
    	NOT("1","未付费"),
    	FAIL("2","失败"),
    	SAVED_UN_PAY("3","保存未付费"),
    	EXPIRE_UN_PAY("10","未付费");

        private final String code;
        private final String label;

        PaymentStatus(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * Accepts all five codes. "10" is tested before "3", but each test is exact, so
         * fromCode("10") returns EXPIRE_UN_PAY and fromCode("1") returns NOT. Other codes return
         * null.
         */
        public static PaymentStatus fromCode(String code) {
            if (code.equals("0")) {
                return YES;
            }
            if (code.equals("1")) {
                return NOT;
            }

            if (code.equals("2")) {
                return FAIL;
            }
            if (code.equals("10")) {
                return EXPIRE_UN_PAY;
            }
            if(code.equals("3")) {
            	return SAVED_UN_PAY;
            }  
            return null;
        }

        /**
         * The shared unpaid label matches the NOT test first, so fromLabel never returns
         * EXPIRE_UN_PAY. EXPIRE_UN_PAY.getLabel() passed back through fromLabel yields NOT, so
         * code "10" is kept only when converting by code.
         */
        public static PaymentStatus fromLabel(String label) {
            if (label.equals("已付费")) {
                return YES;
            }
            if (label.equals("未付费")) {
                return NOT;
            }
            if (label.equals("失败")) {
                return FAIL;
            }
            if (label.equals("保存未付费")) {
                return SAVED_UN_PAY;
            }
            return null;
        }
    }
    
    /**
     * 标志是否更新
     */
    public enum UpdateFlag{
    	/**
    	 * UPDATE is "0" and NOT is "1".
    	 */
    	UPDATE("0", "更新"),
    	NOT("1", "不更新");
    	private final String code;
        private final String label;

        UpdateFlag(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("0") returns UPDATE; any other value besides "1" returns null.
         */
        public static UpdateFlag fromCode(String code) {
            if (code.equals("0")) {
                return UPDATE;
            }
            if (code.equals("1")) {
                return NOT;
            }     
            return null;
        }

        /**
         * The update label is a suffix of the no-update label, but equals compares whole strings,
         * so each label matches only its own test.
         */
        public static UpdateFlag fromLabel(String label) {
            if (label.equals("更新")) {
                return UPDATE;
            }
            if (label.equals("不更新")) {
                return NOT;
            }
            return null;
        }
    }
    
    /**
     * 菜单显示标志
     */
    public enum MenuVisibility{
    	/**
    	 * Visibility pair with SHOW as "0" and HIDE as "1".
    	 */
    	SHOW("0", "显示"),
    	HIDE("1", "隐藏");
    	private final String code;
        private final String label;

        MenuVisibility(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * Returns SHOW for "0", HIDE for "1", otherwise null; null input throws
         * NullPointerException.
         */
        public static MenuVisibility fromCode(String code) {
            if (code.equals("0")) {
                return SHOW;
            }
            if (code.equals("1")) {
                return HIDE;
            }
            return null;
        }

        /**
         * Exact match on the two labels; other text returns null.
         */
        public static MenuVisibility fromLabel(String label) {
            if (label.equals("显示")) {
                return SHOW;
            }
            if (label.equals("隐藏")) {
                return HIDE;
            }
            
            return null;
        }
    }

    /**
     * 是/否标志
     */
    public enum AnswerFlag {
        /**
         * YES is "1" and NO is "2", unlike ConfirmFlag, which gives the same two labels "0" and
         * "1". ConfirmFlag.YES.getCode() is "0", and AnswerFlag.fromCode("0") returns null.
         */
        YES("1", "是"),
        NO("2", "否");

        private final String code;
        private final String label;

        AnswerFlag(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("2") returns NO; "0" and every code other than "1" and "2" return null.
         */
        public static AnswerFlag fromCode(String code) {
            if (code.equals("1")) {
                return YES;
            }
            if (code.equals("2")) {
                return NO;
            }
            return null;
        }

        /**
         * Uses the same yes and no labels as several "0"-first enums, so a label round trip
         * through the wrong enum silently changes the code.
         */
        public static AnswerFlag fromLabel(String label) {
            if (label.equals("是")) {
                return YES;
            }

            if (label.equals("否")) {
                return NO;
            }
            return null;
        }
    }

    /**
     * 表格列显示
     */
    public enum ColumnVisibility {
        /**
         * Visibility pair with SHOW as "0" and HIDE as "1".
         */
        SHOW("0", "显示"),
        HIDE("1", "隐藏");

        private final String code;
        private final String label;

        ColumnVisibility(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("1") returns HIDE; unmatched codes return null.
         */
        public static ColumnVisibility fromCode(String code) {
            if (code.equals("0")) {
                return SHOW;
            }
            if (code.equals("1")) {
                return HIDE;
            }
            return null;
        }

        /**
         * Exact label match with null for anything else.
         */
        public static ColumnVisibility fromLabel(String label) {
            if (label.equals("显示")) {
                return SHOW;
            }

            if (label.equals("隐藏")) {
                return HIDE;
            }
            return null;
        }
    }
    
    /**
     * 服务类别
     */
    public enum ServiceCategory {
        /**
         * Codes "2", "3", "4", "6" and "7" are assigned, "1" and "5" are not, and BOTH carries an
         * empty code. Its label is the common and expert labels joined, and it is the combined
         * choice.
         */
        COMMON("2", "普通"),
        EXPERT("3", "专家"),
        BOTH("", "普通和专家"),
        CHECK("4", "检查"),
        INSPECTION("6", "检验"),
        PHARMACY("7", "药房");

        private final String code;
        private final String label;

        ServiceCategory(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * An empty string matches BOTH, so blank input yields a constant rather than null, while
         * "1" or "5" return null. fromCode("6") passes the fifth test and returns INSPECTION.
         */
        public static ServiceCategory fromCode(String code) {
            if (code.equals("2")) {
                return COMMON;
            }
            if (code.equals("3")) {
                return EXPERT;
            }
            if (code.equals("")) {
                return BOTH;
            }
            if (code.equals("4")) {
                return CHECK;
            }
            if (code.equals("6")) {
                return INSPECTION;
            }
            if (code.equals("7")) {
                return PHARMACY;
            }
            return null;
        }

        /**
         * The label of BOTH contains the labels of COMMON and EXPERT, but equals compares whole
         * strings, so fromLabel of the combined text returns BOTH only.
         */
        public static ServiceCategory fromLabel(String label) {
            if (label.equals("普通")) {
                return COMMON;
            }
            if (label.equals("专家")) {
                return EXPERT;
            }
            if (label.equals("普通和专家")) {
                return BOTH;
            }
            if (label.equals("检查")) {
                return CHECK;
            }
            if (label.equals("检验")) {
                return INSPECTION;
            }
            if (label.equals("药房")) {
                return PHARMACY;
            }
            return null;
        }
    }

    /**
     * 区块显示标志
     */
    public enum SectionVisibility {
        /**
         * Visibility pair with SHOW as "0" and HIDE as "1".
         */
        SHOW("0", "显示"),
        HIDE("1", "隐藏");

        private final String code;
        private final String label;

        SectionVisibility(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("0") returns SHOW; anything besides "0" and "1" returns null.
         */
        public static SectionVisibility fromCode(String code) {
            if (code.equals("0")) {
                return SHOW;
            }
            if (code.equals("1")) {
                return HIDE;
            }
            return null;
        }

        /**
         * Label lookup matching the two labels exactly.
         */
        public static SectionVisibility fromLabel(String label) {
            if (label.equals("显示")) {
                return SHOW;
            }

            if (label.equals("隐藏")) {
                return HIDE;
            }
            return null;
        }
    }

    /**
     * 记录是否被删除
     */
    public enum DeleteFlag {
        /**
         * YES is "0" and NO is "1", so a stored "0" selects YES here.
         */
        YES("0", "是"),
        NO("1", "否");

        private final String code;
        private final String label;

        DeleteFlag(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("1") returns NO; other codes return null and null input throws
         * NullPointerException.
         */
        public static DeleteFlag fromCode(String code) {
            if (code.equals("0")) {
                return YES;
            }
            if (code.equals("1")) {
                return NO;
            }
            return null;
        }

        /**
         * Maps the yes and no labels to YES and NO; unmatched text returns null.
         */
        public static DeleteFlag fromLabel(String label) {
            if (label.equals("是")) {
                return YES;
            }

            if (label.equals("否")) {
                return NO;
            }
            return null;
        }
    }

    /**
     * 打印标志
     */
    public enum PrintFlag {
        /**
         * YES is "0" and NO is "1".
         */
        YES("0", "是"),
        NO("1", "否");

        private final String code;
        private final String label;

        PrintFlag(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * Two exact tests; unmatched codes return null.
         */
        public static PrintFlag fromCode(String code) {
            if (code.equals("0")) {
                return YES;
            }
            if (code.equals("1")) {
                return NO;
            }
            return null;
        }

        /**
         * Label lookup for the yes and no texts; other text returns null.
         */
        public static PrintFlag fromLabel(String label) {
            if (label.equals("是")) {
                return YES;
            }

            if (label.equals("否")) {
                return NO;
            }
            return null;
        }
    }

    /**
     * 活动标志
     */
    public enum ActiveFlag {
        /**
         * YES is "0" and NO is "1", the same codes as DeleteFlag and PrintFlag.
         */
        YES("0", "是"),
        NO("1", "否");

        private final String code;
        private final String label;

        ActiveFlag(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("0") returns YES; unknown codes return null.
         */
        public static ActiveFlag fromCode(String code) {
            if (code.equals("0")) {
                return YES;
            }
            if (code.equals("1")) {
                return NO;
            }
            return null;
        }

        /**
         * Exact match on the two labels, null otherwise.
         */
        public static ActiveFlag fromLabel(String label) {
            if (label.equals("是")) {
                return YES;
            }

            if (label.equals("否")) {
                return NO;
            }
            return null;
        }
    }

    /**
     * 退款标志
     */
    public enum RefundFlag {
        /**
         * YES is "0" and NO is "1".
         */
        YES("0", "是"),
        NO("1", "否");

        private final String code;
        private final String label;

        RefundFlag(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("1") returns NO; any other unmatched value returns null.
         */
        public static RefundFlag fromCode(String code) {
            if (code.equals("0")) {
                return YES;
            }
            if (code.equals("1")) {
                return NO;
            }
            return null;
        }

        /**
         * Maps the yes and no labels; null input throws NullPointerException.
         */
        public static RefundFlag fromLabel(String label) {
            if (label.equals("是")) {
                return YES;
            }

            if (label.equals("否")) {
                return NO;
            }
            return null;
        }
    }

    /**
     * 签名标志
     */
    public enum SignedFlag {
        /**
         * YES is "0" and NO is "1".
         */
        YES("0", "是"),
        NO("1", "否");

        private final String code;
        private final String label;

        SignedFlag(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * Returns YES for "0", NO for "1", otherwise null.
         */
        public static SignedFlag fromCode(String code) {
            if (code.equals("0")) {
                return YES;
            }
            if (code.equals("1")) {
                return NO;
            }
            return null;
        }

        /**
         * Exact label match with null for other text.
         */
        public static SignedFlag fromLabel(String label) {
            if (label.equals("是")) {
                return YES;
            }

            if (label.equals("否")) {
                return NO;
            }
            return null;
        }
    }

    /**
     * 锁定标志
     */
    public enum LockFlag {
        /**
         * YES is "0" and NO is "1".
         */
        YES("0", "是"),
        NO("1", "否");

        private final String code;
        private final String label;

        LockFlag(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("0") returns LOCK YES; any value other than "0" or "1" returns null.
         */
        public static LockFlag fromCode(String code) {
            if (code.equals("0")) {
                return YES;
            }
            if (code.equals("1")) {
                return NO;
            }
            return null;
        }

        /**
         * Label lookup for the yes and no texts only.
         */
        public static LockFlag fromLabel(String label) {
            if (label.equals("是")) {
                return YES;
            }

            if (label.equals("否")) {
                return NO;
            }
            return null;
        }
    }

    /**
     * 要求
     */
    public enum RequirementLevel {
        /**
         * Three levels with codes "1" to "3" in declaration order, so ordinal is code minus one:
         * MAYBE has ordinal 2 and code "3". "0" is not assigned.
         */
        MUST("1", "必须"),
        NOT("2", "不用"),
        MAYBE("3", "可选");

        private final String code;
        private final String label;

        RequirementLevel(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("2") passes the second test and returns NOT; "0" and codes above "3" return
         * null.
         */
        public static RequirementLevel fromCode(String code) {
            if (code.equals("1")) {
                return MUST;
            }
            if (code.equals("2")) {
                return NOT;
            }
            if (code.equals("3")) {
                return MAYBE;
            }
            return null;
        }

        /**
         * Matches the three level labels exactly; any other text returns null.
         */
        public static RequirementLevel fromLabel(String label) {
            if (label.equals("必须")) {
                return MUST;
            }

            if (label.equals("不用")) {
                return NOT;
            }
            if (label.equals("可选")) {
                return MAYBE;
            }
            return null;
        }
    }

    /**
     * 是否显示
     */
    public enum DisplayOption {
        /**
         * TURE is "0" and FAIL is "1". The label of FAIL is the not-shown text, not the hide label
         * used by the visibility enums, so the hide label passed to fromLabel here returns null.
         */
        TURE("0", "显示"),
        FAIL("1", "不显示");

        private final String code;
        private final String label;

        DisplayOption(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * fromCode("0") returns TURE and fromCode("1") returns FAIL; other codes return null.
         */
        public static DisplayOption fromCode(String code) {
            if (code.equals("0")) {
                return TURE;
            }
            if (code.equals("1")) {
                return FAIL;
            }
            return null;
        }

        /**
         * Matches the shown and not-shown labels only.
         */
        public static DisplayOption fromLabel(String label) {
            if (label.equals("显示")) {
                return TURE;
            }

            if (label.equals("不显示")) {
                return FAIL;
            }
            return null;
        }
    }

    /**
     * 是否可点击
     */
    public enum ClickableFlag {
        /**
         * TURE is "0" and FAIL is "1", with the clickable and not-clickable labels.
         */
        TURE("0", "可点击"),
        FAIL("1", "不可点击");

        private final String code;
        private final String label;

        ClickableFlag(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * Returns TURE for "0", FAIL for "1", otherwise null; null input throws
         * NullPointerException.
         */
        public static ClickableFlag fromCode(String code) {
            if (code.equals("0")) {
                return TURE;
            }
            if (code.equals("1")) {
                return FAIL;
            }
            return null;
        }

        /**
         * The clickable label is a suffix of the not-clickable label, but equals compares whole
         * strings, so each label reaches only its own constant and other text returns null.
         */
        public static ClickableFlag fromLabel(String label) {
            if (label.equals("可点击")) {
                return TURE;
            }

            if (label.equals("不可点击")) {
                return FAIL;
            }
            return null;
        }
    }

}
