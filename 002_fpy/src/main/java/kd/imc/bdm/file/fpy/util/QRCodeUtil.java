/*
 * Builds the comma-separated invoice QR payload from either a JSON object or a FullDigitalEInvoice
 * bean, and ends it with a CRC of everything before it. It renders the payload with ZXing as a PNG
 * QR code. The JSON path wraps the PNG bytes in a com.lowagie Image, while the bean path returns
 * the raw bytes. Any encoding or rendering failure in either path is rethrown as a KDBizException
 * carrying the A0400 user error code.
 */
package kd.imc.bdm.file.fpy.util;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lowagie.text.Image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.imc.bdm.file.fpy.enums.InvoiceTypeEnum;
import kd.imc.bdm.file.fpy.model.pdf.fedi.FullDigitalEInvoice;
import kd.imc.bdm.file.util.DateUtils;
import kd.imc.bdm.file.util.ErrorType;

import org.apache.commons.lang3.StringUtils;

/**
 * 二维码生成工具类
 */
public class QRCodeUtil {

    private static final String character_set = "UTF-8";
    private static final ErrorCorrectionLevel error_correction = ErrorCorrectionLevel.M;
    /**
     * No quiet-zone border is added around the code, so the symbol fills the whole image.
     */
    private static final int margin = 0;
    /**
     * Fixes the symbol at version 5 (37x37 modules); content too long for that version at level M
     * makes ZXing throw WriterException instead of growing the code.
     */
    private static final String qr_version = "5";
    private static final String image_type = "png";

    /**
     * ZXing scales the 37 modules by the largest whole multiple that fits 148 pixels: 148 / 37 = 4
     * pixels per module, leaving no padding.
     */
    public static byte[] encoderQRCodeByte(String content) throws WriterException, IOException {
        int width = 148;
        int height = 148;
        Hashtable<EncodeHintType, Object> hints = new Hashtable();
        hints.put(EncodeHintType.CHARACTER_SET, character_set); // 编码
        hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
        hints.put(EncodeHintType.MARGIN, margin);
        //version:控值二维码尺寸，1 - 40 价值越大尺寸在大。
        hints.put(EncodeHintType.QR_VERSION, qr_version);
        BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        BufferedImage image = MatrixToImageWriter.toBufferedImage(bitMatrix);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The boolean result of ImageIO.write is ignored, so a missing PNG writer would yield an
        // empty array.
        ImageIO.write(image, image_type, out);
        return out.toByteArray();
    }

    /**
     * Field order is version, type, code, number, amount, date, check code, CRC; readers of the
     * code depend on this order, so it must not change.
     */
    public static String createString(JSONObject dataJson) throws UnsupportedEncodingException {
        StringBuilder content = new StringBuilder();
        String versionNo = "01"; // 版本号，默认填01
        String invoiceTypeStr = InvoiceTypeEnum.ORDINARY_INVOICE.getTaxValue();
        // An absent or unknown invoiceType falls back to the ordinary-invoice tax value rather
        // than failing.
        InvoiceTypeEnum invoiceType = InvoiceTypeEnum.getInvoiceTypeByValue(dataJson.getString("invoiceType"));
        if (invoiceType != null) {
            invoiceTypeStr = invoiceType.getTaxValue();
        }
        String invoiceCode = StringUtils.defaultString(dataJson.getString("invoiceCode"));
        String invoiceNo = dataJson.getString("invoiceNo");
        String totalMoney = dataJson.getString("totalAmount");
        String invoiceDate = DateUtils.format(dataJson.getDate("issueTime"), "yyyyMMdd");
        String invoiceCheckCode = StringUtils.defaultString(dataJson.getString("JYM"));
        // Keeps only the first eight characters, the yyyyMMdd date part.
        if (invoiceDate != null && !"".equals(invoiceDate)) {
            invoiceDate = invoiceDate.substring(0, 8);
        }
        content.append(versionNo).append(',');
        content.append(invoiceTypeStr).append(',');
        // A missing invoice code or check code is an empty field; other null fields are appended
        // as the text "null".
        content.append(invoiceCode).append(',');
        content.append(invoiceNo).append(',');
        content.append(totalMoney).append(',');
        content.append(invoiceDate).append(',');
        content.append(invoiceCheckCode);
        content.append(',');
        // The CRC covers the text up to and including the last comma, so any change to fields or
        // separators changes the CRC appended as the final field.
        String crcCode = CRCUtil.getCrc(content.toString());
        content.append(crcCode);
        return content.toString();
    }

    /**
     * For this bean, invoice code and check code are always a single space, and a missing number,
     * amount or date also becomes a space or empty, keeping all eight fields present.
     */
    public static String createStringByBean(FullDigitalEInvoice fullDigitalEInvoice) throws UnsupportedEncodingException {
        StringBuilder content = new StringBuilder();
        String versionNo = "01"; // 版本号，默认填01
        String invoiceTypeStr = InvoiceTypeEnum.ORDINARY_INVOICE.getTaxValue();
        InvoiceTypeEnum invoiceType = InvoiceTypeEnum.getInvoiceTypeByValue(fullDigitalEInvoice.getInvoiceType());
        if (invoiceType != null) {
            invoiceTypeStr = invoiceType.getTaxValue();
        }
        String invoiceCode = " ";
        String invoiceNo = StringUtils.defaultIfEmpty(fullDigitalEInvoice.getInvoiceNo(), " ");
        // toPlainString avoids exponent notation, so an amount of 1E+2 is written as 100.
        String totalMoney = fullDigitalEInvoice.getTotalAmount() != null ? fullDigitalEInvoice.getTotalAmount().toPlainString() : " ";
        String invoiceDate = DateUtils.format(fullDigitalEInvoice.getIssueTime(), "yyyyMMdd");
        String invoiceCheckCode = " ";
        content.append(versionNo).append(',');
        content.append(invoiceTypeStr).append(',');
        content.append(invoiceCode).append(',');
        content.append(invoiceNo).append(',');
        content.append(totalMoney).append(',');
        content.append(invoiceDate).append(',');
        content.append(invoiceCheckCode);
        content.append(',');
        String crcCode = CRCUtil.getCrc(content.toString());
        content.append(crcCode);
        return content.toString();
    }

    /**
     * UnsupportedEncodingException must be caught before Exception because it is an IOException
     * subclass. The broad catch also turns runtime errors, such as a null dataJson, into the
     * generic parameter error.
     */
    public static Image encoderQRCodeByte(JSONObject dataJson) {
        try {
            String ewmStr = createString(dataJson);
            byte[] ewmBytes = encoderQRCodeByte(ewmStr);
            return Image.getInstance(ewmBytes);
        } catch (UnsupportedEncodingException e) {
            throw new KDBizException(new ErrorCode(ErrorType.USER_ERROR_A0400.errcode, ResManager.loadKDString("生成二维码失败，参数编码不支持！", "QRCodeUtil_0", "imc-bdm-file", new Object[0])));
        } catch (Exception e) {
            throw new KDBizException(new ErrorCode(ErrorType.USER_ERROR_A0400.errcode, ResManager.loadKDString("生成二维码失败，参数错误！", "QRCodeUtil_1", "imc-bdm-file", new Object[0])));
        }
    }

    /**
     * Only checked exceptions are wrapped here; runtime exceptions, such as a null bean, propagate
     * unchanged.
     */
    public static byte[] encoderQRCodeByte(FullDigitalEInvoice fullDigitalEInvoice) {
        try {
            String ewmStr = createStringByBean(fullDigitalEInvoice);
            return encoderQRCodeByte(ewmStr);
        } catch (UnsupportedEncodingException e) {
            throw new KDBizException(new ErrorCode(ErrorType.USER_ERROR_A0400.errcode, ResManager.loadKDString("生成二维码失败，参数编码不支持！", "QRCodeUtil_2", "imc-bdm-file", new Object[0])));
        } catch (IOException | WriterException e) {
            throw new KDBizException(new ErrorCode(ErrorType.USER_ERROR_A0400.errcode, ResManager.loadKDString("生成二维码失败，参数错误！", "QRCodeUtil_3", "imc-bdm-file", new Object[0])));
        }
    }
}
