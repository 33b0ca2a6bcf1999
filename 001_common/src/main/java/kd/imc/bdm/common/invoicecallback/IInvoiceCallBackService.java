/*
 * Contract for one callback channel: support picks the channel for a log, getInvoiceForCallBack
 * loads the record, and callBack sends it.
 */
package kd.imc.bdm.common.invoicecallback;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.openapi.CallbackResponseVo;

/**
 * 发票回推service；InvoiceCallBackFactory 中第一个 support 的服务处理回调日志
 */
public interface IInvoiceCallBackService {

    /**
     * 获取回推的原始单据或发票，不存在时抛出 MsgException
     */
    DynamicObject getInvoiceForCallBack(CallbackLogVo callbackLog);

    /**
     * Should only inspect the log, because it runs for each candidate service until one matches.
     */
    boolean support(CallbackLogVo callbackLog);

    /**
     * @return 回调结果；null 表示暂不回调（如发票文件未生成），留待下次
     */
    CallbackResponseVo callBack(CallbackLogVo callbackLog, DynamicObject invoice);
}
