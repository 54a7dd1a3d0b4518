package cn.mirevo.mars.system.service;

import com.kuaike.common.dto.resp.Node;

import java.util.Map;
import java.util.Set;

/**
 * 商户的部门树，按商户缓存
 */
public interface NodeService {

    /**
     * 查询多个部门的所有后代部门id，不含这些部门本身
     * @return 新的可修改集合
     */
    Set<Long> getPosterityIds(Set<Long> nodeIds, Long bizId);

    /**
     * 查询部门的所有后代部门id，不含该部门本身
     * @return 新的可修改集合
     */
    Set<Long> getPosterityIds(Long nodeId, Long bizId);

    /**
     * 查询部门节点（带子节点）；不存在时返回null
     */
    Node getNode(Long nodeId, Long bizId);

    /**
     * 商户所有部门，部门id到节点的映射
     */
    Map<Long, Node> getNodeMap(Long bizId);

    /**
     * 清除商户部门树的缓存
     */
    void clearCache(Long bizId);
}
