package cn.mirevo.mars.functions;

/**
 * @description: 无参数 无返回值函数 用于停止某个服务
 **/
@FunctionalInterface
public interface StopFunction {
    /**
     * Stops the service this function was created for.
     */
    void stop();
}
