/*
 * Base of every platform request body; subclasses add fields and name their default codes in
 * LqAbilityAnnotation.
 */
package kd.imc.bdm.lqpt.model.request;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 乐企请求体基类：能力编码、接口编码为空时取类上 LqAbilityAnnotation 的值
 */
public class LqptRequest {

    // 纳税人识别号
    private String nsrsbh;

    /**
     * serialize = false keeps both ids out of the JSON body; when set, they override the
     * annotation's codes in newInstance.
     */
    @JSONField(serialize = false)
    private String abilityId;

    @JSONField(serialize = false)
    private String serviceId;

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public String getAbilityId() {
        return abilityId;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
