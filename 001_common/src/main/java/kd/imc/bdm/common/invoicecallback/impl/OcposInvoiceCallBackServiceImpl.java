/*
 * Pushes an issued invoice's buyer and amount details to the ocpos InvoiceService for sales orders
 * and their returns. support matches only the two OCPOS sale-order business system codes. callBack
 * assembles a flat JSON that includes the original bill number from the bill-invoice relation and
 * a PDF URL looked up by the invoice's order number. It then calls addInvoiceEntry.
 */
package kd.imc.bdm.common.invoicecallback.impl;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.helper.InvoiceFileUrlInfoHelper;
import kd.imc.bdm.common.helper.callback.ApiCallBackHelper;
import kd.imc.bdm.common.invoicecallback.AbstractInvoiceCallBackServiceImpl;
import kd.imc.bdm.common.model.InvoiceFileUrlInfo;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.util.RegexUtil;

public class OcposInvoiceCallBackServiceImpl extends AbstractInvoiceCallBackServiceImpl {

    @Override
    public boolean support(CallbackLogVo callbackLogVo) {
        String businessSystemCode = callbackLogVo.getBusinessSystemCode();
        return  "OCPOS_SALEORDER".equals(businessSystemCode) || "OCPOS_SALEORDER_RETURN".equals(businessSystemCode);
    }

    @Override
    public CallbackResponseVo callBack(CallbackLogVo callbackLogVo, DynamicObject invoice) {
        JSONObject json = new JSONObject();
        json.put("billno", ApiCallBackHelper.getOriBillNoByBillInvRelation(invoice));
        //B-公司 A-个人
        json.put("invoicetype", getBuyerProperty(invoice));
        json.put("invoicedatetime", invoice.getDate("issuetime"));
        json.put("invoicetitle", invoice.getString("buyername"));
        json.put("invoiceamount", invoice.getBigDecimal("invoiceamount"));
        json.put("invoicenumber", invoice.getString("invoiceno"));
        json.put("invoicecode", invoice.getString("invoicecode"));
        json.put("companytaxno", invoice.getString("buyertaxno"));
        json.put("bankcardno", invoice.getString("buyerbank"));
        json.put("customeraddr", invoice.getString("buyeraddr"));
        InvoiceFileUrlInfo fileUrlInfo = InvoiceFileUrlInfoHelper.getFileUrlInfo(invoice.getString("orderno"));
        json.put("invoicepdfurl", fileUrlInfo.getFileUrl());
        // The service returns an error message string: a blank result means success, and anything
        // else is returned as the error text.
        String errMsg = (String) DispatchServiceHelper.invokeBizService("occ", "ocpos", "InvoiceService",
                "addInvoiceEntry",
                new Object[]{json});
        if (StringUtils.isBlank(errMsg)) {
            return CallbackResponseVo.valueOfSuccess("回调成功", "回调成功");
        } else {
            return CallbackResponseVo.valueOfError(errMsg);
        }
    }

    /**
     * An explicit buyerproperty wins: "0" gives B and any other non-blank value gives A. Without
     * it, a non-blank tax number accepted by RegexUtil.isNsrsbh gives B; every other case,
     * including a blank tax number, gives A.
     */
    private String getBuyerProperty(DynamicObject invoice) {
        String buyerProperty = invoice.getString("buyerproperty");
        if (StringUtils.isNotBlank(buyerProperty)) {
            return "0".equals(buyerProperty) ? "B" : "A";
        }
        String buyerTaxNo = invoice.getString("buyertaxno");
        if (StringUtils.isNotBlank(buyerTaxNo) && RegexUtil.isNsrsbh(buyerTaxNo)) {
            return "B";
        }
        return "A";
    }
}
