/*
 * Lombok data holder for one chat member, with name and customerName kept apart; the all-argument
 * constructor follows field order.
 */
package cn.mirevo.mars.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 聊天成员信息
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MemberInfoDto {

    private String memberId;

    private String name;

    /**
     * 客户备注名称
     */
    private String customerName;

    private String avatar;
}
