/*
 * Reads auto-BOTP callback settings per business system from config, and tells whether a system
 * code belongs to the project cloud.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.utils.StringUtils;
import kd.imc.bdm.common.dto.AutoBotpConfigVo;
import kd.imc.bdm.common.util.ImcConfigUtil;

/**
 * 业务系统的BOTP回调配置
 */
public class BotpHelper {

    // 自动BOTP回调配置：subkey 为业务系统编码，value 为 {"cloudid","appid","servicename","methodname"}
    private static final String AUTO_BOTP_CONFIG = "auto_botp_callback";

    public static AutoBotpConfigVo getSystemConfigVo(String systemCode) {
        // A blank system code skips the config lookup entirely.
        String config = StringUtils.isBlank(systemCode) ? null : ImcConfigUtil.getValue(AUTO_BOTP_CONFIG, systemCode);
        // A blank config gives a null JSON object, which AutoBotpConfigVo reads as not auto-BOTP.
        return new AutoBotpConfigVo(StringUtils.isBlank(config) ? null : JSONObject.parseObject(config));
    }

    /**
     * 项目云（工程 PMGT、地产 REPC）的单据
     */
    public static boolean isFromXMY(String businessSystemCode) {
        // A substring match, so any code containing PMGT or REPC counts; "PMGT_CONTRACT" gives
        // true and null gives false.
        return businessSystemCode != null && (businessSystemCode.contains("PMGT") || businessSystemCode.contains("REPC"));
    }
}
