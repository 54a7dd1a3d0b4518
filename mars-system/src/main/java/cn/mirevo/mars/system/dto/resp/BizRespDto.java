/*
 * Merchant view for list and detail responses, including the menu codes the merchant owns.
 */
package cn.mirevo.mars.system.dto.resp;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class BizRespDto {

    private Long id;

    private String name;

    private Integer type;

    private Integer status;

    private Date expireDate;

    private Integer numCount;

    /**
     * 商户拥有的菜单编码
     */
    private List<String> codes;
}
