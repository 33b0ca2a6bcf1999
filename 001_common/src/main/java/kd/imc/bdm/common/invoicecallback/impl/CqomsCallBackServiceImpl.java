/*
 * Sends callback logs whose business system code is exactly CQOMS to
 * CqomsInvoiceService.invoiceCallBack in the scm cloud's cqoms app, through invokeAppCallBack.
 */
package kd.imc.bdm.common.invoicecallback.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.helper.callback.ApiCallBackHelper;
import kd.imc.bdm.common.invoicecallback.AbstractInvoiceCallBackServiceImpl;
import kd.imc.bdm.common.openapi.CallbackResponseVo;

/**
 * CQOMS 订单的发票回写（scm/cqoms）
 */
public class CqomsCallBackServiceImpl extends AbstractInvoiceCallBackServiceImpl {

    @Override
    public boolean support(CallbackLogVo callbackLogVo) {
        // The match is case-sensitive, and a null code never matches.
        return "CQOMS".equals(callbackLogVo.getBusinessSystemCode());
    }

    @Override
    public CallbackResponseVo callBack(CallbackLogVo callbackLogVo, DynamicObject invoice) {
        return ApiCallBackHelper.invokeAppCallBack("scm", "cqoms", "CqomsInvoiceService", "invoiceCallBack", callbackLogVo, invoice);
    }
}
