/*
 * Issue status codes: ok is "0" and failed is "1".
 */
package kd.imc.bdm.common.enums;

/**
 * 发票开具状态（issuestatus）
 */
public enum IssueStatusEnum {

    // 开具成功
    ok("0"),
    // 开具失败
    failed("1");

    private final String code;

    IssueStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
