/*
 * Request to create a user inside a department.
 */
package cn.mirevo.mars.system.dto.req;

import com.google.common.base.Preconditions;

import java.util.Objects;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class UserAddReqDto {

    /**
     * 登录名
     */
    private String userName;

    private String nickname;

    private String mobile;

    /**
     * 所在部门id
     */
    private Long nodeId;

    /**
     * Only the login name and department id are required; nickname and mobile may be blank or
     * null.
     */
    public void validateParams() {
        Preconditions.checkArgument(StringUtils.isNotBlank(userName), "用户名不能为空");
        Preconditions.checkArgument(Objects.nonNull(nodeId), "部门id不能为空");
    }
}
