/*
 * Payload for members leaving a square; generated equals and hashCode ignore inherited squareId,
 * roomId and lineId.
 */
package cn.mirevo.mars.message.event.dto;

import java.util.List;

import lombok.Data;

@Data
public class ExitSquareRecord extends SquareEventRecord {
    /**
     * 退出广场成员列表
     */
    private List<String> exitMemberIds;
}
