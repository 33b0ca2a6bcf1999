/*
 * Picks callback logs by a per-business-system setting and forwards them to
 * ArBotpCallBackService.botpCallBack in fi/ar through invokeAppCallBack.
 */
package kd.imc.bdm.common.invoicecallback.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.constant.ParamConfigConstant;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.helper.callback.ApiCallBackHelper;
import kd.imc.bdm.common.invoicecallback.AbstractInvoiceCallBackServiceImpl;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.util.ImcConfigUtil;

/**
 * 接收BOTP消息的业务系统（botp_bill_need_error_callback 配置为 YES）：发票经BOTP回写财务（fi/ar）
 */
public class FiBotpCallBackServiceImpl extends AbstractInvoiceCallBackServiceImpl {

    @Override
    public boolean support(CallbackLogVo callbackLogVo) {
        // The setting's value is read by business system code. A system with no entry yields null
        // and is not supported, because equals is called on the YES constant.
        return ParamConfigConstant.ErrorCallBack.YES.equals(ImcConfigUtil.getValue("botp_bill_need_error_callback").get(callbackLogVo.getBusinessSystemCode()));
    }

    @Override
    public CallbackResponseVo callBack(CallbackLogVo callbackLogVo, DynamicObject invoice) {
        return ApiCallBackHelper.invokeAppCallBack("fi", "ar", "ArBotpCallBackService", "botpCallBack", callbackLogVo, invoice);
    }
}
