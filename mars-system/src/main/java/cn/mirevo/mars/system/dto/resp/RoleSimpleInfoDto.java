package cn.mirevo.mars.system.dto.resp;

import lombok.Data;

/**
 * Role id and name as listed on each user row.
 */
@Data
public class RoleSimpleInfoDto {

    private Long id;

    private String name;
}
