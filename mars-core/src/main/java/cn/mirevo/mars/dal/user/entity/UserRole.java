/*
 * Row of user_role linking a user of a merchant to a role, and, as the class comment says, to the
 * department it manages through manageNodeId.
 */
package cn.mirevo.mars.dal.user.entity;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 用户角色及其管理的部门
 */
@Data
@Table(name = "user_role")
public class UserRole {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long bizId;
    private Long userId;
    private Long roleId;
    private Long manageNodeId;
    private Long createBy;
    private Date createTime;
    private Long updateBy;
    private Date updateTime;
    private Integer isDeleted;
}
