/*
 * Kinds of data a message carries, each with a numeric code and a label; get maps a code back to
 * its constant through a map built once when the class initializes, so each lookup is a single
 * hash read.
 */
package cn.mirevo.mars.common.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息携带数据的类型
 */
public enum MsgAttachEnum implements EnumService {

    NONE(0, "未知"),
    IMAGE(1, "图片"),
    VIDEO(2, "视频"),
    AUDIO(3, "音频"),
    HTML(4, "HTML"),
    PDF(5, "PDF"),
    CALL(6, "CALL"),
    STICKER(7, "STICKER"),
    PRESENCE(8, "PRESENCE"),
    GIFT(9, "GIFT"),
    GROUPBOARD(10, "GROUPBOARD"),
    APPLINK(11, "APPLINK"),
    LINK(12, "LINK"),
    CONTACT(13, "CONTACT"),
    FILE(14, "FILE"),
    LOCATION(15, "LOCATION"),
    POSTNOTIFICATION(16, "POSTNOTIFICATION"),
    RICH(17, "RICH"),
    CHATEVENT(18, "CHATEVENT"),
    MUSIC(19, "MUSIC"),
    PAYMENT(20, "PAYMENT"),
    EXTIMAGE(21, "EXTIMAGE"),
    FLEX(22, "FLEX");


    private int value;
    private String name;

    MsgAttachEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }
    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getDesc() {
        return name;
    }

    /**
     * Filled in the static block below rather than in the constructor, because the constants are
     * created before this field is assigned.
     */
    private static final Map<Integer, MsgAttachEnum> cache = new HashMap<>();

    static {
        for (MsgAttachEnum item : MsgAttachEnum.values()) {
            cache.put(item.getValue(), item);
        }
    }
    /**
     * Codes 0 to 22 resolve; anything else gives null.
     */
    public static MsgAttachEnum get(int value) {
        return cache.get(value);
    }
}
