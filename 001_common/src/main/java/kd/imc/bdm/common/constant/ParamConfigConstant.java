/*
 * Value constants for parameter configuration keys, grouped by key in nested classes.
 */
package kd.imc.bdm.common.constant;

/**
 * 参数配置的取值
 */
public class ParamConfigConstant {

    /**
     * botp_bill_need_error_callback：按业务系统配置失败时是否走BOTP消息回调
     */
    public static class ErrorCallBack {
        public static final String YES = "1";
    }
}
