/*
 * Base payload for project events, naming the affected project room and its line id.
 */
package cn.mirevo.mars.message.event.dto;

import lombok.Data;

@Data
public class GroupEventRecord {
    /**
     * 被操作的项目ID
     */
    private String roomId;
    /**
     * 短链ID
     */
    private String lineId;
}
