/*
 * Mutable bean linking one original bill to one upstream bill, with the amount this invoice links
 * between them. The odd getter and setter casing follows the tBillId and sBillId field names.
 */
package kd.imc.bdm.common.dto;

import java.math.BigDecimal;

/**
 * 单据关系：t 为开票系统的原始单据（sim_original_bill），s 为其上游单据（BOTP 查得）
 */
public class BillRelationDTO {

    // 原始单据id（下游）
    private Long tBillId;
    // 原始单据编号
    private String tBillNo;
    // 上游单据id
    private Long sBillId;
    // 本次发票关联金额（冲负时为负）
    private BigDecimal amount;

    public Long gettBillId() {
        return tBillId;
    }

    public void settBillId(Long tBillId) {
        this.tBillId = tBillId;
    }

    public String gettBillNo() {
        return tBillNo;
    }

    public void settBillNo(String tBillNo) {
        this.tBillNo = tBillNo;
    }

    public Long getsBillId() {
        return sBillId;
    }

    public void setsBillId(Long sBillId) {
        this.sBillId = sBillId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
