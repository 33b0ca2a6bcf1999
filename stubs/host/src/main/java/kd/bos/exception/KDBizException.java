// Stand-in for the host platform's business exception (unchecked), carrying an ErrorCode.
package kd.bos.exception;

public class KDBizException extends RuntimeException {
    private final ErrorCode errorCode;

    public KDBizException(String message) {
        super(message);
        this.errorCode = new ErrorCode("BizException", message);
    }

    public KDBizException(ErrorCode errorCode) {
        super(errorCode.getMessage());
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
