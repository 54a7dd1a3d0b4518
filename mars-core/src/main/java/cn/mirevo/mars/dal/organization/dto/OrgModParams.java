/*
 * Parameter object bound by property name in OrganizationMapper.updateOrgNameAndPid, where id and
 * bizId pick the row to change.
 */
package cn.mirevo.mars.dal.organization.dto;

import lombok.Data;

/**
 * 修改部门名称及上级部门
 */
@Data
public class OrgModParams {

    private Long id;

    private Long bizId;

    private String name;

    private Long pid;

    private Long updateBy;
}
