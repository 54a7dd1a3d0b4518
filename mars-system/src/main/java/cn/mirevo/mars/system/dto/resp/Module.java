/*
 * A permission module with its id, name and description, and the method permissions it groups.
 */
package cn.mirevo.mars.system.dto.resp;

import java.util.List;

import lombok.Data;

/**
 * 权限模块，来自控制器上的ModulePremission
 */
@Data
public class Module {

    /**
     * 模块编号
     */
    private Integer id;

    private String name;

    private String desc;

    private List<ModuleMethod> permissions;
}
