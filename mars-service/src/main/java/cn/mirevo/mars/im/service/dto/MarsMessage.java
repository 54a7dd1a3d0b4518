package cn.mirevo.mars.im.service.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 推送到客户端的消息
 *
 */
@Data
public class MarsMessage implements Serializable {

    /**
     * Fixed serialVersionUID; keep it unchanged while serialized instances must stay readable.
     */
    private static final long serialVersionUID = -3387115097263924570L;
    /**
     * 消息类型, 取 LineCmd 的 cmd
     */
    private int cmd;

    /**
     * 消息内容
     */
    private String content;

}
