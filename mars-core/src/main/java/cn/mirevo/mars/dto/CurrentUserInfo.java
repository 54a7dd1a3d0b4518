/*
 * Serializable snapshot of the logged-in user that LoginUtils keeps on each request. The fixed
 * serialVersionUID lets cached copies still deserialize after compatible field changes.
 */
package cn.mirevo.mars.dto;

import com.kuaike.common.dto.resp.Node;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import lombok.Data;

/**
 * 当前登录人信息，缓存于redis
 */
@Data
public class CurrentUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String loginName;

    private String avatar;

    private String sessionId;

    private Long bizId;

    /**
     * 用户所在部门
     */
    private Long userNodeId;

    /**
     * 当前角色
     */
    private UserRoleRespDto curRole;

    /**
     * The user's roles, each with the nodes it manages; curRole is the current one.
     */
    private List<UserRoleRespDto> roles;

    /**
     * 当前角色可用的菜单
     */
    private Set<String> menuCodes;

    /**
     * 当前角色管理的部门及其下级部门
     */
    private List<Long> nodeIds;

    private List<Node> nodes;
}
