/*
 * Chat categories (single, group and open chat) with numeric codes starting at 1; get resolves a
 * code through a map filled when the class initializes.
 */
package cn.mirevo.mars.common.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息聊天类型
 */
public enum MsgChatType implements EnumService {
    SINGLE(1, "单聊"),
    CHATROOM(2, "群聊"),
    OPENCHAT(3, "openChat群聊")
    ;
    private int value;
    private String desc;


    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    private static final Map<Integer, MsgChatType> cache = new HashMap<>();

    static {
        for (MsgChatType item : MsgChatType.values()) {
            cache.put(item.getValue(), item);
        }
    }
    /**
     * Zero, negative and other unlisted codes return null, since no constant uses them.
     */
    public static MsgChatType get(int value) {
        return cache.get(value);
    }
    MsgChatType(int value, String desc){
        this.value = value;
        this.desc=desc;
    }
}
