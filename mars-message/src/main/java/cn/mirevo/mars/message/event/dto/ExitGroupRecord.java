/*
 * Payload for members leaving a project; generated equals and hashCode ignore inherited roomId and
 * lineId.
 */
package cn.mirevo.mars.message.event.dto;

import java.util.List;

import lombok.Data;

@Data
public class ExitGroupRecord extends GroupEventRecord {
    /**
     * 退出项目成员id列表
     */
    private List<String> exitMemberIds;
}
