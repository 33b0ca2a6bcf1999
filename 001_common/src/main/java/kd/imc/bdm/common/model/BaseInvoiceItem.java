package kd.imc.bdm.common.model;

/**
 * 发票明细行（BaseInvoice.invoiceItemList 的元素，对应分录 items）
 */
public class BaseInvoiceItem {
}
