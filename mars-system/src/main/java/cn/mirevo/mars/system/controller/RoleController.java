/*
 * Role endpoints under /role, each a POST that delegates to RoleService and wraps the result in
 * ApiResult.
 */
package cn.mirevo.mars.system.controller;

import cn.mirevo.mars.system.dto.req.RoleAddReqDto;
import cn.mirevo.mars.system.dto.req.RoleListReqDto;
import cn.mirevo.mars.system.dto.req.RoleModReqDto;
import cn.mirevo.mars.system.dto.req.RoleReqDto;
import cn.mirevo.mars.system.service.RoleService;

import com.kuaike.common.annotation.MethodPermission;
import com.kuaike.common.annotation.ModulePremission;
import com.kuaike.common.utils.ApiResult;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Tagged as module 2, with each endpoint given its own permission number from 1 to 5 for the
 * permission table.
 */
@RestController
@RequestMapping("/role")
@ModulePremission(module = 2, name = "role", desc = "角色管理")
public class RoleController {

    @Resource
    private RoleService roleService;

    @PostMapping("/list")
    @MethodPermission(name = "list", desc = "角色列表", permission = 1)
    public ApiResult list(@RequestBody RoleListReqDto reqDto) {
        // list runs before getPageDto is read, so any paging fields it sets on the request appear
        // in the reply.
        return ApiResult.success(roleService.list(reqDto), reqDto.getPageDto());
    }

    @PostMapping("/add")
    @MethodPermission(name = "add", desc = "新增角色", permission = 2)
    public ApiResult add(@RequestBody RoleAddReqDto reqDto) {
        roleService.addRole(reqDto);
        return ApiResult.success(null);
    }

    @PostMapping("/mod")
    @MethodPermission(name = "mod", desc = "修改角色", permission = 3)
    public ApiResult mod(@RequestBody RoleModReqDto reqDto) {
        roleService.modRole(reqDto);
        return ApiResult.success(null);
    }

    /**
     * del and detail take RoleReqDto, the same type that LoginController uses for changeRole.
     */
    @PostMapping("/del")
    @MethodPermission(name = "del", desc = "删除角色", permission = 4)
    public ApiResult del(@RequestBody RoleReqDto reqDto) {
        roleService.delRole(reqDto);
        return ApiResult.success(null);
    }

    @PostMapping("/detail")
    @MethodPermission(name = "detail", desc = "角色详情", permission = 5)
    public ApiResult detail(@RequestBody RoleReqDto reqDto) {
        // Returns whatever detail builds for the role id in the body.
        return ApiResult.success(roleService.detail(reqDto));
    }
}
