/*
 * Converts between Date, Calendar, epoch milliseconds and date strings in many fixed patterns, and
 * builds week-aligned day lists for a calendar picker. The shared static formats are handed to
 * callers and to the *InZone helpers. Those helpers set the GMT+8 zone on the instance passed in,
 * and that zone stays on the object for its later users. Most other methods build a fresh
 * SimpleDateFormat per call and use the device's default zone. The string-slicing formatters
 * expect compact digit strings such as yyyyMMdd or yyyyMMddHHmm and return null when the input is
 * empty or too short. Parsers differ on failure: some return null, some 0 or an empty string, and
 * some print the stack trace and carry on.
 */
package com.drarodor.cloud2.common;

import android.text.TextUtils;
import android.util.Log;

import com.drarodor.cloud2.activity.bean.CalendarBean;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 
 * 日期工具类
 * 
 */
public class DateUtil {
	
	/** 一天（毫秒数） */
	public static long ONE_DAY_MILLIS= 86400000;
	
	/**
	 * 日期格式化 "yyyy年MM月dd日"
	 */
	public  static final SimpleDateFormat CHINESE_DATE_FORMAT = new SimpleDateFormat(
			"yyyy年MM月dd日");
	/**
	 * 日期时间格式化 "yyyyMMdd"
	 */
	public  static final SimpleDateFormat COMPACT_DATE_FORMAT = new SimpleDateFormat(
			"yyyyMMdd");

	/**
	 * 日期格式化 "yyyy/MM/dd"
	 */
	public  static final SimpleDateFormat SLASH_DATE_FORMAT = new SimpleDateFormat(
			"yyyy/MM/dd");
	/**
	 * 日期时间格式化 "yyyy年MM月dd日 HH:mm"
	 */
	public  static final SimpleDateFormat CHINESE_DATE_TIME_FORMAT = new SimpleDateFormat(
			"yyyy年MM月dd日 HH:mm");

	/**
	 * 时间格式化 "HH:mm"
	 */
	public  static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
			"HH:mm");
	/**
	 * 日期格式化 "yyyy-MM-dd"
	 */
	public  static final SimpleDateFormat DASH_DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * 日期和星期 "yyyy-MM-dd		EEEE"
	 */
	public  static final SimpleDateFormat WEEKDAY_DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd\t\tEEEE",Locale.CHINA);
	/**
	 * 时间格式化 "yyyy/MM/dd HH:mm:ss"
	 */
	public  static final SimpleDateFormat SLASH_DATE_TIME_FORMAT = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");
	/**
	 * 时间格式化 "yyyy-MM-dd HH:mm"
	 */
	public static final SimpleDateFormat DASH_DATE_MINUTE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	/**
	 * 时间格式化 "yyyy/MM"
	 */
	public  static final SimpleDateFormat SLASH_YEAR_MONTH_FORMAT = new SimpleDateFormat(
			"yyyy/MM");
	/**
	 * 时间格式化 "yyyy-MM"
	 */
	public  static final SimpleDateFormat DASH_YEAR_MONTH_FORMAT = new SimpleDateFormat(
			"yyyy-MM");
	/**
	 * 时间格式化 "yyyy-MM-dd HH:mm:ss"
	 */
	public  static final SimpleDateFormat DASH_DATE_TIME_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * 时间格式化 "yyyy/MM/dd HH:mm"
	 */
	public  static final SimpleDateFormat SLASH_DATE_MINUTE_FORMAT = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm");
	/**
	 * 时间格式化 "yyyy.MM.dd"
	 */
	public  static final SimpleDateFormat DOT_DATE_FORMAT = new SimpleDateFormat(
			"yyyy.MM.dd");

	// 按照日期格式将date格式化String
	public static String formatDate(Date date, String pattern) {
		// A new formatter is built per call from the caller's pattern, so no shared instance is
		// touched. A null date gives null instead of throwing.
		if (null != date) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
			return simpleDateFormat.format(date);
		}
		return null;
	}

	/**
	 * 返回指定时间格式化字符串
	 * @param time 长整形时间
	 * @param pattern 格式化格式
	 * @return 格式化后的字符串
	 */
	public static String formatMillis(long time, String pattern) {
		// The epoch milliseconds are wrapped in a non-null Date, so the result is never null here;
		// formatting uses the device's default zone.
		Date date=new Date(time);
		return formatDate(date, pattern);
	}

	/**
	 * 统计两个日期之间的间隔
	 * @param start 开始日期
	 * @param end 结束日期
	 * @param field 间隔单位
	 * @return 在开始日期和结束日期之间有多少间隔单位
	 */
	public static int countFieldsBetween(Calendar start, Calendar end, int field) {
		// Both calendars are cloned so add does not move the caller's objects. The count is the
		// number of whole steps of field needed until start is no longer before end, so a partial
		// unit rounds up. For example, start day 1 10:00 and end day 3 09:00 step to day 2 10:00
		// (1), then day 3 10:00 (2), giving 2. A start equal to or after end gives 0.
		Calendar clonedStart = (Calendar) start.clone();
		Calendar clonedEnd = (Calendar) end.clone();
		int ret = 0;
		while (clonedStart.before(clonedEnd)) {
			clonedStart.add(field, 1);
			ret++;
		}
		return ret;
	}

	public static int countFieldsBetweenDates(Date startDate, Date endDate,
			int field) {
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(startDate);

		Calendar end = Calendar.getInstance();
		end.setTime(endDate);
		return countFieldsBetween(startCal, end, field);
	}

	public static int countDaysBetween(Date startDate, Date endDate) {
		// Counts day steps through countFieldsBetween, so two instants 1 day and 1 hour apart
		// count as 2.
		return countFieldsBetweenDates(startDate, endDate, Calendar.DAY_OF_MONTH);
	}

	public static boolean isInMinuteRange(int startHour, int endHour,
			int hour, int minute) {
		// Both bounds are inclusive, and the end is minute 0 of endHour. With 8 and 18, 08:00 and
		// 18:00 pass but 18:01 fails. A range such as 22 to 6 needs at least 1320 and at most 360
		// minutes, so it never matches.
		int minuteOfDay = hour * 60 + minute;
		return (minuteOfDay >= (startHour * 60) ? true : false)
				&& (minuteOfDay <= endHour * 60 ? true : false);
	}

	public static boolean isNowInMinuteRange(int startHour, int endHour) {
		Calendar cal = Calendar.getInstance();
		return isInMinuteRange(startHour, endHour,
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
	}

	/**
	 * 判断当前时间是否是输入的时间
	 * 
	 * @param time
	 *            字符串时间，格式 "yyyyMMddHHmm"
	 * @return
	 */
	public static boolean isNowMinute(String time) {
		long currentTime = 0;
		long compareTime = 0;
		try {
			// Both sides are compared as numbers, so the input must hold the same value as the
			// current minute formatted as yyyyMMddHHmm in the device zone. Non-numeric text makes
			// Long.parseLong throw and yields false.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyyMMddHHmm");
			currentTime = System.currentTimeMillis();
			String currentTimeStr = simpleDateFormat.format(currentTime);
			currentTime = Long.parseLong(currentTimeStr);
			compareTime = Long.parseLong(time);
		} catch (Exception e) {
			return false;
		}
		if (currentTime == compareTime) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否是当天<br>
	 *            time = yyyyMMdd
	 * @return
	 */
	public static boolean isToday(String time) {
		long currentTime = 0;
		long compareTime = 0;
		try {
			// Uses the same numeric comparison as isNowMinute at day precision. Input that is not
			// the current eight-digit day, or is not numeric, gives false.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
			currentTime = System.currentTimeMillis();
			String currentTimeStr = simpleDateFormat.format(currentTime);
			currentTime = Long.parseLong(currentTimeStr);
			compareTime = Long.parseLong(time);
		} catch (Exception e) {
			return false;
		}
		if (currentTime == compareTime) {
			return true;
		}
		return false;
	}

	/**
	 * 时间格式化: "HHmm" 转为 "HH:mm"
	 */
	public static String formatHourMinute(String hhmm) {
		// Only the first four characters are used, so "143059" gives "14:30"; fewer than four
		// gives null.
		if (TextUtils.isEmpty(hhmm) || hhmm.length() < 4) {
			return null;
		}
		String hour = hhmm.substring(0, 2);
		String min = hhmm.substring(2, 4);
		return hour + ":" + min;
	}

	/**
	 * 日期格式化：{@link #CHINESE_DATE_FORMAT}
	 */
	public static String formatChineseDate(String yyyyMMdd) {
		// This is pure slicing with no calendar check, so the digits are not validated and a month
		// of 13 passes through unchanged.
		if (TextUtils.isEmpty(yyyyMMdd) || yyyyMMdd.length() < 8) {
			return null;
		}
		String year = yyyyMMdd.substring(0, 4);
		String month = yyyyMMdd.substring(4, 6);
		String day = yyyyMMdd.substring(6, 8);
		String date = year + "年" + month + "月" + day + "日";
		return date;
	}

	public static String formatChineseDateTime(String yyyyMMddHHmm) {
		// Needs at least twelve characters; anything after the minute digits is ignored.
		if (TextUtils.isEmpty(yyyyMMddHHmm) || yyyyMMddHHmm.length() < 12) {
			return null;
		}
		String year = yyyyMMddHHmm.substring(0, 4);
		String month = yyyyMMddHHmm.substring(4, 6);
		String day = yyyyMMddHHmm.substring(6, 8);
		String hour = yyyyMMddHHmm.substring(8, 10);
		String min = yyyyMMddHHmm.substring(10, 12);
		String date = year + "年" + month + "月" + day + "日" + hour + "时" + min
				+ "分";
		return date;
	}

	/**
	 * 日期格式化: {@link #DASH_DATE_FORMAT}
	 */
	public static String formatDashDate(String yyyyMMdd) {
		if (TextUtils.isEmpty(yyyyMMdd) || yyyyMMdd.length() < 8) {
			return null;
		}
		String year = yyyyMMdd.substring(0, 4);
		String month = yyyyMMdd.substring(4, 6);
		String day = yyyyMMdd.substring(6, 8);
		String date = year + "-" + month + "-" + day;
		return date;
	}

	public static String formatDashDateTime(String yyyyMMddHHmm) {
		if (TextUtils.isEmpty(yyyyMMddHHmm) || yyyyMMddHHmm.length() < 12) {
			return null;
		}
		String year = yyyyMMddHHmm.substring(0, 4);
		String month = yyyyMMddHHmm.substring(4, 6);
		String day = yyyyMMddHHmm.substring(6, 8);
		String hour = yyyyMMddHHmm.substring(8, 10);
		String min = yyyyMMddHHmm.substring(10, 12);
		String date = year + "-" + month + "-" + day + " " + hour + ":" + min;
		return date;
	}

	/**
	 * 将毫秒数字符串按指定格式格式化
	 * @param millis 时间对应的long值(毫秒数）
	 * @param pattern 格式化格式
	 * @return 格式化后的字符串，为空、为"0"或无法解析时返回"未知时间"
	 */
	public static String formatMillisString(String millis, String pattern) {
		
		// Non-numeric text makes parseLong throw and falls into the same placeholder. An invalid
		// pattern also lands there, because the constructor throws inside the try.
		if (TextUtils.isEmpty(millis)|| "0".equals(millis)) {
			return "未知时间";
		}
		String retString = "";
		try {
			long time=Long.parseLong(millis);
			Date date = new Date(time);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
			retString = simpleDateFormat.format(date);
		} catch (Exception e) {
			retString = "未知时间";
		}
		return retString;
	}

	/**
	 * 日期格式化: {@link #SLASH_DATE_FORMAT}
	 */
	public static String formatSlashDate(String yyyyMMdd) {
		if (TextUtils.isEmpty(yyyyMMdd) || yyyyMMdd.length() < 8) {
			return null;
		}
		String year = yyyyMMdd.substring(0, 4);
		String month = yyyyMMdd.substring(4, 6);
		String day = yyyyMMdd.substring(6, 8);
		String date = year + "/" + month + "/" + day;
		return date;
	}

	/**
	 * 日期格式化: 月/日
	 */
	public static String formatSlashMonthDay(String yyyyMMdd) {
		if (TextUtils.isEmpty(yyyyMMdd) || yyyyMMdd.length() < 8) {
			return null;
		}
		String month = yyyyMMdd.substring(4, 6);
		String day = yyyyMMdd.substring(6, 8);
		String date = month + "/" + day;
		return date;
	}

	/**
	 * 日期格式化: 月-日
	 */
	public static String formatDashMonthDay(String yyyyMMdd) {
		// The week list builders use this to make their MM-dd label, which assumes their sdf
		// produces yyyyMMdd text.
		if (TextUtils.isEmpty(yyyyMMdd) || yyyyMMdd.length() < 8) {
			return null;
		}
		String month = yyyyMMdd.substring(4, 6);
		String day = yyyyMMdd.substring(6, 8);
		String date = month + "-" + day;
		return date;
	}

	/**
	 * 按{@link #DASH_DATE_FORMAT}解析日期并返回毫秒数
	 */
	public static long parseDashDateMillis(String text) {
		// parseWithFormat returns null when parsing fails, so the text must match yyyy-MM-dd or
		// getTime throws. The shared DASH_DATE_FORMAT keeps whatever zone an earlier *InZone call
		// set on it.
		return parseWithFormat(text, DASH_DATE_FORMAT).getTime();
	}

	/**
	 * A ParseException is printed and null is returned. The passed format is used as it is,
	 * including its current time zone.
	 */
	public static Date parseWithFormat(String text, SimpleDateFormat format) {
		Date date = null;
		try {
			date = format.parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static Date parseSlashDateTime(String yyyyMMddHHmmss) {
		SimpleDateFormat sFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date dt = null;
		try {
			dt = sFormatter.parse(yyyyMMddHHmmss);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dt;
	}

	/**
	 * 获取当前时间 "HH:mm:ss"
	 */
	public static String currentTime() {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		return dateFormat.format(date);
	}

	/**
	 * 获取今天日期
	 */
	public static String today() {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(date);
	}

	/**
	 * 获取当前日期和时间
	 */
	public static String now() {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date);
	}

	/**
	 * 日期时间格式化：{@link #SLASH_DATE_TIME_FORMAT}
	 */
	public static String formatSlashDateTime(Date obj) {
		SimpleDateFormat sFormatter = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		String dt = sFormatter.format(obj);
		return dt;
	}

	/**
	 * 日期时间格式化：{@link #SLASH_DATE_MINUTE_FORMAT}
	 */
	public static String formatSlashDateMinute(Date obj) {
		SimpleDateFormat sFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		String dt = sFormatter.format(obj);
		return dt;
	}

	/**
	 * 将输入日期格式化为{@link #SLASH_DATE_FORMAT}输出
	 */
	public static String formatSlashDate(Date obj) {
		// Unlike its neighbours, this method formats with the shared SLASH_DATE_FORMAT instance
		// instead of a new one.
		return SLASH_DATE_FORMAT.format(obj);
	}

	/**
	 * 获取紧凑型当前日期字符串:"yyyyMMdd"
	 */
	public static String todayCompact() {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		return dateFormat.format(date);
	}

	public static int compareDateStrings(String a, String b, String format) {
		// An empty string sorts before a non-empty one. Otherwise both strings are parsed with
		// format and the result is the sign of a minus b. Two empty strings, equal instants or a
		// parse failure give 0.
		if (a != null && a.equals("") && b != null && !b.equals("")) {
			return -1;
		}
		if (a != null && !a.equals("") && b != null && b.equals("")) {
			return 1;
		}
		int ret = 0;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			Date da = sdf.parse(a);
			Date db = sdf.parse(b);
			if (da.getTime() - db.getTime() > 0) {
				ret = 1;
			} else if (da.getTime() - db.getTime() < 0) {
				ret = -1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static int weekdayIndex(String time) {
		// time needs at least eight characters in yyyyMMdd order and is rebuilt as yyyy-MM-dd
		// before parsing. If parsing fails, the calendar keeps the current date.
		String dateString = (time).substring(0, 4) + "-"
				+ (time).substring(4, 6) + "-" + (time).substring(6, 8);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal1 = Calendar.getInstance();
		try {
			cal1.setTime(simpleDateFormat.parse(dateString));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Maps Calendar's Sunday=1..Saturday=7 to a Monday-first index 0..6. Monday 2 becomes 1
		// and then 0; Sunday 1 becomes 7 and then 6.
		int who = cal1.get(Calendar.DAY_OF_WEEK);
		if (who == Calendar.SUNDAY) {
			who = 7;
		} else {
			who = who - 1;
		}
		--who;
		return who;
	}

	public static String weekdayName(String time) {
		String curDay = "周";
		String dateString = (time).substring(0, 4) + "-"
				+ (time).substring(4, 6) + "-" + (time).substring(6, 8);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal1 = Calendar.getInstance();
		try {
			cal1.setTime(simpleDateFormat.parse(dateString));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Uses the same Monday=1..Sunday=7 mapping as weekdayIndex without the final decrement, so
		// Monday yields "周一" and Sunday "周日". A parse failure leaves today's weekday in cal1.
		int who = cal1.get(Calendar.DAY_OF_WEEK);
		if (who == Calendar.SUNDAY) {
			who = 7;
		} else {
			who = who - 1;
		}
		switch (who) {
		case 1:
			curDay += "一";
			break;
		case 2:
			curDay += "二";
			break;
		case 3:
			curDay += "三";
			break;
		case 4:
			curDay += "四";
			break;
		case 5:
			curDay += "五";
			break;
		case 6:
			curDay += "六";
			break;
		case 7:
			curDay += "日";
			break;
		}
		return curDay;
	}

	public static boolean isLaterDate(String dayOne, String dayTwo) {
		// True only when dayTwo is strictly after dayOne in yyyyMMdd; equal days or unparsable
		// text give false.
		boolean isLater = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date dt1 = null;
		try {
			dt1 = sdf.parse(dayOne);
			Date dt2 = sdf.parse(dayTwo);
			if (dt2.getTime() - dt1.getTime() > 0) {
				isLater = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isLater;
	}

	public static long parseToMillis(String datestring, String format) {
		// On a parse failure date stays null and getTime throws, so callers must pass text that
		// matches format.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = sdf.parse(datestring);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * 今天零点的日期
	 */
	public static Date todayDate() {
		// Rebuilding the date from year, month and day drops the time fields, which gives local
		// midnight of today.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		GregorianCalendar gc = new GregorianCalendar(year, month, day);
		return gc.getTime();
	}

	/**
	 * 将date按照格式生成字符串
	 */
	public static String formatWith(Date date, SimpleDateFormat format) {
		String dateStr = format.format(date);
		return dateStr;
	}

	public static Date parseWith(String date, SimpleDateFormat format) {
		// Parsing with a ParsePosition returns null instead of throwing on failure, and it accepts
		// trailing text after a match.
		Date theDate = format.parse(date, new ParsePosition(0));
		return theDate;
	}

	/**
	 * 将fromFormat格式的日期字符串转换为toFormat格式，失败时返回""
	 * 
	 * @param date
	 * @return
	 */
	public static String reformatDate(String date, SimpleDateFormat fromFormat,
			SimpleDateFormat toFormat) {
		String reformatDate = "";
		try {
			// Any failure, including a ParseException, is logged and the empty string is returned.
			reformatDate = toFormat.format(fromFormat.parse(date));
		} catch (Exception e) {
			Log.d("phs_", "e.message=" + e.getMessage());
		}
		return reformatDate;
	}

	/**
	 * 添加days天数，返回新的日期
	 */
	public static Date addDays(Date date, int days) {
		// Adding to Calendar.DATE rolls over months and years, so adding 1 to the last day of a
		// month gives the first of the next; negative days go back.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.add(Calendar.DATE, days);
		return gc.getTime();
	}

	/**
	 * 添加days天数，返回新的日期
	 */
	public static String addDaysToString(String date, int days,
			SimpleDateFormat df) {
		GregorianCalendar gc = new GregorianCalendar();
		try {
			// The result is formatted with the same df it was parsed with; a parse failure gives
			// null.
			gc.setTime(df.parse(date));
			gc.add(Calendar.DATE, days);
			return df.format(gc.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 取出年份
	 */
	public static int yearOf(String date, SimpleDateFormat df) {
		Date d = parseWith(date, df);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(d);
		return gc.get(Calendar.YEAR);
	}

	/**
	 * 取出月份
	 */
	public static int monthOf(String date, SimpleDateFormat df) {
		Date d = parseWith(date, df);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(d);
		// Calendar.MONTH is zero-based, so January returns 0.
		return gc.get(Calendar.MONTH);
	}

	/**
	 * 取出天
	 */
	public static int dayOf(String date, SimpleDateFormat df) {
		Date d = parseWith(date, df);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(d);
		return gc.get(Calendar.DATE);
	}

	/**
	 * a减b得到相差的天数
	 */
	public static int daysBetweenStrings(String a, String b,
			SimpleDateFormat df) {
		int day = 0;
		try {
			Date da = df.parse(a);
			Date db = df.parse(b);
			// The millisecond difference is divided by 86,400,000 and truncated toward zero: 36
			// hours gives 1 and -36 hours gives -1. A parse failure returns 0.
			day = (int) ((da.getTime() - db.getTime()) / (1000 * 3600 * 24));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}

	/**
	 * 将日期移动i天，返回字符串
	 * @param date
	 * @param format
	 * @param i 移动i天之后到另一个日期
	 * @return
	 */
	public static String shiftDateString(String date, SimpleDateFormat format,
			int i) {
		String s = "";
		try {
			Date d = format.parse(date);
			// i is widened to long before multiplying, because i=30 already gives 2,592,000,000,
			// which is beyond int range. The shift uses fixed 24-hour steps, not calendar days,
			// and a parse failure returns the empty string.
			s = formatWith(new Date(d.getTime() + ((long) i) * 24 * 3600 * 1000),
					format);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 今天时间转换为毫秒数<br/>
	 *            例：14:00
	 */
	public static long todayTimeToMillis(String todayTime) {
		// Today's date is taken in GMT+8, joined with the caller's HH:mm and parsed back in GMT+8,
		// so "14:00" becomes today's yyyy-MM-dd 14:00 in that zone. Both calls set GMT+8 on the
		// shared DASH formats.
		String today = formatNowGmt8(DASH_DATE_FORMAT);
		return parseMinuteMillis(today + " " + todayTime);
	}

	public static Date todayTimeToDate(String todayTime) {
		return new Date(todayTimeToMillis(todayTime));
	}

	public static Date shiftByDays(Date date, int days) {
		// Moves by days minus one whole days: days=1 returns the same instant and days=3 returns
		// two days later. The product is long because ONE_DAY_MILLIS is long.
		return new Date(date.getTime() + (days - 1) * ONE_DAY_MILLIS);
	}

	public static long parseMinuteMillis(String dtStr) {
		return parseMillisGmt8(dtStr, DASH_DATE_MINUTE_FORMAT);
	}

	public static String formatMinute(long millis) {
		return formatMillisWith(millis, DASH_DATE_MINUTE_FORMAT);
	}

	public static Date parseDashDate(String text) {
		return parseDateGmt8(text, DASH_DATE_FORMAT);
	}

	public static Date parseDashMinuteDate(String text) {
		return parseDateGmt8(text, DASH_DATE_MINUTE_FORMAT);
	}

	public static String formatMillisWith(long millis, SimpleDateFormat sdf) {
		// These wrappers fix the zone at GMT+8 and pass the caller's format on to the *InZone
		// methods.
		return formatMillisInZone(millis, sdf, TimeZone.getTimeZone("GMT+8"));
	}

	public static long parseMillisGmt8(String text, SimpleDateFormat sdf) {
		return parseMillisInZone(text, sdf, TimeZone.getTimeZone("GMT+8"));
	}

	public static Date parseDateGmt8(String text, SimpleDateFormat sdf) {
		return parseDateInZone(text, sdf, TimeZone.getTimeZone("GMT+8"));
	}

	public static String formatNowGmt8(SimpleDateFormat sdf) {
		return formatNowInZone(sdf, TimeZone.getTimeZone("GMT+8"));
	}

	public static String formatMillisInZone(long millis, SimpleDateFormat sdf,
			TimeZone tz) {
		Date data = new Date(millis);
		// setTimeZone changes the passed format, so the zone stays on that instance after the
		// call.
		sdf.setTimeZone(tz);
		return sdf.format(data);
	}

	public static long parseMillisInZone(String text, SimpleDateFormat sdf,
			TimeZone tz) {
		Date date = parseDateInZone(text, sdf, tz);
		// parseDateInZone returns null on failure, and getTime then throws.
		return date.getTime();
	}

	public static Date parseDateInZone(String text, SimpleDateFormat sdf,
			TimeZone tz) {
		sdf.setTimeZone(tz);
		Date data = null;
		try {
			data = sdf.parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String formatNowInZone(SimpleDateFormat sdf, TimeZone tz) {
		sdf.setTimeZone(tz);
		return sdf.format(new Date());
	}

	public static String formatNow(SimpleDateFormat sdf) {
		return sdf.format(new Date());
	}

	public static int secondsBetween(String a, String b, SimpleDateFormat sdf) {
		int second = 0;
		try {
			Date d1 = sdf.parse(a);
			Date d2 = sdf.parse(b);
			// Gives the whole seconds of a minus b, truncated, or 0 on a parse failure. The int
			// result holds differences up to about 68 years.
			second = (int) ((d1.getTime() - d2.getTime()) / (1000));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return second;
	}

	/**
	 * 构建本周星期天到days天后所属周星期六的日期列表，从今天起days天内可选<br>
	 * CalendarBean.isReadOnly()表示不可选择
	 * 
	 * @param days
	 * @param sdf
	 * @return
	 */
	public static List<CalendarBean> buildWeekDays(int days, SimpleDateFormat sdf) {
		// For example, with today a Wednesday (DAY_OF_WEEK 4) and days=3, the list has seven
		// entries, from this week's Sunday to the Saturday of the week holding today+2. Wednesday,
		// Thursday and Friday are selectable.
		Calendar cl = Calendar.getInstance();
		cl.setTime(new Date());

		System.out.println("date:" + sdf.format(cl.getTime()));

		// 获取日期是本周第几天，注：第一天是星期天
		int todayOfWeek = cl.get(Calendar.DAY_OF_WEEK);
		System.out.println(todayOfWeek);

		// 本周星期天的前一天（循环从下一天开始）
		cl.add(Calendar.DAY_OF_MONTH, -todayOfWeek);
		// Subtracting DAY_OF_WEEK lands one day before this week's Sunday. The variable sunday
		// therefore holds that Saturday, and the loop's first add reaches Sunday.
		Date sunday = cl.getTime();
		// 移动到从今天起第days天的日期
		cl.add(Calendar.DAY_OF_MONTH, todayOfWeek + days - 1);
		// After adding todayOfWeek+days-1, cl sits on today+days-1, the last selectable day.
		System.out.println(days + "天后的日期：" + sdf.format(cl.getTime()));

		// 指定天后所属周星期六
		int saturday = cl.get(Calendar.DAY_OF_WEEK);
		// Adding 7 minus its DAY_OF_WEEK moves to that week's Saturday; a Saturday moves by 0.
		cl.add(Calendar.DAY_OF_MONTH, 7 - saturday);
		System.out.println(days + "天后的周六：" + sdf.format(cl.getTime()));

		// endD keeps the current time of day, and so do the loop dates, so the final Saturday is
		// not after endD and is included.
		Date endD = cl.getTime();

		String param = "";
		List<CalendarBean> calendars = new ArrayList<CalendarBean>();
		cl = Calendar.getInstance();
		cl.setTime(sunday);

		// i counts from 1 at Sunday, so today has i == todayOfWeek.
		int i = 0;
		while (true) {
			i++;
			cl.add(Calendar.DAY_OF_MONTH, 1);
			Date sn = cl.getTime();
			param = sdf.format(sn);
			String timeStr = formatDashMonthDay(param);
			if (sn.after(endD)) {
				break;
			}
			CalendarBean c = new CalendarBean();
			c.setDateStr(param);
			c.setTimeStr(timeStr);
			c.setIsSelected("0");
			// An entry is selectable when i runs from todayOfWeek to todayOfWeek+days-1, which is
			// exactly days entries starting today. Earlier days of the first week and the padding
			// after the range are read-only.
			if (i > todayOfWeek - 1 && i < todayOfWeek + days) {
				c.setReadOnly(false);
			} else {
				c.setReadOnly(true);
			}
			calendars.add(c);
		}

		return calendars;
	}

	/**
	 * 构建从指定日期所属周星期一到days天后所属周星期日的日期列表
	 * 
	 * @param date 指定的开始日期
	 * @param days 天数
	 * @param sdf
	 * @return
	 */
	public static List<CalendarBean> buildWeekDaysFrom(Date date, int days, SimpleDateFormat sdf) {

		// Weeks here run Monday to Sunday. For example, with date a Wednesday and days=3, the list
		// holds seven entries from Monday to Sunday of that week, with Wednesday to Friday
		// selectable.
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);

		System.out.println("date:" + sdf.format(cl.getTime()));

		// 获取日期是本周第几天，注：第一天是星期天
		int todayOfWeek = cl.get(Calendar.DAY_OF_WEEK);
		System.out.println(todayOfWeek);

		// 所属周（周一至周日）开始前的星期日日期
		Date sunday;
		int preDays;
		// Only Sunday (1) is below MONDAY. A Sunday belongs to the week that began six days
		// earlier, so going back 7 days reaches the Sunday before that Monday, and preDays is 7.
		if(todayOfWeek < Calendar.MONDAY) {
			cl.add(Calendar.DAY_OF_MONTH, -7); // 向前移动7天
			preDays=Calendar.SATURDAY;
		}else {
			preDays=todayOfWeek-1; // 距离上一个星期日的天数
			cl.add(Calendar.DAY_OF_MONTH, -(preDays)); // 向前移动到星期日日期
		}
		sunday = cl.getTime();

		// 移动到从指定日期起第days天的日期
		cl.add(Calendar.DAY_OF_MONTH, preDays + days - 1);
		// Adding preDays+days-1 from that Sunday lands on date+days-1.
		System.out.println(days + "天后的日期：" + sdf.format(cl.getTime()));

		// 指定天后所属周星期天日期(如果是星期日就不补周天)
		int sunday2 = cl.get(Calendar.DAY_OF_WEEK);
		// For a day other than Sunday, adding 8 minus DAY_OF_WEEK reaches the following Sunday; a
		// Wednesday (4) moves by 4.
		if (sunday2 > Calendar.SUNDAY) {
			cl.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - sunday2+1); // 向后移动到所属周星期日日期
		}
		System.out.println(days + "天后的周日：" + sdf.format(cl.getTime()));

		Date endD = cl.getTime();

		String param = "";
		List<CalendarBean> calendars = new ArrayList<CalendarBean>();
		cl = Calendar.getInstance();
		cl.setTime(sunday);

		// i is 1 at the Monday, so date sits at i == preDays.
		int i = 0;
		while (true) {
			i++;
			cl.add(Calendar.DAY_OF_MONTH, 1);
			Date sn = cl.getTime();
			param = sdf.format(sn);
			String timeStr = formatDashMonthDay(param);
			if (sn.after(endD)) {
				break;
			}
			CalendarBean c = new CalendarBean();
			c.setDateStr(param);
			c.setTimeStr(timeStr);
			c.setIsSelected("0");
			// Both branches select i from preDays to preDays+days-1. Other entries are never set
			// here and keep the read-only value a new CalendarBean starts with.
			if(todayOfWeek > Calendar.SUNDAY) {
				if (i > todayOfWeek - 2 && i < todayOfWeek + days - 1) {
					c.setReadOnly(false);
				}
			}else {
				if (i > 6 && i < days + 7) {
					c.setReadOnly(false);
				}
			}
			calendars.add(c);
		}

		return calendars;
	}

	/**
	 * 日期时间格式化 "yyyy-MM-dd HH:mm:ss"（同 now 的格式）
	 */
	public static String formatDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * 按 "yyyy-MM-dd HH:mm:ss" 解析，无法解析时返回 null
	 */
	public static Date parseDate(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
