/*
 * Approval status of SMS setting bills; only the approved status is declared.
 */
package kd.imc.bdm.common.enums;

/**
 * 短信设置单据状态（bdm_sms_setting billstatus），C 为审核通过
 */
public enum SmsBillStatusEnum {
    AUDIT_SUCCESS("C");

    private final String status;

    SmsBillStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
