/*
 * Per-invoice entry of an upload-result reply, filled by fastjson from one element of resultList.
 */
package kd.imc.bdm.lqpt.model.response.base.electinvoiceupload;

/**
 * 单张发票上传结果：status 00 成功、01 处理中、02 失败、03 成功
 */
public class ElectInvoiceUploadResultResponseItem {

    // 发票号码
    private String fphm;

    // 处理状态
    private String status;

    // 处理信息
    private String message;

    public String getFphm() {
        return fphm;
    }

    public void setFphm(String fphm) {
        this.fphm = fphm;
    }

    /**
     * Kept as two-character text, so compare it with equals on values like "01", not as a number.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
