package cn.mirevo.mars.system.service;

import cn.mirevo.mars.common.enums.KaptchaState;
import cn.mirevo.mars.dal.user.entity.User;
import cn.mirevo.mars.dto.CurrentUserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登录
 */
public interface LoginService {

    /**
     * 校验用户名和密码
     * @return 匹配的用户；不匹配时为null
     */
    User authenticationUser(String name, String password);

    /**
     * 当前会话登录失败的次数
     */
    int fetchKaptchaFailTimes();

    /**
     * 校验验证码，失败次数超过3次时才需要验证码
     */
    KaptchaState authenticationKaptcha(int failTime, String kaptcha);

    /**
     * 获取当前登录人信息，优先取缓存；未登录时返回null
     */
    CurrentUserInfo getCurrentUserInfo();

    /**
     * 按登录名查询缓存的登录人信息
     */
    Object getRedisValue(String key);

    /**
     * 切换当前角色
     */
    CurrentUserInfo changeRole(Long roleId, HttpServletRequest request);

    /**
     * 获取登录人的组合信息，未登录时写出401
     */
    CurrentUserInfo getUserCombinationInfo(HttpServletRequest request, HttpServletResponse response);
}
