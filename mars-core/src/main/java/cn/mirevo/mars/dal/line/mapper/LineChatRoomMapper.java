/*
 * Reads group chats from line_chat_room for one merchant, either as full rows for a set of room
 * ids or as the basic-info subset for a single room. Both queries share LINE_FILTER, so a null or
 * empty lineId searches across every LINE account of the merchant.
 */
package cn.mirevo.mars.dal.line.mapper;

import cn.mirevo.mars.dal.line.dto.ChatRoomBasicInfoDto;
import cn.mirevo.mars.dal.line.entity.LineChatRoom;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

import tk.mybatis.mapper.common.Mapper;

public interface LineChatRoomMapper extends Mapper<LineChatRoom> {

    String LINE_FILTER = "<if test='lineId != null and lineId != \"\"'> AND line_id = #{lineId}</if>";

    /**
     * An empty roomIds collection leaves IN (NULL), which matches no row, so the result is an
     * empty list.
     */
    @Select("<script>SELECT * FROM line_chat_room WHERE biz_id = #{bizId} AND is_deleted = 0" + LINE_FILTER
            + " AND room_id IN (NULL<foreach collection='roomIds' item='id'>, #{id}</foreach>)</script>")
    List<LineChatRoom> queryListByRoomIds(@Param("bizId") Long bizId, @Param("lineId") String lineId,
                                        @Param("roomIds") Collection<String> roomIds);

    /**
     * 群聊基础信息
     */
    @Select("<script>SELECT room_id, line_id, name, avatar, member_count FROM line_chat_room"
            + " WHERE biz_id = #{bizId} AND room_id = #{roomId} AND is_deleted = 0" + LINE_FILTER + " LIMIT 1</script>")
    ChatRoomBasicInfoDto queryChatRoomBasicInfo(@Param("bizId") Long bizId, @Param("lineId") String lineId,
                                                @Param("roomId") String roomId);
}
