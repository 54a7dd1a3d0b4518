/*
 * Reads and writes API permissions in the permission table. It counts and selects rows by a set of
 * codes, lists them all ordered by code, and inserts or updates them through loops of single-row
 * calls.
 */
package cn.mirevo.mars.dal.permission.mapper;

import cn.mirevo.mars.dal.permission.entity.Permission;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

import tk.mybatis.mapper.common.Mapper;

public interface PermissionMapper extends Mapper<Permission> {

    /**
     * Counts live rows whose code is in the collection; an empty collection leaves IN (NULL) and
     * counts 0.
     */
    @Select("<script>SELECT COUNT(*) FROM permission WHERE is_deleted = 0 AND code IN (NULL"
            + "<foreach collection='codes' item='code'>, #{code}</foreach>)</script>")
    int getCountByPermissionCodes(@Param("codes") Collection<String> codes);

    @Select("<script>SELECT * FROM permission WHERE is_deleted = 0 AND code IN (NULL"
            + "<foreach collection='codes' item='code'>, #{code}</foreach>)</script>")
    List<Permission> selectByCodes(@Param("codes") Collection<String> codes);

    @Select("SELECT * FROM permission WHERE is_deleted = 0 ORDER BY code")
    List<Permission> getAllPermissions();

    default void batchInsert(List<Permission> permissions) {
        permissions.forEach(this::insertSelective);
    }

    /**
     * updateByPrimaryKeySelective writes only non-null fields, so each element needs its id set,
     * and fields left null keep their stored values.
     */
    default void batchUpdate(List<Permission> permissions) {
        permissions.forEach(this::updateByPrimaryKeySelective);
    }
}
