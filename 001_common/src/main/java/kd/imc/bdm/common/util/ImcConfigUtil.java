/*
 * Loads the imc_config rows of one group into a map and reads a parameter from it, preferring the
 * short key over the full key.
 */
package kd.imc.bdm.common.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 系统参数配置：实体 imc_config，每行 key（分组）、subkey（参数）、value（值）
 * 分组的 Map 只以行里存的子键存放每个参数：短键（subkey）或全键（key_subkey），行里写哪种都可以，getValue 两种都认。
 */
public class ImcConfigUtil {

    public static final String ENTITY = "imc_config";

    /**
     * 读取一个分组的全部参数（子键 -> 值，子键为短键或全键）；未配置时返回空 Map
     */
    public static Map<String, String> getValue(String group) {
        Map<String, String> map = new HashMap<>();
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY, "key,subkey,value",
                new QFilter("key", "=", group).toArray());
        for (DynamicObject row : rows) {
            String subKey = row.getString("subkey");
            // Rows with a blank subkey are ignored.
            if (StringUtils.isNotBlank(subKey)) {
                // If two rows share a subkey, the one loaded later overwrites the earlier.
                map.put(subKey, row.getString("value"));
            }
        }
        return map;
    }

    /**
     * 读取单个参数，未配置返回 null
     */
    public static String getValue(String group, String key) {
        // Reloads the whole group on each call; callers reading several keys can load the map once
        // and use the three-argument form.
        return getValue(getValue(group), key, group + "_" + key);
    }

    /**
     * 先取短键，为空再取全键
     */
    public static String getValue(Map<String, String> map, String key, String fullKey) {
        String value = map.get(key);
        // Example: group "g", key "url": {"url": "", "g_url": "v"} gives "v", because a blank
        // short value falls through to the full key.
        return StringUtils.isNotBlank(value) ? value : map.get(fullKey);
    }
}
