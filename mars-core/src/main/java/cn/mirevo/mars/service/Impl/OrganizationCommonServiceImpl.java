/*
 * Wraps the organization mapper for a business's node tree: it adds a node after checking the
 * required fields, lists or fetches nodes, and renames the root node. Every public method
 * delegates to the mapper, and the service holds no state beyond that mapper.
 */
package cn.mirevo.mars.service.Impl;

import cn.mirevo.mars.dal.organization.entity.Organization;
import cn.mirevo.mars.dal.organization.mapper.OrganizationMapper;
import cn.mirevo.mars.dto.resp.OrgNode;
import cn.mirevo.mars.service.OrganizationCommonService;

import com.google.common.base.Preconditions;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrganizationCommonServiceImpl implements OrganizationCommonService {
    private static final Logger log = LoggerFactory.getLogger(OrganizationCommonServiceImpl.class);

    @Autowired
    private OrganizationMapper organizationMapper;

    @Transactional(rollbackFor = Exception.class)
    @Override
    public int addNode(Organization organization) {
        log.info("Add node with params={}", organization);
        Preconditions.checkArgument(StringUtils.isNotEmpty(organization.getName()), "商户名称为空");
        Preconditions.checkArgument(organization.getBizId() != null, "商户id为空");
        Preconditions.checkArgument(organization.getPid() != null, "organization pid is null");
        return organizationMapper.insertSelective(organization);
    }

    @Override
    public List<Organization> queryAllNode(Long businessCustomerId) {
        return organizationMapper.findAll(businessCustomerId);
    }

    /**
     * Copies only id, name and pid into a tree node.
     */
    private OrgNode from(Organization org) {
        OrgNode node = new OrgNode();
        node.setId(org.getId());
        node.setName(org.getName());
        node.setPid(org.getPid());
        return node;
    }

    @Override
    public Organization queryOrgById(Long businessCustomerId, Long nodeId) {
        return organizationMapper.queryOrgById(businessCustomerId, nodeId);
    }

    @Override
    public Organization queryOrgById(Long nodeId) {
        if (nodeId == null) {
            return null;
        }
        return organizationMapper.selectByPrimaryKey(nodeId);
    }

    @Override
    public void updateRootNodeName(Long businessCustomerId, String newName) {
        log.info("Update node with businessCustomerId={}, newName={}", businessCustomerId, newName);
        organizationMapper.updateRootNodeName(businessCustomerId, newName);
    }
}
