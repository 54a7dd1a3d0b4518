/*
 * Registers the login interceptor only on the user-info, role-change, menu tree, org, role and
 * user paths, so paths such as /login and /biz run without it. Also supplies a Kaptcha producer.
 */
package cn.mirevo.mars.system.web;

import com.google.code.kaptcha.impl.DefaultKaptcha;
import com.google.code.kaptcha.util.Config;

import java.util.Properties;

import javax.annotation.Resource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebConfig implements WebMvcConfigurer {

    @Resource
    private LoginInterceptor loginInterceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(loginInterceptor).addPathPatterns("/login/userInfo", "/login/changeRole",
                "/menu/treeList", "/org/**", "/role/**", "/user/**");
    }

    @Bean
    public DefaultKaptcha kaptchaProducer() {
        DefaultKaptcha kaptcha = new DefaultKaptcha();
        // An empty Properties object leaves every Kaptcha setting at the library's defaults.
        kaptcha.setConfig(new Config(new Properties()));
        return kaptcha;
    }
}
