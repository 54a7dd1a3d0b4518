/*
 * Enumerates the line protocol's command types, each pairing a numeric cmd code with a readable
 * desc; Lombok's @Getter exposes both as getCmd and getDesc.
 */
package cn.mirevo.mars.im.service.dto;

import lombok.Getter;

@Getter
public enum LineCmd {

    /**
     * Line号登陆请求
     */
    SIGNIN_REQUEST(1, "登录请求"),

    /**
     * Line号登陆回复
     */
    SIGNIN_RESPONSE(2, "登录响应"),

    /**
     * line号订阅订阅号的消息
     */
    SUBSCRIBE_REQUEST(3, "订阅微信消息请求"),

    /**
     * line号订阅订阅号的消息回复
     */
    SUBSCRIBE_RESPONSE(4, "订阅微信消息响应"),

    /**
     * 心跳消息
     */
    PING(5, "心跳消息"),

    /**
     * 心跳回执
     */
    PONG(6, "心跳回执"),

    /**
     * 文本消息
     */
    TEXT_MESSAGE(10, "文本类消息"),

    /**
     * 文件详情
     */
    FILE_DETAIL_MESSAGE(11, "文件详情"),

    /**
     * ack消息
     */
    ACK_MESSAGE(12, "回调消息"),

    /**
     * line号上下线消息
     */
    LINE_ONLINE_MESSAGE(13, "line号上下线消息"),

    /**
     * 会话快速消息
     */
    CONVERSATION_MESSAGE(14, "会话快速消息"),

    /**
     * The semicolon ends the constant list; codes skip from 6 to 10, leaving 7 to 9 unassigned.
     */
    ;

    /**
     * The enum keeps no map from code back to constant, so finding one by code means scanning
     * values().
     */
    private int cmd;

    private String desc;

    LineCmd(int cmd, String desc) {
        this.cmd = cmd;
        this.desc = desc;
    }

}
