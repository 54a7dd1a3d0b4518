/*
 * Operations on a business's organization node tree: adding a node, listing or fetching nodes, and
 * renaming the root.
 */
package cn.mirevo.mars.service;

import cn.mirevo.mars.dal.organization.entity.Organization;

import java.util.List;

public interface OrganizationCommonService {
    /**
     * 新增节点
     * @param organization pid、name、bizId
     * @return
     */
    int addNode(Organization organization);

    /**
     * 查询所有节点
     * @return
     */
    List<Organization> queryAllNode(Long businessCustomerId);

    /**
     * 根据id查询组织
     * @return
     */
    Organization queryOrgById(Long businessCustomerId, Long orgId);
    
    /**
     * 根据主键查询组织，id为空时返回null
     */
    Organization queryOrgById(Long orgId);

    /**
     * 更新根节点名称
     * @param newName
     */
    void updateRootNodeName(Long businessCustomerId, String newName);
}
