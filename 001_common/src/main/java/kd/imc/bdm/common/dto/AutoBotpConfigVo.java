/*
 * Wraps a business system's auto-BOTP callback configuration; a null configuration marks the
 * system as not auto-BOTP.
 */
package kd.imc.bdm.common.dto;

import com.alibaba.fastjson.JSONObject;

/**
 * 业务系统的自动BOTP回调配置；callBackConfig 为空表示不是自动BOTP系统
 */
public class AutoBotpConfigVo {

    // cloudid、appid、servicename、methodname
    private final JSONObject callBackConfig;

    /**
     * A null config is allowed here and is how BotpHelper reports that no configuration exists.
     */
    public AutoBotpConfigVo(JSONObject callBackConfig) {
        this.callBackConfig = callBackConfig;
    }

    public boolean isAutoBotpSystem() {
        return callBackConfig != null;
    }

    public JSONObject getCallBackConfig() {
        return callBackConfig;
    }
}
