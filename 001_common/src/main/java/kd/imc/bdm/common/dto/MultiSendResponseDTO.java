/*
 * Aggregate send result for several phone numbers or mailboxes: the overall flag plus one
 * SendStatusDTO per target.
 */
package kd.imc.bdm.common.dto;

import java.util.List;

/**
 * 多个手机号或邮箱的发送结果
 * flag: -1 未填写，4 未开通短信权限，0 成功，1 失败，x 部分成功
 */
public class MultiSendResponseDTO {

    /**
     * 逐个手机号（邮件发送时为逐个邮箱）的发送结果
     */
    private List<SendStatusDTO> phonesStatus;

    private String flag;

    public List<SendStatusDTO> getPhonesStatus() {
        return phonesStatus;
    }

    public void setPhonesStatus(List<SendStatusDTO> phonesStatus) {
        this.phonesStatus = phonesStatus;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
