package com.dorleren.baseandroiddevlibrary.http;

/**
 * 服务器返回的信封 {"code": int, "message": String, "data": any}，data 以文本形式保存。
 */
public class Result {
    private final int code;
    private final String message;
    private final String data;

    /**
     * Locally built results use code -1 for network, timeout and parse failures, with a
     * user-facing message and null data.
     */
    public Result(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The "data" member as text (JSON text for objects and arrays, bare text for scalars), null
     * when absent.
     */
    public String getData() {
        return data;
    }
}
