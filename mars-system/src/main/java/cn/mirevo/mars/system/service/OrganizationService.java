package cn.mirevo.mars.system.service;

import cn.mirevo.mars.system.dto.req.OrgAddReqDto;
import cn.mirevo.mars.system.dto.req.OrgDelReqDto;
import cn.mirevo.mars.system.dto.req.OrgManagerReqDto;
import cn.mirevo.mars.system.dto.req.OrgModReqDto;
import cn.mirevo.mars.system.dto.resp.OrgManagerRespDto;
import cn.mirevo.mars.system.dto.resp.OrgWithNum;

import com.kuaike.common.dto.resp.Node;

import java.util.Collection;
import java.util.List;

/**
 * 部门管理
 */
public interface OrganizationService {

    /**
     * 当前商户的部门树，不可管理的部门标记为不可选
     */
    List<OrgWithNum> list();

    /**
     * 分页查询部门及其后代部门，带用户数
     */
    List<OrgManagerRespDto> infoWithChild(OrgManagerReqDto reqDto);

    /**
     * 新增部门
     */
    void add(OrgAddReqDto reqDto);

    /**
     * 修改部门名称或上级部门
     */
    void mod(OrgModReqDto reqDto);

    /**
     * 删除没有子部门和用户的部门
     */
    void del(OrgDelReqDto reqDto);

    /**
     * 查询部门节点，不带子节点
     */
    List<Node> getNodeWithoutChildren(Long bizId, Collection<Long> manageNodeIds);
}
