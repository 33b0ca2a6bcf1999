package kd.imc.bdm.lqpt.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 乐企请求体对应的能力编码、接口编码，LqptAbilityService.newInstance 按此创建能力服务
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LqAbilityAnnotation {

    /**
     * 能力编码
     */
    String ability();

    /**
     * 接口编码
     */
    String service();

    /**
     * 能力服务实现类，为空时用 LqptAbilityService
     */
    String className() default "";
}
