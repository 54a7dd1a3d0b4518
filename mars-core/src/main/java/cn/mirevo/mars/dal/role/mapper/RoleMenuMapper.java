/*
 * Reads, soft-deletes and inserts the menu codes granted to a role in role_menu, and the reads and
 * deletes are scoped by both role and merchant.
 */
package cn.mirevo.mars.dal.role.mapper;

import cn.mirevo.mars.dal.role.entity.RoleMenu;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

import tk.mybatis.mapper.common.Mapper;

public interface RoleMenuMapper extends Mapper<RoleMenu> {

    /**
     * The result is a Set, so a code stored twice for the same role appears only once.
     */
    @Select("SELECT menu_code FROM role_menu WHERE role_id = #{roleId} AND biz_id = #{bizId} AND is_deleted = 0")
    Set<String> getMenuCodesByRoleId(@Param("roleId") Long roleId, @Param("bizId") Long bizId);

    default Set<String> queryMenuCodesByRoleIdAndBizId(Long roleId, Long bizId) {
        return getMenuCodesByRoleId(roleId, bizId);
    }

    @Update("UPDATE role_menu SET is_deleted = 1, update_time = NOW() WHERE role_id = #{roleId} AND biz_id = #{bizId} AND is_deleted = 0")
    int delRoleMenus(@Param("roleId") Long roleId, @Param("bizId") Long bizId);

    /**
     * Runs one insertSelective per element; an empty list inserts nothing.
     */
    default void batchInsert(List<RoleMenu> roleMenus) {
        roleMenus.forEach(this::insertSelective);
    }
}
