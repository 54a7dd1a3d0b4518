/*
 * Holds the old and new password strings; nothing is validated here.
 */
package cn.mirevo.mars.system.dto.req;

import lombok.Data;

/**
 * 修改或校验本人密码
 */
@Data
public class PasswordReqDto {

    private String oldPassword;

    private String newPassword;
}
