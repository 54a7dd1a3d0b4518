/*
 * User endpoints under /user, each delegating to UserService and wrapping the result in ApiResult.
 * Most take a JSON body; status is a GET with none. modPassword, verifyPassword and status carry
 * no user id, so the service works from the logged-in user.
 */
package cn.mirevo.mars.system.controller;

import cn.mirevo.mars.system.dto.req.PasswordReqDto;
import cn.mirevo.mars.system.dto.req.UserAddReqDto;
import cn.mirevo.mars.system.dto.req.UserBaseReqDto;
import cn.mirevo.mars.system.dto.req.UserListReqDto;
import cn.mirevo.mars.system.dto.req.UserModReqDto;
import cn.mirevo.mars.system.dto.req.UserRoleReqDto;
import cn.mirevo.mars.system.service.UserService;

import com.kuaike.common.annotation.MethodPermission;
import com.kuaike.common.annotation.ModulePremission;
import com.kuaike.common.utils.ApiResult;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Tagged as module 3, with each endpoint given its own permission number from 1 to 11 for the
 * permission table.
 */
@RestController
@RequestMapping("/user")
@ModulePremission(module = 3, name = "user", desc = "用户管理")
public class UserController {

    @Resource
    private UserService userService;

    @PostMapping("/list")
    @MethodPermission(name = "list", desc = "用户列表", permission = 1)
    public ApiResult list(@RequestBody UserListReqDto reqDto) {
        // list runs before getPageDto, so any paging fields it sets reach the reply.
        return ApiResult.success(userService.list(reqDto), reqDto.getPageDto());
    }

    @PostMapping("/add")
    @MethodPermission(name = "add", desc = "新增用户", permission = 2)
    public ApiResult add(@RequestBody UserAddReqDto reqDto) {
        userService.add(reqDto);
        return ApiResult.success(null);
    }

    @PostMapping("/mod")
    @MethodPermission(name = "mod", desc = "修改用户", permission = 3)
    public ApiResult mod(@RequestBody UserModReqDto reqDto) {
        // mod and modDepartment take the same UserModReqDto, but only modDepartment returns data
        // to the client.
        userService.mod(reqDto);
        return ApiResult.success(null);
    }

    @PostMapping("/del")
    @MethodPermission(name = "del", desc = "删除用户", permission = 4)
    public ApiResult del(@RequestBody UserBaseReqDto reqDto) {
        // del, resetPassword and roleDetail all take UserBaseReqDto.
        userService.del(reqDto);
        return ApiResult.success(null);
    }

    @PostMapping("/resetPassword")
    @MethodPermission(name = "resetPassword", desc = "重置密码", permission = 5)
    public ApiResult resetPassword(@RequestBody UserBaseReqDto reqDto) {
        userService.resetPassword(reqDto);
        return ApiResult.success(null);
    }

    @PostMapping("/setRoles")
    @MethodPermission(name = "setRoles", desc = "设置角色", permission = 6)
    public ApiResult setRoles(@RequestBody UserRoleReqDto reqDto) {
        userService.setRoles(reqDto);
        return ApiResult.success(null);
    }

    @PostMapping("/roleDetail")
    @MethodPermission(name = "roleDetail", desc = "用户角色", permission = 7)
    public ApiResult roleDetail(@RequestBody UserBaseReqDto reqDto) {
        return ApiResult.success(userService.userRoleDetail(reqDto));
    }

    @PostMapping("/modDepartment")
    @MethodPermission(name = "modDepartment", desc = "修改部门", permission = 8)
    public ApiResult modDepartment(@RequestBody UserModReqDto reqDto) {
        return ApiResult.success(userService.modDepartment(reqDto));
    }

    @PostMapping("/modPassword")
    @MethodPermission(name = "modPassword", desc = "修改本人密码", permission = 9)
    public ApiResult modPassword(@RequestBody PasswordReqDto reqDto) {
        // Only the two password fields are passed on; the body names no user.
        userService.modPassword(reqDto.getOldPassword(), reqDto.getNewPassword());
        return ApiResult.success(null);
    }

    @PostMapping("/verifyPassword")
    @MethodPermission(name = "verifyPassword", desc = "校验本人密码", permission = 10)
    public ApiResult verifyPassword(@RequestBody PasswordReqDto reqDto) {
        // Passes just the old password and returns the service's answer as the reply data.
        return ApiResult.success(userService.verifyPassword(reqDto.getOldPassword()));
    }

    @GetMapping("/status")
    @MethodPermission(name = "status", desc = "本人账号状态", permission = 11)
    public ApiResult status() {
        // A GET with no parameters, answered from the current user's state.
        return ApiResult.success(userService.queryStatus());
    }
}
