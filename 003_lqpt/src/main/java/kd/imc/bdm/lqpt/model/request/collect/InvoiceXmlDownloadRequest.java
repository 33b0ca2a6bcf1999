/*
 * Body for both steps of the XML download: it is sent first to INVOICE_XML_DOWNLOAD, then sent
 * again with sqlsh filled and serviceId set to INVOICE_XML_FEEDBACK.
 */
package kd.imc.bdm.lqpt.model.request.collect;

import kd.imc.bdm.lqpt.annotation.LqAbilityAnnotation;
import kd.imc.bdm.lqpt.constant.LqptInterfaceConstant;
import kd.imc.bdm.lqpt.model.request.LqptRequest;

/**
 * 发票XML文件下载申请请求体（申请后按申请流水号获取下载结果）
 */
@LqAbilityAnnotation(ability = LqptInterfaceConstant.ABILITY_GUIJI, service = LqptInterfaceConstant.INVOICE_XML_DOWNLOAD)
public class InvoiceXmlDownloadRequest extends LqptRequest {

    // 发票号码
    private String fphm;

    // 申请流水号
    private String sqlsh;

    public String getFphm() {
        return fphm;
    }

    public void setFphm(String fphm) {
        this.fphm = fphm;
    }

    /**
     * Empty on the first send; DownLoadXmlScheduleService copies it from the reply.
     */
    public String getSqlsh() {
        return sqlsh;
    }

    public void setSqlsh(String sqlsh) {
        this.sqlsh = sqlsh;
    }
}
