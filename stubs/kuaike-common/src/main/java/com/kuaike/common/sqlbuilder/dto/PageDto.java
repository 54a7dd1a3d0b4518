// Stand-in for the maker's library (no registry serves it), written from this project's callers: only the members they use.
package com.kuaike.common.sqlbuilder.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

/**
 * 分页参数和结果数; offset 只写出, 读入时忽略
 */
@Data
@JsonIgnoreProperties(value = "offset", allowGetters = true)
public class PageDto implements Serializable {

    private static final long serialVersionUID = 3518924405137916245L;

    /**
     * 页码, 从1开始
     */
    private Integer pageNum = 1;

    private Integer pageSize = 10;

    /**
     * 总数
     */
    private Integer count;

    /**
     * 当前页条数
     */
    private Integer curPageCount;

    /**
     * 偏移量 (pageNum - 1) * pageSize; 页码或页大小为null时为null
     */
    public Integer getOffset() {
        if (pageNum == null || pageSize == null) {
            return null;
        }
        return (pageNum - 1) * pageSize;
    }
}
