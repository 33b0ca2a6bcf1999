/*
 * One invoice line of the upload body: BeanFieldAnnotation names the line field each property is
 * copied from, such as goodsname for spmc, and the test finds the first line under fpmxList in the
 * sent JSON.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import java.math.BigDecimal;
import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 发票明细
 */
public class ElectInvoiceUploadItem {

    // 序号
    @BeanFieldAnnotation(dynamicFiled = "seq")
    private String xh;

    // 商品名称
    @BeanFieldAnnotation(dynamicFiled = "goodsname")
    private String spmc;

    // 商品和服务税收分类合并编码
    @BeanFieldAnnotation(dynamicFiled = "goodscode")
    private String sphfwssflhbbm;

    // 规格型号
    @BeanFieldAnnotation(dynamicFiled = "specification")
    private String ggxh;

    // 单位
    @BeanFieldAnnotation(dynamicFiled = "unit")
    private String dw;

    // 数量
    @BeanFieldAnnotation(dynamicFiled = "num")
    private BigDecimal spsl;

    // 单价
    @BeanFieldAnnotation(dynamicFiled = "unitprice")
    private BigDecimal dj;

    // 金额
    @BeanFieldAnnotation(dynamicFiled = "amount")
    private BigDecimal je;

    // 税率
    @BeanFieldAnnotation(dynamicFiled = "taxrate")
    private BigDecimal slv;

    // 税额
    @BeanFieldAnnotation(dynamicFiled = "tax")
    private BigDecimal se;

    /**
     * Held as a String, so it is written to JSON as text, not as a number.
     */
    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getSpmc() {
        return spmc;
    }

    public void setSpmc(String spmc) {
        this.spmc = spmc;
    }

    /**
     * The tax classification code, filled from goodscode; this class does not check its length or
     * format.
     */
    public String getSphfwssflhbbm() {
        return sphfwssflhbbm;
    }

    public void setSphfwssflhbbm(String sphfwssflhbbm) {
        this.sphfwssflhbbm = sphfwssflhbbm;
    }

    public String getGgxh() {
        return ggxh;
    }

    public void setGgxh(String ggxh) {
        this.ggxh = ggxh;
    }

    public String getDw() {
        return dw;
    }

    public void setDw(String dw) {
        this.dw = dw;
    }

    /**
     * Quantity, unit price, amount, rate and tax are BigDecimal, so decimal values are held
     * exactly rather than as binary doubles.
     */
    public BigDecimal getSpsl() {
        return spsl;
    }

    public void setSpsl(BigDecimal spsl) {
        this.spsl = spsl;
    }

    public BigDecimal getDj() {
        return dj;
    }

    public void setDj(BigDecimal dj) {
        this.dj = dj;
    }

    /**
     * No arithmetic happens here: je, slv and se are copied as given, so nothing checks that se
     * matches je times slv.
     */
    public BigDecimal getJe() {
        return je;
    }

    public void setJe(BigDecimal je) {
        this.je = je;
    }

    public BigDecimal getSlv() {
        return slv;
    }

    public void setSlv(BigDecimal slv) {
        this.slv = slv;
    }

    public BigDecimal getSe() {
        return se;
    }

    public void setSe(BigDecimal se) {
        this.se = se;
    }
}
