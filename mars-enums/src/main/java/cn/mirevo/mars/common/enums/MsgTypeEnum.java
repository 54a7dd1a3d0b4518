/*
 * Message event types keyed by an int code, with no description and outside the shared interface;
 * get looks a code up in a map built once when the class initializes.
 */
package cn.mirevo.mars.common.enums;

import java.util.HashMap;
import java.util.Map;

public enum MsgTypeEnum {

    /**
     * 0x80000000 is Integer.MIN_VALUE as an int, which puts this code below every other constant.
     */
    INVALID(0x80000000),
    REVOKE(-2),
    SYSTEM_MSG(-1),
    MESSAGE(1),
    JOIN(2),
    LEAVEROOM(3),
    VOIP(4),
    STICKER(5),
    CHANGE_GROUP_THUMBNAIL(6),
    CHANGE_GROUP_NAME(7),
    POSTNOTIFICATION(8),
    ROOM_INVITATION(9),
    CANCEL_INVITATION(10),
    KICKOUT(11),
    LEAVEGROUP(12),
    CHATEVENT(13),
    /**
     * No constant has code 14, so get(14) returns null.
     */
    CHANGE_GROUP_PREVENTEDJOINBYTICKET(15),
    GROUP_INVITATION_FOR_ME(16),
    E2EE_UNDECRYPTED(17),
    SQUARE_DELETED_CHATROOM(18),
    SQUARE_CHAT_WARNING(19),
    SQUARE_SHUTDOWN_CHATROOM(20),
    SQUARE_CHANGED_CHAT_IMAGE(21),
    SQUARE_CHANGED_CHAT_NAME(22),
    SQUARE_KICKOUT(23),
    SQUARE_JOINED_CHATROOM(24),
    SQUARE_LEFT_CHATROOM(25),
    SQUARE_INVITE_CHATROOM(26),
    UNSENT(27),
    UNSENT_NO_MARK(28),
    SQUARE_CHANGED_MAX_MEMBER_COUNT(29),
    CHAT_ROOM_BGM_UPDATED(30),
    CHAT_ROOM_BGM_DELETED(31),
    SQUARE_FORBIDDEN_MESSAGE(32),
    CREATE_MEMO_CHAT(33),
    GROUP_INVITATION(34),
    SQUARE_UNSENT_MESSAGE(35),
    SQUARE_READ_ONLY_CHAT(36),
    SQUARE_SERVER_GENERATED_SYSTEM_MESSAGE(37),
    CONSECUTIVE_UNDECRYPTED_E2EE_MESSAGE(38)
    ;
    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    private static final Map<Integer, MsgTypeEnum> cache = new HashMap<>();

    static {
        for (MsgTypeEnum item : MsgTypeEnum.values()) {
            cache.put(item.getValue(), item);
        }
    }
    /**
     * Returns null for unlisted codes such as 39 or -3, so callers must check the result before
     * using it.
     */
    public static MsgTypeEnum get(int type) {
        return cache.get(type);
    }
}
