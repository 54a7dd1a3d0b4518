/*
 * Keeps one conversation record per business, bot account and chat up to date from incoming
 * messages, and looks up contact, member and room details by chat type. handleLineMsg resolves the
 * business id from the bot's account. Then, inside a per-chat lock, it either inserts a
 * conversation built by from or refreshes the last-message fields of the existing one. The query
 * methods pick a mapper by MsgChatType (contacts or square members, chat rooms or square rooms)
 * and return results keyed by id. The service keeps no state beyond its injected mappers and id
 * generator.
 */
package cn.mirevo.mars.service.Impl;

import cn.mirevo.mars.common.enums.MsgAttachEnum;
import cn.mirevo.mars.common.enums.MsgChatType;
import cn.mirevo.mars.common.enums.MsgTypeEnum;
import cn.mirevo.mars.dal.line.dto.ChatRoomBasicInfoDto;
import cn.mirevo.mars.dal.line.entity.LineAccount;
import cn.mirevo.mars.dal.line.entity.LineConversation;
import cn.mirevo.mars.dal.line.entity.LineSquareMember;
import cn.mirevo.mars.dal.line.mapper.LineAccountMapper;
import cn.mirevo.mars.dal.line.mapper.LineChatRoomMapper;
import cn.mirevo.mars.dal.line.mapper.LineContactMapper;
import cn.mirevo.mars.dal.line.mapper.LineConversationMapper;
import cn.mirevo.mars.dal.line.mapper.LineSquareMemberMapper;
import cn.mirevo.mars.dal.line.mapper.LineSquareRoomMapper;
import cn.mirevo.mars.dto.ChatRoomInfoDto;
import cn.mirevo.mars.dto.MemberInfoDto;
import cn.mirevo.mars.message.entity.LineMessage;
import cn.mirevo.mars.service.LineMsgService;
import cn.mirevo.mars.utils.IdGen;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LineMsgServiceImpl implements LineMsgService {
    private static final Logger log = LoggerFactory.getLogger(LineMsgServiceImpl.class);
    @Autowired
    private LineConversationMapper lineConversationMapper;
    @Autowired
    private LineContactMapper lineContactMapper;
    @Autowired
    private LineChatRoomMapper lineChatRoomMapper;
    @Autowired
    private LineSquareRoomMapper lineSquareRoomMapper;
    @Autowired
    private IdGen idGen;
    @Autowired
    private LineAccountMapper lineAccountMapper;
    @Autowired
    private LineSquareMemberMapper lineSquareMemberMapper;


    /**
     * Returns true only when this call inserted or updated the conversation; a message that is not
     * newer than the stored update time returns false. A blank chat id or line id fails the
     * preconditions with IllegalArgumentException before any query or retry.
     */
    @Override
    public boolean handleLineMsg(LineMessage message) {
        Preconditions.checkArgument(StringUtils.isNotBlank(message.getChatId()), "聊天对象不能为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(message.getLineId()), "机器人ID不能为空");
        LineAccount lineAccount = lineAccountMapper.queryByLineId(message.getLineId());
        // An unknown line id leaves bizId at -1, so the conversation is stored and looked up under
        // -1 instead of failing.
        Long bizId = -1L;
        if (Objects.nonNull(lineAccount)) {
            bizId = lineAccount.getBizId();
        }
        boolean addOrUpdate = false;
        // Any exception inside the loop, including a failed insert or update, is logged and the
        // attempt is repeated once; after two failures the loop ends and the flag is returned as
        // it stands.
        int retryCount = 2;

        while (retryCount > 0) {
            try {
                // Locks on the interned chat key, so calls for the same chat in this JVM are
                // serialized and only the first inserts its conversation.
                synchronized ((bizId + "_" + message.getLineId() + "_" + message.getChatId()).intern()) {
                    LineConversation conversation = lineConversationMapper.queryConversationByID(bizId, message.getLineId(), message.getChatId());
                    log.info("handleLineMsg query conversation: {}", conversation);
                    if (conversation == null) {
                        conversation = from(message, bizId);
                        lineConversationMapper.insertSelective(conversation);
                        addOrUpdate = true;
                    } else {
                        // Example: with a stored update time of 10:00, a message at 10:05 updates
                        // the conversation, while one at 10:00 or 09:59 is skipped. A null created
                        // time throws here and counts as a failed attempt.
                        if (message.getCreatedTime().after(conversation.getUpdateTime())) {
                            // 消息晚于会话最后更新时间时，才更新会话
                            conversation.setLastFromId(message.getTalkerId());

                            String content = message.getContent();
                            // 消息内容最多截取60个字符
                            if (StringUtils.isNotBlank(content)) {
                                // abbreviate keeps text of up to 60 characters and otherwise keeps
                                // the first 57 characters plus "...", so a 100-character message
                                // is stored as 60 characters.
                                content = StringUtils.abbreviate(content, 60);
                            }
                            // Both types must be set, the type may not be MESSAGE nor the attachment
                            // IMAGE, and the content must be blank; only then is a placeholder shown.
                            if (message.getType() != null
                                    && message.getAttachementType() != null
                                    && message.getType().intValue() != MsgTypeEnum.MESSAGE.getValue()
                                    && message.getAttachementType().intValue() != MsgAttachEnum.IMAGE.getValue()
                                    && StringUtils.isBlank(message.getContent())
                            ) {
                                content = "[系统消息]";
                            }

                            conversation.setLastMessage(content);
                            conversation.setLastMessageType(message.getType());
                            conversation.setLastMessageAttachType(message.getAttachementType());
                            conversation.setLastMessageTime(message.getCreatedTime());
                            // The update time is set to the message's time, not the current clock,
                            // and the newer-than check above compares the next message against it.
                            conversation.setUpdateTime(message.getCreatedTime());
                            lineConversationMapper.updateByPrimaryKeySelective(conversation);
                            addOrUpdate = true;
                        }
                    }
                }
                log.info("handleLineMsg success: {}", message.getRequestId());
                return addOrUpdate;
            } catch (Exception e) {
                log.error("handleLineMsg error : {}", message.getRequestId(), e);
                retryCount--;
            }
        }
        return addOrUpdate;
    }

    /**
     * 构建对象
     */
    private LineConversation from(LineMessage message, Long bizId) {
        LineConversation conversation = new LineConversation();
        conversation.setNum(idGen.getNum());
        conversation.setBizId(bizId);
        conversation.setCreateBy(-1L);
        conversation.setUpdateBy(-1L);
        conversation.setCreateTime(message.getCreatedTime());
        conversation.setUpdateTime(message.getCreatedTime());
        conversation.setIsDeleted(0);
        conversation.setLineId(message.getLineId());
        conversation.setConverId(message.getChatId());
        conversation.setConverType(message.getChatType());
        conversation.setLastFromId(message.getTalkerId());
        conversation.setLastMessage(message.getContent());
        conversation.setLastMessageType(message.getType());
        conversation.setLastMessageAttachType(message.getAttachementType());
        if (message.getDeliveredTime() == null) {
            conversation.setLastMessageTime(message.getCreatedTime());
        } else {
            conversation.setLastMessageTime(message.getDeliveredTime());
        }
        conversation.setIsSend(message.getIsSend());
        return conversation;
    }

    /**
     * 根据聊天类型查询对应的成员
     */
    @Override
    public Map<String, MemberInfoDto> queryContactByLineIdRoomIdAndType(Long bizId, MsgChatType type, String lineId, String roomId, Collection<String> memberIds) {
        Map<String, MemberInfoDto> result = Maps.newHashMap();
        switch (type) {
            case SINGLE:
            case CHATROOM:
                // Single and group chats are looked up by the bot's line id; roomId is not used
                // for these types.
                Preconditions.checkArgument(StringUtils.isNotBlank(lineId), "lineId不能为空");
                result = lineContactMapper.queryByLineIdAndContactIds(bizId, lineId, memberIds)
                        .stream()
                        .collect(Collectors.toMap(a -> a.getContactId(), a -> new MemberInfoDto(a.getContactId(), a.getServerName(), a.getCustomerName(), a.getAvatar())));
                break;
            case OPENCHAT:
                // Open chats may be looked up by line id, room id or both, so the check rejects
                // only the case where both are blank.
                Preconditions.checkArgument(StringUtils.isNotBlank(lineId) || StringUtils.isNotBlank(roomId), "lineId和roomId不能同时为空");
                List<LineSquareMember> lineSquareMembers = lineSquareMemberMapper.querySquareMemeberList(bizId, lineId, roomId, memberIds);
                result = lineSquareMembers.stream()
                        .map(a -> new MemberInfoDto(a.getMemberId(), a.getName(), "", a.getAvatar()))
                        .collect(Collectors.toMap(a -> a.getMemberId(), a -> a));
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 查询群聊信息
     */
    @Override
    public Map<String, ChatRoomInfoDto> queryChatRoomInfo(Long bizId, MsgChatType type, String lineId, Collection<String> roomIds) {
        Map<String, ChatRoomInfoDto> result = Maps.newHashMap();
        switch (type) {
            case CHATROOM:
                result = lineChatRoomMapper.queryListByRoomIds(bizId, lineId, roomIds)
                        .stream()
                        .collect(Collectors.toMap(a -> a.getRoomId(), a -> new ChatRoomInfoDto(a.getRoomId(), type.getValue(), a.getName(), a.getAvatar())));
                break;
            case OPENCHAT:
                result = lineSquareRoomMapper.queryListByRoomIds(bizId, lineId, roomIds)
                        .stream()
                        .collect(Collectors.toMap(a -> a.getRoomId(), a -> new ChatRoomInfoDto(a.getRoomId(), type.getValue(), a.getName(), a.getAvatar())));
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public ChatRoomBasicInfoDto queryChatRoomBasicDetail(Long bizId, MsgChatType chatType, String chatroomId, String lineId) {
        switch (chatType) {
            case CHATROOM:
                return lineChatRoomMapper.queryChatRoomBasicInfo(bizId, lineId, chatroomId);
            case OPENCHAT:
                return lineSquareRoomMapper.queryChatRoomBasicInfo(bizId, lineId, chatroomId);
            default:
                return null;
        }
    }


}
