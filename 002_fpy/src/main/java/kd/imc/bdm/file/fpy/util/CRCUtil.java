/*
 * Feeds each UTF-8 byte into the high byte and shifts most-significant bit first, with no final
 * XOR.
 */
package kd.imc.bdm.file.fpy.util;

import java.io.UnsupportedEncodingException;

/**
 * 二维码校验码: CRC-16/CCITT(多项式0x1021, 初值0xFFFF), 4位大写十六进制
 */
public class CRCUtil {

    public static String getCrc(String content) throws UnsupportedEncodingException {
        int crc = 0xFFFF;
        for (byte b : content.getBytes("UTF-8")) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // The int keeps bits above 16 after shifting, so the mask is needed. %04X zero-pads, as
        // 0xA3 gives "00A3".
        return String.format("%04X", crc & 0xFFFF);
    }
}
