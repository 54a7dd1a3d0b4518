package cn.mirevo.mars.system.service;

import cn.mirevo.mars.system.dto.req.BizAddReqDto;
import cn.mirevo.mars.system.dto.req.BizBaseReqDto;
import cn.mirevo.mars.system.dto.req.BizEnableReqDto;
import cn.mirevo.mars.system.dto.req.BizListReqDto;
import cn.mirevo.mars.system.dto.req.BizModReqDto;
import cn.mirevo.mars.system.dto.resp.BizAddRespDto;
import cn.mirevo.mars.system.dto.resp.BizRespDto;

import java.util.List;

/**
 * 商户管理
 */
public interface BizService {

    /**
     * 新增商户，同时创建根部门、管理员账号、系统账号、菜单和最高管理员角色
     * @return 管理员的登录名和初始密码
     */
    BizAddRespDto addBiz(BizAddReqDto reqDto);

    /**
     * 修改商户信息并同步根部门名称和商户菜单
     */
    void modBiz(BizModReqDto reqDto);

    /**
     * 分页查询商户列表，总数写回请求的分页对象；没有数据时返回null
     */
    List<BizRespDto> bizList(BizListReqDto reqDto);

    /**
     * 商户详情；商户不存在时返回null
     */
    BizRespDto bizDetail(BizBaseReqDto reqDto);

    /**
     * 启用或禁用商户
     */
    void enableBiz(BizEnableReqDto reqDto);

    /**
     * 校验商户是否可用，不可用时抛出BusinessException
     */
    void checkBusinessCustomerStatus(Long bizId);
}
