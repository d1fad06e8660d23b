/*
 * Converts, compares and formats date strings in the compact yyyyMMdd form, and reports the
 * current date and the weekday. Parsing is done by changeStringToDate, which compareToDateString
 * and getDayOfWeek build on. Each call creates its own SimpleDateFormat with Locale.US, so no
 * formatter is shared between threads. Weekday values come from Calendar.DAY_OF_WEEK, where Sunday
 * is 1.
 */
package cn.com.fenlatro.xiaoqi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类。
 * 日期字符串统一为yyyyMMdd，显示用为yyyy-MM-dd(分隔符由调用方指定)。
 */
public class DateUtil {

    /** 年月日 */
    private static final String FORMAT_YMD = "yyyyMMdd";

    /** 年月日时分秒 */
    private static final String FORMAT_YMDHMS = "yyyyMMddHHmmss";

    /** 星期(Calendar.SUNDAY=1 … SATURDAY=7 的顺序) */
    private static final String[] WEEK_NAMES = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

    /**
     * 把yyyyMMdd转换成显示用日期，如("20240305", "-")为"2024-03-05"。
     * yyyyMM为"2024-03"；null或空为""；其他形式原样返回。
     */
    public static String changeDisplayDate(String date, String separator) {
        if (StringUtil.isEmpty(date)) {
            return "";
        }
        // matches needs the whole string to be digits only, so an input such as "2024-03-05" falls
        // through and is returned unchanged. A six-digit input like ("202403", "/") gives
        // "2024/03".
        if (date.matches("\\d{8}")) {
            return StringUtil.getJoinString(date.substring(0, 4), separator, date.substring(4, 6), separator,
                    date.substring(6));
        }
        if (date.matches("\\d{6}")) {
            return StringUtil.getJoinString(date.substring(0, 4), separator, date.substring(4));
        }
        return date;
    }

    /**
     * yyyyMMdd转换成日期。解析失败时为null。
     */
    public static Date changeStringToDate(String date) {
        if (StringUtil.isBlank(date)) {
            return null;
        }
        try {
            // trim lets values with surrounding spaces parse instead of failing.
            return new SimpleDateFormat(FORMAT_YMD, Locale.US).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 比较两个yyyyMMdd日期。dateFrom晚于dateTo时为true。
     */
    public static boolean compareToDateString(String dateFrom, String dateTo) {
        Date from = changeStringToDate(dateFrom);
        Date to = changeStringToDate(dateTo);
        // When both dates parse they are compared by time, so equal dates give false. If either
        // side fails to parse, the raw strings are compared as text, which gives the same order
        // for same-length digit strings; for example "20240301" vs "20240215" is true.
        if (from != null && to != null) {
            return from.after(to);
        }
        return String.valueOf(dateFrom).compareTo(String.valueOf(dateTo)) > 0;
    }

    /**
     * yyyy-MM-dd转换成yyyyMMdd。null或空为""。
     */
    public static String fromHyphenToYmd(String date) {
        if (StringUtil.isEmpty(date)) {
            return "";
        }
        // Every hyphen is removed and any other separator stays, so "2024-03-05" becomes
        // "20240305".
        return date.replace("-", "");
    }

    /**
     * yyyyMMdd是星期几。0:星期日、1:星期一 … 6:星期六。解析失败时为-1。
     */
    public static int getDayOfWeek(String date) {
        Date d = changeStringToDate(date);
        if (d == null) {
            return -1;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives 0 to 6. For example,
        // "20240305" is a Tuesday, so it gives 3 − 1 = 2.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 当前日期(yyyyMMdd)。
     */
    public static String getNowYYYYMMDD() {
        return new SimpleDateFormat(FORMAT_YMD, Locale.US).format(new Date());
    }

    /**
     * 当前日期时间(yyyyMMddHHmmss，24小时制)。
     */
    public static String getSysDateSecond() {
        // HH is the 0 to 23 hour, giving a 14-digit value.
        return new SimpleDateFormat(FORMAT_YMDHMS, Locale.US).format(new Date());
    }

    /**
     * 日期的星期名称，如"星期二"。null为""。
     */
    public static String getWeek(Date date) {
        if (date == null) {
            return "";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Uses the same minus-one offset as getDayOfWeek to index WEEK_NAMES; Tuesday (3) maps to
        // index 2, "星期二".
        return WEEK_NAMES[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
