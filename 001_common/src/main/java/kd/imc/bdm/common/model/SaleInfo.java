/*
 * Plain bean that groups a seller's tax identity with its device defaults and bound organisation.
 * It has no logic, and every field starts null until set.
 */
package kd.imc.bdm.common.model;

import java.util.List;

/**
 * 销方信息：销方名称、销方税号、默认设备、默认终端、绑定组织、地址电话及银行账号
 */
public class SaleInfo {

    private String saleTaxNo;

    private String saleName;

    private String defaultDev;

    private String defaultTerminal;

    /**
     * orgId is a boxed Long, so a missing organisation can be null rather than zero.
     */
    private Long orgId;

    /**
     * The setter stores the given list itself, so later changes to that list show through
     * getDevNoList.
     */
    private List<Long> devNoList;

    /**
     * Address and phone share one string, as do bank and account; nothing here splits them.
     */
    private String saleAddrAndPhone;

    private String saleBankAndBankAcc;

    public String getSaleTaxNo() {
        return saleTaxNo;
    }

    public void setSaleTaxNo(String saleTaxNo) {
        this.saleTaxNo = saleTaxNo;
    }

    public String getSaleName() {
        return saleName;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    public String getDefaultDev() {
        return defaultDev;
    }

    public void setDefaultDev(String defaultDev) {
        this.defaultDev = defaultDev;
    }

    public String getDefaultTerminal() {
        return defaultTerminal;
    }

    public void setDefaultTerminal(String defaultTerminal) {
        this.defaultTerminal = defaultTerminal;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public List<Long> getDevNoList() {
        return devNoList;
    }

    public void setDevNoList(List<Long> devNoList) {
        this.devNoList = devNoList;
    }

    public String getSaleAddrAndPhone() {
        return saleAddrAndPhone;
    }

    public void setSaleAddrAndPhone(String saleAddrAndPhone) {
        this.saleAddrAndPhone = saleAddrAndPhone;
    }

    public String getSaleBankAndBankAcc() {
        return saleBankAndBankAcc;
    }

    public void setSaleBankAndBankAcc(String saleBankAndBankAcc) {
        this.saleBankAndBankAcc = saleBankAndBankAcc;
    }
}
