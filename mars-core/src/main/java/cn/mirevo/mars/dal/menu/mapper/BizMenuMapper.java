/*
 * Manages the menu codes granted to a merchant in biz_menu. It reads them in id order,
 * soft-deletes all or some of them, and inserts new ones one row at a time.
 */
package cn.mirevo.mars.dal.menu.mapper;

import cn.mirevo.mars.dal.menu.entity.BizMenu;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

import tk.mybatis.mapper.common.Mapper;

public interface BizMenuMapper extends Mapper<BizMenu> {

    @Select("SELECT code FROM biz_menu WHERE biz_id = #{bizId} AND is_deleted = 0 ORDER BY id")
    List<String> selectCodesByBizId(@Param("bizId") Long bizId);

    default List<String> getMenuCodesByBizId(Long bizId) {
        return selectCodesByBizId(bizId);
    }

    @Select("SELECT * FROM biz_menu WHERE biz_id = #{bizId} AND is_deleted = 0 ORDER BY id")
    List<BizMenu> selectMenusByBizId(@Param("bizId") Long bizId);

    @Update("UPDATE biz_menu SET is_deleted = 1, update_time = NOW() WHERE biz_id = #{bizId} AND is_deleted = 0")
    int delByBizId(@Param("bizId") Long bizId);

    /**
     * An empty codes collection leaves IN (NULL), which matches nothing, so no row changes and 0
     * is returned.
     */
    @Update("<script>UPDATE biz_menu SET is_deleted = 1, update_time = NOW() WHERE biz_id = #{bizId} AND is_deleted = 0"
            + " AND code IN (NULL<foreach collection='codes' item='code'>, #{code}</foreach>)</script>")
    int delByBizIdAndMenuCodes(@Param("bizId") Long bizId, @Param("codes") Collection<String> codes);

    /**
     * Runs one insertSelective per element, so N menus cost N statements, and null fields are left
     * out of each INSERT. An exception part-way leaves the earlier rows inserted unless a
     * surrounding transaction rolls back.
     */
    default void batchInsert(List<BizMenu> bizMenus) {
        bizMenus.forEach(this::insertSelective);
    }
}
