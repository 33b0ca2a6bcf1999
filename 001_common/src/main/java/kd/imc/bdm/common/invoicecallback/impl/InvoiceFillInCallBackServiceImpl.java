/*
 * Sends a callback for invoices produced by automatic bill fill-in and adds the numbers of the
 * bills that were filled. support requires the fillin callback type and a resolvable business
 * system. callBack reuses InvoiceCallBackServiceImpl's business-system check, which also sets the
 * callback URL on the log, before building and sending the invoice VO.
 */
package kd.imc.bdm.common.invoicecallback.impl;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.enums.CallBackLogTypeEnum;
import kd.imc.bdm.common.helper.callback.ApiCallBackHelper;
import kd.imc.bdm.common.invoicecallback.AbstractInvoiceCallBackServiceImpl;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.openapi.InvoiceVo;
import kd.imc.bdm.common.util.CallbackHelperUtil;

public class InvoiceFillInCallBackServiceImpl extends AbstractInvoiceCallBackServiceImpl {

    @Override
    public boolean support(CallbackLogVo callbackLogVo) {
        return CallBackLogTypeEnum.fillin.getValue().equals(callbackLogVo.getCallbackType())
                && CallbackHelperUtil.getBusinessSystemByCode(callbackLogVo.getBusinessSystemCode()) != null;
    }

    @Override
    public CallbackResponseVo callBack(CallbackLogVo callbackLog, DynamicObject invoice) {

        // 检查回调校验 | 生成回调地址
        DynamicObject businessSystem = new InvoiceCallBackServiceImpl().checkCallBackForBusinessSystem(callbackLog);

        // 组装发票VO
        InvoiceVo invoiceVo = ApiCallBackHelper.invoiceDynamicConvert2InvoiceVo(invoice, callbackLog.getBusinessType());

        // 查询出自动补票的单据
        DynamicObject[] beAdds = BusinessDataServiceHelper.load("sim_bill_add_invoice", "billno", new QFilter("invoiceid", "=", invoice.getPkValue().toString()).toArray());
        // Bill numbers come from sim_bill_add_invoice rows linked by the invoice's primary key as
        // a string. They are deduplicated in encounter order and comma-joined: rows A, A, B give
        // "A,B", and no rows give an empty string.
        invoiceVo.setBillNo(Arrays.stream(beAdds).map(vo -> vo.getString("billno")).distinct().collect(Collectors.joining(",")));
        return ApiCallBackHelper.sendCallBackRequest(callbackLog.getCallbackUrl(), businessSystem, callbackLog, JSON.toJSONString(invoiceVo));
    }
}
