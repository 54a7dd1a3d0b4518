/*
 * Keeps the logged-in user in request scope through Spring's RequestContextHolder and builds the
 * redis key for app tokens. setCurrentUser must run on a thread bound to a request before
 * getCurrentUser can see the value.
 */
package cn.mirevo.mars.utils;

import cn.mirevo.mars.constants.Conf;
import cn.mirevo.mars.dto.CurrentUserInfo;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public class LoginUtils {

    /**
     * 登录拦截器放入请求的当前登录人
     */
    public static final String CURRENT_USER = "CURRENT_USER_INFO";

    /**
     * The user the login interceptor kept on this request; null outside a request or before login.
     */
    public static CurrentUserInfo getCurrentUser() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes == null) {
            return null;
        }
        return (CurrentUserInfo) attributes.getAttribute(CURRENT_USER, RequestAttributes.SCOPE_REQUEST);
    }

    public static void setCurrentUser(CurrentUserInfo currentUserInfo) {
        // currentRequestAttributes throws IllegalStateException when no request is bound, whereas
        // getCurrentUser checks for null and returns null.
        RequestContextHolder.currentRequestAttributes()
                .setAttribute(CURRENT_USER, currentUserInfo, RequestAttributes.SCOPE_REQUEST);
    }

    /**
     * app登录token在redis中的key
     */
    public static String buildAppReqTokenKey(String redisKeyPrefix, String token) {
        // LoginController stores app accounts under this key, so any lookup must build the key
        // with the same prefix and token.
        return redisKeyPrefix + Conf.APP_REQ_TOKEN + token;
    }
}
