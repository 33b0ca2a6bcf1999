/*
 * Immutable callback result built only through its static factories. A success always carries OK's
 * code and a data string; an error carries a given code, or ERROR's code by default, and no data.
 */
package kd.imc.bdm.common.openapi;

import kd.imc.bdm.common.constant.ApiErrCodeEnum;

/**
 * 回调结果：code 为 "0"（ApiErrCodeEnum.OK）表示成功
 */
public class CallbackResponseVo {

    private final String code;

    private final String message;

    private final String data;

    /**
     * The private constructor forces every instance through the factories.
     */
    private CallbackResponseVo(String code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static CallbackResponseVo valueOfSuccess(String message, String data) {
        return new CallbackResponseVo(ApiErrCodeEnum.OK.getCode(), message, data);
    }

    public static CallbackResponseVo valueOfError(String code, String message) {
        return new CallbackResponseVo(code, message, null);
    }

    /**
     * Used when no specific code is known, such as for caught exceptions.
     */
    public static CallbackResponseVo valueOfError(String message) {
        return valueOfError(ApiErrCodeEnum.ERROR.getCode(), message);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
