package kd.imc.bdm.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体字段与 bean 属性的映射，DynamicObjectUtil.dynamicObject2Bean 按此反射赋值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BeanFieldAnnotation {

    /**
     * 对应的实体字段标识
     */
    String dynamicFiled();

    /**
     * 分录字段对应 List 的元素类型；Object.class 表示普通字段
     */
    Class<?> classType() default Object.class;
}
