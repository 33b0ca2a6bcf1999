/*
 * Reads the all-electronic component's request timeout from config, falling back to a default.
 */
package kd.imc.bdm.common.helper;

import kd.imc.bdm.common.util.ImcConfigUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 数电组件参数
 */
public class ComponentServiceHelper {

    private static final int DEFAULT_READ_TIME = 60000;

    /**
     * 组件请求超时(毫秒): config group all_ele_component, key read_time; 60000 when not set.
     */
    public static int getReadTime() {
        String readTime = ImcConfigUtil.getValue("all_ele_component", "read_time");
        // The isNotEmpty check is needed because commons-lang isNumeric returns true for "". For
        // example, "30000" gives 30000, while "" or "abc" gives 60000.
        return StringUtils.isNumeric(readTime) && StringUtils.isNotEmpty(readTime) ? Integer.parseInt(readTime) : DEFAULT_READ_TIME;
    }
}
