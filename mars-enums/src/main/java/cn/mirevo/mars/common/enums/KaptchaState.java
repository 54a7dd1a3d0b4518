/*
 * Verification-code check states, each holding a message text, with no numeric code.
 */
package cn.mirevo.mars.common.enums;

public enum KaptchaState {
    ON("请输入验证码"), MISS("验证码为空"), ERROR("验证码错误"), OK("验证码正确");
    String desc;

    KaptchaState(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
