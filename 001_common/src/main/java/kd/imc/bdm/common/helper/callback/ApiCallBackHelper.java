/*
 * Sends invoice callbacks, either over HTTP to a business system's URL or as a service call to
 * another app. sendCallBack puts the linked bill numbers on an InvoiceVo and hands its JSON to
 * sendCallBackRequest. sendCallBackRequest wraps it in an envelope, posts it through getPostResult
 * and maps the reply, or any exception, to a CallbackResponseVo. invokeAppCallBack builds a JSON
 * parameter from the same invoice and bill numbers and reads the app's errorCode instead. Both
 * routes use getOriBillNoByBillInvRelation for bill numbers.
 */
package kd.imc.bdm.common.helper.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.imc.bdm.common.constant.FiBotpReplayEnum;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.enums.CallBackLogTypeEnum;
import kd.imc.bdm.common.helper.RelationHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.openapi.InvoiceVo;
import kd.imc.bdm.common.util.AesUtil;
import kd.imc.bdm.common.util.HttpUtil;

/**
 * 回调业务系统（url）及其他应用的公共方法
 */
public class ApiCallBackHelper {
    private static final Log LOGGER = LogFactory.getLog(ApiCallBackHelper.class);

    /**
     * 按业务系统的加密方式（AesUtil：无业务系统或 encryption_type "1" 为Base64，否则AES）发送回调报文
     */
    public static CallbackResponseVo sendCallBackRequest(String callbackUrl, DynamicObject businessSystem, CallbackLogVo callbackLog, String jsonBody) {
        try {
            // The envelope carries the business type as interfaceCode, a fixed success code and
            // message, and the body encoded by AesUtil. The raw jsonBody is passed on only for the
            // log line.
            Map<String, Object> requestData = new HashMap<>(4);
            requestData.put("interfaceCode", callbackLog.getBusinessType());
            requestData.put("returnCode", "0");
            requestData.put("returnMsg", "success");
            requestData.put("data", AesUtil.getData(businessSystem, 0, jsonBody));
            String result = getPostResult(null, callbackLog.getBusinessSystemCode(), callbackUrl, requestData, jsonBody);
            // A reply that parses to null falls through to the failure branch.
            JSONObject json = JSON.parseObject(result);
            // 兼容回调返回errorCode
            if (json != null && (Boolean.TRUE.equals(json.getBoolean("success")) || "0".equals(json.getString("errorCode")))) {
                // Success needs either success true or errorCode "0", so
                // {"success":false,"errorCode":"0"} still succeeds; the raw reply is kept as data.
                return CallbackResponseVo.valueOfSuccess("回调成功", result);
            }
            return CallbackResponseVo.valueOfError(String.format("回调方返回失败:%s", result));
        } catch (MsgException e) {
            // A MsgException, such as a missing callback URL from getPostResult, keeps its own
            // message and is not logged.
            return CallbackResponseVo.valueOfError(e.getErrorMsg());
        } catch (Exception e) {
            LOGGER.error("sendCallBackRequest " + callbackUrl, e);
            // Any other exception, including an IOException from the post, becomes a failure
            // result with its message. Nothing is thrown to the caller.
            return CallbackResponseVo.valueOfError("回调请求失败:" + e.getMessage());
        }
    }

    /**
     * 回调发票信息；发票由单据开具时回传关联的单据编号
     */
    public static CallbackResponseVo sendCallBack(String callbackUrl, DynamicObject businessSystem, CallbackLogVo callbackLog, InvoiceVo invoiceVo, DynamicObject invoice) {
        // The relation bill numbers replace the billNo already on invoiceVo only when at least one
        // relation has one.
        String billNos = getOriBillNoByBillInvRelation(invoice);
        if (StringUtils.isNotBlank(billNos)) {
            invoiceVo.setBillNo(billNos);
        }
        return sendCallBackRequest(callbackUrl, businessSystem, callbackLog, JSON.toJSONString(invoiceVo));
    }

    /**
     * Copies invoice header fields one to one into an InvoiceVo and sets businessType as the
     * interface code; relation bill numbers are not added here.
     */
    public static InvoiceVo invoiceDynamicConvert2InvoiceVo(DynamicObject invoice, String businessType) {
        InvoiceVo vo = new InvoiceVo();
        vo.setInterfaceCode(businessType);
        vo.setBillNo(invoice.getString("billno"));
        vo.setOrderNo(invoice.getString("orderno"));
        vo.setInvoiceCode(invoice.getString("invoicecode"));
        vo.setInvoiceNum(invoice.getString("invoiceno"));
        vo.setInvoiceDate(invoice.getDate("issuetime"));
        vo.setInvoiceType(invoice.getString("invoicetype"));
        vo.setIssueType(invoice.getString("issuetype"));
        vo.setInvoiceStatus(invoice.getString("invoicestatus"));
        vo.setIssueStatus(invoice.getString("issuestatus"));
        vo.setInvoiceAmount(invoice.getBigDecimal("invoiceamount"));
        vo.setTotalTax(invoice.getBigDecimal("totaltax"));
        vo.setTotalAmount(invoice.getBigDecimal("totalamount"));
        vo.setBuyerName(invoice.getString("buyername"));
        vo.setBuyerTaxNo(invoice.getString("buyertaxno"));
        vo.setSalerName(invoice.getString("salername"));
        vo.setSalerTaxNo(invoice.getString("salertaxno"));
        vo.setOriginalInvoiceCode(invoice.getString("originalinvoicecode"));
        vo.setOriginalInvoiceNo(invoice.getString("originalinvoiceno"));
        vo.setRemark(invoice.getString("remark"));
        return vo;
    }

    /**
     * 发票关联的单据编号，多个以逗号拼接，无关联为空串
     */
    public static String getOriBillNoByBillInvRelation(DynamicObject invoice) {
        // Blank sbillno values are dropped and duplicates collapsed in first-seen order, e.g. rows
        // A, "", A, B give "A,B".
        return Stream.of(RelationHelper.getRelationByInvoice(invoice)).map(relation -> relation.getString("sbillno"))
                .filter(StringUtils::isNotBlank).distinct().collect(Collectors.joining(","));
    }

    /**
     * POST 请求数据（json）到回调地址，超时取 sim_callback_request_timeout；返回回调方应答
     */
    public static String getPostResult(Map<String, String> headers, String businessSystemCode, String url, Map<String, Object> requestData, String dataJson) throws IOException {
        // A blank URL fails before any logging or request, with a MsgException naming the business
        // system.
        if (StringUtils.isBlank(url)) {
            throw new MsgException(String.format("业务系统%s未配置回调地址", businessSystemCode));
        }
        LOGGER.info(String.format("callback %s %s data %s", businessSystemCode, url, dataJson));
        // The same timeout value is passed for both timeout arguments of doPostJson.
        int timeout = SendCallBackHelper.getCallBackTimeOut();
        // Only requestData is serialized and sent; headers may be null, as sendCallBackRequest
        // passes them.
        return HttpUtil.doPostJson(url, null, headers, JSON.toJSONString(requestData), timeout, timeout);
    }

    /**
     * 回推到其他应用：参数 {billno, errorcode, invoice}，应答 {errorCode, errorMessage}，errorCode 为 "0000" 时成功
     */
    public static CallbackResponseVo invokeAppCallBack(String cloud, String app, String service, String method, CallbackLogVo callbackLog, DynamicObject invoice) {
        JSONObject param = new JSONObject();
        param.put("billno", getOriBillNoByBillInvRelation(invoice));
        // errorcode is FAIL only for the invoiceError callback type; every other type reports
        // SUCCESS.
        param.put("errorcode", CallBackLogTypeEnum.invoiceError.getValue().equals(callbackLog.getCallbackType()) ? ErrorType.FAIL.getCode() : ErrorType.SUCCESS.getCode());
        param.put("invoice", JSON.toJSON(invoiceDynamicConvert2InvoiceVo(invoice, callbackLog.getBusinessType())));
        JSONObject response = (JSONObject) DispatchServiceHelper.invokeBizService(cloud, app, service, method, new Object[]{param});
        // On success the data is the Success status of FiBotpReplayEnum. A failure carries that
        // enum's fail code and the app's errorMessage.
        if (ErrorType.SUCCESS.getCode().equals(response.get("errorCode"))) {
            return CallbackResponseVo.valueOfSuccess("成功", FiBotpReplayEnum.Success.getStatus());
        }
        return CallbackResponseVo.valueOfError(String.valueOf(FiBotpReplayEnum.fail.getCode()), response.getString("errorMessage"));
    }
}
