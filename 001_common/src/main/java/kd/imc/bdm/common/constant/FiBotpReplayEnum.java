/*
 * Result codes reported back to other applications: Success pairs code "0" with status "success",
 * and fail pairs code "1" with status "fail".
 */
package kd.imc.bdm.common.constant;

/**
 * 回写其他应用的结果：code 为回调结果编码，status 为结果说明
 */
public enum FiBotpReplayEnum {

    Success("0", "success"),
    fail("1", "fail");

    private final String code;

    private final String status;

    FiBotpReplayEnum(String code, String status) {
        this.code = code;
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }
}
