/*
 * Identifies the department to delete.
 */
package cn.mirevo.mars.system.dto.req;

import com.google.common.base.Preconditions;

import java.util.Objects;

import lombok.Data;

@Data
public class OrgDelReqDto {

    /**
     * 部门id
     */
    private Long id;

    /**
     * Throws IllegalArgumentException when id is null.
     */
    public void validateParams() {
        Preconditions.checkArgument(Objects.nonNull(id), "部门id不能为空");
    }
}
