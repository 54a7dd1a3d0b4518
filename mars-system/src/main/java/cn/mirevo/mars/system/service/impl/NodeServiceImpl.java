/*
 * Builds each merchant's department tree from its organization rows and holds it in a per-merchant
 * in-memory cache. getNodeMap loads a tree lazily through computeIfAbsent, and getNode and both
 * getPosterityIds variants read that cached map. Descendant lookups walk the children with an
 * explicit stack rather than recursion. Nothing but clearCache refreshes a loaded tree, so
 * department changes stay invisible until it runs for that merchant.
 */
package cn.mirevo.mars.system.service.impl;

import cn.mirevo.mars.dal.organization.entity.Organization;
import cn.mirevo.mars.dal.organization.mapper.OrganizationMapper;
import cn.mirevo.mars.system.service.NodeService;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.kuaike.common.dto.resp.Node;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 商户的部门树，按商户缓存在内存中，直到clearCache
 */
@Service
public class NodeServiceImpl implements NodeService {

    private static final Logger log = LoggerFactory.getLogger(NodeServiceImpl.class);

    @Resource
    private OrganizationMapper organizationMapper;

    /**
     * bizId -> (部门id -> 部门节点)
     */
    private final Map<Long, Map<Long, Node>> cache = new ConcurrentHashMap<>();

    @Override
    public Set<Long> getPosterityIds(Set<Long> nodeIds, Long bizId) {
        // Returns a fresh mutable set; null or empty input gives an empty set without touching the
        // cache.
        Set<Long> result = Sets.newHashSet();
        if (CollectionUtils.isEmpty(nodeIds)) {
            return result;
        }
        Map<Long, Node> nodeMap = getNodeMap(bizId);
        Deque<Node> stack = new ArrayDeque<>();
        // Unknown ids are skipped. A starting id ends up in the result only when it is also a
        // descendant of another starting id.
        for (Long nodeId : nodeIds) {
            Node node = nodeMap.get(nodeId);
            if (node != null) {
                stack.push(node);
            }
        }
        // Example: for tree 1→{2,3} and 2→{4}, starting from {1} pops 1 and adds 2 and 3. It then
        // pops 3, which has no children, and pops 2, adding 4, for a result of {2,3,4}.
        while (!stack.isEmpty()) {
            Node node = stack.pop();
            if (CollectionUtils.isEmpty(node.getChildren())) {
                continue;
            }
            for (Node child : node.getChildren()) {
                // 已收集过的节点不再展开
                if (result.add(child.getId())) {
                    // Because the add check expands each id at most once, the walk also ends if
                    // pid links form a cycle.
                    stack.push(child);
                }
            }
        }
        return result;
    }

    @Override
    public Set<Long> getPosterityIds(Long nodeId, Long bizId) {
        // A null id returns early with an empty set instead of walking from a set that holds null.
        if (nodeId == null) {
            return Sets.newHashSet();
        }
        return getPosterityIds(Sets.newHashSet(nodeId), bizId);
    }

    @Override
    public Node getNode(Long nodeId, Long bizId) {
        // Loads the merchant's tree on first use; an unknown id or a null bizId gives null.
        return getNodeMap(bizId).get(nodeId);
    }

    @Override
    public Map<Long, Node> getNodeMap(Long bizId) {
        // ConcurrentHashMap rejects null keys, so a null bizId must return an empty map before
        // computeIfAbsent.
        if (bizId == null) {
            return Collections.emptyMap();
        }
        // The loaded map is cached even when empty, so a merchant with no rows is not queried
        // again. All callers share that instance until clearCache removes it.
        return cache.computeIfAbsent(bizId, this::loadNodeMap);
    }

    @Override
    public void clearCache(Long bizId) {
        if (bizId != null) {
            // The next getNodeMap call for this merchant reloads from the database.
            cache.remove(bizId);
        }
    }

    private Map<Long, Node> loadNodeMap(Long bizId) {
        List<Organization> organizations = organizationMapper.selectByBizId(bizId);
        log.info("load node tree, bizId: {}, size: {}", bizId, organizations == null ? 0 : organizations.size());
        // LinkedHashMap keeps query order, so each children list follows the order the rows came
        // back in.
        Map<Long, Node> nodeMap = new LinkedHashMap<>();
        if (CollectionUtils.isEmpty(organizations)) {
            // The map is wrapped unmodifiable because the cached instance is shared; the Node
            // objects inside remain mutable.
            return Collections.unmodifiableMap(nodeMap);
        }
        for (Organization organization : organizations) {
            Node node = new Node();
            node.setId(organization.getId());
            node.setName(organization.getName());
            node.setPid(organization.getPid());
            // A repeated organization id replaces the earlier node under the same key.
            nodeMap.put(node.getId(), node);
        }
        // 挂到父节点下，父节点不在商户内的是根节点
        for (Node node : nodeMap.values()) {
            // A null pid finds no parent, leaving the node a root, and a node whose pid is its own
            // id also stays a root.
            Node parent = nodeMap.get(node.getPid());
            if (parent != null && parent != node) {
                if (parent.getChildren() == null) {
                    parent.setChildren(Lists.newArrayList());
                }
                parent.getChildren().add(node);
            }
        }
        return Collections.unmodifiableMap(nodeMap);
    }
}
