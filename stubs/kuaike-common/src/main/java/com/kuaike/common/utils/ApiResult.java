// Stand-in for the maker's library (no registry serves it), written from this project's callers: only the members they use.
package com.kuaike.common.utils;

import com.kuaike.common.sqlbuilder.dto.PageDto;

import lombok.Data;

import java.io.Serializable;

/**
 * 接口返回结果: code 0 为成功
 */
@Data
public class ApiResult implements Serializable {

    private static final long serialVersionUID = -4873420815306157212L;

    private long code;

    private String msg;

    private Object data;

    /**
     * 分页查询的分页结果
     */
    private PageDto pageDto;

    public ApiResult() {
    }

    public ApiResult(long code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static ApiResult success(Object data) {
        return new ApiResult(0L, "success", data);
    }

    public static ApiResult success(Object data, PageDto pageDto) {
        ApiResult result = success(data);
        result.setPageDto(pageDto);
        return result;
    }
}
