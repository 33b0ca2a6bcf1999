/*
 * Reads the file, snapshot, PDF and XML links of the invoice with a given order number.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.model.InvoiceFileUrlInfo;

/**
 * 发票文件链接，按发票流水号（orderno）取 sim_vatinvoice 的文件字段
 */
public class InvoiceFileUrlInfoHelper {

    /**
     * 找不到发票时返回各链接均为空的对象
     */
    public static InvoiceFileUrlInfo getFileUrlInfo(String orderNo) {
        // Created before the lookup, so callers always get a non-null object.
        InvoiceFileUrlInfo info = new InvoiceFileUrlInfo();
        // Loads only the four link fields, not the whole invoice.
        DynamicObject invoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                "fileurl,snapshoturl,pdffileurl,xmlfileurl", new QFilter("orderno", "=", orderNo).toArray());
        if (invoice != null) {
            info.setFileUrl(invoice.getString("fileurl"));
            info.setSnapshotUrl(invoice.getString("snapshoturl"));
            info.setPdfUrl(invoice.getString("pdffileurl"));
            info.setXmlUrl(invoice.getString("xmlfileurl"));
        }
        return info;
    }
}
