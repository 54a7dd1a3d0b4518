/*
 * Login credentials, plus an optional captcha code.
 */
package cn.mirevo.mars.system.dto.req;

import com.google.common.base.Preconditions;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class LoginReqDto {

    private String name;

    private String password;

    /**
     * 验证码，登录失败超过3次后需要
     */
    private String kaptcha;

    /**
     * Only name and password are checked; kaptcha is not, so a blank code passes this step.
     */
    public void validate() {
        Preconditions.checkArgument(StringUtils.isNotBlank(name), "用户名不能为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(password), "密码不能为空");
    }
}
