/*
 * Records invoice callbacks as invsm_callback_log rows and hands each saved row to the callback
 * queue as JSON. The three public senders all build the row in pushCallBackLog and differ only in
 * the callback URL and callbacktype they pass. The business-system lookup and the validity check
 * serve callers that decide whether and how to call back a system.
 */
package kd.imc.bdm.common.util;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MessageQueueServiceHelper;
import kd.imc.bdm.common.enums.CallBackLogTypeEnum;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.openapi.CallbackResponseVo;

/**
 * 回调业务系统的公共方法；回调日志推送到回调任务队列，由回调任务执行
 */
public class CallbackHelperUtil {

    // 回调任务队列
    public static final String CALLBACK_QUEUE = "imc_invoice_callback";

    // 应收开票单的业务系统编码
    private static final String AR_ISSUE_BILL = "ar_invoice";

    /**
     * 按编码取业务系统（invsm_app_access_config），没有返回null
     */
    public static DynamicObject getBusinessSystemByCode(String code) {
        // A blank code returns null without querying.
        if (StringUtils.isBlank(code)) {
            return null;
        }
        // Loads every header field, so callers can read enable, encryption_type and aes_key as
        // checkBusinessSystemValid does.
        return BusinessDataServiceHelper.loadSingle("invsm_app_access_config",
                PropertieUtil.getAllPropertiesSplitByComma("invsm_app_access_config"), new QFilter("code", "=", code).toArray());
    }

    public static boolean isFromArIssueBill(String businessSystemCode) {
        // Case-insensitive, so "AR_INVOICE" matches too; a null code gives false.
        return AR_ISSUE_BILL.equalsIgnoreCase(businessSystemCode);
    }

    /**
     * 业务系统已禁用（enable "0"），或要AES加密（encryption_type 非 "1"）却没有密钥时无效
     */
    public static CallbackResponseVo checkBusinessSystemValid(DynamicObject businessSystem) {
        // businessSystem must not be null.
        String code = businessSystem.getString("code");
        // The disabled check comes first, so a disabled system without a key reports being
        // disabled.
        if ("0".equals(businessSystem.getString("enable"))) {
            return CallbackResponseVo.valueOfError(String.format("业务系统%s已禁用", code));
        }
        // Example: encryption_type "2" with a blank aes_key is rejected. Type "1" passes without a
        // key, matching AesUtil, which then uses Base64 alone.
        if (!"1".equals(businessSystem.getString("encryption_type")) && StringUtils.isBlank(businessSystem.getString("aes_key"))) {
            return CallbackResponseVo.valueOfError(String.format("业务系统%s未配置加密密钥", code));
        }
        return CallbackResponseVo.valueOfSuccess("业务系统有效", code);
    }

    /**
     * 保存发票回调日志并推送到回调任务队列
     */
    public static void pushCallBackLogToMQ(DynamicObject invoice, String systemSource, String businessType, String callbackUrl) {
        // Always records the success callback type.
        pushCallBackLog(invoice, systemSource, businessType, callbackUrl, CallBackLogTypeEnum.invoice.getValue());
    }

    /**
     * BOTP 消息回调：接收BOTP消息的系统（botp_bill_need_error_callback 为 YES）由 FiBotpCallBackServiceImpl 回推
     * @param success false 时为发票失败回调
     */
    public static void sendCallBackMsgBOTP(DynamicObject invoice, String systemSource, String businessType, boolean success) {
        // No URL is stored, and the success flag alone chooses between the invoice and
        // invoiceError types.
        pushCallBackLog(invoice, systemSource, businessType, null,
                success ? CallBackLogTypeEnum.invoice.getValue() : CallBackLogTypeEnum.invoiceError.getValue());
    }

    /**
     * url 回调：回调地址由回调任务按业务系统取
     */
    public static void sendCallbackMessage(DynamicObject invoice, String systemSource, String businessType) {
        // Same as pushCallBackLogToMQ with a null URL, so the type is invoice.
        pushCallBackLogToMQ(invoice, systemSource, businessType, null);
    }

    /**
     * The invoice must carry billno, invoicecode, invoiceno, invoicetype, issuetype and orgid,
     * because each is copied into the log row.
     */
    private static void pushCallBackLog(DynamicObject invoice, String systemSource, String businessType, String callbackUrl, String callbackType) {
        DynamicObject callbackLog = BusinessDataServiceHelper.newDynamicObject("invsm_callback_log");
        callbackLog.set("create_time", new Date());
        callbackLog.set("callbacktype", callbackType);
        callbackLog.set("business_fid", invoice.getPkValue());
        callbackLog.set("business_type", businessType);
        callbackLog.set("business_system_code", systemSource);
        callbackLog.set("callback_url", callbackUrl);
        callbackLog.set("callbackbillno", invoice.getString("billno"));
        callbackLog.set("invoicecode", invoice.getString("invoicecode"));
        callbackLog.set("invoiceno", invoice.getString("invoiceno"));
        callbackLog.set("invoicetype", invoice.getString("invoicetype"));
        callbackLog.set("issuetype", invoice.getString("issuetype"));
        callbackLog.set("org", invoice.get("orgid"));
        // Retries are counted from 0 for each new log.
        callbackLog.set("retry_times", 0);
        // Saves before publishing, and the object returned by the save, not the unsaved one, is
        // what gets serialized.
        DynamicObject saved = (DynamicObject) ImcSaveServiceHelper.save(callbackLog);
        // Serialized with SerializationUtils and parsed back into a JSONObject, which is the form
        // published to the queue.
        MessageQueueServiceHelper.publish(CALLBACK_QUEUE, JSONObject.parseObject(SerializationUtils.toJsonString(saved)));
    }
}
