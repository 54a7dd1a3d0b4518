package cn.mirevo.mars.system.dto.req;

import com.google.common.base.Preconditions;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * Request to create a merchant. Only the fields checked in validateAddParams are required. Type
 * and numCount are not checked and may reach the service as null.
 */
@Data
public class BizAddReqDto {

    /**
     * 商户名称
     */
    private String name;

    /**
     * 商户类型
     */
    private Integer type;

    /**
     * 商户状态，1为可用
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
     * 商户拥有的菜单编码
     */
    private List<String> menuCodes;

    /**
     * Name must not be blank; status and expireDate must be set, as the merchant check reads both;
     * menuCodes must not be null (an empty list is allowed).
     */
    public void validateAddParams() {
        Preconditions.checkArgument(StringUtils.isNotBlank(name), "商户名称不能为空");
        Preconditions.checkArgument(Objects.nonNull(status), "商户状态不能为空");
        Preconditions.checkArgument(Objects.nonNull(expireDate), "到期时间不能为空");
        Preconditions.checkArgument(Objects.nonNull(menuCodes), "菜单编码不能为空");
    }
}
