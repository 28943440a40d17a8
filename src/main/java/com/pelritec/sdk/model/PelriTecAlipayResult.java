/*
 * Breaks a raw payment result string into its status, memo and result fields. parseResult then
 * sends 4 with result on success, or -4 with memo on any other status.
 */
package com.pelritec.sdk.model;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;

/**
 * 解析支付宝返回：resultStatus={..};memo={..};result={..}，9000 为支付成功
 */
public class PelriTecAlipayResult {
    private String resultStatus = "";
    private String memo = "";
    private String result = "";

    /**
     * A null input leaves all three fields as empty strings, which parseResult treats as failure.
     */
    public PelriTecAlipayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Each ;-separated part must look like key={value}; other parts are skipped, and unknown
        // keys are ignored. For example, memo={ok} has ={ at index 4, so the key is memo and the
        // value is ok, the text between that and the closing brace.
        for (String part : rawResult.split(";")) {
            int start = part.indexOf("={");
            if (start < 0 || !part.endsWith("}")) {
                continue;
            }
            String value = part.substring(start + 2, part.length() - 1);
            String key = part.substring(0, start);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("memo".equals(key)) {
                memo = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }

    public void parseResult(IPelriTecCallBack callBack) {
        if ("9000".equals(resultStatus)) {
            callBack.callBack(4, result);
        } else {
            callBack.callBack(-4, memo);
        }
    }
}
