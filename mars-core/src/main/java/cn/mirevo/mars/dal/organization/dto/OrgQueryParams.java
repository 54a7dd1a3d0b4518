/*
 * Parameter object for the organization list and count queries; a null ids drops the id filter,
 * and a null pageDto returns every match.
 */
package cn.mirevo.mars.dal.organization.dto;

import com.kuaike.common.sqlbuilder.dto.PageDto;

import java.util.Collection;

import lombok.Data;

/**
 * 部门查询条件，为空的条件不参与查询
 */
@Data
public class OrgQueryParams {

    private Long bizId;

    /**
     * 部门名称模糊查询
     */
    private String orgName;

    private Collection<Long> ids;

    private PageDto pageDto;
}
