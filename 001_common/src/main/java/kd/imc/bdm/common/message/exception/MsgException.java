/*
 * Runtime exception whose code and message handlers read separately, as the callback consumer does
 * to turn one into a result.
 */
package kd.imc.bdm.common.message.exception;

import kd.imc.bdm.common.message.constant.ErrorType;

/**
 * 消息/接口处理异常，携带错误码和错误信息
 * Unchecked; without an explicit code the FAIL code of ErrorType is carried.
 */
public class MsgException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String errorCode;

    private final String errorMsg;

    public MsgException(String errorCode, String errorMsg) {
        // The message also becomes the Throwable message, so getMessage and getErrorMsg agree.
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public MsgException(String errorMsg) {
        this(ErrorType.FAIL.getCode(), errorMsg);
    }

    public MsgException(Throwable cause, String errorMsg) {
        // Keeps the cause for stack traces and sets the same default code as the one-argument
        // form.
        super(errorMsg, cause);
        this.errorCode = ErrorType.FAIL.getCode();
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
