package cn.mirevo.mars.im.service;

import cn.mirevo.mars.im.service.common.BaseResponse;
import cn.mirevo.mars.im.service.dto.MarsMessage;

/**
 * 推送消息到客户端的接口类
 *
 */
public interface PushService {

    /**
     * 给指定账号发信
     *
     * @param toAccount line 上用户的账号
     * @param message   会话消息内容
     * @return 消息是否可放入发送队列, 并不代表发送成功了
     */
    BaseResponse<String> pushByAccount(String toAccount, MarsMessage message);

    /**
     * 给指定 line 用户发信
     *
     * @param wId        用户的line号
     * @param message    消息内容
     * @return 消息是否可放入发送队列, 并不代表发送成功了
     */
    BaseResponse<String> pushByWId(String wId, MarsMessage message);

}
