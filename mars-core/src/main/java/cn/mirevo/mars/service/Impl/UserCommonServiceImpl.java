/*
 * Reads users through the user mapper by id, by organization node and by name. Empty input becomes
 * an empty result, and some result lists are turned into maps keyed by user id. The name search is
 * limited to the business of the logged-in user that LoginUtils supplies.
 */
package cn.mirevo.mars.service.Impl;

import cn.mirevo.mars.dal.user.dto.UserQueryParams;
import cn.mirevo.mars.dal.user.entity.User;
import cn.mirevo.mars.dal.user.mapper.UserMapper;
import cn.mirevo.mars.dto.CurrentUserInfo;
import cn.mirevo.mars.service.UserCommonService;
import cn.mirevo.mars.utils.LoginUtils;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.annotations.Param;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserCommonServiceImpl implements UserCommonService {
    @Autowired
    private UserMapper userMapper;

    @Override
    public List<User> queryUserByIds(Set<Long> userIds) {
        if (CollectionUtils.isEmpty(userIds)) {
            return new ArrayList<>();
        }
        return userMapper.queryUserByIds(userIds);
    }

    @Override
    public User queryUserById(Long userId) {
        if (userId == null) {
            return null;
        }
        return userMapper.selectByPrimaryKey(userId);
    }

    @Override
    public List<User> queryUserByNameAndNodeIds(String userName, Set<Long> nodeIds) {
        if (CollectionUtils.isEmpty(nodeIds)) {
            return new ArrayList<>();
        }
        // The business id comes from the current login, so this method must run where LoginUtils
        // can supply a user.
        CurrentUserInfo currentUser = LoginUtils.getCurrentUser();
        UserQueryParams queryParams = new UserQueryParams();
        queryParams.setBizId(currentUser.getBizId());
        queryParams.setQuery(userName);
        queryParams.setNodeIds(nodeIds);
        return userMapper.queryList(queryParams);
    }

    @Override
    public List<User> queryUserByNodeIds(Set<Long> nodeIds) {
        if (CollectionUtils.isEmpty(nodeIds)) {
            return new ArrayList<>();
        }
        return userMapper.queryUserByNodeIds(nodeIds);
    }

    @Override
    public Map<Long, User> getUserByUids(Set<Long> uids) {
        List<User> userList = userMapper.queryUserByIds(uids);
        if (CollectionUtils.isNotEmpty(userList)) {
            return userList.stream().collect(Collectors.toMap(User::getId, Function.identity()));
        }
        return Collections.emptyMap();
    }

    @Override
    public Map<Long, User> queryUserByIdsIncludeDeleted(Set<Long> uids) {
        List<User> userList = userMapper.queryUserByIdsIncludeDeleted(uids);
        if (CollectionUtils.isNotEmpty(userList)) {
            return userList.stream().collect(Collectors.toMap(User::getId, Function.identity()));
        }
        return Collections.emptyMap();
    }

    @Override
    public List<Long> queryUserIdsByNodeIds(@Param("nodeIds") Collection<Long> nodeIds) {

        Set<Long> userIds = userMapper.queryUserIdsByNodeIds(nodeIds);
        if (CollectionUtils.isEmpty(userIds)) return Collections.emptyList();
        return Lists.newArrayList(userIds);
    }
}
