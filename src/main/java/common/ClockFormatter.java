/*
 * One shared formatter holds a pattern for each clock part, a captured instant and a locale.
 * Update captures the current instant and the first locale of the configuration, and every getter
 * formats that same instant, so getters called after one update agree with each other.
 */
package common;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the patterns of the clock's parts and the time taken by the last update.
 */
public class ClockFormatter
{
	private static ClockFormatter instance;
	
	private String hourPattern;
	private String minutePattern;
	private String monthPattern;
	private String dayPattern;
	private String yearPattern;
	private String weekdayPattern;
	private Date time = new Date(System.currentTimeMillis());
	private Locale locale = Locale.getDefault();
	
	public static synchronized ClockFormatter getInstance()
	{
		if(instance == null)
			instance = new ClockFormatter();
		return instance;
	}
	
	public void setTimeFormat(String hour, String minute)
	{
		hourPattern = hour;
		minutePattern = minute;
	}
	
	public void setDateFormat(String month, String day, String year)
	{
		monthPattern = month;
		dayPattern = day;
		yearPattern = year;
	}
	
	public void setWeekdayFormat(String pattern)
	{
		weekdayPattern = pattern;
	}
	
	// Takes the current time in the phone's locale.
	public void update(Context context)
	{
		locale = context.getResources().getConfiguration().getLocales().get(0);
		time = new Date(System.currentTimeMillis());
	}
	
	public String getHour()
	{
		return format(hourPattern);
	}
	
	public String getMinute()
	{
		return format(minutePattern);
	}
	
	public String getAmPm()
	{
		// The AM/PM pattern is fixed, not set like the other parts.
		return format("a");
	}
	
	public String getWeekday()
	{
		return format(weekdayPattern);
	}
	
	public String getMonth()
	{
		return format(monthPattern);
	}
	
	public String getDay()
	{
		return format(dayPattern);
	}
	
	public String getYear()
	{
		return format(yearPattern);
	}
	
	private String format(String pattern)
	{
		// A part whose pattern was never set yields null.
		if(pattern == null)
			return null;
		// Built per call, so it takes the default time zone in force now; pattern "mm" at 10:05
		// gives "05".
		return new SimpleDateFormat(pattern, locale).format(time);
	}
}
