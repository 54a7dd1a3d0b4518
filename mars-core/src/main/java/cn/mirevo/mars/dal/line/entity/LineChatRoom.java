/*
 * Row of line_chat_room: one group chat seen by a LINE account, looked up by merchant, lineId and
 * roomId through LineChatRoomMapper.
 */
package cn.mirevo.mars.dal.line.entity;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * LINE群聊
 */
@Data
@Table(name = "line_chat_room")
public class LineChatRoom {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long bizId;
    private String lineId;
    private String roomId;
    private String name;
    private String avatar;
    private Integer memberCount;
    /**
     * Every LineChatRoomMapper query keeps only rows where this is 0.
     */
    private Integer isDeleted;
}
