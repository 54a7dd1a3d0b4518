package cn.mirevo.mars.system.service;

import cn.mirevo.mars.dal.user.entity.UserRole;

import java.util.List;
import java.util.Set;

/**
 * 当前登录人可管理的部门和用户
 */
public interface UserRoleCommonService {

    /**
     * 当前角色管理的部门及其后代部门id
     */
    Set<Long> getManageNodeIds();

    /**
     * 可管理的用户id，包含本人
     */
    Set<Long> getManageUserIds();

    /**
     * 查询管理这些部门的用户角色
     */
    List<UserRole> queryNodeManager(Set<Long> nodeIdSet);
}
