/*
 * Contract for turning incoming chat messages into conversation records and for looking up members
 * and rooms by chat type.
 */
package cn.mirevo.mars.service;

import cn.mirevo.mars.common.enums.MsgChatType;
import cn.mirevo.mars.dal.line.dto.ChatRoomBasicInfoDto;
import cn.mirevo.mars.dto.ChatRoomInfoDto;
import cn.mirevo.mars.dto.MemberInfoDto;
import cn.mirevo.mars.message.entity.LineMessage;

import java.util.Collection;
import java.util.Map;

public interface LineMsgService {

    /**
     * Returns true only when the message created or refreshed a conversation.
     */
    boolean handleLineMsg(LineMessage lineMessage);


    /**
     * 根据聊天类型、lineId和roomId查询联系人
     */
    Map<String, MemberInfoDto> queryContactByLineIdRoomIdAndType(Long bizId, MsgChatType chatType, String lineId, String roomId, Collection<String> talkerIds);

    /**
     * Maps each room id to its room name and avatar for group or open chats.
     */
    Map<String, ChatRoomInfoDto> queryChatRoomInfo(Long bizId, MsgChatType chatType, String lineId, Collection<String> roomIds);

    /**
     * 查询群聊或者社群基础信息
     */
    ChatRoomBasicInfoDto queryChatRoomBasicDetail(Long bizId, MsgChatType chatType, String chatroomId, String lineId);


}
