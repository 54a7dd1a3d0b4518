/*
 * Reads platform menus from the menu table by a set of codes, by one code, or all at once, and
 * checks whether a code exists. Every query skips soft-deleted rows.
 */
package cn.mirevo.mars.dal.menu.mapper;

import cn.mirevo.mars.dal.menu.entity.Menu;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

import tk.mybatis.mapper.common.Mapper;

public interface MenuMapper extends Mapper<Menu> {

    /**
     * An empty codes collection leaves IN (NULL) and returns an empty list.
     */
    @Select("<script>SELECT * FROM menu WHERE is_deleted = 0 AND code IN (NULL"
            + "<foreach collection='codes' item='code'>, #{code}</foreach>) ORDER BY id</script>")
    List<Menu> selectByCodes(@Param("codes") Collection<String> codes);

    @Select("SELECT * FROM menu WHERE is_deleted = 0 ORDER BY id")
    List<Menu> getAllMenu();

    /**
     * COUNT(*) > 0 yields 1 or 0, which is read back as true or false.
     */
    @Select("SELECT COUNT(*) > 0 FROM menu WHERE code = #{code} AND is_deleted = 0")
    Boolean checkMenuIsExist(@Param("code") String code);

    /**
     * 父菜单是否存在
     */
    default Boolean checkPMenuIsExist(String code) {
        return checkMenuIsExist(code);
    }

    @Select("SELECT * FROM menu WHERE code = #{code} AND is_deleted = 0 LIMIT 1")
    Menu selectByCode(@Param("code") String code);
}
