/*
 * Row of permission: one API permission code with the module, request path and HTTP method it
 * covers.
 */
package cn.mirevo.mars.dal.permission.entity;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 接口权限
 */
@Data
@Table(name = "permission")
public class Permission {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String code;
    private String name;
    private String moduleName;
    private String path;
    private String requestMethod;
    private Long createBy;
    private Date createTime;
    private Long updateBy;
    private Date updateTime;
    /**
     * PermissionMapper reads only rows where this is 0.
     */
    private Integer isDeleted;
}
