/*
 * Reads the request source and token from the req-source and req-token headers, falling back to
 * the same-named request parameters when the header is blank.
 */
package cn.mirevo.mars.utils;

import cn.mirevo.mars.enums.ReqSource;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class TokenUtil {

    public static String getReqSource(HttpServletRequest request) {
        return StringUtils.defaultIfBlank(request.getHeader("req-source"),
                request.getParameter("req-source"));
    }

    public static String getReqToken(HttpServletRequest request) {
        return StringUtils.defaultIfBlank(request.getHeader("req-token"),
                request.getParameter("req-token"));
    }

    public static boolean hasAppReqToken(HttpServletRequest request) {
        // True only when the source equals the app constant's name, ignoring case.
        return StringUtils.equalsIgnoreCase(getReqSource(request), ReqSource.app.name());
    }

}
