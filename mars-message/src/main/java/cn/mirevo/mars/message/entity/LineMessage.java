/*
 * Holds one chat line message as a plain record: ids, text, timestamps, send and read counters,
 * location details, attachment image metadata and raw byte chunks.
 */
package cn.mirevo.mars.message.entity;

import java.util.Arrays;
import java.util.Date;

import lombok.Data;

/**
 * Lombok generates accessors for every non-static field, public ones included, and its equals,
 * hashCode and toString treat the chunks array by content.
 */
@Data
public class LineMessage {

    private String msgServerId;

    private Integer type;

    /**
     * 说话人
     */
    private String talkerId;

    /**
     * 对话id
     */
    private String chatId;

    /**
     * 行id
     */
    private String lineId;

    /**
     * 内容
     */
    private String content;

    /**
     * 创建时间
     */
    private Date createdTime;

    /**
     * 传递时间
     */
    private Date deliveredTime;

    private Integer attachementType;

    /**
     * 聊天类型
     */
    private Integer chatType;

    private String requestId;

    private Integer isSend;

    /**
     * As a Boolean wrapper it may be null, and Lombok names its getter getIsRevoke.
     */
    private Boolean isRevoke;

	public Integer status;
	public Integer sentCount;
	public Integer readCount;
	public String locationName;
	public String locationAddress;
	public String locationPhone;
	public Integer locationLatitude;
	public Integer locationLongitude;
	public Integer attachementImage;
	public Integer attachementImageHeight;
	public Integer attachementImageWidth;
	public Integer attachementImageSize;
	public String attachementLocalUri;
	public String parameter;
	public byte[] chunks;
}
