/*
 * Base payload for square events, holding the square, the user's room and a line id, with
 * Lombok-generated accessors.
 */
package cn.mirevo.mars.message.event.dto;

import lombok.Data;

@Data
public class SquareEventRecord {

    /**
     * 广场ID
     */
    private String squareId;
    /**
     * 用户所在的room
     */
    private String roomId;
    /**
     * 短链id
     */
    private String lineId;
}
