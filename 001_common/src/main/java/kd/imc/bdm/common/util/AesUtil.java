package kd.imc.bdm.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 业务系统回调数据的加解密，按业务系统配置（invsm_app_access_config）处理
 * - encryption_type "1", or no business system: standard Base64 of the UTF-8 bytes (no cipher);
 * - any other encryption_type: AES with the system's "aes_key" text, exactly as AES128.encryptOld:
 *   "AES/ECB/PKCS5Padding", key = UTF-8 bytes of aes_key cut or zero-padded to 16 bytes,
 *   plaintext UTF-8, result standard Base64 (with padding).
 * mode 0 encrypts dataJson; any other mode decrypts Base64 text back to the UTF-8 string.
 */
public class AesUtil {

    public static String getData(DynamicObject businessSystem, int mode, String dataJson) throws Exception {
        boolean base64Only = businessSystem == null || "1".equals(businessSystem.getString("encryption_type"));
        if (mode == 0) {
            byte[] plain = dataJson.getBytes(StandardCharsets.UTF_8);
            byte[] data = base64Only ? plain
                    : AES128.cipher(Cipher.ENCRYPT_MODE, businessSystem.getString("aes_key")).doFinal(plain);
            return Base64.getEncoder().encodeToString(data);
        }
        byte[] data = Base64.getDecoder().decode(dataJson);
        if (!base64Only) {
            data = AES128.cipher(Cipher.DECRYPT_MODE, businessSystem.getString("aes_key")).doFinal(data);
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
