package com.solsadex.swlc.utils;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers for formatting timestamps and durations. The class is not meant to be
 * instantiated.
 */
public class TimeUtils {

	// 格式：yyyy-MM-dd HH:mm:ss
	public final static SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// 格式：yyyy-MM-dd
	public final static SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
	// 格式：yyyy/MM/dd
	public final static SimpleDateFormat MY_DATE_FORMAT_DATE = new SimpleDateFormat("yyyy/MM/dd");

	private TimeUtils() {
		throw new AssertionError();
	}

	/**
	 * long time to string
	 *
	 * @param timeInMillis
	 * @param dateFormat
	 * @return
	 */
	public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
		return dateFormat.format(new Date(timeInMillis));
	}

	/**
	 * long time to string, format is {@link #DEFAULT_DATE_FORMAT}
	 *
	 * @param timeInMillis
	 * @return
	 */
	public static String getTime(long timeInMillis) {
		return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
	}

	/**
	 * get current time in milliseconds
	 *
	 * @return
	 */
	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	/**
	 * get current time as string, format is {@link #DEFAULT_DATE_FORMAT}
	 *
	 * @return
	 */
	public static String getCurrentTimeInString() {
		return getTime(getCurrentTimeInLong());
	}

	/**
	 * get current time as string in the given format
	 *
	 * @return
	 */
	public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
		return getTime(getCurrentTimeInLong(), dateFormat);
	}

	/**
	 * Time format conversion character
	 *
	 * @param stringTime Entered Time
	 * @return
	 */
	public static Long getStringTimetoLong(String stringTime, SimpleDateFormat mysimpleDateFormat) {
		// If parsing fails, the exception is only printed and the current time is returned.
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(mysimpleDateFormat.parse(stringTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c.getTimeInMillis();
	}

	/**
	 * 格式化时间
	 *
	 * @param time
	 * @return
	 */
	public static String converLongTimeToStr(long time) {
		String tianStr = RtsApp.getContextObject().getString(R.string.tian);
		// Works in milliseconds. For example, 90061000 gives 1 day, 1 hour, 1 minute and 1 second.
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;

		long day = time / hh / 24;
		long hour = (time - 24 * day * hh) / hh;
		long minute = (time - 24 * day * hh - hh * hour) / mi;
		long second = (time - 24 * day * hh - hh * hour - mi * minute) / ss;

		// strDay is never used. The day count is printed without padding.
		String strDay = day < 10 ? "0" + day : "" + day;
		String strHour = hour < 10 ? "0" + hour : "" + hour;
		String strMinute = minute < 10 ? "0" + minute : "" + minute;
		String strSecond = second < 10 ? "0" + second : "" + second;

		if (day > 0) {
			return day + tianStr + strHour + ":" + strMinute + ":" + strSecond;
		} else {
			if (hour > 0) {
				return strHour + ":" + strMinute + ":" + strSecond;
			} else {
				// Under one hour, only MM:SS is shown. For example, 65000 gives "01:05".
				return strMinute + ":" + strSecond;
			}
		}
	}

}
