/*
 * Customer account error codes, unknown as 0 and banned account as 100, each with a description;
 * get resolves a code through a map filled once when the class initializes.
 */
package cn.mirevo.mars.common.enums;

import java.util.HashMap;
import java.util.Map;

public enum  CustomerErrorEnum implements EnumService {
    UNKNOW(0,"unknow"),
    CLOSURE(100, "账号被封")
    ;
    private int value;
    private String name;

    CustomerErrorEnum(int value, String name) {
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

    private static final Map<Integer, CustomerErrorEnum> cache = new HashMap<>();

    static {
        for (CustomerErrorEnum item : CustomerErrorEnum.values()) {
            cache.put(item.getValue(), item);
        }
    }
    /**
     * Any other code, e.g. 1, returns null.
     */
    public static CustomerErrorEnum get(int value) {
        return cache.get(value);
    }
}
