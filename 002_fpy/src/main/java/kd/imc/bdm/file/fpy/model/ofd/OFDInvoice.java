/*
 * Wraps an OFDFile whose custom data is five invoice fields, kept in insertion order: the number,
 * the issue date as yyyy-MM-dd, the total, and the seller and buyer tax numbers. Callers fill
 * ofdFile's pages and then call flush. getData returns null before that and only reflects later
 * changes after another flush.
 */
package kd.imc.bdm.file.fpy.model.ofd;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.imc.bdm.file.fpy.model.pdf.fedi.FullDigitalEInvoice;
import kd.imc.bdm.file.util.DateUtils;

/**
 * 全电发票OFD: 生成页面后flush, 再由getData取文件内容
 */
public class OFDInvoice {

    public final OFDFile ofdFile;
    private byte[] data;

    public OFDInvoice(FullDigitalEInvoice invoice) {
        Map<String, String> customData = new LinkedHashMap<>();
        customData.put("发票号码", invoice.getInvoiceNo());
        customData.put("开票日期", DateUtils.format(invoice.getIssueTime(), "yyyy-MM-dd"));
        // A missing total stays null instead of failing. toPlainString keeps amounts out of
        // exponent form.
        customData.put("价税合计", invoice.getTotalAmount() == null ? null : invoice.getTotalAmount().toPlainString());
        customData.put("销售方纳税人识别号", invoice.getSalerTaxNo());
        customData.put("购买方纳税人识别号", invoice.getBuyerTaxNo());
        ofdFile = new OFDFile(customData);
    }

    public void flush() {
        data = ofdFile.toZip();
    }

    public byte[] getData() {
        return data;
    }
}
