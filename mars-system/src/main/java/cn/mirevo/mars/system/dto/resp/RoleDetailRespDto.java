/*
 * Role detail whose menu codes are kept as a set, so duplicate codes collapse.
 */
package cn.mirevo.mars.system.dto.resp;

import java.util.Set;

import lombok.Data;

@Data
public class RoleDetailRespDto {

    private Long id;

    private String name;

    private String remark;

    private Set<String> menuCodes;
}
