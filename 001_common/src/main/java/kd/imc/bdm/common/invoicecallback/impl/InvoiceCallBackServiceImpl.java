/*
 * Sends a completed invoice to the business system that requested it, either as an all-electronic
 * invoice message or as a general invoice VO. support accepts the fixed code XKQJ or any code that
 * resolves to a configured business system. For issue callbacks on all-electronic invoices,
 * callBack first waits until the configured invoice files exist. checkCallBackForBusinessSystem
 * then validates the system and writes the resolved callback URL back onto the log. Only after
 * that is the payload built and sent to that URL.
 */
package kd.imc.bdm.common.invoicecallback.impl;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.constant.OpenApiCallbackInterfaceCodeEnum;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.helper.callback.ApiCallBackHelper;
import kd.imc.bdm.common.invoicecallback.AbstractInvoiceCallBackServiceImpl;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.openapi.InvoiceVo;
import kd.imc.bdm.common.openapi.alle.AllEInvoiceRequestDTO;
import kd.imc.bdm.common.openapi.helper.AllEApiHelper;
import kd.imc.bdm.common.util.CallbackHelperUtil;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceUtils;

public class InvoiceCallBackServiceImpl extends AbstractInvoiceCallBackServiceImpl {

    @Override
    public boolean support(CallbackLogVo callbackLogVo) {
        String businessSystemCode = callbackLogVo.getBusinessSystemCode();
        return "XKQJ".equals(businessSystemCode) || CallbackHelperUtil.getBusinessSystemByCode(businessSystemCode) != null;
    }

    @Override
    public CallbackResponseVo callBack(CallbackLogVo callbackLog, DynamicObject invoiceDynamic) {
        // 是否发票开具相关回调接口
        boolean isIssue = (OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode().equals(callbackLog.getBusinessType())
                || OpenApiCallbackInterfaceCodeEnum.INVOICE_RED.getCode().equals(callbackLog.getBusinessType())
                || OpenApiCallbackInterfaceCodeEnum.ALLE_INVOICE_OPEN.getCode().equals(callbackLog.getBusinessType()));
        // 如果是开具或者红冲完成的回调，且是全电发票，需要判断文件是否已生成
        if (isIssue && InvoiceUtils.isAllEInvoice(invoiceDynamic.getString("invoicetype"))) {
            // While the files are still pending, callBack returns null rather than a response;
            // other business types and invoice types skip this check.
            if (!checkFileExists(invoiceDynamic.getDate("issuetime"), invoiceDynamic.getString("invoiceno"))) {
                return null;
            }
        }
        // 检查回调校验 | 生成回调地址
        DynamicObject businessSystem = checkCallBackForBusinessSystem(callbackLog);


        // The send works on a copy; orgid is set on the copy explicitly from the original invoice.
        DynamicObject invoiceDynamicObject = DynamicObjectUtil.copyDynamicObject(invoiceDynamic);
        invoiceDynamicObject.set("orgid", invoiceDynamic.get("orgid"));

        // 全电回调
        if ("ALLE.INVOICE.OPEN".equals(invoiceDynamicObject.getString("datahash")) || "ALLE.INVOICE.RED".equals(invoiceDynamicObject.getString("datahash"))) {
            // 组装请求消息
            AllEInvoiceRequestDTO invoiceVo = new AllEApiHelper().transferAllEInvoiceVO(invoiceDynamicObject);
            return ApiCallBackHelper.sendCallBackRequest(callbackLog.getCallbackUrl(), businessSystem, callbackLog, JSON.toJSONString(invoiceVo));
        }
        // 其他发票回调方法
        else {
            InvoiceVo invoiceVo = ApiCallBackHelper.invoiceDynamicConvert2InvoiceVo(invoiceDynamicObject, callbackLog.getBusinessType());
            return ApiCallBackHelper.sendCallBack(callbackLog.getCallbackUrl(), businessSystem, callbackLog, invoiceVo, invoiceDynamicObject);
        }
    }

    /**
     * 当设置在业务系统时，检查业务系统是否有效，同时获取回调地址
     *
     * @return 业务系统
     */
    public DynamicObject checkCallBackForBusinessSystem(CallbackLogVo callbackLog) {

        // XKQJ 不需要检查业务系统
        DynamicObject businessSystem = null;
        // XKQJ gets an unsaved in-memory access-config object with encryption type "1" and its
        // code, and the log's callback URL is left untouched.
        if ("XKQJ".equals(callbackLog.getBusinessSystemCode())) {
            businessSystem = BusinessDataServiceHelper.newDynamicObject("invsm_app_access_config");
            businessSystem.set("encryption_type", "1");
            businessSystem.set("code", "XKQJ");
            return businessSystem;
        }
        String callbackUrl = callbackLog.getCallbackUrl();
        // For logs coming from AR issue bills, the method returns null as the business system and
        // keeps the URL already on the log.
        if (!CallbackHelperUtil.isFromArIssueBill(callbackLog.getBusinessSystemCode())) {
            businessSystem = CallbackHelperUtil.getBusinessSystemByCode(callbackLog.getBusinessSystemCode());
            if (null == businessSystem) {
                throw new MsgException(ApiErrCodeEnum.ERROR.getCode(), "无此业务系统，结束任务");
            }
            // The system must both exist and pass the validity check; either failure is thrown as
            // a MsgException with the error code.
            CallbackResponseVo responseVo = CallbackHelperUtil.checkBusinessSystemValid(businessSystem);
            if (!ApiErrCodeEnum.OK.getCode().equals(responseVo.getCode())) {
                throw new MsgException(ApiErrCodeEnum.ERROR.getCode(), responseVo.getMessage());
            }
            //优先使用传递进来的回调地址
            if (StringUtils.isBlank(callbackUrl)) {
                // URL precedence is the log's own URL, then callback_url, callback_url_two and
                // callback_url_thr. For example, a blank log URL, a blank callback_url and a set
                // callback_url_two resolve to callback_url_two.
                callbackUrl = businessSystem.getString("callback_url");
            }
            if (StringUtils.isBlank(callbackUrl)) {
                callbackUrl = businessSystem.getString("callback_url_two");
            }
            if (StringUtils.isBlank(callbackUrl)) {
                callbackUrl = businessSystem.getString("callback_url_thr");
            }
            if (StringUtils.isEmpty(callbackUrl)) {
                throw new MsgException(ApiErrCodeEnum.ERROR.getCode(), "未配置业务系统回调地址");
            }
        }
        // Writing the URL back onto the log is how callers receive the resolved address.
        callbackLog.setCallbackUrl(callbackUrl);
        return businessSystem;
    }

    /**
     * 检查配置的发票文件是否均已生成
     *
     * @param invoiceNo 发票号码
     */
    public static boolean checkFileExists(Date issueTime, String invoiceNo) {
        // 从系统配置中配置 开具后进行回调的文件类型
        String fileExistsSetting = ImcConfigUtil.getValue("invoicefile_config", "file");
        // The setting is a comma-separated list of file types; when it is blank there is nothing
        // to wait for, so the files count as ready.
        if (StringUtils.isBlank(fileExistsSetting)) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("未配置文件生成后回调，直接回调");
            }
            return true;
        }

        String[] fileTypes = fileExistsSetting.split(",");
        // The search spans one day either side of the issue time and matches the invoice number
        // and any configured file type; finding no file rows at all also counts as ready.
        QFilter qFilter = new QFilter("issuetime", ">=", DateUtils.addDay(issueTime, -1))
                .and("issuetime", "<=", DateUtils.addDay(issueTime, 1))
                .and("invoiceno", "=", invoiceNo)
                .and("filetype", "in", fileTypes);
        DynamicObject[] files = BusinessDataServiceHelper.load("sim_vatinvoice_file", String.join(",", "callbacktype", "localfilestatus","remotefilestatus","issuechannel"), qFilter.toArray());
        if (files == null || files.length == 0) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(String.format("根据发票号码查询出文件为空，发票号码为[%s]，直接回调", invoiceNo));
            }
            return true;
        }
        // Only the first file's issuechannel is checked. For virtual, the thread sleeps for the
        // configured number of seconds, and any exception from reading, parsing or sleeping is
        // ignored so the check continues.
        if ("virtual".equals(files[0].getString("issuechannel"))) {
            try {
                String sleepTime = ImcConfigUtil.getValue("virtual_callback", "sleep_time");
                if (StringUtils.isNotBlank(sleepTime)) {
                    Thread.sleep(Integer.parseInt(sleepTime) * 1000);
                }
            } catch (Exception e) {
            }
        }
        // The first file's callbacktype decides which status column every file is judged by:
        // remote uses remotefilestatus, anything else uses localfilestatus. All files must have
        // "1" there; for example, two local files with statuses "1" and "0" give false.
        boolean isRemote = "remote".equals(files[0].getString("callbacktype"));
        boolean isFileAllCreate = Stream.of(files).allMatch(file -> "1".equals(file.getString(isRemote ? "remotefilestatus" : "localfilestatus")));
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("根据发票号码查询文件是否生成，发票号码为[%s]，生成状态为[%s]", invoiceNo, String.valueOf(isFileAllCreate)));
        }
        return isFileAllCreate;
    }
}
