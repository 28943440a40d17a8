/*
 * Parses a server reply holding code, msg and an optional data object into fields with defaults.
 * init fills them and returns this so calls can chain. The getters read data with opt lookups, so
 * a missing key gives an empty string, false or 0.
 */
package com.pelritec.game;

import com.pelritec.game.model.SGResult;

import org.json.JSONObject;

/**
 * 解析服务器返回：{"code":1000,"msg":"...","data":{...}}，1000 为成功
 */
public class SGFrameDataJson {
    private int code = -1;
    private String msg = "";
    private JSONObject data = new JSONObject();

    /**
     * Any parse failure, such as a body that is not JSON or has no integer code, is only printed.
     * code then stays -1, so isOK is false. With hasData false, data stays an empty object.
     */
    public SGFrameDataJson init(String body, boolean hasData) {
        try {
            JSONObject json = new JSONObject(body);
            code = json.getInt("code");
            msg = json.optString("msg");
            if (hasData && json.optJSONObject("data") != null) {
                data = json.getJSONObject("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public boolean isOK() { return code == 1000; }
    public String getString(String key) { return data.optString(key); }
    public boolean getBoolean(String key) { return data.optBoolean(key); }
    public int getInt(String key) { return data.optInt(key); }
    public SGResult getResult() { return new SGResult(code, msg); }
}
