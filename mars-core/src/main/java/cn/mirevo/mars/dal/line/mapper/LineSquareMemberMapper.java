/*
 * Lists square (openChat) members of one merchant, narrowed by LINE account, room and member ids
 * when these are given. A null memberIds drops the member filter and returns every member that
 * matches the other conditions. An empty, non-null collection leaves IN (NULL) instead and returns
 * nothing.
 */
package cn.mirevo.mars.dal.line.mapper;

import cn.mirevo.mars.dal.line.entity.LineSquareMember;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

import tk.mybatis.mapper.common.Mapper;

public interface LineSquareMemberMapper extends Mapper<LineSquareMember> {

    /**
     * 社群成员，lineId、roomId、memberIds为空时不参与查询
     */
    @Select("<script>SELECT * FROM line_square_member WHERE biz_id = #{bizId} AND is_deleted = 0"
            + "<if test='lineId != null and lineId != \"\"'> AND line_id = #{lineId}</if>"
            + "<if test='roomId != null and roomId != \"\"'> AND room_id = #{roomId}</if>"
            + "<if test='memberIds != null'> AND member_id IN (NULL<foreach collection='memberIds' item='id'>, #{id}</foreach>)</if>"
            + "</script>")
    List<LineSquareMember> querySquareMemeberList(@Param("bizId") Long bizId, @Param("lineId") String lineId,
                                                  @Param("roomId") String roomId,
                                                  @Param("memberIds") Collection<String> memberIds);
}
