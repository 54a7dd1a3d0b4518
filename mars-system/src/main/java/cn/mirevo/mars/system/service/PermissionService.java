package cn.mirevo.mars.system.service;

import cn.mirevo.mars.system.dto.resp.PermissionGroupRespDto;

import java.util.List;

/**
 * 接口权限
 */
public interface PermissionService {

    /**
     * 根据控制器上的权限注解更新权限表
     */
    void updateTable();

    /**
     * 按模块分组查询所有权限
     */
    List<PermissionGroupRespDto> getAllPermissions();
}
