/*
 * Permissions grouped under a single module name for listing.
 */
package cn.mirevo.mars.system.dto.resp;

import java.util.List;

import lombok.Data;

@Data
public class PermissionGroupRespDto {

    private String moduleName;

    private List<PermissionRespDto> permissions;
}
