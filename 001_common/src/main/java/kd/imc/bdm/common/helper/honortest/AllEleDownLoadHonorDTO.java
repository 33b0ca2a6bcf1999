/*
 * Holds three fields of a red confirmation bill. BeanFieldAnnotation binds each field to the
 * record field it is filled from, and the accessors pass values through unchanged.
 */
package kd.imc.bdm.common.helper.honortest;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 红字确认单详情 (mock reply of the red confirm bill detail query), filled from a
 * sim_red_confirm_bill record through DynamicObjectUtil.dynamicObject2Bean.
 */
public class AllEleDownLoadHonorDTO {

    /**
     * The dynamicFiled keys are record field names and differ from the Java property names, e.g.
     * number fills redConfirmBillNo.
     */
    @BeanFieldAnnotation(dynamicFiled = "number")
    private String redConfirmBillNo;

    @BeanFieldAnnotation(dynamicFiled = "govuuid")
    private String govRedConfirmBillUuid;

    /**
     * The status is kept as the raw confirmstatus string; no code values are interpreted here.
     */
    @BeanFieldAnnotation(dynamicFiled = "confirmstatus")
    private String redConfirmBillStatus;

    public String getRedConfirmBillNo() {
        return redConfirmBillNo;
    }

    public void setRedConfirmBillNo(String redConfirmBillNo) {
        this.redConfirmBillNo = redConfirmBillNo;
    }

    public String getGovRedConfirmBillUuid() {
        return govRedConfirmBillUuid;
    }

    public void setGovRedConfirmBillUuid(String govRedConfirmBillUuid) {
        this.govRedConfirmBillUuid = govRedConfirmBillUuid;
    }

    public String getRedConfirmBillStatus() {
        return redConfirmBillStatus;
    }

    public void setRedConfirmBillStatus(String redConfirmBillStatus) {
        this.redConfirmBillStatus = redConfirmBillStatus;
    }
}
