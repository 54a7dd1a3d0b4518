/*
 * One method permission inside a module.
 */
package cn.mirevo.mars.system.dto.resp;

import lombok.Data;

/**
 * 模块内的接口权限，来自方法上的MethodPermission
 */
@Data
public class ModuleMethod {

    /**
     * Refers back to the id of the owning Module.
     */
    private Integer moduleId;

    private String name;

    private String desc;

    /**
     * 模块内的权限编号
     */
    private Long permission;

    private String url;

    private String requestMethod;
}
