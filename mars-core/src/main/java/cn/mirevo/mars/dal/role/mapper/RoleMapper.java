/*
 * Reads and soft-deletes a merchant's roles in the role table. queryList and queryCount share
 * QUERY_FILTER over a RoleQueryParams, so a page and its total agree. Two default methods turn
 * query results into maps: one for the built-in roles of several merchants, one for the names of a
 * set of role ids.
 */
package cn.mirevo.mars.dal.role.mapper;

import cn.mirevo.mars.dal.role.dto.RoleQueryParams;
import cn.mirevo.mars.dal.role.entity.Role;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

import tk.mybatis.mapper.common.Mapper;

public interface RoleMapper extends Mapper<Role> {

    /**
     * bizId is optional, so a null bizId spans all merchants. A null ids skips the id filter,
     * while an empty one leaves IN (NULL) and matches nothing.
     */
    String QUERY_FILTER = "<if test='bizId != null'> AND biz_id = #{bizId}</if>"
            + "<if test='query != null and query != \"\"'> AND name LIKE CONCAT('%', #{query}, '%')</if>"
            + "<if test='ids != null'> AND id IN (NULL<foreach collection='ids' item='id'>, #{id}</foreach>)</if>";

    @Select("<script>SELECT * FROM role WHERE is_deleted = 0" + QUERY_FILTER + " ORDER BY id"
            + "<if test='pageDto != null'> LIMIT #{pageDto.offset}, #{pageDto.pageSize}</if></script>")
    List<Role> queryList(RoleQueryParams params);

    @Select("<script>SELECT COUNT(*) FROM role WHERE is_deleted = 0" + QUERY_FILTER + "</script>")
    Integer queryCount(RoleQueryParams params);

    @Select("SELECT * FROM role WHERE id = #{id} AND biz_id = #{bizId} AND is_deleted = 0")
    Role selectRoleById(@Param("id") Long id, @Param("bizId") Long bizId);

    @Select("SELECT * FROM role WHERE name = #{name} AND biz_id = #{bizId} AND is_deleted = 0")
    List<Role> selectRoleByName(@Param("name") String name, @Param("bizId") Long bizId);

    @Update("UPDATE role SET is_deleted = 1, update_time = NOW() WHERE id = #{id} AND biz_id = #{bizId}")
    int deleteRoleById(@Param("id") Long id, @Param("bizId") Long bizId);

    @Select("<script>SELECT * FROM role WHERE is_system = 1 AND is_deleted = 0 AND biz_id IN (NULL"
            + "<foreach collection='bizIds' item='bizId'>, #{bizId}</foreach>)</script>")
    List<Role> selectSystemRoles(@Param("bizIds") Collection<Long> bizIds);

    /**
     * 商户的内置角色：key为角色id，value为商户id
     */
    default Map<Long, Long> getBizIdAndRoleIdByBizIds(Collection<Long> bizIds) {
        // Keyed by role id, so a merchant with two built-in roles gives two entries; roles 7 and 9
        // of merchant 3 give {7=3, 9=3}. An empty bizIds yields an empty map.
        return selectSystemRoles(bizIds).stream().collect(Collectors.toMap(Role::getId, Role::getBizId));
    }

    default Map<Long, String> selectIdAndNameByIds(Collection<Long> ids) {
        RoleQueryParams params = new RoleQueryParams();
        params.setIds(ids);
        return queryList(params).stream().collect(Collectors.toMap(Role::getId, Role::getName));
    }
}
