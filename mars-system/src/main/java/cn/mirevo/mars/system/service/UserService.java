package cn.mirevo.mars.system.service;

import cn.mirevo.mars.dal.user.entity.User;
import cn.mirevo.mars.dto.UserRoleRespDto;
import cn.mirevo.mars.system.dto.req.UserAddReqDto;
import cn.mirevo.mars.system.dto.req.UserBaseReqDto;
import cn.mirevo.mars.system.dto.req.UserListReqDto;
import cn.mirevo.mars.system.dto.req.UserModReqDto;
import cn.mirevo.mars.system.dto.req.UserRoleReqDto;
import cn.mirevo.mars.system.dto.resp.PasswordVerifyRespDto;
import cn.mirevo.mars.system.dto.resp.UserListRespDto;
import cn.mirevo.mars.system.dto.resp.UserRespDto;
import cn.mirevo.mars.system.dto.resp.UserStatusRespDto;

import java.util.Collection;
import java.util.List;

/**
 * 用户管理
 */
public interface UserService {

    /**
     * 分页查询可管理的用户
     */
    List<UserListRespDto> list(UserListReqDto reqDto);

    /**
     * 新增用户，使用默认密码
     */
    void add(UserAddReqDto reqDto);

    /**
     * 修改用户所在部门
     */
    void mod(UserModReqDto reqDto);

    /**
     * 删除用户；绑定了机器人帐号的用户不可删除
     */
    void del(UserBaseReqDto reqDto);

    /**
     * 重置为默认密码
     */
    void resetPassword(UserBaseReqDto reqDto);

    /**
     * 设置用户的角色及管理的部门，覆盖原有设置
     */
    void setRoles(UserRoleReqDto reqDto);

    /**
     * 查询用户的角色及管理的部门
     */
    List<UserRoleRespDto> userRoleDetail(UserBaseReqDto reqDto);

    /**
     * 根据用户id查询
     */
    List<UserRespDto> getUsersByIds(Collection<Long> userIds);

    /**
     * 修改本人密码
     */
    void modPassword(String oldPassword, String newPassword);

    /**
     * 校验本人密码，错误时累计错误次数
     */
    PasswordVerifyRespDto verifyPassword(String oldPassword);

    /**
     * 查询本人账号是否被禁用
     */
    UserStatusRespDto queryStatus();

    /**
     * 根据用户名查询用户
     */
    User getUserInfoByLoginName(String loginName);

    /**
     * 批量修改用户所在部门
     * @return 修改的行数
     */
    int modDepartment(UserModReqDto params);
}
