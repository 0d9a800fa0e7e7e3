/*
 * Static string helpers. They cover ASCII digit checks and parsing, dotted IPv4 validation built
 * on those two, extraction between markers, stripping of whitespace and dots, and fixed
 * code-to-Chinese-label mappings. The mapping methods compare literals with equals on the literal
 * side, so a null or unknown code yields an empty string rather than an exception.
 */
package com.drarodor.cloud2.common;

import com.drarodor.cloud2.config.AppConfig;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 * 
 */
public class StringUtil {
	/**
	 * 判断字符串是否为数字
	 */
	public static boolean isDigits(String value) {
		boolean result = false;
		if (value != null && value.length() > 0) {
			char[] chars = value.toCharArray();
			int i = 0;
			while (i < value.length()) {
				// Only '0' to '9' count, so a sign, a space or a full-width digit stops the scan
				// and gives false.
				if (chars[i] < '0' || chars[i] > '9') {
					break;
				}
				i++;
			}
			if (i == value.length()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 转换字符串中的数字为真正的int型数据，所有非数字的字符会被无视
	 * 
	 * @param value
	 *            字符串
	 * @return 如果字符串为null或不包含任何数字，则返回0
	 */
	public static int parseDigits(String value) {
		int integerValue = 0;
		if (value != null && value.length() > 0) {
			int i = 0;
			char[] chars = value.toCharArray();
			while (i < value.length()) {
				if (chars[i] >= '0' && chars[i] <= '9') {
					// For example, "a1b2" gives 1, then 1*10+2 = 12. Digit strings beyond int
					// range overflow without any error.
					integerValue = integerValue * 10 + (chars[i] - '0');
				}
				i++;
			}
		}
		return integerValue;
	}

	/**
	 * 判断给定的字符串是否为有效的IP地址
	 * 
	 * @param value
	 *            要判断的字符串
	 * @return 是否为有效IP
	 */
	public static boolean isValidIp(String value) {
		boolean result = false;
		if (value != null) {
			String[] segments = value.trim().split("\\.");
			if (segments != null && segments.length == 4) {
				for (String str : segments) {
					if (!isDigits(str) || parseDigits(str) > 255) {
						return result;
					}

				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * 提取两个字符串之间的文本
	 */
	public static String extractBetween(String text, String leading, String trailing) {
		// Null text or leading throws. The strict endIndex > beginIndex means an empty span
		// returns null: "[ab]" with "[" and "]" gives begin 1, end 3, "ab", while "[]" gives null.
		int beginIndex = text.indexOf(leading);
		if (beginIndex >= 0) {
			beginIndex += leading.length();
			int endIndex = text.indexOf(trailing, beginIndex);
			if (endIndex > beginIndex) {
				return text.substring(beginIndex, endIndex);
			}
		}
		return null;
	}

	/**
	 * 获取经过Trim操作的字符串,如果字符串为Null,返回Null
	 */
	public static String trimOrNull(String text) {
		if (text != null) {
			return text.trim();
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @param ds
	 *            用于表示星期几的字符的序列，'0'到'6'依次表示周一到周日
	 * @return 中文文本，如：“可预约:周一 周二 ”
	 */
	public static String formatAppointmentDays(StringBuilder ds) {
		if (ds != null) {
			char[] days = ds.toString().toCharArray();
			StringBuilder sb = new StringBuilder();
			if (days.length > 0) {
				sb.append("可预约:");
				for (int i = 0; i < days.length; i++) {
					sb.append("周");
					// Each character is one day. A character outside '0' to '6' maps to "",
					// leaving a bare "周 ". An empty builder returns "" and a null builder returns
					// null.
					sb.append(digitToChineseNumeral(days[i]) + " ");
				}
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * 含“0”时返回“0”；否则含“1”时，同时含“2”返回“2”，不含返回“1”；都不含时返回“2”；null返回空串
	 */
	public static String normalizeTimeCode(String ampm) {
		String morning = "0";
		String afternoon = "1";
		String wholeDay = "2";
		if (ampm != null) {
			// The order of checks decides the result. For example, "02" gives "0", "12" gives "2",
			// "1" gives "1", and "" gives "2".
			if (ampm.contains(morning)) {
				return "0";
			} else if (ampm.contains(afternoon)) {
				if (ampm.contains(wholeDay)) {
					return "2";
				} else {
					return "1";
				}
			} else {
				return "2";
			}
		}
		return "";
	}

	/**
	 * 清除字符串中所有的空白字符及半角句号“.”
	 */
	public static String stripSpacesAndDots(String replaceStr) {
		// Null input throws here. "\\s*" also matches empty spans, but replaceAll still removes
		// every whitespace run, and the case-insensitive flag changes nothing for these patterns.
		replaceStr = Pattern.compile("\\s*", Pattern.CASE_INSENSITIVE).matcher(replaceStr).replaceAll("");
		replaceStr = Pattern.compile("[.]*", Pattern.CASE_INSENSITIVE).matcher(replaceStr).replaceAll("");
		replaceStr = replaceStr.trim();
		return replaceStr;
	}

	/**
	 * 得到就诊状态
	 */
	public static String describeVisitStatus(String hisStateLm, String hisStateLpt) {

		// hisStateLpt "1" wins over any hisStateLm. An hisStateLpt other than "0" or "1", or an
		// hisStateLm outside 0 to 6, gives "".
		if ("1".equals(hisStateLpt)) {
			return "已过号";
		} else if ("0".equals(hisStateLpt)) {
			if ("0".equals(hisStateLm) || "5".equals(hisStateLm)) {
				return "已挂号";
			} else if ("1".equals(hisStateLm)) {
				return "未付费";
			} else if ("2".equals(hisStateLm)) {
				return "支付失败";
			} else if ("3".equals(hisStateLm) || "4".equals(hisStateLm) || "6".equals(hisStateLm)) {
				return "已退号";
			}
		}
		return "";
	}

	/**
	 * 得到该卡类型文字
	 */
	public static String describeCardType(String cardType) {
		if ("1".equals(cardType)) {
			return "就诊卡";
		} else if ("2".equals(cardType)) {
			return "健康卡";
		} else if ("3".equals(cardType)) {
			return "病历ID";
		} else {
			return "";
		}

	}

	/**
	 * 得到该时段文字
	 */
	public static String describePeriod(String period) {
		if ("1".equals(period)) {
			return "上午";
		} else if ("2".equals(period)) {
			return "下午";
		} else if ("3".equals(period)) {
			return "白天";
		} else if ("4".equals(period)) {
			return "夜间";
		} else if ("5".equals(period)) {
			// The label for code "5" depends on AppConfig.isFullDay(), so it can change with
			// configuration.
			return AppConfig.isFullDay() ? "全天" : "昼夜";
		} else {
			return "";
		}
	}

	/**
	 * 得到该日期文字
	 */
	public static String describeWeekday(String weekDay) {
		// Codes here run from 1 (Monday) to 7 (Sunday), whereas digitToChineseNumeral uses '0' for
		// Monday.
		if ("1".equals(weekDay)) {
			return "周一";
		} else if ("2".equals(weekDay)) {
			return "周二";
		} else if ("3".equals(weekDay)) {
			return "周三";
		} else if ("4".equals(weekDay)) {
			return "周四";
		} else if ("5".equals(weekDay)) {
			return "周五";
		} else if ("6".equals(weekDay)) {
			return "周六";
		} else if ("7".equals(weekDay)) {
			return "周日";
		} else {
			return "";
		}
	}

	/**
	 * 将阿拉伯数字指定的星期长转换为中国数词
	 * 
	 * @param d
	 *            阿拉伯数字表达的星期 0到6
	 * @return 中国数词表达的星期，如：一，二，三，四，五，六，日
	 */
	static String digitToChineseNumeral(char d) {
		return d == '0' ? "一" : d == '1' ? "二" : d == '2' ? "三" : d == '3' ? "四" : d == '4' ? "五" : d == '5' ? "六" : d == '6' ? "日" : "";
	}


	/**
	 * 判断字符串非空
	 */
	public static boolean isNotEmpty(String value) {
		return value != null && value.length() > 0;
	}

	/**
	 * 号源时段文字（同 describePeriod）
	 */
	public static String getTimeSignText(String timeSign) {
		return describePeriod(timeSign);
	}
}
