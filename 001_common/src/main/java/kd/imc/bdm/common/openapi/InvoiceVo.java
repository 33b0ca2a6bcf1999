/*
 * fastjson serializes it as the body of an HTTP invoice callback, and JSON.toJSON turns it into
 * the invoice object passed to other apps, so its property names are the field names the receiver
 * sees. invoiceDynamicConvert2InvoiceVo fills every field from an invoice record, and sendCallBack
 * may then replace billNo with the linked bill numbers.
 */
package kd.imc.bdm.common.openapi;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 发票回调报文（回调业务系统的发票信息）
 */
public class InvoiceVo {

    // 单据编号
    private String billNo;
    // 订单号
    private String orderNo;
    // 回调接口编码
    private String interfaceCode;
    // 发票代码
    private String invoiceCode;
    // 发票号码
    private String invoiceNum;
    // 开票日期
    private Date invoiceDate;
    // 发票种类
    private String invoiceType;
    // 蓝票0/红票1
    private String issueType;
    // 发票状态
    private String invoiceStatus;
    // 开具状态
    private String issueStatus;
    // 不含税金额
    private BigDecimal invoiceAmount;
    // 税额
    private BigDecimal totalTax;
    // 价税合计
    private BigDecimal totalAmount;
    // 购方名称
    private String buyerName;
    // 购方税号
    private String buyerTaxNo;
    // 销方名称
    private String salerName;
    // 销方税号
    private String salerTaxNo;
    // 原发票代码
    private String originalInvoiceCode;
    // 原发票号码
    private String originalInvoiceNo;
    // 备注
    private String remark;

    /**
     * billNo may hold several bill numbers joined by commas, e.g. "A,B", when it is set from
     * relations.
     */
    public String getBillNo() {
        return billNo;
    }

    /**
     * Setting replaces the value outright; sendCallBack relies on this to swap the record's billno
     * for the relation numbers.
     */
    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Holds the callback business type, which the HTTP envelope also carries as interfaceCode.
     */
    public String getInterfaceCode() {
        return interfaceCode;
    }

    public void setInterfaceCode(String interfaceCode) {
        this.interfaceCode = interfaceCode;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    /**
     * A java.util.Date taken from issuetime, so it holds the time of day as well as the date; its
     * JSON form depends on the serializer settings.
     */
    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    /**
     * Holds the raw issuetype code, the same code RelationHelper.isRedInvoice compares to tell red
     * from blue.
     */
    public String getIssueType() {
        return issueType;
    }

    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getIssueStatus() {
        return issueStatus;
    }

    public void setIssueStatus(String issueStatus) {
        this.issueStatus = issueStatus;
    }

    /**
     * Amounts are BigDecimal values copied as read, with no rounding or sign change, so red
     * invoices keep whatever sign the record stores.
     */
    public BigDecimal getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(BigDecimal invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public BigDecimal getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(BigDecimal totalTax) {
        this.totalTax = totalTax;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerTaxNo() {
        return buyerTaxNo;
    }

    public void setBuyerTaxNo(String buyerTaxNo) {
        this.buyerTaxNo = buyerTaxNo;
    }

    public String getSalerName() {
        return salerName;
    }

    public void setSalerName(String salerName) {
        this.salerName = salerName;
    }

    public String getSalerTaxNo() {
        return salerTaxNo;
    }

    public void setSalerTaxNo(String salerTaxNo) {
        this.salerTaxNo = salerTaxNo;
    }

    /**
     * The original code and number are filled for every invoice. They are the pair
     * getOriBlueInvoiceRelation uses to find a red invoice's blue invoice.
     */
    public String getOriginalInvoiceCode() {
        return originalInvoiceCode;
    }

    public void setOriginalInvoiceCode(String originalInvoiceCode) {
        this.originalInvoiceCode = originalInvoiceCode;
    }

    public String getOriginalInvoiceNo() {
        return originalInvoiceNo;
    }

    public void setOriginalInvoiceNo(String originalInvoiceNo) {
        this.originalInvoiceNo = originalInvoiceNo;
    }

    /**
     * remark passes through unchanged, null included.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
