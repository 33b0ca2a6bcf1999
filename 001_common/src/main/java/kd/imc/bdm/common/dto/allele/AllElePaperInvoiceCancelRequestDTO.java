/*
 * Request for cancelling an electronic paper invoice. It carries the invoice code and number, the
 * reason code and the seller tax number, on top of the common request fields.
 */
package kd.imc.bdm.common.dto.allele;

/**
 * 纸票作废请求
 */
public class AllElePaperInvoiceCancelRequestDTO extends AllEleRequestDTO {

    private String invoiceCode;

    private String invoiceNo;

    /**
     * 作废原因代码: 01 填写有误, 03 服务终止, 04 销货退回, 05 其他
     */
    private String reason;

    private String salerTaxNo;

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getSalerTaxNo() {
        return salerTaxNo;
    }

    public void setSalerTaxNo(String salerTaxNo) {
        this.salerTaxNo = salerTaxNo;
    }
}
