/*
 * Reports whether an account is disabled, with accessors generated by Lombok @Data.
 */
package cn.mirevo.mars.system.dto.resp;

import lombok.Data;

@Data
public class UserStatusRespDto {
    /**
     * 账号是否禁用
     */
    private boolean disabled;
}
