/*
 * Returned after a merchant is created, holding the admin's login name and password.
 */
package cn.mirevo.mars.system.dto.resp;

import lombok.Data;

@Data
public class BizAddRespDto {

    /**
     * 管理员登录名
     */
    private String userName;

    /**
     * 管理员初始密码（明文）
     */
    private String password;
}
