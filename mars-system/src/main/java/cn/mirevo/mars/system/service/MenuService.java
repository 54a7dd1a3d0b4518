package cn.mirevo.mars.system.service;

import cn.mirevo.mars.system.dto.req.MenuAddReqDto;
import cn.mirevo.mars.system.dto.req.MenuPermissionReqDto;
import cn.mirevo.mars.system.dto.resp.MenuPermissionRespDto;
import cn.mirevo.mars.system.dto.resp.MenuRespDto;

import java.util.List;

/**
 * 菜单
 */
public interface MenuService {

    /**
     * 当前商户的菜单树
     */
    List<MenuRespDto> treeList();

    /**
     * 平台的菜单树
     */
    List<MenuRespDto> systemMenus();

    /**
     * 设置菜单的权限，覆盖原有权限
     */
    void setMenuPermissions(MenuPermissionReqDto reqDto);

    /**
     * 查询菜单的权限编码
     */
    MenuPermissionRespDto getMenuPermissions(MenuPermissionReqDto reqDto);

    /**
     * 新增平台菜单，并加给所有商户及其系统角色
     */
    void addMenu(MenuAddReqDto reqDto);
}
