/*
 * Row of line_account linking a LINE id to a merchant (bizId) and a user (userId), read through
 * LineAccountMapper.
 */
package cn.mirevo.mars.dal.line.entity;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * LINE机器人账号
 */
@Data
@Table(name = "line_account")
public class LineAccount {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long bizId;
    private String lineId;
    private String name;
    private Long userId;
    /**
     * LineAccountMapper queries read only rows where this is 0.
     */
    private Integer isDeleted;
}
