package kd.imc.bdm.common.openapi.alle;

import kd.imc.bdm.common.model.BaseInvoice;

/**
 * 全电发票开具/红冲回调报文：发票头及明细（字段按 BaseInvoice 的 dynamicFiled 从发票取值）
 */
public class AllEInvoiceRequestDTO extends BaseInvoice {
}
