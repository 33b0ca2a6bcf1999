/*
 * Error codes of the platform module; LqptAbilityService.doBusiness throws CONFIG_EMPTY and
 * REQUEST_ERROR, and the test expects PARAM_EMPTY to be thrown and SXED_LESS to come back as a
 * response code.
 */
package kd.imc.bdm.lqpt.constant;

import kd.bos.exception.ErrorCode;

/**
 * 乐企错误码
 */
public class LqptErrorCode {

    public static final ErrorCode PARAM_EMPTY = new ErrorCode("1001", "请求参数为空");

    public static final ErrorCode SXED_LESS = new ErrorCode("1002", "授信额度不足");

    public static final ErrorCode SERVICE_ERROR = new ErrorCode("1003", "未找到乐企接口服务");

    public static final ErrorCode CONFIG_EMPTY = new ErrorCode("1004", "未配置乐企平台信息");

    public static final ErrorCode REQUEST_ERROR = new ErrorCode("1005", "请求乐企平台失败");
}
