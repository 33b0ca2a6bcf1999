/*
 * Read-only snapshot of a callback log row. The constructor copies each column once from the data
 * package. After that, only the callback URL can change, through its setter; the other values stay
 * fixed.
 */
package kd.imc.bdm.common.dto;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 回调日志（invsm_callback_log）
 */
public class CallbackLogVo {

    /**
     * Callback log type, one of the values of CallBackLogTypeEnum such as "invoice" or "bill".
     */
    private String callbackType;
    // callbackType 为 "bill" 时是原始单据id，否则是发票id
    private Long businessFid;
    private String businessType;
    private String callbackUrl;
    private String callbackBillNo;
    private String invoiceNo;
    private String businessSystemCode;

    /**
     * The data package must hold all seven fields read here. getLong returns a primitive, so
     * businessFid is boxed and never null.
     */
    public CallbackLogVo(DynamicObject callbackLog) {
        this.callbackType = callbackLog.getString("callbacktype");
        this.businessFid = callbackLog.getLong("business_fid");
        this.businessType = callbackLog.getString("business_type");
        this.callbackUrl = callbackLog.getString("callback_url");
        this.callbackBillNo = callbackLog.getString("callbackbillno");
        this.invoiceNo = callbackLog.getString("invoiceno");
        this.businessSystemCode = callbackLog.getString("business_system_code");
    }

    public String getCallbackType() {
        return callbackType;
    }

    public Long getBusinessFid() {
        return businessFid;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * The only setter, so a caller can redirect the callback without rebuilding the snapshot from
     * the log row.
     */
    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getCallbackBillNo() {
        return callbackBillNo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getBusinessSystemCode() {
        return businessSystemCode;
    }
}
