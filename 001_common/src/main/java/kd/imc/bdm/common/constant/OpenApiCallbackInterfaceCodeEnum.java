/*
 * Interface codes stored as business_type in callback logs, one for each invoice operation: issue,
 * red-flush, cancel and all-electronic issue.
 */
package kd.imc.bdm.common.constant;

/**
 * 开放接口回调的接口编码（回调日志 business_type）
 */
public enum OpenApiCallbackInterfaceCodeEnum {

    // 发票开具
    INVOICE_OPEN("INVOICE.OPEN"),
    // 发票红冲
    INVOICE_RED("INVOICE.RED"),
    // 发票作废
    INVOICE_CANCEL("INVOICE.CANCEL"),
    // 全电发票开具
    ALLE_INVOICE_OPEN("ALLE.INVOICE.OPEN");

    private final String code;

    OpenApiCallbackInterfaceCodeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
