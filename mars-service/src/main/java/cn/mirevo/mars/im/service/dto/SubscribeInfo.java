/*
 * Serializable DTO pairing a subscription's ID with the list of line accounts that joined it.
 */
package cn.mirevo.mars.im.service.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 订阅号加入的pc号集合
 *
 */
@Data
public class SubscribeInfo implements Serializable {

    /**
     * A fixed ID keeps serialized forms readable across builds.
     */
    private static final long serialVersionUID = 4028460337538757696L;
    /**
     * 订阅号的微信号
     */
    private String wId;

    /**
     * line号
     */
    private List<String> accounts;

}
