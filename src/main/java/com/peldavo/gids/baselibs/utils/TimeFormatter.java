/*
 * Formats timestamps into date strings, relative day labels, weekday names and period-of-day
 * times. formatRelativeTime drives the rest. It sorts a millisecond timestamp against local
 * midnight today, yesterday and the day before. For older dates it uses isSameWeek and
 * getWeekdayName, and for today it uses formatPeriodTime. Each call builds fresh Calendar and
 * SimpleDateFormat objects in the default time zone and locale.
 */
package com.peldavo.gids.baselibs.utils;

import android.text.format.DateUtils;

import com.peldavo.gids.baselibs.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具类
 * 提供各种时间格式化方法
 */
public class TimeFormatter {
    /**
     * 格式化日期
     *
     * @param time 时间戳
     * @param baseFormat 日期格式
     */
    public static String formatDate(long time, String baseFormat) {
        // time is in epoch milliseconds. Each call creates its own formatter, so no
        // SimpleDateFormat instance is shared between calls.
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat(baseFormat, Locale.getDefault());
        return format.format(date);
    }

    /**
     * 格式化相对时间
     *
     * @param time 时间戳
     */
    public static String formatRelativeTime(long time, boolean isRead) {
        Date currentDate = new Date(time);
        Date now = new Date();
        Calendar c = Calendar.getInstance();//当前日期
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date zero = c.getTime();//今天零点零分零秒的钟表时间
        // lastDate is yesterday's midnight and lastDate2 is the midnight before that, each 24
        // hours earlier than the one after it.
        Date lastDate = new Date(zero.getTime() - DateUtils.DAY_IN_MILLIS);
        Date lastDate2 = new Date(lastDate.getTime() - DateUtils.DAY_IN_MILLIS);
        String absoluteDate = "";
        // absoluteDate stays empty for timestamps from today's midnight onward, including future
        // ones.
        if (currentDate.before(zero)) {//今天零点零分零秒之前
            if (currentDate.before(lastDate)) {//昨天零点零分零秒之前
                if (currentDate.before(lastDate2)) {//前天零点零分零秒之前
                    if (isSameWeek(currentDate, now)) {
                        absoluteDate = getWeekdayName(currentDate);
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        absoluteDate = sdf.format(currentDate);
                    }
                } else {//前天零点零分零秒之后
                    absoluteDate = AppContextHolder.getApplicationContextSafe().getString(R.string.the_day_before);
                }
            } else {//昨天零点零分零秒之后
                absoluteDate = AppContextHolder.getApplicationContextSafe().getString(R.string.yesterday);
            }
        }
        SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String time2 = f.format(currentDate);

        // With isRead, earlier days return only their label, and today returns the period time.
        // Without isRead, the label is joined with HH:mm, so a time today gives " 14:05" with a
        // leading space.
        if (isRead) {
            if (currentDate.before(zero)) {//今天零点零分零秒之前
                //返回昨天、前天、星期或日期的字符串
                return absoluteDate;
            } else {//今天零点零分零秒之后
                return formatPeriodTime(currentDate);
            }
        } else {
            return absoluteDate + " " + time2;
        }
    }

    /**
     * 格式化时间段
     * 格式：凌晨、上午、下午、晚上
     *
     * @param date 日期
     */
    public static String formatPeriodTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        SimpleDateFormat hmf12 = new SimpleDateFormat("KK:mm", Locale.getDefault());
        SimpleDateFormat hmf24 = new SimpleDateFormat("hh:mm", Locale.getDefault());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY is 0–23, so one of the four ranges always matches. Before noon the KK
        // pattern (hours 0–11) is used, so 00:30 prints with hour "00". From noon on the hh
        // pattern is used, so 14:05 prints "下午 02:05".
        if (hour >= 0 && hour < 5) {
            return "凌晨 " + hmf12.format(date);
        } else if (hour >= 5 && hour < 12) {
            return "上午 " + hmf12.format(date);
        } else if (hour >= 12 && hour < 18) {
            return "下午 " + hmf24.format(date);
        } else if (hour >= 18 && hour < 24) {
            return "晚上 " + hmf24.format(date);
        }
        return "";
    }

    /**
     * 获取日期是星期几
     *
     * @param date 日期
     * @return 星期几
     */
    public static String getWeekdayName(Date date) {
        String[] name = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the -1 index into the
        // Sunday-first array.
        int position = cal.get(Calendar.DAY_OF_WEEK);
        return name[position - 1];
    }

    /**
     * 检查两个时间是否是同一周
     *
     * @param one 日期一
     * @param two 日期二
     * @return true 同一周 false 不是同一周
     */
    public static boolean isSameWeek(Date one, Date two) {
        Calendar calOne = Calendar.getInstance();
        Calendar calTwo = Calendar.getInstance();
        calOne.setTime(one);
        calTwo.setTime(two);
        // Within one year, the week numbers must match and the months must differ by at most one.
        // This rejects a late-December date numbered as week 1 paired with a January date of the
        // same year. Across years, week numbers are compared only for adjacent years when the
        // earlier date falls in December.
        int dYear = calOne.get(Calendar.YEAR) - calTwo.get(Calendar.YEAR);
        if (dYear == 0) {//同一年
            return calOne.get(Calendar.WEEK_OF_YEAR) == calTwo.get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(calOne.get(Calendar.MONTH) - calTwo.get(Calendar.MONTH)) <= 1;//同一周
        } else {//不同年
            // dYear of 1 means one is in the later year and two falls in December. The -1 case
            // mirrors this with the roles swapped.
            if (1 == dYear && 11 == calTwo.get(Calendar.MONTH)) {//跨年，日期二在12月份
                return calOne.get(Calendar.WEEK_OF_YEAR) == calTwo.get(Calendar.WEEK_OF_YEAR);//同一周
            } else if (-1 == dYear && 11 == calOne.get(Calendar.MONTH)) {//跨年，日期一在12月份
                return calOne.get(Calendar.WEEK_OF_YEAR) == calTwo.get(Calendar.WEEK_OF_YEAR);//同一周
            }
        }
        return false;
    }
}
