/*
 * Request holding a department node id, an organization name and paging settings.
 */
package cn.mirevo.mars.system.dto.req;

import com.google.common.base.Preconditions;
import com.kuaike.common.sqlbuilder.dto.PageDto;

import java.util.Objects;

import lombok.Data;

@Data
public class OrgManagerReqDto {

    private String orgName;

    private Long nodeId;

    private PageDto pageDto;

    /**
     * Only nodeId and pageDto are required; orgName may be null.
     */
    public void validateParams() {
        Preconditions.checkArgument(Objects.nonNull(nodeId), "部门id不能为空");
        Preconditions.checkArgument(Objects.nonNull(pageDto), "分页对象不能为空");
    }
}
