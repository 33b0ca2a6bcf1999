/*
 * Sends callbacks for logs that CallbackHelperUtil.isFromArIssueBill accepts by business system
 * code to ArInvoiceCallBackService.invoiceCallBack in fi/ar, through invokeAppCallBack.
 */
package kd.imc.bdm.common.invoicecallback.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.helper.callback.ApiCallBackHelper;
import kd.imc.bdm.common.invoicecallback.AbstractInvoiceCallBackServiceImpl;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.util.CallbackHelperUtil;

/**
 * 应收开票单的发票回写应收（fi/ar）
 */
public class FiInvoiceCallBackServiceImpl extends AbstractInvoiceCallBackServiceImpl {

    @Override
    public boolean support(CallbackLogVo callbackLogVo) {
        // Only the business system code is tested; no other log field affects the choice.
        return CallbackHelperUtil.isFromArIssueBill(callbackLogVo.getBusinessSystemCode());
    }

    @Override
    public CallbackResponseVo callBack(CallbackLogVo callbackLogVo, DynamicObject invoice) {
        return ApiCallBackHelper.invokeAppCallBack("fi", "ar", "ArInvoiceCallBackService", "invoiceCallBack", callbackLogVo, invoice);
    }
}
