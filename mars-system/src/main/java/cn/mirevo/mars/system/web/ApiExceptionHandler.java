/*
 * Turns a BusinessException or IllegalArgumentException thrown while handling a request into an
 * ApiResult body with null data. Callers read the failure from the result's code and message
 * rather than from an error page.
 */
package cn.mirevo.mars.system.web;

import com.kuaike.common.errorcode.CommonErrorCode;
import com.kuaike.common.exception.BusinessException;
import com.kuaike.common.utils.ApiResult;
import com.kuaike.common.utils.ErrorCodeUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 业务异常和参数异常转为接口返回结果
 */
@RestControllerAdvice
public class ApiExceptionHandler {
    private static final Logger log = LoggerFactory.getLogger(ApiExceptionHandler.class);

    @ExceptionHandler(BusinessException.class)
    public ApiResult handleBusinessException(BusinessException e) {
        log.info("business error: {}", e.getMessage());
        // The exception's own error code is mapped to the universal code, and its message is
        // passed through unchanged.
        return new ApiResult(ErrorCodeUtil.getUniverseErrorCode(e.getErrorCode()), e.getMessage(), null);
    }

    @ExceptionHandler(IllegalArgumentException.class)
    public ApiResult handleIllegalArgumentException(IllegalArgumentException e) {
        log.info("param error: {}", e.getMessage());
        return new ApiResult(ErrorCodeUtil.getUniverseErrorCode(CommonErrorCode.PARAM_ERROR), e.getMessage(), null);
    }
}
