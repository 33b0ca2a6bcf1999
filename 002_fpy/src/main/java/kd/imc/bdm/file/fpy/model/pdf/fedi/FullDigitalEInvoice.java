/*
 * Mutable bean holding one all-electronic invoice for OFD and QR-code output, filled by setters or
 * by fastjson bean parsing as in the tests. It carries header fields, BigDecimal amounts, item
 * lines and two lists of free-form JSON transport rows. Nothing is validated or derived here, and
 * any reference field may be null. OFDInvoice reads the number, issue time, total and both tax
 * numbers, and EInvoicePdfUtils.getSpecialDataMap reads one of the transport lists.
 */
package kd.imc.bdm.file.fpy.model.pdf.fedi;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 全电发票(OFD/二维码数据)
 */
public class FullDigitalEInvoice {

    //发票种类
    private String invoiceType;
    //特定业务类型
    private String specialType;
    //差额征税类型
    private String differenceTaxType;
    //发票号码
    private String invoiceNo;
    //开票日期
    private Date issueTime;
    //购买方名称
    private String buyerName;
    //购买方纳税人识别号
    private String buyerTaxNo;
    //销售方名称
    private String salerName;
    //销售方纳税人识别号
    private String salerTaxNo;
    //合计金额
    private BigDecimal invoiceAmount;
    //合计税额
    private BigDecimal totalTaxAmount;
    //价税合计
    private BigDecimal totalAmount;
    //备注
    private String remark;
    //开票人
    private String drawer;
    //是否底账数据
    private boolean input;
    //发票明细
    private List<FullDigitalEInvoiceItem> itemList;
    //货物运输服务明细, 键同模板PARAM/specialItem/cargo的子节点
    private List<JSONObject> cargoTransportList;
    //旅客运输服务明细, 键同模板PARAM/specialItem/passenger的子节点
    private List<JSONObject> passengerTransportList;

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    /**
     * getSpecialDataMap does not read this string. It receives a SpecialTypeEnum from its caller
     * instead.
     */
    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public String getDifferenceTaxType() {
        return differenceTaxType;
    }

    public void setDifferenceTaxType(String differenceTaxType) {
        this.differenceTaxType = differenceTaxType;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    /**
     * OFDInvoice keeps only the date part, formatted yyyy-MM-dd. A null time gives a null
     * custom-data value rather than an error.
     */
    public Date getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(Date issueTime) {
        this.issueTime = issueTime;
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

    public BigDecimal getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(BigDecimal invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public BigDecimal getTotalTaxAmount() {
        return totalTaxAmount;
    }

    public void setTotalTaxAmount(BigDecimal totalTaxAmount) {
        this.totalTaxAmount = totalTaxAmount;
    }

    /**
     * The only amount OFDInvoice writes, through toPlainString, so 226.00 stays "226.00" and null
     * stays null.
     */
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDrawer() {
        return drawer;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

    /**
     * A primitive, so it reads false until set.
     */
    public boolean isInput() {
        return input;
    }

    public void setInput(boolean input) {
        this.input = input;
    }

    /**
     * Returns the stored list itself with no copy, so changes made by the caller show through. The
     * value may be null.
     */
    public List<FullDigitalEInvoiceItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<FullDigitalEInvoiceItem> itemList) {
        this.itemList = itemList;
    }

    /**
     * getSpecialDataMap looks up each row by the template's column names. A key a row lacks
     * becomes one empty line for that column.
     */
    public List<JSONObject> getCargoTransportList() {
        return cargoTransportList;
    }

    public void setCargoTransportList(List<JSONObject> cargoTransportList) {
        this.cargoTransportList = cargoTransportList;
    }

    /**
     * getSpecialDataMap reads this list instead of the cargo list only when it is given
     * PASSENGER_TRANSPORT.
     */
    public List<JSONObject> getPassengerTransportList() {
        return passengerTransportList;
    }

    public void setPassengerTransportList(List<JSONObject> passengerTransportList) {
        this.passengerTransportList = passengerTransportList;
    }
}
