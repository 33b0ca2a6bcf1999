/*
 * Formats, compares and shifts java.util.Date values, treating null as a value rather than an
 * error in format and compare.
 */
package kd.imc.bdm.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按 yyyy-MM-dd HH:mm:ss 格式化，null 返回 null
     */
    public static String format(Date date) {
        return format(date, YYYY_MM_DD_HH_MM_SS);
    }

    public static String format(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        // A new SimpleDateFormat on each call, since that class is not thread-safe to share.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 比较两个日期：d1 早于 d2 为 -1，相同为 0，晚于为 1；null 视为早于任何日期
     */
    public static int compare(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            // Example: (null, null) gives 0, (null, d) gives -1 and (d, null) gives 1.
            return d1 == d2 ? 0 : (d1 == null ? -1 : 1);
        }
        // signum turns any compareTo result into exactly -1, 0 or 1.
        return Integer.signum(d1.compareTo(d2));
    }

    public static Date addDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        // date must not be null.
        calendar.setTime(date);
        // Calendar rolls over month and year ends; for example, adding 1 to the last day of a
        // month gives the first day of the next. Negative days go back.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
