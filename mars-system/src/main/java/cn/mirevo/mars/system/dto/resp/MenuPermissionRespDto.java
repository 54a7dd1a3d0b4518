/*
 * Carries a list of permission code strings, with accessors, equals, hashCode and toString
 * generated by Lombok @Data.
 */
package cn.mirevo.mars.system.dto.resp;

import java.util.List;

import lombok.Data;

@Data
public class MenuPermissionRespDto {
    private List<String> permissionCodes;
}
