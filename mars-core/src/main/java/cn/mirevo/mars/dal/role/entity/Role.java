/*
 * Row of role: a named role within a merchant, where isSystem 1 marks the built-in roles that
 * RoleMapper.selectSystemRoles picks.
 */
package cn.mirevo.mars.dal.role.entity;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 角色
 */
@Data
@Table(name = "role")
public class Role {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long bizId;
    private String name;
    private String remark;
    private Integer isSystem;
    private Long createBy;
    private Date createTime;
    private Long updateBy;
    private Date updateTime;
    /**
     * Set to 1 by RoleMapper.deleteRoleById; the reads keep only rows where it is 0.
     */
    private Integer isDeleted;
}
