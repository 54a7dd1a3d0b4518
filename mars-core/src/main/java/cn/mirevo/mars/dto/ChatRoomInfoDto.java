/*
 * Lombok data holder for one group chat; the all-argument constructor takes roomId, type, name and
 * avatar in field order.
 */
package cn.mirevo.mars.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 群聊信息，type为MsgChatType的值
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ChatRoomInfoDto {

    private String roomId;

    private int type;

    private String name;

    private String avatar;
}
