/*
 * Builds the invoice lookup filter on the invoice number, adding the code condition only when a
 * code is given.
 */
package kd.imc.bdm.common.util;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;

/**
 * 发票查询条件
 */
public class InvoiceQueryUtil {

    /**
     * 按发票号码查询；发票代码为空（如数电票）时只按号码匹配
     */
    public static QFilter getInvoiceByCodeAndNo(String invoiceCode, String invoiceNo) {
        QFilter filter = new QFilter("invoiceno", "=", invoiceNo);
        if (StringUtils.isNotBlank(invoiceCode)) {
            // A blank code, not only null, drops the code condition.
            filter.and("invoicecode", "=", invoiceCode);
        }
        return filter;
    }
}
