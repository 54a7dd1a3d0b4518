package cn.mirevo.mars.system.dto.req;

import cn.mirevo.mars.dal.role.entity.Role;

import com.google.common.base.Preconditions;

import java.util.Date;
import java.util.List;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

@Data
public class RoleAddReqDto {

    private String name;

    private String remark;

    /**
     * 角色的菜单编码
     */
    private List<String> menuCodes;

    /**
     * Menu codes may be null or empty; only the name is checked.
     */
    public void validate() {
        Preconditions.checkArgument(StringUtils.isNotBlank(name), "角色名称不能为空");
    }

    /**
     * A non-system role with name, remark and times set; bizId, createBy and updateBy are left to
     * the caller.
     */
    public Role to() {
        // Create and update time share one instant.
        Date now = new Date();
        Role role = new Role();
        role.setName(name);
        role.setRemark(remark);
        // Always zero here, so this request never creates a system role.
        role.setIsSystem(NumberUtils.INTEGER_ZERO);
        role.setCreateTime(now);
        role.setUpdateTime(now);
        role.setIsDeleted(NumberUtils.INTEGER_ZERO);
        return role;
    }
}
