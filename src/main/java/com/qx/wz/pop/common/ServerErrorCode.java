/*
 * Names each server-side failure and pairs it with a fixed integer code, grouped as log,
 * API-argument, database, RPC and internal errors; getServerErrorCode maps a received integer back
 * to its constant.
 */
package com.qx.wz.pop.common;

/**
 * 服务返回的错误码
 */
public enum ServerErrorCode {

    /**
     * 日志打点服务相关参数检查不通过错误码
     */
    LOG_INFO_TYPE_NOT_EXIST(100),   // logInfo的type错误
    LOG_INFO_ALREADY_EXIST(101),    // 日志已存在
    LOG_INFO_SAVE_ERROR(102),       // 日志保存失败

    /**
     * api参数检查不通过错误码
     */
    MAX_NTRIP_USER_NUM_ERROR(120),
    POP_USER_ID_NOT_MACTH_APP_ID(121),
    TRACK_ID_NOT_EXIST(140),
    FAIL_TO_GET_SERVER_CONFIG_ERROR(150),
    CLIENT_CREATE_DUPLICATE_ENTITY(160),
    CLIENT_CREATE_DUPLICATE_CONFIG(161),
    CLIENT_NOT_EXISTED_ENTITY(162),

    /**
     * 数据库错误
     */
    SERVER_DB_ERROR(600),          // 数据库操作失败
    RESULT_IS_NULL(300),            //查询结果为空
    DATA_NOT_EXISTS(301),           //数据在数据库中不存在
    DUPLICATE_ENTRY(302),           //数据库重复插入

    /**
     * RPC 错误
     */
    MISSING_PARAM(400),             // 缺少参数
    INVALID_PARAM(401),             // 参数非法
    NO_PERMISSION(403),             // 无权限

    /**
     * 服务器内部错误
     */
    INTERNAL_ERROR(500),             // 服务器内部错误
    UNKNOWN_ERROR(501),              // 未知错误
    SERVER_ERROR(502);               // 服务器错误

    /**
     * Set once by the constructor and read only through getCode.
     */
    private int code;
    ServerErrorCode(int code) {
        this.code = code;
    }

    /**
     * 根据错误码获取枚举类型
     */
    public static ServerErrorCode getServerErrorCode(int code) {
        // Scans values() in declaration order and returns the first constant whose code equals the
        // argument; the codes listed here are distinct, so at most one can match.
        for (ServerErrorCode error : ServerErrorCode.values()) {
            if (code == error.getCode()) {
                return error;
            }
        }
        // Any unlisted value, such as 999, falls through to null, so callers must check the result
        // before using it.
        return null;
    }

    public int getCode() {
        return code;
    }

}
