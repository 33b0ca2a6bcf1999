/*
 * Null-safe emptiness checks; whitespace-only text counts as not empty.
 */
package kd.imc.bdm.file.util;

/**
 * 字符串判断
 */
public class Handle {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
