/*
 * Column subset filled by the queryChatRoomBasicInfo selects of both the chat room mapper and the
 * square room mapper.
 */
package cn.mirevo.mars.dal.line.dto;

import lombok.Data;

/**
 * 群聊或者社群的基础信息
 */
@Data
public class ChatRoomBasicInfoDto {

    private String roomId;

    private String lineId;

    private String name;

    private String avatar;

    private Integer memberCount;
}
