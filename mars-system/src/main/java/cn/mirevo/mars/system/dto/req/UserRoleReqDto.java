/*
 * Request that sets a user's roles and, for each role, the departments the user manages through
 * it. validate checks the ids. to then flattens the nested list into user-role rows for one
 * merchant, stamped with the operator and the current time.
 */
package cn.mirevo.mars.system.dto.req;

import cn.mirevo.mars.dal.user.entity.UserRole;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;

@Data
public class UserRoleReqDto {

    private Long userId;

    /**
     * 用户的全部角色，为空时清除用户的角色
     */
    private List<RoleNodes> roles;

    /**
     * One role plus the departments managed through it; a null or empty set still yields one row
     * for the role.
     */
    @Data
    public static class RoleNodes {

        private Long roleId;

        /**
         * 该角色管理的部门id
         */
        private Set<Long> manageNodeIds;
    }

    /**
     * UserId is required and every listed role needs a roleId; an empty role list is allowed.
     */
    public void validate() {
        Preconditions.checkArgument(Objects.nonNull(userId), "用户id不能为空");
        if (CollectionUtils.isNotEmpty(roles)) {
            for (RoleNodes role : roles) {
                // A null entry in the list also fails here, so to never meets a null role.
                Preconditions.checkArgument(Objects.nonNull(role) && Objects.nonNull(role.getRoleId()), "角色id不能为空");
            }
        }
    }

    /**
     * One row per role and managed department; a role without departments gets one row with a
     * null manageNodeId.
     */
    public List<UserRole> to(Long operatorId, Long bizId) {
        List<UserRole> userRoles = Lists.newArrayList();
        // Null or empty roles yields an empty mutable list, not null.
        if (CollectionUtils.isEmpty(roles)) {
            return userRoles;
        }
        // Every row built in this call shares one timestamp.
        Date now = new Date();
        for (RoleNodes role : roles) {
            List<Long> nodeIds = Lists.newArrayList();
            if (CollectionUtils.isNotEmpty(role.getManageNodeIds())) {
                // Null ids are dropped, so a set holding only nulls counts as empty.
                role.getManageNodeIds().stream().filter(Objects::nonNull).forEach(nodeIds::add);
            }
            if (nodeIds.isEmpty()) {
                nodeIds.add(null);
            }
            // Example: role 5 with departments {10, 11} gives rows (5,10) and (5,11), and role 6
            // with none gives (6,null). Repeated roleIds are not merged, so each entry adds its
            // own rows.
            for (Long nodeId : nodeIds) {
                UserRole userRole = new UserRole();
                userRole.setUserId(userId);
                userRole.setRoleId(role.getRoleId());
                userRole.setBizId(bizId);
                userRole.setManageNodeId(nodeId);
                userRole.setCreateBy(operatorId);
                userRole.setUpdateBy(operatorId);
                userRole.setCreateTime(now);
                userRole.setUpdateTime(now);
                userRole.setIsDeleted(NumberUtils.INTEGER_ZERO);
                userRoles.add(userRole);
            }
        }
        return userRoles;
    }
}
