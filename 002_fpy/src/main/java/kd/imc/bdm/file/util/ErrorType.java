/*
 * Error codes of the file service. Each constant exposes its code string through the public
 * errcode field.
 */
package kd.imc.bdm.file.util;

/**
 * 文件服务错误码
 */
public enum ErrorType {
    //模板不存在
    USER_ERROR_A0160("A0160"),
    //用户请求参数错误(生成二维码失败)
    USER_ERROR_A0400("A0400"),
    //当前发票种类不支持
    USER_ERROR_A0420("A0420");

    public final String errcode;

    ErrorType(String errcode) {
        this.errcode = errcode;
    }
}
