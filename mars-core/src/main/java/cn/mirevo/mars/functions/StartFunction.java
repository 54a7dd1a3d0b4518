package cn.mirevo.mars.functions;

/**
 * 启动函数
 * 有一个参数，没有返回值
 *
 * @param <T> 入参类型
 */
@FunctionalInterface
public interface StartFunction<T> {

    /**
     * 启动
     *
     * @param t t
     */
    void start(T t);
}
