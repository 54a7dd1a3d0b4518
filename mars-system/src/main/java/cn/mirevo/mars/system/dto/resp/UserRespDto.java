/*
 * Basic user fields, used as the lookup value when RoleRespDto fills creator and updater names.
 */
package cn.mirevo.mars.system.dto.resp;

import lombok.Data;

@Data
public class UserRespDto {

    private Long id;

    private Long bizId;

    private String name;

    private String nickname;

    private String mobile;

    private String avatar;

    private Long nodeId;
}
