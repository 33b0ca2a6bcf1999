/*
 * Immutable send result for one target, holding the address and its flag.
 */
package kd.imc.bdm.common.dto;

/**
 * 单个手机号或邮箱的发送结果
 * flag: 0 成功，1 失败
 */
public class SendStatusDTO {

    private String target;

    private String flag;

    public SendStatusDTO(String target, String flag) {
        this.target = target;
        this.flag = flag;
    }

    public String getTarget() {
        return target;
    }

    public String getFlag() {
        return flag;
    }
}
