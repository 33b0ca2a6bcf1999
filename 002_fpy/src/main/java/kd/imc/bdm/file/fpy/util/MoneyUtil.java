/*
 * Renders a BigDecimal amount in the Chinese capital form used on invoices. moneyCapital rounds to
 * cents and splits the amount into yuan, jiao and fen. It passes the yuan part to integerCapital,
 * which reads digits left to right in groups of four, adds digit units, writes one 零 for a run of
 * zeros, and adds a group unit when the group has a nonzero digit.
 */
package kd.imc.bdm.file.fpy.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额大写
 */
public class MoneyUtil {

    private static final char[] DIGITS = "零壹贰叁肆伍陆柒捌玖".toCharArray();
    private static final String[] UNITS = {"", "拾", "佰", "仟"};
    private static final String[] SECTIONS = {"", "万", "亿", "万亿"};

    /**
     * 金额转中文大写, 如1234.50 -> 壹仟贰佰叁拾肆圆伍角整, 负数前加"负", null返回null
     */
    public static String moneyCapital(BigDecimal money) {
        if (money == null) {
            return null;
        }
        // Converts to whole fen as a long. longValueExact throws ArithmeticException if the amount
        // is too large for a long.
        long totalFen = money.abs().setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValueExact();
        long yuan = totalFen / 100;
        int jiao = (int) (totalFen / 10 % 10);
        int cent = (int) (totalFen % 10);
        StringBuilder result = new StringBuilder();
        // The sign is tested after rounding, so -0.001 prints 零圆整 without 负.
        if (money.signum() < 0 && totalFen > 0) {
            result.append('负');
        }
        if (yuan > 0) {
            result.append(integerCapital(Long.toString(yuan))).append('圆');
        }
        if (jiao == 0 && cent == 0) {
            return result.append(yuan == 0 ? "零圆整" : "整").toString();
        }
        if (jiao > 0) {
            result.append(DIGITS[jiao]).append('角');
        } else if (yuan > 0) {
            // 零 marks the missing jiao between yuan and fen: 1.05 gives 壹圆零伍分, while 0.05 gives
            // just 伍分.
            result.append('零');
        }
        if (cent > 0) {
            result.append(DIGITS[cent]).append('分');
        } else {
            // An amount with whole jiao ends in 整: 12.30 gives 壹拾贰圆叁角整.
            result.append('整');
        }
        return result.toString();
    }

    private static String integerCapital(String digits) {
        StringBuilder result = new StringBuilder();
        boolean zero = false;
        int length = digits.length();
        for (int i = 0; i < length; i++) {
            int digit = digits.charAt(i) - '0';
            int pos = length - 1 - i;
            if (digit == 0) {
                zero = true;
            } else {
                // A run of zeros turns into one 零 only before the next nonzero digit, so trailing
                // zeros vanish. 1005 gives 壹仟零伍 and 1000 gives 壹仟.
                if (zero) {
                    result.append('零');
                    zero = false;
                }
                result.append(DIGITS[digit]).append(UNITS[pos % 4]);
            }
            //每四位一节, 本节有非零数字时加节单位(万、亿)
            if (pos % 4 == 0 && pos > 0 && Long.parseLong(digits.substring(Math.max(0, i - 3), i + 1)) > 0) {
                result.append(SECTIONS[pos / 4]);
            }
        }
        return result.toString();
    }
}
