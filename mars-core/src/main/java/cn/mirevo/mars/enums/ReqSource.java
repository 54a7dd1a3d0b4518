package cn.mirevo.mars.enums;

/**
 * 请求来源，见请求头或参数 req-source
 */
public enum ReqSource {
    /**
     * Enum.valueOf is case-sensitive, so only the exact string app maps to this constant.
     */
    app
}
