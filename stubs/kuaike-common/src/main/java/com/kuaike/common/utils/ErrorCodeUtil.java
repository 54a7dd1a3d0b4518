// Stand-in for the maker's library (no registry serves it), written from this project's callers: only the members they use.
package com.kuaike.common.utils;

import com.kuaike.common.errorcode.CommonErrorCode;

public class ErrorCodeUtil {

    private ErrorCodeUtil() {
    }

    /**
     * 返回错误码对外的数值; null 视为系统错误
     */
    public static long getUniverseErrorCode(CommonErrorCode errorCode) {
        if (errorCode == null) {
            errorCode = CommonErrorCode.SYSTEM_ERROR;
        }
        return errorCode.getCode();
    }
}
