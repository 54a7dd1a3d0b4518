/*
 * Fetches the live contacts of one LINE account of a merchant whose contact ids are in a given
 * collection.
 */
package cn.mirevo.mars.dal.line.mapper;

import cn.mirevo.mars.dal.line.entity.LineContact;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

import tk.mybatis.mapper.common.Mapper;

public interface LineContactMapper extends Mapper<LineContact> {

    /**
     * lineId is always applied here, unlike in the room mappers; an empty contactIds leaves IN
     * (NULL) and returns no rows.
     */
    @Select("<script>SELECT * FROM line_contact WHERE biz_id = #{bizId} AND line_id = #{lineId} AND is_deleted = 0"
            + " AND contact_id IN (NULL<foreach collection='contactIds' item='id'>, #{id}</foreach>)</script>")
    List<LineContact> queryByLineIdAndContactIds(@Param("bizId") Long bizId, @Param("lineId") String lineId,
                                                 @Param("contactIds") Collection<String> contactIds);
}
