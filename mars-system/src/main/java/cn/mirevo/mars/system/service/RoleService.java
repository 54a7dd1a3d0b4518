package cn.mirevo.mars.system.service;

import cn.mirevo.mars.system.dto.req.RoleAddReqDto;
import cn.mirevo.mars.system.dto.req.RoleListReqDto;
import cn.mirevo.mars.system.dto.req.RoleModReqDto;
import cn.mirevo.mars.system.dto.req.RoleReqDto;
import cn.mirevo.mars.system.dto.resp.RoleDetailRespDto;
import cn.mirevo.mars.system.dto.resp.RoleRespDto;

import java.util.List;

/**
 * 角色管理
 */
public interface RoleService {

    /**
     * 分页查询当前商户的角色
     */
    List<RoleRespDto> list(RoleListReqDto params);

    /**
     * 新增角色及其菜单
     */
    void addRole(RoleAddReqDto params);

    /**
     * 修改角色，菜单整体替换
     */
    void modRole(RoleModReqDto params);

    /**
     * 删除角色；系统角色和有用户的角色不可删除
     */
    void delRole(RoleReqDto params);

    /**
     * 角色详情，带菜单编码
     */
    RoleDetailRespDto detail(RoleReqDto params);
}
