/*
 * Row of line_conversation: one conversation of a LINE account plus a snapshot of its latest
 * message, looked up by merchant, lineId and converId through LineConversationMapper.
 */
package cn.mirevo.mars.dal.line.entity;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * LINE会话
 */
@Data
@Table(name = "line_conversation")
public class LineConversation {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String num;
    private Long bizId;
    private String lineId;
    private String converId;
    private Integer converType;
    private String lastFromId;
    private String lastMessage;
    private Integer lastMessageType;
    private Integer lastMessageAttachType;
    private Date lastMessageTime;
    private Integer isSend;
    private Long createBy;
    private Date createTime;
    private Long updateBy;
    private Date updateTime;
    /**
     * queryConversationByID returns only rows where this is 0.
     */
    private Integer isDeleted;
}
