package kd.imc.bdm.common.dto;

/**
 * 通行费明细（BaseInvoice.freightItems 的元素，对应分录 freights）
 */
public class BillFreightItemVo {
}
