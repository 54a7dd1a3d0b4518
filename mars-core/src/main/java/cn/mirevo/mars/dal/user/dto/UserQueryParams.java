/*
 * Filter holder for user queries, made of a merchant id, a name or nickname text, three id
 * collections, and offset with limit for paging.
 */
package cn.mirevo.mars.dal.user.dto;

import java.util.Collection;

import lombok.Data;

/**
 * 用户查询条件，为空的条件不参与查询
 */
@Data
public class UserQueryParams {

    private Long bizId;

    /**
     * 用户名或昵称模糊查询
     */
    private String query;

    private Collection<Long> nodeIds;

    private Collection<Long> userIds;

    private Collection<Long> manageUserIds;

    private Integer offset;

    private Integer limit;
}
