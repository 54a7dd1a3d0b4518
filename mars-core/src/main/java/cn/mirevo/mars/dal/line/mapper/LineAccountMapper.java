/*
 * Looks up LINE accounts in line_account by LINE id, or by merchant plus a set of users, and
 * counts one user's accounts in one merchant. Each query skips soft-deleted rows.
 */
package cn.mirevo.mars.dal.line.mapper;

import cn.mirevo.mars.dal.line.entity.LineAccount;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

import tk.mybatis.mapper.common.Mapper;

public interface LineAccountMapper extends Mapper<LineAccount> {

    @Select("SELECT * FROM line_account WHERE line_id = #{lineId} AND is_deleted = 0 LIMIT 1")
    LineAccount queryByLineId(@Param("lineId") String lineId);

    /**
     * The leading NULL keeps the IN list valid when userIds is empty; IN (NULL) matches nothing,
     * so an empty collection yields an empty list.
     */
    @Select("<script>SELECT * FROM line_account WHERE biz_id = #{bizId} AND is_deleted = 0 AND user_id IN (NULL"
            + "<foreach collection='userIds' item='id'>, #{id}</foreach>)</script>")
    List<LineAccount> selectByUserIdsAndBizId(@Param("userIds") Collection<Long> userIds, @Param("bizId") Long bizId);

    @Select("SELECT COUNT(*) FROM line_account WHERE biz_id = #{bizId} AND user_id = #{userId} AND is_deleted = 0")
    int selectCountBizIdAndUserId(@Param("bizId") Long bizId, @Param("userId") Long userId);
}
