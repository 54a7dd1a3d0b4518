/*
 * Request body holding only a merchant id, read by BizController's detail endpoint.
 */
package cn.mirevo.mars.system.dto.req;

import lombok.Data;

@Data
public class BizBaseReqDto {

    /**
     * 商户id
     */
    private Long id;
}
