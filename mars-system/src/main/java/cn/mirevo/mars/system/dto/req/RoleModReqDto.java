/*
 * Request to edit a role by its id, carrying name, remark and menu codes.
 */
package cn.mirevo.mars.system.dto.req;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Objects;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class RoleModReqDto {

    /**
     * 角色id
     */
    private Long id;

    private String name;

    private String remark;

    /**
     * 角色的菜单编码，整体替换原有菜单
     */
    private List<String> menuCodes;

    /**
     * Id and a non-blank name are required, while remark and menuCodes may be null.
     */
    public void validate() {
        Preconditions.checkArgument(Objects.nonNull(id), "角色id不能为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(name), "角色名称不能为空");
    }
}
