/*
 * Account kept after login; it is Serializable so that the session or redis can store it.
 */
package cn.mirevo.mars.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 登录账号，web登录时存于session，app登录时存于redis
 */
@Data
public class LocalAccountDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;

    private String nickName;

    private String avatar;
}
