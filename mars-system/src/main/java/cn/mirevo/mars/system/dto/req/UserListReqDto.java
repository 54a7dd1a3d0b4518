/*
 * Holds search text, a department node id and paging settings for a user list request.
 */
package cn.mirevo.mars.system.dto.req;

import com.google.common.base.Preconditions;
import com.kuaike.common.sqlbuilder.dto.PageDto;

import java.util.Objects;

import lombok.Data;

@Data
public class UserListReqDto {

    private String query;

    private Long nodeId;

    private PageDto pageDto;

    /**
     * Only pageDto is required.
     */
    public void validateParams() {
        Preconditions.checkArgument(Objects.nonNull(pageDto), "分页对象不能为空");
    }
}
