/*
 * Row of line_square_member: one member of a square (openChat) room, filtered by merchant, lineId,
 * roomId and memberId in LineSquareMemberMapper.
 */
package cn.mirevo.mars.dal.line.entity;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * LINE社群成员
 */
@Data
@Table(name = "line_square_member")
public class LineSquareMember {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long bizId;
    private String lineId;
    private String roomId;
    private String memberId;
    private String name;
    private String avatar;
    /**
     * querySquareMemeberList keeps only rows where this is 0.
     */
    private Integer isDeleted;
}
