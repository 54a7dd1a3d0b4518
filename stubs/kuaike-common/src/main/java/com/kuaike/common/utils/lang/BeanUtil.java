// Stand-in for the maker's library (no registry serves it), written from this project's callers: only the members they use.
package com.kuaike.common.utils.lang;

import org.springframework.beans.BeanUtils;

import java.util.ArrayList;
import java.util.List;

public class BeanUtil {

    private BeanUtil() {
    }

    /**
     * 新建目标类的对象并复制同名属性; source 为null时返回null
     */
    public static <T> T convert(Object source, Class<T> targetClass) {
        if (source == null) {
            return null;
        }
        T target = BeanUtils.instantiateClass(targetClass);
        BeanUtils.copyProperties(source, target);
        return target;
    }

    /**
     * 逐个转换; source 为null时返回空列表
     */
    public static <T> List<T> convertToList(List<?> source, Class<T> targetClass) {
        List<T> result = new ArrayList<>();
        if (source == null) {
            return result;
        }
        for (Object item : source) {
            result.add(convert(item, targetClass));
        }
        return result;
    }
}
