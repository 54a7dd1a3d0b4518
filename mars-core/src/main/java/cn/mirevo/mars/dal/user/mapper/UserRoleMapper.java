/*
 * MyBatis mapper for user_role rows, which tie a user to a role and optionally to a managed node,
 * with soft delete through is_deleted. queryRoleUserNum builds on queryRoleUsers, and insertBatch
 * builds on the inherited insertSelective.
 */
package cn.mirevo.mars.dal.user.mapper;

import cn.mirevo.mars.dal.user.entity.UserRole;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

import tk.mybatis.mapper.common.Mapper;

public interface UserRoleMapper extends Mapper<UserRole> {

    String IDS = " IN (NULL<foreach collection='ids' item='id'>, #{id}</foreach>)";

    @Select("SELECT * FROM user_role WHERE biz_id = #{bizId} AND user_id = #{userId} AND is_deleted = 0")
    List<UserRole> selectByBizIdAndUserId(@Param("bizId") Long bizId, @Param("userId") Long userId);

    /**
     * Rows without a manage_node_id are skipped, so a role that manages no node yields an empty
     * set.
     */
    @Select("SELECT manage_node_id FROM user_role WHERE biz_id = #{bizId} AND role_id = #{roleId}"
            + " AND user_id = #{userId} AND manage_node_id IS NOT NULL AND is_deleted = 0")
    Set<Long> queryManageNodeIds(@Param("bizId") Long bizId, @Param("roleId") Long roleId, @Param("userId") Long userId);

    @Select("<script>SELECT * FROM user_role WHERE is_deleted = 0 AND manage_node_id" + IDS + "</script>")
    List<UserRole> queryNodeManager(@Param("ids") Collection<Long> nodeIds);

    @Select("<script>SELECT * FROM user_role WHERE is_deleted = 0 AND user_id" + IDS + "</script>")
    List<UserRole> selectByUserIds(@Param("ids") Collection<Long> userIds);

    /**
     * 持有这些角色的未删除用户，每个角色和用户一行
     */
    @Select("<script>SELECT DISTINCT ur.role_id, ur.user_id FROM user_role ur JOIN user u ON u.id = ur.user_id"
            + " AND u.is_deleted = 0 WHERE ur.biz_id = #{bizId} AND ur.is_deleted = 0 AND ur.role_id" + IDS + "</script>")
    List<UserRole> queryRoleUsers(@Param("bizId") Long bizId, @Param("ids") Collection<Long> roleIds);

    /**
     * 角色的用户数：key为角色id，没有用户的角色不在其中
     */
    default Map<Long, Integer> queryRoleUserNum(Long bizId, Collection<Long> roleIds) {
        // Counts the DISTINCT role-user rows per role, so a user with several rows for one role
        // counts once. For example, role 7 held by users 1 and 2 gives {7: 2}, and an empty
        // roleIds gives an empty map.
        return queryRoleUsers(bizId, roleIds).stream()
                .collect(Collectors.groupingBy(UserRole::getRoleId, Collectors.summingInt(a -> 1)));
    }

    @Update("UPDATE user_role SET is_deleted = 1, update_time = NOW() WHERE user_id = #{userId} AND is_deleted = 0")
    int deleteByUserId(@Param("userId") Long userId);

    /**
     * Issues one insertSelective per element, which writes only the non-null fields; an empty list
     * writes nothing.
     */
    default void insertBatch(List<UserRole> userRoles) {
        userRoles.forEach(this::insertSelective);
    }
}
