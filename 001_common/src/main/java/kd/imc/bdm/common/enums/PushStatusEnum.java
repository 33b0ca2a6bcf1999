package kd.imc.bdm.common.enums;

/**
 * 发票推送状态（发票 pushstatus 字段）
 * none 未推送，success 推送成功，failed 推送失败，part_success 部分推送成功
 */
public enum PushStatusEnum {
    none("0"),
    success("1"),
    failed("2"),
    part_success("3");

    private final String code;

    PushStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
