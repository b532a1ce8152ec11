/*
 * Converts between epoch-millisecond timestamps, Date objects and formatted strings, compares
 * dates and measures the gap between them, and renders elapsed time as short Chinese "ago" labels.
 * Every method is static and builds a fresh SimpleDateFormat on each call. Some of them store that
 * formatter in the shared static field sf, and none of them reads sf before assigning it. Parse
 * errors are printed and answered with a fallback value instead of being thrown.
 */
package com.ixsalin.genzong.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;


public class DateUtil {
    /**
     * Holds the formatter most recently created by the methods that assign it; each of them
     * overwrites it before use, so its earlier value never matters.
     */
    private static SimpleDateFormat sf = null;
    public static String getCurrentDateString(String format) {
        Date d = new Date();
        sf = new SimpleDateFormat(format);
        return sf.format(d);
    }

    public static Date getCurrentDateToDate() {
        Date curDate = new Date(System.currentTimeMillis());
        return curDate;
    }
    public static String getDateLongToString(long time, String format) {
        Date d = new Date(time);
        sf = new SimpleDateFormat(format);
        return sf.format(d);
    }

    /**
     * Expects epoch milliseconds as a decimal string; null is turned into "", and both null and ""
     * make Long.parseLong throw NumberFormatException, as in getDateTime and getDateTimess below.
     */
    public static String getDate(String times) {
        String  s= times;
        if (s==null){s="";}
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(Long.parseLong(s)));
    }

    public static String getDateTime(String times) {
        String  s= times;
        if (s==null){s="";}
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(Long.parseLong(s)));
    }

    public static String getDateTimess(String times) {
        String  s= times;
        if (s==null){s="";}
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(Long.parseLong(s)));
    }
    /**
     * Unlike the three formatters above, null or "" returns "" instead of throwing, because the
     * ternary only parses a non-empty string.
     */
    public static String getDateTimeZh(String times) {
        if (times == null) {times="";}
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return times.equals("") ? "":sdf.format(new Date(Long.parseLong(times)));
    }

    public static Date getDateLongToDate(long time) {
        Date d = new Date(time);
        return d;
    }

    /**
     * On a ParseException, date keeps its initial value new Date(), so the result is the current
     * time rather than the parsed day.
     */
    public static long getStringToDate(String time) {
        sf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = sf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Same fallback as above, but it uses the caller's formatter directly and does not store it in
     * the static field.
     */
    public static long getStringToDate(String time, SimpleDateFormat sf) {
        Date date = new Date();
        try {
            date = sf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Returns the millisecond value as a decimal string, with the same current-time fallback on a
     * parse error.
     */
    public static String getStringToDate(String time,String zh) {
        sf = new SimpleDateFormat("yyyy年MM月dd");
        Date date = new Date();
        try {
            date = sf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime()+"";
    }

    /**
     * True when s1 is at or before s2 under the same pattern; equal instants count as true, and
     * any parse failure returns false.
     */
    public static boolean StringToDateCompare(String s1,String s2,String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = sdf.parse(s1);
            d2 = sdf.parse(s2);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return d1.getTime()<=d2.getTime()?true :false;
    }

    public static int getCompareDays(String s1,String s2,String format)
    {
        SimpleDateFormat    sdf = new SimpleDateFormat(format);
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = sdf.parse(s1);
            d2 = sdf.parse(s2);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        // The gap is truncated to whole days before the absolute value is taken: inputs 36 hours
        // apart give 129,600,000 / 86,400,000 = 1. A parse failure returns 0, the same value as
        // for same-day inputs.
        int days = (int) Math.abs((d1.getTime() - d2.getTime()) / (1000 * 3600 * 24));
        return days;
    }


    public static int getDistanceDays(long s1,long s2)
    {
        // Same truncating day count for raw millisecond values; the divisor 86,400,000 fits in an
        // int, and the difference stays long until the cast.
        int days = (int) Math.abs((s1-s2) / (1000 * 3600 * 24));
        return days;
    }


    public static String timeDistance(long createTime){
        // Each threshold is an inclusive upper bound: up to 60,000 ms gives "刚刚", then whole
        // minutes up to an hour, whole hours up to a day, and whole days up to 100 days. For
        // example, 90 minutes (5,400,000 ms) gives "1小时". The 100-day bound uses 100L so that
        // product is computed in long.
        long distanceTime = System.currentTimeMillis() - createTime;
        if(distanceTime <= 1*60*1000)
            return "刚刚";
        else if(distanceTime <= 60*60*1000)
            return distanceTime/(60*1000)+"分钟";
        else if(distanceTime <= 24*60*60*1000)
            return distanceTime/(60*60*1000)+"小时";
        else if(distanceTime <= 100L*24*60*60*1000)
            return distanceTime/(24*60*60*1000)+"天前";
        else
            return "long long ago";
    }


    public static String getStandardDate(String timeStr) {
        // Parses the string as epoch milliseconds; a non-numeric string throws
        // NumberFormatException.
        long t = Long.parseLong(timeStr);
        return getStandardDate(t);
    }

    public static String getStandardDate(long timeStr) {

        StringBuffer sb = new StringBuffer();

        long t = timeStr;
        long time = System.currentTimeMillis() - (t);
        // time / 1000 is integer division, so the ceil has no effect on mill; for the other units
        // the earlier divisions are also integer, and only the final divide by 1000.0f rounds up.
        long mill = (long) Math.ceil(time / 1000);
        long minute = (long) Math.ceil(time / 60 / 1000.0f);
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);
        long month = (long) Math.ceil(time / 30 / 24 / 60 / 60 / 1000.0f);

        // A unit is used only when it exceeds 1, so a value of exactly 1 falls through to the next
        // finer unit. Trace for 90,000 ms: mill is 90, minute is ceil(1500/1000.0) = 2, hour is 1,
        // day is 1 and month is 0, giving "2分钟前".
        if (month - 1 > 0) {
            sb.append(month + "个月");
        } else if (day - 1 > 0) {
            sb.append(day + "天");
        } else if (hour - 1 > 0) {
            // Reached only when day is at most 1, so a rounded-up hour count of 24 is shown as one
            // day.
            if (hour >= 24) {
                sb.append("1天");
            } else {
                sb.append(hour + "小时");
            }
        } else if (minute - 1 > 0) {
            // A rounded-up count of 60 minutes is shown as one hour, and 60 seconds below is shown
            // as one minute in the same way.
            if (minute == 60) {
                sb.append("1小时");
            } else {
                sb.append(minute + "分钟");
            }
        } else if (mill - 1 > 0) {
            if (mill == 60) {
                sb.append("1分钟");
            } else {
                sb.append(mill + "秒");
            }
        } else {
            sb.append("刚刚");
        }
        // Every label except "刚刚" gets the "前" suffix.
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }

        return sb.toString();
    }
}
