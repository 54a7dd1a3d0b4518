/*
 * Manages roles scoped to the current user's business id, which is taken from LoginUtils in every
 * public method rather than from the request. Listing adds user counts and creator and updater
 * details to each role. Adding and modifying first check that the name is unique, then write the
 * role and its menu codes. Modifying replaces the menu codes by deleting them all and inserting
 * the new ones, and deleting is refused for system roles or roles still assigned to users. The
 * add, modify and delete methods each run in one transaction that rolls back on any exception, so
 * a role and its menu rows are written together or not at all.
 */
package cn.mirevo.mars.system.service.impl;

import cn.mirevo.mars.dal.role.dto.RoleQueryParams;
import cn.mirevo.mars.dal.role.entity.Role;
import cn.mirevo.mars.dal.role.entity.RoleMenu;
import cn.mirevo.mars.dal.role.mapper.RoleMapper;
import cn.mirevo.mars.dal.role.mapper.RoleMenuMapper;
import cn.mirevo.mars.dal.user.mapper.UserRoleMapper;
import cn.mirevo.mars.dto.CurrentUserInfo;
import cn.mirevo.mars.system.dto.req.RoleAddReqDto;
import cn.mirevo.mars.system.dto.req.RoleListReqDto;
import cn.mirevo.mars.system.dto.req.RoleModReqDto;
import cn.mirevo.mars.system.dto.req.RoleReqDto;
import cn.mirevo.mars.system.dto.resp.RoleDetailRespDto;
import cn.mirevo.mars.system.dto.resp.RoleRespDto;
import cn.mirevo.mars.system.dto.resp.UserRespDto;
import cn.mirevo.mars.system.service.RoleService;
import cn.mirevo.mars.system.service.UserService;
import cn.mirevo.mars.utils.LoginUtils;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.kuaike.common.errorcode.CommonErrorCode;
import com.kuaike.common.exception.BusinessException;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RoleServiceImpl implements RoleService {
    private static final Logger log = LoggerFactory.getLogger(RoleServiceImpl.class);
    @Resource
    private RoleMapper roleMapper;
    @Resource
    private UserRoleMapper userRoleMapper;
    @Resource
    private RoleMenuMapper roleMenuMapper;
    @Resource
    private UserService userService;

    @Override
    public List<RoleRespDto> list(RoleListReqDto params) {
        CurrentUserInfo currentUserInfo = LoginUtils.getCurrentUser();
        log.info("list role with params:{},operatorId:{}", params, currentUserInfo.getId());
        // The biz id from the request is overwritten so that queries never leave the caller's
        // business.
        RoleQueryParams roleQueryParams = params.to();
        roleQueryParams.setBizId(currentUserInfo.getBizId());
        List<Role> roles = roleMapper.queryList(roleQueryParams);
        // Paging counts are filled before the empty-result return, so an empty page still reports
        // the total count and a current page count of 0.
        if (params.getPageDto() != null) {
            params.getPageDto().setCount(roleMapper.queryCount(roleQueryParams));
            params.getPageDto().setCurPageCount(roles.size());
        }
        List<RoleRespDto> result = Lists.newArrayList();
        if (CollectionUtils.isEmpty(roles)) {
            return result;
        }
        Set<Long> roleIds = roles.stream().map(Role::getId).collect(Collectors.toSet());
        Map<Long, Integer> roleId2UserNumMap = Maps.newHashMap();
        // The user counts come from one query for all listed roles rather than one query per role.
        if (CollectionUtils.isNotEmpty(roleIds)) {
            roleId2UserNumMap = userRoleMapper.queryRoleUserNum(currentUserInfo.getBizId(), roleIds);
        }
        // Creator and updater ids are merged into one set, so a single user lookup covers both
        // roles.
        Set<Long> creatorIds = roles.stream().map(Role::getCreateBy).collect(Collectors.toSet());
        Set<Long> updatorIds = roles.stream().map(Role::getUpdateBy).collect(Collectors.toSet());
        creatorIds.addAll(updatorIds);
        List<UserRespDto> userRespDtos = userService.getUsersByIds(creatorIds);
        // This map stays null when the lookup finds no users, and RoleRespDto.from receives that
        // null.
        Map<Long, UserRespDto> userId2UserMap = null;
        if (CollectionUtils.isNotEmpty(userRespDtos)) {
            // If an id appears twice, the merge function keeps the later entry.
            userId2UserMap = userRespDtos.stream().collect(Collectors.toMap(UserRespDto::getId, a -> a, (k1, k2) -> k2));
        }
        for (Role role : roles) {
            result.add(RoleRespDto.from(role, roleId2UserNumMap, userId2UserMap));
        }
        return result;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addRole(RoleAddReqDto params) {
        CurrentUserInfo currentUserInfo = LoginUtils.getCurrentUser();
        log.info("add role with params={},operatorId={}", params, currentUserInfo.getId());
        params.validate();
        // A null old role id means any role with the same name in this business is a conflict.
        checkRoleName(currentUserInfo.getBizId(), params.getName(), null);
        Role role = params.to();
        role.setCreateBy(currentUserInfo.getId());
        role.setUpdateBy(currentUserInfo.getId());
        role.setBizId(currentUserInfo.getBizId());
        roleMapper.insertSelective(role);

        // role.getId() is read after the insert, so the mapper's insertSelective must fill the
        // generated key into the entity.
        addSaveRoleMenu(params.getMenuCodes(), role.getId(), currentUserInfo);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void modRole(RoleModReqDto params) {
        CurrentUserInfo currentUserInfo = LoginUtils.getCurrentUser();
        log.info("mod role with params={},operatorId={}", params, currentUserInfo.getId());
        params.validate();
        // Passing the role's own id lets it keep its current name without counting as a duplicate.
        checkRoleName(currentUserInfo.getBizId(), params.getName(), params.getId());

        // The role is looked up within the caller's business, so an id from another business is
        // treated as not found.
        Role role = roleMapper.selectRoleById(params.getId(), currentUserInfo.getBizId());
        if (Objects.isNull(role)) {
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "要修改的角色不存在");
        }
        role.setName(params.getName());
        role.setRemark(params.getRemark());
        role.setUpdateTime(new Date());
        role.setUpdateBy(currentUserInfo.getId());
        roleMapper.updateByPrimaryKeySelective(role);

        // Menus are replaced in full: all existing rows are deleted, then the request's codes are
        // inserted. Null or empty menu codes leave the role with no menus.
        roleMenuMapper.delRoleMenus(params.getId(), currentUserInfo.getBizId());

        addSaveRoleMenu(params.getMenuCodes(), params.getId(), currentUserInfo);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delRole(RoleReqDto params) {
        CurrentUserInfo currentUserInfo = LoginUtils.getCurrentUser();
        log.info("del role with params={},operatorId={}", params, currentUserInfo.getId());
        Preconditions.checkArgument(params.getRoleId() != null, "角色id为空");
        //判断角色是否存在
        Role role = roleMapper.selectRoleById(params.getRoleId(), currentUserInfo.getBizId());
        if (Objects.isNull(role)) {
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "要删除的角色不存在");
        }
        // 系统内置角色不允许删除
        if (role.getIsSystem() > 0) {
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "系统内置角色，不允许删除");
        }
        // 有用户关联当前角色，不允许删除
        Set<Long> roleIdSet = Collections.singleton(params.getRoleId());
        // An empty map or a missing key defaults to 0 through MapUtils.getInteger, and any other
        // count blocks the delete.
        Map<Long, Integer> roleUserNumMap = userRoleMapper.queryRoleUserNum(currentUserInfo.getBizId(),
                roleIdSet);
        Integer userNum = MapUtils.getInteger(roleUserNumMap, params.getRoleId(), 0);
        if (userNum != 0) {
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "有用户关联该角色，不允许删除");
        }
        // The role row and its menu rows are removed in the same transaction.
        roleMapper.deleteRoleById(params.getRoleId(), currentUserInfo.getBizId());
        roleMenuMapper.delRoleMenus(params.getRoleId(), currentUserInfo.getBizId());
    }

    @Override
    public RoleDetailRespDto detail(RoleReqDto params) {
        CurrentUserInfo currentUserInfo = LoginUtils.getCurrentUser();
        log.info("role detail with params={},operatorId={}", params, currentUserInfo.getId());
        params.validate();
        Role role = roleMapper.selectRoleById(params.getRoleId(), currentUserInfo.getBizId());
        // A missing role raises IllegalArgumentException rather than BusinessException.
        Preconditions.checkArgument(Objects.nonNull(role), "根据角色id未获取到角色信息");
        // role.getBizId() equals the caller's biz id here, because the role was selected with that
        // id.
        Set<String> menuCodes = roleMenuMapper.getMenuCodesByRoleId(params.getRoleId(), role.getBizId());
        RoleDetailRespDto roleDetailRespDto = new RoleDetailRespDto();
        roleDetailRespDto.setId(role.getId());
        roleDetailRespDto.setName(role.getName());
        roleDetailRespDto.setRemark(role.getRemark());
        roleDetailRespDto.setMenuCodes(menuCodes);
        return roleDetailRespDto;
    }

    public void checkRoleName(Long bizId, String roleName, Long oldRoleId) {
        // The mapper's result is checked again with String.equals, so only an exact,
        // case-sensitive match counts as a duplicate.
        List<Role> roleList = roleMapper.selectRoleByName(roleName, bizId);
        if (CollectionUtils.isNotEmpty(roleList)) {
            for (Role role : roleList) {
                //新增
                if (oldRoleId == null) {
                    if (role.getName().equals(roleName)) {
                        throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "角色名称重复");
                    }
                //更新
                } else {
                    // Example: renaming role 7 to "Admin" passes when role 7 is the only role
                    // named "Admin", but throws if role 9 is also named "Admin".
                    if (role.getName().equals(roleName) && !role.getId().equals(oldRoleId)) {
                        throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "角色名称重复");
                    }
                }
            }
        }
    }

    /**
     * With null or empty menu codes, nothing is inserted. Otherwise every row shares one
     * timestamp, so create and update times are equal, and duplicate codes are inserted as given.
     */
    private void addSaveRoleMenu(List<String> menuCodes, Long roleId, CurrentUserInfo currentUserInfo) {
        if (CollectionUtils.isNotEmpty(menuCodes)) {
            Date date = new Date();
            Long userId = currentUserInfo.getId();
            Long bizId = currentUserInfo.getBizId();

            List<RoleMenu> roleMenus = Lists.newArrayListWithCapacity(menuCodes.size());
            for (String menuCode : menuCodes) {
                RoleMenu roleMenu = new RoleMenu();
                roleMenus.add(roleMenu);
                roleMenu.setRoleId(roleId);
                roleMenu.setMenuCode(menuCode);
                roleMenu.setBizId(bizId);
                roleMenu.setCreateBy(userId);
                roleMenu.setUpdateBy(userId);
                roleMenu.setCreateTime(date);
                roleMenu.setUpdateTime(date);
            }
            roleMenuMapper.batchInsert(roleMenus);
        }
    }
}
