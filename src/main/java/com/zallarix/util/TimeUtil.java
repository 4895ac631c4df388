/*
 * Formats timestamps as dates, durations and Chinese relative labels, and keeps an estimate of
 * server time. The estimate is the value given to setServerTime plus the local time elapsed since
 * then; each read goes through a synchronized method that calls advanceServerTime, which moves
 * both fields forward. formatRelativeDate, formatDateTimeSmart, formatChatTime and formatTimeAgo
 * measure against this server time, while formatDateShort, formatDateSmart and getWeekdayName use
 * the device clock. Several formatters reset the time of the Calendar returned by
 * AppContext.getCalendar.
 */
package com.zallarix.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import app2.AppContext;

/**
 * A tool class for time util.
 */
public class TimeUtil {
    private TimeUtil() {
    }

    private final static long MILLIS_PER_SECOND = 1000;
    private final static long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    private final static long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    private final static long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    private final static long MILLIS_PER_TWO_DAYS = 2 * MILLIS_PER_DAY;
    private final static long MILLIS_PER_THREE_DAYS = 3 * MILLIS_PER_DAY;
    private final static long MILLIS_PER_WEEK = 7 * MILLIS_PER_DAY;

    /**
     * Both start at local time, so until setServerTime is called the estimate tracks the device
     * clock.
     */
    private static long serverTimeMillis = System.currentTimeMillis();
    private static long lastTickMillis = System.currentTimeMillis();

    public static String formatDate(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        // DateFormat.format accepts the long because it formats any Number as epoch milliseconds.
        return dateFormat.format(timestamp);
    }

    public static String formatDateChinese(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日",
                Locale.getDefault());
        return dateFormat.format(timestamp);
    }

    /**
     * Produces the same yyyy-MM-dd text as formatDate.
     */
    public static String formatDateDefault(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        return dateFormat.format(timestamp);
    }

    public static String formatDateTime(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        return dateFormat.format(timestamp);
    }

    public static String formatDateMinute(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.getDefault());
        return dateFormat.format(timestamp);
    }

    public static String formatMonthDayTime(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日  HH:mm", Locale.getDefault());
        return dateFormat.format(timestamp);
    }

    public static String formatFileStamp(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss", Locale.getDefault());
        return dateFormat.format(new Date(timestamp));
    }


    /**
     * Rounds to the nearest second and shows H:MM:SS once there is a full hour, else MM:SS: 1500
     * ms gives 00:02 and 3725400 ms gives 1:02:05. Zero, negative values and anything of a day or
     * more return 00:00.
     */
    public static String formatDuration(long millis) {
        String duration;
        if (millis > 0 && millis < MILLIS_PER_DAY) {
            long seconds = (millis + (MILLIS_PER_SECOND >> 1)) / MILLIS_PER_SECOND;
            long displaySecond = seconds % 60;
            long displayMinute = (seconds / 60) % 60;
            long displayHour = seconds / 3600;
            StringBuilder durationBuilder = new StringBuilder();
            Formatter formatter = new Formatter(durationBuilder, Locale.getDefault());
            Formatter text;
            if (displayHour > 0) {
                text = formatter.format("%d:%02d:%02d", displayHour, displayMinute, displaySecond);
            } else {
                text = formatter.format("%02d:%02d", displayMinute, displaySecond);
            }
            duration = text.toString();
        } else {
            duration = "00:00";
        }
        return duration;
    }

    /**
     * Compares years against the device clock, not server time: a timestamp in the current year
     * gives MM.dd, any other year yyyy.MM.dd.
     */
    public static String formatDateShort(long millis) {
        Calendar calendar = AppContext.getInstance().getCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(millis);
        int year = calendar.get(Calendar.YEAR);
        if (currentYear == year) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd", Locale.getDefault());
            return dateFormat.format(millis);
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            return dateFormat.format(millis);
        }
    }


    /**
     * Uses the same year test as formatDateShort, with Chinese month and day labels, and adds the
     * year for other years.
     */
    public static String formatDateSmart(long millis) {
        Calendar calendar = AppContext.getInstance().getCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(millis);
        int targetYear = calendar.get(Calendar.YEAR);
        if (currentYear == targetYear) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
            return dateFormat.format(millis);
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            return dateFormat.format(millis);
        }
    }

    /**
     * Labels apply in order. A different year gives yyyy-MM-dd. Within the same month, under a
     * minute gives 刚刚 (just now), under an hour N分钟前, and under 12 hours whole hours N小时前 (90
     * minutes gives 1小时前). Under a day on the same day of month gives HH:mm. Anything else,
     * including a recent time in the previous month, gives MM-dd.
     */
    public static String formatRelativeDate(long timestamp){
        String result=null;
        Calendar calendar = AppContext.getInstance().getCalendar();
        calendar.setTimeInMillis(getServerTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(timestamp);
        int targetYear = calendar.get(Calendar.YEAR);
        int targetMonth = calendar.get(Calendar.MONTH);
        int targetDay = calendar.get(Calendar.DAY_OF_MONTH);
       SimpleDateFormat dateFormat;
        if (currentYear!=targetYear){
            dateFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            return dateFormat.format(timestamp);
        }
        if (currentMonth==targetMonth){
            // Future timestamps clamp to 0 and show 刚刚.
            long offset = Math.max(0, getServerTimeMillis() - timestamp);
            if (offset < MILLIS_PER_MINUTE) {
                result="刚刚";
                return result;
            } else if (offset < MILLIS_PER_HOUR) {
                return String.format(Locale.getDefault(), "%d分钟前", offset / MILLIS_PER_MINUTE);
            } else if (offset < 12*MILLIS_PER_HOUR){
                return offset / MILLIS_PER_HOUR + "小时前";
            }else if (offset<MILLIS_PER_DAY&&currentDay==targetDay){
                dateFormat=new SimpleDateFormat("HH:mm", Locale.getDefault());
                return dateFormat.format(timestamp);
            }
        }
        dateFormat=new SimpleDateFormat("MM-dd", Locale.getDefault());
        return dateFormat.format(timestamp);
    }

    /**
     * Shows only HH:mm when the timestamp falls on the same calendar day as server time, otherwise
     * the full Chinese date plus HH:mm.
     */
    public static String formatDateTimeSmart(long timestamp) {
        Calendar calendar = AppContext.getInstance().getCalendar();
        calendar.setTimeInMillis(getServerTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(timestamp);
        int targetYear = calendar.get(Calendar.YEAR);
        int targetMonth = calendar.get(Calendar.MONTH);
        int targetDay = calendar.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat dateFormat;
        if (currentDay == targetDay && currentMonth == targetMonth && currentYear == targetYear) {
            dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            dateFormat = new SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.getDefault());
        }
        return dateFormat.format(timestamp);
    }


    /**
     * Anchors the estimate by storing the server value and the local time it arrived, so later
     * reads add only the time elapsed since this call.
     */
    public static synchronized void setServerTime(long millis) {
        serverTimeMillis = millis;
        lastTickMillis = System.currentTimeMillis();
    }

    public static synchronized int getServerTimeSeconds() {
        return (int) (advanceServerTime() / 1000);
    }


    public static synchronized long getServerTimeMillis() {
        return advanceServerTime();
    }

    /**
     * seconds is an epoch time in seconds; 1000L keeps the product in long, where an int product
     * of a present-day value would overflow. Under 5 minutes gives 刚刚, under an hour the clock
     * time HH:mm, and under a day whole hours such as 3小时前. Older times give a date, with the year
     * only when it differs from the current one.
     */
    public static synchronized String formatChatTime(int seconds) {
        long ts = getServerTimeMillis();
        long timestamp = seconds * 1000L;
        long offset = Math.max(0, ts - timestamp);
        if (offset < MILLIS_PER_MINUTE * 5) {
            return "刚刚";
        } else if (offset < MILLIS_PER_HOUR) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(timestamp);
        } else if (offset < MILLIS_PER_DAY) {
            return offset / MILLIS_PER_HOUR + "小时前";
        } else {
            Calendar calendar = AppContext.getInstance().getCalendar();
            calendar.setTimeInMillis(ts);
            int currentYear = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(timestamp);
            int year = calendar.get(Calendar.YEAR);
            if (currentYear == year) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
                return dateFormat.format(timestamp);
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                return dateFormat.format(timestamp);
            }
        }
    }

    /**
     * Counts elapsed time, not calendar days: under a minute 刚刚, then minutes, then hours. Next
     * come 昨天 (yesterday) for 1–2 days, 前天 for 2–3 days and N天前 below 7 days (4.5 days gives 4天前),
     * and 7天前 beyond that. Server time is read in whole seconds here.
     */
    public static synchronized String formatTimeAgo(int seconds) {
        long serverTime = getServerTimeSeconds()*1000L;
        long chatTime = seconds*1000L;
        long offset = Math.max(0,serverTime -chatTime );
        if (offset < MILLIS_PER_MINUTE ) {
            return "刚刚";
        } else if (offset < MILLIS_PER_HOUR) {
            return String.format(Locale.getDefault(), "%d分钟前", offset / MILLIS_PER_MINUTE);
        } else if (offset < MILLIS_PER_DAY) {
            return offset / MILLIS_PER_HOUR + "小时前";
        } else {
            if (offset < MILLIS_PER_TWO_DAYS){
                return "昨天";
            }else if (offset <MILLIS_PER_THREE_DAYS){
                return "前天";
            }else if (offset < 7*MILLIS_PER_DAY){
                return  String.format(Locale.getDefault(),"%d天前", offset / MILLIS_PER_DAY);
            }else{
                return "7天前";
            }

        }

    }


    /**
     * Returns the same value as getServerTimeSeconds.
     */
    public static synchronized int getServerTimeSecondsInt() {
        return (int) (advanceServerTime() / 1000);
    }

    /**
     * Not synchronized itself, but every caller holds the class lock, so both fields change
     * together. A backward jump of the device clock makes delta negative and moves the estimate
     * back as well.
     */
    private static long advanceServerTime() {
        long tick = System.currentTimeMillis();
        long delta = tick - lastTickMillis;
        serverTimeMillis += delta;
        lastTickMillis = tick;
        return serverTimeMillis;
    }

    /**
     * Uses a fresh Calendar at the device's current time and zone, not server time or the
     * AppContext calendar, and returns the Chinese weekday name, such as 星期一 for Monday.
     */
    public static String getWeekdayName() {
        Calendar calendar = Calendar.getInstance();
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        switch (weekday) {
            case Calendar.SUNDAY:
                return "星期日";
            case Calendar.MONDAY:
                return "星期一";
            case Calendar.TUESDAY:
                return "星期二";
            case Calendar.WEDNESDAY:
                return "星期三";
            case Calendar.THURSDAY:
                return "星期四";
            case Calendar.FRIDAY:
                return "星期五";
            case Calendar.SATURDAY:
                return "星期六";
            default:
                break;
        }
        return "";
    }
}
