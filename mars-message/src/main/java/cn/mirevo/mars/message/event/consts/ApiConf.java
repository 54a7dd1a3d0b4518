package cn.mirevo.mars.message.event.consts;

/**
 * 事件类消息类型，定义为负整数。
 */
public class ApiConf {
    /** 新增项目成员 */
    public static final int _ADD_GROUP_EVENT_TYPE = -22;
    /** 新增广场成员 */
    public static final int _ADD_SQUARE_EVENT_TYPE = -23;
    /** 退出项目 */
    public static final int _EXIT_GROUP_EVENT_TYPE = -24;
    /** 退出广场 */
    public static final int _EXIT_SQUARE_EVENT_TYPE = -25;
}
