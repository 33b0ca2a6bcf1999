/*
 * Holds one invoice's header data as a mutable bean: seller and buyer details, codes and numbers
 * of the invoice and of an original invoice, dates, amounts, status strings, property and lease
 * details, and three detail lists of item, deduction and freight rows. Nearly every field carries
 * a BeanFieldAnnotation whose dynamicFiled value names a key for it, and the three list fields
 * also give their element class through classType. Accessors mostly pass values straight through.
 * The exceptions are getDetailaddress, getApprovedprice, getActualturnover and getArIssue, which
 * replace a null field with an empty string, zero or false.
 */
package kd.imc.bdm.common.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;
import kd.imc.bdm.common.dto.BillDeductionItemVo;
import kd.imc.bdm.common.dto.BillFreightItemVo;

public class BaseInvoice {

	/**
	 * For plain fields the dynamicFiled value is the field name itself; renaming a field leaves
	 * its key unchanged unless the annotation is edited as well.
	 */
	@BeanFieldAnnotation(dynamicFiled = "salername")
	private String salername;
	@BeanFieldAnnotation(dynamicFiled = "salertaxno")
	private String salertaxno;
	@BeanFieldAnnotation(dynamicFiled = "saleraddr")
	private String saleraddr;
	@BeanFieldAnnotation(dynamicFiled = "salerbank")
	private String salerbank;
	@BeanFieldAnnotation(dynamicFiled = "buyername")
	private String buyername;
	@BeanFieldAnnotation(dynamicFiled = "buyertaxno")
	private String buyertaxno;
	@BeanFieldAnnotation(dynamicFiled = "buyeraddr")
	private String buyeraddr;
	@BeanFieldAnnotation(dynamicFiled = "buyerbank")
	private String buyerbank;
	@BeanFieldAnnotation(dynamicFiled = "buyerphone")
	private String buyerphone;
	@BeanFieldAnnotation(dynamicFiled = "buyeremail")
	private String buyeremail;

	@BeanFieldAnnotation(dynamicFiled = "payee")
	private String payee;
	@BeanFieldAnnotation(dynamicFiled = "reviewer")
	private String reviewer;
	@BeanFieldAnnotation(dynamicFiled = "drawer")
	private String drawer;

	/**
	 * The original invoice's code, number, type and issue time are fields separate from
	 * invoicecode, invoiceno, invoicetype and issuetime; setting one set never fills the other.
	 */
	@BeanFieldAnnotation(dynamicFiled = "originalinvoicecode")
	private String originalinvoicecode;
	@BeanFieldAnnotation(dynamicFiled = "originalinvoiceno")
	private String originalinvoiceno;
	@BeanFieldAnnotation(dynamicFiled = "originalinvoicetype")
	private String originalinvoicetype;
	/**
	 * Held as Date, as are issuetime and createtime, while startleasedate and endleasedate further
	 * down are plain strings.
	 */
	@BeanFieldAnnotation(dynamicFiled = "originalissuetime")
	private Date originalissuetime;
	@BeanFieldAnnotation(dynamicFiled = "invoicecode")
	private String invoicecode;
	@BeanFieldAnnotation(dynamicFiled = "invoiceno")
	private String invoiceno;
	@BeanFieldAnnotation(dynamicFiled = "issuetime")
	private Date issuetime;
	@BeanFieldAnnotation(dynamicFiled = "issuetype")
	private String issuetype;
	@BeanFieldAnnotation(dynamicFiled = "orderno")
	private String orderno;
	/**
	 * Unlike the fields around it, modifier has no BeanFieldAnnotation, so no dynamicFiled key is
	 * declared for it; arIssue below is the only other field without one.
	 */
	private String modifier;
	/**
	 * 含税标志
	 */
	@BeanFieldAnnotation(dynamicFiled = "hsbz")
	private String hsbz;
	/**
	 * 原含税标志
	 */
	@BeanFieldAnnotation(dynamicFiled = "taxedtype")
	private String taxedtype;
	@BeanFieldAnnotation(dynamicFiled = "orgid")
	private String orgid;
	/**
	 * The getters for totaltax, invoiceamount, totalamount, deduction and remainredamount return
	 * the stored value, null included, unlike getApprovedprice and getActualturnover.
	 */
	@BeanFieldAnnotation(dynamicFiled = "totaltax")
	private BigDecimal totaltax;
	@BeanFieldAnnotation(dynamicFiled = "invoiceamount")
	private BigDecimal invoiceamount;
	@BeanFieldAnnotation(dynamicFiled = "totalamount")
	private BigDecimal totalamount;
	@BeanFieldAnnotation(dynamicFiled = "deduction")
	private BigDecimal deduction;
	@BeanFieldAnnotation(dynamicFiled = "inventorymark")
	private String inventorymark;
	@BeanFieldAnnotation(dynamicFiled = "checkcode")
	private String checkcode;
	@BeanFieldAnnotation(dynamicFiled = "ofdstatus")
	private String ofdstatus;
	@BeanFieldAnnotation(dynamicFiled = "pushstatus")
	private String pushstatus;
	@BeanFieldAnnotation(dynamicFiled = "uploadmark")
	private String uploadmark;
	@BeanFieldAnnotation(dynamicFiled = "invoicestatus")
	private String invoicestatus;
	@BeanFieldAnnotation(dynamicFiled = "remark")
	private String remark;
	@BeanFieldAnnotation(dynamicFiled = "invoicetype")
	private String invoicetype;
	@BeanFieldAnnotation(dynamicFiled = "snapshoturl")
	private String snapshoturl;
	@BeanFieldAnnotation(dynamicFiled = "createtime")
	private Date createtime;
	@BeanFieldAnnotation(dynamicFiled = "issuesource")
	private String issuesource;
	@BeanFieldAnnotation(dynamicFiled = "fileurl")
	private String fileurl;
	@BeanFieldAnnotation(dynamicFiled = "jqbh")
	private String jqbh;
	@BeanFieldAnnotation(dynamicFiled = "terminalno")
	private String terminalno;
	@BeanFieldAnnotation(dynamicFiled = "specialtype")
	private String specialtype;
	/**
	 * 单据编号
	 */
	@BeanFieldAnnotation(dynamicFiled = "billno")
	private String billno;
	/**
	 * 剩余红冲金额
	 */
	@BeanFieldAnnotation(dynamicFiled = "remainredamount")
	private BigDecimal remainredamount;
	
	/**
	 * 信息表编号
	 */
	@BeanFieldAnnotation(dynamicFiled = "infocode")
	private String infoCode;

	/**
	 * 申请人
	 */
	@BeanFieldAnnotation(dynamicFiled = "applicant")
	private String applicant;

	/**
	 * 发票明细
	 */
	@BeanFieldAnnotation(dynamicFiled = "items", classType = BaseInvoiceItem.class)
	private List<BaseInvoiceItem> invoiceItemList;

	/**
	 * 税控码
	 */
	@BeanFieldAnnotation(dynamicFiled = "skm")
	private String skm;
	/**
	 * 地址简称
	 */
	@BeanFieldAnnotation(dynamicFiled = "simpleaddress")
	private String simpleaddress;
	/**
	 * 房源地址
	 */
	@BeanFieldAnnotation(dynamicFiled = "detailaddress")
	private String detailaddress;
	/**
	 * 跨城标志
	 */
	@BeanFieldAnnotation(dynamicFiled = "crosscitysign")
	private String crosscitysign;
	/**
	 * 面积单位
	 */
	@BeanFieldAnnotation(dynamicFiled = "areaunit")
	private String areaunit;
	/**
	 * 小区楼栋
	 */
	@BeanFieldAnnotation(dynamicFiled = "buildingname")
	private String buildingname;
	/**
	 * 不动产证（土地证）号
	 */
	@BeanFieldAnnotation(dynamicFiled = "landtaxno")
	private String landtaxno;
	/**
	 * 租赁住房编码
	 */
	@BeanFieldAnnotation(dynamicFiled = "estateid")
	private String estateid;
	/**
	 * 租赁开始时间
	 */
	@BeanFieldAnnotation(dynamicFiled = "startleasedate")
	private String startleasedate;
	/**
	 * 租赁结束时间
	 */
	@BeanFieldAnnotation(dynamicFiled = "endleasedate")
	private String endleasedate;
	/**
	 * 核定计税价格，为空时取0
	 */
	@BeanFieldAnnotation(dynamicFiled = "approvedprice")
	private BigDecimal approvedprice;
	/**
	 * 实际成交价格，为空时取0
	 */
	@BeanFieldAnnotation(dynamicFiled = "actualturnover")
	private BigDecimal actualturnover;

	@BeanFieldAnnotation(dynamicFiled = "estatecode")
	private String estatecode;

	/**
	 * 扣除额明细
	 */
	@BeanFieldAnnotation(dynamicFiled = "deductions", classType = BillDeductionItemVo.class)
	private List<BillDeductionItemVo> deductionItems;

	/**
	 * 运输明细
	 */
	@BeanFieldAnnotation(dynamicFiled = "freights", classType = BillFreightItemVo.class)
	private List<BillFreightItemVo> freightItems;
	@BeanFieldAnnotation(dynamicFiled = "iselepaper")
	private String iselepaper;

	/**
	 * Boxed so that it can be left unset; the getter reports an unset value as false.
	 */
	private Boolean arIssue;

	@BeanFieldAnnotation(dynamicFiled = "alletaxinvoiceno")
	private String alletaxinvoiceno;

	/**
	 * Plain accessors like this pair do no checking or trimming, so an empty or null value is
	 * stored and returned unchanged.
	 */
	public String getSalername() {
		return salername;
	}

	public void setSalername(String salername) {
		this.salername = salername;
	}

	public String getSalertaxno() {
		return salertaxno;
	}

	public void setSalertaxno(String salertaxno) {
		this.salertaxno = salertaxno;
	}

	public String getSaleraddr() {
		return saleraddr;
	}

	public void setSaleraddr(String saleraddr) {
		this.saleraddr = saleraddr;
	}

	public String getSalerbank() {
		return salerbank;
	}

	public void setSalerbank(String salerbank) {
		this.salerbank = salerbank;
	}

	public String getBuyername() {
		return buyername;
	}

	public void setBuyername(String buyername) {
		this.buyername = buyername;
	}

	public String getBuyertaxno() {
		return buyertaxno;
	}

	public void setBuyertaxno(String buyertaxno) {
		this.buyertaxno = buyertaxno;
	}

	public String getBuyeraddr() {
		return buyeraddr;
	}

	public void setBuyeraddr(String buyeraddr) {
		this.buyeraddr = buyeraddr;
	}

	public String getBuyerbank() {
		return buyerbank;
	}

	public void setBuyerbank(String buyerbank) {
		this.buyerbank = buyerbank;
	}

	public String getBuyerphone() {
		return buyerphone;
	}

	public void setBuyerphone(String buyerphone) {
		this.buyerphone = buyerphone;
	}

	public String getBuyeremail() {
		return buyeremail;
	}

	public void setBuyeremail(String buyeremail) {
		this.buyeremail = buyeremail;
	}

	public String getPayee() {
		return payee;
	}

	public void setPayee(String payee) {
		this.payee = payee;
	}

	public String getReviewer() {
		return reviewer;
	}

	public void setReviewer(String reviewer) {
		this.reviewer = reviewer;
	}

	public String getDrawer() {
		return drawer;
	}

	public void setDrawer(String drawer) {
		this.drawer = drawer;
	}

	public String getOriginalinvoicecode() {
		return originalinvoicecode;
	}

	public void setOriginalinvoicecode(String originalinvoicecode) {
		this.originalinvoicecode = originalinvoicecode;
	}

	public String getOriginalinvoiceno() {
		return originalinvoiceno;
	}

	public void setOriginalinvoiceno(String originalinvoiceno) {
		this.originalinvoiceno = originalinvoiceno;
	}

	public String getOriginalinvoicetype() {
		return originalinvoicetype;
	}

	public void setOriginalinvoicetype(String originalinvoicetype) {
		this.originalinvoicetype = originalinvoicetype;
	}

	public Date getOriginalissuetime() {
		return originalissuetime;
	}

	public void setOriginalissuetime(Date originalissuetime) {
		this.originalissuetime = originalissuetime;
	}

	public String getInvoicecode() {
		return invoicecode;
	}

	public void setInvoicecode(String invoicecode) {
		this.invoicecode = invoicecode;
	}

	public String getInvoiceno() {
		return invoiceno;
	}

	public void setInvoiceno(String invoiceno) {
		this.invoiceno = invoiceno;
	}

	/**
	 * The Date is stored by reference, not copied, so changing the passed Date afterwards also
	 * changes this invoice's issue time.
	 */
	public Date getIssuetime() {
		return issuetime;
	}

	public void setIssuetime(Date issuetime) {
		this.issuetime = issuetime;
	}

	public String getIssuetype() {
		return issuetype;
	}

	public void setIssuetype(String issuetype) {
		this.issuetype = issuetype;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	/**
	 * hsbz and taxedtype are independent strings; setting one never updates the other.
	 */
	public String getHsbz() {
		return hsbz;
	}

	public void setHsbz(String hsbz) {
		this.hsbz = hsbz;
	}

	public String getTaxedtype() {
		return taxedtype;
	}

	public void setTaxedtype(String taxedtype) {
		this.taxedtype = taxedtype;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public BigDecimal getTotaltax() {
		return totaltax;
	}

	/**
	 * No scale or rounding is applied; the BigDecimal is stored exactly as passed, so 1.2 and 1.20
	 * keep their different scales.
	 */
	public void setTotaltax(BigDecimal totaltax) {
		this.totaltax = totaltax;
	}

	public BigDecimal getInvoiceamount() {
		return invoiceamount;
	}

	public void setInvoiceamount(BigDecimal invoiceamount) {
		this.invoiceamount = invoiceamount;
	}

	public BigDecimal getTotalamount() {
		return totalamount;
	}

	public void setTotalamount(BigDecimal totalamount) {
		this.totalamount = totalamount;
	}

	public BigDecimal getDeduction() {
		return deduction;
	}

	/**
	 * Does not touch deductionItems; a caller that edits the detail rows must also update this
	 * total if the two should agree.
	 */
	public void setDeduction(BigDecimal deduction) {
		this.deduction = deduction;
	}

	public String getInventorymark() {
		return inventorymark;
	}

	public void setInventorymark(String inventorymark) {
		this.inventorymark = inventorymark;
	}

	public String getCheckcode() {
		return checkcode;
	}

	public void setCheckcode(String checkcode) {
		this.checkcode = checkcode;
	}

	public String getOfdstatus() {
		return ofdstatus;
	}

	public void setOfdstatus(String ofdstatus) {
		this.ofdstatus = ofdstatus;
	}

	public String getPushstatus() {
		return pushstatus;
	}

	public void setPushstatus(String pushstatus) {
		this.pushstatus = pushstatus;
	}

	public String getUploadmark() {
		return uploadmark;
	}

	public void setUploadmark(String uploadmark) {
		this.uploadmark = uploadmark;
	}

	public String getInvoicestatus() {
		return invoicestatus;
	}

	public void setInvoicestatus(String invoicestatus) {
		this.invoicestatus = invoicestatus;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getInvoicetype() {
		return invoicetype;
	}

	public void setInvoicetype(String invoicetype) {
		this.invoicetype = invoicetype;
	}

	public String getSnapshoturl() {
		return snapshoturl;
	}

	public void setSnapshoturl(String snapshoturl) {
		this.snapshoturl = snapshoturl;
	}

	/**
	 * Returns the stored Date object itself, so a caller that modifies it changes this invoice's
	 * createtime.
	 */
	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public String getIssuesource() {
		return issuesource;
	}

	public void setIssuesource(String issuesource) {
		this.issuesource = issuesource;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getJqbh() {
		return jqbh;
	}

	public void setJqbh(String jqbh) {
		this.jqbh = jqbh;
	}

	public String getSpecialtype() {
		return specialtype;
	}

	public void setSpecialtype(String specialtype) {
		this.specialtype = specialtype;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public BigDecimal getRemainredamount() {
		return remainredamount;
	}

	/**
	 * Like the other amount setters, it accepts null and negative values without checks.
	 */
	public void setRemainredamount(BigDecimal remainredamount) {
		this.remainredamount = remainredamount;
	}

	/**
	 * The dynamicFiled key is "infocode" in lower case, while the field and accessors use
	 * infoCode, so a lookup by the field name will not match the key exactly.
	 */
	public String getInfoCode() {
		return infoCode;
	}

	public void setInfoCode(String infoCode) {
		this.infoCode = infoCode;
	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing rows through it changes
	 * this invoice, and the result is null if the list was never set. The dynamicFiled key is
	 * "items" rather than the field name, and classType BaseInvoiceItem supplies the element type
	 * that generic erasure hides at runtime.
	 */
	public List<BaseInvoiceItem> getInvoiceItemList() {
		return invoiceItemList;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show
	 * through getInvoiceItemList; null is stored as given.
	 */
	public void setInvoiceItemList(List<BaseInvoiceItem> invoiceItemList) {
		this.invoiceItemList = invoiceItemList;
	}

	public String getSkm() {
		return skm;
	}

	public void setSkm(String skm) {
		this.skm = skm;
	}

	public String getTerminalno() {
		return terminalno;
	}

	public void setTerminalno(String terminalno) {
		this.terminalno = terminalno;
	}

	/**
	 * Unlike detailaddress, simpleaddress has no null fallback, so this getter can return null.
	 */
	public String getSimpleaddress() {
		return simpleaddress;
	}

	public void setSimpleaddress(String simpleaddress) {
		this.simpleaddress = simpleaddress;
	}

	/**
	 * Never returns null: an unset address comes back as "", so callers can concatenate it or take
	 * its length without a null check, though the field itself can still hold null.
	 */
	public String getDetailaddress() {
		return detailaddress == null ? "" : detailaddress;
	}

	/**
	 * Null is accepted here; only the getter maps it to an empty string.
	 */
	public void setDetailaddress(String detailaddress) {
		this.detailaddress = detailaddress;
	}

	public String getCrosscitysign() {
		return crosscitysign;
	}

	public void setCrosscitysign(String crosscitysign) {
		this.crosscitysign = crosscitysign;
	}

	public String getAreaunit() {
		return areaunit;
	}

	public void setAreaunit(String areaunit) {
		this.areaunit = areaunit;
	}

	public String getBuildingname() {
		return buildingname;
	}

	public void setBuildingname(String buildingname) {
		this.buildingname = buildingname;
	}

	public String getLandtaxno() {
		return landtaxno;
	}

	public void setLandtaxno(String landtaxno) {
		this.landtaxno = landtaxno;
	}

	public String getEstateid() {
		return estateid;
	}

	public void setEstateid(String estateid) {
		this.estateid = estateid;
	}

	/**
	 * Lease dates are free strings with no parsing or format check, so whatever text is set is
	 * returned.
	 */
	public String getStartleasedate() {
		return startleasedate;
	}

	public void setStartleasedate(String startleasedate) {
		this.startleasedate = startleasedate;
	}

	public String getEndleasedate() {
		return endleasedate;
	}

	public void setEndleasedate(String endleasedate) {
		this.endleasedate = endleasedate;
	}

	/**
	 * Falls back to BigDecimal.ZERO when the field is null, so a new invoice with no price set
	 * reports 0 rather than null, and arithmetic on the result needs no null guard.
	 */
	public BigDecimal getApprovedprice() {
		if (null == approvedprice) {
			return BigDecimal.ZERO;
		}
		return approvedprice;
	}

	/**
	 * Storing null does not fail; it makes getApprovedprice report zero again.
	 */
	public void setApprovedprice(BigDecimal approvedprice) {
		this.approvedprice = approvedprice;
	}

	/**
	 * Same null-to-zero rule as getApprovedprice: an unset turnover reads as 0, while a set value
	 * such as 120.50 is returned with its own scale.
	 */
	public BigDecimal getActualturnover() {
		if (null == actualturnover) {
			return BigDecimal.ZERO;
		}
		return actualturnover;
	}

	public void setActualturnover(BigDecimal actualturnover) {
		this.actualturnover = actualturnover;
	}

	public String getEstatecode() {
		return estatecode;
	}

	public void setEstatecode(String estatecode) {
		this.estatecode = estatecode;
	}

	/**
	 * The dynamicFiled key is "deductions" and classType BillDeductionItemVo gives the element
	 * type; the stored list is returned without copying.
	 */
	public List<BillDeductionItemVo> getDeductionItems() {
		return deductionItems;
	}

	/**
	 * Stores the reference as given; a null list stays null rather than being replaced by an empty
	 * one.
	 */
	public void setDeductionItems(List<BillDeductionItemVo> deductionItems) {
		this.deductionItems = deductionItems;
	}

	/**
	 * Key "freights" with element class BillFreightItemVo; as with the other lists, the reference
	 * is returned directly and is null when never set.
	 */
	public List<BillFreightItemVo> getFreightItems() {
		return freightItems;
	}

	public void setFreightItems(List<BillFreightItemVo> freightItems) {
		this.freightItems = freightItems;
	}

	public String getIselepaper() {
		return iselepaper;
	}

	public void setIselepaper(String iselepaper) {
		this.iselepaper = iselepaper;
	}

	public String getAlletaxinvoiceno() {
		return alletaxinvoiceno;
	}

	public void setAlletaxinvoiceno(String alletaxinvoiceno) {
		this.alletaxinvoiceno = alletaxinvoiceno;
	}

	/**
	 * Maps null to Boolean.FALSE, so an invoice whose flag was never set reads as false; only an
	 * explicit setArIssue(true) yields true.
	 */
	public Boolean getArIssue() {
		return arIssue == null ? Boolean.FALSE : arIssue;
	}

	/**
	 * Passing null returns the flag to its unset state, which the getter again reports as false.
	 */
	public void setArIssue(Boolean arIssue) {
		this.arIssue = arIssue;
	}
}
