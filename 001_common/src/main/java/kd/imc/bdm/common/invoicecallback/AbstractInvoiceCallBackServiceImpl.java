/*
 * Loads the original bill or VAT invoice named by a callback log before it is pushed back. A
 * missing record ends the task with an OK-code MsgException. For the invoice-cancel business type,
 * unless the callback type is the all-callback value, the cancel push is allowed only once an open
 * or red callback log for the same business id and URL has status "0". Otherwise a MsgException
 * carrying the ERROR code stops it.
 */
package kd.imc.bdm.common.invoicecallback;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.constant.OpenApiCallbackInterfaceCodeEnum;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.enums.CallBackLogTypeEnum;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.PropertieUtil;

/**
 * 发票回推service实现抽象基类
 *
 */
public abstract class AbstractInvoiceCallBackServiceImpl implements IInvoiceCallBackService {

    protected static final Log LOGGER = LogFactory.getLog(AbstractInvoiceCallBackServiceImpl.class);


    /**
     * 获取回推的原始单据或发票
     */
    @Override
    public DynamicObject getInvoiceForCallBack(CallbackLogVo callbackLog) {
        // A callback type of "bill" selects sim_original_bill; any other value selects
        // sim_vatinvoice.
        boolean isBillCallBack = "bill".equals(callbackLog.getCallbackType());// 回推单据
        // 按业务id加载原始单据或发票
        DynamicObject billOrInvoice = BusinessDataServiceHelper.loadSingle(callbackLog.getBusinessFid(), isBillCallBack ? "sim_original_bill" : "sim_vatinvoice");
        if (null == billOrInvoice) { // 发票/原始单据不存在
            // Uses the OK code, not ERROR, because the message treats a missing record as the end
            // of the task.
            throw new MsgException(ApiErrCodeEnum.OK.getCode(), String.format("无此%s信息，结束任务", isBillCallBack ? "单据" : "发票"));
        }
        // 作废业务类型且非全量回推时，要校验开票回推是否成功
        if (OpenApiCallbackInterfaceCodeEnum.INVOICE_CANCEL.getCode().equals(callbackLog.getBusinessType()) && !callbackLog.getCallbackType().equals(CallBackLogTypeEnum.allCallback.getValue())) {
            // Looks up the earlier open or red push to the same callback URL for this business id.
            QFilter filter = new QFilter("business_fid", "=", callbackLog.getBusinessFid())
                    .and("business_type", "in", new String[]{OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode(), OpenApiCallbackInterfaceCodeEnum.INVOICE_RED.getCode()})
                    .and("callback_url", "=", callbackLog.getCallbackUrl());
            DynamicObject obj = BusinessDataServiceHelper.loadSingle("invsm_callback_log", PropertieUtil.getAllPropertiesSplitByComma("invsm_callback_log", true), filter.toArray());
            if (null == obj) {
                throw new MsgException(ApiErrCodeEnum.ERROR.getCode(), "未找到开票业务类型记录，无法同步");
            } else {
                // Any status other than "0" blocks the cancel push. The message names the bill
                // number or invoice number so the user can push that one by hand first.
                if (!"0".equals(obj.getString("callback_status"))) {

                    String message = String.format("请先手动回推%s为%s的开票业务", isBillCallBack ? "单据编号" : "发票号码", isBillCallBack ? callbackLog.getCallbackBillNo() : callbackLog.getInvoiceNo());
                    throw new MsgException(ApiErrCodeEnum.ERROR.getCode(), message);
                }
            }
        }
        // The guard skips building the String.format text when info logging is off.
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(isBillCallBack ? String.format("当前单据编号是：%s;ID是：%s;系统来源是：%s", billOrInvoice.getString("billno"), billOrInvoice.getString("id"), billOrInvoice.getString("systemsource"))
                    : String.format("当前发票号码是：%s;ID是：%s;系统来源是：%s", billOrInvoice.getString("invoiceno"), billOrInvoice.getString("id"), billOrInvoice.getString("systemsource")));
        }
        return billOrInvoice;
    }
}
