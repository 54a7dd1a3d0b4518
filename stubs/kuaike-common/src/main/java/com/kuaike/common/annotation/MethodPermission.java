// Stand-in for the maker's library (no registry serves it), written from this project's callers: only the members they use.
package com.kuaike.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口方法的权限: 名称、描述和模块内的权限编号
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodPermission {

    String name();

    String desc() default "";

    long permission();
}
