/*
 * Holds search text and paging settings for a role list.
 */
package cn.mirevo.mars.system.dto.req;

import cn.mirevo.mars.dal.role.dto.RoleQueryParams;

import com.kuaike.common.sqlbuilder.dto.PageDto;

import lombok.Data;

@Data
public class RoleListReqDto {

    private String query;

    private PageDto pageDto;

    /**
     * Does no validation, so a null query or pageDto is copied as is.
     */
    public RoleQueryParams to() {
        RoleQueryParams params = new RoleQueryParams();
        params.setQuery(query);
        params.setPageDto(pageDto);
        return params;
    }
}
