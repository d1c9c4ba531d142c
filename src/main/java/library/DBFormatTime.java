/*
 * Converts between Date values and compact yyyyMMddHHmmss text, which is read mostly as UTC, and
 * shifts dates by seconds or days. getNowTimeZoneDate returns a Date whose UTC reading equals the
 * wall clock at a fixed offset, and NextNumDate builds on it with offset 0. Each method makes its
 * own SimpleDateFormat.
 */
package library;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat") 
public class DBFormatTime
{	
	/**
	 * Formats the current time in the zone GMT hours ahead of UTC (5.5 is 5:30, -5 is behind),
	 * then reads that text back as UTC. The result carries that wall-clock reading with seconds
	 * precision.
	 */
	public static Date getNowTimeZoneDate(float GMT)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// The offset is in milliseconds: 8 gives 28800000 and 5.5 gives 19800000.
		sdf.setTimeZone(new SimpleTimeZone((int)(GMT * 3600000), "GMT"));
		String date_Str=sdf.format(new java.util.Date());
		
		return StringToDate(date_Str);
	}
	
	public static String DateToString(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(date);		
	}
	
	public static Date StringToDate(String dateString)
	{
		// Stays null when the text does not parse, so callers get null instead of an exception.
		Date nowDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try 
		{
			nowDate = sdf.parse(dateString);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
			Log.e("BonRack", "ParseException : " + e.getMessage());
		}
	
		return nowDate;
	}
	
	public static Date addOneSecond(Date date)
	{
		Calendar now = Calendar.getInstance();
	    now.setTime(date);
	    now.add(Calendar.SECOND, 1);
	    
	    return now.getTime();
	}
	
	public static Date backOneSecond(Date date)
	{
		Calendar now = Calendar.getInstance();
	    now.setTime(date);
	    now.add(Calendar.SECOND, -1);
	    
	    return now.getTime();
	}
	
	public static Date NextNumDate(int dateNum)
	{
		Date nowDateTime=DBFormatTime.getNowTimeZoneDate(0);	//把時區校正為格林威治時間
		Calendar now = Calendar.getInstance();
		now.setTime(nowDateTime);
		// Calendar.DATE adds whole days in the device's default zone, and a negative dateNum moves
		// backward.
		now.add(Calendar.DATE, dateNum);
		return now.getTime();
	}
	
	//取得nowDate往前days天數的Date
	public static Date dateWithDaysBefore(Date nowDate, int days) 
	{
        Calendar now = Calendar.getInstance();
        now.setTime(nowDate);
        now.add(Calendar.DATE, -days);

        return now.getTime();
    }
	
	public static String splitToDate(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(date);
	}
	
	public static String splitToTime(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
		// No zone is set here, so the time is printed in the device default zone, unlike
		// splitToDate, which uses UTC.
		return sdf.format(date);
	}
	
	// 取得string格式的日期去掉秒數；回傳yyyy/MM/dd HH:mm
	public static String getTimeWithoutSeconds(String datetime) 
	{
		Date nowDateTime = StringToDate(datetime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		// The text is parsed as UTC and printed in the device zone, so a value ending in 120000
		// (12:00 UTC) shows as 20:00 on a UTC+8 device.
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf.format(nowDateTime);
	}
}
