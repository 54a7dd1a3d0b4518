/*
 * Converts a local login account into an AccountDto.
 */
package cn.mirevo.mars.system.utils;

import cn.mirevo.mars.dto.LocalAccountDto;

import com.kuaike.cas.dto.AccountDto;

/**
 * 登录账号对象转换
 */
public class LoginBeanUtil {

    /**
     * Only static helpers; the private constructor prevents instances.
     */
    private LoginBeanUtil() {
    }

    /**
     * 本地登录账号转为AccountDto；null返回null
     */
    public static AccountDto convert2AccountDto(LocalAccountDto localAccountDto) {
        if (localAccountDto == null) {
            return null;
        }
        AccountDto accountDto = new AccountDto();
        // Only userName and avatar are copied; every other AccountDto field keeps its default.
        accountDto.setUserName(localAccountDto.getUserName());
        accountDto.setAvatar(localAccountDto.getAvatar());
        return accountDto;
    }
}
