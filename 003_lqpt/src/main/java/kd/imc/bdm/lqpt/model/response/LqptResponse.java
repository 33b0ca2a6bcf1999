/*
 * Result of a platform call or of a local check, with a code, a message, a success flag and the
 * mapped data.
 */
package kd.imc.bdm.lqpt.model.response;

import kd.bos.exception.ErrorCode;

/**
 * 乐企返回：code 为 0000 表示成功，data 为该接口的返回体
 */
public class LqptResponse {

    public static final String SUCCESS = "0000";

    private String code;

    private String message;

    private boolean success;

    private Object data;

    /**
     * When built from an ErrorCode, the result counts as failed unless the two-argument form
     * passes true.
     */
    public LqptResponse(ErrorCode errorCode) {
        this(errorCode, false);
    }

    public LqptResponse(ErrorCode errorCode, boolean success) {
        this.code = errorCode.getCode();
        this.message = errorCode.getMessage();
        this.success = success;
    }

    public LqptResponse(String code, String message) {
        this.code = code;
        this.message = message;
        // SUCCESS.equals also treats a null code as failure instead of throwing.
        this.success = SUCCESS.equals(code);
    }

    public boolean success() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
