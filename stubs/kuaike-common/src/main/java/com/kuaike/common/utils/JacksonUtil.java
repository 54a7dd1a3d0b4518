// Stand-in for the maker's library (no registry serves it), written from this project's callers: only the members they use.
package com.kuaike.common.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JacksonUtil() {
    }

    /**
     * 对象转JSON字符串
     *
     * @throws IllegalStateException 无法转换时
     */
    public static String obj2Str(Object obj) {
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("对象转JSON失败", e);
        }
    }
}
