package cn.mirevo.mars.system.dto.req;

import com.google.common.base.Preconditions;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * Edit request for a merchant. Unlike BizAddReqDto, status and expireDate are not required, so an
 * edit may leave them unset.
 */
@Data
public class BizModReqDto {

    /**
     * 商户id
     */
    private Long id;

    /**
     * 商户名称
     */
    private String name;

    /**
     * 商户类型
     */
    private Integer type;

    /**
     * 商户状态
     */
    private Integer status;

    /**
     * 到期时间
     */
    private Date expireDate;

    /**
     * 账号数量
     */
    private Integer numCount;

    /**
     * 商户拥有的菜单编码，为空时删除商户的全部菜单
     */
    private List<String> menuCodes;

    /**
     * Id and a non-blank name are required; the other fields are written selectively, so null
     * leaves them unchanged.
     */
    public void validateParam() {
        Preconditions.checkArgument(Objects.nonNull(id), "商户id不能为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(name), "商户名称不能为空");
    }
}
