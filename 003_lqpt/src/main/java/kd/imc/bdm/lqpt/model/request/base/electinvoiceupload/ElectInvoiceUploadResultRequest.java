/*
 * Asks for the outcome of an earlier upload by the acceptance serial number sllsh that the upload
 * reply returned; the annotation supplies default codes, and a set abilityId or serviceId
 * overrides them.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import kd.imc.bdm.lqpt.annotation.LqAbilityAnnotation;
import kd.imc.bdm.lqpt.constant.LqptInterfaceConstant;
import kd.imc.bdm.lqpt.model.request.LqptRequest;

/**
 * 查询发票上传处理结果请求体
 */
@LqAbilityAnnotation(ability = LqptInterfaceConstant.ABILITY_KAIPIAO, service = LqptInterfaceConstant.INTERFACE_CXQDFPSCJG)
public class ElectInvoiceUploadResultRequest extends LqptRequest {

    // 受理流水号
    private String sllsh;

    public String getSllsh() {
        return sllsh;
    }

    public void setSllsh(String sllsh) {
        this.sllsh = sllsh;
    }
}
