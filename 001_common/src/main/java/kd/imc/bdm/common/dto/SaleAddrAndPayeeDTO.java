/*
 * Immutable holder for the seller's name, tax number, default bank account and address with phone,
 * all set once in the constructor.
 */
package kd.imc.bdm.common.dto;

/**
 * 销方默认的地址电话与开户行及账号
 */
public class SaleAddrAndPayeeDTO {

    private final String saleName;

    private final String saleTaxNo;

    private final String saleBankAndBankAcc;

    private final String saleAddrAndPhone;

    public SaleAddrAndPayeeDTO(String saleName, String saleTaxNo, String saleBankAndBankAcc, String saleAddrAndPhone) {
        this.saleName = saleName;
        this.saleTaxNo = saleTaxNo;
        this.saleBankAndBankAcc = saleBankAndBankAcc;
        this.saleAddrAndPhone = saleAddrAndPhone;
    }

    public String getSaleName() {
        return saleName;
    }

    public String getSaleTaxNo() {
        return saleTaxNo;
    }

    public String getSaleBankAndBankAcc() {
        return saleBankAndBankAcc;
    }

    public String getSaleAddrAndPhone() {
        return saleAddrAndPhone;
    }
}
