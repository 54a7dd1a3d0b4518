/*
 * Reads the current HTTP session and the logged-in account stored in it under the
 * LOGIN_ACCOUNT_DTO attribute, and builds a per-user Redis key string. Every accessor goes through
 * getSession, so it works only on a thread bound to a servlet request.
 */
package cn.mirevo.mars.utils;

import cn.mirevo.mars.dto.LocalAccountDto;

import java.util.Objects;

import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SessionUtil {

    public static HttpSession getSession() {
        // getSession() creates a session when the request has none, so calling these accessors can
        // start a new session.
        return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).
                getRequest().getSession();
    }

    public static String getSessionCookie() {
        String sessionCookie = null;
        HttpSession httpSession = getSession();
        if (Objects.nonNull(httpSession)) {
            sessionCookie = httpSession.getId();
        }
        return sessionCookie;
    }

    /**
     *
     * @return 返回登陆用户名
     */
    public static String getLoginAccountName() {
        String name = null;
        HttpSession httpSession = getSession();
        if (Objects.nonNull(httpSession)) {
            // Null when the attribute is absent, and the method then returns null.
            LocalAccountDto accountDto = (LocalAccountDto) httpSession.getAttribute("LOGIN_ACCOUNT_DTO");
            if (Objects.nonNull(accountDto)) {
                name = accountDto.getUserName();
            }
        }
        return name;
    }

    public static LocalAccountDto getAccountDto() {
        LocalAccountDto accountDto = null;
        HttpSession httpSession = getSession();
        if (Objects.nonNull(httpSession)) {
            accountDto = (LocalAccountDto) httpSession.getAttribute("LOGIN_ACCOUNT_DTO");

        }
        return accountDto;
    }

    public static String getSkyNetUserSessionKey(String redisKeyPrefix, final String name) {
        // Example: prefix "p:" and name "u1" give p:MARS_USER_SESSION:u1.
        return redisKeyPrefix + "MARS_USER_SESSION:" + name;
    }

}
