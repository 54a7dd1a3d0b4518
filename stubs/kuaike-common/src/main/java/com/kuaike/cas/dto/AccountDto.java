// Stand-in for the maker's library (no registry serves it), written from this project's callers: only the members they use.
package com.kuaike.cas.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 登录账号
 */
@Data
public class AccountDto implements Serializable {

    private static final long serialVersionUID = -3079460542370218804L;

    /**
     * 登录名
     */
    private String userName;

    /**
     * 头像
     */
    private String avatar;
}
