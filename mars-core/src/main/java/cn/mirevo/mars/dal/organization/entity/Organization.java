/*
 * Row of organization: a department in a merchant's tree, where pid points at the parent id and 0
 * marks the root.
 */
package cn.mirevo.mars.dal.organization.entity;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 部门
 */
@Data
@Table(name = "organization")
public class Organization {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long bizId;
    private String name;
    private Long pid;
    private Long createBy;
    private Date createTime;
    private Long updateBy;
    private Date updateTime;
    /**
     * Set to 1 by OrganizationMapper.deleteById; the reads keep only rows where it is 0.
     */
    private Integer isDeleted;
}
