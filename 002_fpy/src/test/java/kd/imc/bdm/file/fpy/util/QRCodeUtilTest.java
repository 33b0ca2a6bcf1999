/*
 * Checks QRCodeUtil round trips. Content built from invoice fields is encoded to a PNG, decoded
 * back with ZXing and compared, together with its field layout, its trailing check value and the
 * bean-based builder. Content too long for the fixed QR version must fail with A0400.
 */
package kd.imc.bdm.file.fpy.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayInputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

import kd.bos.exception.KDBizException;
import kd.imc.bdm.file.fpy.model.pdf.fedi.FullDigitalEInvoice;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class QRCodeUtilTest {

    static String decode(byte[] png) throws Exception {
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new BufferedImageLuminanceSource(ImageIO.read(new ByteArrayInputStream(png)))));
        // PURE_BARCODE tells ZXing the image holds only the code and its margin, so no symbol
        // search is done.
        return new QRCodeReader().decode(bitmap, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    private static JSONObject data() {
        return JSON.parseObject("{\"invoiceType\":\"08xdp\",\"invoiceCode\":\"\",\"invoiceNo\":\"24442000000012345678\","
                + "\"totalAmount\":\"113.00\",\"issueTime\":\"2024-03-01 10:20:30\",\"JYM\":\"\"}");
    }

    @Test
    void pngDecodesToContentWhoseCrcFollowsTheFields() throws Exception {
        String content = QRCodeUtil.createString(data());
        assertEquals(content, decode(QRCodeUtil.encoderQRCodeByte(content)));
        // Seven commas means eight fields. Field 5 is the issue date as yyyyMMdd, cut from
        // "2024-03-01 10:20:30".
        assertEquals(7, StringUtils.countMatches(content, ','));
        assertEquals("20240301", content.split(",")[5]);
        // Dropping the empty invoiceCode and JYM keys gives identical content, so absent and empty
        // fields are written the same way.
        JSONObject digital = data();
        digital.remove("invoiceCode");
        digital.remove("JYM");
        assertEquals(content, QRCodeUtil.createString(digital));
        // The JSONObject overload returns an image, and its width must stay 148.
        assertEquals(148, (int) QRCodeUtil.encoderQRCodeByte(data()).getWidth());

        JSONObject changed = data();
        changed.put("totalAmount", "113.01");
        String other = QRCodeUtil.createString(changed);
        // A one-cent change in totalAmount must change the last field, the check value computed
        // over the fields before it.
        assertNotEquals(content.substring(content.lastIndexOf(',')), other.substring(other.lastIndexOf(',')));

        // the bean form writes the same invoice type code as the JSON form
        FullDigitalEInvoice invoice = JSON.parseObject(data().toJSONString(), FullDigitalEInvoice.class);
        String byBean = QRCodeUtil.createStringByBean(invoice);
        assertEquals(byBean, decode(QRCodeUtil.encoderQRCodeByte(invoice)));
        // Field 1, the invoice type code, must come out the same from the bean builder and the
        // JSON builder.
        assertEquals(content.split(",")[1], byBean.split(",")[1]);
    }

    @Test
    void contentBeyondTheFixedVersionFailsWithA0400() {
        JSONObject data = data();
        // A 120-digit invoice number overflows the fixed version and must surface as
        // KDBizException with A0400, not as a library error.
        data.put("invoiceNo", StringUtils.repeat('9', 120));
        KDBizException e = assertThrows(KDBizException.class, () -> QRCodeUtil.encoderQRCodeByte(data));
        assertEquals("A0400", e.getErrorCode().getCode());
    }
}
