/*
 * Carries one organization's details for a response: its parent, its user counts with and without
 * child organizations, and who created and last changed it and when. Lombok @Data generates the
 * accessors, equals, hashCode and toString.
 */
package cn.mirevo.mars.system.dto.resp;

import java.util.Date;

import lombok.Data;

@Data
public class OrgManagerRespDto {

    /**
     * 机构ID
     */
    private Long nodeId;

    /**
     * 机构名称
     */
    private String nodeName;

    /**
     * 父级节点ID
     */
    private Long pId;

    /**
     * 父级组织名称
     */
    private String pName;

    /**
     * 机构下全部用户数量（不包含子级）
     */
    private int userNum;

    /**
     * 机构下全部用户数量（包含子级）
     */
    private int userNumIncludeChild;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 创建人ID
     */
    private Long creatorId;

    /**
     * 创建人名称
     */
    private String creatorName;

    /**
     * 创建人昵称
     */
    private String creatorNickName;

    /**
     * 修改时间
     */
    private Date updateTime;

    /**
     * 修改人ID
     */
    private Long updatorId;

    /**
     * 修改人名称
     */
    private String updatorName;

    /**
     * 修改人昵称
     */
    private String updatorNickName;
}
