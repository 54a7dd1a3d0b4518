package cn.mirevo.mars.system.dto.req;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Objects;

import lombok.Data;

/**
 * Shared by single and batch moves. Validate covers only the single form and never reads userIds.
 */
@Data
public class UserModReqDto {

    /**
     * 修改单个用户时的用户id
     */
    private Long userId;

    /**
     * 批量修改部门时的用户id
     */
    private List<Long> userIds;

    /**
     * 新的部门id
     */
    private Long nodeId;

    /**
     * Checks the single-user change: userId and nodeId are required.
     */
    public void validate() {
        Preconditions.checkArgument(Objects.nonNull(userId), "用户id不能为空");
        Preconditions.checkArgument(Objects.nonNull(nodeId), "部门id不能为空");
    }
}
