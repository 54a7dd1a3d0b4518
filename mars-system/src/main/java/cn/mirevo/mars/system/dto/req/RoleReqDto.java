/*
 * Names a single role by id, as used for detail and delete.
 */
package cn.mirevo.mars.system.dto.req;

import com.google.common.base.Preconditions;

import java.util.Objects;

import lombok.Data;

@Data
public class RoleReqDto {

    private Long roleId;

    /**
     * Throws IllegalArgumentException when roleId is null.
     */
    public void validate() {
        Preconditions.checkArgument(Objects.nonNull(roleId), "角色id不能为空");
    }
}
