package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys;

/**
 * 附加要素
 */
public class ElectInvoiceUploadAddition {
}
