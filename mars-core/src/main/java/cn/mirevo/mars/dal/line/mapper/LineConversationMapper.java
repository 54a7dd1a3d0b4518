/*
 * Finds the live conversation for a merchant, LINE account and conversation id. LIMIT 1 returns
 * one row even if several match, and the result is null when none does.
 */
package cn.mirevo.mars.dal.line.mapper;

import cn.mirevo.mars.dal.line.entity.LineConversation;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

import tk.mybatis.mapper.common.Mapper;

public interface LineConversationMapper extends Mapper<LineConversation> {

    @Select("SELECT * FROM line_conversation WHERE biz_id = #{bizId} AND line_id = #{lineId}"
            + " AND conver_id = #{converId} AND is_deleted = 0 LIMIT 1")
    LineConversation queryConversationByID(@Param("bizId") Long bizId, @Param("lineId") String lineId,
                                           @Param("converId") String converId);
}
