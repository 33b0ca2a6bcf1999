/*
 * Reads integer values from the param_config config group.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.utils.StringUtils;
import kd.imc.bdm.common.util.ImcConfigUtil;

/**
 * 参数配置（分组 param_config）
 */
public class ConfigCacheHelper {

    private static final String PARAM_CONFIG = "param_config";

    /**
     * 整数参数，未配置或非整数时为0
     */
    public static int getIntegerValueByParamConfig(String key) {
        String value = ImcConfigUtil.getValue(PARAM_CONFIG, key);
        try {
            // The value is trimmed before parsing, so " 5 " gives 5. Blank, "abc" or "1.5" all
            // give 0.
            return StringUtils.isBlank(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
