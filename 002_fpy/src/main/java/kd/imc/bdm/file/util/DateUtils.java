/*
 * Formats with a SimpleDateFormat made on every call, in the default time zone and locale.
 */
package kd.imc.bdm.file.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * 按格式输出日期, 日期为空时返回null
     */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern).format(date);
    }
}
