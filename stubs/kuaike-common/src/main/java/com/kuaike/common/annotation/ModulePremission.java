// Stand-in for the maker's library (no registry serves it), written from this project's callers: only the members they use.
package com.kuaike.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控制器所属的权限模块: 模块编号、名称和描述
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ModulePremission {

    int module();

    String name();

    String desc() default "";
}
