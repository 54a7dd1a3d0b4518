/*
 * System user roles, administrator as 1 and normal employee as 2, resolvable from their code
 * through a map filled once when the class initializes.
 */
package cn.mirevo.mars.common.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统用户角色枚举
 *
 */
public enum SystemRoleEnum implements EnumService {

    ADMIN_USER(1, "管理员"),
    NORMAL(2, "普通员工");




    private int value;
    private String name;

    SystemRoleEnum(int value, String name) {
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

    private static final Map<Integer, SystemRoleEnum> cache = new HashMap<>();

    static {
        for (SystemRoleEnum item : SystemRoleEnum.values()) {
            cache.put(item.getValue(), item);
        }
    }

    /**
     * Any code other than 1 or 2, including 0, returns null rather than a default role.
     */
    public static SystemRoleEnum get(int value) {
        return cache.get(value);
    }

}
