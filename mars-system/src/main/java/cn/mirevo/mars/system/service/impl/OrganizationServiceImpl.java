/*
 * Manages the departments of the current user's merchant (bizId): listing them as a tree, paging a
 * node's subtree with user counts, and adding, editing, deleting and resolving nodes. Each write
 * resolves the operator through LoginUtils and builds a manageable set from the managed roots plus
 * their NodeService descendants. It rejects any target outside that set. NodeService's cache for
 * the merchant is cleared before descendant lookups and after each write, so tree reads follow the
 * latest rows. Edits are serialized per merchant by a Redis lock, and a move is rejected when the
 * new parent lies inside the node's own subtree.
 */
package cn.mirevo.mars.system.service.impl;

import cn.mirevo.mars.dal.organization.dto.OrgModParams;
import cn.mirevo.mars.dal.organization.dto.OrgQueryParams;
import cn.mirevo.mars.dal.organization.entity.Organization;
import cn.mirevo.mars.dal.organization.mapper.OrganizationMapper;
import cn.mirevo.mars.dal.user.entity.User;
import cn.mirevo.mars.dal.user.mapper.UserMapper;
import cn.mirevo.mars.dto.CurrentUserInfo;
import cn.mirevo.mars.system.dto.req.OrgAddReqDto;
import cn.mirevo.mars.system.dto.req.OrgDelReqDto;
import cn.mirevo.mars.system.dto.req.OrgManagerReqDto;
import cn.mirevo.mars.system.dto.req.OrgModReqDto;
import cn.mirevo.mars.system.dto.resp.OrgManagerRespDto;
import cn.mirevo.mars.system.dto.resp.OrgWithNum;
import cn.mirevo.mars.system.service.NodeService;
import cn.mirevo.mars.system.service.OrganizationService;
import cn.mirevo.mars.system.service.UserRoleCommonService;
import cn.mirevo.mars.utils.LoginUtils;
import cn.mirevo.mars.utils.RedisDistributedLock;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.kuaike.common.dto.resp.Node;
import com.kuaike.common.errorcode.CommonErrorCode;
import com.kuaike.common.exception.BusinessException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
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
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 部门管理
 */
@Service
public class OrganizationServiceImpl implements OrganizationService {
    private static final Logger log =
            LoggerFactory.getLogger(OrganizationServiceImpl.class);

    @Resource
    private UserRoleCommonService userRoleCommonService;
    @Resource
    private NodeService nodeService;
    @Resource
    private OrganizationMapper organizationMapper;
    @Resource
    private UserMapper userMapper;
    /**
     * Prefix of the per-merchant lock key built in mod.
     */
    @Value("${spring.redis.key.prefix}")
    private String redisKeyPrefix;
    @Resource
    private RedisDistributedLock redisLock;

    @Override
    public List<OrgWithNum> list() {
        CurrentUserInfo userInfo = LoginUtils.getCurrentUser();
        log.info("org list operatorId:{}", userInfo.getId());
        Set<Long> manageNodeIdSet = userRoleCommonService.getManageNodeIds();
        User user = userMapper.queryUserById(userInfo.getId());

        // A null or empty result is replaced by a fresh set so the add and addAll calls below
        // always have a set to write to.
        if (CollectionUtils.isEmpty(manageNodeIdSet)) {
            manageNodeIdSet = new HashSet<>();
        }

        if (user != null) {
            // The operator's own department is selectable even when no role lists it as managed.
            manageNodeIdSet.add(user.getNodeId());
        }

        // Adds all descendants of the managed roots. A node is selectable only if it ends up in
        // this set.
        manageNodeIdSet.addAll(nodeService.getPosterityIds(manageNodeIdSet, userInfo.getBizId()));

        log.info("org list manageNodeIdSet: {}", manageNodeIdSet);

        //查询商户下所有部门信息
        List<Organization> orgList = organizationMapper.selectByBizId(userInfo.getBizId());

        List<OrgWithNum> nodeList = Lists.newArrayList();
        for (Organization organization : orgList) {
            nodeList.add(from(organization, manageNodeIdSet));
        }

        // The flat list is joined into trees through each entry's pid.
        return OrgWithNum.buildNodeTrees(nodeList);
    }

    @Override
    public List<OrgManagerRespDto> infoWithChild(OrgManagerReqDto reqDto) {
        CurrentUserInfo userInfo = LoginUtils.getCurrentUser();
        log.info("infoWithChild,reqDto:{}, operatorId:{}", reqDto, userInfo.getId());

        reqDto.validateParams();

        Long queryNodeId = reqDto.getNodeId();
        // With no nodeId given, the merchant's root is queried, so the page covers the whole tree.
        if (queryNodeId == null) {  //如果未指定部门，则默认查找商户的根结点
            Organization organization = organizationMapper.queryRootNode(userInfo.getBizId());
            queryNodeId = organization.getId();
        }

        //递归查询queryNodeId的所有后代部门
        Set<Long> queryNodeIds = new HashSet<>();
        queryNodeIds.add(queryNodeId);
        queryNodeIds.addAll(nodeService.getPosterityIds(queryNodeId, userInfo.getBizId()));

        if (CollectionUtils.isEmpty(queryNodeIds)) {
            return Collections.emptyList();
        }

        OrgQueryParams queryParams = new OrgQueryParams();
        queryParams.setOrgName(reqDto.getOrgName());
        queryParams.setBizId(userInfo.getBizId());
        queryParams.setIds(queryNodeIds);
        queryParams.setPageDto(reqDto.getPageDto());

        //查询部门组织信息
        List<Organization> organizationList = organizationMapper.queryOrgByQueryParams(queryParams);
        //查询部门总数量
        reqDto.getPageDto().setCount(organizationMapper.queryOrgCountByQueryParams(queryParams));

        // 查询这些部门下的用户
        List<User> userList = userMapper.queryUserByNodeIds(queryNodeIds);
        //根据nodeId分组，用户数量map
        Map<Long, List<User>> nodeId2UserMap = userList.stream().collect(Collectors.groupingBy(User::getNodeId));

        // Parent names are looked up only for the parents of the orgs on the current page.
        Set<Long> pids = organizationList.stream().map(Organization::getPid).collect(Collectors.toSet());
        // The same params object is reused, and the name filter and paging are cleared so each
        // parent is found by id alone.
        queryParams.setIds(pids);
        queryParams.setOrgName(null);
        queryParams.setPageDto(null);
        //设置每个部门父部门的名字，查询父部门
        List<Organization> parentOrganizationList = organizationMapper.queryOrgByQueryParams(queryParams);
        Map<Long, String> pid2NameMap = parentOrganizationList.stream()
                .collect(Collectors.toMap(Organization::getId, Organization::getName));

        // Creators and updaters are gathered into one set and fetched in a single query.
        Set<Long> operatorUserIds = organizationList.stream().map(Organization::getCreateBy).collect(Collectors.toSet());
        operatorUserIds.addAll(organizationList.stream().map(Organization::getUpdateBy).collect(Collectors.toSet()));
        //查询创建者更新者，包含被删除的
        List<User> creatorUserList = userMapper.queryUserByIdsIncludeDeleted(operatorUserIds); //创建者
        //注意！！！这里允许创建者更新者id不在用户表中
        Map<Long, User> userId2UserMap = null;
        // When no user is found the map stays null; buildOrgRespDto then gets null from MapUtils
        // and leaves the name fields unset.
        if (CollectionUtils.isNotEmpty(creatorUserList)) {
            // On a repeated user id the later row wins instead of toMap throwing.
            userId2UserMap = creatorUserList.stream().collect(Collectors.toMap(User::getId, user -> user, (oldValue, newValue) -> newValue));
        }

        //封装返回DTO
        List<OrgManagerRespDto> managerRespDtoList = Lists.newArrayList();
        for (Organization organization : organizationList) {
            // nodeId2UserMap holds users of the whole queried subtree, and any listed org's
            // descendants lie inside it, so both counts are complete. Example: B has 2 users and
            // its child C has 3, giving userNum 2 and userNumIncludedChild 5 for B.
            Map<String, Integer> nodeUserNumMap = getNodeUserNum(organization.getId(), userInfo.getBizId(), nodeId2UserMap);
            managerRespDtoList.add(
                    buildOrgRespDto(organization, pid2NameMap, nodeUserNumMap.get("userNum"), nodeUserNumMap.get("userNumIncludedChild"), userId2UserMap)
            );
        }

        return managerRespDtoList;
    }

    @Override
    public void add(OrgAddReqDto reqDto) {
        CurrentUserInfo userInfo = LoginUtils.getCurrentUser();
        log.info("add,reqDto:{}, operatorId:{}", reqDto, userInfo.getId());

        reqDto.validate();

        Set<Long> manageNodeIds = userRoleCommonService.getManageNodeIds();

        List<Organization> organizationList = organizationMapper.selectByPidAndOrgName(userInfo.getBizId(),
                reqDto.getPid(), reqDto.getName());
        // A sibling with the same name under the same parent blocks the insert; this is checked
        // before the scope check.
        if (CollectionUtils.isNotEmpty(organizationList)) {
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "当前父部门下已存在要添加的部门");
        }

        // The cache is cleared so the descendant lookup reads the current tree.
        nodeService.clearCache(userInfo.getBizId());
        Set<Long> manageNodeIdSet = nodeService.getPosterityIds(manageNodeIds, userInfo.getBizId());
        manageNodeIdSet.addAll(manageNodeIds);

        // The new department's parent must be a managed node or one of its descendants.
        if (!manageNodeIdSet.contains(reqDto.getPid())){
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "用户只可操作管辖的部门");
        }

        Organization organization = reqDto.to(userInfo);
        organizationMapper.insertSelective(organization);

        // Cleared again so later reads include the new department.
        nodeService.clearCache(userInfo.getBizId());
    }

    @Override
    public void mod(OrgModReqDto reqDto) {
        CurrentUserInfo userInfo = LoginUtils.getCurrentUser();
        log.info("org mod,reqDto:{}, operatorId:{}", reqDto, userInfo.getId());
        reqDto.validate();

        List<Organization> organizations = organizationMapper.selectByPidAndOrgName(userInfo.getBizId(),
                reqDto.getPid(), reqDto.getName());
        // A name match is allowed only if it is the node being edited. Example: editing node 7 to
        // name X under parent 3, a match of [7] passes, while [9] or two matches are rejected.
        if (CollectionUtils.isNotEmpty(organizations) && (organizations.size() > 1
                || !organizations.get(0).getId().equals(reqDto.getNodeId()))) {
                throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "当前父部门下已存在要添加的部门");
        }

        nodeService.clearCache(userInfo.getBizId());
        Set<Long> manageNodeIds = userRoleCommonService.getManageNodeIds();

        nodeService.clearCache(userInfo.getBizId());
        Set<Long> manageNodeIdSet = nodeService.getPosterityIds(manageNodeIds, userInfo.getBizId());
        manageNodeIdSet.addAll(manageNodeIds);

        // Both the target parent and the edited node must be manageable.
        if (!manageNodeIdSet.contains(reqDto.getPid()) || !manageNodeIdSet.contains(reqDto.getNodeId())){
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "用户只可操作管辖的部门");
        }

        // One key per merchant, so concurrent edits inside one merchant run one at a time.
        String key = redisKeyPrefix + userInfo.getBizId() + "_editOrgName";
        redisLock.lock(key,"",10,60,10);

        try {
            nodeService.clearCache(userInfo.getBizId());
            // The cycle check runs inside the lock on a fresh cache, so another move cannot change
            // this subtree between the check and the update.
            Set<Long> posterityIds = nodeService.getPosterityIds(reqDto.getNodeId(), userInfo.getBizId());
            posterityIds.add(reqDto.getNodeId());

            // Example: moving node 5 under its grandchild 12 fails because 12 is in 5's
            // descendants. Setting pid to 5 itself fails because the node id was added above.
            if (posterityIds.contains(reqDto.getPid())) {
                throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "上级部门不可为自己的子部门");
            }

            OrgModParams orgModParams = reqDto.to(userInfo.getBizId(), userInfo.getId());
            organizationMapper.updateOrgNameAndPid(orgModParams);
            nodeService.clearCache(userInfo.getBizId());
        }finally {
            // The lock is released on every path, including the rejection above.
            redisLock.unlock(key);
        }
    }

    @Override
    public void del(OrgDelReqDto reqDto) {
        CurrentUserInfo userInfo = LoginUtils.getCurrentUser();
        log.info("del,reqDto:{}, operatorId:{}", reqDto, userInfo.getId());

        reqDto.validateParams();

        Organization organization = organizationMapper.selectByPrimaryKey(reqDto.getId());
        // A department of another merchant is reported as not existing.
        if (Objects.isNull(organization) || !organization.getBizId().equals(userInfo.getBizId())) {
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "部门不存在");
        }

        // A null or 0 pid marks the merchant's root.
        if (organization.getPid() == null || organization.getPid() == 0) {
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "根结点部门不可删除");
        }

        Set<Long> manageNodeIds = userRoleCommonService.getManageNodeIds();
        nodeService.clearCache(userInfo.getBizId());
        Set<Long> manageNodeIdSet = nodeService.getPosterityIds(manageNodeIds, userInfo.getBizId());
        manageNodeIdSet.addAll(manageNodeIds);

        if (!manageNodeIdSet.contains(reqDto.getId())){
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "用户只可操作管辖的部门");
        }

        Set<Long> posterityIds = nodeService.getPosterityIds(reqDto.getId(), userInfo.getBizId());
        // The node's own id is removed so that only real descendants decide the child check.
        posterityIds.remove(reqDto.getId());

        if (CollectionUtils.isNotEmpty(posterityIds)) {
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "部门下存在子部门,不可删除");
        }

        // The set is empty at this point, so adding the id makes the user lookup cover just this
        // node.
        posterityIds.add(reqDto.getId());
        List<User> users = userMapper.queryUserByNodeIds(posterityIds);
        if (CollectionUtils.isNotEmpty(users)) {
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "部门下存在用户,不可删除");
        }

        // Role management entries pointing at this node are removed before the department row is
        // deleted.
        userMapper.deleteUserRoleManageNodeByNodeId(reqDto.getId());

        organizationMapper.deleteById(userInfo.getBizId(), reqDto.getId(), userInfo.getId());
        nodeService.clearCache(userInfo.getBizId());
    }

    @Override
    public List<Node> getNodeWithoutChildren(Long bizId, Collection<Long> manageNodeIds) {
        log.info("getNodeWithoutChildren,bizId:{}, manageNodeIds:{}", bizId, manageNodeIds);

        Preconditions.checkArgument(Objects.nonNull(bizId), "商户id不能为空");
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(manageNodeIds), "管理的部门id不能为空");

        Map<Long, Node> nodeMap = nodeService.getNodeMap(bizId);
        // Without a node map for the merchant, nothing can be resolved, so an empty list is
        // returned.
        if (MapUtils.isEmpty(nodeMap)) {
            return Collections.emptyList();
        }

        List<Node> nodes = Lists.newArrayListWithCapacity(manageNodeIds.size());
        for (Long nodeId : manageNodeIds){
            nodes.add(Node.getNodeWithoutChildren(nodeId, nodeMap));
        }

        return nodes;
    }

    /**
     * Copies id, name and pid, and marks the node unselectable unless its id is in manageNodeIds.
     */
    private OrgWithNum from(Organization organization, Set<Long> manageNodeIds) {
        OrgWithNum orgWithNum = new OrgWithNum();
        orgWithNum.setId(organization.getId());
        orgWithNum.setName(organization.getName());
        orgWithNum.setPid(organization.getPid());
        // True when the set is null or empty, or does not contain this id; selectable only when
        // the set is non-empty and holds the id.
        orgWithNum.setDisableSelect(
                !CollectionUtils.isNotEmpty(manageNodeIds) || !manageNodeIds.contains(organization.getId())
                );

        if (orgWithNum.getDisableSelect()) {
            log.info("OrgWithNum ord id: {}, manageNodeIds: {}", organization.getId(), manageNodeIds);
        }

        return orgWithNum;
    }


    /**
     * Returns the node's own user count and the count over the node plus its descendants, under
     * the keys "userNum" and "userNumIncludedChild" that infoWithChild reads.
     */
    private Map<String, Integer> getNodeUserNum(Long nodeId, Long bizId, Map<Long, List<User>> nodeId2UserMap) {
        //部门下用户总数量(不包含子部门)
        int userNum = 0;
        //部门下用户总数量(包含子部门)
        int userNumIncludedChild = 0;

        // With no map both counts stay 0.
        if (nodeId2UserMap != null) {
            List<User> nodeUserList = nodeId2UserMap.get(nodeId);
            userNum = (nodeUserList != null) ? nodeUserList.size() : 0;

            //计算组织和下属子部门的总人数
            Set<Long> posterityIds = nodeService.getPosterityIds(nodeId, bizId);
            // The node itself is added so its own users are part of the inclusive total.
            posterityIds.add(nodeId);

            for (Long id : posterityIds) {
                List<User> childUserList = nodeId2UserMap.get(id);
                if (CollectionUtils.isNotEmpty(childUserList)) {
                    userNumIncludedChild += childUserList.size();
                }
            }
        }

        Map<String, Integer> resultMap = new HashMap<>(2);
        resultMap.put("userNum", userNum);
        resultMap.put("userNumIncludedChild", userNumIncludedChild);

        return resultMap;
    }

    /**
     * Maps one Organization to the response DTO, filling the parent name and creator/updater names
     * where the lookups found them.
     */
    private OrgManagerRespDto buildOrgRespDto(Organization organization, Map<Long, String> pid2NameMap, int userNum, int userNumIncludedChild, Map<Long, User> userId2UserMap) {
        OrgManagerRespDto dto = new OrgManagerRespDto();
        dto.setNodeId(organization.getId());
        dto.setNodeName(organization.getName());
        dto.setPId(organization.getPid());
        // The name stays null when the parent was not fetched, as for a root whose pid is 0.
        dto.setPName(MapUtils.getString(pid2NameMap, organization.getPid()));
        dto.setUserNum(userNum);
        dto.setUserNumIncludeChild(userNumIncludedChild);

        dto.setCreatorId(organization.getCreateBy());
        dto.setCreateTime(organization.getCreateTime());
        dto.setUpdatorId(organization.getUpdateBy());
        dto.setUpdateTime(organization.getUpdateTime());

        // Creator and updater ids are always copied; their names are set only when the user row
        // was found.
        User creator = MapUtils.getObject(userId2UserMap, organization.getCreateBy());
        if (creator != null) {
            dto.setCreatorName(creator.getName());
            dto.setCreatorNickName(creator.getNickName());
        }

        User updator = MapUtils.getObject(userId2UserMap, organization.getUpdateBy());
        if (updator != null) {
            dto.setUpdatorName(updator.getName());
            dto.setUpdatorNickName(updator.getNickName());
        }

        return dto;
    }


}
