package com.bravalio.platform.android.track;

/**
 * <p>
 * 日志编码格式
 */
public enum DataMode{
    /**
     * Each constant names the format log records are encoded in before upload; the order of
     * constants is their ordinal.
     */
    DATA_MODE_ARRAY, //传数组
    DATA_MODE_JSON,  //字符串模式
    DATA_MODE_PROTOBUF
}
