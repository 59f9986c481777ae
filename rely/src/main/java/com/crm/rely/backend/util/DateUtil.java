package com.crm.rely.backend.util;

import com.crm.rely.backend.core.entity.base.DateIntervalEntity;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

/** Dates in the server's time zone. */
public class DateUtil {

    /** the date at 00:00 */
    public static Date getPureDate(Date date) {
        Calendar calendar = calendar(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** the date moved by a number of days, the time of day kept */
    public static Date addDate(Date date, int days) {
        Calendar calendar = calendar(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    public static Date operationDay(Date date, int days) {
        return addDate(date, days);
    }

    public static Date addMonth(Date date, int months) {
        Calendar calendar = calendar(date);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    /** calendar days from start to end (negative when end is earlier), times of day ignored */
    public static Integer getDateBetween(Date start, Date end) {
        ZoneId zone = ZoneId.systemDefault();
        return (int) ChronoUnit.DAYS.between(start.toInstant().atZone(zone).toLocalDate(),
                end.toInstant().atZone(zone).toLocalDate());
    }

    /** Calendar.DAY_OF_WEEK: Sunday 1, Monday 2 ... Saturday 7 */
    public static int getDayOfWeek(Date date) {
        return calendar(date).get(Calendar.DAY_OF_WEEK);
    }

    public static boolean isMonday(Date date) {
        return getDayOfWeek(date) == Calendar.MONDAY;
    }

    /** the first day of a month */
    public static boolean isMonthStart(Date date) {
        return calendar(date).get(Calendar.DAY_OF_MONTH) == 1;
    }

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** now, formatted */
    public static String format(String pattern) {
        return format(pattern, new Date());
    }

    /** [the day before date at 00:00, date at 00:00) */
    public static DateIntervalEntity generateYesterdayInterval(Date date) {
        Date end = getPureDate(date);
        return new DateIntervalEntity(addDate(end, -1), end);
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
