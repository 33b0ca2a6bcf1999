/*
 * Builds comma-separated field lists from entity metadata, for the selectors that
 * BusinessDataServiceHelper loads take.
 */
package kd.imc.bdm.common.util;

import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.entity.EntityMetadataCache;

/**
 * 实体属性的查询字段串
 */
public class PropertieUtil {

    /**
     * 表头全部属性，逗号分隔
     */
    public static String getAllPropertiesSplitByComma(String entityNumber) {
        return getAllPropertiesSplitByComma(entityNumber, false);
    }

    /**
     * @param withEntry 为 true 时带上分录及分录字段（如 items、items.goodsname）
     */
    public static String getAllPropertiesSplitByComma(String entityNumber, boolean withEntry) {
        Map<String, String> fields = EntityMetadataCache.getDataEntityType(entityNumber).getAllFields();
        return fields.entrySet().stream()
                .filter(e -> withEntry || !("entries".equals(e.getValue()) || e.getKey().contains(".")))
                .map(Map.Entry::getKey).collect(Collectors.joining(","));
    }
}
