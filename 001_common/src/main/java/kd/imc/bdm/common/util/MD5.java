/*
 * Hashes the UTF-8 bytes of a string with MD5 and spells each of the 16 digest bytes as two
 * lowercase hex digits.
 */
package kd.imc.bdm.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要：UTF-8 字节的 MD5，32 位小写十六进制
 */
public class MD5 {

    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, and %02x keeps leading zeros,
                // e.g. a byte of 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch only guards the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
