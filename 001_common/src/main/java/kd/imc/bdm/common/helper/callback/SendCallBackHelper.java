/*
 * Sends the "invoicing finished" callback for an invoice or for the source bill it belongs to,
 * records each attempt as an invsm_callback_log row, and re-sends logged callbacks later.
 * invoiceAllEndCallback is the entry point. An invoice with no bill relation gets an error
 * callback, the red-invoice path through getBillAllInvoiceByRed, or a push to MQ. An invoice with
 * relations goes to handleBillQueryInvoice, which gathers every invoice of the bill and requires
 * each one to be finished through checkAllEndAndPut2InvoiceVoList. It then re-sends the bill's
 * existing log or creates a new one. Every HTTP send goes through sendCallBackHttpRequest, which
 * sets the log's status and persists it. handlerErrorCallBackTask and handlerAllCallBackTask
 * re-run logged callbacks and cap retries at 3 and 5 runs.
 */
package kd.imc.bdm.common.helper.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.constant.OpenApiCallbackInterfaceCodeEnum;
import kd.imc.bdm.common.constant.ParamConfigConstant;
import kd.imc.bdm.common.enums.CallBackLogTypeEnum;
import kd.imc.bdm.common.enums.IssueStatusEnum;
import kd.imc.bdm.common.helper.ConfigCacheHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.helper.RelationHelper;
import kd.imc.bdm.common.invoicecallback.impl.InvoiceCallBackServiceImpl;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.openapi.InvoiceVo;
import kd.imc.bdm.common.openapi.alle.AllEInvoiceRequestDTO;
import kd.imc.bdm.common.openapi.helper.AllEApiHelper;
import kd.imc.bdm.common.util.AesUtil;
import kd.imc.bdm.common.util.Base64Util;
import kd.imc.bdm.common.util.CallbackHelperUtil;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceQueryUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;

/**
 * 发送发票回调-处理回调信息
 */
public class SendCallBackHelper {
    private static final Log LOGGER = LogFactory.getLog(SendCallBackHelper.class);
    /**
     * Passed as callbackType to handleBillQueryInvoice, where it is also compared with the log's
     * issuetype when looking for an existing log of the same bill.
     */
    private static final String TYPE_BLUE_INVOICE = "0";            // 蓝票
    private static final String TYPE_RED_INVOICE = "1";             // 红票
    /**
     * Written into callback_message whenever a send carries a null errorMsg, so a later retry
     * resends this text as the message.
     */
    private static final String STR_ALL_SUCCESS = "单据全部开票成功";

    /**
     * @Description:获取回调超时时间，默认10分钟
     */
    public static int getCallBackTimeOut() {
        int timeout = ConfigCacheHelper.getIntegerValueByParamConfig("sim_callback_request_timeout");
        // Only an exact 0 (unset) falls back; a negative configured value is returned unchanged.
        // 600000 ms is 10 min × 60 s × 1000 ms.
        if (timeout == 0) {
            timeout = 600000;
        }
        return timeout;
    }


    /**
     * @Description:执行报错回调
     */
    public static void normalExecuteErrorCallBack(String errorMsg, DynamicObject invoiceDynamicObject, String businessType, String systemSource, String callbackUrl) {
        // A fresh log row is created for every call, with retry_times starting at 0, so
        // handlerErrorCallBackTask can re-send it later using business_fid as the invoice id.
        DynamicObject callbackDynamic = BusinessDataServiceHelper.newDynamicObject("invsm_callback_log");
        callbackDynamic.set("create_time", new Date());
        String billNo ;
        // For buyertype "4" or "11" the bill number comes from the bill–invoice relation and the
        // log is typed billError. If that returns several numbers joined by commas, e.g. "B1,B2",
        // the invoice's own billno is stored instead, so a single number goes into callbackbillno.
        if (("4".equals(invoiceDynamicObject.getString("buyertype")) || "11".equals(invoiceDynamicObject.getString("buyertype")))) {
            billNo = ApiCallBackHelper.getOriBillNoByBillInvRelation(invoiceDynamicObject);
            callbackDynamic.set("callbacktype", CallBackLogTypeEnum.billError.getValue());
            if (billNo.contains(",")) {
                billNo = invoiceDynamicObject.getString("billno");
            }
        } else {
            billNo = invoiceDynamicObject.getString("billno");
            callbackDynamic.set("callbacktype", CallBackLogTypeEnum.invoiceError.getValue());
        }
        callbackDynamic.set("business_fid", invoiceDynamicObject.get("id"));
        callbackDynamic.set("callback_message", errorMsg);
        callbackDynamic.set("business_type", businessType);
        callbackDynamic.set("business_system_code", systemSource);
        callbackDynamic.set("callbackbillno", billNo);
        callbackDynamic.set("retry_times", 0);
        callbackDynamic.set("callback_url", callbackUrl);
        callbackDynamic.set("invoicetype", invoiceDynamicObject.getString("invoicetype"));
        callbackDynamic.set("issuetype", invoiceDynamicObject.getString("issuetype"));
        callbackDynamic.set("org", invoiceDynamicObject.get("orgid"));
        String data = null;
        // Invoices whose datahash marks an all-electronic open or red request are reported in the
        // AllE request DTO shape. Others use InvoiceVo with its bill number overwritten by the one
        // chosen above.
        if ("ALLE.INVOICE.OPEN".equals(invoiceDynamicObject.getString("datahash")) || "ALLE.INVOICE.RED".equals(invoiceDynamicObject.getString("datahash"))) {
            AllEApiHelper allEApiHelper = new AllEApiHelper();
            AllEInvoiceRequestDTO invoiceVo = allEApiHelper.transferAllEInvoiceVO(invoiceDynamicObject);
            data = JSON.toJSONString(invoiceVo);
        } else {
            InvoiceVo invoiceVo = ApiCallBackHelper.invoiceDynamicConvert2InvoiceVo(invoiceDynamicObject, businessType);
            invoiceVo.setBillNo(billNo);
            data = JSON.toJSONString(invoiceVo);
        }

        // Saved before sending so that the update at the end of sendCallBackHttpRequest writes
        // status, trace id and payload onto the stored row.
        DynamicObject save = (DynamicObject) ImcSaveServiceHelper.save(callbackDynamic);
        sendCallBackHttpRequest(errorMsg, save, data);
    }

    /**
     * @Description:执行回调
     */
    private static void sendCallBackHttpRequest(String errorMsg, DynamicObject callBackLogDynamicObject, String dataJson) {
        // Builds the request map (interfaceCode, returnCode, returnMsg, data, plus billNo on
        // errors), posts it, and records the outcome on the given log. The final update runs
        // whether the post succeeds, fails or throws.
        Map<String, Object> requestDataMap = new HashMap<>(4);
        requestDataMap.put("interfaceCode", callBackLogDynamicObject.getString("business_type"));
        // The current trace id is kept in callback_content so a log row can be matched to the
        // request that produced it.
        String traceId = RequestContext.get().getTraceId();
        callBackLogDynamicObject.set("callback_content", traceId);
        try {
            // Only a null errorMsg counts as success. An empty string takes the error branch and
            // is sent with returnCode "9999" and an empty returnMsg.
            if (errorMsg == null) {
                requestDataMap.put("returnCode", "0");
                requestDataMap.put("returnMsg", "success");
                callBackLogDynamicObject.set("callback_message", STR_ALL_SUCCESS);
            } else {
                // The RPA confirm-status error is recognised by its name appearing anywhere in the
                // message text; its own code then replaces the generic "9999".
                if (errorMsg.contains(ErrorType.RPA_CONFIRM_STATUS_ERROR.getName())) {
                    requestDataMap.put("returnCode", ErrorType.RPA_CONFIRM_STATUS_ERROR.getCode());
                } else {
                    requestDataMap.put("returnCode", "9999");
                }
                requestDataMap.put("billNo", callBackLogDynamicObject.getString("callbackbillno"));
                requestDataMap.put("returnMsg", errorMsg);
            }
            // The unencoded payload JSON is kept on the log; only the copy placed in the request
            // map is encoded or encrypted.
            callBackLogDynamicObject.set("callback_content_tag", dataJson);
            LOGGER.info("sendCallBackHttpRequest request dataJson " + dataJson);
            // XKQJ 系统的数据用Base64编码，其余系统用AES加密
            if ("XKQJ".equals(callBackLogDynamicObject.getString("business_system_code"))) {
                requestDataMap.put("data", Base64Util.encode(dataJson, "UTF-8"));
            } else {
                requestDataMap.put("data", AesUtil.getData(CallbackHelperUtil.getBusinessSystemByCode(callBackLogDynamicObject.getString("business_system_code")), 0, dataJson));
            }
            String callBackUrl = callBackLogDynamicObject.getString("callback_url");
            callBackLogDynamicObject.set("update_time", new Date());
            // Status "1" is set before posting and becomes "0" only on a successful response. A
            // throw from encryption, the post or parsing leaves it at "1", because the catch only
            // logs.
            callBackLogDynamicObject.set("callback_status", "1");
            LOGGER.info("sendCallBackHttpRequest request url " + callBackUrl);
            LOGGER.info("sendCallBackHttpRequest request requestDataMap " + JSON.toJSONString(requestDataMap));
            String result = ApiCallBackHelper.getPostResult(null, callBackLogDynamicObject.getString("business_system_code"), callBackUrl, requestDataMap, dataJson);
            LOGGER.info("sendCallBackHttpRequest response " + result);
            JSONObject json = JSON.parseObject(result);
            // 兼容回调返回errorCode
            boolean isSuccess = Boolean.TRUE.equals(json.getBoolean("success")) || "0".equals(json.getString("errorCode"));
            if (isSuccess) {
                callBackLogDynamicObject.set("callback_status", "0");
                callBackLogDynamicObject.set("callback_result", "0");
            } else {
                // 回调失败了，把失败的提示信息给记录一下；报错回调保留原错误信息，供重试时再次发送
                String message = String.format("回调方返回失败:%s", result);
                // Only success callbacks have their message replaced. STR_ALL_SUCCESS becomes the
                // callee's failure text cut to 80 characters, prefix included, so a 200-character
                // result keeps just its first 80 characters.
                if (errorMsg == null) {
                    callBackLogDynamicObject.set("callback_message", message.length() > 80 ? message.substring(0, 80) : message);
                }
            }
        } catch (Exception e) {
            // Logged at info level and swallowed, so callers never see a send failure; the log row
            // is still updated below.
            LOGGER.info("sendCallBackHttpRequest response error" + e.getMessage());
        }
        // Persists trace id, payload, status and message together in one update after every
        // attempt.
        ImcSaveServiceHelper.update(callBackLogDynamicObject);
    }

    /**
     * 包含两个场景
     * 1.正常开票回调
     * 2.红冲开票回调
     * <p>
     * 最后保存回调日志，执行回调
     */
    public static void invoiceAllEndCallback(DynamicObject invObj, String systemSource, String businessType, String callbackUrl, String errorMsg) {
        // Failures never reach the caller. MsgException is the expected way to stop a bill-level
        // callback when some invoice is not finished, so it is logged at info level, while any
        // other exception is logged as an error.
        try {
            DynamicObject[] relationObjs = RelationHelper.getRelationByInvoice(invObj);
            if (relationObjs.length == 0) {
                // Without bill relations, a non-empty errorMsg is reported on this invoice alone
                // and nothing else runs. isNotEmpty means an empty string continues to the success
                // paths.
                if (StringUtils.isNotEmpty(errorMsg)) {
                    normalExecuteErrorCallBack(errorMsg, invObj, businessType, systemSource, callbackUrl);
                    return;
                }
                // At this point errorMsg is null or empty, because a non-empty one returned above.
                if (IssueType.RED_INVOICE.getTypeCode().equals(invObj.getString("issuetype"))) {
                    // 红票开具成功
                    QFilter qFilter = new QFilter("invoicecode", "=", invObj.getString("originalinvoicecode"));
                    qFilter.and("invoiceno", "=", invObj.getString("originalinvoiceno"));
                    // The original blue invoice is found by the red invoice's originalinvoicecode
                    // and originalinvoiceno, loading only its id for the relation lookup.
                    DynamicObject blueObj = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "id", qFilter.toArray());
                    getBillAllInvoiceByRed(callbackUrl, invObj, blueObj, businessType, errorMsg);
                } else {
                    // 不是红票，直接推送回调日志到MQ
                    CallbackHelperUtil.pushCallBackLogToMQ(invObj, systemSource, businessType, callbackUrl);
                }
            } else {
                // 根据关联关系查询回的发票
                handleBillQueryInvoice(invObj, callbackUrl, relationObjs, businessType, errorMsg, TYPE_BLUE_INVOICE);
            }
        } catch (MsgException e) {
            // Raised by checkAllEndAndPut2InvoiceVoList or the missing-red check to abort the
            // whole bill callback without sending anything.
            LOGGER.info(String.format("invoiceAllEndCallback %s", e.getErrorMsg()));
        } catch (Exception e) {
            LOGGER.error("invoiceAllEndCallback Exception ", e);
        }
    }


    /**
     * @param invoice      本次开票的发票
     * @param callbackUrl
     * @param callbackType 0 蓝票回调，1 红票回调
     */
    private static void handleBillQueryInvoice(DynamicObject invoice, String callbackUrl, DynamicObject[] relationObjs, String businessType, String errorMsg, String callbackType) {
        // Source bill ids are deduplicated, since several relations of one bill share the same
        // sbillid.
        List<Long> billIdList = Stream.of(relationObjs).map(relationObj -> relationObj.getLong("sbillid")).distinct().collect(Collectors.toList());

        // Loads every relation of those bills, so the callback covers all invoices of the bill,
        // not only the one just issued.
        QFilter rFilter = new QFilter("sbillid", "in", billIdList);
        DynamicObject[] rInvObjs = BusinessDataServiceHelper.load("sim_bill_inv_relation",
                String.join(",", "tbillid", "sbillno"), rFilter.toArray());
        if (rInvObjs == null || rInvObjs.length == 0) {
            return;
        }

        // The bill number is taken from the first relation row only; it is used for the log
        // lookup, the payload and any new log.
        String billNo = rInvObjs[0].getString("sbillno");
        // An existing log matches on bill number, callbackType as issuetype, callback URL and
        // business type; a match is re-sent instead of creating a second log.
        QFilter filter = new QFilter("callbackbillno", "=", billNo).and("issuetype", "=", callbackType).and("callback_url", "=", callbackUrl).and("business_type", "=", businessType);
        DynamicObject callbackLogDynamicObject = BusinessDataServiceHelper.loadSingle("invsm_callback_log"
                , PropertieUtil.getAllPropertiesSplitByComma("invsm_callback_log"), filter.toArray());
        // These tbillid values are treated as invoice ids, unless the red branches below replace
        // them.
        List<Long> invIdList = Stream.of(rInvObjs).map(o -> o.getLong("tbillid")).distinct().collect(Collectors.toList());

        // 红字发票需要根据确认单的红票发票id来查询
        if (RelationHelper.isRedConfirmInvoice(invoice)) {
            // 1.查询确认单
            DynamicObject[] redConfirms = BusinessDataServiceHelper.load("sim_red_confirm_bill", String.join(",", "issuestatus", "invoiceno"),
                    new QFilter("id", "in", invIdList).toArray());
            if (redConfirms.length != 0) {
                // The list is cleared only when confirm bills were found. Otherwise the relation's
                // tbillid values stay as the invoice ids to load.
                invIdList.clear();
                // 根据红字发票id查询红字发票，特殊处理已经开具红字发票的
                for (DynamicObject redConfirm : redConfirms) {
                    // Only confirm bills with issuestatus "0" add an invoice. Its red invoice is
                    // looked up by number alone, with an empty invoice code.
                    if ("0".equals(redConfirm.getString("issuestatus"))) {
                        String invoiceno = redConfirm.getString("invoiceno");
                        QFilter qFilter = InvoiceQueryUtil.getInvoiceByCodeAndNo("", invoiceno);
                        DynamicObject invoiceObj = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "", qFilter.toArray());
                        invIdList.add((Long) invoiceObj.getPkValue());
                    }
                }
            }

        } else if (InvoiceUtils.isRedInfo(invoice.getBigDecimal("invoiceamount"), invoice.getString("invoicetype"))) {
            // 2.查询红字信息表
            DynamicObject[] redInfos = BusinessDataServiceHelper.load("sim_red_info", String.join(",", "status", "invoicecode", "invoiceno"),
                    new QFilter("id", "in", invIdList).toArray());
            if (redInfos.length != 0) {
                // Same replacement as for confirm bills, but based on red info rows with status
                // "4", and the lookup uses both invoice code and invoice number.
                invIdList.clear();
                // 根据红字发票id查询红字发票，特殊处理已经开具红字发票的
                for (DynamicObject redInfo : redInfos) {
                    // 3.查询红字发票
                    if ("4".equals(redInfo.getString("status"))) {
                        QFilter qFilter = InvoiceQueryUtil.getInvoiceByCodeAndNo(redInfo.getString("invoicecode"), redInfo.getString("invoiceno"));
                        DynamicObject invoiceObj = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "", qFilter.toArray());
                        invIdList.add((Long) invoiceObj.getPkValue());
                    }
                }
            }
        }

        DynamicObject[] invObjList = BusinessDataServiceHelper.load("sim_vatinvoice", PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true),
                new QFilter("id", "in", invIdList).toArray());
        // No invoices means nothing is sent and no log is created.
        if (invObjList.length == 0) {
            return;
        }

        // Defaults to the first invoice. In red mode each found red invoice overwrites it, so it
        // ends as the red invoice of the last blue invoice in load order.
        DynamicObject targetInvoice = invObjList[0];
        List<InvoiceVo> invoiceVoList = new ArrayList<>();
        for (DynamicObject invoiceObj : invObjList) {
            // Blue mode checks each invoice itself; red mode requires each loaded blue invoice to
            // have a red invoice pointing back to it by code and number.
            if (TYPE_BLUE_INVOICE.equals(callbackType)) {
                checkAllEndAndPut2InvoiceVoList(invoiceVoList, invoiceObj, billNo, businessType);
            } else if (TYPE_RED_INVOICE.equals(callbackType)) {
                QFilter qFilter = new QFilter("originalinvoicecode", "=", invoiceObj.getString("invoicecode"));
                qFilter.and("originalinvoiceno", "=", invoiceObj.getString("invoiceno"));
                DynamicObject redObj = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true), qFilter.toArray());
                if (redObj == null) {
                    // One blue invoice without a red counterpart aborts the callback for the whole
                    // bill.
                    throw new MsgException(billNo + "存在没有红冲的发票");
                }
                targetInvoice = redObj;
                checkAllEndAndPut2InvoiceVoList(invoiceVoList, redObj, billNo, businessType);
            }
        }
        // 开票类业务需要检查发票文件
        boolean isIssue = OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode().equals(businessType) ||
                OpenApiCallbackInterfaceCodeEnum.INVOICE_RED.getCode().equals(businessType) ||
                OpenApiCallbackInterfaceCodeEnum.ALLE_INVOICE_OPEN.getCode().equals(businessType);
        // An existing log is re-sent with the freshly built invoice list. Otherwise a new log is
        // created and sent, using the first bill id as business_fid.
        if (callbackLogDynamicObject != null) {
            LOGGER.info(String.format("handleBillQueryInvoice 单据编号%s 已经存在回推记录，businessType %s", billNo, businessType));
            LOGGER.info(String.format("handleBillQueryInvoice callbackMessage: %s", callbackLogDynamicObject.getString("callback_message")));
            // For issuing business types on all-electronic invoice types, the first invoice
            // without a file ends the method silently; the existing log is left untouched.
            if (isIssue && InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype"))) {
                // 检查发票文件是否存在
                for (InvoiceVo invoiceVo : invoiceVoList) {
                    if (!InvoiceCallBackServiceImpl.checkFileExists(invoiceVo.getInvoiceDate(), invoiceVo.getInvoiceNum())) {
                        //发票文件不存在跳过
                        return;
                    }
                }
            }
            sendCallBackHttpRequest(errorMsg, callbackLogDynamicObject, JSON.toJSONString(invoiceVoList));
        } else {
            executeCallBackAndSaveCallBackLog(callbackUrl, targetInvoice, invoiceVoList, billIdList.get(0), billNo, businessType, errorMsg);
        }
    }


    /**
     * Throws MsgException on the first invoice that does not qualify, so the caller sends nothing
     * for the bill; otherwise appends the converted invoice to invoiceVoList.
     */
    private static void checkAllEndAndPut2InvoiceVoList(List<InvoiceVo> invoiceVoList, DynamicObject invoiceObj, String billNo, String businessType) {
        LOGGER.info(String.format("checkAllEndAndPut2InvoiceVoList billNo %s ,issueStatus: %s, businessType: %s"
                , billNo, invoiceObj.getString("issuestatus"), businessType));
        // Only INVOICE_OPEN is checked on issuestatus; any other business type is checked on
        // invoicestatus instead.
        if (OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode().equals(businessType)) {
            // 开票结束(成功或失败)才回调
            ImmutableSet<String> immutableSet = ImmutableSet.of(IssueStatusEnum.ok.getCode(), IssueStatusEnum.failed.getCode());
            if (!immutableSet.contains(invoiceObj.getString("issuestatus"))) {
                // 没有开具结束,抛出异常终止回调
                throw new MsgException(billNo + "存在没有开票结束的发票");
            }
        } else {
            String invoiceStatus = invoiceObj.getString("invoicestatus");
            // 如果不是作废成功的状态
            if (!"6".equals(invoiceStatus)) {
                // 没有作废成功,抛出异常终止回调
                throw new MsgException(billNo + "存在没有作废成功的发票");
            }
        }
        // Every entry gets the bill number rather than the invoice's own, so all entries of one
        // callback carry the same bill.
        InvoiceVo invoiceVo = ApiCallBackHelper.invoiceDynamicConvert2InvoiceVo(invoiceObj, businessType);
        invoiceVo.setBillNo(billNo);
        invoiceVoList.add(invoiceVo);
    }


    /**
     * @param callbackUrl    回调地址
     * @param invoiceObj     开票的发票对象
     * @param invoiceVoList  回调发票集合
     * @param sBillId        单据的id
     * @param sBillNo        单据编号
     * @param businessType   业务类型
     * @param errorMsg       错误信息
     */
    private static void executeCallBackAndSaveCallBackLog(String callbackUrl, DynamicObject invoiceObj,
                                                          List<InvoiceVo> invoiceVoList, Long sBillId,
                                                          String sBillNo, String businessType, String errorMsg) {
        // Logs created here are typed allCallback and keyed by bill id, unlike error logs, which
        // are keyed by invoice id.
        DynamicObject callbackLogDynamic = BusinessDataServiceHelper.newDynamicObject("invsm_callback_log");
        callbackLogDynamic.set("create_time", new Date());
        callbackLogDynamic.set("callbacktype", CallBackLogTypeEnum.allCallback.getValue());
        // 单据的id存到实体中
        callbackLogDynamic.set("business_fid", sBillId);
        // The invoice code and number stored here let handlerAllCallBackTask find the invoice
        // again on retry.
        callbackLogDynamic.set("invoicecode", invoiceObj.getString("invoicecode"));
        callbackLogDynamic.set("invoiceno", invoiceObj.getString("invoiceno"));
        callbackLogDynamic.set("callback_message", errorMsg);
        callbackLogDynamic.set("business_type", businessType);
        callbackLogDynamic.set("business_system_code", invoiceObj.getString("systemsource"));
        callbackLogDynamic.set("callbackbillno", sBillNo);
        callbackLogDynamic.set("retry_times", 0);
        callbackLogDynamic.set("callback_url", callbackUrl);
        callbackLogDynamic.set("invoicetype", invoiceObj.getString("invoicetype"));
        callbackLogDynamic.set("issuetype", invoiceObj.getString("issuetype"));
        callbackLogDynamic.set("org", invoiceObj.get("orgid"));
        callbackLogDynamic.set("callback_content_tag", JSON.toJSONString(invoiceVoList));
        // Saved before the file check, so a missing invoice file leaves a saved log with
        // retry_times 0 and no send attempt.
        DynamicObject save = (DynamicObject) ImcSaveServiceHelper.save(callbackLogDynamic);
        boolean isIssue = OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode().equals(businessType) ||
                OpenApiCallbackInterfaceCodeEnum.INVOICE_RED.getCode().equals(businessType) ||
                OpenApiCallbackInterfaceCodeEnum.ALLE_INVOICE_OPEN.getCode().equals(businessType);

        // Same file rule as for existing logs in handleBillQueryInvoice: one missing file stops
        // the send for the whole list.
        if (isIssue && InvoiceUtils.isAllEInvoice(invoiceObj.getString("invoicetype"))) {
            // 检查发票文件是否存在
            for (InvoiceVo invoiceVo : invoiceVoList) {
                if (!InvoiceCallBackServiceImpl.checkFileExists(invoiceVo.getInvoiceDate(), invoiceVo.getInvoiceNum())) {
                    //发票文件不存在跳过
                    return;
                }
            }
        }

        sendCallBackHttpRequest(errorMsg, save, JSON.toJSONString(invoiceVoList));
    }


    /**
     * 根据蓝票查询是否全部开票成功
     *
     * @param callbackUrl 回调地址
     * @param redObj      红票对象
     * @param blueInvoiceObj 原蓝票数据
     * @param businessType   业务类型
     * @param errorMsg       错误信息
     */
    private static void getBillAllInvoiceByRed(String callbackUrl, DynamicObject redObj,
                                               DynamicObject blueInvoiceObj, String businessType, String errorMsg) {
        // Finds the bills that issued the original blue invoice, so the red callback covers all
        // invoices of those bills.
        LOGGER.info("getBillAllInvoiceByRed " + errorMsg);
        // 根据发票id获取所有开票关联信息
        QFilter filter = new QFilter("tbillid", "=", blueInvoiceObj.getLong("id"));
        DynamicObject[] relationObjs = BusinessDataServiceHelper.load("sim_bill_inv_relation", String.join(",", "sbillid", "sbillno"),
                filter.toArray());
        // A blue invoice without any bill relation is pushed to MQ as the red invoice alone, using
        // the red invoice's own systemsource.
        if (relationObjs == null || relationObjs.length == 0) {
            CallbackHelperUtil.pushCallBackLogToMQ(redObj, redObj.getString("systemsource"), businessType, callbackUrl);
            return;
        }
        LOGGER.info("getBillAllInvoiceByRed " + relationObjs.length);
        handleBillQueryInvoice(redObj, callbackUrl, relationObjs, businessType, errorMsg, TYPE_RED_INVOICE);
    }

    /**
     * @description: 回调任务处理器
     */
    public static void handlerErrorCallBackTask(DynamicObject callBackLogDynamicObject) {
        // 判断有没有超过最大重试次数
        int retryTimes = callBackLogDynamicObject.getInt("retry_times");
        // Runs while retry_times is 0, 1 or 2, so a log gets at most three retries here. A missing
        // invoice or an exception leaves the count unchanged.
        if (retryTimes < 3) {
            try {
                // For error logs business_fid holds the invoice id, as set in
                // normalExecuteErrorCallBack.
                QFilter qFilter = new QFilter("id", "=", callBackLogDynamicObject.get("business_fid"));

                // 开票数据
                DynamicObject invoiceDynamicObject = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                        PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true), qFilter.toArray());
                if (invoiceDynamicObject != null) {
                    InvoiceVo invoiceVo = ApiCallBackHelper.invoiceDynamicConvert2InvoiceVo(invoiceDynamicObject, callBackLogDynamicObject.getString("business_type"));
                    invoiceVo.setBillNo(callBackLogDynamicObject.getString("callbackbillno"));
                    // 1.有配置走配置回调方式
                    Map<String, String> botpErrorCallBackConfig = ImcConfigUtil.getValue("botp_bill_need_error_callback");
                    String systemSource = callBackLogDynamicObject.getString("business_system_code");
                    String businessType = callBackLogDynamicObject.getString("business_type");
                    // Systems configured with YES in botp_bill_need_error_callback are notified
                    // through the BOTP path instead of the log's callback URL.
                    if (ParamConfigConstant.ErrorCallBack.YES.equals(botpErrorCallBackConfig.get(systemSource))) {
                        CallbackHelperUtil.sendCallBackMsgBOTP(invoiceDynamicObject, systemSource, businessType, false);
                    } else {
                        // 2.走url回调
                        String data = null;
                        if ("ALLE.INVOICE.OPEN".equals(invoiceDynamicObject.getString("datahash")) || "ALLE.INVOICE.RED".equals(invoiceDynamicObject.getString("datahash"))) {
                            AllEApiHelper allEApiHelper = new AllEApiHelper();
                            AllEInvoiceRequestDTO allEInvoiceVo = allEApiHelper.transferAllEInvoiceVO(invoiceDynamicObject);
                            data = JSON.toJSONString(allEInvoiceVo);
                        } else {
                            data = JSON.toJSONString(invoiceVo);
                        }
                        // The stored callback_message is resent as errorMsg. An error log keeps
                        // its error after a failed attempt; a success log holds STR_ALL_SUCCESS
                        // or the callee's failure, and that text goes out as returnMsg.
                        sendCallBackHttpRequest(callBackLogDynamicObject.getString("callback_message"), callBackLogDynamicObject, data);
                    }
                    // Counted after either path. sendCallBackHttpRequest has already updated the
                    // log, so this second update only adds the new count.
                    callBackLogDynamicObject.set("retry_times", retryTimes + 1);
                    ImcSaveServiceHelper.update(callBackLogDynamicObject);
                }
            } catch (Exception e) {
                LOGGER.error("handlerErrorCallBackTask", e);
            }
        }
    }


    /**
     * @description: 回调任务处理器(单据)
     **/
    public static void handlerAllCallBackTask(DynamicObject callbackLog, boolean needRetryTimes) {
        // 判断有没有超过最大重试次数
        int retryTimes = callbackLog.getInt("retry_times");
        // With needRetryTimes false the cap is ignored. Otherwise it runs while retry_times is
        // 0–4, i.e. up to five runs.
        if (!needRetryTimes || retryTimes < 5) {
            // 按组织及发票代码号码或单据编号查询发票
            QFilter qFilter = new QFilter("orgid", "=", DynamicObjectUtil.getDynamicObjectLongValue(callbackLog.get("org")));
            // Logs carrying both invoice code and number, as bill-level logs do, match that
            // invoice within the org. Others fall back to invoices whose batchbelong equals the
            // log's bill number.
            if (StringUtils.isNotEmpty(callbackLog.getString("invoicecode")) && StringUtils.isNotEmpty(callbackLog.getString("invoiceno"))) {
                qFilter.and("invoicecode", "=", callbackLog.getString("invoicecode")).and("invoiceno", "=", callbackLog.getString("invoiceno"));
            } else {
                String billNo = callbackLog.getString("callbackbillno");
                qFilter = qFilter.and("batchbelong", "=", billNo);
            }
            DynamicObject invoiceDynamicObject = BusinessDataServiceHelper.loadSingle("sim_vatinvoice"
                    , PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true), qFilter.toArray());

            // 走url回调，未找到发票时只计重试次数
            if (invoiceDynamicObject != null) {
                // Always sent with the INVOICE_OPEN interface code, whatever business_type the log
                // holds.
                CallbackHelperUtil.sendCallbackMessage(invoiceDynamicObject,
                        invoiceDynamicObject.getString("systemsource"),
                        OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode());
            }
            // Incremented on every run, including when needRetryTimes is false.
            callbackLog.set("retry_times", retryTimes + 1);
            ImcSaveServiceHelper.update(callbackLog);
        }
    }
}
