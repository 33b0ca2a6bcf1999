/*
 * Handles one queued callback message. It loads the invsm_callback_log row by the message's id,
 * picks the first service that supports it, loads the invoice and calls back. It then writes
 * status, code, message, URL and update time back onto the row. Any runtime failure becomes an
 * error result, so the row is still updated; only a null result leaves the row untouched.
 */
package kd.imc.bdm.common.invoicecallback;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.openapi.CallbackResponseVo;

/**
 * 回调任务：消费回调队列（CallbackHelperUtil.CALLBACK_QUEUE）中的回调日志，
 * 交给第一个支持它的回推服务，结果写回 invsm_callback_log
 */
public class InvoiceCallBackConsumer implements Consumer<Object> {
    private static final Log LOGGER = LogFactory.getLog(InvoiceCallBackConsumer.class);

    @Override
    public void accept(Object message) {
        // The message must be a JSONObject with an id; an unknown log id ends quietly with no
        // update.
        DynamicObject callbackLog = BusinessDataServiceHelper.loadSingle(((JSONObject) message).get("id"), "invsm_callback_log");
        if (callbackLog == null) {
            return;
        }
        CallbackLogVo callbackLogVo = new CallbackLogVo(callbackLog);
        CallbackResponseVo response;
        try {
            IInvoiceCallBackService service = InvoiceCallBackFactory.getService().stream().filter(s -> s.support(callbackLogVo)).findFirst()
                    .orElseThrow(() -> new MsgException(ApiErrCodeEnum.ERROR.getCode(), "没有支持该业务系统的回推服务"));
            // getInvoiceForCallBack runs before callBack, so a missing invoice surfaces as a
            // MsgException with its own code.
            response = service.callBack(callbackLogVo, service.getInvoiceForCallBack(callbackLogVo));
        } catch (MsgException e) {
            // OK 编码的异常（如发票不存在）结束任务
            response = CallbackResponseVo.valueOfError(e.getErrorCode(), e.getErrorMsg());
        } catch (RuntimeException e) {
            // Failures other than MsgException are logged and stored with the generic ERROR code.
            LOGGER.error("InvoiceCallBackConsumer", e);
            response = CallbackResponseVo.valueOfError(e.getMessage());
        }
        // 暂不回调，留待下次
        if (response == null) {
            return;
        }
        // Status depends on the code alone, so any result whose code equals OK's, including one
        // built from a MsgException, is stored as "0"; everything else is "1".
        callbackLog.set("callback_status", ApiErrCodeEnum.OK.getCode().equals(response.getCode()) ? "0" : "1");
        callbackLog.set("callback_result", response.getCode());
        callbackLog.set("callback_message", response.getMessage());
        // The URL saved is the one held by the log VO, whichever route the service took.
        callbackLog.set("callback_url", callbackLogVo.getCallbackUrl());
        callbackLog.set("update_time", new Date());
        ImcSaveServiceHelper.update(callbackLog);
    }
}
