/*
 * Row of the business_customer table as read and written through BusinessCustomerMapper, carrying
 * audit fields and a soft-delete flag.
 */
package cn.mirevo.mars.dal.biz.entity;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 商户
 */
@Data
@Table(name = "business_customer")
public class BusinessCustomer {
    /**
     * Left null on insert; the database assigns it by auto-increment (IDENTITY).
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String num;
    private String name;
    private Integer type;
    private Integer status;
    private Date expireDate;
    private Integer numCount;
    private Long createBy;
    private Date createTime;
    private Long updateBy;
    private Date updateTime;
    /**
     * Every SELECT in BusinessCustomerMapper keeps only rows where this is 0.
     */
    private Integer isDeleted;
}
