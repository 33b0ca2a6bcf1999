/*
 * Defines RPA invoicing error codes with user-facing messages that tell the user how to recover.
 * Static helpers test whether a message marks an issuing failure, map a code to its message, or
 * check whether a code belongs to this set.
 */
package kd.imc.bdm.common.message.constant;

import java.util.Arrays;

import kd.bos.dataentity.utils.StringUtils;

/**
 * RPA错误码定义
 */
public enum RpaErrorType {

    // 开票失败，发票信息未匹配
    RPA_91338_INV_NO_MATCH("91338", "开票失败，发票信息未匹配，请点击开票关联对应发票"),
    // 开票成功，未获得税局结果信息
    RPA_91339_INV_SUCCESS_NO_RESULT("91339", "税局开票成功，未获取到税局开票结果，请点击开票关联对应发票"),

    // 电子税局登录状态失效
    RPA_91300_NOT_LOGIN("91300", "电子税局登录状态已失效，可发起重新开票并完成登录验证操作"),

    // 电子税局实人认证失效
    RPA_91400_NOT_AUTH("91400", "电子税局实人认证已失效，可发起重新开票并完成实人认证操作");

    private String code;
    private String message;

    RpaErrorType(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }


    /**
     * The test compares full message text, not codes. It is true only for the 91338 and 91339
     * messages, so the login and authentication failures (91300, 91400) return false.
     */
    public static boolean issueFail(String message) {
        return RPA_91338_INV_NO_MATCH.getMessage().equals(message) || RPA_91339_INV_SUCCESS_NO_RESULT.getMessage().equals(message);
    }

    // 映射关系：通过code找到message
    public static String getMessageByCode(String code) {
        // This is a linear scan. An unknown or null code returns an empty string instead of null.
        for (RpaErrorType c : RpaErrorType.values()) {
            if (c.code.equals(code)) {
                return c.message;
            }
        }
        return "";
    }


    public static boolean containError(String code) {
        // A blank code or ErrorType's success code "0000" is rejected before the scan. ErrorType's
        // RPA code "91401" is not listed here, so it also returns false.
        if(StringUtils.isBlank(code) || ErrorType.SUCCESS.getCode().equals(code)) {
            return false;
        }
        return Arrays.stream(RpaErrorType.values()).anyMatch(enums -> enums.getCode().equals(code));
    }

}
