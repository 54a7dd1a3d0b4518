package cn.mirevo.mars.functions;

/**
 * @description: 不接受任何参数 不返回任何数据的函数
 **/
@FunctionalInterface
public interface PrintFunction {

    /**
     * 执行对应的函数
     */
    void print();


}
