/*
 * One permission entry: id, code, display name and request path.
 */
package cn.mirevo.mars.system.dto.resp;

import lombok.Data;

@Data
public class PermissionRespDto {

    private Long id;

    private String code;

    private String name;

    private String path;
}
