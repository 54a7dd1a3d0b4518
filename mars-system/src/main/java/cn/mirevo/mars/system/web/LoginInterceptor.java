/*
 * Lets a request reach its handler only when three checks pass: any app token it carries verifies,
 * a current user can be built from the request, and that user's merchant passes the status check.
 * The user is then stored for the handler. Each refusal goes through noLogin, which writes a 401
 * not-logged-in ApiResult and returns false to stop the chain.
 */
package cn.mirevo.mars.system.web;

import cn.mirevo.mars.dto.CurrentUserInfo;
import cn.mirevo.mars.system.service.BizService;
import cn.mirevo.mars.system.service.LoginService;
import cn.mirevo.mars.utils.AppTokenUtil;
import cn.mirevo.mars.utils.LoginUtils;
import cn.mirevo.mars.utils.TokenUtil;

import com.kuaike.common.errorcode.CommonErrorCode;
import com.kuaike.common.utils.ApiResult;
import com.kuaike.common.utils.ErrorCodeUtil;
import com.kuaike.common.utils.JacksonUtil;
import com.kuaike.common.utils.WebCommonUtil;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 需要登录的接口：未登录返回401，商户不可用时返回业务错误，登录人放入请求供LoginUtils.getCurrentUser()读取
 */
@Component
public class LoginInterceptor implements HandlerInterceptor {

    @Resource
    private LoginService loginService;

    @Resource
    private BizService bizService;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // Only requests carrying an app token are checked here; a request without one goes
        // straight to the user lookup below.
        if (TokenUtil.hasAppReqToken(request) && !AppTokenUtil.verifyJwtToken(TokenUtil.getReqToken(request))) {
            return noLogin(response);
        }
        CurrentUserInfo currentUserInfo = loginService.getUserCombinationInfo(request, response);
        // The status test also refuses when the lookup itself marked the response 401 while still
        // returning a user.
        if (currentUserInfo == null || response.getStatus() == HttpServletResponse.SC_UNAUTHORIZED) {
            return noLogin(response);
        }
        // Its result is unused, so this step can stop the request only by throwing. It runs before
        // setCurrentUser, so a refused merchant's user is never stored.
        bizService.checkBusinessCustomerStatus(currentUserInfo.getBizId());
        LoginUtils.setCurrentUser(currentUserInfo);
        return true;
    }

    private boolean noLogin(HttpServletResponse response) {
        // Once the response is committed, its status and body can no longer be changed, so only
        // false is returned.
        if (!response.isCommitted()) {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            WebCommonUtil.returnMessage(response, JacksonUtil.obj2Str(
                    new ApiResult(ErrorCodeUtil.getUniverseErrorCode(CommonErrorCode.NO_LOGIN), "用户未登录", null)));
        }
        return false;
    }
}
