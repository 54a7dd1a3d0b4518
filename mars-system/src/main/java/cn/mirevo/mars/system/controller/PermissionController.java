/*
 * Endpoints under /permission that rebuild the permission table and list all permissions,
 * delegating to PermissionService.
 */
package cn.mirevo.mars.system.controller;

import cn.mirevo.mars.system.service.PermissionService;

import com.kuaike.common.utils.ApiResult;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 权限表：由带权限注解的接口生成
 */
@RestController
@RequestMapping("/permission")
public class PermissionController {

    @Resource
    private PermissionService permissionService;

    @PostMapping("/updateTable")
    public ApiResult updateTable() {
        // A POST because it changes the stored table; it takes no body and returns no data.
        permissionService.updateTable();
        return ApiResult.success(null);
    }

    @GetMapping("/list")
    public ApiResult list() {
        return ApiResult.success(permissionService.getAllPermissions());
    }
}
