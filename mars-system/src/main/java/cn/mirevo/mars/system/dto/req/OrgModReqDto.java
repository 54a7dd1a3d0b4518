/*
 * Request to rename a department or move it under another parent; to maps it onto update
 * parameters scoped to one merchant.
 */
package cn.mirevo.mars.system.dto.req;

import cn.mirevo.mars.dal.organization.dto.OrgModParams;

import com.google.common.base.Preconditions;

import java.util.Objects;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class OrgModReqDto {

    /**
     * 部门id
     */
    private Long nodeId;

    /**
     * 上级部门id
     */
    private Long pid;

    /**
     * 部门名称
     */
    private String name;

    /**
     * All three fields are required, so every change sends both the name and the parent.
     */
    public void validate() {
        Preconditions.checkArgument(Objects.nonNull(nodeId), "部门id不能为空");
        Preconditions.checkArgument(Objects.nonNull(pid), "上级部门id不能为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(name), "部门名称不能为空");
    }

    /**
     * nodeId becomes the update's id, while bizId and userId come from the caller rather than the
     * request.
     */
    public OrgModParams to(Long bizId, Long userId) {
        OrgModParams params = new OrgModParams();
        params.setId(nodeId);
        params.setBizId(bizId);
        params.setName(name);
        params.setPid(pid);
        params.setUpdateBy(userId);
        return params;
    }
}
