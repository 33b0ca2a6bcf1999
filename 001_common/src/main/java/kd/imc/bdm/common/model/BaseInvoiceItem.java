/*
 * Holds one invoice detail line, each field bound by BeanFieldAnnotation to the field of the same
 * name. Quantity, unit price, amount, rate and tax are BigDecimal, so values keep their exact
 * decimal scale. The class does no arithmetic and does not check that amount, tax and rate agree.
 */
package kd.imc.bdm.common.model;

import java.math.BigDecimal;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 发票明细行（BaseInvoice.invoiceItemList 的元素，对应分录 items）
 */
public class BaseInvoiceItem {

	@BeanFieldAnnotation(dynamicFiled = "goodsname")
	private String goodsname;
	@BeanFieldAnnotation(dynamicFiled = "goodscode")
	private String goodscode;
	@BeanFieldAnnotation(dynamicFiled = "specification")
	private String specification;
	@BeanFieldAnnotation(dynamicFiled = "unit")
	private String unit;
	@BeanFieldAnnotation(dynamicFiled = "num")
	private BigDecimal num;
	@BeanFieldAnnotation(dynamicFiled = "unitprice")
	private BigDecimal unitprice;
	@BeanFieldAnnotation(dynamicFiled = "amount")
	private BigDecimal amount;
	/**
	 * taxrate is stored as given; its scale and whether it is a fraction or a percentage are not
	 * checked here.
	 */
	@BeanFieldAnnotation(dynamicFiled = "taxrate")
	private BigDecimal taxrate;
	@BeanFieldAnnotation(dynamicFiled = "tax")
	private BigDecimal tax;

	/**
	 * The accessors below are plain, with no conversion or defaults; unset fields return null.
	 */
	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getGoodscode() {
		return goodscode;
	}

	public void setGoodscode(String goodscode) {
		this.goodscode = goodscode;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public BigDecimal getNum() {
		return num;
	}

	public void setNum(BigDecimal num) {
		this.num = num;
	}

	public BigDecimal getUnitprice() {
		return unitprice;
	}

	public void setUnitprice(BigDecimal unitprice) {
		this.unitprice = unitprice;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getTaxrate() {
		return taxrate;
	}

	public void setTaxrate(BigDecimal taxrate) {
		this.taxrate = taxrate;
	}

	public BigDecimal getTax() {
		return tax;
	}

	public void setTax(BigDecimal tax) {
		this.tax = tax;
	}
}
