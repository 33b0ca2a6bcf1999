/*
 * Callback log types and their stored callbacktype values; each constant's name differs from its
 * value, as allCallback is stored as "bill".
 */
package kd.imc.bdm.common.enums;

/**
 * 回调日志类型（invsm_callback_log.callbacktype）
 */
public enum CallBackLogTypeEnum {

    // 发票回推
    invoice("invoice"),
    // 全量回推（单据），business_fid 为原始单据id
    allCallback("bill"),
    // 发票失败回调
    invoiceError("invoice_error"),
    // 单据失败回调
    billError("bill_error"),
    // 补票回推
    fillin("fillin");

    private final String value;

    CallBackLogTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
