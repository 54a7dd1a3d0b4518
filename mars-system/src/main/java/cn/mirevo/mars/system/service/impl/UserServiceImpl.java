/*
 * Manages user accounts within one business (bizId): paged listing scoped by data permission,
 * creating users, moving them between departments, deleting them, resetting passwords and
 * assigning roles, plus the current user's own password change and verification with a lockout
 * counter. Admin operations start with baseValidate to get the logged-in operator, and mod, del,
 * resetPassword, setRoles and modDepartment then call getUserInBiz so no write reaches a user of
 * another business. The list path collects the users the operator may manage, expands the
 * requested department into its descendants, queries one page, then joins roles, role names, bound
 * LINE accounts, department names and creator/updater names in buildUserListResult. The password
 * methods share the passwordErrorTimes and disabled columns and the MAX_ERROR_TIMES limit.
 */
package cn.mirevo.mars.system.service.impl;

import cn.mirevo.mars.dal.biz.entity.BusinessCustomer;
import cn.mirevo.mars.dal.biz.mapper.BusinessCustomerMapper;
import cn.mirevo.mars.dal.line.entity.LineAccount;
import cn.mirevo.mars.dal.line.mapper.LineAccountMapper;
import cn.mirevo.mars.dal.organization.mapper.OrganizationMapper;
import cn.mirevo.mars.dal.role.dto.RoleQueryParams;
import cn.mirevo.mars.dal.role.entity.Role;
import cn.mirevo.mars.dal.role.mapper.RoleMapper;
import cn.mirevo.mars.dal.user.dto.UserQueryParams;
import cn.mirevo.mars.dal.user.entity.User;
import cn.mirevo.mars.dal.user.entity.UserRole;
import cn.mirevo.mars.dal.user.mapper.UserMapper;
import cn.mirevo.mars.dal.user.mapper.UserRoleMapper;
import cn.mirevo.mars.dto.CurrentUserInfo;
import cn.mirevo.mars.dto.UserRoleRespDto;
import cn.mirevo.mars.system.dto.req.UserAddReqDto;
import cn.mirevo.mars.system.dto.req.UserBaseReqDto;
import cn.mirevo.mars.system.dto.req.UserListReqDto;
import cn.mirevo.mars.system.dto.req.UserModReqDto;
import cn.mirevo.mars.system.dto.req.UserRoleReqDto;
import cn.mirevo.mars.system.dto.resp.LineAccountSimpleInfoDto;
import cn.mirevo.mars.system.dto.resp.PasswordVerifyRespDto;
import cn.mirevo.mars.system.dto.resp.RoleSimpleInfoDto;
import cn.mirevo.mars.system.dto.resp.UserListRespDto;
import cn.mirevo.mars.system.dto.resp.UserRespDto;
import cn.mirevo.mars.system.dto.resp.UserStatusRespDto;
import cn.mirevo.mars.system.service.NodeService;
import cn.mirevo.mars.system.service.OrganizationService;
import cn.mirevo.mars.system.service.UserRoleCommonService;
import cn.mirevo.mars.system.service.UserService;
import cn.mirevo.mars.utils.LoginUtils;
import cn.mirevo.mars.utils.PasswordSaltUtil;

import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.kuaike.common.dto.resp.Node;
import com.kuaike.common.errorcode.CommonErrorCode;
import com.kuaike.common.exception.BusinessException;
import com.kuaike.common.utils.lang.BeanUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @description: 用户service
 */
@Service
public class UserServiceImpl implements UserService {

    private static final Logger log = LoggerFactory.getLogger(UserServiceImpl.class);

    /**
     * Supplies the department node ids the current operator manages; list uses them to decide
     * which users the operator may see.
     */
    @Resource
    private UserRoleCommonService userRoleCommonService;

    @Resource
    private OrganizationService organizationService;

    @Resource
    private NodeService nodeService;

    @Resource
    private UserRoleMapper userRoleMapper;

    @Resource
    private RoleMapper roleMapper;

    @Resource
    private LineAccountMapper lineAccountMapper;

    @Resource
    private UserMapper userMapper;

    @Resource
    private OrganizationMapper organizationMapper;

    @Resource
    private BusinessCustomerMapper businessCustomerMapper;

    /**
     * Plain password given to every newly added user and to every reset; it is stored only through
     * PasswordSaltUtil.encryPassword together with the login name.
     */
    @Value("${mars.user.defaultPassword}")
    private String defaultPassword;

    /**
     * Lockout threshold shared by modPassword, verifyPassword and queryStatus: an account whose
     * error count reaches 8 is treated as disabled even if the disabled flag is still 0.
     */
    private static final Integer MAX_ERROR_TIMES = 8;


    @Override
    public List<UserListRespDto> list(UserListReqDto reqDto) {
        CurrentUserInfo userInfo = baseValidate();
        log.info("userList,reqDto:{}, operatorId:{}", reqDto, userInfo.getId());
        reqDto.validateParams();

        //1. 数据权限校验
        Set<Long> manageNodeIds = userRoleCommonService.getManageNodeIds();
        // The visible set always contains the operator, so an operator with no managed departments
        // still sees their own row.
        Set<Long> manageUserIds = Sets.newHashSet();
        //当前用户本人及其管理部门下的用户
        manageUserIds.add(userInfo.getId());
        if (CollectionUtils.isNotEmpty(manageNodeIds)) {
            Set<Long> userIds = userMapper.queryUserIdsByNodeIds(manageNodeIds);
            if (CollectionUtils.isNotEmpty(userIds)) {
                manageUserIds.addAll(userIds);
            }
        }
        log.info("query user list manageUserIds: {}", manageUserIds);

        //2. 获取要查找的部门节点（该节点及其子节点）
        Long nodeId = reqDto.getNodeId();
        // Left null rather than empty when no department is requested, so the query params carry
        // no node set at all in that case.
        Set<Long> queryNodeIds = null;
        if (Objects.nonNull(nodeId)) {
            //获取要查找的部门节点
            queryNodeIds = Sets.newHashSet();
            queryNodeIds.add(nodeId);
            // The requested node itself is added above because the descendant lookup is only used
            // for its children; e.g. node 5 with children 6 and 7 gives {5, 6, 7}.
            Set<Long> nodeIds = nodeService.getPosterityIds(reqDto.getNodeId(), userInfo.getBizId());
            if (CollectionUtils.isNotEmpty(nodeIds)) {
                queryNodeIds.addAll(nodeIds);
            }
        }
        log.info("query user list queryNodeIds: {}", queryNodeIds);

        //3 生成UserQueryParams
        UserQueryParams userQueryParams = convertFromUserListReqDto(reqDto, manageUserIds,
                queryNodeIds, userInfo.getBizId());
        log.info("query user list userQueryParams: {}", userQueryParams);

        //4. 根据UserQueryParams查询得出结果
        List<User> users = userMapper.queryUserByQueryParams(userQueryParams);

        //5. 设置总条目数
        int count = userMapper.getCountByQueryParams(userQueryParams);
        // The total is written back into the caller's page object before the empty check, so even
        // an empty page reports the full match count.
        reqDto.getPageDto().setCount(count);
        if (CollectionUtils.isEmpty(users)) {
            log.info("query user list is empty, userId: {}", userInfo.getId());
            return Collections.emptyList();
        }

        //6. 根据userIds查询对应的角色信息
        List<Long> userIds = users.stream().map(User::getId).collect(Collectors.toList());
        List<UserRole> userRoles = userRoleMapper.selectByUserIds(userIds);
        // Groups role ids per user as sets, so a user holding the same role on several rows (one
        // per managed node) is listed with that role once.
        Map<Long, Set<Long>> userRoleMap = userRoles.stream()
                .collect(Collectors.groupingBy(UserRole::getUserId,
                        Collectors.mapping(UserRole::getRoleId, Collectors.toSet())));
        log.info("query user list userRoleMap: {}", userRoleMap);

        //7. 根据roleId的集合，查询对应的角色信息
        List<Long> roleIds = userRoles.stream().map(UserRole::getRoleId).collect(Collectors.toList());
        Map<Long, String> roleId2NameMap = roleMapper.selectIdAndNameByIds(roleIds);
        log.info("query user list roleId2NameMap: {}", roleId2NameMap);

        //8. 查询用户绑定的账号信息
        List<LineAccount> lineAccounts = lineAccountMapper.selectByUserIdsAndBizId(userIds, userInfo.getBizId());
        // Starts as an empty map so buildUserListResult never receives null when no user has a
        // bound account.
        Map<Long, List<LineAccount>> userId2AccountsMap = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(lineAccounts)) {
            userId2AccountsMap = lineAccounts.stream().collect(Collectors.groupingBy(LineAccount::getUserId));
        }
        log.info("query user list userId2AccountsMap: {}", userId2AccountsMap);

        //9. 循环构建结果集
        return buildUserListResult(users, userRoleMap, roleId2NameMap, userId2AccountsMap);
    }

    /**
     * The login name must be unused across all users, not just this business, because the lookup
     * by login name takes no bizId.
     */
    @Override
    public void add(UserAddReqDto reqDto) {
        CurrentUserInfo userInfo = baseValidate();
        log.info("addUser,reqDto:{}, operatorId:{}", reqDto, userInfo.getId());
        reqDto.validateParams();
        User existUser = userMapper.getUserInfoByLoginName(reqDto.getUserName());
        if (Objects.nonNull(existUser)) {
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "用户名已存在");
        }

        //保存用户
        User user = convertFromUserAddReqDto(reqDto, userInfo.getBizId(), userInfo.getId());
        // The stored password is derived from both login name and default password, which is why
        // password checks elsewhere recompute it with user.getName().
        user.setPassword(PasswordSaltUtil.encryPassword(reqDto.getUserName(), defaultPassword));
        userMapper.insertSelective(user);
    }

    @Override
    public void mod(UserModReqDto reqDto) {
        CurrentUserInfo userInfo = baseValidate();
        log.info("modUser,reqDto:{}, operatorId:{}", reqDto, userInfo.getId());
        // Only the user id and target node are used; the target node is written as given and is
        // not checked against the operator's business here.
        reqDto.validate();

        getUserInBiz(reqDto.getUserId(), userInfo.getBizId());

        //更新nodeId
        userMapper.updateUserNodeById(reqDto.getUserId(), reqDto.getNodeId(), userInfo.getId());
    }

    @Override
    public void del(UserBaseReqDto reqDto) {
        CurrentUserInfo userInfo = baseValidate();
        log.info("delUser,reqDto:{}, operatorId:{}", reqDto, userInfo.getId());
        reqDto.validateParams();
        getUserInBiz(reqDto.getUserId(), userInfo.getBizId());
        //判断该帐号是否绑定LINE机器人帐号
        int count = lineAccountMapper.selectCountBizIdAndUserId(userInfo.getBizId(), reqDto.getUserId());
        if (count > 0) {
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "要删除的用户绑定了机器人帐号，不能删除用户");
        }
        userMapper.deleteUserByUserId(reqDto.getUserId(), userInfo.getId());
    }

    @Override
    public void resetPassword(UserBaseReqDto reqDto) {
        CurrentUserInfo userInfo = baseValidate();
        log.info("resetPassword,reqDto:{}, operatorId:{}", reqDto, userInfo.getId());
        reqDto.validateParams();

        User user = getUserInBiz(reqDto.getUserId(), userInfo.getBizId());

        userMapper.updateUserPassword(user.getBizId(), reqDto.getUserId(),
                PasswordSaltUtil.encryPassword(user.getName(), defaultPassword), userInfo.getId());
    }

    @Override
    public void setRoles(UserRoleReqDto reqDto) {
        CurrentUserInfo userInfo = baseValidate();
        log.info("setRoles,reqDto:{}, operatorId:{}", reqDto, userInfo.getId());
        reqDto.validate();
        getUserInBiz(reqDto.getUserId(), userInfo.getBizId());

        // Roles are replaced, not merged: all existing rows for the user are deleted first, and an
        // empty request list leaves the user with no roles.
        userRoleMapper.deleteByUserId(reqDto.getUserId());

        List<UserRole> userRoleList = reqDto.to(userInfo.getId(), userInfo.getBizId());
        if (CollectionUtils.isNotEmpty(userRoleList)) {
            userRoleMapper.insertBatch(userRoleList);
        }
    }

    @Override
    public List<UserRoleRespDto> userRoleDetail(UserBaseReqDto reqDto) {
        CurrentUserInfo userInfo = baseValidate();
        log.info("userRoleDetail,reqDto:{}, operatorId:{}", reqDto, userInfo.getId());
        Preconditions.checkArgument(Objects.nonNull(reqDto.getUserId()), "用户id不能为空");
        // Only non-deleted user-role rows are read; the target user's business is not checked, but
        // the role lookup below is limited to the operator's bizId.
        UserRole record = new UserRole();
        record.setUserId(reqDto.getUserId());
        record.setIsDeleted(NumberUtils.INTEGER_ZERO);
        List<UserRole> userRoles = userRoleMapper.select(record);
        if (CollectionUtils.isEmpty(userRoles)) {
            log.info("userRoleDetail userRoles is empty, userId: {}", userInfo.getId());
            return Lists.newArrayList();
        }

        // Rows without a managed node are dropped here, so a role granted without nodes has no
        // entry in this map and gets a null node id set below.
        Map<Long, Set<Long>> roleNodeMap = userRoles.stream()
                .filter(a -> a.getManageNodeId() != null)
                .collect(Collectors.groupingBy(UserRole::getRoleId,
                        Collectors.mapping(UserRole::getManageNodeId, Collectors.toSet())));
        log.info("userRoleDetail roleNodeMap : {}", roleNodeMap);

        List<Long> roleIds = userRoles.stream().map(UserRole::getRoleId).collect(Collectors.toList());
        RoleQueryParams queryParam = new RoleQueryParams();
        queryParam.setIds(roleIds);
        queryParam.setBizId(userInfo.getBizId());
        // Roles outside the operator's business are not returned by the query and so never appear
        // in the result.
        Map<Long, Role> roleMap = roleMapper.queryList(queryParam).stream().collect(Collectors.toMap(Role::getId, Function.identity()));
        log.info("userRoleDetail roleMap : {}", roleMap);
        List<UserRoleRespDto> result = Lists.newArrayList();
        for (Map.Entry<Long, Role> entry : roleMap.entrySet()) {
            Role role = entry.getValue();
            if (role != null) {
                UserRoleRespDto dto = new UserRoleRespDto();
                dto.setRoleId(role.getId());
                dto.setRoleName(role.getName());
                // MapUtils.getObject returns null for a role with no managed nodes; the response
                // then carries a null id set and an empty node list.
                Set<Long> manageNodeIdSet = MapUtils.getObject(roleNodeMap, role.getId());
                List<Node> manageNodeList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(manageNodeIdSet)) {
                    // Looks up only the named nodes, without their subtrees, to show which
                    // departments the role manages.
                    List<Node> nodes = organizationService.getNodeWithoutChildren(userInfo.getBizId(), manageNodeIdSet);
                    if (CollectionUtils.isNotEmpty(nodes)) {
                        manageNodeList.addAll(nodes);
                    }
                }
                dto.setManageNodeList(manageNodeList);
                dto.setManageNodeIdSet(manageNodeIdSet);
                result.add(dto);
            }
        }

        return result;
    }

    /**
     * No business scoping or operator check here; callers get whatever users match the ids, in the
     * order the mapper returns them.
     */
    @Override
    public List<UserRespDto> getUsersByIds(Collection<Long> userIds) {
        log.info("getUsersByIds,userIds:{}", userIds);
        if (CollectionUtils.isEmpty(userIds)) {
            return Collections.emptyList();
        }

        List<User> users = userMapper.selectByIds(userIds);
        if (CollectionUtils.isEmpty(users)) {
            log.info("getUsersByIds,users is empty");
            return Collections.emptyList();
        }

        List<UserRespDto> userRespDtos = Lists.newArrayListWithCapacity(users.size());

        for (User user : users) {
            UserRespDto userRespDto = new UserRespDto();
            userRespDtos.add(userRespDto);
            userRespDto.setId(user.getId());
            userRespDto.setAvatar(user.getAvatar());
            userRespDto.setMobile(user.getMobile());
            userRespDto.setName(user.getName());
            userRespDto.setNickname(user.getNickName());
            userRespDto.setNodeId(user.getNodeId());
            userRespDto.setBizId(user.getBizId());
        }
        return userRespDtos;
    }

    @Override
    public void modPassword(String oldPassword, String newPassword) {
        CurrentUserInfo currentUser = LoginUtils.getCurrentUser();
        log.info("mod password with operatorId={}", currentUser.getId());
        // Both inputs are checked before any database access, and the new password must be 6 to 16
        // characters long, both ends included.
        Preconditions.checkArgument(StringUtils.isNotBlank(oldPassword), "原始密码为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(newPassword), "新密码为空");
        Preconditions.checkArgument(newPassword.length() >= 6
                && newPassword.length() <= 16, "密码位数6-16位");
        User user = userMapper.selectByPrimaryKey(currentUser.getId());
        //判断是否已被禁用,是,则抛异常
        if (user.getDisabled().equals(1) || user.getPasswordErrorTimes() >= MAX_ERROR_TIMES) {
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "账户已被禁用，请联系管理员重置密码");
        }
        //验证原始密码
        if (!PasswordSaltUtil.encryPassword(user.getName(), oldPassword).equals(user.getPassword())) {
            //原密码错误，错误次数+1，
            Integer passwordErrorTimes = user.getPasswordErrorTimes();
            // The count is written before the exception below, so the failed attempt is recorded
            // even though the call fails; e.g. 7 previous errors become 8, which also sets
            // disabled to 1.
            userMapper.updatePasswordErrorTimes(user.getId(), passwordErrorTimes + 1);
            if (passwordErrorTimes + 1 >= MAX_ERROR_TIMES) {
                //禁用账户
                userMapper.updateDisabled(user.getId(), 1);
            }
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "原始密码错误");
        }
        // Only after a matching old password is the new one stored, derived from the same login
        // name, and the error counter cleared so earlier failures no longer count.
        userMapper.updateUserPassword(currentUser.getBizId(), currentUser.getId(),
                PasswordSaltUtil.encryPassword(user.getName(), newPassword), currentUser.getId());
        //重置密码次数
        userMapper.updatePasswordErrorTimes(user.getId(), 0);
    }

    @Override
    public PasswordVerifyRespDto verifyPassword(String oldPassword) {
        Long userId = LoginUtils.getCurrentUser().getId();
        log.info("verify password with operatorId={}", userId);
        PasswordVerifyRespDto dto = new PasswordVerifyRespDto();
        // A blank password returns incorrect without touching the counter, so empty submissions
        // never move an account toward lockout.
        if (StringUtils.isBlank(oldPassword)) {
            dto.setCorrect(false);
            return dto;
        }
        User user = userMapper.selectByPrimaryKey(userId);

        //判断是否已被禁用或者超次数,是,则抛异常
        if (NumberUtils.INTEGER_ONE.equals(user.getDisabled()) ||
                user.getPasswordErrorTimes() >= MAX_ERROR_TIMES) {
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "账户已被禁用，请联系管理员重置密码");
        }
        //验证原始密码
        if (!PasswordSaltUtil.encryPassword(user.getName(), oldPassword).equals(user.getPassword())) {
            dto.setCorrect(false);
            //原密码错误，错误次数+1，
            Integer passwordErrorTimes = user.getPasswordErrorTimes();
            // Each wrong answer increments the stored counter; e.g. with 2 earlier errors the
            // database gets 3 and the response reports errorTimes 3 so the client can warn the
            // user.
            userMapper.updatePasswordErrorTimes(userId, passwordErrorTimes + 1);

            if (passwordErrorTimes + 1 >= MAX_ERROR_TIMES) {
                //到达次数上限，禁用账户
                userMapper.updateDisabled(userId, 1);
            }
            //返回错误次数，用于提示
            dto.setErrorTimes(passwordErrorTimes + 1);
        } else {
            dto.setCorrect(true);
            // A correct answer clears the counter, so verifying successfully undoes earlier
            // failures that had not yet reached the limit.
            dto.setErrorTimes(0);
            //重置密码次数
            userMapper.updatePasswordErrorTimes(userId, 0);
        }

        return dto;
    }

    @Override
    public UserStatusRespDto queryStatus() {
        CurrentUserInfo currentUserInfo = LoginUtils.getCurrentUser();
        Preconditions.checkArgument(Objects.nonNull(currentUserInfo), "当前登录人信息不能为空");
        UserStatusRespDto respDto = new UserStatusRespDto();
        //默认禁用
        respDto.setDisabled(true);

        User user = userMapper.selectByPrimaryKey(currentUserInfo.getId());
        // Enabled only when the user exists, the flag is 0 and the error count is below 8; a count
        // of 8 reports disabled even with the flag at 0.
        if (null != user && user.getDisabled() == 0 && user.getPasswordErrorTimes() < MAX_ERROR_TIMES) {
            respDto.setDisabled(false);
        }

        return respDto;
    }

    /**
     * Called only with a non-empty user list, since list returns early on an empty page; this
     * matters because the first user's bizId is read below.
     */
    private List<UserListRespDto> buildUserListResult(List<User> users, Map<Long, Set<Long>> userRoleMap,
                                                      Map<Long, String> roleId2NameMap,
                                                      Map<Long, List<LineAccount>> userId2AccountsMap) {

        //获取创建和更新人的姓名
        Set<Long> creatorAndUpdatorIds = users.stream().map(User::getCreateBy).collect(Collectors.toSet());
        // Creator and updater ids are merged into one set so their names come from a single
        // selectByIds call.
        creatorAndUpdatorIds.addAll(users.stream().map(User::getUpdateBy).collect(Collectors.toSet()));
        List<User> creatorAndUpdator = userMapper.selectByIds(creatorAndUpdatorIds);
        Map<Long, User> userId2UserMap = creatorAndUpdator.stream()
                .collect(Collectors.toMap(User::getId, Functions.identity()));

        //获取部门节点的名称
        Set<Long> nodeIds = users.stream().map(User::getNodeId).collect(Collectors.toSet());
        Map<Long, String> nodeId2NameMap = organizationMapper.selectIdAndNameByIds(nodeIds);

        List<UserListRespDto> userListRespDtos = Lists.newArrayListWithExpectedSize(users.size());
        // The admin name is built once for the page from the first user's business number; e.g.
        // number 1001 gives 1001admin.
        BusinessCustomer businessCustomer = businessCustomerMapper.queryById(users.get(0).getBizId());
        String adminName = businessCustomer.getNum() + "admin";
        for (User user : users) {
            // BeanUtil copies matching fields, then nickname is set by hand because the entity
            // names it nickName while the response uses nickname.
            UserListRespDto userListRespDto = BeanUtil.convert(user, UserListRespDto.class);
            userListRespDtos.add(userListRespDto);
            userListRespDto.setNickname(user.getNickName());

            userListRespDto.setIsSystem(user.getIsSystem());
            //设置部门名称
            if (MapUtils.isNotEmpty(nodeId2NameMap) && nodeId2NameMap.containsKey(user.getNodeId())) {
                userListRespDto.setNodeName(nodeId2NameMap.get(user.getNodeId()));
            }
            //设置创建人姓名及ID
            userListRespDto.setCreatorId(user.getCreateBy());
            // Creator and updater names are filled only when that user was found; otherwise only
            // the id is returned.
            if (MapUtils.isNotEmpty(userId2UserMap) && userId2UserMap.containsKey(user.getCreateBy())) {
                userListRespDto.setCreatorName(userId2UserMap.get(user.getCreateBy()).getName());
                userListRespDto.setCreatorNickname(userId2UserMap.get(user.getCreateBy()).getNickName());
            }
            userListRespDto.setUpdatorId(user.getUpdateBy());
            if (MapUtils.isNotEmpty(userId2UserMap) && userId2UserMap.containsKey(user.getUpdateBy())) {
                userListRespDto.setUpdatorName(userId2UserMap.get(user.getUpdateBy()).getName());
                userListRespDto.setUpdatorNickname(userId2UserMap.get(user.getUpdateBy()).getNickName());
            }
            //构建角色信息
            if (Objects.nonNull(userRoleMap) && userRoleMap.containsKey(user.getId())) {
                Set<Long> roleIds = userRoleMap.get(user.getId());
                List<RoleSimpleInfoDto> roleSimpleInfoDtos = Lists.newArrayListWithExpectedSize(roleIds.size());

                for (Long roleId : roleIds) {
                    RoleSimpleInfoDto roleSimpleInfoDto = new RoleSimpleInfoDto();
                    roleSimpleInfoDtos.add(roleSimpleInfoDto);
                    roleSimpleInfoDto.setId(roleId);
                    // A role id with no name in the lookup still appears, with only its id set.
                    if (MapUtils.isNotEmpty(roleId2NameMap) && roleId2NameMap.containsKey(roleId)) {
                        roleSimpleInfoDto.setName(roleId2NameMap.get(roleId));
                    }
                }
                userListRespDto.setRoles(roleSimpleInfoDtos);
            }

            //构建绑定的账号信息
            if (MapUtils.isNotEmpty(userId2AccountsMap) && userId2AccountsMap.containsKey(user.getId())) {
                List<LineAccount> lineAccounts = userId2AccountsMap.get(user.getId());
                List<LineAccountSimpleInfoDto> lineAccountSimpleInfoDtos =
                        Lists.newArrayListWithCapacity(lineAccounts.size());

                for (LineAccount lineAccount : lineAccounts) {
                    LineAccountSimpleInfoDto lineAccountSimpleInfoDto = new LineAccountSimpleInfoDto();
                    lineAccountSimpleInfoDtos.add(lineAccountSimpleInfoDto);
                    lineAccountSimpleInfoDto.setLineId(lineAccount.getLineId());
                    lineAccountSimpleInfoDto.setName(lineAccount.getName());
                }
                userListRespDto.setBindAccounts(lineAccountSimpleInfoDtos);
            }
            //超级管理员不可删除
            if (user.getName().equals(adminName)) {
                userListRespDto.setIsCanDel(NumberUtils.INTEGER_ZERO);
            } else {
                userListRespDto.setIsCanDel(NumberUtils.INTEGER_ONE);
            }
        }

        return userListRespDtos;
    }

    /**
     * Returns the same not-found error whether the user is missing or belongs to another business,
     * so callers cannot tell the two cases apart.
     */
    private User getUserInBiz(Long userId, Long bizId) {
        User user = userMapper.selectByPrimaryKey(userId);
        if (user == null || !Objects.equals(user.getBizId(), bizId)) {
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "用户不存在");
        }
        return user;
    }

    /**
     * Both checks throw IllegalArgumentException through Preconditions, so every caller can rely
     * on a non-null operator and bizId afterwards.
     */
    private CurrentUserInfo baseValidate() {
        CurrentUserInfo currentUserInfo = LoginUtils.getCurrentUser();
        Preconditions.checkArgument(Objects.nonNull(currentUserInfo), "当前操作用户信息不能为空");
        Preconditions.checkArgument(Objects.nonNull(currentUserInfo.getBizId()), "当前登录用户所属商户信息不能空");

        return currentUserInfo;
    }

    private UserQueryParams convertFromUserListReqDto(UserListReqDto reqDto, Set<Long> manageUserIds,
                                                      Set<Long> queryNodeIds, Long bizId) {
        UserQueryParams userQueryParams = new UserQueryParams();
        userQueryParams.setBizId(bizId);
        userQueryParams.setNodeIds(queryNodeIds);
        // The same manageable-user set is passed as both userIds and manageUserIds.
        userQueryParams.setUserIds(manageUserIds);
        userQueryParams.setQuery(reqDto.getQuery());
        userQueryParams.setManageUserIds(manageUserIds);
        // Page numbers start at 1; e.g. pageNum 3 with pageSize 20 gives offset 40 and limit 20.
        userQueryParams.setOffset((reqDto.getPageDto().getPageNum() - 1) * reqDto.getPageDto().getPageSize());
        userQueryParams.setLimit(reqDto.getPageDto().getPageSize());
        return userQueryParams;
    }

    /**
     * The operator becomes both creator and updater, and users added here are never system users
     * (isSystem 0); the password is set by the caller.
     */
    private User convertFromUserAddReqDto(UserAddReqDto reqDto, Long bizId, Long userId) {
        User user = new User();
        user.setBizId(bizId);
        user.setName(reqDto.getUserName());
        user.setNickName(reqDto.getNickname());
        user.setMobile(reqDto.getMobile());
        user.setNodeId(reqDto.getNodeId());
        user.setCreateBy(userId);
        user.setCreateTime(new Date());
        user.setUpdateBy(userId);
        user.setUpdateTime(new Date());
        user.setIsSystem(NumberUtils.INTEGER_ZERO);
        return user;
    }

    /**
     * 根据用户名查询用户
     */
    @Override
    public User getUserInfoByLoginName(String loginName) {
        // A blank login name returns null without querying, the same result as a name that is not
        // found.
        User user = null;
        if (StringUtils.isNotBlank(loginName)) {
            user = userMapper.getUserInfoByLoginName(loginName);
        }
        return user;
    }

    @Override
    public int modDepartment(UserModReqDto params) {
        CurrentUserInfo userInfo = baseValidate();
        Long currentUserId = userInfo.getId();
        log.info("mod user department with params ={},operatorId={}", params, currentUserId);
        // Every user is checked before the bulk update, so one user outside the business aborts
        // the call and nothing is moved.
        params.getUserIds().forEach(userId -> getUserInBiz(userId, userInfo.getBizId()));
        // Returns the row count reported by the mapper for the bulk department update.
        return userMapper.updateUserNodeByIds(params.getUserIds(), params.getNodeId(), currentUserId);
    }
}
