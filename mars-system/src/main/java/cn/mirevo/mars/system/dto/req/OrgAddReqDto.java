/*
 * Request to create a department under a given parent. validate checks the required fields, and to
 * builds the organization row for the current user's merchant.
 */
package cn.mirevo.mars.system.dto.req;

import cn.mirevo.mars.dal.organization.entity.Organization;
import cn.mirevo.mars.dto.CurrentUserInfo;

import com.google.common.base.Preconditions;

import java.util.Date;
import java.util.Objects;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

@Data
public class OrgAddReqDto {

    /**
     * 上级部门id
     */
    private Long pid;

    /**
     * 部门名称
     */
    private String name;

    /**
     * Throws IllegalArgumentException through Guava Preconditions when pid is null or name is
     * blank; call it before to, which copies the fields unchecked.
     */
    public void validate() {
        Preconditions.checkArgument(Objects.nonNull(pid), "上级部门id不能为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(name), "部门名称不能为空");
    }

    /**
     * New department of the user's merchant, created and updated by the user now.
     */
    public Organization to(CurrentUserInfo userInfo) {
        // A single timestamp feeds both create and update time, so the two match exactly.
        Date now = new Date();
        Organization organization = new Organization();
        organization.setBizId(userInfo.getBizId());
        organization.setName(name);
        organization.setPid(pid);
        organization.setCreateBy(userInfo.getId());
        organization.setUpdateBy(userInfo.getId());
        organization.setCreateTime(now);
        organization.setUpdateTime(now);
        // New rows start as not deleted (0).
        organization.setIsDeleted(NumberUtils.INTEGER_ZERO);
        return organization;
    }
}
