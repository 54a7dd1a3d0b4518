/*
 * Checks login credentials and captcha state, and builds the logged-in user's context: roles,
 * current role, menu codes and managed node ids, cached in Redis per login. The login name comes
 * from an app request token when the current request carries one, otherwise from the HTTP session.
 * The same choice fixes the token-or-cookie part of the Redis key built in getUserInfoKey.
 * getCurrentUserInfo uses the cached entry when present and rebuilds it from the database
 * otherwise. On every path that returns info it checks the merchant status and rewrites the entry.
 * changeRole and getUserCombinationInfo build on that cached entry.
 */
package cn.mirevo.mars.system.service.impl;

import cn.mirevo.mars.common.enums.KaptchaState;
import cn.mirevo.mars.constants.Conf;
import cn.mirevo.mars.dal.biz.mapper.BusinessCustomerMapper;
import cn.mirevo.mars.dal.menu.mapper.BizMenuMapper;
import cn.mirevo.mars.dal.role.dto.RoleQueryParams;
import cn.mirevo.mars.dal.role.entity.Role;
import cn.mirevo.mars.dal.role.mapper.RoleMapper;
import cn.mirevo.mars.dal.role.mapper.RoleMenuMapper;
import cn.mirevo.mars.dal.user.entity.User;
import cn.mirevo.mars.dal.user.entity.UserRole;
import cn.mirevo.mars.dal.user.mapper.UserMapper;
import cn.mirevo.mars.dal.user.mapper.UserRoleMapper;
import cn.mirevo.mars.dto.CurrentUserInfo;
import cn.mirevo.mars.dto.LocalAccountDto;
import cn.mirevo.mars.dto.UserRoleRespDto;
import cn.mirevo.mars.system.service.LoginService;
import cn.mirevo.mars.system.service.NodeService;
import cn.mirevo.mars.system.service.OrganizationService;
import cn.mirevo.mars.system.utils.LoginBeanUtil;
import cn.mirevo.mars.utils.AppTokenUtil;
import cn.mirevo.mars.utils.LoginUtils;
import cn.mirevo.mars.utils.PasswordSaltUtil;
import cn.mirevo.mars.utils.SessionUtil;
import cn.mirevo.mars.utils.TokenUtil;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.kuaike.cas.dto.AccountDto;
import com.kuaike.common.dto.resp.Node;
import com.kuaike.common.errorcode.CommonErrorCode;
import com.kuaike.common.exception.BusinessException;
import com.kuaike.common.utils.ApiResult;
import com.kuaike.common.utils.ErrorCodeUtil;
import com.kuaike.common.utils.JacksonUtil;
import com.kuaike.common.utils.WebCommonUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
public class LoginServiceImpl implements LoginService {
    private static final Logger log = LoggerFactory.getLogger(LoginServiceImpl.class);

    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    @Resource
    private NodeService nodeService;

    @Resource
    private OrganizationService organizationService;

    @Resource
    private UserMapper userMapper;

    @Resource
    private RoleMapper roleMapper;

    @Resource
    private UserRoleMapper userRoleMapper;

    @Resource
    private RoleMenuMapper roleMenuMapper;

    @Resource
    private BusinessCustomerMapper businessCustomerMapper;
    
    @Resource
    private BizMenuMapper bizMenuMapper;

    /**
     * Prefix for every Redis key built here, both the user-info keys and the app-token keys passed
     * to LoginUtils.buildAppReqTokenKey.
     */
    @Value("${spring.redis.key.prefix}")
    private String redisKeyPrefix;

    /**
     * @Description:  验证用户登陆
     */
    @Override
    public User authenticationUser(String name, String password) {
        // The probe carries the name, the password hashed together with the name, and zero for the
        // deleted and system flags, so a deleted or system account does not match.
        User user = new User();
        user.setName(name);
        user.setPassword(PasswordSaltUtil.encryPassword(name, password));
        user.setIsDeleted(0);
        user.setIsSystem(NumberUtils.INTEGER_ZERO);
        return userMapper.selectOne(user);
    }

    /**
     * @see LoginService#fetchKaptchaFailTimes()
     */
    @Override
    public int fetchKaptchaFailTimes() {
        HttpSession httpSession = SessionUtil.getSession();
        // The session counter of failed logins; a session without the attribute counts as 0
        // failures.
        return ObjectUtils.defaultIfNull((Integer) httpSession.getAttribute("user_login_fail_time"), 0);
    }

    /**
     * @see LoginService#authenticationKaptcha(int, String)
     */
    @Override
    public KaptchaState authenticationKaptcha(int failTime, String kaptcha) {
        HttpSession httpSession = SessionUtil.getSession();
        // The captcha is only checked once failures exceed the threshold strictly, so a failTime
        // equal to Conf.USER_LOGIN_FAIL_TIME_NUM still returns OK without looking at the captcha.
        if (failTime > Conf.USER_LOGIN_FAIL_TIME_NUM) {
            String kaptchaText = (String) httpSession.getAttribute("kaptchaText");
            // A missing stored captcha (none issued in this session) or a blank submission gives
            // MISS before any comparison.
            if (StringUtils.isAnyBlank(kaptchaText, kaptcha)) {
                return KaptchaState.MISS;
            }
            // With one search string this is a case-insensitive equality, so a stored "AbC7"
            // accepts "abc7".
            if (!StringUtils.equalsAnyIgnoreCase(kaptchaText, kaptcha)) {
                return KaptchaState.ERROR;
            }
        }
        return KaptchaState.OK;
    }

    /**
     * @Description: 获取登陆用户信息
     */
    @Override
    public CurrentUserInfo getCurrentUserInfo() {
        /*
         * 获取 Request
         */
        HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();

        String loginName;
        //api接口的权限认证
        if (TokenUtil.hasAppReqToken(req)) {
            loginName = AppTokenUtil.drawJwtTokenUserName(TokenUtil.getReqToken(req));
        } else {  //现在系统当前登录人的名字
            loginName = SessionUtil.getLoginAccountName();
        }
        // No identifiable login yields null rather than an exception.
        if (StringUtils.isBlank(loginName)) {
            return null;
        }
        // On a hit all database lookups below are skipped, but the merchant status check and the
        // cache rewrite at the end still run.
        Object currentUserInfoInRedis = getRedisValue(loginName);
        CurrentUserInfo currentUserInfo;
        if (currentUserInfoInRedis instanceof CurrentUserInfo) {
            currentUserInfo = (CurrentUserInfo) currentUserInfoInRedis;
        } else {
            AccountDto accountDto;
            // Account details come from the Redis entry stored under the app token, or from the
            // session for browser logins.
            if (TokenUtil.hasAppReqToken(req)) {
                LocalAccountDto localAccountDto = (LocalAccountDto) redisTemplate.opsForValue().get(
                        LoginUtils.buildAppReqTokenKey(redisKeyPrefix, TokenUtil.getReqToken(req)));
                accountDto = LoginBeanUtil.convert2AccountDto(localAccountDto);
            } else {
                LocalAccountDto localAccountDto = SessionUtil.getAccountDto();
                accountDto = LoginBeanUtil.convert2AccountDto(localAccountDto);
            }

            // Without account details there is nothing to build, so the caller gets null and
            // nothing is cached.
            if (null == accountDto) {
                return null;
            }

            currentUserInfo = new CurrentUserInfo();
            currentUserInfo.setLoginName(loginName);
            currentUserInfo.setAvatar(accountDto.getAvatar());

            // Keeps everything after the first 8 characters as the session id, e.g.
            // "SESSION=abc123" gives "abc123" and "SESSION=abc; x=1" gives "abc; x=1". A header of
            // 8 characters or fewer leaves the session id unset.
            String cookieHeader = req.getHeader("cookie");
            if (StringUtils.isNotBlank(cookieHeader)) {
                if (cookieHeader.length() > 8) {
                    cookieHeader = cookieHeader.substring(8);
                    currentUserInfo.setSessionId(cookieHeader);
                }
            }
            // If no user row exists for the login name, the info keeps only login name, avatar and
            // session id.
            User user = userMapper.getUserInfoByLoginName(loginName);
            if (user != null) {
                currentUserInfo.setId(user.getId());

                currentUserInfo.setUserNodeId(user.getNodeId());
                currentUserInfo.setBizId(user.getBizId());
                List<UserRoleRespDto> userRoles = getUserRoles(user.getId(), user.getBizId());
                if (CollectionUtils.isNotEmpty(userRoles)) {
                    // Sorting by role id picks the lowest id as the default current role, e.g.
                    // roles 7 and 3 give 3; the sorted list itself is stored as the user's roles.
                    userRoles.sort(Comparator.comparingLong(UserRoleRespDto::getRoleId));
                    UserRoleRespDto userRole = userRoles.get(0);
                    currentUserInfo.setCurRole(userRole);
                    currentUserInfo.setRoles(userRoles);
                    
                    // 查询企业菜单
                    List<String> bizMenuCodes = bizMenuMapper.selectCodesByBizId(user.getBizId());
                    // Menu codes are only set when both the merchant and the role have codes;
                    // otherwise this block leaves them unset.
                    if (CollectionUtils.isNotEmpty(bizMenuCodes)) {
                        // 查询角色菜单
                        Set<String> menuCodes = roleMenuMapper.queryMenuCodesByRoleIdAndBizId(userRole.getRoleId(), user.getBizId());
                        // The role's set is narrowed in place to the merchant's codes, e.g. role
                        // {A,B,C} and merchant [B,C,D] leave {B,C}.
                        if (CollectionUtils.isNotEmpty(menuCodes)) {
                            // 保留两个集合中的交集
                            menuCodes.retainAll(bizMenuCodes);
                            // 设置交集的角色菜单权限
                            currentUserInfo.setMenuCodes(menuCodes);
                        }
                    }
                    //用户管理的节点集合
                    Set<Long> manageNodeIds = currentUserInfo.getCurRole().getManageNodeIdSet();
                    //用户管理的节点集合包含直属下属的节点集合
                    Set<Long> nodeIds = Sets.newHashSet();
                    Set<Node> nodes = Sets.newHashSet();
                    // Each non-null managed node id is expanded into itself plus its descendants
                    // within the user's merchant.
                    if (manageNodeIds != null && manageNodeIds.size() > 0) {
                        for (Long nodeId : manageNodeIds) {
                            if (nodeId != null) {
                                nodeIds.add(nodeId);
                                // The managed node itself is added along with its descendants.
                                nodeIds.addAll(nodeService.getPosterityIds(Sets.newHashSet(nodeId), user.getBizId()));
                                // Node objects are collected only for the directly managed nodes,
                                // not for their descendants.
                                nodes.add(nodeService.getNode(nodeId, user.getBizId()));
                            }
                        }
                    }

                    // Whenever the user has at least one role, nodeIds and nodes end up as
                    // non-null lists, empty if no nodes are managed.
                    if (CollectionUtils.isNotEmpty(nodeIds)) {
                        currentUserInfo.setNodeIds(Lists.newArrayList(nodeIds));
                    } else {
                        currentUserInfo.setNodeIds(new ArrayList<>());
                    }
                    if (CollectionUtils.isNotEmpty(nodes)) {
                        currentUserInfo.setNodes(Lists.newArrayList(nodes));
                    } else {
                        currentUserInfo.setNodes(new ArrayList<>());
                    }
                }
            }
        }

        // Any status other than 1, null included, rejects the request with TOKEN_ERROR before the
        // cache is written. This check runs on cache hits too.
        Integer status = businessCustomerMapper.getBusinessCustomerStatus(currentUserInfo.getBizId());
        if (!NumberUtils.INTEGER_ONE.equals(status)) {
            throw new BusinessException(CommonErrorCode.TOKEN_ERROR, "商户不可用");
        }

        // Writing on every call also renews the entry's expiry.
        setRedisValue(loginName, currentUserInfo);

        return currentUserInfo;
    }

    /**
     * Key is prefix + app token or session cookie + "MARS_LOGIN_KEY_" + login name, e.g. prefix
     * "mars:", token "t1", name "bob" give "mars:t1MARS_LOGIN_KEY_bob". So the same login in two
     * sessions gets separate entries. It reads the request bound to the current thread, so it only
     * works inside a web request.
     */
    private String getUserInfoKey(String loginName) {
        HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        String key = String.format("MARS_LOGIN_KEY_%s", loginName);
        String result;
        if (TokenUtil.hasAppReqToken(req)) {
            result = redisKeyPrefix + TokenUtil.getReqToken(req) + key;
        } else {
            result = redisKeyPrefix + SessionUtil.getSessionCookie() + key;
        }
        return result;
    }


    /**
     * @Description: 查询Redis
     */
    @Override
    public Object getRedisValue(String key) {
        ValueOperations<String, Object> valueOperations = redisTemplate.opsForValue();

        // The argument is a login name, not a full key; the real key is derived from it and the
        // current request.
        return valueOperations.get(getUserInfoKey(key));
    }

    /**
     * @Description: 设置key
     */
    private void setRedisValue(String key, Object value) {
        // A blank login name would give a key shared by all unnamed logins, so nothing is written.
        if (StringUtils.isBlank(key)) {
            return;
        }
        ValueOperations<String, Object> valueOperations = redisTemplate.opsForValue();
        // The entry expires after FRONT_SESSION_TIMEOUT seconds, which is 6 hours.
        valueOperations.set(getUserInfoKey(key), value, Conf.FRONT_SESSION_TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * @Description: 切换角色信息
     */
    @Override
    public CurrentUserInfo changeRole(Long roleId, HttpServletRequest request) {
        log.info("change role info with roleId={}", roleId);

        // A null role id fails with IllegalArgumentException before any lookup.
        Preconditions.checkArgument(roleId != null, "roleId is null!");

        CurrentUserInfo currentUserInfo = LoginUtils.getCurrentUser();

        // toMap throws IllegalStateException if two entries share a role id; lists built by
        // getUserRoles come from a map keyed by role id, so their ids are distinct.
        Map<Long, UserRoleRespDto> roleMap = currentUserInfo.getRoles().stream()
                .collect(Collectors.toMap(UserRoleRespDto::getRoleId, Function.identity()));
        // Only a role already in the user's role list can be selected.
        if (!roleMap.containsKey(roleId)) {
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "用户没有该角色");
        }
        // 当前选中角色的信息
        UserRoleRespDto currentRole = roleMap.get(roleId);
        // set currentUserInfo cur role
        currentUserInfo.setCurRole(currentRole);
        // set currentUserInfo cur role rights

        // As at login, the role's menus are limited to those the merchant has
        Set<String> menuCodes = roleMenuMapper.getMenuCodesByRoleId(roleId, currentUserInfo.getBizId());
        // Unlike at login there are no emptiness checks here, so a merchant with no menu codes
        // leaves the role with an empty set rather than unset codes.
        menuCodes.retainAll(bizMenuMapper.selectCodesByBizId(currentUserInfo.getBizId()));
        currentUserInfo.setMenuCodes(menuCodes);
        //当前用户管理的节点集合包含直属下属的节点集合
        Set<Long> manageNodeIds = currentRole.getManageNodeIdSet();
        Set<Long> manageNodeIdsIncludeChildren = new HashSet<>();
        Set<Node> nodes = Sets.newHashSet();
        if (manageNodeIds != null && manageNodeIds.size() > 0) {
            for (Long nodeId : manageNodeIds) {
                if (nodeId != null) {
                    // The managed node itself is added along with its descendants, as at login.
                    manageNodeIdsIncludeChildren.add(nodeId);
                    manageNodeIdsIncludeChildren.addAll(
                            nodeService.getPosterityIds(Sets.newHashSet(nodeId), currentUserInfo.getBizId()));
                    nodes.add(nodeService.getNode(nodeId, currentUserInfo.getBizId()));
                }
            }
        }
        // set currentUserInfo nodeIds
        if (CollectionUtils.isNotEmpty(manageNodeIdsIncludeChildren)) {
            currentUserInfo.setNodeIds(new ArrayList<>(manageNodeIdsIncludeChildren));
        } else {
            currentUserInfo.setNodeIds(new ArrayList<>());
        }
        if (CollectionUtils.isNotEmpty(nodes)) {
            currentUserInfo.setNodes(Lists.newArrayList(nodes));
        } else {
            currentUserInfo.setNodes(new ArrayList<>());
        }

        // Only the name is taken from the given request; the token or cookie part of the Redis key
        // still comes from the thread's current request in getUserInfoKey.
        String loginAccountName;
        if (TokenUtil.hasAppReqToken(request)) {
            loginAccountName = AppTokenUtil.drawJwtTokenUserName(TokenUtil.getReqToken(request));
        } else {
            loginAccountName = SessionUtil.getLoginAccountName();
        }

        setRedisValue(loginAccountName, currentUserInfo);

        return currentUserInfo;
    }

    /**
     * @Description: 获得用户组合信息
     */
    @Override
    public CurrentUserInfo getUserCombinationInfo(HttpServletRequest request, HttpServletResponse response) {
        // The login name is resolved from the thread's current request, not from the request
        // parameter.
        HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        String loginName;
        if (TokenUtil.hasAppReqToken(req)) {
            loginName = AppTokenUtil.drawJwtTokenUserName(TokenUtil.getReqToken(req));
        } else {
            loginName = SessionUtil.getLoginAccountName();
        }
        if (StringUtils.isBlank(loginName)) {
            log.info("getUserCombinationInfo loginName is empty");
            // Writes a 401 with a NO_LOGIN JSON body to the response.
            returnAjaxNoLoginResponse(response);
        }
        Object currentUserInfoInRedis = getRedisValue(loginName);
        CurrentUserInfo currentUserInfo;
        if (currentUserInfoInRedis instanceof CurrentUserInfo) {
            currentUserInfo = (CurrentUserInfo) currentUserInfoInRedis;
            // A cached entry is only accepted while a user with that login name still exists in
            // the database.
            User user = userMapper.getUserInfoByLoginName(currentUserInfo.getLoginName());
            if (Objects.isNull(user)) {
                // A cached user that has since been removed from the database gets a 401 and no info.
                returnAjaxNoLoginResponse(response);
                return null;
            }
        } else {
            // On a cache miss the info is rebuilt and cached, and may be null when no account
            // details are found.
            currentUserInfo = getCurrentUserInfo();
        }
        return currentUserInfo;
    }


    /**
     * The body is an ApiResult with the universal NO_LOGIN code, a "not logged in" message and an
     * empty data map; the 401 status is set before the body is written.
     */
    private void returnAjaxNoLoginResponse(HttpServletResponse response) {
        long code = ErrorCodeUtil.getUniverseErrorCode(CommonErrorCode.NO_LOGIN);
        Map<String, String> map = Maps.newHashMap();
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        WebCommonUtil.returnMessage(response, JacksonUtil.obj2Str(new ApiResult(code, "用户未登录", map)));
    }

    /**
     * Collects the user's roles within one merchant, each with the node ids it manages and their
     * Node objects, for getCurrentUserInfo to pick a current role from.
     */
    private List<UserRoleRespDto> getUserRoles(Long userId, Long bizId) {
        Preconditions.checkArgument(userId != null, "userId is null!");

        List<UserRole> userRoles = userRoleMapper.selectByBizIdAndUserId(bizId, userId);
        // A user with no role rows gets an empty list, never null.
        if (userRoles == null || userRoles.size() == 0) {
            return Lists.newArrayList();
        }

        // Rows without a managed node are dropped, e.g. rows (role 1, node 10), (1, 11), (2, null)
        // give {1: {10, 11}}. So role 2 later gets a null manageNodeIdSet, which callers test for
        // null.
        Map<Long, Set<Long>> roleNodeMap = userRoles.stream()
                .filter(a -> a.getManageNodeId() != null)
                .collect(Collectors.groupingBy(UserRole::getRoleId,
                        Collectors.mapping(UserRole::getManageNodeId, Collectors.toSet())));

        // One id per row, so a role linked to several nodes appears several times in the query
        // ids.
        List<Long> roleIds = userRoles.stream().map(UserRole::getRoleId).collect(Collectors.toList());
        RoleQueryParams queryParam = new RoleQueryParams();
        queryParam.setIds(roleIds);
        queryParam.setBizId(bizId);
        // Keyed by role id, so a role repeated in the ids appears once; roles the query does not
        // return for this merchant are left out. The resulting order follows the hash map, which
        // is why the caller sorts.
        Map<Long, Role> roleMap = roleMapper.queryList(queryParam)
                .stream()
                .collect(Collectors.toMap(Role::getId, Function.identity()));
        List<UserRoleRespDto> result = Lists.newArrayList();
        for (Map.Entry<Long, Role> entry : roleMap.entrySet()) {
            Role role = entry.getValue();
            if (role == null) {
                continue;
            }
            UserRoleRespDto dto = new UserRoleRespDto();
            dto.setRoleId(role.getId());
            dto.setRoleName(role.getName());

            // Null when the role has no managed nodes; the guard below then leaves the node list
            // empty.
            Set<Long> manageNodeIdSet = MapUtils.getObject(roleNodeMap, role.getId());
            List<Node> manageNodeList = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(manageNodeIdSet)) {
                manageNodeList.addAll(organizationService.getNodeWithoutChildren(bizId, manageNodeIdSet));
            }
            dto.setManageNodeList(manageNodeList);
            dto.setManageNodeIdSet(manageNodeIdSet);
            result.add(dto);
        }

        return result;
    }
}
