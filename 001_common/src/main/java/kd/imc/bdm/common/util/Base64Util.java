/*
 * Encodes text as standard padded Base64 of its bytes in the named charset, e.g. "a" in UTF-8
 * gives "YQ==".
 */
package kd.imc.bdm.common.util;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * Base64 编码（标准字母表，带填充）
 */
public class Base64Util {

    /**
     * 按指定字符集取字节后做 Base64；未知字符集抛出非受检异常
     */
    public static String encode(String text, String charset) {
        return Base64.getEncoder().encodeToString(text.getBytes(Charset.forName(charset)));
    }
}
