/*
 * Generic envelope of status, message and typed data; the fixed serialVersionUID keeps serialized
 * copies readable across compatible changes.
 */
package cn.mirevo.mars.im.service.common;

import lombok.Data;

import java.io.Serializable;

/**
 * 接口的返回结果, 调用方先看status再读data
 *
 */
@Data
public class BaseResponse<T> implements Serializable {

    private static final long serialVersionUID = -6170537462458108923L;
    /**
     * 状态码
     */
    private int status;

    /**
     * 说明
     */
    private String message;

    /**
     * 返回的数据
     */
    private T data;

}
