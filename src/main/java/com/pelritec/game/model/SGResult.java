/*
 * Immutable code and message pair passed in game-facing callbacks. The one-argument constructor
 * and withCode give an empty message. unknown is one shared instance with code -990001.
 */
package com.pelritec.game.model;

/**
 * 回调结果：1000 成功，其他为失败
 */
public class SGResult {
    public static final SGResult unknown = new SGResult(-990001, "unknown");

    private final int code;
    private final String msg;

    public SGResult(int code) {
        this(code, "");
    }

    public SGResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static SGResult withCode(int code) {
        return new SGResult(code);
    }

    public static SGResult withCodeMsg(int code, String msg) {
        return new SGResult(code, msg);
    }

    public int getCode() { return code; }
    public String getMsg() { return msg; }
}
