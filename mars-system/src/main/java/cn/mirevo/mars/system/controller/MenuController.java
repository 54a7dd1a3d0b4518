/*
 * Menu endpoints under /menu, each a one-line delegate to MenuService that wraps the result in
 * ApiResult. add and setPermissions return no data.
 */
package cn.mirevo.mars.system.controller;

import cn.mirevo.mars.system.dto.req.MenuAddReqDto;
import cn.mirevo.mars.system.dto.req.MenuPermissionReqDto;
import cn.mirevo.mars.system.service.MenuService;

import com.kuaike.common.utils.ApiResult;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 平台菜单及其权限；treeList为登录用户所在商户的菜单树
 */
@RestController
@RequestMapping("/menu")
public class MenuController {

    @Resource
    private MenuService menuService;

    @GetMapping("/systemMenus")
    public ApiResult systemMenus() {
        // A GET with no body; what it lists depends only on MenuService.
        return ApiResult.success(menuService.systemMenus());
    }

    @PostMapping("/add")
    public ApiResult add(@RequestBody MenuAddReqDto reqDto) {
        menuService.addMenu(reqDto);
        return ApiResult.success(null);
    }

    @PostMapping("/setPermissions")
    public ApiResult setPermissions(@RequestBody MenuPermissionReqDto reqDto) {
        // setPermissions and getPermissions take the same MenuPermissionReqDto, so both read one
        // JSON shape.
        menuService.setMenuPermissions(reqDto);
        return ApiResult.success(null);
    }

    @PostMapping("/getPermissions")
    public ApiResult getPermissions(@RequestBody MenuPermissionReqDto reqDto) {
        return ApiResult.success(menuService.getMenuPermissions(reqDto));
    }

    @GetMapping("/treeList")
    public ApiResult treeList() {
        return ApiResult.success(menuService.treeList());
    }
}
