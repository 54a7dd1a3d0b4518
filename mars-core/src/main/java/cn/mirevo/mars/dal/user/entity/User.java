/*
 * Row of the user table: a login account of a merchant carrying nodeId, a disabled flag, a
 * password error counter and an isSystem marker.
 */
package cn.mirevo.mars.dal.user.entity;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 用户
 */
@Data
@Table(name = "user")
public class User {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long bizId;
    private String name;
    private String nickName;
    private String password;
    private String mobile;
    private String avatar;
    private Integer sex;
    private Long nodeId;
    private Integer disabled;
    private Integer passwordErrorTimes;
    private Integer isSystem;
    private Long createBy;
    private Date createTime;
    private Long updateBy;
    private Date updateTime;
    private Integer isDeleted;
}
