/*
 * One role of a user with the nodes it manages, held both as an id set and as a Node list; it is
 * Serializable so it can be cached inside CurrentUserInfo.
 */
package cn.mirevo.mars.dto;

import com.kuaike.common.dto.resp.Node;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import lombok.Data;

/**
 * 用户的角色及其管理的部门
 */
@Data
public class UserRoleRespDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long roleId;

    private String roleName;

    private Set<Long> manageNodeIdSet;

    private List<Node> manageNodeList;
}
