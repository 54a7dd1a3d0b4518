/*
 * Carries a menu name, menu code and permission codes, checked by validate before use.
 */
package cn.mirevo.mars.system.dto.req;

import com.google.common.base.Preconditions;

import java.util.List;

import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@Data
public class MenuPermissionReqDto {

    private String name;

    private String menuCode;

    private List<String> permissionCodes;

    /**
     * Throws IllegalArgumentException at the first failing check; whitespace-only strings and null
     * or empty lists all fail.
     */
    public void validate() {
        Preconditions.checkArgument(StringUtils.isNotBlank(name), "菜单名不能为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(menuCode), "菜单编码不能为空");
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(permissionCodes), "权限编码集合不能为空");
    }
}
