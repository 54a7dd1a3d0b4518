// Stand-in for the maker's library (no registry serves it), written from this project's callers: only the members they use.
package com.kuaike.common.errorcode;

import lombok.Getter;

/**
 * 通用错误码
 */
@Getter
public enum CommonErrorCode {

    SYSTEM_ERROR(1, "系统错误"),

    PARAM_ERROR(2, "参数错误"),

    BUSINESS_ERROR(3, "业务错误"),

    NO_LOGIN(4, "用户未登录"),

    TOKEN_ERROR(5, "token错误"),

    TOKEN_EXPIRE(6, "token已过期"),

    ;

    private final int code;

    private final String message;

    CommonErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
