/*
 * Filters for a paged merchant list by name, type and status, with the page settings held in
 * pageDto.
 */
package cn.mirevo.mars.system.dto.req;

import com.kuaike.common.sqlbuilder.dto.PageDto;

import lombok.Data;

@Data
public class BizListReqDto {

    /**
     * 商户名称
     */
    private String name;

    /**
     * 商户类型
     */
    private Integer type;

    /**
     * 商户状态
     */
    private Integer status;

    private PageDto pageDto;
}
