/*
 * Holds one organization node with its user counts and turns a flat list of nodes into a
 * parent-child forest. Each build method indexes the nodes by id. It attaches each node to the
 * node whose id equals its pid, or makes it a root when no such node is in the list. It then walks
 * down from each root through buildIdAndNames to fill the path lists. The nodes passed in are
 * changed in place and come back inside the returned roots.
 */
package cn.mirevo.mars.system.dto.resp;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;

@Data
public class OrgWithNum {
    private long id;
    private List<Long> ids; // 全路径的机构ID
    private Long pid;
    private String name;
    private List<String> names; // 全路径的机构名称
    private List<OrgWithNum> children;

    // 机构下的用户数
    private int userNum;
    // 包含下级机构的用户数
    private int userNumIncludeChild;

    private Boolean disableSelect;

    public static List<OrgWithNum> buildNodeTrees(List<OrgWithNum> nodes) {
        List<OrgWithNum> nodeTrees = Lists.newArrayList();
        if (CollectionUtils.isEmpty(nodes)) {
            return nodeTrees;
        }
        // 将所有节点放入该map,方便根据父级ID直接获取到父级对象
        Map<Long, OrgWithNum> map = nodes.stream().collect(Collectors.toMap(a -> a.getId(), Function.identity()));
        // A null pid, or a pid that matches no node in the list, makes the node a root; children
        // keep the order of the input list.
        for (OrgWithNum node : nodes) {
            // 如果不包括，代表是一级节点
            if (!map.containsKey(node.getPid())) {
                nodeTrees.add(node);
            } else {
                // 父级
                OrgWithNum parent = map.get(node.getPid());
                if (parent.getChildren() == null) {
                    parent.setChildren(Lists.newArrayList());
                }
                parent.getChildren().add(node);
            }
        }

        // 构建下每个节点的ids、names
        for (OrgWithNum node : nodes) {
            // 如果不包括，代表是一级节点
            if (!map.containsKey(node.getPid())) {
                // Only roots start the walk; buildIdAndNames reaches every descendant through the
                // children lists filled in the loop above.
                buildIdAndNames(node, null, null);
            }
        }

        return nodeTrees;
    }

    /**
     * 构建下每个节点的ids、names
     * @param node
     */
    private static void buildIdAndNames(OrgWithNum node, List<Long> parentIds, List<String> parentNames) {
        // Each node gets its own new lists that copy the parent's path and then add the node
        // itself, so a root 1 "A" with a child 2 "B" ends with ids [1] and [1, 2] and names [A]
        // and [A, B]; siblings never share a list.
        List<Long> ids = Lists.newArrayList();
        List<String> names = Lists.newArrayList();
        node.setIds(ids);
        node.setNames(names);
        // 构造当前id、name
        if (parentIds != null) {
            ids.addAll(parentIds);
            names.addAll(parentNames);
        }
        ids.add(node.getId());
        names.add(node.getName());

        // 构建子节点
        if (CollectionUtils.isNotEmpty(node.getChildren())) {
            for (OrgWithNum child : node.getChildren()) {
                buildIdAndNames(child, ids, names);
            }
        }
    }

    /**
     * Runs the same steps as buildNodeTrees, but takes the parent from findInstitutionParent and
     * leaves a node out of the tree when that returns null.
     */
    public static List<OrgWithNum> buildPartOrgNodeTrees(List<OrgWithNum> nodes) {
        List<OrgWithNum> nodeTrees = Lists.newArrayList();
        if (CollectionUtils.isEmpty(nodes)) {
            return nodeTrees;
        }
        // 将所有节点放入该map,方便根据父级ID直接获取到父级对象
        Map<Long, OrgWithNum> map = nodes.stream().collect(Collectors.toMap(a -> a.getId(), Function.identity()));
        for (OrgWithNum node : nodes) {
            // 如果不包括，代表是一级节点
            if (!map.containsKey(node.getPid())) {
                nodeTrees.add(node);
            } else {
                // 父级
                OrgWithNum parent = findInstitutionParent(node, map);
                if (parent != null) {
                    if (parent.getChildren() == null) {
                        parent.setChildren(Lists.newArrayList());
                    }
                    parent.getChildren().add(node);
                }
            }
        }
        // 构建下每个节点的ids、names
        for (OrgWithNum node : nodes) {
            // 如果不包括，代表是一级节点
            if (!map.containsKey(node.getPid())) {
                buildIdAndNames(node, null, null);
            }
        }
        return nodeTrees;
    }

    /**
     * Returns the node in map whose id equals this node's pid, or null when map has no entry for
     * that pid.
     */
    public static OrgWithNum findInstitutionParent(OrgWithNum node, Map<Long, OrgWithNum> map) {
        if (map.containsKey(node.getPid())) {
            return map.get(node.getPid());
        } else {
            return null;
        }
    }

}
