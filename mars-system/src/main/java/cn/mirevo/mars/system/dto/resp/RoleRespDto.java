/*
 * Role list entry. from fills it using three inputs: a role, a per-role user-count map, and a user
 * lookup that supplies the creator and updater names.
 */
package cn.mirevo.mars.system.dto.resp;

import cn.mirevo.mars.dal.role.entity.Role;

import java.util.Date;
import java.util.Map;

import lombok.Data;

import org.apache.commons.collections4.MapUtils;

@Data
public class RoleRespDto {

    private Long id;

    private String name;

    private String remark;

    private Integer isSystem;

    /**
     * 角色下的用户数
     */
    private Integer userNum;

    private Date createTime;

    private Long creatorId;

    private String creatorName;

    private String creatorNickname;

    private Date updateTime;

    private Long updatorId;

    private String updatorName;

    private String updatorNickname;

    /**
     * Either map may be null; a role missing from the count map has 0 users, and creator or
     * updater names stay null when the user is not in the user map.
     */
    public static RoleRespDto from(Role role, Map<Long, Integer> roleId2UserNumMap,
                                   Map<Long, UserRespDto> userId2UserMap) {
        RoleRespDto dto = new RoleRespDto();
        dto.setId(role.getId());
        dto.setName(role.getName());
        dto.setRemark(role.getRemark());
        dto.setIsSystem(role.getIsSystem());
        // MapUtils returns the default 0 when the map is null or holds no value for this id; for
        // example, an empty map gives userNum 0.
        dto.setUserNum(MapUtils.getInteger(roleId2UserNumMap, role.getId(), 0));
        dto.setCreateTime(role.getCreateTime());
        dto.setUpdateTime(role.getUpdateTime());

        // The id is set before the lookup, so it is present even when the names stay null.
        dto.setCreatorId(role.getCreateBy());
        UserRespDto creator = MapUtils.getObject(userId2UserMap, role.getCreateBy());
        if (creator != null) {
            dto.setCreatorName(creator.getName());
            dto.setCreatorNickname(creator.getNickname());
        }

        dto.setUpdatorId(role.getUpdateBy());
        // Creator and updater are looked up separately. When both ids are equal, the same user
        // fills both pairs of names.
        UserRespDto updator = MapUtils.getObject(userId2UserMap, role.getUpdateBy());
        if (updator != null) {
            dto.setUpdatorName(updator.getName());
            dto.setUpdatorNickname(updator.getNickname());
        }
        return dto;
    }
}
