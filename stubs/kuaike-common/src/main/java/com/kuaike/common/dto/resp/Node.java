// Stand-in for the maker's library (no registry serves it), written from this project's callers: only the members they use.
package com.kuaike.common.dto.resp;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 部门树的节点
 */
@Data
public class Node implements Serializable {

    private static final long serialVersionUID = 6329518044377140517L;

    private Long id;

    private String name;

    /**
     * 父节点id
     */
    private Long pid;

    private List<Node> children;

    /**
     * 取节点的副本, 不带子节点
     *
     * @param nodeId  节点id
     * @param nodeMap 节点id到节点的映射
     * @return 副本; 节点不存在时为null
     */
    public static Node getNodeWithoutChildren(Long nodeId, Map<Long, Node> nodeMap) {
        if (nodeId == null || nodeMap == null) {
            return null;
        }
        Node node = nodeMap.get(nodeId);
        if (node == null) {
            return null;
        }
        Node copy = new Node();
        copy.setId(node.getId());
        copy.setName(node.getName());
        copy.setPid(node.getPid());
        return copy;
    }
}
