/*
 * Pairs an account's lineId with its display name, as listed per user.
 */
package cn.mirevo.mars.system.dto.resp;

import lombok.Data;

@Data
public class LineAccountSimpleInfoDto {

    private String lineId;

    private String name;
}
