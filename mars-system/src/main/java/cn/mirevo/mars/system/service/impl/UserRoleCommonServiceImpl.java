/*
 * Works out, for the logged-in user and current role, which organization nodes and users that user
 * manages. getManageNodeIds queries the directly managed nodes and adds all their descendants from
 * NodeService. getManageUserIds builds on that set, adding the users under those nodes and always
 * the caller. queryNodeManager looks up user-role rows for a set of node ids.
 */
package cn.mirevo.mars.system.service.impl;

import cn.mirevo.mars.dal.user.entity.UserRole;
import cn.mirevo.mars.dal.user.mapper.UserMapper;
import cn.mirevo.mars.dal.user.mapper.UserRoleMapper;
import cn.mirevo.mars.dto.CurrentUserInfo;
import cn.mirevo.mars.system.service.NodeService;
import cn.mirevo.mars.system.service.UserRoleCommonService;
import cn.mirevo.mars.utils.LoginUtils;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UserRoleCommonServiceImpl implements UserRoleCommonService {
    private static final Logger log = LoggerFactory.getLogger(UserRoleCommonServiceImpl.class);
    @Resource
    private UserRoleMapper userRoleMapper;
    @Resource
    private UserMapper userMapper;
    @Resource
    private NodeService nodeService;

    @Override
    public Set<Long> getManageNodeIds() {
        CurrentUserInfo currentUserInfo = LoginUtils.getCurrentUser();
        // No login, no user id, or no current role each give an empty, immutable set rather than
        // an error.
        if (Objects.isNull(currentUserInfo)) {
            return Collections.emptySet();
        }
        if (Objects.isNull(currentUserInfo.getId()) || Objects.isNull(currentUserInfo.getCurRole())) {
            return Collections.emptySet();
        }
        
        // Managed nodes depend on the current role, so the same user can get different results
        // after switching roles.
        Set<Long> manageNodeIds = userRoleMapper.queryManageNodeIds(currentUserInfo.getBizId(),
                currentUserInfo.getCurRole().getRoleId(), currentUserInfo.getId());
        if (CollectionUtils.isEmpty(manageNodeIds)) {
            return Collections.emptySet();
        }

        Set<Long> nodeIds = Sets.newHashSet();
        nodeIds.addAll(manageNodeIds);
        // Descendants are fetched for the whole set at once and merged with the direct nodes, and
        // the hash set removes overlaps.
        Set<Long> posterityNodeIds = nodeService
                .getPosterityIds(manageNodeIds, currentUserInfo.getBizId());
        if (CollectionUtils.isNotEmpty(posterityNodeIds)) {
            nodeIds.addAll(posterityNodeIds);
        }
        return nodeIds;
    }

    @Override
    public Set<Long> getManageUserIds() {
        Set<Long> manageNodeIds = getManageNodeIds();
        Set<Long> result = Sets.newHashSet();
        // The caller is added before the node check, so the result always contains at least the
        // caller's own id.
        result.add(LoginUtils.getCurrentUser().getId());
        if (CollectionUtils.isEmpty(manageNodeIds)) {
            return result;
        }
        Set<Long> userIds = userMapper.queryUserIdsByNodeIds(manageNodeIds);
        if (CollectionUtils.isNotEmpty(userIds)) {
            result.addAll(userIds);
        }
        return result;
    }

    @Override
    public List<UserRole> queryNodeManager(Set<Long> nodeIdSet) {
    	// A null or empty set returns a new mutable list without querying.
    	if (CollectionUtils.isEmpty(nodeIdSet)) {
    		return new ArrayList<>();
    	}
		return userRoleMapper.queryNodeManager(nodeIdSet);
	}

}
