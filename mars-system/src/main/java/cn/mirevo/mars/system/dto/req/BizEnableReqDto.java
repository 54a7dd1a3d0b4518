/*
 * Request body carrying a merchant id and the status to set on it.
 */
package cn.mirevo.mars.system.dto.req;

import lombok.Data;

@Data
public class BizEnableReqDto {

    /**
     * 商户id
     */
    private Long id;

    /**
     * 商户状态
     */
    private Integer status;
}
