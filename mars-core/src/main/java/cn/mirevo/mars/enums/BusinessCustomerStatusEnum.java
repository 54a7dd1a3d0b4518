/*
 * Merchant status codes behind EnumService: getValue gives the int code and getDesc the Chinese
 * label. Both are set once in the constructor and never reassigned.
 */
package cn.mirevo.mars.enums;

import cn.mirevo.mars.common.enums.EnumService;

/**
 * 商户状态，1为可用
 */
public enum BusinessCustomerStatusEnum implements EnumService {
    FORBID(0, "禁用"),
    INVALID(2, "已过期");

    private int value;
    private String desc;

    BusinessCustomerStatusEnum(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
