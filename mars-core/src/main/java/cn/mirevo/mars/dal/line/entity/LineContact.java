/*
 * Row of line_contact: one contact of a LINE account, looked up by merchant, lineId and contactId
 * through LineContactMapper.
 */
package cn.mirevo.mars.dal.line.entity;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * LINE联系人
 */
@Data
@Table(name = "line_contact")
public class LineContact {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long bizId;
    private String lineId;
    private String contactId;
    private String serverName;
    private String customerName;
    private String avatar;
    /**
     * queryByLineIdAndContactIds keeps only rows where this is 0.
     */
    private Integer isDeleted;
}
