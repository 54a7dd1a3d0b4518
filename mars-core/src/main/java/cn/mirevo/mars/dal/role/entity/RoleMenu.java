/*
 * Row of role_menu linking one role of a merchant to one menu code, soft-deleted through
 * RoleMenuMapper.delRoleMenus.
 */
package cn.mirevo.mars.dal.role.entity;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 角色菜单
 */
@Data
@Table(name = "role_menu")
public class RoleMenu {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long bizId;
    private Long roleId;
    private String menuCode;
    private Long createBy;
    private Date createTime;
    private Long updateBy;
    private Date updateTime;
    /**
     * getMenuCodesByRoleId reads only rows where this is 0.
     */
    private Integer isDeleted;
}
