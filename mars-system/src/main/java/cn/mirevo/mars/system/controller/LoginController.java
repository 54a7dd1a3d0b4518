/*
 * Serves the captcha image and the login flow. login checks the captcha against the session's
 * failure count, then the credentials, then the merchant's status. Only after all three does it
 * store a LocalAccountDto: in redis under a token for app requests, otherwise in the HTTP session.
 * userInfo and changeRole delegate to LoginService.
 */
package cn.mirevo.mars.system.controller;

import cn.mirevo.mars.common.enums.KaptchaState;
import cn.mirevo.mars.constants.Conf;
import cn.mirevo.mars.dal.user.entity.User;
import cn.mirevo.mars.dto.LocalAccountDto;
import cn.mirevo.mars.system.dto.req.LoginReqDto;
import cn.mirevo.mars.system.dto.req.RoleReqDto;
import cn.mirevo.mars.system.service.BizService;
import cn.mirevo.mars.system.service.LoginService;
import cn.mirevo.mars.utils.AppTokenUtil;
import cn.mirevo.mars.utils.LoginUtils;
import cn.mirevo.mars.utils.TokenUtil;

import com.google.code.kaptcha.Producer;
import com.kuaike.common.errorcode.CommonErrorCode;
import com.kuaike.common.exception.BusinessException;
import com.kuaike.common.utils.ApiResult;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;
import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class LoginController {
    private static final Logger log = LoggerFactory.getLogger(LoginController.class);

    @Resource
    private LoginService loginService;

    @Resource
    private BizService bizService;

    @Resource
    private Producer kaptchaProducer;

    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    @Value("${spring.redis.key.prefix}")
    private String redisKeyPrefix;

    @GetMapping("/kaptcha")
    public void kaptcha(HttpSession session, HttpServletResponse response) throws IOException {
        String text = kaptchaProducer.createText();
        // The expected answer is kept in the session before the image is sent, and each call
        // replaces the previous one.
        session.setAttribute("kaptchaText", text);
        response.setContentType("image/jpeg");
        // The content type says JPEG, and ImageIO writes the jpg format to match.
        ImageIO.write(kaptchaProducer.createImage(text), "jpg", response.getOutputStream());
    }

    /**
     * web登录在会话中保存登录账号；app登录（req-source: app）返回token，登录账号存于redis
     */
    @PostMapping("/login")
    public ApiResult login(@RequestBody LoginReqDto reqDto, HttpServletRequest request) {
        // Only the name is logged, never the password.
        log.info("login name: {}", reqDto.getName());
        reqDto.validate();
        // The failure count is read first because the captcha check depends on it, and a failed
        // login writes the count plus one back.
        int failTimes = loginService.fetchKaptchaFailTimes();
        KaptchaState state = loginService.authenticationKaptcha(failTimes, reqDto.getKaptcha());
        if (state != KaptchaState.OK) {
            throw new BusinessException(CommonErrorCode.PARAM_ERROR, state.getDesc());
        }
        // getSession creates a session when none exists, so the count below can be stored even on
        // a first failed attempt.
        HttpSession session = request.getSession();
        User user = loginService.authenticationUser(reqDto.getName(), reqDto.getPassword());
        if (user == null) {
            // For example, a count of 2 becomes 3; the attribute is removed again on success.
            session.setAttribute(Conf.USER_LOGIN_FAIL_TIME, failTimes + 1);
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "用户名或密码错误");
        }
        session.removeAttribute(Conf.USER_LOGIN_FAIL_TIME);
        // Runs after the password check and before any account is stored, so if it throws, no
        // login is left behind.
        bizService.checkBusinessCustomerStatus(user.getBizId());

        LocalAccountDto accountDto = new LocalAccountDto();
        accountDto.setUserName(user.getName());
        accountDto.setNickName(user.getNickName());
        accountDto.setAvatar(user.getAvatar());
        // App requests get a JWT for the login name, and the account goes to redis under the
        // prefixed token key with a TTL of FRONT_SESSION_TIMEOUT seconds. The token is the reply
        // data.
        if (TokenUtil.hasAppReqToken(request)) {
            String token = AppTokenUtil.initJwtToken(user.getName());
            redisTemplate.opsForValue().set(LoginUtils.buildAppReqTokenKey(redisKeyPrefix, token), accountDto,
                    Conf.FRONT_SESSION_TIMEOUT, TimeUnit.SECONDS);
            return ApiResult.success(token);
        }
        // Web logins keep the account in the session and return no data.
        session.setAttribute(Conf.LOGIN_ACCOUNT_DTO, accountDto);
        return ApiResult.success(null);
    }

    @GetMapping("/login/userInfo")
    public ApiResult userInfo() {
        return ApiResult.success(loginService.getCurrentUserInfo());
    }

    @PostMapping("/login/changeRole")
    public ApiResult changeRole(@RequestBody RoleReqDto reqDto, HttpServletRequest request) {
        return ApiResult.success(loginService.changeRole(reqDto.getRoleId(), request));
    }
}
