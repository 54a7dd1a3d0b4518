/*
 * Flat department record of id, name and pid, with Lombok accessors.
 */
package cn.mirevo.mars.dto.resp;

import lombok.Data;

/**
 * 部门节点
 */
@Data
public class OrgNode {

    private Long id;

    private String name;

    private Long pid;
}
