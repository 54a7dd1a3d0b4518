/*
 * Serializable pair of a logged-in account and its line id, with Lombok accessors.
 */
package cn.mirevo.mars.im.service.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 已登录账号的登录信息
 *
 */
@Data
public class AccountInfo implements Serializable {

    private static final long serialVersionUID = 2290761839508826731L;
    /**
     * 账号
     */
    private String account;

    /**
     * 账号对应的line号
     */
    private String lineId;

}
