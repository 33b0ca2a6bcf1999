/*
 * Makes random strings of digits, lowercase letters or both, from a shared SecureRandom.
 */
package kd.imc.bdm.common.util;

import java.security.SecureRandom;

/**
 * 随机字符串
 */
public class RandomString {

    private static final String DIGITS = "0123456789";
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @param length     长度，结果恰好 length 个字符
     * @param onlyDigit  只用数字
     * @param onlyLetter 只用小写字母（onlyDigit 优先）；两者都为 false 时数字加小写字母
     */
    public static String nextString(int length, boolean onlyDigit, boolean onlyLetter) {
        // onlyDigit wins when both flags are true.
        String chars = onlyDigit ? DIGITS : (onlyLetter ? LETTERS : DIGITS + LETTERS);
        // A length of 0 gives an empty string; a negative length throws NegativeArraySizeException
        // here.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn independently and uniformly from the chosen set, e.g. 36
            // symbols when neither flag is set.
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
