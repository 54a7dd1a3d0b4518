/*
 * Names one user by id.
 */
package cn.mirevo.mars.system.dto.req;

import com.google.common.base.Preconditions;

import java.util.Objects;

import lombok.Data;

@Data
public class UserBaseReqDto {

    private Long userId;

    /**
     * Throws IllegalArgumentException when userId is null.
     */
    public void validateParams() {
        Preconditions.checkArgument(Objects.nonNull(userId), "用户id不能为空");
    }
}
