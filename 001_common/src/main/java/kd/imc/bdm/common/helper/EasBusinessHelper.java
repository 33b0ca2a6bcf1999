/*
 * Provides static helpers for EAS integration: deciding whether an invoice may be cancelled,
 * building the JSON request body sent to EAS, and normalising an EAS response into top-level
 * errorCode and message fields. The methods share no state apart from the logger and can be called
 * in any order. Cancellation only looks deeper for red invoices, by finding the original blue
 * invoice and checking the bills linked to it.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.util.Base64Util;
import kd.imc.bdm.common.util.InvoiceUtils;

/**
 * description: 支持eas相关的业务操作
 */
public class EasBusinessHelper {

    private static final Log log = LogFactory.getLog(EasBusinessHelper.class);

    /**
     * 跟进关联单据和作废状态判断，该发票能否能执行作废操作
     * 不需要判断的包括：蓝票、个人发票
     * 需要判断的包括：红票
     *
     * @param invoice 发票单据
     * @return true - 允许作废；false - 不允许作废
     */
    public static boolean billCanCancel(final DynamicObject invoice) {
        final String issueType = invoice.getString("issuetype");
        // 不是红票的情况，评估不需要考虑关联单据的作废状态
        if (!IssueType.RED_INVOICE.getTypeCode().equals(issueType)) {
            return true;
        }
        if ("4".equals(invoice.getString("buyertype"))) {
            // 个人发票不需要判断
            return true;
        }
        // 红票关联蓝票的处理
        final String oriInvoiceCode = invoice.getString("originalinvoicecode");
        final String oriInvoiceNo = invoice.getString("originalinvoiceno");
        // 查找该发票对应的blue invoice
        final DynamicObject[] blueInvoices = InvoiceUtils.getInvoice(oriInvoiceCode, oriInvoiceNo);
        if (blueInvoices.length == 0) {
            // 不存在正常关联的蓝票，也不需要处理了
            return true;
        }
        // When several blue invoices match the original code and number, only the first one's
        // linked bills are checked.
        final DynamicObject[] bills = RelationHelper.getOriBillByInvoice(blueInvoices[0]);
        for (DynamicObject bill : bills) {
            // 关联单据关闭状态为 1 时阻止发票作废
            if ("1".equals(bill.getString("closestatus"))) {
                return false;
            }
        }
        return true;
    }


    /**
     * 获取EAS请求参数
     *
     * @param data          结果对象
     * @param interfaceCode 接口编码
     * @return 请求字符串
     */

    public static String getEasRequestData(String data, String interfaceCode) {

        // 请求EAS需要特定的参数转换
        final JSONObject param = new JSONObject();
        param.put("api", "IMWebServiceFacade-messageReceived");
        final JSONArray jsonArray = new JSONArray();
        param.put("data", jsonArray);
        // The data array holds the string "003" first and the payload object second, giving
        // {"api":..., "data":["003", {code, message, interfaceCode, data}]}.
        jsonArray.add("003");
        final JSONObject jsonItem = new JSONObject();
        jsonArray.add(jsonItem);
        jsonItem.put("code", "0");
        jsonItem.put("message", "回调EAS");
        jsonItem.put("interfaceCode", interfaceCode);
        // The caller's payload is sent as UTF-8 bytes in Base64 form.
        jsonItem.put("data", Base64Util.encode(data, "UTF-8"));
        String requestStr = param.toJSONString();
        if (log.isInfoEnabled()) {
            log.info(String.format("回调EAS参数 [%s]", requestStr));
        }

        return requestStr;
    }

    /**
     * 处理EAS返回结果，解析错误信息为统一格式
     *
     * @param jsonObject EAS返回的原始报文，处理结果写回该对象
     */

    public static void handleEasResponse(JSONObject jsonObject) {
        // 回传EAS， 检查回传结果，统一异常处理

        final JSONObject resultJson = jsonObject.getJSONObject("data").getJSONObject("result");
        // The errorCode is copied to the top level for every response, so it ends up null when
        // result has no errorCode.
        String errorCode = resultJson.getString("errorCode");
        jsonObject.put("errorCode", errorCode);
        // Only code "2" builds a message; any other code leaves the existing message field
        // unchanged.
        if ("2".equals(errorCode)) {
            // 获取错误信息
            jsonObject.put("errorCode", errorCode);
            // A missing billErrors array makes the size call below throw a NullPointerException.
            final JSONArray billErrors = resultJson.getJSONArray("billErrors");
            List<String> errorMsgList = new ArrayList<>(billErrors.size());
            for (int i = 0; i < billErrors.size(); i++) {
                final JSONObject billError = billErrors.getJSONObject(i);
                // Only the first message of each bill error is kept, so bills with ["a","b"] and
                // ["c"] yield "a,c".
                errorMsgList.add(billError.getJSONArray("errorMsgs").getString(0));
            }
            jsonObject.put("message", String.join(",", errorMsgList));
        }
        if (log.isInfoEnabled()) {
            log.info(String.format("eas返回参数处理结果 : [%s]", jsonObject.toJSONString()));
        }

    }

}
