/*
 * Row of line_square_room: one square (openChat) room seen by a LINE account, looked up by
 * merchant, lineId and roomId through LineSquareRoomMapper.
 */
package cn.mirevo.mars.dal.line.entity;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * LINE社群(openChat)
 */
@Data
@Table(name = "line_square_room")
public class LineSquareRoom {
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
     * Every LineSquareRoomMapper query keeps only rows where this is 0.
     */
    private Integer isDeleted;
}
