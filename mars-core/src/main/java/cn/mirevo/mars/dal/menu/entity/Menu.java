/*
 * Row of the platform-wide menu table, identified by code, with pCode naming its parent code; it
 * has no merchant column.
 */
package cn.mirevo.mars.dal.menu.entity;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 平台菜单
 */
@Data
@Table(name = "menu")
public class Menu {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String code;
    private String pCode;
    private String name;
    private String remark;
    private Long createBy;
    private Date createTime;
    private Long updateBy;
    private Date updateTime;
    /**
     * MenuMapper reads only rows where this is 0.
     */
    private Integer isDeleted;
}
