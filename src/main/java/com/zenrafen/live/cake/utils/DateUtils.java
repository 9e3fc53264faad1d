package com.zenrafen.live.cake.utils;

import android.text.TextUtils;

import com.zenrafen.live.cake.model.bean.TimeInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * 将ISO时间转换为Android时间格式
     */
    public static String formatIsoDate(String time) {
        SimpleDateFormat sdf;
        if (!TextUtils.isEmpty(time)) {
            String replace = time.replace("Z", " UTC");
            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
            Date date = new Date();

            try {
                date = sdf.parse(replace);
            } catch (ParseException e) {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = sdf.parse(replace);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
            long startOfToday = System.currentTimeMillis() / 86400000L * 86400000L - TimeZone.getDefault().getRawOffset();
            if (date.getTime() > startOfToday) {
                sdf = new SimpleDateFormat("HH:mm");
            } else {
                sdf = new SimpleDateFormat("MM/dd/yy");
            }
            time = sdf.format(date);
        }
        return time;
    }

    /**
     * 将current时间转换为Android时间格式
     */
    public static String formatNow(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    public static String formatTimeOrDate(Date date) {
        final String HOURS = "HH:mm";
        final String DATE = "MM/dd/yy";
        String format = DATE;
        long time1 = date.getTime();
        if (isToday(time1)) {
            format = HOURS;
        }

        SimpleDateFormat sf = new SimpleDateFormat(format, Locale.getDefault());
        return sf.format(date);
    }

    public static String formatDateTime(Date date) {
        final String FORMAT_TODAY = "HH:mm";
        final String FORMAT_YESTERDAY = "yyyy-MM-dd HH:mm";
        final String FORMAT_FULL = "yyyy-MM-dd HH:mm";
        String format = FORMAT_FULL;

        long time1 = date.getTime();
        if (isToday(time1)) {
            format = FORMAT_TODAY;
        } else {
            if (isYesterday(time1)) {
                format = FORMAT_YESTERDAY;
            }
        }
        SimpleDateFormat sf = new SimpleDateFormat(format, Locale.getDefault());
        return sf.format(date);
    }

    private static boolean isToday(long time) {
        TimeInfo info = getTodayRange();
        return time > info.getStartTime() && time < info.getEndTime();
    }

    private static boolean isYesterday(long time) {
        TimeInfo info = getYesterdayRange();
        return time > info.getStartTime() && time < info.getEndTime();
    }

    /**
     * 获取昨天的参数
     */
    public static TimeInfo getYesterdayRange() {
        //获得当前时间减一天
        Calendar cd = Calendar.getInstance();
        cd.add(Calendar.DATE, -1);
        cd.set(Calendar.HOUR_OF_DAY, 0);
        cd.set(Calendar.MINUTE, 0);
        cd.set(Calendar.SECOND, 0);
        cd.set(Calendar.MILLISECOND, 0);
        Date start = cd.getTime();
        long startTime = start.getTime();
        Calendar cd2 = Calendar.getInstance();
        cd2.add(Calendar.DATE, -1);
        cd2.set(Calendar.HOUR_OF_DAY, 23);
        cd2.set(Calendar.MINUTE, 59);
        cd2.set(Calendar.SECOND, 59);
        cd2.set(Calendar.MILLISECOND, 999);
        Date end = cd2.getTime();
        long endTime = end.getTime();
        TimeInfo info = new TimeInfo();
        info.setStartTime(startTime);
        info.setEndTime(endTime);
        return info;
    }


    /**
     * 获取今天的参数
     */
    public static TimeInfo getTodayRange() {
        Calendar cd2 = Calendar.getInstance();
        cd2.set(Calendar.HOUR_OF_DAY, 0);
        cd2.set(Calendar.MINUTE, 0);
        cd2.set(Calendar.SECOND, 0);
        cd2.set(Calendar.MILLISECOND, 0);
        Date start = cd2.getTime();
        long startTime = start.getTime();
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss S");

        Calendar cd = Calendar.getInstance();
        cd.set(Calendar.HOUR_OF_DAY, 23);
        cd.set(Calendar.MINUTE, 59);
        cd.set(Calendar.SECOND, 59);
        cd.set(Calendar.MILLISECOND, 999);
        Date end = cd.getTime();
        long endTime = end.getTime();

        TimeInfo info = new TimeInfo();
        info.setStartTime(startTime);
        info.setEndTime(endTime);
        return info;
    }

    public static long getTimeMinus30Days(long now) {
        Date today = new Date(now);
        Calendar cd = Calendar.getInstance();
        cd.setTime(today);
        cd.add(Calendar.DATE, -30);
        Date subDate = cd.getTime();
        return subDate.getTime();
    }

    public static long getTimeDaysAgo(int days) {
        Date today = new Date(System.currentTimeMillis());
        Calendar cd = Calendar.getInstance();
        cd.setTime(today);
        cd.add(Calendar.DATE, -days);
        Date subDate = cd.getTime();
        return subDate.getTime();
    }

    public static String formatDuration(long duration) {
        String durationStr = "";
        if (duration > 1000) {
            durationStr = formatMinutesSeconds(duration);
        } else {
            // 时间太短：
            long minutes = duration / (1000 * 60);
            long seconds = Math.round((duration % (1000 * 60)) / 1000f);
            if (minutes < 10) {
                durationStr += "0";
            }
            durationStr += (minutes + ":");
            if (seconds < 10) {
                durationStr += "0";
            }
            durationStr += seconds;
        }
        return durationStr;
    }

    public static String formatMinutesSeconds(long duration) {
        String durationStr;
        try {
            durationStr = String.format(Locale.US, "%02d:%02d", duration / (1000 * 60), (duration / 1000) % 60);

        } catch (Exception e) {
            e.printStackTrace();
            durationStr = "0:00";
        }
        return durationStr;
    }

}
