/*
 * Mutable pair of error code and message, built empty for setters or filled at once through the
 * two-argument constructor.
 */
package kd.imc.bdm.common.message.model;

/**
 * 短信/邮件等消息发送结果，errorCode 为 "0000" 表示成功
 */
public class MsgResponse {

    private String errorCode;

    private String errorMsg;

    public MsgResponse() {
    }

    /**
     * Neither value is checked, so either may be null.
     */
    public MsgResponse(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
