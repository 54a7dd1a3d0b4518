/*
 * Serializable request carrying the lineId of the subscription an account asks to join.
 */
package cn.mirevo.mars.im.service.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 账号订阅的请求
 *
 */
@Data
public class SubscribeRequest implements Serializable {

    private static final long serialVersionUID = -1486718773657610185L;
    /**
     *  订阅的订阅号ID
     */
    private String lineId;
}
