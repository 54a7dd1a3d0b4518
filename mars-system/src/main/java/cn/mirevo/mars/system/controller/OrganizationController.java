/*
 * Department endpoints under /org, each delegating to OrganizationService and wrapping the result
 * in ApiResult.
 */
package cn.mirevo.mars.system.controller;

import cn.mirevo.mars.system.dto.req.OrgAddReqDto;
import cn.mirevo.mars.system.dto.req.OrgDelReqDto;
import cn.mirevo.mars.system.dto.req.OrgManagerReqDto;
import cn.mirevo.mars.system.dto.req.OrgModReqDto;
import cn.mirevo.mars.system.service.OrganizationService;

import com.kuaike.common.annotation.MethodPermission;
import com.kuaike.common.annotation.ModulePremission;
import com.kuaike.common.utils.ApiResult;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The ModulePremission and MethodPermission annotations tag this controller as module 1 and each
 * endpoint with its own permission number from 1 to 5. These numbers feed the permission table
 * that PermissionController rebuilds.
 */
@RestController
@RequestMapping("/org")
@ModulePremission(module = 1, name = "org", desc = "部门管理")
public class OrganizationController {

    @Resource
    private OrganizationService organizationService;

    @PostMapping("/list")
    @MethodPermission(name = "list", desc = "部门树", permission = 1)
    public ApiResult list() {
        return ApiResult.success(organizationService.list());
    }

    @PostMapping("/infoWithChild")
    @MethodPermission(name = "infoWithChild", desc = "部门列表", permission = 2)
    public ApiResult infoWithChild(@RequestBody OrgManagerReqDto reqDto) {
        // infoWithChild runs before getPageDto in argument order, so any paging fields it sets
        // appear in the reply.
        return ApiResult.success(organizationService.infoWithChild(reqDto), reqDto.getPageDto());
    }

    @PostMapping("/add")
    @MethodPermission(name = "add", desc = "新增部门", permission = 3)
    public ApiResult add(@RequestBody OrgAddReqDto reqDto) {
        organizationService.add(reqDto);
        return ApiResult.success(null);
    }

    @PostMapping("/mod")
    @MethodPermission(name = "mod", desc = "修改部门", permission = 4)
    public ApiResult mod(@RequestBody OrgModReqDto reqDto) {
        organizationService.mod(reqDto);
        return ApiResult.success(null);
    }

    @PostMapping("/del")
    @MethodPermission(name = "del", desc = "删除部门", permission = 5)
    public ApiResult del(@RequestBody OrgDelReqDto reqDto) {
        organizationService.del(reqDto);
        return ApiResult.success(null);
    }
}
