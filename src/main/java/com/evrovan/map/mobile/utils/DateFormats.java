/*
 * Holds shared static date formatters and two helpers that format a Date to millisecond precision,
 * one for display and one using only dashes so the text fits in a file name.
 */
package com.evrovan.map.mobile.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormats {
	
	/**
	 * Only this pattern fixes Locale.CHINA; the others use the default locale.
	 */
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	public static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static DateFormat millisFormat=  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
	private static DateFormat fileNameFormat=  new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
	
	/**
	 * 精确到毫秒的时间格式化
	 */
	public static String formatMillis(Date date){
		return millisFormat.format(date);
	}
	/**
	 * 适合文件名称的时间的格式化(精确到毫秒)
	 */
	public static String formatFileName(Date date){
		return fileNameFormat.format(date);
	}

}
