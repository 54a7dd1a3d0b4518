/*
 * Row of biz_menu: one menu code granted to a merchant, with pCode naming a parent menu code,
 * soft-deleted through BizMenuMapper.
 */
package cn.mirevo.mars.dal.menu.entity;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 商户拥有的菜单
 */
@Data
@Table(name = "biz_menu")
public class BizMenu {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long bizId;
    private String code;
    private String pCode;
    private String name;
    private Integer permissionControl;
    private Long createBy;
    private Date createTime;
    private Long updateBy;
    private Date updateTime;
    /**
     * Set to 1 by delByBizId and delByBizIdAndMenuCodes; the reads keep only rows where it is 0.
     */
    private Integer isDeleted;
}
