/*
 * Declares the session lookups: resolving given accounts to their login info, listing every
 * logged-in account, and listing the subscription IDs with the accounts that joined each.
 */
package cn.mirevo.mars.im.service;

import cn.mirevo.mars.im.service.common.BaseResponse;
import cn.mirevo.mars.im.service.dto.AccountInfo;
import cn.mirevo.mars.im.service.dto.SubscribeInfo;

import java.util.List;

/**
 * Every result comes wrapped in BaseResponse rather than as a bare list.
 */
public interface SessionService {

    /**
     * 根据账号获取对应的line号
     *
     * @param accounts 账号列表
     * @return 返回登录信息
     */
    BaseResponse<List<AccountInfo>> queryAccountInfos(List<String> accounts);


    /**
     * 获取所有登录账号
     *
     * @return 所有的登录信息
     */
    BaseResponse<List<AccountInfo>> queryAllAccountInfos();

    /**
     * 获取所有用户加入的订阅号
     *
     * @return 所有订阅信息
     */
    BaseResponse<List<SubscribeInfo>> queryAllSubscribeInfos();
}
