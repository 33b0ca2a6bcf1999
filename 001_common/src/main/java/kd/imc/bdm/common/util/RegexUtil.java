/*
 * Static format checks on precompiled patterns: each method returns false for null and otherwise
 * needs the whole string to match.
 */
package kd.imc.bdm.common.util;

import java.util.regex.Pattern;

/**
 * 常用格式校验
 */
public class RegexUtil {

    // 大陆手机号：1 开头，第二位 3-9，共 11 位
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    // 纳税人识别号：15、17、18 或 20 位数字/大写字母
    private static final Pattern NSRSBH = Pattern.compile("^([0-9A-Z]{15}|[0-9A-Z]{17,18}|[0-9A-Z]{20})$");

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * Only lengths 15, 17, 18 and 20 pass, so a 16- or 19-character number fails.
     */
    public static boolean isNsrsbh(String taxNo) {
        return taxNo != null && NSRSBH.matcher(taxNo).matches();
    }
}
