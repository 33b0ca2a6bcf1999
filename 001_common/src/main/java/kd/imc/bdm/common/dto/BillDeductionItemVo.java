package kd.imc.bdm.common.dto;

/**
 * 差额征税扣除项明细（BaseInvoice.deductionItems 的元素，对应分录 deductions）
 */
public class BillDeductionItemVo {
}
