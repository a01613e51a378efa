/*
 * Formats millisecond timestamps and durations as display strings and parses "HH:mm:ss" text into
 * seconds. Each method creates its own SimpleDateFormat on every call, so no formatter instance is
 * shared. getCommentTime relies on the two private day-boundary helpers to label times from today,
 * yesterday and the day before. Timestamps use the default time zone, while the duration
 * formatters use UTC.
 */
package com.fenriza.jingchang.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	/**
	 * 86,400,000 ms. Doubled it is 172,800,000, which still fits in an int.
	 */
	private static int oneDayMs = 24 * 60 * 60 * 1000;

	/**
	 * 今天开始时间
	 * 
	 * @return
	 */
	private static Long getTodatStart() {
		// Only hours, minutes and seconds are reset, so the current milliseconds remain. The
		// result can lie up to 999 ms after midnight, and getTodayEnd likewise can return up to
		// 23:59:59.999.
		Date date = new Date();
		date.setHours(00);
		date.setMinutes(00);
		date.setSeconds(00);
		return date.getTime();
	}

	/**
	 * 今天结束时间
	 * 
	 * @return
	 */
	private static Long getTodayEnd() {
		Date date = new Date();
		date.setHours(23);
		date.setMinutes(59);
		date.setSeconds(59);
		return date.getTime();
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static String getPortTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(System.currentTimeMillis());

		return date;
	}

	/**
	 * yyyy.MM.dd HH:mm
	 * 
	 * @return
	 */
	public static String getPortTime2(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		return sdf.format(time);
	}

	/**
	 * 获取年月日时间
	 * 
	 * @param time
	 * @return
	 */
	public static String getDefaultDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(time);
	}

	/**
	 * 获取年月日时间
	 * 
	 * @param time
	 * @return
	 */
	public static String getYearMonthDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(time);
		return date;
	}

	/**
	 * 获取年月时间
	 * 
	 * @param time
	 * @return
	 */
	public static String getYearMonthDate1(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
		String date = sdf.format(time);
		return date;
	}

	/**
	 * 获取月日时间 MM-dd HH:mm
	 * 
	 * @param time
	 * @return
	 */
	public static String getYearMonthDate2(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		String date = sdf.format(time);
		return date;
	}

	public static String getCommentTime(long time) {
		SimpleDateFormat sdf_hm = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date;
		long todayStartTime = getTodatStart();
		long todayendTime = getTodayEnd();
		// Earlier days are found by shifting both of today's bounds back by whole 24-hour steps.
		// For example, 10:05 yesterday falls in the second range and gives "昨天  10:05".
		if (time >= todayStartTime && time <= todayendTime) {
			date = "今天  " + sdf_hm.format(time);
		} else if (time >= (todayStartTime - oneDayMs)
				&& time <= (todayendTime - oneDayMs)) {
			date = "昨天  " + sdf_hm.format(time);
		} else if (time >= (todayStartTime - oneDayMs * 2)
				&& time <= (todayendTime - oneDayMs * 2)) {

			date = "前天  " + sdf_hm.format(time);
		} else {
			// Times older than the day before yesterday, and times after today ends, get the full
			// date.
			date = sdf.format(time);
		}
		return date;
	}

	/**
	 * 获取时间时分秒 例如：03:48
	 * 
	 * @param mss
	 * @return 例如：03:48
	 */
	public static String formatDuring(long mss) {
		// Counts the hours within one day. For example, 3,723,000 ms gives hours 1 and "02:03"
		// from sf, so the result is "1:02:03". Whole days are dropped by the modulo.
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60); // 计算出多少小时
		SimpleDateFormat sf = new SimpleDateFormat("mm:ss");
		// UTC makes the duration format as an offset from the epoch, with no local-zone hours
		// added.
		sf.setTimeZone(TimeZone.getTimeZone("UTC")); // 时区取UTC
		String time = null;
		if (hours > 0) {
			time = hours + ":" + sf.format(mss);
		} else {
			time = sf.format(mss);
		}
		return time;
	}

	/**
	 * 获取时间时分秒 例如：00:03:48
	 * 
	 * @param mss
	 * @return 例如：00:03:48
	 */
	public static String formatDuringContainHour(long mss) {
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60); // 计算出多少小时
		SimpleDateFormat sf = new SimpleDateFormat("mm:ss");
		sf.setTimeZone(TimeZone.getTimeZone("UTC")); // 时区取UTC
		String time = null;
		// Pads hours below 10 with a zero, so 228,000 ms becomes "00:03:48".
		if (hours > 9) {
			time = hours + ":" + sf.format(mss);
		} else {
			time = "0" + hours + ":" + sf.format(mss);
		}
		return time;
	}

	/**
	 * 将时间转化为秒
	 * 
	 * @param time
	 * @return
	 */
	public static int timeToSecend(String time) {
		int hour = 0, minute = 0, secend = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		try {
			// Example: "01:02:03" gives 3 s, 2 min and 1 h, which is 3723. If parsing fails, the
			// first call throws, nothing is set and the result is 0.
			secend = sdf.parse(time).getSeconds();
			minute = sdf.parse(time).getMinutes();
			hour = sdf.parse(time).getHours();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int value = hour * 60 * 60 + minute * 60 + secend;
		return value;
	}

}
