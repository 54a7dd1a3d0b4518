/*
 * Parameter object for RoleMapper.queryList and queryCount. Null fields and an empty query string
 * are left out of the WHERE clause, and a null pageDto turns paging off.
 */
package cn.mirevo.mars.dal.role.dto;

import com.kuaike.common.sqlbuilder.dto.PageDto;

import java.util.Collection;

import lombok.Data;

/**
 * 角色查询条件，为空的条件不参与查询
 */
@Data
public class RoleQueryParams {

    private Long bizId;

    /**
     * 角色名称模糊查询
     */
    private String query;

    private Collection<Long> ids;

    private PageDto pageDto;
}
