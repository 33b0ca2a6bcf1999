/*
 * Mutable bean for one item line of an all-electronic invoice: text columns, BigDecimal numeric
 * columns and a zero-rate flag held as a string. No field is checked against or computed from
 * another, so amount, tax, quantity and unit price may disagree or be null. The tests build lines
 * with only name, amount, tax amount and rate set.
 */
package kd.imc.bdm.file.fpy.model.pdf.fedi;

import java.math.BigDecimal;

/**
 * 全电发票明细行
 */
public class FullDigitalEInvoiceItem {

    //项目名称
    private String goodsName;
    //规格型号
    private String specModel;
    //单位
    private String unit;
    //数量
    private BigDecimal num;
    //单价
    private BigDecimal unitPrice;
    //金额
    private BigDecimal detailAmount;
    //税率
    private BigDecimal taxRate;
    //零税率标识
    private String zeroTaxRateFlag;
    //税额
    private BigDecimal taxAmount;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSpecModel() {
        return specModel;
    }

    public void setSpecModel(String specModel) {
        this.specModel = specModel;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Null when the line has no quantity, as in the tests' generated lines.
     */
    public BigDecimal getNum() {
        return num;
    }

    public void setNum(BigDecimal num) {
        this.num = num;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getDetailAmount() {
        return detailAmount;
    }

    public void setDetailAmount(BigDecimal detailAmount) {
        this.detailAmount = detailAmount;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    /**
     * Kept as a string; its codes are not interpreted by this class.
     */
    public String getZeroTaxRateFlag() {
        return zeroTaxRateFlag;
    }

    public void setZeroTaxRateFlag(String zeroTaxRateFlag) {
        this.zeroTaxRateFlag = zeroTaxRateFlag;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }
}
