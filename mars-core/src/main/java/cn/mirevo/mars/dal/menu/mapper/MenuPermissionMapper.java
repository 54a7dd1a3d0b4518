/*
 * Keeps the permission codes attached to each menu code in menu_permission, using hard deletes
 * rather than a soft-delete flag.
 */
package cn.mirevo.mars.dal.menu.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 平台菜单拥有的权限编码
 */
public interface MenuPermissionMapper {

    @Delete("DELETE FROM menu_permission WHERE menu_code = #{menuCode}")
    int deleteByMenuCode(@Param("menuCode") String menuCode);

    /**
     * Builds one multi-row INSERT: codes [a, b] give (menuCode, a, NOW()), (menuCode, b, NOW()).
     * The list must not be empty, because no VALUES rows would make invalid SQL.
     */
    @Insert("<script>INSERT INTO menu_permission (menu_code, permission_code, create_time) VALUES "
            + "<foreach collection='permissionCodes' item='code' separator=','>(#{menuCode}, #{code}, NOW())</foreach></script>")
    int save(@Param("menuCode") String menuCode, @Param("permissionCodes") List<String> permissionCodes);

    @Select("SELECT permission_code FROM menu_permission WHERE menu_code = #{menuCode} ORDER BY id")
    List<String> getPermissionCodesByMenuCode(@Param("menuCode") String menuCode);
}
