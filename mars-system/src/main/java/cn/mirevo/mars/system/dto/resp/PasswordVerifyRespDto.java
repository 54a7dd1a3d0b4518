/*
 * Reports whether a password check was correct and how many errors were counted, with accessors
 * generated by Lombok @Data.
 */
package cn.mirevo.mars.system.dto.resp;

import lombok.Data;

@Data
public class PasswordVerifyRespDto {
    /**
     * 密码是否正确
     */
    private boolean correct;

    /**
     * 密码错误次数
     */
    private int errorTimes;
}
