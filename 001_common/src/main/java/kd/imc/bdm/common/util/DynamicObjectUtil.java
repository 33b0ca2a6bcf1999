/*
 * Converts between data packages and plain values or beans. It reads a key as a long, tests
 * whether a field exists, copies a package with its entries and fills a bean by reflection,
 * recursing into entries. Field metadata comes from getAllFields, whose dotted keys are handled
 * here as entry subfields.
 */
package kd.imc.bdm.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 数据包工具
 */
public class DynamicObjectUtil {

    /**
     * 取数据包或主键值的 long 值：数据包取主键，数字、数字文本直接转换，null 为 0
     */
    public static long getDynamicObjectLongValue(Object value) {
        if (value instanceof DynamicObject) {
            // A data package is reduced to its primary key, which then goes through the same
            // number and text rules.
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Example: " 42 " gives 42 and blank text gives 0. Text that is not a whole number throws
        // NumberFormatException.
        return value == null || value.toString().trim().isEmpty() ? 0L : Long.parseLong(value.toString().trim());
    }

    public static boolean checkDynamicObjectHasField(DynamicObject obj, String field) {
        return obj.getDataEntityType().getAllFields().containsKey(field);
    }

    /**
     * 复制表头普通字段与分录，不复制基础资料引用（如 orgid），由调用方按需设置
     */
    public static DynamicObject copyDynamicObject(DynamicObject source) {
        Map<String, String> fields = source.getDataEntityType().getAllFields();
        DynamicObject copy = BusinessDataServiceHelper.newDynamicObject(source.getDataEntityType().getName());
        for (Map.Entry<String, String> e : fields.entrySet()) {
            String name = e.getKey();
            // Dotted keys are skipped here because they are copied with their entry below, and
            // reference fields are left unset.
            if (name.contains(".") || "reference".equals(e.getValue())) {
                continue;
            }
            // Each source row gets a new row in the copy, filled from the entry's subfields with
            // the prefix stripped, e.g. "items.goodsname" is set as "goodsname".
            if ("entries".equals(e.getValue())) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(name);
                for (DynamicObject row : source.getDynamicObjectCollection(name)) {
                    DynamicObject newRow = rows.addNew();
                    fields.keySet().stream().filter(k -> k.startsWith(name + ".")).map(k -> k.substring(name.length() + 1))
                            .forEach(k -> newRow.set(k, row.get(k)));
                }
            } else {
                // The header value is set as returned by get, not deep-copied.
                copy.set(name, source.get(name));
            }
        }
        return copy;
    }

    /**
     * 按 BeanFieldAnnotation.dynamicFiled（无注解时用属性名）把数据包的值赋给 bean；
     * classType 指定的字段取对应分录，逐行转换为该类型的 List。数据包中为空的值不赋值。
     */
    public static <T> T dynamicObject2Bean(Class<T> clazz, DynamicObject obj) {
        try {
            T bean = clazz.getDeclaredConstructor().newInstance();
            // Walks up the superclass chain so inherited fields are filled too, the subclass's own
            // fields first.
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Static and final fields are skipped, because they cannot or should not be
                    // set per instance.
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                        continue;
                    }
                    BeanFieldAnnotation annotation = field.getAnnotation(BeanFieldAnnotation.class);
                    String key = annotation == null ? field.getName() : annotation.dynamicFiled();
                    // A classType on the annotation marks an entry: each row becomes a bean of
                    // that type, through toList and a recursive call. Otherwise a single value is
                    // converted by the field's type.
                    Object value = annotation != null && annotation.classType() != Object.class
                            ? toList(annotation.classType(), obj.getDynamicObjectCollection(key))
                            : convert(field.getType(), obj, key);
                    // A null value leaves the field at its default instead of clearing it.
                    if (value != null) {
                        field.setAccessible(true);
                        field.set(bean, value);
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            // Covers a bean class without an accessible no-arg constructor and other reflection
            // failures, rethrown unchecked with the class name.
            throw new IllegalStateException("数据包转换为" + clazz.getName() + "失败", e);
        }
    }

    private static List<Object> toList(Class<?> itemClass, DynamicObjectCollection rows) {
        // An empty entry gives an empty list, which is not null and is therefore still assigned.
        List<Object> list = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            list.add(dynamicObject2Bean(itemClass, row));
        }
        return list;
    }

    private static Object convert(Class<?> type, DynamicObject obj, String key) {
        Object value = obj.get(key);
        // A missing or null value is reported as null, so dynamicObject2Bean does not assign it.
        if (value == null) {
            return null;
        }
        // Known types are read through the package's typed getters, which convert the stored
        // value.
        if (type == String.class) {
            return obj.getString(key);
        } else if (type == BigDecimal.class) {
            return obj.getBigDecimal(key);
        } else if (type == Date.class) {
            return obj.getDate(key);
        } else if (type == int.class || type == Integer.class) {
            return obj.getInt(key);
        } else if (type == long.class || type == Long.class) {
            return obj.getLong(key);
        } else if (type == boolean.class || type == Boolean.class) {
            return obj.getBoolean(key);
        }
        // Any other type is assigned only when the stored value is already an instance of it;
        // otherwise the field stays unset.
        return type.isInstance(value) ? value : null;
    }
}
