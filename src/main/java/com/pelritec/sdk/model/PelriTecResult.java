/*
 * Immutable code and message of an SDK server reply. isOK is true only for 1000. PelriTecCore
 * produces -1 for local JSON errors and for replies it cannot parse.
 */
package com.pelritec.sdk.model;

/**
 * 服务器返回码：1000 成功
 */
public class PelriTecResult {
    private final int code;
    private final String msg;

    public PelriTecResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean isOK() { return code == 1000; }
    public int getCode() { return code; }
    public String getMsg() { return msg; }
}
