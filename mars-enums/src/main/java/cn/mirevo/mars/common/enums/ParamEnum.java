/*
 * Placeholder keys, each pairing a text name with a numeric status; get finds a constant by its
 * name, not by its number.
 */
package cn.mirevo.mars.common.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 通配符枚举值
 */
public enum ParamEnum implements EnumService {

    UNKNOW("unknow", 0),
    NICK_NAME("nickName", 1),
    SIGNATURE("signature", 2),
    SNS("sns", 3),
    COMMENT("comment", 4),
    FRIEND_ID("friendId",5),
    OPENCHAT_URL("openchatUrl",6),
    URL("url",7),
    MSG("msg", 8)
    ;

    private String name;
    private int status;
    /**
     * Keyed by getDesc, the name string, so lookups are exact and case-sensitive: get("nickName")
     * finds NICK_NAME, but get("nickname") gives null.
     */
    private static final Map<String, ParamEnum> cache = new HashMap<>();

    static {
        for (ParamEnum item : ParamEnum.values()) {
            cache.put(item.getDesc(), item);
        }
    }
    @Override
    public int getValue() {
        return status;
    }

    @Override
    public String getDesc() {
        return name;
    }

    ParamEnum(String name, Integer status) {
        this.name = name;
        this.status = status;
    }

    public static ParamEnum get(String name) {
        return cache.get(name);
    }

}
