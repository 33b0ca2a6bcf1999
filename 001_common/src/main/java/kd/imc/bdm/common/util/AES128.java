package kd.imc.bdm.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（发票云/数电组件请求体）
 * Algorithm of encryptOld, for whoever decrypts it:
 * cipher "AES/ECB/PKCS5Padding" (AES-128, no IV); key = UTF-8 bytes of the key text, cut or
 * zero-padded to 16 bytes (Arrays.copyOf(key.getBytes(UTF_8), 16)); plaintext = UTF-8 bytes;
 * result = standard Base64 (java.util.Base64.getEncoder(), with padding) of the ciphertext.
 */
public class AES128 {

    public static String encryptOld(String plain, String key) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static Cipher cipher(int mode, String key) throws Exception {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("AES key is empty");
        }
        SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, keySpec);
        return cipher;
    }
}
