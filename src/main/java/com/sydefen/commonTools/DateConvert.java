/*
 * Converts between "yyyy-MM-dd HH:mm:ss" text, epoch-second strings and countdown text, all
 * through the shared dateFormat pattern and the device's default time zone. Each method builds its
 * own SimpleDateFormat, so calls share no formatter state.
 */
package com.sydefen.commonTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateConvert {
	static String dateFormat = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Parses a date string in the "yyyy-MM-dd HH:mm:ss" format.
	 * @param dateString
	 * @return
	 * @throws ParseException 
	 */
	public static Date StringToDate(String dateString) throws ParseException {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. Text
		// that does not match the pattern throws ParseException.
		SimpleDateFormat sdFormat = new SimpleDateFormat(dateFormat);
		return sdFormat.parse(dateString);
	}
	
	// Formats a seconds timestamp as a date string
	public static String getDate(String time) throws ParseException{
		Calendar calendar = Calendar.getInstance();
		// Integer.parseInt throws NumberFormatException above 2147483647. Widening to long before
		// multiplying keeps the millisecond product from overflowing.
		long timedif = Integer.parseInt(time);
		long diffmills= timedif*1000;
		calendar.setTimeInMillis(diffmills);
		Date datetime= calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

		return sdf.format(datetime);
	}
	
	// Remaining time until the given seconds timestamp
	public static String getTime(String endtime) throws ParseException{
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTime(new Date());
		long diffm = currentCalendar.getTimeInMillis()/1000;
		// This is the number of whole seconds left. For a dif of 90061 the text reads 1 day
		// (90061/86400), 1 hour (3661/3600) and 1 minute (61/60), and the leftover seconds are
		// dropped. A zero or negative dif gives the expired text instead.
		long dif = Integer.parseInt(endtime)-diffm;
		String time ;
		if(dif>0)
		{
			time=dif/86400+"天"+dif%86400/3600+"小时"+dif%86400%3600/60+"分"; 
		}
		else
		{
			time="已过期"; 
		}
		
		return time;
	}
	
	public static void diffDate() throws ParseException {	
		
		Date currentDate = new Date();
		Date firstDate = StringToDate("2013-05-08 00:00:00");
		Calendar currentCalendar =  Calendar.getInstance();
		Calendar firstCalendar = Calendar.getInstance();
		
		currentCalendar.setTime(currentDate);
		firstCalendar.setTime(firstDate);
		// The integer divisions below truncate, so each unit counts only completed spans.
		long diffmills = currentCalendar.getTimeInMillis()-firstCalendar.getTimeInMillis();
		
		long diffm = diffmills/1000;
		long diffs = diffmills/(60*1000);
		long diffh = diffmills/(60*60*1000);
		long diffd = diffmills/(24*60*60*1000);
		
		System.out.println(diffmills+"  毫秒");
		System.out.println(diffm+"  秒");
		System.out.println(diffs+"  分钟");
		System.out.println(diffh+"  小时");
		System.out.println(diffd+"  天");
		
	}
	
	public static void main(String[] args) throws ParseException {
		System.out.println(DateConvert.getDate("1364180400"));
	}
}
