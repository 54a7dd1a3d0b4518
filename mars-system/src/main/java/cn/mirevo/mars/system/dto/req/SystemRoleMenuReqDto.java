/*
 * Carries a built-in role type and menu codes, validated at two levels.
 */
package cn.mirevo.mars.system.dto.req;

import cn.mirevo.mars.common.enums.SystemRoleEnum;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Objects;

import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;

@Data
public class SystemRoleMenuReqDto {

    private Integer type;

    private List<String> menuCodes;

    /**
     * The null check runs first, so SystemRoleEnum.get only receives non-null types; an unknown
     * type fails the second check.
     */
    public void baseValidate() {
        Preconditions.checkArgument(Objects.nonNull(type), "内置角色类型不能为空");
        Preconditions.checkArgument(Objects.nonNull(SystemRoleEnum.get(type)), "内置角色类型值不合法");
    }

    /**
     * Type errors are reported before menu codes.
     */
    public void validateParams() {
        baseValidate();
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(menuCodes), "菜单编码不能为空");
    }
}
