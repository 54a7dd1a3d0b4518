/*
 * MyBatis mapper for the user table, plus one soft delete on user_role, built on tk.mybatis
 * Mapper<User> for the generic CRUD calls. Id-list statements share the IDS fragment, and the list
 * and count statements share QUERY_FILTER, so a page and its total use the same conditions. Reads
 * skip rows with is_deleted = 1, except queryUserByIdsIncludeDeleted. Deletes are soft: they set
 * is_deleted = 1 and keep the row.
 */
package cn.mirevo.mars.dal.user.mapper;

import cn.mirevo.mars.dal.user.dto.UserQueryParams;
import cn.mirevo.mars.dal.user.entity.User;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

import tk.mybatis.mapper.common.Mapper;

public interface UserMapper extends Mapper<User> {

    /**
     * The leading NULL keeps the SQL valid when the collection is empty. For example, ids [] gives
     * IN (NULL), which matches no row, and ids [3, 5] gives IN (NULL, ?, ?) bound to 3 and 5.
     */
    String IDS = " IN (NULL<foreach collection='ids' item='id'>, #{id}</foreach>)";

    /**
     * Each condition is added only when its parameter is non-null. query also skips the empty
     * string and matches name or nick_name as a substring. An empty nodeIds or userIds list
     * matches no row.
     */
    String QUERY_FILTER = "<if test='bizId != null'> AND biz_id = #{bizId}</if>"
            + "<if test='query != null and query != \"\"'> AND (name LIKE CONCAT('%', #{query}, '%')"
            + " OR nick_name LIKE CONCAT('%', #{query}, '%'))</if>"
            + "<if test='nodeIds != null'> AND node_id IN (NULL<foreach collection='nodeIds' item='id'>, #{id}</foreach>)</if>"
            + "<if test='userIds != null'> AND id IN (NULL<foreach collection='userIds' item='id'>, #{id}</foreach>)</if>";

    @Select("<script>SELECT * FROM user WHERE is_deleted = 0 AND id" + IDS + "</script>")
    List<User> queryUserByIds(@Param("ids") Collection<Long> ids);

    default List<User> selectByIds(Collection<Long> ids) {
        return queryUserByIds(ids);
    }

    @Select("<script>SELECT * FROM user WHERE id" + IDS + "</script>")
    List<User> queryUserByIdsIncludeDeleted(@Param("ids") Collection<Long> ids);

    /**
     * Rows come ordered by id so that pages are stable. The LIMIT is added only when limit is set,
     * and offset must then be set too; for example, offset 20 and limit 10 return rows 21 to 30.
     */
    @Select("<script>SELECT * FROM user WHERE is_deleted = 0" + QUERY_FILTER + " ORDER BY id"
            + "<if test='limit != null'> LIMIT #{offset}, #{limit}</if></script>")
    List<User> queryUserByQueryParams(UserQueryParams params);

    default List<User> queryList(UserQueryParams params) {
        return queryUserByQueryParams(params);
    }

    /**
     * Uses the same filter with no ORDER BY or LIMIT, so it counts every row that
     * queryUserByQueryParams pages through.
     */
    @Select("<script>SELECT COUNT(*) FROM user WHERE is_deleted = 0" + QUERY_FILTER + "</script>")
    int getCountByQueryParams(UserQueryParams params);

    @Select("<script>SELECT * FROM user WHERE is_deleted = 0 AND node_id" + IDS + "</script>")
    List<User> queryUserByNodeIds(@Param("ids") Collection<Long> nodeIds);

    @Select("<script>SELECT id FROM user WHERE is_deleted = 0 AND node_id" + IDS + "</script>")
    Set<Long> queryUserIdsByNodeIds(@Param("ids") Collection<Long> nodeIds);

    /**
     * If several live users share the name, LIMIT 1 returns one of them.
     */
    @Select("SELECT * FROM user WHERE name = #{name} AND is_deleted = 0 LIMIT 1")
    User getUserInfoByLoginName(@Param("name") String name);

    @Select("SELECT * FROM user WHERE id = #{id} AND is_deleted = 0")
    User queryUserById(@Param("id") Long id);

    /**
     * 删除管理该部门的用户角色
     */
    @Update("UPDATE user_role SET is_deleted = 1, update_time = NOW() WHERE manage_node_id = #{nodeId} AND is_deleted = 0")
    int deleteUserRoleManageNodeByNodeId(@Param("nodeId") Long nodeId);

    /**
     * Unlike updateUserNodeByIds, this has no is_deleted condition, so a soft-deleted user is
     * moved too; it returns the number of rows changed.
     */
    @Update("UPDATE user SET node_id = #{nodeId}, update_by = #{updateBy}, update_time = NOW() WHERE id = #{userId}")
    int updateUserNodeById(@Param("userId") Long userId, @Param("nodeId") Long nodeId, @Param("updateBy") Long updateBy);

    @Update("<script>UPDATE user SET node_id = #{nodeId}, update_by = #{updateBy}, update_time = NOW()"
            + " WHERE is_deleted = 0 AND id" + IDS + "</script>")
    int updateUserNodeByIds(@Param("ids") Collection<Long> userIds, @Param("nodeId") Long nodeId, @Param("updateBy") Long updateBy);

    @Update("UPDATE user SET is_deleted = 1, update_by = #{updateBy}, update_time = NOW() WHERE id = #{userId}")
    int deleteUserByUserId(@Param("userId") Long userId, @Param("updateBy") Long updateBy);

    /**
     * Also re-enables the account and resets the error count. The biz_id condition makes it return
     * 0 when the user belongs to another merchant.
     */
    @Update("UPDATE user SET password = #{password}, disabled = 0, password_error_times = 0,"
            + " update_by = #{updateBy}, update_time = NOW() WHERE id = #{userId} AND biz_id = #{bizId}")
    int updateUserPassword(@Param("bizId") Long bizId, @Param("userId") Long userId,
                           @Param("password") String password, @Param("updateBy") Long updateBy);

    /**
     * Writes the count exactly as given, so the caller computes the new value. Neither this nor
     * updateDisabled touches update_time.
     */
    @Update("UPDATE user SET password_error_times = #{times} WHERE id = #{userId}")
    int updatePasswordErrorTimes(@Param("userId") Long userId, @Param("times") Integer times);

    @Update("UPDATE user SET disabled = #{disabled} WHERE id = #{userId}")
    int updateDisabled(@Param("userId") Long userId, @Param("disabled") Integer disabled);
}
