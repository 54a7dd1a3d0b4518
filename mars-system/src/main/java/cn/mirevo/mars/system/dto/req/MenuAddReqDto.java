package cn.mirevo.mars.system.dto.req;

import com.google.common.base.Preconditions;

import java.util.List;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * Adds a platform menu, which the service also grants to every merchant and its system roles.
 */
@Data
public class MenuAddReqDto {

    private String name;

    private String menuCode;

    /**
     * 父菜单编码，为空时为一级菜单
     */
    private String parentCode;

    private String remark;

    /**
     * 菜单的权限编码，可为空
     */
    private List<String> permissionCodes;

    /**
     * Name and menu code must not be blank; parent code and permission codes are optional.
     */
    public void validate() {
        Preconditions.checkArgument(StringUtils.isNotBlank(name), "菜单名不能为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(menuCode), "菜单编码不能为空");
    }
}
