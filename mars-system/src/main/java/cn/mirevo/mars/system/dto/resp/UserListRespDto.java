/*
 * One row of the user list: account fields, department, status flags, roles, bound accounts, and
 * creator and updater details.
 */
package cn.mirevo.mars.system.dto.resp;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class UserListRespDto {

    private Long id;

    private Long bizId;

    /**
     * 登录名
     */
    private String name;

    private String nickname;

    private String mobile;

    private String avatar;

    private Long nodeId;

    /**
     * Department name to display beside nodeId.
     */
    private String nodeName;

    /**
     * Status flags are kept as Integer values rather than booleans.
     */
    private Integer disabled;

    private Integer isSystem;

    /**
     * 是否可删除，管理员账号不可删除
     */
    private Integer isCanDel;

    private List<RoleSimpleInfoDto> roles;

    /**
     * 绑定的LINE机器人账号
     */
    private List<LineAccountSimpleInfoDto> bindAccounts;

    private Date createTime;

    private Long creatorId;

    private String creatorName;

    private String creatorNickname;

    private Date updateTime;

    private Long updatorId;

    private String updatorName;

    private String updatorNickname;
}
