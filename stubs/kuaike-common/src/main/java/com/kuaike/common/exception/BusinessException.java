// Stand-in for the maker's library (no registry serves it), written from this project's callers: only the members they use.
package com.kuaike.common.exception;

import com.kuaike.common.errorcode.CommonErrorCode;

/**
 * 业务异常, 带错误码
 */
public class BusinessException extends RuntimeException {

    private static final long serialVersionUID = -2741069283506813620L;

    private final CommonErrorCode errorCode;

    public BusinessException(CommonErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public CommonErrorCode getErrorCode() {
        return errorCode;
    }
}
